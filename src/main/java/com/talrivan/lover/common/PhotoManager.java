/*
 * Lets the user take a camera photo or pick a gallery image from an action sheet. When the
 * activity passes the result on to getPhotoPath, the picture is shrunk, encoded as JPEG and
 * uploaded through the lover manager, and the URL goes back through a callback. The camera file is
 * kept in imageFile between the capture request and its result, so both calls must reach the same
 * PhotoManager. The static helpers decode a downsampled bitmap, resolve a picked Uri to a file
 * path and size chat pictures.
 */
package com.talrivan.lover.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.widget.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 相册照片：拍照或从相册选择，压缩后上传。
 * Also the static picture helpers used by chat and the avatar screens.
 */
public class PhotoManager {
    /**
     * The host activity passes these codes back to getPhotoPath; any other code is ignored there.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    public static final int REQUEST_CODE_PICK_IMAGE = 202;
    /** Longest side of a chat picture in the message list, in dp. */
    private static final int CHAT_IMAGE_SIZE_DP = 120;

    private Activity activity;
    /**
     * Set by takePhoto and read when the capture result arrives; it stays null if this instance
     * started no capture.
     */
    private File imageFile;
    /**
     * Kept in a field so that the upload callbacks can stop it.
     */
    private LoadingDialog dialog;

    public PhotoManager(Activity activity) {
        this.activity = activity;
    }

    public void choosePhoto() {
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(activity.getString(R.string.photograph), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhoto();
                    }
                })
                .addSheetItem(activity.getString(R.string.album), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                    }
                }).show();
    }

    private void takePhoto() {
        // An empty folder means no image directory is available, so no capture is started.
        String folder = PathUtil.getFolderPathOfImage();
        if (UnclassifiedTools.isEmpty(folder)) {
            Toast.makeText(activity, "创建文件失败，请检查SD卡并重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Naming the file by the current millisecond keeps successive captures from overwriting
        // each other.
        imageFile = new File(folder + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture app is asked to save the picture to this file, so getPhotoPath reads it from
        // imageFile rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * For the results of choosePhoto: the photo is scaled down, uploaded as an image, and the
     * callback gets its URL, or "" when it could not be read or uploaded. Other request codes are
     * not answered.
     */
    public void getPhotoPath(int requestCode, Intent data, final DataCallback dataCallback) {
        String path;
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // A null imageFile and an unreadable file both end as a null bitmap and an empty
            // callback.
            path = imageFile == null ? null : imageFile.getPath();
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            path = data == null ? null : getRealFilePath(data.getData(), activity);
        } else {
            return;
        }
        Bitmap bitmap = compressionToBitmap(path);
        if (bitmap == null) {
            dataCallback.callback("");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The picture is re-encoded as JPEG at quality 60 of 100 before upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        dialog = new LoadingDialog(activity);
        dialog.startLoading();
        dialog.setLoadingText("上传中");
        // Only the URL variant of onSuccess and onFailure stop the dialog; the no-argument
        // onSuccess does nothing.
        AppDataHelper.getInstance().loverManager.uploadImage(baos.toByteArray(), new ViewCallBack() {
            @Override
            public void onSuccess(String url) {
                dialog.stopLoading();
                dataCallback.callback(url);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String reason) {
                dialog.stopLoading();
                dataCallback.callback("");
            }
        });
    }

    /**
     * The picture file decoded at a reduced size: sampled down by the rounded ratio until it fits
     * 480x800, as AvatarManager does. null if the path is missing or not a picture.
     */
    public static Bitmap compressionToBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // For example, a 3000 by 4000 photo (width by height) gives 4000/800 = 5 and 3000/480 =
        // 6.25, rounded to 6, so the sample is 6. The decoder then rounds the sample down to a
        // power of two, 4. An unreadable file reports sizes no larger than zero, so the sample
        // stays 1 and the second decode returns null.
        if (height > 800 || width > 480) {
            inSampleSize = Math.max(Math.round(height / 800f), Math.round(width / 480f));
        }
        options.inSampleSize = Math.max(inSampleSize, 1);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The file path of a picked picture: the path of a file Uri, the MediaStore data column of a
     * content Uri, else null.
     */
    public static String getRealFilePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes give null, and so does a content Uri with no row or no data column.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Sizes a chat picture to the bitmap's shape with its longest side CHAT_IMAGE_SIZE_DP.
     */
    public static FrameLayout.LayoutParams getImageLayoutParam(Context context, FrameLayout.LayoutParams params, Bitmap bitmap) {
        int size = DisplayUtil.dip2px(CHAT_IMAGE_SIZE_DP, context.getResources().getDisplayMetrics().density);
        // The longer side becomes exactly size and the shorter side keeps the ratio. For example,
        // if size is 240 px, a 600 by 300 bitmap gives scale 0.4 and is laid out as 240 by 120.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        params.width = Math.round(bitmap.getWidth() * scale);
        params.height = Math.round(bitmap.getHeight() * scale);
        return params;
    }
}
