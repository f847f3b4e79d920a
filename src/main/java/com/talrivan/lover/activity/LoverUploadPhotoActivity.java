/*
 * Lets the user edit the lover photo gallery in a draggable grid and pushes the changes to the
 * server on leaving. onCreate copies the model's photos into listData and adds a trailing plus
 * item that opens the photo picker; picked photos are inserted before it, and tapping a photo
 * opens an organizer whose long-click callback removes that photo. On back, save drops the plus
 * item, renumbers indexes and, if the URLs changed, deletes the original set and then uploads the
 * new one. The model takes the new list at once, before either request answers.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LoverUploadPhotoAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.PhotoManager;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.widget.DragGridView;

import java.util.ArrayList;

public class LoverUploadPhotoActivity extends BaseActivity implements View.OnClickListener{
	
	public final static int REQUEST_CODE_SELECT_PHOTO = 5510;
	
	public ArrayList<GalleryItem> listDataOriginal;
	public ArrayList<GalleryItem> listData;
	LoverInfoModel loverModel;
	
	DragGridView gvPhotos;
	private HttpService httpService;
	private PhotoManager photoManager;
	LoverUploadPhotoAdapter adapter;
	
	/**
	 * Starts at the original photo count, so each added photo gets the next number: with 3
	 * originals the first added gets 3 and the next gets 4, until save renumbers everything.
	 */
	private int lastIndex = 100;
	boolean isLover;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lover_upload_photo);
		initTitlebar(getString(R.string.lover_gallery), true);
		photoManager = new PhotoManager(this);
		btnTitlebarBack.setOnClickListener(this);
		listDataOriginal = new ArrayList<GalleryItem>();
		listData = new ArrayList<GalleryItem>();
		
		isLover = AppDataHelper.getInstance().isLover();
		httpService = AppDataHelper.getInstance().httpService;
		loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
		listDataOriginal = loverModel.getPhotosItems();
		
		lastIndex = listDataOriginal.size();
		
		// Items are cloned rather than shared so edits to listData stay apart from
		// listDataOriginal, which save compares against and sends for deletion.
		for(GalleryItem vo : listDataOriginal) {
			listData.add((GalleryItem) vo.clone());
		}
		
		// The plus item must stay last: onImageClick and save drop the final element as this item,
		// and imageAdd inserts before it.
		GalleryItem lastItem = new GalleryItem();
		lastItem.setPlus(true);
		listData.add(lastItem);
		
		gvPhotos = (DragGridView) findViewById(R.id.DragGridView_LoverUploadPhotoActivity_photos);
		adapter = new LoverUploadPhotoAdapter(this, listData);
		gvPhotos.setAdapter(adapter);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GalleryItem item = (GalleryItem) parent.getItemAtPosition(position);
				if(item.isPlus()) {
					photoManager.choosePhoto();
				} else {
					onImageClick(position);
				}
			}
		});
	}
	
	private void refreshUI() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if(v == btnTitlebarBack) {
			save();
		}
	}
	
	public void onImageClick(int index) {
		Intent intent = new Intent(LoverUploadPhotoActivity.this, LXGalleryOrgnizerActivity.class);
		intent.putExtra("longClickAction", 2);
		intent.putExtra("position", index);
		ArrayList<GalleryItem> dataList = new ArrayList<GalleryItem>();
		for(GalleryItem vo : listData) {
			dataList.add((GalleryItem) vo.clone());
		}
		//remove add button from list
		dataList.remove(dataList.size() - 1);
		// The organizer receives its list and long-click handler through static fields rather than
		// through the intent.
		LXGalleryOrgnizerActivity.imageUrlList = dataList;
		LXGalleryOrgnizerActivity.callback = new LongClickToDelete();
		startActivity(intent);
	}
	
	private class LongClickToDelete implements LXGalleryOrgnizerActivity.LXGalleryOrgnizerCallback {
		public void LongClickedPhoto(GalleryItem galleryItem) {
			for(GalleryItem vo : listData) {
				// Matching needs both index and URL, so two entries with the same URL are told
				// apart; the break ends the loop right after removal, so iteration never continues
				// over the changed list.
				if(vo.getIndex() == galleryItem.getIndex() && vo.getUrl().equals(galleryItem.getUrl())) {
					listData.remove(vo);
					break;
				}
			}
			refreshUI();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			photoManager.getPhotoPath(requestCode, data, new DataCallback() {
				public void callback(Object... data) {
					String url = (String) data[0];
					if(UnclassifiedTools.isEmpty(url)) {
						makeToast("上传失败，请重试");
					} else {
						imageAdd(url);
					}
				}
			});
			// The superclass only sees results whose code is RESULT_OK.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		save();
	}
	
	private void save() {
		// Strips the plus item so only photos are renumbered, compared and uploaded.
		listData.remove(listData.size() - 1);
		resetImageIndex();
		if(!isSame(listDataOriginal, listData)) {
			// The originals are deleted first, and the new list is uploaded only if that succeeds;
			// if the upload then fails, the model is emptied because the originals are already
			// gone.
			httpService.delLoverImage(listDataOriginal, new RequestHandler() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess() {
					httpService.addLoverImage(listData, new RequestHandler() {
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess() {
						}
						@Override
						public void onFailure(int statusCode) {
							loverModel.setPhotosItems(new ArrayList<GalleryItem>());
							makeToast("上传失败，请重试");
						}
					});
				}
				@Override
				public void onFailure(int statusCode) {
					loverModel.setPhotosItems(listDataOriginal);
					makeToast("上传失败，请重试");
				}
			});
			// Set before the requests answer; a failure handler may later replace it.
			loverModel.setPhotosItems(listData);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	private void imageAdd(String url) {
		GalleryItem temp = new GalleryItem();
		temp.setUrl(url);
		temp.setIndex(lastIndex ++);

		// Normally at least the plus item is present, so the new photo lands just before it.
		if (listData.size() > 0) {
			listData.add(listData.size() - 1, temp);
		}
		refreshUI();
	}
	
	private void resetImageIndex(){
		int len = listData.size();
		if (len > 0){
			for (int i = 0; i < len; i ++){
				listData.get(i).setIndex(i);
			}
		}
	}
	
	/**
	 * True only when both lists have the same size and equal URLs at every position; indexes are
	 * ignored, so [a,b] against [b,a] gives false.
	 */
	private boolean isSame(ArrayList<GalleryItem> list1, ArrayList<GalleryItem> list2) {
		boolean same = false;
		if(list1.size() == list2.size()) {
			int len = list1.size();
			for(int i = 0; i < len; i++) {
				GalleryItem vo1 = list1.get(i);
				GalleryItem vo2 = list2.get(i);
				if(!vo1.getUrl().equals(vo2.getUrl())) {
					return same;
				} 
			}
			same = true;
		}
		return same;
	}
}
