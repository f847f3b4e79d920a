/*
 * Application subclass that sets up the shared data helper, the managers, the chat SDK, the image
 * loader and Umeng analytics when the process starts, then acts as a hub the rest of the app
 * reaches through the static instance. Its UI helpers send toasts, connection changes and dialogs
 * to whichever activity LXActivityManager reports as current, and that activity has to implement
 * IActivity. Logout goes through the chat SDK and, once it succeeds, returns to the start screen.
 * refreshTimer turns a handler-driven timer on or off from the chat list's statuses, and the timer
 * stops itself after ten ticks.
 */
package com.talrivan.lover;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.easemob.EMCallBack;
import com.talrivan.lover.activity.AppStartActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.base.IActivity;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.manager.AppSettingManager;
import com.talrivan.lover.manager.ChatListManager;
import com.talrivan.lover.manager.LXActivityManager;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.manager.UserManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.ViewCache;
import com.talrivan.lover.utils.cacheddata.CachedDataUtil;
import com.talrivan.lover.utils.chat.CommonImageCache;
import com.talrivan.lover.utils.chat.LXChat;
import com.talrivan.lover.utils.chat.classes.LXChatDB;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.widget.LXDialog;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class KKLoverApplication extends Application {

    public static final String FNAME = "CoreLib";
    /**
     * Evaluated once when the class loads: a CoreLib folder on external storage, which
     * initImageloader uses as the disk cache root.
     */
    public static final File CACHE_ROOT_DIR = new File(Environment.getExternalStorageDirectory(), FNAME);
    public UserManager userManager;
    public OrderManager orderManager;
    public ChatListManager chatManager;
    public AppSettingManager appSettingManager;
    public CachedDataUtil cachedDataUtil;
    private LXChatDB lxChatDB;
    public MainActivity mainActivity;
    private LXDialog dialog;
    /**
     * True while a timer run is pending on wanderHandler. setTimerOn and setTimeOff are the only
     * places that flip it.
     */
    private boolean isTimerOn;

    /**
     * Timer period in milliseconds: 6 * 1000 = 6000, so one tick every six seconds.
     */
    private int interval = 6 * 1000;
    /**
     * Tick counter for the timer, reset to 1 whenever setTimerOn starts it.
     */
    private int minutes = 1;

    /**
     * Built without a looper argument while the application is being constructed, so it uses that
     * thread's looper and the timer runs there.
     */
    private Handler wanderHandler = new Handler();
    /**
     * Each run re-posts itself first and then checks the count. Starting from 1, the tenth run
     * sees 10 and calls setTimeOff, which removes the repeat that was just posted. The timer
     * therefore stops about 10 × 6000 ms = 60 seconds after it starts.
     */
    Runnable timer = new Runnable() {
        @Override
        public void run() {
            wanderHandler.postDelayed(this, interval);
            if (minutes % 10 == 0) {
                setTimeOff();
            }
            minutes++;
        }
    };

    /**
     * Assigned in onCreate; getInstannce returns null before that.
     */
    public static KKLoverApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // initManagers has to come before initLXChat, which reads appSettingManager for the chat
        // SDK's notification settings.
        initManagers();
        cachedDataUtil = new CachedDataUtil(this);
        initLXChat(this);
        initImageloader();

        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

    }

    //更新配置导致的重启
    public void refresh() {
        // Runs the same setup steps as onCreate, minus the Umeng calls, and builds a new set of
        // managers and a new CachedDataUtil.
        initManagers();
        cachedDataUtil = new CachedDataUtil(this);
        initLXChat(this);
        initImageloader();
    }

    public static KKLoverApplication getInstannce() {
        return instance;
    }

    /**
     * 初始化控制模块管理器
     */
    private void initManagers() {

        // Initializes the shared data helper with this application as its context before the other
        // managers are built.
        AppDataHelper.getInstance().onInit(this);
        lxChatDB = new LXChatDB(this);
        appSettingManager = new AppSettingManager(this);
        // Loaded right after construction so its settings exist before initLXChat passes them to
        // the chat SDK.
        appSettingManager.load();
        userManager = new UserManager(this);
        orderManager = new OrderManager(this);
        chatManager = new ChatListManager(this);
        LXSystemDb.getInstance().onInit(this);
    }

    /**
     * 初始化LXChat SDK
     */
    public synchronized boolean initLXChat(Context context) {
        boolean flag = false;
        int pid = android.os.Process.myPid();
        String processAppName = getAppPackageName(pid);


        if (processAppName == null || !processAppName.equalsIgnoreCase("com.talrivan.lover")) {
            flag = false;
        } else {
            LXChat.getInstance().init(context);
            LXChat.getInstance().setNotificationSetting(appSettingManager.getInstance());
            flag = true;
        }
        return flag;
    }


    /**
     * Scans the running processes for the given pid and returns that process's name.
     * getApplicationInfo throws when the process name is not an installed package name, as with a
     * package:suffix secondary process. The catch swallows that and the loop moves on, but no
     * other entry shares the pid, so null is returned.
     */
    private String getAppPackageName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {

                    CharSequence c = pm
                            .getApplicationLabel(pm
                                    .getApplicationInfo(
                                            info.processName,
                                            PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // 查询失败时继续查找下一个进程
            }
        }
        return processName;
    }

    private void initImageloader() {
        // Default display options leave images out of the memory cache but write them to disk,
        // decode at RGB_565 (2 bytes per pixel instead of ARGB_8888's 4) and fade them in over 500
        // ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500)).build();

        // Loader threads run at NORM_PRIORITY - 2 = 3. The disk cache under CACHE_ROOT_DIR is
        // capped at 100 * 1024 * 1024 = 104857600 bytes with MD5 file names, and LIFO ordering
        // starts the most recently queued image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2).defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(5).discCache(new TotalSizeLimitedDiscCache(CACHE_ROOT_DIR, 100 * 1024 * 1024)) // 100Mb
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package.
     */
    public int getVersionCode() {
        int versionCode;
        try {
            PackageManager pkm = getPackageManager();
            PackageInfo pi = pkm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    public LXActivityManager getActivityManager() {
        return LXActivityManager.getActivityManager();
    }

    public Activity getCurrentActivity() {
        return getActivityManager().currentActivity();
    }

    //TOAST
    public void showToast(String msg) {
        // The current activity is cast to IActivity, so a tracked activity that does not implement
        // it throws ClassCastException. When there is no current activity the message is dropped.
        if (getCurrentActivity() != null) {
            IActivity activity = (IActivity) getCurrentActivity();
            activity.makeToast(msg);
        }
    }

    //断网
    public void onDisConnect() {
        // Same guard and cast as showToast; with no current activity the event is dropped.
        if (getCurrentActivity() != null) {
            IActivity activity = (IActivity) getCurrentActivity();
            activity.onDisConnect();
        }
    }

    //连接上
    protected void onConnect() {
        if (getCurrentActivity() != null) {
            IActivity activity = (IActivity) getCurrentActivity();
            activity.onConnect();
        }
    }

    /**
     * 退出
     *
     *             EMCallBack 回调接口
     */
    public void logout(final EMCallBack emCallBack) {
        LXChat.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                restart();
                if (emCallBack != null) {
                    emCallBack.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (emCallBack != null) {
                    emCallBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {
                if (emCallBack != null) {
                    emCallBack.onProgress(i, s);
                }
            }
        });
    }

    /**
     * Logs the user manager out, resets AppDataHelper's session keys and managers, empties the two
     * in-memory caches and removes the Umeng update listener.
     */
    public void clearData() {
        userManager.logout();
        AppDataHelper.getInstance().clear();
        CommonImageCache.getInstance().clear();
        ViewCache.getInstance().clear();
        UmengUpdateAgent.setUpdateListener(null);
    }

    /**
     * 退出到登录界面
     */
    private void restart() {
        // MainActivity is finished explicitly before the start screen is launched on top.
        getInstannce().getActivityManager().finishActivity(MainActivity.class);
        Intent intent = new Intent(this, AppStartActivity.class);
        // NEW_TASK is needed because startActivity is called on the application context, not on an
        // activity. The two flags are separate bits, so adding them gives the same value as OR-ing
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The dialog is kept in the field so that disMissDialog can close it later. The left button
     * reports 1 to the handler and the right button reports 2. Both listeners call the handler
     * without a null check, so it must not be null. Nothing is shown when there is no current
     * activity.
     */
    public void showReportDialog(String s, final CallBackHandler callBackHandler) {
        if (getCurrentActivity() != null) {
            IActivity activity = (IActivity) getCurrentActivity();
            dialog = new LXDialog(activity.getContext());
            dialog.setMessage(s);
            dialog.setLeftButtonText("马上更正");
            dialog.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBackHandler.onCallBack(1);
                }
            });
            dialog.setRightButtonText("申诉");
            dialog.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBackHandler.onCallBack(2);
                }
            });
            dialog.show();
        }
    }

    public void showDialog(String s, final CallBackHandler callBackHandler) {
        if (getCurrentActivity() != null) {
            IActivity activity = (IActivity) getCurrentActivity();
            // A local rather than the field, so disMissDialog cannot close it. The single button
            // uses the left listener, which reports 1 only when a handler was given.
            LXDialog dialog = new LXDialog(activity.getContext());
            dialog.setMessage(s);
            dialog.setSingleButton();
            dialog.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callBackHandler != null)
                        callBackHandler.onCallBack(1);
                }
            });
            dialog.show();
        }
    }

    public void showDialog(String s) {
        showDialog(s, null);
    }

    private void setTimerOn() {
        // The guard stops a second call from posting another copy of the runnable while one is
        // already pending.
        if (!isTimerOn) {
            minutes = 1;
            Debug.Print(this, "devuser  Timer is On.");
            wanderHandler.postDelayed(timer, interval);
            isTimerOn = true;
        }
    }

    public void setTimeOff() {
        // removeCallbacks drops the pending repeat; calling this when the timer is already off
        // does nothing.
        if (isTimerOn) {
            Debug.Print(this, "devuser  Timer is Off.");
            wanderHandler.removeCallbacks(timer);
            isTimerOn = false;
        }
    }

    /**
     * Stops the timer as soon as any item's status, parsed as an int, passes Constant.isInService,
     * and starts it only when the loop reaches the last item without finding one. An empty list
     * starts the timer and a null list changes nothing. For example, with items a, b, c where only
     * b is in service, b stops the timer and breaks before c is checked. A null status is skipped,
     * and a non-numeric one makes parseInt throw NumberFormatException.
     */
    public void refreshTimer() {
        List<ChatListItem> chatList = chatManager.getInstance();
        if (chatList != null) {
            if (!chatList.isEmpty()) {
                for (ChatListItem ci : chatList) {
                    if (ci.getStatus() != null) {
                        if (Constant.isInService(Integer.parseInt(ci.getStatus()))) {
                            setTimeOff();
                            break;
                        }
                    }
                    // Only reached when this item was not in service, so getting here on the last
                    // element means no item was.
                    if (ci == chatList.get(chatList.size() - 1)) {
                        setTimerOn();
                    }
                }
            } else {
                setTimerOn();
            }
        }
    }

    /**
     * Only builds a RequestItem for the wanderlove interface; nothing is sent here.
     */
    public RequestItem wanderlove(){
        LXRequest request = new LXRequest();
        request.setInterface("wanderlove");
        RequestItem ri = new RequestItem(request);
        return ri;
    }

    public void disMissDialog(){
        // Reaches only the dialog kept by showReportDialog, and only once one has been created.
        if (dialog != null){
            dialog.dismiss();
        }
    }


}
