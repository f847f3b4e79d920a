/*
 * Gives title-less, portrait-only activities shared setup. onCreate registers the activity with
 * the application's activity manager and finish unregisters it, while onResume and onPause report
 * page start and end to analytics. Subclasses call initTitlebar after setting their content view
 * so that the title-bar views can be found, then may add side buttons, a loading layout, toasts
 * and progress dialogs. statusHandler handles request results: it shows a retry prompt when the
 * status is 555, and otherwise passes the result to one of three overridable success hooks chosen
 * by the action code.
 */
package com.talrivan.lover.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.common.LoadingDialog;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.widget.LXDialog;
import com.talrivan.lover.widget.refresh.XListView;
import com.talrivan.lover.widget.refresh.XScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 所有具有 无标题栏和私有风格的Activity基类
 * 
 */
public class BaseActivity extends Activity implements IActivity {

	/**
	 * Set in onCreate. finish relies on it to remove this activity from the application's manager.
	 */
	protected KKLoverApplication app;
	protected Resources res;

	/** 标题栏 */
	protected RelativeLayout rlTitlebarLayout;
	/*如果有动画加载 这个为加载的layout*/
	public LinearLayout loadingLayout;
	/*  动画加载时显示的和文字*/
	public TextView loadingText;
	protected TextView tvTitlebarTitle;
	protected Button btnTitlebarLeft;

	protected Button btnTitlebarRight;
	protected ProgressDialog progressDialog;
	protected RelativeLayout btnTitlebarBack;
	protected LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is added, so subclasses may call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		res = getResources();
		app = (KKLoverApplication) getApplication();

		/** 管理上边Activity列表 */
		app.getActivityManager().addActivity(this);
		// Created for every activity. onDestroy calls stopLoading on it.
		dialog = new LoadingDialog(this);
	}

	/**
	 * 初始化标题栏
	 * 
	 * 
	 * @param title
	 *            标题的内容
	 * @param isShowBackButton
	 *            是否显示后退
	 */
	protected void initTitlebar(String title, boolean isShowBackButton) {
		// Every id looked up here must exist in the current content view, or the later setText and
		// setVisibility calls fail. A null title falls back to the app name.
		rlTitlebarLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_titlebar_layout);
		tvTitlebarTitle = (TextView) findViewById(R.id.TextView_titlebar_title);
		btnTitlebarBack = (RelativeLayout) findViewById(R.id.Button_titlebar_back_arrow);

		btnTitlebarLeft = (Button) findViewById(R.id.Button_titlebar_leftBtn);
		btnTitlebarRight = (Button) findViewById(R.id.Button_titlebar_rightBtn);

		tvTitlebarTitle.setText(title == null ? res
				.getString(R.string.app_name) : title);
		btnTitlebarBack.setVisibility(isShowBackButton ? View.VISIBLE
				: View.GONE);

		// The back arrow reports RESULT_CANCELED before closing, so a caller waiting for a result
		// sees a cancel.
		btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消所有动作
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * 初始化标题栏(请先调用这个方法///重要)///////////
	 * 
	 * 
	 * @param title
	 *            标题的内容
	 * @param isShowBackButton
	 *            是否显示后退
	 */
	protected void initTitlebar(String title, boolean isShowBackButton,
			boolean isShowWord) {
		rlTitlebarLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_titlebar_layout);
		tvTitlebarTitle = (TextView) findViewById(R.id.TextView_titlebar_title);
		btnTitlebarBack = (RelativeLayout) findViewById(R.id.Button_titlebar_back_arrow);

		btnTitlebarLeft = (Button) findViewById(R.id.Button_titlebar_leftBtn);
		btnTitlebarRight = (Button) findViewById(R.id.Button_titlebar_rightBtn);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitlebarTitle
				.getLayoutParams();
		// addRule changes the title's existing params object, so the rule is only added when
		// isShowWord is true. setLayoutParams below then applies it to the view.
		if (isShowWord) {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		tvTitlebarTitle.setText(title == null ? res
				.getString(R.string.app_name) : title);
		btnTitlebarBack.setVisibility(isShowBackButton ? View.VISIBLE
				: View.GONE);

		btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消所有动作
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		if (isShowWord) {
			tvTitlebarTitle.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 调用这个方法的时候,要小心哦
	 * 
	 */
	protected void setLoadingLayout(String text) {
		// loadingText and loadingLayout stay null until this runs. statusHandler checks
		// loadingText before using either, so a page without a loading layout gets only the error
		// toast.
		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingText.setText(text);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_ll);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题栏左按钮文字
	 * 
	 */
	protected void setTitlebarLeftButton(String text,
			android.view.View.OnClickListener onClickListener) {

		// A null text becomes an empty label. A null listener keeps whatever listener the button
		// already had.
		btnTitlebarLeft.setText(text == null ? "" : text);
		btnTitlebarLeft.setVisibility(View.VISIBLE);

		if (onClickListener != null)
			btnTitlebarLeft.setOnClickListener(onClickListener);
	}/**
	 * 设置标题栏右按钮文字
	 */
	protected void setTitlebarRightButton(String text,
			android.view.View.OnClickListener onClickListener) {

		btnTitlebarRight.setText(text == null ? "" : text);
		btnTitlebarRight.setVisibility(View.VISIBLE);

		if (onClickListener != null)
			btnTitlebarRight.setOnClickListener(onClickListener);
	}

	/**
	 * A single Toast is reused, so a new message replaces the shown text instead of queueing
	 * another toast. Empty or null messages show nothing.
	 */
	private Toast toast;

	public void makeToast(String msgStr) {
		if (!TextUtils.isEmpty(msgStr)) {
			if (toast == null) {
				toast = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msgStr);
			}
			toast.show();
		}
	}

	/**
	 * The resource id is resolved to its string, which then follows the same empty check and reuse
	 * rule.
	 */
	public void makeToast(int Rid) {
		makeToast(getString(Rid));
	}

	/** 预留绑定监听翻译 */
	public void initUI() {

	}

	/**
	 * Unlike makeToast, this creates a fresh long toast on each call and returns it to the caller.
	 */
	protected Toast makeToastLongDuration(String msgStr) {
		Toast result = Toast.makeText(this, msgStr, Toast.LENGTH_LONG);
		result.show();
		return result;
	}

	protected Toast makeToastLongDuration(int Rid) {
		return this.makeToastLongDuration(getString(Rid));
	}

	/**
	 * Builds and shows a separate dialog on each call. The caller holds the returned dialog; it is
	 * not the progressBar used by showProgress and hideProgress.
	 */
	protected ProgressDialog makeProgressDialog(String msg) {
		ProgressDialog pd = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(msg);
		pd.show();
		return pd;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {

		// The back arrow and closeActivity both end here, so both remove the activity from the
		// manager before the framework closes it.
		app.getActivityManager().removeActivity(this);
		super.finish();

	}

	@Override
	public void onDisConnect() {
		// Reacts to a lost network with a short toast. onConnect does nothing.
		makeToast(R.string.network_isnot_available);
	}

	@Override
	public void onConnect() {

	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public void showProgress() {
		// All showProgress overloads end in showProgress(String, boolean). This form and the
		// single-argument forms pass true, which makes the dialog cancelable.
		showProgress(R.string.loading_msg);

	}

	@Override
	public void showProgress(int resId) {
		showProgress(getString(resId), true);
	}

	@Override
	public void showProgress(int resId, boolean b) {
		showProgress(getString(resId), b);
	}

	@Override
	public void showProgress(String msg) {
		showProgress(msg, true);

	}

	/**
	 * Created on the first showProgress call and reused afterwards. The cancelable flag from that
	 * first call stays in force, because later calls change only the message.
	 */
	private ProgressDialog progressBar;

	@Override
	public void showProgress(String msg, boolean b) {
		if (progressBar == null) {
			progressBar = new ProgressDialog(BaseActivity.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			progressBar.setCancelable(b);
			progressBar.setCanceledOnTouchOutside(b);
		}
		progressBar.setMessage(msg);
		progressBar.show();
	}

	@Override
	public void hideProgress() {
		// hide keeps the dialog for reuse. onDestroy dismisses it and clears the field.
		if (progressBar != null)
			progressBar.hide();

	}

	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.stopLoading();
		}
		if (progressBar != null) {
			progressBar.dismiss();
			progressBar = null;
		}

	}

	@Override
	public void showMyDialog(String msg, final CallBackHandler callBackHandler) {

		// Creates a new dialog on each call. The left button passes 1 to the callback and the
		// right button passes 2.
		LXDialog dialog = new LXDialog(this);
		dialog.setMessage(msg);
		dialog.setLeftButtonText(getString(R.string.report_btn_1));
		dialog.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				callBackHandler.onCallBack(1);

			}
		});

		dialog.setRightButtonText(getString(R.string.report_btn_2));
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				callBackHandler.onCallBack(2);
			}
		});

		dialog.show();

	}

	@Override
	public Context getContext() {

		return this;

	}

	// 规定的finish Activity方法
	public void closeActivity(int code, Intent intent) {
		// The result is set before finish so that the caller receives both the code and the
		// intent.
		setResult(code, intent);
		finish();
	}

	/**
	 * Failure is decided only by result status 555 on the view model. actionStatus is checked only
	 * when the status is not 555, so a failed request never reaches the success hooks.
	 */
	public void statusHandler(BaseViewModel bvm, final int actionStatus) {

		// 555 表示请求失败
		if (bvm.getResultStatus() == 555) {

			// loadingLayout is used right after loadingText is found non-null. This relies on
			// setLoadingLayout setting both fields together.
			if (loadingText != null) {
				loadingText.setText("加载失败，点击屏幕重试");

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
				// Only the init code hides the loading layout. Query and update results leave it
				// as it is.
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

	// 加载
	protected void onLoad(Object instance) {

		// Accepts either refresh widget type; any other object is ignored. Both branches end
		// refresh and load-more and label the last refresh with the current month, day, hour and
		// minute.
		if (instance instanceof XListView) {

			((XListView) instance).stopRefresh();
			((XListView) instance).stopLoadMore();
			((XListView) instance).setRefreshTime(getTime() + " ");

		} else if (instance instanceof XScrollView) {
			((XScrollView) instance).stopRefresh();
			((XScrollView) instance).stopLoadMore();
			((XScrollView) instance).setRefreshTime(getTime() + " ");

		}

	}

	// 获得当前系统时间
	protected String getTime() {
		// A new formatter is built on each call. It uses month-day and 24-hour time in the
		// device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

}
