/*
 * Drives the lover profile edit screen. On construction it takes the lover model from the
 * LoverManager once, pushes every field to the view and shows the completeness score. All later
 * reads and writes go through that one loverModel reference. The startEdit and open methods pass
 * the current value to the view so it can open an editor. The save methods write a changed value
 * back into the model, refresh that field on screen and rerun countComplete.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.LoverManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.views.ILoverProfileEditView;

import java.io.File;

public class LoverProfileEditPresenter extends BasePresenter {

	private ILoverProfileEditView view;
	private LoverManager lm;
	private LoverInfoModel loverModel;
	/**
	 * Last score returned by lm.getCountComplete(); only countComplete writes it.
	 */
	private int completeValue;
	/**
	 * Baseline for the change check in saveInterest. It holds the last interest text shown on
	 * screen, not a model field.
	 */
	private String oldInterests;
	
	public LoverProfileEditPresenter(ILoverProfileEditView view){
		super(view);
		this.view = view;
		this.lm = AppDataHelper.getInstance().loverManager;
		// onCreate runs inside the constructor, so the view must already accept setter calls when
		// the presenter is built.
		onCreate();
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		initUI();
	}

	private void initUI() {
		loverModel = lm.getLoverInfoModel();
		view.setAvatarImg(loverModel.getAvatar());
		view.setNickNameTxt(loverModel.getNickname());
		String birthdayString = loverModel.getBirthday();
		// The birthday line is the raw birthday string, a space, then the constellation that
		// date2Constellation derives from the same string.
		view.setBirthdayTxt(birthdayString +" "+UnclassifiedTools.date2Constellation(birthdayString));
		view.setLocationTxt(loverModel.getLocation());
		view.setJobTxt(loverModel.getJob());
		view.setSignTxt(loverModel.getLoversign());
		view.setPhotos(loverModel.getPhotosItems());
		view.setInterestTxt(loverModel.getFormatInterests());
		oldInterests = loverModel.getFormatInterests();//用于检测兴趣是否真的改变

		// A positive length is shown as text, for example 12 becomes "12". Zero or a negative
		// value shows the no-voice state, the same rule saveRecordFile applies.
		int second = loverModel.getAudioSec();
		if(second > 0) {
			view.setRecordVoice(String.valueOf(second));
		} else {
			view.nothingVoice();
		}
		
		view.setRemarksTxt(loverModel.getRemarks());
		countComplete();//填充完成度
		
		view.initUI();
	}
	
	private void countComplete(){
		// Scores of 45 or more go to the side bar and lower scores (for example 44) go to the top
		// bar. This method does not hide the other bar.
		completeValue = lm.getCountComplete();
		if(completeValue >= 45){
			view.showSideCompleteBar();
			view.showSideCompleteTxt(completeValue);
		} else {
			view.showTopCompleteBar();
			view.showTopCompleteTxt(completeValue);
		}
	}
	
	public void startEditNickName(){
		view.startEditNickName(loverModel.getNickname());
	}
	
	public void startEditRemarks(){
		view.startEditRemarks(loverModel.getRemarks());
	}
	
	public void startEditPhotos(){
		view.startEditPhotos();
	}
	
	public void startEditLoverSign(){
		view.startEditLoverSign(loverModel.getLoversign());
	}
	
	public void voicePaly(){
		view.voicePaly(loverModel.getAudioUrl());
	}
	
	public void openBirthdayDialog(){
		view.openBirthdayDialog(loverModel.getBirthday());
	}
	
	/**
	 * Unlike the other save methods there is no equality check here, so the avatar is always
	 * written and the score recounted.
	 */
	public void saveAvatar(String fileUrl){
		loverModel.setAvatar(fileUrl);
		view.setAvatarImg(loverModel.getAvatar());
		countComplete();
	}
	
	public void saveNickName(String nickName){
		// The comparison is called on the argument, so nickName must not be null. An unchanged
		// value returns before any write or recount.
		if(nickName.equals(loverModel.getNickname())) return;
		loverModel.setNickname(nickName);
		view.setNickNameTxt(loverModel.getNickname());
		countComplete();
	}
	
	public void saveRemarks(String remarks){
		if(remarks.equals(loverModel.getRemarks())) return;
		loverModel.setRemarks(remarks);
		view.setRemarksTxt(remarks);
		countComplete();
	}
	
	public void saveInterest(String interest){
		// The check is against oldInterests rather than the model. Only the displayed text and
		// oldInterests change here; this method never writes the model.
		if(!interest.equals(oldInterests)) {
			view.setInterestTxt(interest);
			oldInterests = interest;
			countComplete();
		}
	}

	/**
	 * Takes no argument and rereads the photo items from the model, so the photo list must already
	 * be updated in the model before this call.
	 */
	public void savePhotos(){
		view.setPhotos(loverModel.getPhotosItems());
		countComplete();
	}

	/**
	 * `to` becomes the model's audio URL and also names the local copy: the voice folder path plus
	 * the MD5 of `to` plus ".amr". `from` is only the copy source.
	 */
	public void saveRecordFile(String from, String to,int seconds){
		loverModel.setAudioUrl(to);
		loverModel.setAudioSec(seconds);
		if(seconds > 0) {
			view.setRecordVoice(String.valueOf(seconds));
		} else {
			view.nothingVoice();
		}
		//将录音文件复制到语音目录
		File amrFile = new File(PathUtil.getFolderPathOfVoice()+MD5.getMD5(to)+".amr");
		// Any earlier file with the same name is removed before copying, so a re-recording for the
		// same `to` replaces the old audio.
		if(amrFile.exists()){
			//如果已存在则删除
			amrFile.delete();
		}
		// The model is updated before the copy, and the copy's outcome is not checked before the
		// recount.
		UnclassifiedTools.fileCopy(new File(from),amrFile);
		countComplete();
	}
	
	public void saveBirthday(String birthday){
		if(birthday.equals(loverModel.getBirthday())) return;
		loverModel.setBirthday(birthday);
		view.setBirthdayTxt(birthday +" "+UnclassifiedTools.date2Constellation(birthday));
		countComplete();
	}
	
	public void saveLocation(String location){
		if(location.equals(loverModel.getLocation())) return;
		loverModel.setLocation(location);
		view.setLocationTxt(loverModel.getLocation());
		countComplete();
	}
	
	public void saveJob(String job){
		if(job.equals(loverModel.getJob())) return;
		loverModel.setJob(job);
		view.setJobTxt(job);
		countComplete();
	}
	
	public void saveLoverSign(String loverSign){
		if(loverSign.equals(loverModel.getLoversign())) return;
		loverModel.setLoversign(loverSign);
		view.setSignTxt(loverSign);
		countComplete();
	}
}
