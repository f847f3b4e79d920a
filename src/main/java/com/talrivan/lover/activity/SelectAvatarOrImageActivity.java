/*
 * Gets an image from the camera or the gallery, chosen by the "mode" extra (album by default), and
 * returns a file path in the "text" result extra. When "isSelectAvatar" is true (the default), the
 * picked file is loaded into a ClipImageLayout. There the user can rotate it, and saving writes
 * the clipped bitmap as a JPEG into the image folder. Otherwise the picked path is returned
 * directly. A cancelled or failed pick, the back key and the abandon button all end with
 * RESULT_CANCELED.
 */
package com.talrivan.lover.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.widget.clipimage.ClipImageLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectAvatarOrImageActivity extends BaseActivity implements View.OnClickListener {
	Bitmap bmAfterSelect;
	Button btnRotate;
	ClipImageLayout clipImageLayout;
	
	/**
	 * Overwritten from the "mode" extra in onCreate. A value that is neither constant launches no
	 * picker.
	 */
	private int curSelectMode = FROM_ALBUM;

	/**
	 * This prefix starts camera file names, and doSave adds it to saved clips unless the name
	 * already starts with it.
	 */
	private final String FRONT_FILENAME = "KKLOVER";
	

	/**
	 * These codes tell onActivityResult which picker returned.
	 */
	private final int REQUEST_CODE_CAMERA = 6010;
	private final int REQUEST_CODE_ALBUM = 6020;
	
	public static final int FROM_CAMERA = 1;
	public static final int FROM_ALBUM = 2;
	
	/**
	 * Holds only the name part of the picked file, and doSave writes the clip under this name in
	 * the image folder.
	 */
	String fileName = "avatar.jpg";
	boolean isSelectAvatar = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_avatar);
		initTitlebar(getString(R.string.select_avatar), false);
		isSelectAvatar = getIntent().getBooleanExtra("isSelectAvatar", true);
		curSelectMode = getIntent().getIntExtra("mode", FROM_ALBUM);
		// The picker starts before initView. Its result arrives later through onActivityResult, by
		// which time the views are bound.
		if(curSelectMode==FROM_ALBUM)
			selectPicFromAlbum();
		else if(curSelectMode==FROM_CAMERA)
			selectPicFromCamera();
		initView();
	}
	
	private void initView() {
		clipImageLayout = (ClipImageLayout) findViewById(R.id.ClipImageLayout_SelectAvatarActivity_clipImage);
		setTitlebarLeftButton(getString(R.string.abandon), this);
		setTitlebarRightButton(getString(R.string.save), this);
		btnRotate = (Button) findViewById(R.id.Button_SelectAvatarActivity_rotate);
		btnRotate.setOnClickListener(this);
	}

	private void selectPicSuccess(String fileName) {
		if(isSelectAvatar) {
			// Keeps the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". With
			// no slash, lastIndexOf returns -1 and the whole string is kept.
			this.fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
			ImageLoader.getInstance().loadImage("file://" + fileName, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					clipImageLayout.setImageSourceBitmap(bitmap);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
		} else {
			Intent data = new Intent();
			// This is the parameter, which shadows the field, so the full path is returned rather
			// than the trimmed name.
			data.putExtra("text", fileName);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void selectPicFailed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Set before the camera starts, because the camera writes its photo here via EXTRA_OUTPUT and
	 * onActivityResult reads it back.
	 */
	File cameraFile;
	
	private void selectPicFromCamera() {
		// Without external storage there is nowhere for the photo, so the screen cancels at once.
		if (!PathUtil.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), res.getString(R.string.cant_take_pic), Toast.LENGTH_SHORT).show();
			selectPicFailed();
			return;
		}

		String filePath = PathUtil.getFolderPathOfImage();
		// A millisecond timestamp after the prefix, e.g. "KKLOVER<millis>.jpg", gives each capture
		// its own name.
		String fileName = FRONT_FILENAME + System.currentTimeMillis() + ".jpg";
		cameraFile = new File(filePath, fileName);
		// Creates the image folder if missing so the camera app can write into it.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
	
	private void selectPicFromAlbum() {
		Intent intent;
		// Below API 19 a generic image content chooser is used; from 19 up, the picker works
		// directly on external media images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, from either picker, ends this screen as cancelled.
		if(resultCode!=RESULT_OK) {
			selectPicFailed();
			return;
		}
		if(requestCode==REQUEST_CODE_CAMERA) {
			// If the camera reports OK but the file does not exist, nothing happens and the screen
			// stays open.
			if (cameraFile != null && cameraFile.exists())
				selectPicSuccess(cameraFile.getAbsolutePath());
		}else if(requestCode==REQUEST_CODE_ALBUM) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					getMediaFileByUri(selectedImage, requestCode);
				}
			}
		}
	}

	private void getMediaFileByUri(Uri selectedMedia, int requestCode) {
		// A null projection requests all columns, so the "_data" path column can be read when the
		// provider has it.
		Cursor cursor = getContentResolver().query(selectedMedia, null, null, null, null);
		String mediaPath = null;
		
		if (cursor != null) {
			// getColumnIndex returns -1 when the column is absent, and the check below guards that
			// case.
			int columnIndex = cursor.getColumnIndex("_data");
			if (cursor.moveToFirst() && columnIndex >= 0)
				mediaPath = cursor.getString(columnIndex);
			cursor.close();
			// A literal "null" string is treated the same as a missing path.
			if (mediaPath == null || mediaPath.equals("null")) {
				Toast toast = Toast.makeText(this, res.getString(R.string.get_path_failed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				selectPicFailed();
			}else
			{
				if (requestCode == REQUEST_CODE_ALBUM) {
					selectPicSuccess(mediaPath);
				}
			}
		}else
		{
			File file = new File(selectedMedia.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, res.getString(R.string.get_path_failed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				selectPicFailed();
			}else
			{
				mediaPath = file.getAbsolutePath();
				if (requestCode == REQUEST_CODE_ALBUM){
					selectPicSuccess(mediaPath);
				}
			}
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// The title bar buttons were given this listener in initView.
		if(arg0==btnTitlebarLeft) {
			setResult(RESULT_CANCELED);
			finish();
		} else if(arg0==btnTitlebarRight)
			doSave();
		else if(arg0==btnRotate)
			clipImageLayout.rotate();
	}
	
	private void doSave() {
		// The dialog is dismissed after the synchronous write below, on the UI thread.
		ProgressDialog pd = makeProgressDialog(getString(R.string.save));
		Bitmap bmAvatar = clipImageLayout.clip();
		// E.g. "a.jpg" becomes "KKLOVERa.jpg", while a camera name already starting with the
		// prefix is kept as it is.
		fileName = fileName.startsWith(FRONT_FILENAME) ? fileName : FRONT_FILENAME + fileName;
		File file = new File(PathUtil.getFolderPathOfImage(), fileName);
		// Deleting first makes the new clip replace an earlier save of the same name.
		if(file.exists())
			file.delete();
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			fos = new FileOutputStream(file);
			// compress returns false when encoding fails, which leads to a cancelled result below.
			saved = bmAvatar.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		} finally {
			if(fos!=null) {
				try{fos.close();}
				catch(IOException e) {e.printStackTrace(); saved = false;}
			}
		}
		pd.dismiss();
		if(!saved) {
			selectPicFailed();
			return;
		}
		Intent data = new Intent();
		// The caller gets the absolute path of the saved clip, not the original picked file.
		data.putExtra("text", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

}
