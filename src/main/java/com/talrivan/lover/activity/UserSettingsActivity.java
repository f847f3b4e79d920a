/*
 * Shows and edits user settings. Chat-notification checkboxes are written both into the easemob
 * EMChatOptions and into the app's AppSettingModel. Rows open other screens, an audio picker for
 * the order ringtone, or a logout confirmation. onCreate wires every listener before intiSettings
 * loads stored values, so loading can itself run onCheckedChanged. The picked file's name and path
 * are saved through appSettingManager, and logout runs through the application, with its results
 * posted back to the UI thread.
 */
package com.talrivan.lover.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.AppSettingModel;
import com.talrivan.lover.widget.ActionSheetDialog;

public class UserSettingsActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private CheckBox cbSound, cbVibrate, cbLoudSpeaker;
    /**
     * Chat options loaded in intiSettings. onCheckedChanged edits and reapplies this object, so it
     * must be loaded before any checkbox changes state.
     */
    private EMChatOptions options;
    private RelativeLayout new_order_message, blankListRelativeLayout, logout,
            about, bind_or_update;
    private CheckBox hide_in_square_check;
    private CheckBox check_setting_new_order_noti;
    private TextView message_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_settings);
        initTitlebar(getString(R.string.setting), true);

        check_setting_new_order_noti = (CheckBox) findViewById(R.id.check_setting_new_order_noti);
        check_setting_new_order_noti.setOnCheckedChangeListener(this);

        cbSound = (CheckBox) findViewById(R.id.CheckBox_UserSettings_Sound);
        cbSound.setOnCheckedChangeListener(this);
        cbVibrate = (CheckBox) findViewById(R.id.CheckBox_UserSettings_Vibrate);
        cbVibrate.setOnCheckedChangeListener(this);
        cbLoudSpeaker = (CheckBox) findViewById(R.id.CheckBox_UserSettings_Speaker);
        cbLoudSpeaker.setOnCheckedChangeListener(this);
        new_order_message = (RelativeLayout) findViewById(R.id.rl_new_order);
        new_order_message.setOnClickListener(this);

        blankListRelativeLayout = (RelativeLayout) findViewById(R.id.blankList_RelativeLayout);
        blankListRelativeLayout.setOnClickListener(this);

        logout = (RelativeLayout) findViewById(R.id.logout);
        logout.setOnClickListener(this);

        about = (RelativeLayout) findViewById(R.id.about);
        about.setOnClickListener(this);

        bind_or_update = (RelativeLayout) findViewById(R.id.bind_or_update);
        bind_or_update.setOnClickListener(this);
        TextView change_or_bind = (TextView) findViewById(R.id.change_or_bind);
        // isOpen decides the row's role. The bind-phone label here matches the click handler,
        // which opens the register screen in bind mode; otherwise the row offers a password
        // change.
        if (app.appSettingManager.getInstance().isOpen()) {
            change_or_bind.setText(getString(R.string.bind_phone));
        } else {
            change_or_bind.setText(getString(R.string.password_change));
        }

        hide_in_square_check = (CheckBox) findViewById(R.id.hide_in_square_check);
        hide_in_square_check.setOnCheckedChangeListener(this);

        message_title = (TextView) findViewById(R.id.message_title);
        AppSettingModel appSettingModel = app.appSettingManager.getInstance();
        message_title.setText(appSettingModel.getOrderNotificationRingVoiceName());

        // Runs after the listeners are set, so each setChecked that changes a box's state fires
        // onCheckedChanged, which writes the same value back.
        intiSettings();

        btnTitlebarBack.setOnClickListener(this);
    }

    private void intiSettings() {
        // Assigned before the setChecked calls below, because those can trigger onCheckedChanged,
        // which uses options.
        options = EMChatManager.getInstance().getChatOptions();

        cbSound.setChecked(options.getNoticedBySound());
        cbVibrate.setChecked(options.getNoticedByVibrate());
        cbLoudSpeaker.setChecked(options.getUseSpeaker());

        // new order notification settings
        AppSettingModel appSettingModel = app.appSettingManager.getInstance();
        check_setting_new_order_noti.setChecked(appSettingModel.isShowNewOrderNoti());
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Each sound, vibrate or speaker toggle updates both the easemob options and the app
        // model, then calls notificationSettingUpdate. The new-order box only touches the app
        // model. The options are reapplied after every change.
        AppSettingModel appSettingModel = app.appSettingManager.getInstance();
        AppSettingModel lxMessageNotificationSetting = appSettingModel;

        if (view == cbSound) {
            options.setNoticeBySound(isChecked);
            lxMessageNotificationSetting.setSound(isChecked);
            app.appSettingManager.notificationSettingUpdate();
        } else if (view == cbVibrate) {
            options.setNoticedByVibrate(isChecked);
            lxMessageNotificationSetting.setVibrate(isChecked);
            app.appSettingManager.notificationSettingUpdate();
        } else if (view == cbLoudSpeaker) {
            options.setUseSpeaker(isChecked);
            lxMessageNotificationSetting.setSpeaker(isChecked);
            app.appSettingManager.notificationSettingUpdate();
        } else if (view == check_setting_new_order_noti) {
            lxMessageNotificationSetting.setIsShowNewOrderNoti(isChecked);
            app.appSettingManager.notificationSettingUpdate();
        }
        EMChatManager.getInstance().setChatOptions(options);
    }

    @Override
    public void onClick(View view) {

        if (view == new_order_message) {
            // Lets the user pick any audio file; the result comes back in onActivityResult under
            // REQUEST_CODE_CHOOSE_MUSIC.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*"); // 选择音频
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_MUSIC);
        } else if (view == bind_or_update) {
            if (app.appSettingManager.getInstance().isOpen()){
                //去绑定手机
                Intent i = new Intent(this, UserRegisterActivity.class);
                // bind=true makes UserRegisterActivity run its bind flow and hide its agreement
                // row.
                i.putExtra("bind", true);
                startActivity(i);
            }else{
                //去修改密码去
                Intent i = new Intent(this, UserPasswordUpdateActivity.class);
                startActivity(i);
            }

        } else if (view == about) {
            //去关于程序界面
            Intent i = new Intent(this, AppAboutActivity.class);
            startActivity(i);
        } else if (view == logout) {
            beginLogout();
        } else if (view == blankListRelativeLayout) {
            startActivity(new Intent(this, BlackListActivity.class));
        } else if (view == btnTitlebarBack) {
            // Back in the title bar closes with RESULT_CANCELED and no data.
            closeActivity(RESULT_CANCELED, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity(RESULT_CANCELED, null);
    }

    /**
     * Asks for confirmation in an action sheet; only picking its single red item starts the
     * logout.
     */
    private void beginLogout() {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
        sheetDialog.builder().setTitle(getString(R.string.sure_logout))
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("注销", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The progress dialog cannot be cancelled, so the user waits for the
                        // logout callback.
                        showProgress("正在注销账号，请稍候！", false);
                        KKLoverApplication.getInstannce().logout(new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // View work and finish are posted with runOnUiThread, so they run
                                // on the main thread whichever thread the callback arrives on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // On error only the progress is hidden, and the screen stays open
                                // so the user can try again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    }
                }).show();
    }

    /**
     * Request code that tags the ringtone picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_MUSIC = 400;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_MUSIC:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Cursor cursor = null;
                        try {
                            Uri uri = data.getData();
                            ContentResolver cr = this.getContentResolver();
                            // Queries the picked uri sorted by title key. A null or empty cursor
                            // breaks out of the switch without changing the setting.
                            cursor = cr.query(uri, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
                            if (cursor == null || !cursor.moveToFirst()) {
                                break;
                            }
                            // getColumnIndexOrThrow throws IllegalArgumentException when the
                            // provider lacks a column. That is caught below, and the setting stays
                            // unchanged. DATA gives the file path, which is stored as the ring
                            // url.
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                            String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                            message_title.setText(title);
                            AppSettingModel appSettingModel = app.appSettingManager.getInstance();
                            appSettingModel.setOrderNotificationRingVoiceName(title);
                            appSettingModel.setOrderNotificationRingVoiceUrl(url);

                            // Saved after both fields are set. onCreate loads message_title from
                            // the same stored name.
                            app.appSettingManager.save();

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } finally {
                            // Closed in finally on every path, including the break above.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        // A null result returns early and skips super.onActivityResult; every
                        // other path reaches it.
                        return;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
