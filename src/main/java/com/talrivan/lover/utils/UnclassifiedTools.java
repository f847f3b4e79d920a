package com.talrivan.lover.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatDB;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.NewOrderNotificationActivity;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.manager.GuestHomePageManager;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.GuestHomePageModel;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 杂项工具。
 * Money is held in fen and shown in yuan (1 Lets币 = 1 yuan): whole yuan without decimals,
 * otherwise with the decimals needed, e.g. 1200 fen is "12" and 1250 fen is "12.5". "WithoutY"
 * forms leave out the "￥" sign.
 */
public class UnclassifiedTools {

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next constellation starts. */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /********************************* 金额 *********************************/

    private static String yuanText(int fen) {
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** 1250 fen gives "￥12.5". */
    public static String changeToLets(int fen) {
        return "\uffe5" + yuanText(fen);
    }

    /** 1250 fen gives "12.5". */
    public static String changeToLetsWithoutY(int fen) {
        return yuanText(fen);
    }

    /** 1200 fen gives "12", so an integer-only price field can take it back. */
    public static String fenToYuanWithoutY(int fen) {
        return yuanText(fen);
    }

    /** 1250 fen gives "12.5元". */
    public static String fromFenToYuan(int fen) {
        return yuanText(fen) + "元";
    }

    /** Thousands of yuan, one decimal cut off: 1500 gives "￥1.5K", 1000 gives "￥1K". */
    public static String fromYuanToK(int yuan) {
        return "\uffe5" + new BigDecimal(yuan).movePointLeft(3).setScale(1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + "K";
    }

    /**
     * The charge items as "15分钟/￥1 1小时/￥4".
     */
    public static String priceItemsToString(ArrayList<ChargeItem> items) {
        StringBuilder sb = new StringBuilder();
        for (ChargeItem item : items) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(getUnitAndDate(KKLoverApplication.getInstannce(), item.getTimeUnitCount(), item.getTimeUnit()))
                    .append("/").append(changeToLets(item.getPrice()));
        }
        return sb.toString();
    }

    /********************************* 时间单位 *********************************/

    /**
     * The unit text of a time unit code: "M" month, "w" week, "d" day, "h" hour, "m" minute (case
     * matters); an unknown or null code gives "".
     */
    public static String getTimeUnit(Context context, String unit) {
        if ("M".equals(unit)) {
            return context.getString(R.string.unit_M);
        } else if ("w".equals(unit)) {
            return context.getString(R.string.unit_w);
        } else if ("d".equals(unit)) {
            return context.getString(R.string.unit_d);
        } else if ("h".equals(unit)) {
            return context.getString(R.string.unit_h);
        } else if ("m".equals(unit)) {
            return context.getString(R.string.unit_m);
        }
        return "";
    }

    /** The amount followed by the unit text, e.g. 15 and "m" give "15分钟". */
    public static String getUnitAndDate(Context context, String amount, String unit) {
        return (amount == null ? "" : amount) + getTimeUnit(context, unit);
    }

    public static String getUnitAndDate(Context context, int amount, String unit) {
        return amount + getTimeUnit(context, unit);
    }

    /** Two digits at least: 5 gives "05". */
    public static String getTimeByInt(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /********************************* 用户资料 *********************************/

    /**
     * Whole years since the birthday "yyyy-M-d" followed by "岁", e.g. "25岁"; "" if it does not
     * parse.
     */
    public static String getAgeByBirthday(String birthday) {
        String age = getAgeByBirthdayWithOut(birthday);
        return age.equals("") ? "" : age + "岁";
    }

    /** The age alone, e.g. "25". */
    public static String getAgeByBirthdayWithOut(String birthday) {
        int[] date = DateTimeUtil.parseBirthday(birthday);
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - date[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < date[1] || (month == date[1] && now.get(Calendar.DAY_OF_MONTH) < date[2])) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    /** The constellation of the birthday "yyyy-M-d", e.g. "1995-3-2" gives "双鱼座"; "" if it does not parse. */
    public static String date2Constellation(String birthday) {
        int[] date = DateTimeUtil.parseBirthday(birthday);
        if (date == null) {
            return "";
        }
        int month = date[1];
        return date[2] < CONSTELLATION_START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    /** The birthday as "yyyy-MM-dd": "1995-3-2" gives "1995-03-02"; "" if it does not parse. */
    public static String initDateTime(String birthday) {
        int[] date = DateTimeUtil.parseBirthday(birthday);
        if (date == null) {
            return "";
        }
        return String.format(Locale.US, "%04d-%02d-%02d", date[0], date[1], date[2]);
    }

    /** Constant.GENDER_MALE gives the male text, GENDER_FEMALE the female text, others "". */
    public static String getSexByInt(Context context, int gender) {
        if (gender == Constant.GENDER_MALE) {
            return context.getString(R.string.male);
        } else if (gender == Constant.GENDER_FEMALE) {
            return context.getString(R.string.female);
        }
        return "";
    }

    /** The label of the gender filter: 0 boys only, 1 girls only, anything else all. */
    public static String getFilterText(int genderSelect) {
        if (genderSelect == 0) {
            return "筛选(男生)";
        } else if (genderSelect == 1) {
            return "筛选(女生)";
        }
        return "筛选(全部)";
    }

    /** The first system message a new user gets. */
    public static String getNewUserWord(String nickname) {
        return "亲爱的" + nickname + "，欢迎来到" + Constant.TAG + "！";
    }

    /** At most the first Constant.LIMIT_COUNT_NICKNAME (7) characters. */
    public static String subStringTo7(String text) {
        return text.length() > Constant.LIMIT_COUNT_NICKNAME ? text.substring(0, Constant.LIMIT_COUNT_NICKNAME) : text;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1. Otherwise a toast says so and false is
     * returned.
     */
    public static boolean checkValidPhoneNumber(String phone, Context context) {
        if (phone != null && phone.matches("1\\d{10}")) {
            return true;
        }
        Toast.makeText(context, context.getString(R.string.wrong_phone_number), Toast.LENGTH_SHORT).show();
        return false;
    }

    /********************************* 文本、文件 *********************************/

    /** null, "" and blanks only are empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(EditText editText) {
        return isEmpty(editText.getText().toString());
    }

    public static String inputStream2String(InputStream in) throws IOException {
        return InputStreamUtil.InputStreamTOString(in, Constant.charset);
    }

    /**
     * Copies the file, creating the target's folder. A failed copy is logged and leaves a partial
     * or no target.
     */
    public static void fileCopy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            to.getParentFile().mkdirs();
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Debug.Print(UnclassifiedTools.class, "fileCopy " + from + " -> " + to + " failed: " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Bytes in MB with two decimals: 1572864 gives "1.50". */
    public static String parseFileSizeToMB(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }

    /********************************* 聊天 *********************************/

    /**
     * Width of a voice bubble in px: 60dp plus 3dp a second, at most 200dp.
     */
    public static int calculateWidth(int seconds, Context context) {
        return DisplayUtil.dip2px(Math.min(60 + seconds * 3, 200), context.getResources().getDisplayMetrics().density);
    }

    /** The frames of the recording animation, quiet to loud. */
    public static Drawable[] getMicAniImages() {
        Resources res = KKLoverApplication.getInstannce().getResources();
        int[] ids = {R.drawable.record_animate_01, R.drawable.record_animate_02, R.drawable.record_animate_03,
                R.drawable.record_animate_04, R.drawable.record_animate_05, R.drawable.record_animate_06,
                R.drawable.record_animate_07, R.drawable.record_animate_08, R.drawable.record_animate_09,
                R.drawable.record_animate_10, R.drawable.record_animate_11, R.drawable.record_animate_12,
                R.drawable.record_animate_13, R.drawable.record_animate_14};
        Drawable[] images = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            images[i] = res.getDrawable(ids[i]);
        }
        return images;
    }

    /**
     * One line for a message in lists and notifications: the text of a text message, else its kind
     * in brackets, e.g. "[图片]". No message gives "".
     */
    public static String getMessageDigest(LXMessage message, Context context) {
        if (message == null) {
            return "";
        }
        switch (message.getType()) {
            case 10:
                return message.getMessageText() == null ? "" : message.getMessageText();
            case 20:
                return "[语音]";
            case 30:
                return "[图片]";
            case 40:
                return "[视频]";
            case 100:
                return "[系统消息]";
            case 520:
                return "[礼物]";
            case 530:
                return "[评价]";
            default:
                return message.getMessageText() == null ? "" : message.getMessageText();
        }
    }

    /**
     * Removes the message from the chat SDK's store once the app keeps its own copy.
     */
    public static void deleteMessage(EMMessage message, Context context) {
        if (message != null) {
            EMChatDB.getInstance().deleteMessage(message.getMsgId());
        }
    }

    /**
     * Downloads a received voice message to voice folder + file name (the last segment of the URL
     * when the message has no file name yet, which is then set).
     */
    public static void downloadVoice(LXMessage message, final LXChatCallBack callBack) {
        callBack.onBegin();
        String url = message.getFileUrl();
        if (message.getFileName() == null) {
            message.setFileName(url.substring(url.lastIndexOf("/") + 1));
        }
        String path = PathUtil.getFolderPathOfVoice() + new File(message.getFileName()).getName();
        download(url, path, true, callBack, new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    /**
     * Downloads url to path, passing the progress and a failure on to callBack; done runs once the
     * file is there.
     */
    static void download(String url, String path, boolean autoResume, final LXChatCallBack callBack,
                         final Runnable done) {
        new HttpUtils().download(url, path, autoResume, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total > 0) {
                    callBack.onProgress((int) (current * 100 / total), "");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                done.run();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                new File(path).delete();
                callBack.onError(LXChatCallBack.ERROR_EXCEPTION_UNABLE_CONNECT_TO_SERVER, msg);
            }
        });
    }

    /**
     * Downloads a voice introduction to voice folder + MD5(url) + ".amr", where the profile screen
     * plays it from.
     */
    public static void downloadVoiceDescription(String url, final ViewCallBack callBack) {
        callBack.onConnectionStart();
        String path = PathUtil.getFolderPathOfVoice() + MD5.getMD5(url) + ".amr";
        new HttpUtils().download(url, path, true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                callBack.onSuccess();
                callBack.onConnectionFinish();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                new File(path).delete();
                callBack.onFailure(msg);
                callBack.onConnectionFinish();
            }
        });
    }

    /**
     * For a system notice about an order: when the new-order alert setting is on and the order is a
     * paid one (not a trial) that this user, as the lover, has yet to start, the order and the
     * buyer's card are fetched and NewOrderNotificationActivity shows them.
     */
    public static void newOrderNotification(EMMessage message, final Context context) {
        final KKLoverApplication app = KKLoverApplication.getInstannce();
        final String orderid = message.getStringAttribute("orderid", "");
        // Notices without a real order ("0" when absent, "-1" system, "-2" quick match) are skipped.
        if (!app.appSettingManager.getInstance().isShowNewOrderNoti() || !orderid.matches("[1-9]\\d*")) {
            return;
        }
        app.chatManager.updateItem(orderid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                final ChatListItem item = app.chatManager.get(orderid);
                if (item == null || item.getIsTrial() != ChatListItem.TRIAL_NO
                        || !"1".equals(item.getType()) || !"0".equals(item.getStatus())) {
                    return;
                }
                final GuestHomePageManager manager = new GuestHomePageManager();
                manager.getUserCardWithEasemobId(item.getOppositeU(), new ViewCallBack() {
                    @Override
                    public void onSuccess(Object ob) {
                        if (manager.isEmptyOrder()) {
                            return;
                        }
                        GuestHomePageModel card = manager.guestHomePageModel;
                        card.setPrice(Integer.parseInt(item.getPrice()));
                        card.setTime_amount(Integer.parseInt(item.getTime_amount()));
                        card.setTime_unit(item.getTime_unit());
                        Intent intent = new Intent(context, NewOrderNotificationActivity.class);
                        intent.putExtra("usercardmodel", card);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String reason) {
                        Debug.Print(UnclassifiedTools.class, "new order card failed: " + reason);
                    }
                });
            }

            @Override
            public void onFailure(String reason) {
                Debug.Print(UnclassifiedTools.class, "new order item failed: " + reason);
            }
        });
    }

    /********************************* 分享 *********************************/

    /** Shares the app to WeChat. */
    public static void showShare(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        share(activity, appName, appName + " " + Constant.COMPANY_WEBSITE, null);
    }

    /** Shares a lover's page to WeChat: nickname, introduction and avatar. */
    public static void showShare(Context context, LoverHomePageModel lover) {
        share(context, lover.getNickname(), lover.getDescText(), lover.getAvatarUrl());
    }

    private static void share(final Context context, String title, String text, String imageUrl) {
        ShareSDK.initSDK(context);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(Constant.COMPANY_WEBSITE);
        if (imageUrl != null) {
            params.setImageUrl(imageUrl);
        }
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                toast(context, R.string.share_completed);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                toast(context, R.string.share_failed);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(context, R.string.share_canceled);
            }
        });
        platform.share(params);
    }

    /** The share answers may come on another thread. */
    private static void toast(final Context context, final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
