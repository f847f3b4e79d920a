/*
 * Builds the "me" page from three managers: user info, wallet and lover profile. The constructor
 * asks userInfoManager to load initial data, and the whole page is drawn only when that load
 * succeeds. redrawUI re-reads all three models and draws the top area, online status, wallet and
 * follower counts. The other public methods redraw single parts after a profile edit, a wallet
 * change or a status toggle. Several helpers read the model fields directly, so those fields must
 * already be set by redrawUI or by the method's own fetch.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.listener.LoverBecomeListener;
import com.talrivan.lover.manager.LoverManager;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.manager.impl.UserInfoManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.UserExpandInfoModel;
import com.talrivan.lover.model.vo.WalletVO;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IMeView;

public class MePresenter {

	private IMeView view;
	private UserInfoManager userInfoManager;
	private UserExpandInfoModel userExpandInfo;
	private NWalletManager walletManager;
	private WalletVO walletVO;
	private LoverManager loverManager;
	private LoverInfoModel loverModel;
	private HttpService httpService;

	public MePresenter(final IMeView view) {
		this.view = view;
		userInfoManager = AppDataHelper.getInstance().userInfoManager;
		walletManager = AppDataHelper.getInstance().walletManager;
		loverManager = AppDataHelper.getInstance().loverManager;
		httpService = AppDataHelper.getInstance().httpService;
		// The load is asynchronous. Until onSuccess arrives the view stays unfilled, and a failure
		// leaves it that way.
		userInfoManager.loadInitializeData(new RequestHandler() {

			@Override
			public void onSuccess() {
				redrawUI();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int paramInt) {

			}
		});
	}

	public void redrawUI() {
		userExpandInfo = userInfoManager.getUserExpandInfoModel();
		walletVO = walletManager.getWalletModel();
		loverModel = loverManager.getLoverInfoModel();

		// The lover layout is switched in before its fields are filled.
		view.showLayoutIsLover();
		showTopInfo();
		showOnlineStatus();
		showWaletInfo();
		showExtendInfo();
	}

	private void showOnlineStatus(){
		view.setOnlineStatusTxt(loverModel.getStatus());
	}

	private void showWaletInfo() {
		/* 转换为lets显示 */
		view.setWalletTxt(UnclassifiedTools.changeToLetsWithoutY(walletVO.getTotal()));
	}

	/**
	 * 展示头部区域的内容
	 */
	private void showTopInfo() {
		StringBuilder txt = new StringBuilder();
		// showTopInfo fetches the lover and user models itself, so it can be called from callbacks
		// without a full redrawUI.
		loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
		userExpandInfo = AppDataHelper.getInstance().userInfoManager
				.getUserExpandInfoModel();
		String avatarImg = loverModel.getAvatar();
		/* 昵称，UserInfo和loverInfo是同步的 */
		String nickName = loverModel.getNickname();
		/* 头像旁边txt区域 */
		txt.append(UnclassifiedTools.getAgeByBirthday(loverModel.getBirthday()));
		// Gives "age | gender", plus " | location" only when the location is non-null and
		// non-empty. For example "25 | F | Lyon" versus "25 | F".
		txt.append(" | ");
		txt.append(loverModel.getFormatGender());
		if (loverModel.getLocation() != null
				&& !loverModel.getLocation().equals("")) {
			txt.append(" | ");
			txt.append(loverModel.getLocation());
		}
		
		// The ID text is set only for a positive lover id. Otherwise whatever the view already
		// shows stays.
		if(loverModel.getLoverId() > 0){
			view.setUIDTxt("ID:"+loverModel.getLoverId());
		}
		view.setUserLevel(userExpandInfo.getVipTitle());
		view.setInfoTxt(txt.toString());
		
		/* 头像图片 */
		view.setAvatarImg(avatarImg);
		
		/* 昵称 */
		view.setNickNameTxt(nickName);

		view.setCompleteTxt(loverManager.getCountComplete());
		view.showReviewStatus(loverModel.getReviewStatus());
	}

	/**
	 * 底部用户扩展信息
	 */
	private void showExtendInfo(){
		/* 粉丝数量,底部信息 */
		view.setfocusNumTxt(String.valueOf(userExpandInfo.getFocusNum()));
		view.setFansNumTxt(String.valueOf(userExpandInfo.getFansNum()));
		view.setRecordNumTxt(String.valueOf(userExpandInfo.getRecordNum()));
	}

	/**
	 * 从编辑用户资料页面返回时，提交资料并重绘UI
	 */
	public void editLoverInfoAfter() {
		loverModel = AppDataHelper.getInstance().loverManager
				.getLoverInfoModel();
		// Nothing is submitted or redrawn unless the model's isUpdate flag is set. This method
		// does not clear the flag.
		if (loverModel.isUpdate) {
			loverManager.fillLoverProfile(new RequestHandler() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess() {
					view.showLayoutIsLover();
					showTopInfo();
				}
				
				@Override
				public void onFailure(int paramInt) {
					
				}
			});
			// The top area is redrawn right away from the local model and again in onSuccess. A
			// failed submit still leaves the local redraw in place.
			view.showLayoutIsLover();
			showTopInfo();// 更新当前页面的UI，不需要更新所有的UI。loverManager.fillLoverProfile()只更新狼人信息
		}
	}

	/**
	 * 在成为狼人后调用，显示狼人布局并通知主页面
	 */
	public void becomeLoverInfoAfter() {
		view.showLayoutIsLover();
		showTopInfo();
		MainActivity mainAty = KKLoverApplication.getInstannce().mainActivity;
		// The main activity is used through its LoverBecomeListener role. When it is null the
		// notification is skipped.
		LoverBecomeListener becomeListener = mainAty;
		if(becomeListener != null){
			becomeListener.showSquare();
		}
	}
	
	/**
	 * 打开编辑用户资料的页面
	 */
	public void editUserInfo() {
		view.startEditLoverInfo();
	}

	/**
	 * 用户未申请成为狼人，打开表单页面
	 */
	public void startBecomeLover() {
		view.startBecomeLover();
	}

	/**
	 * 根据model最新，刷新用户钱包
	 */
	public void refreshWallet() {
		walletVO = walletManager.getWalletModel();
		// The page is redrawn only when the wallet model is flagged as updated. Clearing the flag
		// makes a second call with no new change a no-op.
		if(walletVO.isUpdate){
			walletVO.isUpdate = false;
			showWaletInfo();
		}
	}

	public void saveOnlineStatus(final int status){
		loverModel = loverManager.getLoverInfoModel();
		// The new status is stored and shown before the request. It is saved to the local database
		// only after the server succeeds; on failure the in-memory value keeps the new status.
		if(loverModel.getStatus() != status){
			loverModel.setStatus(status);
			showOnlineStatus();	
			httpService.loverHide(status, new RequestHandler() {
				
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess() {
					//服务端更新成功后保存到本地数据库
					DbHelper.getInstance().saveLoverInfo(loverModel);
				}
				
				@Override
				public void onFailure(int paramInt) {}
			});
		}
	}

	public void updateReviewStatus(int reviewStatus){
		// Writes to the loverModel field, so an earlier fetch must have set it. redrawUI then
		// re-fetches the model and redraws everything.
		loverModel.setReviewStatus(reviewStatus);
		redrawUI();
	}

	public void gotoCommentActivity(){
		view.openCommentActivity(AppDataHelper.getInstance().getUID());
	}
}
