package com.talrivan.lover.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.photoview.PhotoView;

import java.io.File;

/**
 * 图片加载。
 * Shows images through the app's ImageLoader (disc cache, options from KKLoverApplication) and
 * saves pictures to the phone's gallery (the Pictures folder, then a media scan).
 */
public class LXImageLoader {
    private static LXImageLoader instance = null;

    public static synchronized LXImageLoader getInstance() {
        if (instance == null) {
            instance = new LXImageLoader();
        }
        return instance;
    }

    /**
     * A null view (a row layout without that image) is skipped.
     */
    public void loadImageView(String url, ImageView imageView) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    /**
     * Like loadImageView, and the loaded bitmap is also kept in LXImageCache under the MD5 of the
     * URL; a bitmap already kept is shown at once without loading.
     */
    public void loadImageViewWithMemory(final String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = url == null ? null : LXImageCache.getInstance().get(MD5.getMD5(url));
        if (bitmap != null) {
            // A load still running for this (recycled) view must not replace the kept bitmap.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (url != null) {
                    LXImageCache.getInstance().put(MD5.getMD5(url), loadedImage);
                }
            }
        });
    }

    public static void displayImage(String url, PhotoView photoView) {
        ImageLoader.getInstance().displayImage(url, photoView);
    }

    /**
     * Loads the image at url and saves it to the gallery. callBack gets onConnectionStart, then
     * onSuccess(saved file path) or onFailure(reason).
     */
    public static void gallerySavePhoto(String url, final Context context, final ViewCallBack callBack) {
        callBack.onConnectionStart();
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File file = newGalleryFile();
                if (ThumbUtil.saveBitmap(loadedImage, file, 100)) {
                    saved(file, context, callBack);
                } else {
                    callBack.onFailure("write failed " + file);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onFailure(String.valueOf(failReason.getType()));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callBack.onFailure("cancelled");
            }
        });
    }

    /**
     * Copies the picture file at path to the gallery, reporting like gallerySavePhoto.
     */
    public static void gallerySaveLocalPhoto(String path, Context context, ViewCallBack callBack) {
        callBack.onConnectionStart();
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            callBack.onFailure("no file " + path);
            return;
        }
        File file = newGalleryFile();
        UnclassifiedTools.fileCopy(source, file);
        if (file.length() == source.length()) {
            saved(file, context, callBack);
        } else {
            file.delete();
            callBack.onFailure("copy failed " + path);
        }
    }

    private static File newGalleryFile() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return new File(folder, Constant.TAG + "_" + System.currentTimeMillis() + ".jpg");
    }

    private static void saved(File file, Context context, ViewCallBack callBack) {
        // The media scan makes the new picture show in the gallery.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        callBack.onSuccess(file.getAbsolutePath());
    }
}
