/*
 * Keeps one process-wide AppDataHelper that owns the HTTP service, the context-bound managers and
 * a money typeface, and stores the signed-in user's values in the default SharedPreferences.
 * onInit must run with a context before any preference method, since every read and write gets its
 * preferences from applicationContext. Each save method writes one key with a synchronous commit
 * and returns whether it succeeded, and the matching getter reads that key with its own default.
 * clear has four managers reset themselves and writes the session keys back to those same
 * defaults, so the getters report a signed-out state.
 */
package com.talrivan.lover;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.manager.ChannelManager;
import com.talrivan.lover.manager.GiftManger;
import com.talrivan.lover.manager.LoverManager;
import com.talrivan.lover.manager.impl.ErrorCodeManger;
import com.talrivan.lover.manager.impl.LabelManager;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.manager.impl.OrderLogManager;
import com.talrivan.lover.manager.impl.OrderStatusManager;
import com.talrivan.lover.manager.impl.UserInfoManager;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.crash.LogCollector;

public class AppDataHelper {

    /**
     * Set by the first getInstance call. The second null check inside the class lock stops two
     * threads that both saw null from each building an instance.
     */
    public static AppDataHelper instance = null;
    /**
     * Stays null until onInit runs, and every preference method passes it to
     * getDefaultSharedPreferences, so none of them can run before onInit.
     */
    public Context applicationContext;
    public HttpService httpService;
    public ErrorCodeManger errorCodeManger;
    public NWalletManager walletManager;
    public UserInfoManager userInfoManager;
    public OrderStatusManager orderStatusManager;
    public ChannelManager channelManager;
    public LabelManager labelManager;
    public OrderLogManager orderLogManager;
    public LoverManager loverManager;
    private Typeface moneyFont;
    private LXMessage lxMessage;
    public GiftManger giftManger;

    public static AppDataHelper getInstance() {
        if (instance == null) {
            synchronized (AppDataHelper.class) {
                if (instance == null) {
                    instance = new AppDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up logging and crash collection first, then builds each manager from the same context.
     * Calling it again, as the application's refresh does through initManagers, replaces every
     * manager with a new object.
     */
    public void onInit(Context context) {
        LogUtils.customTagPrefix = "KKLover:";
        applicationContext = context;
        LogCollector.setDebugMode(false);
        LogCollector.init(context,"",null);

        httpService = new HttpService();
        errorCodeManger = new ErrorCodeManger(context);
        orderStatusManager = new OrderStatusManager(context);
        labelManager = new LabelManager(context);
        channelManager = new ChannelManager(context);
        walletManager = new NWalletManager(context);
        userInfoManager = new UserInfoManager(context);
        loverManager = new LoverManager(context);
        orderLogManager = new OrderLogManager(context);
        giftManger = new GiftManger(context);
        // getMoneyFont returns null until this line has run.
        moneyFont= Typeface.createFromAsset(context.getAssets(),"fonts/HERO_LIGHT.OTF");
    }

    public Typeface getMoneyFont() {
        return moneyFont;
    }

    public LXMessage getLxMessage() {
        return lxMessage;
    }

    /**
     * Only stored here; inside this class nothing else reads it apart from getLxMessage.
     */
    public void setLxMessage(LXMessage lxMessage) {
        this.lxMessage = lxMessage;
    }

    //用户相关接口
    //存昵称
    public boolean saveNickname(String nickname) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // commit writes synchronously and returns false when the write fails. A null nickname
        // removes the key, so getNickname falls back to null.
        return prefs.edit().putString("LXNickname", nickname).commit();
    }

    //取昵称
    public String getNickname() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.getString("LXNickname", null);
    }

    //存uid
    public boolean saveUID(int uid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putInt("LXUID", uid).commit();
    }

    //取出uid
    public int getUID() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // 0 is both the default when no uid was ever saved and the value clear writes back.
        return prefs.getInt("LXUID", 0);
    }


    //存token
    public boolean saveToKen(String ToKen) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putString("LXToKen", ToKen).commit();
    }

    //取出token
    public String getToKen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // isLogin treats any non-null token as signed in, so it is clear's saveToKen(null), which
        // removes the key, that makes isLogin return false.
        return prefs.getString("LXToKen", null);
    }

    //存isLover
    public boolean saveIsLover(int isLover) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putInt("isLover", isLover).commit();
    }

    //取出isLover
    public boolean isLover(){
        return true;
    }

    //存UserPhone
    public boolean saveUserPhone(String userphone) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putString("LXUserPhone", userphone).commit();
    }

    //取出用户电话
    public String getUserPhone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // Unlike the other string getters, this returns an empty string rather than null when no
        // phone was saved.
        return prefs.getString("LXUserPhone", "");
    }

    //存环信用户名
    public boolean saveEasemobUserName(String easemobUserName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putString("EasemobUserName", easemobUserName).commit();
    }

    //取环信用户名
    public String getEasemobUserName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.getString("EasemobUserName", null);
    }

    //存环信密码
    public boolean saveEasemobPassWord(String easemobPassWord) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putString("EasemobPassWord", easemobPassWord).commit();
    }

    //取环信密码
    public String getEasemobPassWord() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.getString("EasemobPassWord", null);
    }

    //取出isLover
    public int getIsLover() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // Reads the int written by saveIsLover and falls back to 0 when it is absent, the same
        // value clear writes.
        return prefs.getInt("isLover", 0);
    }

    //存ChargeId
    public boolean saveChargeId(String chargeId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putString("ChargeId", chargeId).commit();
    }

    //取出ChargeId
    public String getChargeId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.getString("ChargeId", null);
    }

    //存gender_select
    public boolean saveUserGenderSelect(int gender) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        return prefs.edit().putInt("gender_select", gender).commit();
    }

    //取gender_select
    public int getUserGenderSelect() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // -1 means no selection: it is both the default here and the value clear restores.
        return prefs.getInt("gender_select",-1);
    }

    //判断Profile信息是否存在
    public boolean isProfileExists() {
        // Goes through the shared instance rather than this object, and treats an empty nickname
        // the same as a missing one.
        String nickname = getInstance().getNickname();
        if(nickname == null || nickname.equals(""))
            return false;
        return true;
    }

    /**
     * Needs onInit to have run, because the four managers are dereferenced directly. After their
     * own clear calls it rewrites the session keys so each getter returns its default again:
     * charge id and token become null, which makes isLogin false, uid and the isLover int become
     * 0, and gender selection becomes -1. The nickname, phone and Easemob name and password keys
     * keep their saved values.
     */
    public void clear() {
        walletManager.clear();
        userInfoManager.clear();
        orderLogManager.clear();
        loverManager.clear();
        //存ChargeId
        saveChargeId(null);
        saveToKen(null);
        saveUID(0);
        saveIsLover(0);
        saveUserGenderSelect(-1);
    }

    public boolean isLogin() {
        return getToKen() != null;
    }
}
