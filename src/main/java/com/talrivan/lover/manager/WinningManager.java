/*
 * Sends lightning requests and holds their results. The constructor fills lightningParams with
 * defaults, then asks the lightingparams endpoint to replace them. query fills lightningLog, while
 * create, take and cancel each send one request through startConn. makeCall runs a chain of four
 * requests whose last step reads the id and callback saved in idMC and callbackMC, and failureMC
 * forwards failures from the earlier steps to that callback.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.manager.interfaces.WinningManagerInterface;
import com.talrivan.lover.model.WinningModel;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.ConnUtil;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinningManager extends BaseManager implements WinningManagerInterface {

	/**
	 * Null until a getlightnings response with a data array arrives; each such response replaces
	 * it.
	 */
	public ArrayList<WinningModel> lightningLog;
	/**
	 * Three entries in type order 1 to 3; the constructor's defaults are swapped for a new list
	 * when lightingparams answers.
	 */
	public ArrayList<Params> lightningParams = new ArrayList<Params>();
	
	private int idMC;
	private ViewCallBack callbackMC;
	/** Passed to each step before the last, so a failure there reaches callbackMC. */
	private ViewCallBack failureMC = new ViewCallBack() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(String reason) {
			callbackMC.onFailure(reason);
		}
	};

	public WinningManager() {
		// Defaults: type 1 costs 10, type 2 costs 100 and type 3 costs 500, each with time 15 and
		// overtime 5.
		for (int i = 1; i < 4; i++) {
			WinningManager.Params p = new WinningManager.Params();
			switch (i) {
			case 1:
				p.setPrice(10);
				break;
			case 2:
				p.setPrice(100);
				break;
			case 3:
				p.setPrice(500);
				break;
			default:
				p.setPrice(100);
				break;
			}

			p.setType(i);
			p.setTime(15);
			p.setOvertime(5);
			lightningParams.add(p);
		}
		
		getWinningParams(blankCallback);
	}

	/**
	 * Sends lastId as lightning_id, page as index and volumn as count.
	 */
	@Override
	public void query(int lastId, int type, int page, int volumn, ViewCallBack callBack) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("getlightnings");
		request.addProperty("lightning_id", lastId);
		request.addProperty("type", type);
		request.addProperty("index", page);
		request.addProperty("count", volumn);
		conn.addRequest(request);
		conn.startWithCallback(callBack, new ModelCallBack() {

			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				if (!respListOK.isEmpty()) {
					LXResponse resp = new ConnUtil().getByInterfaceName(respListOK, "getlightnings");
					if (resp != null) {
						// A missing data array leaves lightningLog as it was; a bad element stops
						// the loop and keeps the entries parsed so far.
						JSONArray ja = resp.getJAFromData();
						if (ja != null) {
							try {
								lightningLog = new ArrayList<WinningModel>();
								for (int i = 0; i < ja.length(); i++) {
									WinningModel wm = new WinningModel();
									wm.initWithJsonObject(ja.getJSONObject(i));
									lightningLog.add(wm);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}
			}

			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {

			}
		});
	}

	@Override
	public void create(int type, String loverCategory, String remark, ViewCallBack callBack) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("publightning");
		request.addProperty("type", type);
		request.addProperty("lover_types", loverCategory);
		request.addProperty("remarks", remark);
		startConn(conn, request, callBack);
	}

	@Override
	public void take(int id, ViewCallBack callBack) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("eatlightning");
		request.addProperty("lightning_id", id);
		startConn(conn, request, callBack);
	}

	@Override
	public void cancel(int id, ViewCallBack callBack) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("cancellightning");
		request.addProperty("lightning_id", id);
		startConn(conn, request, callBack);
	}

	/**
	 * Runs lightningcall, lightning_call1, lightning_call2 and then lightningcall again. Each step
	 * starts the next only from handleResponse, so an error response or a failed connection ends the
	 * chain, and callBack gets its onFailure.
	 */
	@Override
	public void makeCall(int id, ViewCallBack callBack) {
		// makeYZXCallStepFinal and failureMC read the id and callback from these fields, so a second
		// makeCall before the first finishes replaces them.
		idMC = id;
		callbackMC = callBack;
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("lightningcall");
		request.addProperty("lightning_id", id);
		conn.addRequest(request);
		// failureMC rather than callBack is passed here, so callBack's success comes only from the
		// last step.
		conn.startWithCallback(failureMC, new ModelCallBack() {

			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				makeYZXCallStep1();
			}

			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {

			}
		});
	}

	@Override
	public void getWinningParams(ViewCallBack callBack) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("lightingparams");
		conn.addRequest(request);
		conn.startWithCallback(callBack, new ModelCallBack() {

			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				if (!respListOK.isEmpty()) {
					LXResponse resp = new ConnUtil().getByInterfaceName(respListOK, "lightingparams");
					if (resp != null) {
						JSONObject jo = resp.getJOFromData();
						if (jo != null) {
							try {
								// Each Params is new, so a key absent here leaves 0, not the
								// constructor default. Example: data {"1":20,"t1":30} gives type
								// 1, price 20, time 30 and overtime 0, and the entries for types 2
								// and 3 come out all zero but are still added.
								lightningParams = new ArrayList<Params>();
								for (int i = 1; i < 4; i++) {
									String s = "" + i;
									String ts = "t" + i;
									String tes = "te" + i;
									Params p = new Params();
									if (jo.has(s)) {
										p.setType(i);
										// Type is set only when the price key exists, so an entry
										// without its price keeps type 0.
										p.setPrice(jo.getInt(s));
									}
									if (jo.has(ts))
										p.setTime(jo.getInt(ts));
									if (jo.has(tes))
										p.setOvertime(jo.getInt(tes));

									lightningParams.add(p);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {

			}
		});
	}

	/**
	 * Sends lightning_call1 with no properties and, on a response, moves to makeYZXCallStep2.
	 */
	@Override
	public void makeYZXCallStep1() {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("lightning_call1");
		conn.addRequest(request);
		conn.startWithCallback(failureMC, new ModelCallBack() {

			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				makeYZXCallStep2();
			}

			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {

			}
		});
	}

	/**
	 * Sends lightning_call2 with no properties, then moves to makeYZXCallStepFinal.
	 */
	@Override
	public void makeYZXCallStep2() {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("lightning_call2");
		conn.addRequest(request);
		conn.startWithCallback(failureMC, new ModelCallBack() {

			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				makeYZXCallStepFinal();
			}

			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {

			}
		});
	}

	/**
	 * Repeats lightningcall with the id saved by makeCall and passes callbackMC, the caller's
	 * callback, to startConn.
	 */
	@Override
	public void makeYZXCallStepFinal() {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("lightningcall");
		request.addProperty("lightning_id", idMC);
		startConn(conn, request, callbackMC);
	}

	/**
	 * Settings for one lightning type: price, time and overtime, as given by the server or the
	 * constructor. As an inner class, it is created through a WinningManager instance.
	 */
	public class Params {
		private int overtime;
		private int price;
		private int time;
		private int type;

		public int getOvertime() {
			return overtime;
		}

		public void setOvertime(int overtime) {
			this.overtime = overtime;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
