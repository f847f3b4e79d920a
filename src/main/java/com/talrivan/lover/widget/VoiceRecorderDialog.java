/*
 * Records a short voice clip while a button is held, lets the user play it back or reset it, and
 * hands the result to a caller. Pressing btnOK starts the recorder and a 60-second countdown.
 * Releasing the button, or the countdown ending, runs stopRecord, which copies a long enough clip
 * into the voice folder, stores its path in filePath and reveals the play and confirm controls.
 * Playback, reset and submit all read filePath and the shared isPlaying flag. Submit passes the
 * path and duration to the callback given to show(callback).
 */
package com.talrivan.lover.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.VoiceRecorder;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.io.File;

public class VoiceRecorderDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

	Window win;
	// control
	Button btnOK, btnClose, btnPlay, btnReset, btnSubmit;
	ImageView ivMicAnim;
	TextView tvRecordDuration;
	LinearLayout llConfirmLayout;

	// object
	Context context;

	// media
	private VoiceRecorder voiceRecorder;			// 语音录制
	private Drawable[] micImages;					// 录音动画资源
	private final int RECORD_LIMIT = 60;			// 最长录音60秒
	private final int RECORD_MIN = 3;				// 最短录音3秒
	/**
	 * Replaced on every press, and cancelled on each stop or discard path.
	 */
	CountDownTimer recordTimer;
	/**
	 * Filled from the recorder's stop call in the same units as RECORD_MIN, and handed to the
	 * callback on submit.
	 */
	int duration;									// 语音时长
	/**
	 * Absolute path of the copied clip, set after a successful stopRecord and read by play, reset
	 * (which deletes it) and submit.
	 */
	String filePath;
	MediaPlayer mediaPlayer;						// 播放器
	/**
	 * Close, reset and submit check this flag so playback is stopped before anything else happens.
	 */
	boolean isPlaying = false;

	// other
	VoiceRecorderDialogCallback callback;











	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// 实现方法
	// /////////////////////////////////////////////////////////////////////////////////////////////////////

	public VoiceRecorderDialog(Context context) {
		super(context);
		this.context = context;
		initDialog();
		initView();
	}

	private void initDialog() {
		win = getWindow();
		// requestFeature has to come before setContentView, or Android throws once content exists.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setContentView(R.layout.dialog_voice_recorder);
		win.setGravity(Gravity.CENTER);
		// Zero decor padding with a MATCH_PARENT width lets the dialog span the screen width, with
		// height following the layout.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	private void initView() {
		btnClose = (Button) win.findViewById(R.id.close);
		btnOK = (Button) win.findViewById(R.id.ok);
		ivMicAnim = (ImageView) win.findViewById(R.id.ImageView_VoiceRecorderDialog_micAnim);
		tvRecordDuration = (TextView) win.findViewById(R.id.TextView_VoiceRecorderDialog_recordDuration);
		// micImageHandler is declared further down, but instance field initializers run before the
		// constructor body, so it is already non-null when handed to the recorder.
		voiceRecorder = new VoiceRecorder(micImageHandler);
		micImages = UnclassifiedTools.getMicAniImages();
		llConfirmLayout = (LinearLayout) win.findViewById(R.id.LinearLayout_VoiceRecorderDialog_confirmLayout);

		btnPlay = (Button) win.findViewById(R.id.Button_VoiceRecorderDialog_playOrPause);
		btnPlay.setOnClickListener(this);
		btnReset = (Button) win.findViewById(R.id.Button_VoiceRecorderDialog_reset);
		btnReset.setOnClickListener(this);
		btnSubmit = (Button) win.findViewById(R.id.Button_VoiceRecorderDialog_submit);
		btnSubmit.setOnClickListener(this);


		btnClose.setOnClickListener(this);
		btnOK.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Playback is stopped first so the player is released before the dialog goes away.
		if (v == btnClose) {
			if (isPlaying)
				voicePause();
			dismiss();
		} else if (v == btnPlay) {
			if (isPlaying) {
				voicePause();
			} else {
				voicePlay();
			}
		} else if (v == btnReset) {
			if (isPlaying)
				voicePause();
			// Hiding the play controls also deletes the recorded file, so the next press starts
			// from nothing.
			showPlayLayout(false);
		} else if (v == btnSubmit) {
			doSubmit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (v == btnOK) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				String folderPath = PathUtil.getFolderPathOfVoice();
				// Recording starts only when the voice folder path is known and contains "voice".
				// Otherwise a toast is shown and handled stays false, so the button's own touch
				// handling gets the event.
				if (folderPath != null && folderPath.contains("voice")) {
					btnOK.setPressed(true);
					// The name is fixed per lover id; for example, id 42 gives
					// voice_description_42.
					voiceRecorder.startRecording(null, "voice_description_" + AppDataHelper.getInstance().loverManager.getLoverInfoModel().getLoverId(),
							context.getApplicationContext());
					recordTimerStart(RECORD_LIMIT);
				} else {
					Toast.makeText(context, context.getString(R.string.record_cant), Toast.LENGTH_SHORT).show();
					handled = false;
					break;
				}

				handled = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getY() < 0) {
				}
				handled = true;
				break;
			// Cancel or outside touch throws the clip away and stops the timer; handled stays
			// false here.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				btnOK.setPressed(false);
				// 取消发送语音
				voiceRecorder.discardRecording();
				if (recordTimer != null)
					recordTimer.cancel();
				break;
			case MotionEvent.ACTION_UP:
				btnOK.setPressed(false);
				// 取消发送语音
				if (event.getY() < 0)  {
					// getY is relative to the button, so a negative value means the finger was
					// lifted above its top edge. That discards the clip, while any other release
					// saves it through stopRecord if the recorder reports it is recording.
					voiceRecorder.discardRecording();
					if (recordTimer != null)
						recordTimer.cancel();
				} else if (voiceRecorder.isRecording()) {
					// 录制并发送语音
					stopRecord();
				}
				handled = true;
				break;
			default:
				break;
			}
		}
		return handled;
	}

	/**
	 * Storing the callback first matters, because the inherited show() keeps whatever callback was
	 * set before, possibly null, which doSubmit tolerates.
	 */
	public void show(VoiceRecorderDialogCallback callback) {
		this.callback = callback;
		this.show();
	}

	private void doSubmit() {
		if (isPlaying)
			voicePause();
		// The dialog is dismissed before the callback runs, and the callback gets the values left
		// by the last successful stopRecord.
		dismiss();
		if (callback != null) {
			callback.recordVoice(filePath, duration);
		}
	}

	private void recordTimerStart(int recLimit) {
		if (recordTimer != null)
			recordTimer.cancel();
		// A limit of 60 gives a 60000 ms countdown ticking each second; onFinish ends the
		// recording at the limit.
		recordTimer = new CountDownTimer(recLimit * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Elapsed seconds come from the time left. With about 59999 ms left, 59999 / 1000
				// = 59 and 60 - 59 - 1 = 0, shown as 0/60; at 58999 ms it shows 1/60.
				tvRecordDuration.setText((recLimit - millisUntilFinished / 1000 - 1) + "/" + recLimit);
			}

			@Override
			public void onFinish() {
				stopRecord();
			}
		};
		recordTimer.start();
	}

	private void stopRecord() {
		try {
			duration = voiceRecorder.stopRecoding();
			// Only clips longer than RECORD_MIN are kept, so 4 passes and 3 gets the too-short
			// toast. A value of -1011 gets the permission-failed toast instead.
			if (duration > RECORD_MIN) {
				String huanxinFilePath = voiceRecorder.getVoiceFilePath();
				Debug.Print(this, "环信录音路径： >>>>>>> " + huanxinFilePath + " \n录音时间： >>>>>>> "+ duration);
				File fileSource = new File(huanxinFilePath);
				if (recordTimer != null)
					recordTimer.cancel();
                // If the recorder's file is missing, the method returns with the timer cancelled
                // and the play controls still hidden.
                if(!fileSource.exists()) {
                	return;
                }
                // Keeps the part after the last slash, so /x/y/abc.amr gives abc.amr, which is
                // appended directly to the voice folder path.
                String fileName = huanxinFilePath.substring(huanxinFilePath.lastIndexOf("/") + 1, huanxinFilePath.toString().length());
                File fileTarget = new File(PathUtil.getFolderPathOfVoice() + fileName);
                // The clip is copied into the app's voice folder and the recorder's file deleted,
                // so filePath points at the copy.
                UnclassifiedTools.fileCopy(fileSource, fileTarget);	// 转移到自己的地址
                fileSource.delete();	// 删除临时文件
                
                filePath = fileTarget.getAbsolutePath();
                Debug.Print(this, "LX录音路径： >>>>>>> " + filePath + " \n录音时间： >>>>>>> "+ duration);
                showPlayLayout(true);
			} else if (duration == -1011) {
				Toast.makeText(context, context.getString(R.string.record_permission_failed), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.record_too_short), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, context.getString(R.string.record_voice) + context.getString(R.string.failed), Toast.LENGTH_SHORT).show();
		}
		// Cancelled again here to cover the too-short, permission and exception branches.
		if (recordTimer != null)
			recordTimer.cancel();
	}
	
	private void showPlayLayout(boolean showOrHide) {
		if (!showOrHide) {
			// Hiding resets the label and deletes the clip, while showing only changes visibility.
			tvRecordDuration.setText("0");
			// delete record file
			new File(filePath).delete();
		}
		btnPlay.setVisibility(showOrHide? View.VISIBLE : View.GONE);
		llConfirmLayout.setVisibility(showOrHide? View.VISIBLE : View.GONE);
	}

	private void voicePlay() {
		// The flag and pause icon are set before preparing, so a failure below has to undo them
		// through voicePause.
		isPlaying = true;
		btnPlay.setBackgroundResource(R.drawable.icon_pause_big);
		// A new player is built for every play, and voicePause releases the previous one.
		mediaPlayer = new MediaPlayer();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// Normal mode with speakerphone on plays the clip through the loudspeaker on the music
		// stream.
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released and nulled before voicePause, so voicePause skips its
					// own stop and release.
					mediaPlayer.release();
					mediaPlayer = null;
					voicePause();
				}

			});
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the player is released, the button returns to play and a failed toast is
			// shown.
			mediaPlayer.release();
			mediaPlayer = null;
			voicePause();
			Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_SHORT).show();
		}
	}

	private void voicePause() {
		isPlaying = false;
		btnPlay.setBackgroundResource(R.drawable.icon_play_big);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}














	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// 数据接口
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	public interface VoiceRecorderDialogCallback {
		/**
		 * Receives the absolute path of the copied clip and its duration when the user submits.
		 */
		public void recordVoice(String voiceFileLocalPath, int duration);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// 动画Handler
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only indices 0 through length - 1 are drawn; any other msg.what is ignored.
			if (msg.what >= 0 && msg.what < micImages.length)
				ivMicAnim.setImageDrawable(micImages[msg.what]);
		}
	};

}
