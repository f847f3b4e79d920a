/*
 * Shows a full-screen, swipeable gallery of chat images with a row of page dots beneath it. Before
 * starting it, callers must fill the static imageMessageList and pass a "position" extra that
 * matches one of the map keys. onCreate finds which list index holds that key, builds one dot per
 * entry, and opens the pager on that index. SamplePagerAdapter creates a PhotoView for each page
 * that loads the message's local file, closes the activity on tap and offers a save dialog on long
 * press, while GuidePageChangeListener moves the focused dot as pages change.
 */
package com.talrivan.lover.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.photoview.PhotoView;
import com.talrivan.lover.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewBigImageActivity extends Activity  {

    /**
     * Scratch reference reused while the dots are built; after onCreate it points at the last dot
     * created.
     */
    private ImageView imageView;
    private ViewPager mViewPager;
    private ViewGroup main;
    private ViewGroup group;
    /**
     * Key read from the "position" extra; -1 when the extra is absent.
     */
    private int position=-1;
    private int size=0;
    /**
     * Shared input the caller sets before launch; each entry maps a key to one image message, and
     * list order is the pager's page order.
     */
    public static List<Map<Integer, LXMessage>> imageMessageList;
    /**
     * Page index whose map contains the requested key; stays -1 if no key matches, in which case
     * no dot starts focused.
     */
    private int mPosition=-1;

    /**
     * One indicator dot per list entry, indexed the same way as the pager pages.
     */
    private ImageView[] imageViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the viewer to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Inflated by hand so the dot container and pager can be filled before setContentView.
        main = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_view_big_image, null);
        group = (ViewGroup)main.findViewById(R.id.viewGroup);
        mViewPager = (ViewPager) main.findViewById(R.id.guidePages);
        position=getIntent().getIntExtra("position",-1);
        // Read once, so the dot count is fixed here even though getCount re-reads the list size on
        // each call.
        size=imageMessageList.size();

        // Linear search over every key of every map: for entries {3:a}, {7:b}, {9:c} and extra 7,
        // mPosition becomes 1. If a key appears in more than one map, the later index wins.
        for(int i=0;i<imageMessageList.size();i++){
            Map<Integer, LXMessage> image=imageMessageList.get(i);
            Set<Integer> set =image.keySet();
            Iterator<Integer> iter = set.iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                if(key==position){
                    mPosition=i;
                }
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Screen density feeds the dp-to-pixel conversions for dot size and spacing.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        //设置底部小点
        imageViews = new ImageView[size];//创建底部指示器(小圆点)
        for (int i = 0; i < size; i++) {
            /** 设置小圆点左右的间距 */
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only a left margin, so each dot is spaced from its left neighbour.
            margin.setMargins(DisplayUtil.dip2px(5, density), 0, 0, 0);
            // These width and height are the ones that take effect, because addView with these
            // params replaces the 5dp params set on the view below.
            margin.width = DisplayUtil.dip2px(6, density);
            margin.height = DisplayUtil.dip2px(6, density);

            //创建一个ImageView, 并设置宽高. 将该对象放入到数组中
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(5, density), DisplayUtil.dip2px(5, density)));
            imageViews[i] = imageView;

            //初始值, 当前图片对应的点选中
            if (i == mPosition) {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            //将数组中的ImageView加入到ViewGroup
            group.addView(imageViews[i], margin);
        }
        setContentView(main);
        mViewPager.setAdapter(new SamplePagerAdapter());
        // Opens on the page holding the requested key; must follow setAdapter so the pager knows
        // the page count.
        mViewPager.setCurrentItem(mPosition);
        // Opaque black behind the photos.
        mViewPager.setBackgroundColor(Color.parseColor("#ff000000"));
        // Attached after setCurrentItem, so the initial dot state comes from the loop above rather
        // than from onPageSelected.
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session opened in onResume, using the same class-name page key.
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    /**
     * 弹出保存到手机Dialog
     */
    private void showSaveDialog(final String imagUrl) {
        // Builds an action sheet with a single save item; choosing it hands the image path to
        // LXImageLoader.gallerySaveLocalPhoto and reports start, success and failure as long
        // toasts.
        ActionSheetDialog dialogSavePhoto = new ActionSheetDialog(this).builder().addSheetItem(ViewBigImageActivity.this.getString(R.string.save_to_phone),
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        LXImageLoader.gallerySaveLocalPhoto(imagUrl, ViewBigImageActivity.this, new ViewCallBack() {
                            @Override
                            public void onConnectionStart() {
                                makeToastLongDuration(ViewBigImageActivity.this.getString(R.string.doing)+ViewBigImageActivity.this.getString(R.string.save));
                            }

                            // The no-argument success callback shows nothing; the success toast
                            // comes from the path variant below.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onSuccess(String filePath) {
                                makeToastLongDuration(ViewBigImageActivity.this.getString(R.string.save)+ViewBigImageActivity.this.getString(R.string.success));
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                makeToastLongDuration(ViewBigImageActivity.this.getString(R.string.save)+ViewBigImageActivity.this.getString(R.string.failed));
                            }
                        });
                    }
                });
        dialogSavePhoto.show();
    }

    /**
     * Shows a long toast and returns it so a caller could cancel it; callers in this class discard
     * the result.
     */
    protected Toast makeToastLongDuration(String msgStr) {
        Toast result = Toast.makeText(ViewBigImageActivity.this, msgStr, Toast.LENGTH_LONG);
        result.show();
        return result;
    }

    /**
     * Builds one PhotoView for each list entry on demand and removes it again when the pager drops
     * the page.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored instead of being passed to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        public SamplePagerAdapter(){

        }

        @Override
        public int getCount() {
            // Re-reads the static list, so the page count follows the list as it is at call time.
            return imageMessageList.size();
        }

        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            // Added to the container before loading starts, so the pager holds the view while the
            // image loads.
            final PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                    // A single tap anywhere on the photo closes the whole viewer.
                    finish();
                }});

            Map<Integer, LXMessage> image=imageMessageList.get(position);
            Set<Integer> set =image.keySet();
            LXMessage data=null;
            Iterator<Integer> iter = set.iterator();
            // Each map is expected to carry one message; if it carries several, the value for the
            // last key the iterator returns is shown.
            while (iter.hasNext()) {
                int key = iter.next();
                data=image.get(key);
            }
            ImageLoader.getInstance().displayImage("file://" + data.getFilePath(), photoView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Effectively final copy so the anonymous long-click listener can capture the message.
            final LXMessage finalData = data;
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSaveDialog(finalData.getFilePath());
                    // Returning false leaves the long press unconsumed, so it can still reach
                    // other handlers.
                    return false;
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }

    /**
     * Keeps the dot row in step with the selected page.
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

            // Example: with three dots and pos 2, dot 2 is set focused and dots 0 and 1 unfocused.
            // pos stays in range while the list size matches the dot count built in onCreate.
            for (int i = 0; i < imageViews.length; i++) {
                //选中的page改变状态图标
                imageViews[pos].setBackgroundResource(R.drawable.page_indicator_focused);
                //不是选中的page复原
                if (pos != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }
}
