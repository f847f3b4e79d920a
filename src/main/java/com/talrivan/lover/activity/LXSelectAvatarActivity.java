/*
 * Shows a picked image in a crop layout, lets the user rotate it, and saves the cropped area as a
 * JPEG. The source path comes in the "path" extra and is compressed into a bitmap for display. On
 * save the crop is written to a fixed file in the app's image folder, and its path is returned
 * with RESULT_OK; on failure the screen stays open with a toast.
 */
package com.talrivan.lover.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.PhotoManager;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.widget.clipimage.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片
 */
public class LXSelectAvatarActivity extends BaseActivity implements View.OnClickListener {
    //===================================PRIVATE VAR===========================================
    private ClipImageLayout clipImageLayout;
    private Button btnRotate;
    /**
     * Always set to the same name in doSave, so each save overwrites the previous avatar file.
     */
    private String fileSaveName;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);
        filePath = getIntent().getStringExtra("path");
        initTitlebar(getString(R.string.select_avatar), true);
        initView();
    }

    private void initView() {
        clipImageLayout = (ClipImageLayout) findViewById(R.id.ClipImageLayout_SelectAvatarActivity_clipImage);
        setTitlebarRightButton(getString(R.string.rotate), this);
        btnRotate = (Button) findViewById(R.id.Button_SelectAvatarActivity_rotate);
        btnRotate.setOnClickListener(this);
        // 压缩图片
        Bitmap bitmap = PhotoManager.compressionToBitmap(filePath);
        if (bitmap != null) {
            clipImageLayout.setImageSourceBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's right button rotates the image and the button held in btnRotate saves
        // the crop; the back button cancels.
        if (v == btnTitlebarBack) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == btnTitlebarRight) {
            clipImageLayout.rotate();
        } else if (v == btnRotate) {
            doSave();
        }
    }

    /*
     * 保存
     */
    private void doSave() {
        // The progress dialog is created before the size check and dismissed once the write has
        // finished.
        ProgressDialog pd = makeProgressDialog(getString(R.string.save));
        // A zero width or height means the layout has not been measured yet, so clipping is
        // refused with a retry toast.
        if (clipImageLayout.getWidth() == 0 || clipImageLayout.getHeight() == 0) {
            makeToast("获取图片属性错误,请重试");
        } else {
            Bitmap bmAvatar = clipImageLayout.clip();
            fileSaveName = "kklover_avatar";
            File file = new File(PathUtil.getFolderPathOfImage(), fileSaveName);
            // Any earlier file with the fixed name is deleted before it is written again.
            if (file.exists())
                file.delete();
            FileOutputStream fos = null;
            boolean saved = false;
            try {
                fos = new FileOutputStream(file);
                //把位图输出到指定的文件中
                saved = bmAvatar.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // A failure while closing the stream also marks the save as failed, even
                        // if compress succeeded.
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }
            pd.dismiss();
            if (!saved) {
                makeToast("保存图片失败,请重试");
                return;
            }
            Intent intent = new Intent();
            // The same path is put under both "text" and "result_path", so the caller can read
            // either key.
            intent.putExtra("text", file.getPath());
            intent.putExtra("result_path", file.getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
