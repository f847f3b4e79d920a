/*
 * Records a voice clip in a dialog while the user holds a button, lets the user play it back, redo
 * it or submit it, and hands the saved path and duration to a VoiceRecorderDialogCallback. show()
 * stores the callback, builds the dialog and wires the views. Touching the speak button drives a
 * VoiceRecorder and a CountDownTimer that stops recording after RECORD_LIMIT seconds. stopRecord()
 * moves an accepted take from the recorder's path into the app's voice folder and switches from
 * the microphone layout to the playback layout. filePath, duration, mediaPlayer and isPlaying are
 * shared by recording, playback and submit, and the context must be an Activity.
 */
package com.talrivan.lover.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.io.FileInputStream;

public class LXVoiceRecorderDialog implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    /**
     * Longest recording in seconds. The timer runs this long and the label shows progress out of
     * this value.
     */
    private final int RECORD_LIMIT = 60;
    /**
     * A take must last longer than this to be kept; stopRecord compares with >, so a duration of
     * exactly 3 is rejected as too short.
     */
    private final int RECORD_MIN = 3;
    private int SCREEN_WIDTH;



    private AlertDialog dlg = null;
    private LinearLayout mic_ll;
    private LinearLayout media_ll;
    private TextView btnClose;
    private TextView btnOK;
    private ImageView ivMicAnim;
    private TextView tvRecordDuration;
    private VoiceRecorder voiceRecorder;
    private Drawable[] micImages;
    private LinearLayout speak_ll;
    private LinearLayout after_speak_ll;
    private ImageView btnPlay;
    private TextView btnReset;
    private TextView btnSubmit;

    CountDownTimer recordTimer;
    /**
     * Absolute path of the last accepted take in the voice folder; it is played back and passed to
     * the callback.
     */
    String filePath;
    int duration;
    MediaPlayer mediaPlayer;
    /**
     * True from voicePlay until voicePause; it decides whether the play button pauses or plays.
     */
    boolean isPlaying = false;

    public LXVoiceRecorderDialog(Context context) {
        this.context = context;
        getDimension();
    }

    /**
     * Must run before any interaction, because the view fields and the callback are set here.
     * Dismissing the dialog by any route, including a touch outside, stops playback through the
     * dismiss listener.
     */
    public void show(VoiceRecorderDialogCallback voiceRecorderDialogCallback) {
        this.callback = voiceRecorderDialogCallback;
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                voicePause();
            }
        });
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_lxvoice_recorder);
        //设置显示在中心
        window.setGravity(Gravity.CENTER);
        Window win = dlg.getWindow();
        // 设置窗口属性
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = SCREEN_WIDTH * 6 / 7;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.4f;
        win.setAttributes(lp);
        // 初始化对象
        initViews(win);
    }

    private void initViews(Window win) {
        btnClose = (TextView) win.findViewById(R.id.close_lxvoice);
        btnOK = (TextView) win.findViewById(R.id.touch_speak);
        ivMicAnim = (ImageView) win.findViewById(R.id.mic_lxvoice);
        tvRecordDuration = (TextView) win.findViewById(R.id.time_voice);
        // The recorder gets micImageHandler so it can post messages that the handler turns into
        // microphone frames.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        micImages = UnclassifiedTools.getMicAniImages();

        mic_ll = (LinearLayout) win.findViewById(R.id.mic_ll_lxvoice);
        media_ll = (LinearLayout) win.findViewById(R.id.play_ll_lxvoice);
        speak_ll = (LinearLayout) win.findViewById(R.id.speak_ll_voice);
        after_speak_ll = (LinearLayout) win.findViewById(R.id.after_speak_ll_voice);

        btnPlay = (ImageView) win.findViewById(R.id.play_lxvoice);
        btnPlay.setOnClickListener(this);
        btnReset = (TextView) win.findViewById(R.id.re_record_voice);
        btnReset.setOnClickListener(this);
        btnSubmit = (TextView) win.findViewById(R.id.summit_voice);
        btnSubmit.setOnClickListener(this);


        btnClose.setOnClickListener(this);
        btnOK.setOnTouchListener(this);
        // start a throwaway recording and discard it right away
        voiceRecorder.startRecording(null, "temp", context.getApplicationContext());
        voiceRecorder.discardRecording();
        return;
    }

    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().

                getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
    }

    public void dismiss() {
        if (dlg != null)
            dlg.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, not by id.
        if (v == btnClose) {
            dismiss();
        } else if (v == btnPlay) {
            if (isPlaying){
                voicePause();
            }else {
                voicePlay();
            }
        } else if (v == btnReset) {
            // Redo stops playback, then showPlayLayout(false) deletes the saved file and returns
            // to the microphone layout.
            voicePause();
            showPlayLayout(false);
        } else if (v == btnSubmit) {
            voicePause();
            doSubmit();
        }
    }



    /**
     * Dismissing first also stops playback through the dismiss listener; then the saved path and
     * duration are handed over.
     */
    private void doSubmit() {
        dismiss();
        if (callback!=null)
            callback.recordVoice(filePath,duration);
    }

    /**
     * Plays filePath through the loudspeaker with a new MediaPlayer for each play. The icon
     * switches to pause at once and switches back through voicePause when playback completes or
     * fails.
     */
    private void voicePlay() {
        isPlaying = true;
        btnPlay.setImageResource(R.drawable.icon_lxpause);
        mediaPlayer = new MediaPlayer();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            FileInputStream fis = new FileInputStream(new File(filePath));
            // MediaPlayer keeps its own reference to the descriptor, so the stream can be closed
            // as soon as setDataSource returns.
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            // Preparation runs asynchronously, so playback starts in onPrepared and not here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    voicePause();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            voicePause();
            Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the thread that creates
     * the dialog.
     */
    private Handler micImageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Frames 0 to length - 1 are shown; any other value keeps the current frame.
            if (msg.what >= 0 && msg.what < micImages.length) {
                ivMicAnim.setImageDrawable(micImages[msg.what]);
            }
        }

    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only btnOK is handled. Handled events return true so the rest of the gesture keeps
        // arriving here.
        if (v == btnOK) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    speak_ll.setBackgroundColor(context.getResources().getColor(R.color.ds));
                    // Recording is refused unless the voice folder path exists and contains
                    // "voice"; returning false leaves the event unhandled.
                    String filePathOfVoice = PathUtil.getFolderPathOfVoice();
                    if (filePathOfVoice == null || !filePathOfVoice.contains("voice")) {
                        Toast.makeText(context, context.getString(R.string.record_cant), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    btnOK.setPressed(true);
                    // The output name is built from the current lover id, and the limit timer
                    // starts together with the recording.
                    voiceRecorder.startRecording(null, "voice_description_" + AppDataHelper.getInstance().loverManager.getLoverInfoModel().getLoverId(), context.getApplicationContext());
                    recordTimerStart(RECORD_LIMIT);
                    break;
                case MotionEvent.ACTION_UP:
                    speak_ll.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
                    btnOK.setPressed(false);
                    // The timer may have already stopped the recording, in which case releasing
                    // the button only resets the visuals.
                    if (voiceRecorder.isRecording()) {
                        stopRecord();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the take and stops the timer. showPlayLayoutW
                // resets the layout without deleting a previously saved file.
                case MotionEvent.ACTION_OUTSIDE:
                    speak_ll.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
                    btnOK.setPressed(false);
                    voiceRecorder.discardRecording();
                    if (recordTimer != null) {
                        recordTimer.cancel();
                    }
                    showPlayLayoutW(false);
                    return false;

                default:
                    return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Can be called when nothing is playing: it always resets the flag and icon and only stops a
     * player that exists. A stop error from a player in the wrong state is logged and swallowed.
     */
    private void voicePause() {
        isPlaying = false;
        btnPlay.setImageResource(R.drawable.icon_lxplay);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void recordTimerStart(final int recLimit) {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // Ticks every second for recLimit seconds, and onFinish ends the recording when the limit
        // is reached.
        recordTimer = new CountDownTimer(recLimit * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows elapsed whole seconds: with recLimit 60 and 59998 ms left, 60 - 59 - 1
                // gives "0/60", and 30500 ms left gives "29/60".
                tvRecordDuration.setText(recLimit - millisUntilFinished / 1000 - 1 + "/" + recLimit);
            }

            @Override
            public void onFinish() {
                stopRecord();
            }
        }.start();
    }

    /**
     * Ends the recording and sorts the result by duration. A duration above RECORD_MIN is kept,
     * -1011 shows the permission-failure message, and any other value is reported as too short.
     * The timer is cancelled on every path.
     */
    private void stopRecord() {
        try {
            duration = voiceRecorder.stopRecoding();
            if (duration > RECORD_MIN) {
                String huanxinFilePath = voiceRecorder.getVoiceFilePath();
                Debug.Print(this, "环信录音路径： >>>>>>> " + huanxinFilePath + " \n录音时间： >>>>>>> " + duration);
                File fileSource = new File(huanxinFilePath);
                if (!fileSource.exists()) {
                    if (recordTimer != null) {
                        recordTimer.cancel();
                    }
                    showPlayLayoutW(false);
                    return;
                }
                // Keeps the recorder's file name after the last '/', so "dir/voice_1" becomes
                // "voice_1" in the voice folder.
                String fileName = huanxinFilePath.substring(huanxinFilePath.lastIndexOf("/") + 1, huanxinFilePath.toString().length());
                File fileTarget = new File(PathUtil.getFolderPathOfVoice() + fileName);
                // The source is deleted after the copy, so the take then exists only in the voice
                // folder.
                UnclassifiedTools.fileCopy(fileSource, fileTarget);
                fileSource.delete();
                filePath = fileTarget.getAbsolutePath();
                Debug.Print(this, "LX录音路径： >>>>>>> " + filePath + " \n录音时间： >>>>>>> " + duration);
                showPlayLayout(true);
            }else if (duration == -1011) {
                showPlayLayout(false);
                Toast.makeText(context, context.getString(R.string.record_permission_failed), Toast.LENGTH_SHORT).show();
            } else {
                showPlayLayout(false);
                Toast.makeText(context, context.getString(R.string.record_too_short), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            showPlayLayoutW(false);
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.record_voice) + context.getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    /**
     * true shows the playback controls and hides the microphone ones. false does the reverse,
     * resets the label to "0/60" and deletes the file at filePath if one is set.
     */
    private void showPlayLayout(boolean showOrHide) {
        if (!showOrHide){
            tvRecordDuration.setText("0/" + RECORD_LIMIT);
            if (filePath != null) {
                new File(filePath).delete();
            }
        }
        media_ll.setVisibility(showOrHide?View.VISIBLE:View.GONE);
        mic_ll.setVisibility(showOrHide?View.GONE:View.VISIBLE);
        after_speak_ll.setVisibility(showOrHide?View.VISIBLE:View.GONE);
        speak_ll.setVisibility(showOrHide?View.GONE:View.VISIBLE);
    }
    /**
     * Does the same layout switch as showPlayLayout but never deletes the recorded file.
     */
    private void showPlayLayoutW(boolean showOrHide) {
        if (!showOrHide){
            tvRecordDuration.setText("0/" + RECORD_LIMIT);
        }
        media_ll.setVisibility(showOrHide?View.VISIBLE:View.GONE);
        mic_ll.setVisibility(showOrHide?View.GONE:View.VISIBLE);
        after_speak_ll.setVisibility(showOrHide?View.VISIBLE:View.GONE);
        speak_ll.setVisibility(showOrHide?View.GONE:View.VISIBLE);
    }


    /**
     * Set by show(); doSubmit skips the hand-off when it is null.
     */
    private VoiceRecorderDialogCallback callback;


    public interface VoiceRecorderDialogCallback {
        void recordVoice(String path,int duration);
    }
}
