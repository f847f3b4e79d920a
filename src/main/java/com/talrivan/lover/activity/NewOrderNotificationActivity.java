/*
 * Shows a full-screen alert for a new incoming order that can appear over the lock screen, wake
 * the device and ring. The order arrives as a GuestHomePageModel in the "usercardmodel" extra and
 * is shown as a single card over its avatar. Accepting finds or fetches the order's ChatListItem
 * in the app's chatManager and opens ChatActivity. Rejecting offers two refusal choices, which are
 * sent to orderManager.refuseChat. onResume acquires a wake lock and starts the sound, onPause
 * releases both, and a timer closes the screen after one minute.
 */
package com.talrivan.lover.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.UserCardAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.AppSettingModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.GuestHomePageModel;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewOrderNotificationActivity extends BaseActivity implements View.OnClickListener  {
	private LinearLayout no;
	private LinearLayout yes;
	private ImageView bg;
	private ViewPager userCard;
	private GuestHomePageModel userCardModel;
	
	/**
	 * nm is assigned only in createNotification; every cancel(notifiId) call checks it for null
	 * first.
	 */
	private NotificationManager nm;
	/**
	 * notify and every cancel use this one id, so they all address the same notification.
	 */
	private static final int notifiId = 21;
	private PowerManager pm;
	private PowerManager.WakeLock mWakelock;
	private MediaPlayer mediaPlayer;
	private boolean clickok = false;
	
	private UserCardAdapter adapter;
	public static List<ChatListItem> listData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// These flags let the window show over the keyguard and dismiss it, turn the screen on,
		// and keep it on while the alert is visible.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.new_order_page_bak);

		initComp();

		initListener();		
	}
	
	protected void initComp() {
		// Closes the alert 60000 ms (one minute) after creation, whether or not the user has
		// chosen; the notification is cancelled first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(nm != null)
					nm.cancel(notifiId);
				finish();
			}
		}, 60000);

		// This extra must be present, because the card list, the avatar load and both button
		// handlers dereference userCardModel.
		userCardModel = (GuestHomePageModel)getIntent().getSerializableExtra("usercardmodel");
		userCard = (ViewPager) findViewById(R.id.user_card);
		
		// The single order is wrapped in a one-element list for the card adapter.
		List<GuestHomePageModel> list = new ArrayList<GuestHomePageModel>();
		list.add(userCardModel);
		
		adapter = new UserCardAdapter(this, list);
		userCard.setAdapter(adapter);
		bg = (ImageView) findViewById(R.id.bg);
		yes = (LinearLayout) findViewById(R.id.yes);
		no = (LinearLayout) findViewById(R.id.no);
		LXImageLoader.getInstance().loadImageViewWithMemory(userCardModel.getAvatar(), bg);
	}

	protected void initListener() {
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// A new dim-screen wake lock that also wakes the device is created on each resume and
		// released in onPause, so acquire and release stay paired across resume and pause.
		mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
		mWakelock.acquire();
		playMusic();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		clickok = false;
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		if(mWakelock != null)
			mWakelock.release();
		// The player is stopped, reset and released. Any exception is printed and ignored so that
		// onPause always reaches super.onPause.
		if(mediaPlayer != null){
			try{
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(!clickok){
		}
		
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.yes:
			clickok = true;
			// chatManager keys chat items by the order id as a string.
			final int ordid = userCardModel.getOrder().getOrderid();
			ChatListItem item = app.chatManager.get(String.valueOf(ordid));
			// If the item is not cached, updateItem fetches it and the success callback looks it
			// up again. If it is still missing, or the fetch fails, the screen stays open. The
			// break skips the immediate sendMessage below.
			if(item == null) {
				app.chatManager.updateItem("" + ordid, new ViewCallBack(){

					@Override
					public void onSuccess() {
						ChatListItem reqItem = app.chatManager.get("" + ordid);
						if(reqItem != null) {
							sendMessage(reqItem);
							if(nm != null)
								nm.cancel(notifiId);
							finish();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						
					}
					
				});
				break;
			}
			
			sendMessage(item);
			if(nm != null)
				nm.cancel(notifiId);
			finish();
			break;
		case R.id.no:
			clickok = true;
			if(nm != null)
				nm.cancel(notifiId);
			
			// Choosing no does not close the screen by itself. If the sheet is cancelled, the
			// alert stays until back is pressed or the one-minute timer fires.
			showChooseDialog();
			break;
		default:
			break;
		}
	}
	
	private void sendMessage(ChatListItem item){
		Intent intent = new Intent(this, ChatActivity.class);
		// 将订单信息加入到其中
		KKLoverApplication.getInstannce().chatManager.replace(item);
		intent.putExtra("ChatListItem", item);
		
		// The "neworder" extra is set to true alongside the chat item handed to ChatActivity.
		intent.putExtra("neworder", true);
		
		startActivity(intent);
		finish();		
	}
	
	/**
	 * These values go to refuseChat as its second argument: 0 for the first sheet item and 1 for
	 * the second.
	 */
	private static final int REJECT = 0;
	private static final int REJECT_AND_HIDE = 1;
	
	private void showChooseDialog() {
		new ActionSheetDialog(this).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(
						getString(R.string.can_not_receive),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								reject(REJECT);
							}
						})
				.addSheetItem(
						getString(R.string.can_not_receive_and_hide),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								reject(REJECT_AND_HIDE);
							}
						}).show();
	}
	
	private void reject(int reject) {
		// The progress dialog is created when the connection starts and dismissed when it
		// finishes. Success and failure each show a toast and close the screen, so either outcome
		// ends the alert.
		KKLoverApplication.getInstannce().orderManager.refuseChat(userCardModel.getOrder().getOrderid(), reject, new ViewCallBack() {
			@Override
			public void onConnectionStart() {
				progressDialog = makeProgressDialog("");
			}

			@Override
			public void onConnectionFinish() {
				if (progressDialog != null){
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess() {
				makeToast("拒聊成功");
				finish();
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast("拒聊失败");
				finish();
			}
		});
	}

	public Uri getDefaultRingtoneUri(int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(this, type);
	}

	private void playMusic() {
		// Any earlier player is released before a new one is created, because onResume can call
		// this method again.
		if(mediaPlayer != null){
			try{
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mediaPlayer = new MediaPlayer();
		
		AppSettingModel appSettingModel = app.appSettingManager.getInstance();
		String msgVoiceUrl = appSettingModel.getOrderNotificationRingVoiceUrl();
		// A configured ring file path takes priority over the default ringtone. The file is opened
		// and its descriptor is given to the player, and the return skips the default ringtone. If
		// opening the file fails, the IOException is printed and no sound plays.
		if(!UnclassifiedTools.isEmpty(msgVoiceUrl)){
			File file = new File(msgVoiceUrl);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// Playback starts only after asynchronous preparation completes.
						mediaPlayer.start();
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(fis != null) {
					try {
						// The stream can be closed in finally because MediaPlayer does not need
						// the file descriptor kept open once setDataSource has returned.
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}
		
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// With no configured file, the device's current default ringtone is played through the
			// music stream.
			mediaPlayer.setDataSource(this, getDefaultRingtoneUri(RingtoneManager.TYPE_RINGTONE));
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an auto-cancelling notification under notifiId; tapping it reopens this activity with
	 * the same model, using NEW_TASK and CLEAR_TOP. FLAG_UPDATE_CURRENT replaces the extras of an
	 * existing matching PendingIntent. When the nickname is null, both the ticker text and
	 * setLatestEventInfo are skipped.
	 */
	private void createNotification(Context context, GuestHomePageModel userCardModel) {
		nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
    	Notification n = new Notification();
    	n.icon = R.drawable.icon_kklover;
    			if(userCardModel.getNickname() != null)
    				n.tickerText = userCardModel.getNickname();
		n.when = System.currentTimeMillis();
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(NewOrderNotificationActivity.this, NewOrderNotificationActivity.class);
		i.putExtra("usercardmodel", userCardModel);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);

		String text = "新订单";
		if(userCardModel.getNickname() != null)
			n.setLatestEventInfo(context, userCardModel.getNickname(), text, contentIntent);
		nm.notify(notifiId, n);
	}

}
