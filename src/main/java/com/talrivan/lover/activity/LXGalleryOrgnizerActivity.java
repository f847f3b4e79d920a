/*
 * Shows the GalleryItem list in the static imageUrlList as a swipeable full-screen pager with a
 * PointView page indicator. The list and the optional static callback must be set before launch,
 * because onCreate reads the list size at once. The "position" and "longClickAction" extras choose
 * the first page and what a long press does. Each page loads its image through LXImageLoader, and
 * a tap closes the activity. A long press opens either a save sheet, which saves the photo through
 * LXImageLoader with progress toasts, or a delete sheet, which passes the item to the callback and
 * closes.
 */
package com.talrivan.lover.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.PointView;
import com.talrivan.lover.widget.photoview.LXPhotoViewPager;
import com.talrivan.lover.widget.photoview.PhotoView;
import com.talrivan.lover.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class LXGalleryOrgnizerActivity extends BaseActivity {
	private LXPhotoViewPager mViewPager;
	/**
	 * Static, so it is shared with whoever fills it and outlives this activity; the pager reads it
	 * directly for its count and for each page.
	 */
	public static ArrayList<GalleryItem> imageUrlList;
	/**
	 * LONG_CLICK_TO_SAVE or LONG_CLICK_TO_DELETE; any other value makes a long press do nothing.
	 */
	int longClickAction = LONG_CLICK_TO_SAVE;
	PointView pvPoints;
	SamplePagerAdapter samplePagerAdapter;

	private int size = 0;
	private int currentPosition = 0;
	public static final int LONG_CLICK_TO_SAVE = 1;
	public static final int LONG_CLICK_TO_DELETE = 2;

	public static interface LXGalleryOrgnizerCallback {
		void LongClickedPhoto(GalleryItem galleryItem);
	}

	/**
	 * Receives the item chosen in the delete sheet; a null callback means the delete sheet only
	 * closes the activity.
	 */
	public static LXGalleryOrgnizerCallback callback;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lx_gallery);

		mViewPager = (LXPhotoViewPager) findViewById(R.id.guidePages);
		pvPoints = (PointView) findViewById(R.id.PointView_LXGalleryOrgnizerActivity_point);

		currentPosition = getIntent().getIntExtra("position", 0);
		longClickAction = getIntent().getIntExtra("longClickAction",
				LONG_CLICK_TO_SAVE);

		size = imageUrlList.size();
		if (size == 1) {

		}

		pvPoints.setTotalSize(size);

		samplePagerAdapter = new SamplePagerAdapter();
		// The adapter is set before setCurrentItem so that the starting position falls within a
		// page count the pager knows.
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setBackgroundColor(Color.BLACK);
		mViewPager.setCurrentItem(currentPosition);
		// The indicator is set here because the page listener is attached only afterwards and does
		// not see the initial selection.
		pvPoints.setCurrentPosition(currentPosition);

		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only page selection matters; it moves the indicator dot to the new page.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			pvPoints.setCurrentPosition(pos);
		}

	}

	class SamplePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public SamplePagerAdapter() {
			inflater = LayoutInflater.from(LXGalleryOrgnizerActivity.this);
		}

		@Override
		public int getCount() {
			// Read live from the static list, so the page count follows that list.
			return imageUrlList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated fresh and added to the container; destroyItem removes it again
			// when the pager discards it.
			View imageLayout = inflater.inflate(
					R.layout.item_gallery_orgnizer, null);

			final PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.ImageView_ItemGalleryOrgnizer_photo);

			// A tap on the photo closes the gallery, as does a plain click through OnPhotoClick.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});

			GalleryItem galleryItem = imageUrlList.get(position);
			final String url = galleryItem.getUrl();
			LXImageLoader.displayImage(url, imageView);
			// The long-press handler keeps the item of this page, so the dialog acts on the photo
			// that was pressed.
			imageView.setOnLongClickListener(new OnPhotoLongClick(galleryItem));
			imageView.setOnClickListener(new OnPhotoClick(galleryItem));

			container.addView(imageLayout);

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself as the key, so a page matches
			// only its own view.
			return view == object;
		}

	}

	private void showSaveDialog(final GalleryItem galleryItem) {
		ActionSheetDialog dialogSavePhoto = new ActionSheetDialog(this)
				.builder()
				.addSheetItem(getString(R.string.save_to_phone),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								String url = galleryItem.getUrl();
								// Saving runs through LXImageLoader; the ViewCallBack shows a
								// toast when the save starts, when it succeeds with a file path
								// and when it fails.
								LXImageLoader.gallerySavePhoto(url,
										LXGalleryOrgnizerActivity.this,
										new ViewCallBack() {

											@Override
											public void onConnectionStart() {
												makeToastLongDuration(getString(R.string.doing)
														+ getString(R.string.save));

											}

											@Override
											public void onSuccess(
													String filePath) {
												makeToastLongDuration(getString(R.string.save)
														+ getString(R.string.success));

											}

											@Override
											public void onSuccess() {

											}

											@Override
											public void onFailure(String errorMsg) {
												makeToastLongDuration(getString(R.string.save)
														+ getString(R.string.failed));

											}
										});
							}
						});
		dialogSavePhoto.show();
	}

	private void showDeleteDialog(final GalleryItem galleryItem) {

		ActionSheetDialog deletePhoto = new ActionSheetDialog(this).builder()
				.addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {

								// Deleting is left to the caller: the item goes to the static
								// callback, and the gallery then closes whether or not a callback
								// was set.
								if (callback != null) {
									callback.LongClickedPhoto(galleryItem);
								}

								finish();
							}
						});
		deletePhoto.show();
	}

	private class OnPhotoLongClick implements View.OnLongClickListener {

		GalleryItem galleryItem;

		public OnPhotoLongClick(GalleryItem galleryItem) {
			this.galleryItem = galleryItem;
		}

		@Override
		public boolean onLongClick(View arg0) {
			if (longClickAction == LONG_CLICK_TO_SAVE) {
				showSaveDialog(galleryItem);
			} else if (longClickAction == LONG_CLICK_TO_DELETE) {
				showDeleteDialog(galleryItem);
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	private class OnPhotoClick implements View.OnClickListener {

		public OnPhotoClick(final GalleryItem galleryItem) {

		}

		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
