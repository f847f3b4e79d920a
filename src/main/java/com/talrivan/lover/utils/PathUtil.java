package com.talrivan.lover.utils;

import android.os.Environment;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.common.Constant;

import java.io.File;

/**
 * 本地文件目录。
 * The app's image, thumbnail, voice and video folders: under "Lets" on the SD card when it is
 * mounted and writable, else under the app's files folder. Each path ends with a separator so a file name can
 * be appended; "" means the folder could not be created.
 */
public class PathUtil {

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getFolderPathOfImage() {
        return getFolderPath("image");
    }

    public static String getFolderPathOfThumb() {
        return getFolderPath("thumb");
    }

    public static String getFolderPathOfVoice() {
        return getFolderPath("voice");
    }

    public static String getFolderPathOfVideo() {
        return getFolderPath("video");
    }

    private static String getFolderPath(String name) {
        File folder = new File(new File(Environment.getExternalStorageDirectory(), Constant.TAG), name);
        // Without a writable SD card the folder goes under the app's own files.
        if (!isExitsSdcard() || (!folder.exists() && !folder.mkdirs())) {
            folder = new File(new File(KKLoverApplication.getInstannce().getFilesDir(), Constant.TAG), name);
        }
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        return folder.getAbsolutePath() + File.separator;
    }
}
