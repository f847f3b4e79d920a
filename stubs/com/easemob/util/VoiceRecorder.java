package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): records a voice clip with
 * android.media.MediaRecorder (AMR) into "<dir>/<userName><time>.amr", the dir being the app's
 * cache folder "voice" when none is given. While it records, the handler gets every 100 ms a
 * message whose what is the sound level 0..13.
 */
public class VoiceRecorder {
    /** stopRecoding: the recorder could not start (e.g. no microphone permission). */
    public static final int ERROR_RECORD_FAILED = -1011;
    private static final int LEVELS = 14;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private boolean failed;
    private long startTime;
    private File file;

    private final Runnable levelPoll = new Runnable() {
        @Override
        public void run() {
            if (recording && !failed) {
                handler.sendEmptyMessage(recorder.getMaxAmplitude() * (LEVELS - 1) / 0x7FFF);
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts a new clip, dropping one still running; returns its file path.
     */
    public String startRecording(String dir, String userName, Context context) {
        discardRecording();
        File folder = dir != null ? new File(dir) : new File(context.getCacheDir(), "voice");
        folder.mkdirs();
        file = new File(folder, userName + System.currentTimeMillis() + ".amr");
        failed = false;
        recorder = new MediaRecorder();
        try {
            file.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            failed = true;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelPoll);
        return file.getAbsolutePath();
    }

    /**
     * Stops the clip and deletes its file; does nothing when not recording.
     */
    public void discardRecording() {
        if (recording) {
            stop();
            file.delete();
        }
    }

    /**
     * Stops the clip: its length in whole seconds; -1011 when the recorder could not start; 0 when
     * not recording or when the recorder kept no sound (a clip stopped right after its start).
     */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        stop();
        if (failed) {
            file.delete();
            return ERROR_RECORD_FAILED;
        }
        return file.exists() ? (int) ((SystemClock.elapsedRealtime() - startTime) / 1000) : 0;
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(levelPoll);
        if (!failed) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                file.delete();
            }
        }
        recorder.release();
        recorder = null;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * The file of the last clip.
     */
    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
