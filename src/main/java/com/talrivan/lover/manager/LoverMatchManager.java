/*
 * Drives the match screen: it loads the user's trial count and pages of match orders, sends,
 * resends and cancels one-click match requests, and fetches the chat item and partner details once
 * a match succeeds. initial, update and query turn action models into server requests through the
 * BaseManager connection helpers. Replies come back through requestItemAnalyze or the local
 * callbacks, which write into the single LoverMatchViewModel and push it to the view. The fields
 * oneclickid, sendcount and trial_num carry state between calls: match() must run before cancel()
 * has anything to cancel, and trial_num decides which of the two request families both of them
 * use.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverRecommended;
import com.talrivan.lover.model.MatchModel;
import com.talrivan.lover.model.MatchOrderItem;
import com.talrivan.lover.model.MatchedLoverInfo;
import com.talrivan.lover.model.MyTrialInfoModel;
import com.talrivan.lover.model.OrderModel;
import com.talrivan.lover.model.action.LoverMatchActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.LoverMatchViewModel;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoverMatchManager extends BaseManager {

    private final int TYPE_INIT = 1;
    private final int INDEX_INIT = 1;
    private final int COUNT_INIT = 20;
    /**
     * Sentinel meaning no value: the request builders leave out the oneclickid property when given
     * it, and oneclickid holds it whenever no one-click request is outstanding.
     */
    private final int INT_INIT = Integer.MIN_VALUE;
    private final int defaultType = 2;
    private final String defaultLoverType = "1-2";
    private static final String REQUEST_MYTRIALINFO = "mytrialinfo";
    private static final String REQUEST_GETDIDILIGHTNINGS = "getDiDiLightnings";
    private static final String REQUEST_ACCEPTONECLICKLOVE = "acceptoneclicklove";
    LoverMatchViewModel viewModel;
    LoverMatchActionModel actionModel;
    /**
     * Set from the mytrialinfo reply or by setTrial_num; above zero selects the oneclicklove
     * family of requests in match() and cancel(), otherwise the oneclicklightning family.
     */
    int trial_num;
    /**
     * Page asked for by the list request in flight; copied into page when requestItemAnalyze runs
     * for a reply.
     */
    private int tmpPage;
    private int page;
    /**
     * Starts with no outstanding one-click request and a zero send count, and registers the view
     * model with the base class.
     */
    public LoverMatchManager(BaseViewInterface context) {
        ibv = context;
        viewModel = new LoverMatchViewModel();
        oneclickid = INT_INIT;
        sendcount = 0;
        setViewModel(viewModel);
    }

    /**
     * Handles the reply to match(). It keeps the server's oneclickid so later match() and cancel()
     * calls refer to the same request, and adds the reply's sendcount to the running total; for
     * example, replies of 3 then 2 show 5.
     */
    ViewCallBack matchCallBack = new ViewCallBack() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onSuccess(Object ob) {
            MatchModel matchModel = (MatchModel) getObjectFromRequestItem(ob);
            oneclickid = matchModel.getOneclickid();
            sendcount = sendcount + matchModel.getSendcount();
            viewModel.setSendcount(sendcount);
            ibv.refresh4Update(viewModel);
        }

        @Override
        public void onFailure(String errorMsg) {
            // Status 140 plus the message marks the request as failed for the view.
            viewModel.setStatus(140);
            viewModel.setErrorInfo(errorMsg);
            ibv.refresh4Update(viewModel);
        }
    };
    /**
     * Used by cancel(). The cancel requests carry no reply model, so success only refreshes the
     * view with the state that cancel(ViewCallBack) has already reset.
     */
    ViewCallBack cancelCallBack = new ViewCallBack() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onSuccess(Object ob) {
            ibv.refresh4Update(viewModel);
        }

        @Override
        public void onFailure(String errorMsg) {
            viewModel.setStatus(140);
            viewModel.setErrorInfo(errorMsg);
            ibv.refresh4Update(viewModel);
        }
    };
    /**
     * Server id of the outstanding one-click request, or INT_INIT when there is none; sendcount is
     * the total sends reported for it and is reset together with it.
     */
    int oneclickid;
    int sendcount;

    @Override
    public void initial(BaseActionModel bam) {

        LoverMatchActionModel actionModel;

        actionModel = (LoverMatchActionModel) bam;
        // Type 2 only refreshes the trial count, type 3 asks for it and the first page of match
        // orders in one batch, and type 1 only loads the first page. Code 122 makes
        // requestItemAnalyze clear the existing list before adding.
        if (actionModel.getType() == 2) {
            RequestItem request = mytrialinfo();
            startConnUseOldInterface(request, new ActionCallBack(122) {
            });
        } else if (actionModel.getType() == 3) {
            setAvatar();
            // Back to the first page; page itself follows when the reply is analyzed.
            tmpPage = INDEX_INIT;
            List<RequestItem> requests = new ArrayList<RequestItem>();
            requests.add(mytrialinfo());
            requests.add(getDiDiLightnings(-1, COUNT_INIT, tmpPage));
            startConnUseOldInterface(requests, new ActionCallBack(122) {

            });
        }else if (actionModel.getType() == 1) {
            setAvatar();
            tmpPage = INDEX_INIT;
            RequestItem request = getDiDiLightnings(-1, COUNT_INIT, tmpPage);
            startConnUseOldInterface(request, new ActionCallBack(122) {
            });
        }
    }

    @Override
    public void update(BaseActionModel bam) {

        actionModel = (LoverMatchActionModel) bam;
        if (actionModel.getType() == 1) {
            // Under type 1, action 1 accepts the one-click request given by getMatchId, and any
            // other action loads the next page of match orders.
            if (actionModel.getAction() == 1) {
                RequestItem request = acceptoneclicklove(actionModel.getMatchId());
                startConnUseOldInterface(request, new ActionCallBack(123,false) {
                    @Override
                    public void beforeSuccessRefresh() {
                        // orderId is filled by requestItemAnalyze from the acceptoneclicklove
                        // reply; the chat item for that order is then fetched on its own
                        // connection.
                        getChatItem(orderId);
                    }
                });
            } else if(!isLoading){
                // isLoading blocks a second page request while one is running.
                isLoading = true;
                // Asks for the page after the last analyzed one, so page 2 gives index 3; code 123
                // makes the reply append to the list.
                tmpPage = page + 1;

                List<RequestItem> requests = new ArrayList<RequestItem>();
                requests.add(getDiDiLightnings(-1, COUNT_INIT, tmpPage));
                startConnUseOldInterface(requests, new ActionCallBack(123) {
                });
            }
        } else {
            // Other types are driven by status: 110 cancels, 120 loads the chat and partner
            // details, and 130 sends or resends the match request. Any other status is only stored
            // in the view model.
            viewModel.setStatus(actionModel.getStatus());

            switch (actionModel.getStatus()) {
                case 110:
                    cancel();
                    break;
                case 120:
                    success();
                    break;
                case 130:
                    match();
                    break;
            }
        }
    }

    @Override
    public void query(BaseActionModel bam) {
        final List<LoverRecommended> loverList = new ArrayList<LoverRecommended>();

        Conn conn = new Conn();
        LXRequest request = new LXRequest();

        request.setInterface("recommendlovers");

        loverList.clear();
        // Withdraws any outstanding one-click request before showing recommendations. With
        // blankCallback its reply does not refresh the view, and nothing is sent when oneclickid
        // is INT_INIT.
        cancel(blankCallback);
        // startConn is handed loverList to fill from the recommendlovers reply, and onSuccess then
        // reads it.
        startConn(conn, request, loverList, new LoverRecommended(), new ViewCallBack() {
            @Override
            public void onSuccess() {
                if (!loverList.isEmpty()){
                    Debug.Print(this, "lover recommend size = " + loverList.size());
                }
                viewModel.setLoverList(loverList);
                ibv.refresh4Query(viewModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                viewModel.setStatus(140);
                viewModel.setErrorInfo(errorMsg);
                ibv.refresh4Query(viewModel);
            }
        });
    }

    @Override
    protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
        // Runs for every reply in a batch, so page takes tmpPage even for mytrialinfo or
        // acceptoneclicklove replies, where tmpPage has not changed.
        page = tmpPage;
        if (requestInterface.equals(REQUEST_MYTRIALINFO)) {
            MyTrialInfoModel trialInfo = (MyTrialInfoModel)ri.getModel();
            trial_num = trialInfo.getUser_trial_num();
            viewModel.setTrial_left(trialInfo.getUser_trial_num());
        } else if (requestInterface.equals(REQUEST_GETDIDILIGHTNINGS)){
            List<MatchOrderItem> list = ri.getList();
            // 122 (first load) replaces the list. 123 (next page) appends, but an empty page
            // reports the no-more-data message and adds nothing. page has already advanced above,
            // so an empty page 3 still leaves page at 3.
            switch(type){
                case 122:
                    viewModel.getMatchOrderItemList().clear();
                    break;
                case 123:
                    if (list.isEmpty()){
                        failureRefresh("没有更多的数据了！", 123);
                        return;
                    }
                    break;
            }
            viewModel.getMatchOrderItemList().addAll(list);
        } else if (requestInterface.equals(REQUEST_ACCEPTONECLICKLOVE)){
            OrderModel orderModel = (OrderModel) ri.getModel();
            orderId = orderModel.getOrderId();
        }
    }

    /**
     * Order created by accepting a one-click request; read by the beforeSuccessRefresh hook in
     * update().
     */
    private int orderId;

    /** The mode the customer chose before mytrialinfo answers: above zero a trial match, else a paid one. */
    public void setTrial_num(int trial_num) {
        this.trial_num = trial_num;
    }

    /**
     * Chooses one of four requests. With no outstanding id, the remarks from the action model are
     * sent; otherwise the existing oneclickid is resent without remarks. trial_num picks
     * oneclicklove over oneclicklightning. For example, trial_num 2 with no id sends oneclicklove
     * with remarks, and a reply id of 57 makes the next call send oneclicklove(57).
     */
    private void match() {
        RequestItem ri;
        if (oneclickid == INT_INIT) {
            if (trial_num > 0) {
                ri = oneclicklove(actionModel.getRemarks());
            } else {
                ri = oneclicklightning(actionModel.getRemarks());
            }
        } else {
            if (trial_num > 0) {
                ri = oneclicklove(oneclickid);
            } else {
                ri = oneclicklightning(oneclickid);
            }
        }
        startConnUseOldInterface(ri, matchCallBack);
    }

    private void cancel() {
        cancel(cancelCallBack);
    }

    /**
     * Does nothing unless a request is outstanding. The cancel interface comes from the current
     * trial_num, so it matches the one match() used only while trial_num is unchanged. oneclickid
     * and sendcount are reset as soon as the request starts, not on its reply, so a second call
     * right after sends nothing.
     */
    private void cancel(ViewCallBack cancelCallBack){
        if (trial_num > 0) {
            if (oneclickid != INT_INIT) {
                startConnUseOldInterface(canceloneclicklove(oneclickid), cancelCallBack);
                oneclickid = INT_INIT;
                sendcount = 0;
            }
        } else {
            if (oneclickid != INT_INIT) {
                startConnUseOldInterface(cancellightning(oneclickid), cancelCallBack);
                oneclickid = INT_INIT;
                sendcount = 0;
            }
        }
    }

    /**
     * Sends chatitem and matchedloverinfo for the action model's order on one connection and
     * parses each successful reply by interface name. It refreshes the view once after the loop. A
     * reply whose JSON fails to parse is logged and leaves that field as it was, and error
     * responses cause no refresh.
     */
    private void success() {
        Conn conn = new Conn();
        LXRequest request = new LXRequest();

        request.setInterface("chatitem");
        request.addProperty("orderid", actionModel.getOrder_id());
        conn.addRequest(request);

        request = new LXRequest();
        request.setInterface("matchedloverinfo");
        request.addProperty("orderid", actionModel.getOrder_id());
        conn.addRequest(request);

        conn.startWithCallback(blankCallback, new ModelCallBack() {
            @Override
            public void handleResponse(List<LXResponse> respListOK) {
                for (LXResponse response : respListOK){
                    if (response.getInterfaceName().equals("chatitem")) {
                        String str = response.getData();
                        ChatListItem cli = new ChatListItem();
                        try {
                            cli.initWithJsonObject(new JSONObject(str));
                            viewModel.setChatItem(cli);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (response.getInterfaceName().equals("matchedloverinfo")){
                        String str = response.getData();
                        MatchedLoverInfo matchedLoverInfo = new MatchedLoverInfo();
                        try {
                            matchedLoverInfo.initWithJsonObject(new JSONObject(str));
                            viewModel.setMatchedLoverInfo(matchedLoverInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ibv.refresh4Update(viewModel);
            }

            @Override
            public void handleErrorResponses(List<LXResponse> respListError) {

            }
        });
    }

    /**
     * The single-argument overloads send only one of oneclickid or remarks. The other is passed as
     * INT_INIT or null, which the full builders leave out.
     */
    private RequestItem oneclicklightning(int oneclickid) {
        return oneclicklightning(oneclickid, null);
    }

    private RequestItem oneclicklightning(String remarks) {
        return oneclicklightning(INT_INIT, remarks);
    }

    private RequestItem oneclicklove(int oneclickid) {
        return oneclicklove(oneclickid, null);
    }

    private RequestItem oneclicklove(String remarks) {
        return oneclicklove(INT_INIT, remarks);
    }

    /**
     * Copies the current avatar from the app-wide lover manager into the view model before the
     * match order list loads.
     */
    private void setAvatar(){
        String avatar = AppDataHelper.getInstance().loverManager.getLoverInfoModel().getAvatar();

        viewModel.setAvatar(avatar);
    }

    /**
     * 对话精灵采纳“爱你一万次”
     *
     * <pre>
     * <b>Parameters:</b>
     * oneclickid:对话精灵送出的“爱你一万次”ID
     * </pre>
     */
    public RequestItem oneclicklove(int oneclickid, String remarks) {
        LXRequest request = new LXRequest();
        request.setInterface("oneclicklove");

        if (oneclickid != INT_INIT) {
            request.addProperty("oneclickid", oneclickid);
        }
        if (remarks != null) {
            request.addProperty("remarks", remarks);
        }

        // The reply is parsed into this MatchModel, which matchCallBack casts back out of the
        // reply object.
        RequestItem ri = new RequestItem(request, new MatchModel());

        return ri;
    }

    /**
     * 取消对话精灵采纳“爱你一万次”
     *
     * <pre>
     * <b>Parameters:</b>
     * oneclickid:对话精灵送出的“爱你一万次”ID
     * </pre>
     */
    public RequestItem canceloneclicklove(int oneclickid) {
        LXRequest request = new LXRequest();
        request.setInterface("canceloneclicklove");
        request.addProperty("oneclickid", oneclickid);

        // No reply model is attached, so the reply is not parsed and cancelCallBack only
        // refreshes.
        RequestItem ri = new RequestItem(request);

        return ri;
    }

    /**
     * 快捷匹配
     *
     * <pre>
     * <b>Parameters:</b>
     * oneclickid:对话精灵送出的“爱你一万次”ID
     * remarks:备注
     * </pre>
     */
    public RequestItem oneclicklightning(int oneclickid, String remarks) {
        LXRequest request = new LXRequest();
        request.setInterface("oneclicklightning");

        if (oneclickid != INT_INIT) {
            request.addProperty("oneclickid", oneclickid);
        }
        if (remarks != null) {
            request.addProperty("remarks", remarks);
        }

        // Fixed lightning match parameters, sent on every call whether or not oneclickid is
        // present.
        request.addProperty("type", 2);
        request.addProperty("lover_types", "1-2");

        RequestItem ri = new RequestItem(request, new MatchModel());

        return ri;
    }


    /**
     * 取消意中人精灵
     */
    public RequestItem cancellightning(int lightning_id) {
        LXRequest request = new LXRequest();
        request.setInterface("cancellightning");
        // The lightning cancel names its id lightning_id; cancel() passes oneclickid here.
        request.addProperty("lightning_id", lightning_id);

        RequestItem ri = new RequestItem(request);

        return ri;
    }

    public RequestItem mytrialinfo(){
        LXRequest request = new LXRequest();
        request.setInterface(REQUEST_MYTRIALINFO);

        // requestItemAnalyze reads user_trial_num from this MyTrialInfoModel.
        RequestItem ri = new RequestItem(request, new MyTrialInfoModel());

        return ri;
    }

    private RequestItem getDiDiLightnings(int didi_id, int count, int index){
        LXRequest request = new LXRequest();
        request.setInterface(REQUEST_GETDIDILIGHTNINGS);

        // Every caller passes -1 for didi_id. count is the page size and index is the page number,
        // starting at INDEX_INIT.
        request.addProperty("didi_id", didi_id);
        request.addProperty("count", count);
        request.addProperty("index", index);

        // A list reply of MatchOrderItem entries, which requestItemAnalyze either clears into or
        // appends to the view model's list.
        RequestItem ri = new RequestItem(request, new ArrayList<MatchOrderItem>(), new MatchOrderItem());

        return ri;
    }

    public RequestItem acceptoneclicklove(int oneclickid){
        LXRequest request = new LXRequest();
        request.setInterface(REQUEST_ACCEPTONECLICKLOVE);

        request.addProperty("oneclickid", oneclickid);

        // requestItemAnalyze takes orderId from this OrderModel.
        RequestItem ri = new RequestItem(request, new OrderModel());

        return ri;
    }

    private void getChatItem(int orderid){
        Conn conn = new Conn();
        LXRequest request = new LXRequest();

        request.setInterface("chatitem");
        request.addProperty("orderid", orderid);
        conn.addRequest(request);

        conn.startWithCallback(blankCallback, new ModelCallBack() {
            @Override
            public void handleResponse(List<LXResponse> respListOK) {
                // Only the first successful response is read, since this connection carries the
                // single chatitem request; the view refreshes only when its JSON parses.
                LXResponse resp = respListOK.get(0);
                String str = resp.getData();
                ChatListItem cli = new ChatListItem();
                try {
                    cli.initWithJsonObject(new JSONObject(str));
                    viewModel.setChatItem(cli);
                    ibv.refresh4Update(viewModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorResponses(List<LXResponse> respListError) {

            }
        });
    }
}
