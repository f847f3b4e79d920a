/*
 * Edits the lover's service prices and the on/off switch for the trial service. initData takes the
 * charge items from loverManager as oldList, keeps clones of them in newList for the adapter to
 * edit, and counts the checked items. Back (including the system back key) compares the two lists
 * and asks before throwing edits away. Save checks the completeness value and the selections, then
 * stores the model through DbHelper and sends it with updateChargeItem.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LXPriceListAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.widget.LXDialog;
import com.talrivan.lover.widget.LinearLayoutForPriceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱聊服务费用
 *
 */
public class LXLoverEditPriceActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView noteTextView;// 备注信息
	private CheckBox priceCheckBox;// 体验服务开关
	private LXPriceListAdapter adapter;// 定价列表adapter
	private LinearLayoutForPriceList priceList;

	private List<ChargeItem> oldList;// 初始list
	private List<ChargeItem> newList;// 保存list
	private int chargeStatus;// 体验服务开关状态：0，关闭 1，开启
	private int countChecked;// 已选项
	private int completeValue;// 认证度，满75%才能打开体验服务
	/**
	 * True when the page opened with the service off and exactly one item checked, and item 1 was
	 * therefore checked automatically. The back handler uses it to ignore that automatic change.
	 */
	private boolean isflag;
	private LoverInfoModel loverModel;
	private LXDialog dialogCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxlover_edit_price);
		initTitlebar(getString(R.string.charge_title), true);
		btnTitlebarBack.setOnClickListener(this);
		setTitlebarRightButton(getString(R.string.save), this);
		initData();
		initView();
	}

	private void initData() {
		loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
		completeValue = AppDataHelper.getInstance().loverManager
				.getCountComplete();
		oldList = AppDataHelper.getInstance().loverManager
				.getStandardChargeItems(loverModel.getChargeItems());
		newList = new ArrayList<ChargeItem>();
		for (ChargeItem vo : oldList) {
			if (vo.isChecked()) {
				countChecked++;
			}
			newList.add((ChargeItem)vo.clone());
		}

		priceList = (LinearLayoutForPriceList) findViewById(R.id.price_list);
		chargeStatus = loverModel.getChargeStatus();
	}

	private void initView() {
		noteTextView = (TextView) findViewById(R.id.note_TextView);
		priceCheckBox = (CheckBox) findViewById(R.id.price_CheckBox);
		priceCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						changeCheckBox(isChecked);
					}
				});
		boolean check = chargeStatus == 1 ? true : false;
		openAndClosePrice(check);
		priceCheckBox.setChecked(check);
		// Requires more than one item so that index 1 exists.
		if (!check && countChecked == 1 && newList.size() > 1) {
			newList.get(1).setIsChecked(true);
			isflag = true;
		}
		adapter = new LXPriceListAdapter(this, R.layout.lover_price_item,newList);
		priceList.setAdapter(adapter);
	}

	private void changeCheckBox(boolean open) {
		// Turning the switch on is refused while the stored status is off and completeness is
		// below NEED_COMPLETE_VALUE. setChecked(false) fires this listener again with false, which
		// hides the list and the note.
		if (open && chargeStatus == 0 && completeValue < Constant.NEED_COMPLETE_VALUE) {
			makeToast(R.string.edit_price_msg);
			priceCheckBox.setChecked(false);
		} else {
			openAndClosePrice(open);
		}
	}

	private void openAndClosePrice(boolean open) {
		if (open) {
			priceList.setVisibility(View.VISIBLE);
			noteTextView.setVisibility(View.VISIBLE);
		} else {
			priceList.setVisibility(View.GONE);
			noteTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btnTitlebarBack) {
			// The automatic check on item 1 is removed only for the comparison and then put back.
			// If the user left it checked and changed nothing else, back closes without the
			// dialog.
			boolean preChecked = isflag && newList.get(1).isChecked();
			if (isflag) {
				newList.get(1).setIsChecked(false);
			}
			boolean changed = checkPriceUpdate();
			if (preChecked) {
				newList.get(1).setIsChecked(true);
			}
			if (changed) {
				showCancelDialog();
			} else {
				close(RESULT_CANCELED);
			}
		} else if (view == btnTitlebarRight) {
			// Save outcomes below the threshold: stored status off closes without saving, and
			// stored status on shows a toast. At or above the threshold: off both before and after
			// closes, on with fewer than two checked items warns, and a checked paid item priced 0
			// warns. Anything else saves.
			chargeStatus = priceCheckBox.isChecked() ? 1 : 0;
			if (completeValue < Constant.NEED_COMPLETE_VALUE && loverModel.getChargeStatus() == 0) {
				close(RESULT_CANCELED);
			} else if(completeValue < Constant.NEED_COMPLETE_VALUE && loverModel.getChargeStatus() == 1){
				makeToast(R.string.edit_price_msg2);
			} else if (completeValue >= Constant.NEED_COMPLETE_VALUE) {

				if (chargeStatus == 0 && loverModel.getChargeStatus() == 0) {// 体验服务关闭，并且没有更新
					close(RESULT_CANCELED);
				} else if (chargeStatus == 1 && !checkPriceItems()) {
					// 体验服务打开，并且勾选项不足2
					makeToast(R.string.edit_price_msg4);
				}else{
					boolean haveLing=false;
					for (ChargeItem vo : newList) {
						// Item id -1 is left out, so the trial item may have price 0.
						if (vo.getItem_id()!=-1&&vo.isChecked()&& vo.getPrice()==0) {
							haveLing=true;
							break;
						}
					}
					if(haveLing){
						makeToast(R.string.edit_price_msg3);
					}else{
						// finish() does not return from this method, so the save below still runs.
						close(RESULT_CANCELED);
						
						// The item with id -1 sets hideTrial: checked gives 0 and unchecked gives
						// 1.
						ChargeItem trialFreeItem = null;
						for (ChargeItem vo : newList) {
							if (vo.getItem_id() == -1) {
								trialFreeItem = vo;
								break;
							}
						}
						// The cast holds because initData creates newList as an ArrayList.
						loverModel.setChargeItems((ArrayList<ChargeItem>) newList);
						if (trialFreeItem != null) {
							loverModel.setHideTrial(trialFreeItem.isChecked() ? 0 : 1);
						}
						// The stored status is read before it is overwritten, because
						// updateChargeItem receives both the old status and the new model.
						int oldChargeStatus = loverModel.getChargeStatus();
						loverModel.setChargeStatus(chargeStatus);
						DbHelper.getInstance().saveLoverInfo(loverModel);
						// The request's callbacks do nothing, so the local database save stands
						// whatever the server returns.
						AppDataHelper.getInstance().httpService.updateChargeItem(loverModel, oldChargeStatus, trialFreeItem, new RequestHandler(){
							@Override
							public void onStart() {
							
							}
						
							@Override
							public void onSuccess() {
							
							}
						
							@Override
							public void onFailure(int code) {
							
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 检测选项是否大于等于2
	 * 
	 * @return
	 */
	private boolean checkPriceItems() {
		boolean result = true;
		int countChecked = 0;
		for (ChargeItem vo : newList) {
			if (vo.isChecked()) {
				countChecked++;
			}

		}
		// The local count shadows the field and must reach at least two.
		result = countChecked > 1;
		return result;
	}
	/**
	 * 检测选项勾选或价格有无调整过
	 * @return
	 */
	private boolean checkPriceUpdate(){
		boolean result = true;
		int len = oldList.size();
		// Both lists are indexed together; newList is the same length as oldList because initData
		// builds it. The first difference in checked state or price returns true.
		for (int i = 0; i < len; i++){
			ChargeItem vo1 = oldList.get(i);
			ChargeItem vo2 = newList.get(i);
			if(vo1.isChecked() != vo2.isChecked() || vo1.getPrice() != vo2.getPrice()){
			 return result;
			}
		}
		result = false;
		return result;
	}


	private void close(int code) {
		setResult(code);
		finish();
	}

	private void showCancelDialog() {
		if (dialogCancel == null) {
			dialogCancel = new LXDialog(this);
			dialogCancel.setMessage(getString(R.string.abandon_edit));
			dialogCancel.setRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogCancel.dismiss();
					close(RESULT_CANCELED);
				}
			});
		}
		dialogCancel.show();
	}

	@Override
	public void onBackPressed() {
		// System back takes the same discard check as the title bar button.
		onClick(btnTitlebarBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogCancel != null) {
			dialogCancel.dismiss();
			dialogCancel = null;
		}
		priceList = null;
		adapter = null;
		newList = null;
		oldList = null;
		loverModel = null;
		priceCheckBox = null;
	}

}
