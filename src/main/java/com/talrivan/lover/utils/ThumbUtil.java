package com.talrivan.lover.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.common.PhotoManager;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天图片、视频缩略图。
 * A chat picture is kept as image folder + name and its thumbnail (longest side THUMB_SIZE px)
 * as thumb folder + name. Callbacks come on the main thread.
 */
public class ThumbUtil {
    private static final int THUMB_SIZE = 200;
    private static final int ERROR_SAVE = -1;

    public static Bitmap createVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Thumbnail of a received video: its thumbnail picture is downloaded to thumb folder + video
     * file name + ".jpg" and set as the message's thumbnailPath. Without a thumbnail URL, or when
     * the download fails, the default video icon is written there instead. Also sets the file name
     * from the video URL when the message has none.
     */
    public static void createVideoThumbnail(final LXMessage message, final LXChatCallBack callBack) {
        callBack.onBegin();
        if (message.getFileName() == null) {
            String url = message.getFileUrl();
            message.setFileName(url.substring(url.lastIndexOf("/") + 1));
        }
        final String thumbPath = PathUtil.getFolderPathOfThumb() + new File(message.getFileName()).getName() + ".jpg";
        String thumbUrl = message.getThumbnailUrl();
        if (UnclassifiedTools.isEmpty(thumbUrl)) {
            defaultVideoThumb(thumbPath);
            message.setThumbnailPath(thumbPath);
            callBack.onSuccess();
            return;
        }
        new HttpUtils().download(thumbUrl, thumbPath, false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                message.setThumbnailPath(thumbPath);
                callBack.onSuccess();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                defaultVideoThumb(thumbPath);
                message.setThumbnailPath(thumbPath);
                callBack.onSuccess();
            }
        });
    }

    /**
     * Saves the picture at srcPath (scaled down as PhotoManager.compressionToBitmap does) as image
     * folder + name, and its thumbnail as thumb folder + name.
     */
    public static void saveImage(String srcPath, String name, LXChatCallBack callBack) {
        callBack.onBegin();
        File image = new File(PathUtil.getFolderPathOfImage() + name);
        Bitmap bitmap = PhotoManager.compressionToBitmap(srcPath);
        if (bitmap != null && saveBitmap(bitmap, image, 80) && createThumb(bitmap, name)) {
            callBack.onSuccess();
        } else {
            callBack.onError(ERROR_SAVE, "cannot save image " + srcPath);
        }
    }

    /**
     * Downloads the picture at url as image folder + name (the last segment of name) and makes its
     * thumbnail as thumb folder + name.
     */
    public static void saveImageAndCreateThumb(String url, String name, final LXChatCallBack callBack) {
        callBack.onBegin();
        final String fileName = new File(name).getName();
        final String imagePath = PathUtil.getFolderPathOfImage() + fileName;
        UnclassifiedTools.download(url, imagePath, false, callBack, new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null && createThumb(bitmap, fileName)) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(ERROR_SAVE, "cannot make thumbnail of " + imagePath);
                }
            }
        });
    }

    private static boolean createThumb(Bitmap bitmap, String name) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return saveBitmap(thumb, new File(PathUtil.getFolderPathOfThumb() + name), 80);
    }

    private static void defaultVideoThumb(String thumbPath) {
        Bitmap icon = BitmapFactory.decodeResource(KKLoverApplication.getInstannce().getResources(),
                R.drawable.app_panel_video_icon);
        if (icon != null) {
            saveBitmap(icon, new File(thumbPath), 100);
        }
    }

    /**
     * Writes the bitmap as a JPEG file; false if it cannot be written.
     */
    static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
