/*
 * Base for fragments that inflate their layout once in onCreate, from the id returned by
 * setContentView, and return that same view whenever onCreateView runs. onResume and onPause
 * report page start and end to analytics, and onResume reloads the application reference if it is
 * missing. Helpers for the title bar, side buttons, loading layout and toast all work on the
 * inflated layout. statusHandler shows a retry prompt when the status is 555, and otherwise passes
 * the result to one of three overridable success hooks chosen by the action code.
 */
package com.talrivan.lover.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.utils.Debug;
import com.umeng.analytics.MobclickAgent;

/***
 * 全部Fragment 基类
 * 
 ****/
public abstract class BaseFragment extends Fragment {
	/**
	 * Taken from the application singleton in onCreate, and read again in onResume if it is still
	 * null.
	 */
	protected KKLoverApplication app;
	/** Fragment 布局 */
	protected View layout;
	/** 设置Layout ID */
	protected abstract int setContentView();

	/** 标题栏 */
	protected RelativeLayout rlTitlebarLayout;
	protected TextView tvTitlebarTitle;
	protected RelativeLayout btnTitlebarBack;
	protected Button btnTitlebarLeft;
	protected Button btnTitlebarRight;
	/* 如果有动画加载 这个为加载的layout */
	public LinearLayout loadingLayout;
	/* 动画加载时显示的和文字 */
	public TextView loadingText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = KKLoverApplication.getInstannce();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The activity's ViewPager container is passed only to supply layout params; attachToRoot
		// false leaves attaching the view to the fragment system. If the activity has no such
		// container, the parent is null and the layout root's params are not applied.
		layout = inflater.inflate(setContentView(), (ViewGroup) getActivity()
				.findViewById(R.id.ViewPager_MainActivity_container), false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cached layout may still sit in its previous parent when the view is recreated, and a
		// view can have only one parent, so it is detached first. Only this layout is removed
		// from that parent; its other children stay.
		ViewGroup p = (ViewGroup) layout.getParent();
		if (p != null) {
			p.removeView(layout);
		}

		return layout;

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(this.getClass().getName());
		// onCreate already sets app, so this branch runs only if that lookup returned null. It
		// logs and then tries again.
		if (app == null) {
			Debug.Print("BaseFragment", "onResume");
			app = KKLoverApplication.getInstannce();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());

	}

	/**
	 * 所有的标题有相通的地方,初始化标题栏
	 * 
	 */
	protected void initTitlebar(String title, View view) {

		// The given view must contain the title-bar ids. The title gets a fixed left margin from
		// resources and falls back to the app name when null. Unlike the activity version, this
		// method changes neither the back arrow's visibility nor its click handling.
		rlTitlebarLayout = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_titlebar_layout);
		tvTitlebarTitle = (TextView) view
				.findViewById(R.id.TextView_titlebar_title);
		btnTitlebarBack = (RelativeLayout) view
				.findViewById(R.id.Button_titlebar_back_arrow);

		btnTitlebarLeft = (Button) view
				.findViewById(R.id.Button_titlebar_leftBtn);
		btnTitlebarRight = (Button) view
				.findViewById(R.id.Button_titlebar_rightBtn);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitlebarTitle
				.getLayoutParams();
		layoutParams.leftMargin = (int) getResources().getDimension(
				R.dimen.title_text_margin_left);
		tvTitlebarTitle.setLayoutParams(layoutParams);
		tvTitlebarTitle.setText(title == null ? getString(R.string.app_name)
				: title);

	}

	/**
	 * 调用这个方法的时候,要小心哦
	 * 
	 */
	protected void setLoadingLayout(String text) {
		// Searches the cached layout, so it works whether or not onCreateView has run yet.
		loadingText = (TextView) layout.findViewById(R.id.loading_text);
		loadingText.setText(text);
		loadingLayout = (LinearLayout) layout.findViewById(R.id.loading_ll);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/** 结束Loading layout显示 */
	protected void hideLoadingLayout() {
		// Does nothing when setLoadingLayout was never called.
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏左按钮文字
	 * 
	 */
	protected void setTitlebarLeftButton(String text,
			android.view.View.OnClickListener onClickListener) {

		btnTitlebarLeft.setText(text == null ? "" : text);
		btnTitlebarLeft.setVisibility(View.VISIBLE);

		if (onClickListener != null)
			btnTitlebarLeft.setOnClickListener(onClickListener);
	}

	/**
	 * 设置标题栏右按钮文字
	 */
	protected void setTitlebarRightButton(String text,
			android.view.View.OnClickListener onClickListener) {

		btnTitlebarRight.setText(text == null ? "" : text);
		btnTitlebarRight.setVisibility(View.VISIBLE);

		if (onClickListener != null)
			btnTitlebarRight.setOnClickListener(onClickListener);
	}

	private Toast toast;

	protected void makeToast(String msgStr) {
		// isAdded guards the getActivity call, which has no activity to return once the fragment
		// is detached, for example when a result arrives after the page was left.
		if (isAdded() && !TextUtils.isEmpty(msgStr)) {
			if (toast == null) {
				toast = Toast.makeText(getActivity(), msgStr,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(msgStr);
			}

			toast.show();
		}
	}

	// 处理返回后的状态
	public void statusHandler(BaseViewModel bvm, int actionStatus) {

		// 555 表示请求失败
		if (bvm.getResultStatus() == 555) {
			if (loadingText != null) {
				loadingText.setText("加载失败，点击屏幕重试");
				// The retry click calls reInitalRefresh, which does nothing unless a subclass
				// overrides it to reload.
				loadingLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						reInitalRefresh();
					}
				});
			}
			makeToast(bvm.getErrorInfo());
		} else {

			switch (actionStatus) {
			case 121: // 查询
				successQueryRefresh(bvm);
				break;

			case 122: // 初始化
				// Only init results hide the loading layout. Query and update results leave it as
				// it is.
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
				}
				successInitalRefresh(bvm);
				break;
			case 123: // 更新
				successUpdateRefresh(bvm);
				break;

			default:
				break;
			}
		}
	}

	// 重新加载方法
	public void reInitalRefresh() {

	}

	// 查询成功刷新
	public void successQueryRefresh(BaseViewModel bvm) {

	}

	// 初始化成功刷新
	public void successInitalRefresh(BaseViewModel bvm) {
	}

	// 更新成功刷新
	public void successUpdateRefresh(BaseViewModel bvm) {

	}
}
