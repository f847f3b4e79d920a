/*
 * Plays a voice clip behind a button, caching it on disk first. onClick maps the URL to a file in
 * the voice folder named by its MD5, the same name LXDiskCacheSaver writes. It then either plays
 * that file or downloads it and plays it on success. playSound prepares the MediaPlayer in the
 * background and swaps the button icon between play and stop. While a clip is loaded, the button's
 * click listener is replaced by a stop/replay toggle, and completion puts this listener back.
 */
package com.talrivan.lover.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.common.LXDiskCacheSaver;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OnPlayClickListener implements View.OnClickListener {
    private String descAudioUrl;
    private Context context;
    private Button btn_play;
    /**
     * Null until the first playSound, unless the second constructor hands in a player, in which
     * case that player is reused and reset here.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    public OnPlayClickListener(String descAudioUrl, Button btn_play, Context context) {
        this.descAudioUrl = descAudioUrl;
        this.btn_play = btn_play;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public OnPlayClickListener(String descAudioUrl, Button btn_play, Context context, MediaPlayer player) {
        this.descAudioUrl = descAudioUrl;
        this.btn_play = btn_play;
        this.context = context;
        this.mediaPlayer = player;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onClick(final View v) {
        final File file = new File(PathUtil.getFolderPathOfVoice() + MD5.getMD5(descAudioUrl));
        if(!file.exists()){
            // Only URLs beginning with "http" are downloaded; anything else is logged and the
            // click does nothing.
            if (!descAudioUrl.startsWith("http")) {
                Debug.Print(this, "音频文件下载链接错误");
            } else {
                LXDiskCacheSaver.getInstance().downloadVoiceDescription(descAudioUrl, new ViewCallBack() {
                    @Override
                    public void onConnectionStart() {
                        super.onConnectionStart();
                    }

                    @Override
                    public void onConnectionFinish() {
                        super.onConnectionFinish();
                        // Runs after onSuccess or onFailure, so the icon returns to play when the
                        // download ends; on success the prepared listener later switches it to
                        // stop.
                        btn_play.setBackgroundResource(R.drawable.btn_lx_play_s);
                    }

                    @Override
                    public void onSuccess() {
                        playSound(file, btn_play);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Toast.makeText(context, "音频下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            playSound(file,btn_play);
        }
    }


    private void playSound(File file, final Button play_sound){
        // Created lazily, so one player is kept per listener and reused across clicks.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        if (file.exists()) {
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A player that is still playing is reset before a new data source is set, because
                // setDataSource is only valid on an idle player.
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.reset();
                FileInputStream fis = new FileInputStream(file);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    // The platform lets the caller close the descriptor as soon as setDataSource
                    // returns, so the stream is closed here rather than held.
                    fis.close();
                }
                mediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM),audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
                // Playback and the stop icon happen only in onPrepared, once background
                // preparation finishes.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        play_sound.setBackgroundResource(R.drawable.btn_lx_stop_s);
                        mediaPlayer.start();
                    }
                });
            } catch (FileNotFoundException e) {
                play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
                Toast.makeText(context,"抱歉，该录音未找到",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
                Toast.makeText(context,"抱歉，该录音无法播放",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        // Registered even when the file is missing. On completion the button shows play again,
        // this listener is reinstalled so the next click starts from onClick, and the player is
        // reset for reuse.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
                play_sound.setOnClickListener(OnPlayClickListener.this);
                mediaPlayer.reset();
            }
        });

        // While a clip is loaded, clicks go to this toggle instead. A playing clip is stopped and
        // reset; otherwise the player is reset and onClick runs again, which replays the cached
        // file or downloads it.
        play_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                } else {
                    play_sound.setBackgroundResource(R.drawable.btn_lx_play_s);
                    mediaPlayer.reset();
                    OnPlayClickListener.this.onClick(v);
                }
            }
        });
    }
}
