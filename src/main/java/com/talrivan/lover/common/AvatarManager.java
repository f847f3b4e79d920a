/*
 * Lets the user take or pick a photo, crop it, shrink it and upload it as an avatar. chooseAvatar
 * shows an action sheet whose items start the camera or gallery with request codes defined here.
 * The hosting Activity must pass its onActivityResult request code and data to getAvatarPath.
 * getAvatarPath sends the image to LXSelectAvatarActivity for cropping and, when the crop returns,
 * compresses and uploads it. The context must be an Activity, since it is cast for every
 * startActivityForResult.
 */
package com.talrivan.lover.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXSelectAvatarActivity;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.widget.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AvatarManager {
    private Context context;
    public static final int REQUEST_CODE_TAKE_PHOTO = 101;
    public static final int REQUEST_CODE_PICK_IMAGE = 102;
    public static final int REQUEST_CODE_CROP_IMAGE = 103;

    /**
     * Set by takePhoto and read when the camera result arrives, because that result's path is
     * taken from here and not from the returned intent; the same AvatarManager instance must
     * handle both steps.
     */
    private File imageFile;

    public AvatarManager(Context context) {
        this.context = context;
    }

    public void chooseAvatar(){
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(context.getString(R.string.photograph),ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhoto();
                    }
                })
                .addSheetItem(context.getString(R.string.album),ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        getImageFromAlbum();
                    }
                }).show();
    }

    /**
     * Decodes only the bounds first, then uses the larger rounded ratio against an 800×480 box as
     * the sample size, decodes, and re-encodes as JPEG at quality 60. Example: a 3264×2448 photo
     * gives round(4.08)=4 and round(5.1)=5, so inSampleSize is 5. Images inside the box keep a
     * sample size of 1.
     */
    public byte[] compression(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int heightSize = 800;
        int widthSize = 480;
        int inSampleSize = 1;
        if (height > heightSize || width > widthSize) {
            int heightRatio = Math.round((float) height / (float) heightSize);
            int widthRatio = Math.round((float) width / (float) widthSize);
            if (heightRatio > widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }

    protected void takePhoto() {
        final String foldername = PathUtil.getFolderPathOfImage();
        // With an empty folder path a toast is shown and the camera is not started.
        if (UnclassifiedTools.isEmpty(foldername)) {
            Toast.makeText(context,"创建文件失败，请检查SD卡并重试",Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is named by the current time in milliseconds, so successive captures get
        // distinct names in the image folder.
        File file_go = new File(foldername + System.currentTimeMillis());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file_go));
        imageFile = file_go;
        ((Activity)(context)).startActivityForResult(intent,
                REQUEST_CODE_TAKE_PHOTO);
    }

    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        ((Activity)(context)).startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    public String getRealPathFromURI(Uri contentUri,Context context) {
        return PhotoManager.getRealFilePath(contentUri,context);

    }

    /**
     * Dispatches on the request code only, and codes other than these three are ignored. The
     * camera case uses imageFile. The album case resolves the returned content URI to a file path
     * through PhotoManager. Both send that path as "path" to the crop activity. The crop case
     * reads "result_path", compresses it and uploads it. A null intent skips the album and crop
     * cases.
     */
    public void getAvatarPath(int requestCode,Intent data,final DataCallback dataCallback){
        switch (requestCode){
            case REQUEST_CODE_TAKE_PHOTO:
                Intent _intent = new Intent(context,LXSelectAvatarActivity.class);
                _intent.putExtra("path",imageFile.getPath());
                ((Activity)context).startActivityForResult(_intent, REQUEST_CODE_CROP_IMAGE);
                break;
            case REQUEST_CODE_PICK_IMAGE:
                if(data != null){
                    Uri uri = data.getData();
                    String path = getRealPathFromURI(uri,context);
                    Intent intent = new Intent(context,LXSelectAvatarActivity.class);
                    intent.putExtra("path",path);
                    ((Activity)context).startActivityForResult(intent,REQUEST_CODE_CROP_IMAGE);
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                byte[] b = null;
                if(data != null){
                    String path = "";
                    if(data != null){
                        path = data.getStringExtra("result_path");
                    }
                    b = compression(path);
                    upload(b,dataCallback);
                }
                break;
        }
    }

    LoadingDialog dialog;
    /**
     * Shows a LoadingDialog for the upload and closes it on either outcome. The caller's callback
     * gets the avatar URL on success and an empty string on failure, so an empty string is the
     * failure signal.
     */
    private void upload(byte[] b,final DataCallback dataCallback){
        dialog = new LoadingDialog(context);
        dialog.startLoading();
        dialog.setLoadingText("上传中");
        AppDataHelper.getInstance().loverManager.uploadIcon(b,new ViewCallBack() {
            @Override
            public void onSuccess(String avatarUrl) {
                dataCallback.callback(avatarUrl);
                dialog.stopLoading();
            }

            @Override
            public void onSuccess() {}

            @Override
            public void onFailure(String errorMsg) {
                dataCallback.callback("");
                dialog.stopLoading();
            }
        });
    }
}
