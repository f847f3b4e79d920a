/*
 * Plays a voice recording for a URL through a button, caching the audio file on disk under the MD5
 * of the URL. play() releases any earlier player, then plays the cached file or first downloads it
 * with a progress indicator. playSound prepares the player asynchronously and starts it. While
 * work is pending the button has no listener; afterwards it toggles stop and replay. On completion
 * or failure, restoreClickListener hands clicks back to the hosting context. The button, URL and
 * player live in shared fields, so one instance follows only its most recent button.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.LoverMatchActivity;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.OnPlayClickListener;
import com.talrivan.lover.common.LXDiskCacheSaver;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LXMediaPlayer {
	private Context context;
	private MediaPlayer mediaPlayer;
	private Button play_sound_btn;
	private String url;

	public LXMediaPlayer(Context context) {
		this.context = context;
	}

	public void play(String audio_desc, final Button play_sound) {
		play_sound_btn = play_sound;
		url = audio_desc;
		// An empty value or "upload_error" only shows a toast; the button keeps its listener.
		if(UnclassifiedTools.isEmpty(audio_desc) || audio_desc.equals("upload_error")){
			Toast.makeText(context, "很抱歉,该录音无法播放", Toast.LENGTH_SHORT).show();
		}else{
			// Removing the listener ignores repeat taps while the download or preparation is
			// pending.
			play_sound.setOnClickListener(null);
			if (mediaPlayer != null) {
				// Releasing the earlier player also ends any playback it was doing, so one
				// instance plays one sound at a time.
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			final File file = new File(PathUtil.getFolderPathOfVoice()
					+ MD5.getMD5(audio_desc));
			if(!file.exists()){
				// A missing file is downloaded only when the value starts with "http"; otherwise
				// the button's click handling is just restored.
				if(!audio_desc.startsWith("http")){
					Debug.Print(this,"音频文件下载链接错误");
					restoreClickListener(play_sound);
				}else{
					// The context must be a BaseActivity so the download can show and hide its
					// progress indicator.
					final BaseActivity activity = (BaseActivity) context;
					LXDiskCacheSaver.getInstance().downloadVoiceDescription(audio_desc, new ViewCallBack() {
					
						@Override
						public void onSuccess() {
							playSound(file, play_sound);
						}
					
						@Override
						public void onFailure(String errorMsg) {
							Toast.makeText(context, "音频下载失败", Toast.LENGTH_SHORT).show();
							restoreClickListener(play_sound);
						}
					
						@Override
						public void onConnectionStart() {
							activity.showProgress("音频下载中，请稍后", false);
							super.onConnectionStart();
						}
					
						@Override
						public void onConnectionFinish() {
							activity.hideProgress();
							super.onConnectionFinish();
							// Runs whether the download succeeded or failed, putting the play
							// image back on the button.
							play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
						}
					});
				}
				
			}else{
				playSound(file, play_sound);
			}
		}
	}

	private void playSound(File file,final Button play_sound) {
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					// The stream can be closed right after setDataSource returns, because the
					// player no longer needs this descriptor.
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				// Preparation is asynchronous; the prepared listener switches the button to the
				// stop image and starts playback.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						play_sound.setBackgroundResource(R.drawable.btn_lx_stop_s);
						mediaPlayer.start();
					}
				});
			} catch (FileNotFoundException e) {
				play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
				Toast.makeText(context, "抱歉，该录音未找到", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			} catch (IOException e) {
				play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
				Toast.makeText(context, "抱歉，该录音无法播放", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			} catch (IllegalStateException e){
				e.printStackTrace();
			}
		}
		// The completion and toggle listeners below are installed even when the file is missing or
		// setup failed.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
				restoreClickListener(play_sound);
				// Leaves the player idle; the next play() releases it and creates a new one.
				mediaPlayer.reset();
			}
		});
		play_sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A tap during playback stops it but keeps this listener, so the next tap calls
				// play() again. A tap while not playing, including during preparation, restarts
				// through play().
				if(mediaPlayer != null && mediaPlayer.isPlaying()){
					play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
					mediaPlayer.stop();
					mediaPlayer.reset();
				}else{
					play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
					play(url, play_sound);
				}
			}
		});
	}

	private void restoreClickListener(Button play_sound) {
		// Outside LoverMatchActivity, the context itself must implement View.OnClickListener, or
		// the cast fails.
		if(context instanceof LoverMatchActivity){
			play_sound.setOnClickListener(new OnPlayClickListener(url,play_sound,context));
		}else
			play_sound.setOnClickListener((OnClickListener) context);
	}

	public void stop() {
		// Acts only once play() has created a player, and uses the button from the latest play()
		// call. Exceptions from stop, reset or release are caught and logged.
		if (mediaPlayer != null) {
			play_sound_btn.setBackgroundResource(R.drawable.btn_lx_play_s);
			play_sound_btn.setOnClickListener((OnClickListener) context);
			try{
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
