/*
 * Lets a new user complete a minimal profile of avatar, nickname, gender and birthday, writing
 * each change into the LoverInfoModel taken from the lover manager. onStart fetches that model and
 * fills the views. Clicks dispatch through onClick to the avatar picker, gender sheet, date picker
 * or submit. Submit validates the fields, asks for confirmation and sends the model with
 * finishInfo. On success it stores two unread system messages, opens MainActivity and finishes.
 * Avatar results return through onActivityResult via AvatarManager.
 */
package com.talrivan.lover.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.AvatarManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.LXDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class GuestProfileEditSimpleActivity extends BaseActivity implements View.OnClickListener {
    CircleImageView ivAvatar;
    EditText etNickname;

    Button btnSumbit;

    /**
     * Created on each avatar click; until then onActivityResult ignores any result.
     */
    AvatarManager avatarManager;

    private LoverInfoModel loverInfoModel;
    private TextView birthday;

    TextView tvGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_profile_edit_simple);
        initTitlebar(getString(R.string.fillup_profile), true);

        initView();
        setListener();

		MobclickAgent.onEvent(this,"user_information_complete_onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched again on every start, including on return from the avatar picker. The setText
        // below fires the nickname watcher, which writes the same text back into this model.
        loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        tvGender.setText(loverInfoModel.getFormatGender());
        LXImageLoader.getInstance().loadImageView(loverInfoModel.getAvatar(), ivAvatar);
        etNickname.setText(loverInfoModel.getNickname());
    }

    private void setListener() {
        ivAvatar.setOnClickListener(this);

        tvGender.setOnClickListener(this);

        btnSumbit.setOnClickListener(this);

        birthday.setOnClickListener(this);
    }

    private void initView() {
        birthday = (TextView) findViewById(R.id.birthday_text);

        ivAvatar = (CircleImageView) findViewById(R.id.ImageView_GuestProfileEditSimple_SelectAvatar);
        etNickname = (EditText) findViewById(R.id.EditText_GuestProfileEditSimple_Nickname);
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies each edit into the model; this relies on onStart having assigned
                // loverInfoModel before any text change can happen.
                loverInfoModel.setNickname(editable.toString());
            }
        });
        tvGender = (TextView) findViewById(R.id.gender_text);
        btnSumbit = (Button) findViewById(R.id.Button_GuestProfileEditSimple_Confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == ivAvatar) {
            avatarManager = new AvatarManager(this);
            avatarManager.chooseAvatar();
        } else if (v == tvGender) {
            showSelectGenderDialog();
        } else if (v == birthday) {
            showDatePickerDialog();
        } else if (v == btnSumbit) {
            // Trimmed here, so a nickname of only spaces becomes empty and fails the check below.
            loverInfoModel.setNickname(etNickname.getText().toString().trim());

            // Checks run in the order avatar, nickname, birthday, gender, and only the first one
            // that fails is reported.
            if (loverInfoModel.getAvatar() == null || loverInfoModel.getAvatar().equals("")) {
                makeToast(getString(R.string.avatar_not_exist));
            } else {
                String nickname = loverInfoModel.getNickname();
                // After trimming, the nickname must be 1 to 7 characters: "Alexandra" (9) is
                // rejected, while "Lina" (4) passes.
                if (nickname.equals("") || nickname.length() > 7)
                    makeToast(getString(R.string.nickname_not_correct));
                else if (loverInfoModel.getBirthday().equals(""))
                    makeToast(getString(R.string.birthday_not_exist));
                else if (tvGender.getText().toString().equals("")) {
                    // Gender is judged by the label text, not the model; the label is filled by
                    // onStart or by the gender sheet.
                    makeToast(getString(R.string.gender_not_exist));
                } else {
                    // 询问下性别
                    final LXDialog dialog = new LXDialog(this);
                    dialog.setMessage(getString(R.string.gender_ok_no_edit));
                    // The dialog cannot be closed by back or an outside touch. Only the right
                    // button gets a listener here, and that button starts the save.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            saveGuestInformation();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }


    private void setBirthdayTxt(String birthdayTxt) {
        loverInfoModel.setBirthday(birthdayTxt);
        // The model stores only the date, while the label also shows the constellation that
        // UnclassifiedTools.date2Constellation derives from it.
        birthday.setText(birthdayTxt + " " + UnclassifiedTools.date2Constellation(birthdayTxt));
    }

    private void showDatePickerDialog() {
        Calendar dateAndTime = Calendar.getInstance();
        dateAndTime.set(Calendar.YEAR, 1995);
        // Calendar.MONTH is zero-based, so 1 means February and the picker opens on 14 February
        // 1995.
        dateAndTime.set(Calendar.MONTH, 1);
        dateAndTime.set(Calendar.DAY_OF_MONTH, 14);
        DatePickerDialog dateDlg = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. There is no zero padding, so 14
                // February 1995 becomes "1995-2-14".
                setBirthdayTxt(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = dateDlg.getDatePicker();
        Calendar d = Calendar.getInstance();
        // Caps the selectable date at 14 February 2010 (month 1 is again February), keeping the
        // current time of day.
        d.set(Calendar.YEAR, 2010);
        d.set(Calendar.MONTH, 1);
        d.set(Calendar.DAY_OF_MONTH, 14);
        datePicker.setMaxDate(d.getTimeInMillis());
        dateDlg.show();
    }



    /**
     * 设置性别文本框文字
     */
    private void setTvGenderText() {
        // Gender 0 shows male; any other value shows female.
        if (loverInfoModel.getGender() == 0)
            tvGender.setText(getString(R.string.male));
        else
            tvGender.setText(getString(R.string.female));
    }

    /**
     * 选择性别
     */
    private void showSelectGenderDialog() {
        ActionSheetDialog dialogSelectGender = new ActionSheetDialog(this)
                .builder()
                .addSheetItem(getString(R.string.male), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The sheet writes 0 for the male item and 1 for the female item,
                                // matching setTvGenderText.
                                loverInfoModel.setGender(0);
                                setTvGenderText();
                            }
                        })
                .addSheetItem(getString(R.string.female), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                loverInfoModel.setGender(1);
                                setTvGenderText();
                            }
                        });
        dialogSelectGender.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and any result that arrives before the avatar was tapped.
        if (resultCode == RESULT_OK && avatarManager != null) {
            avatarManager.getAvatarPath(requestCode, data, new DataCallback() {
                @Override
                public void callback(Object... o) {
                    // The first callback argument is the image URL; an empty one is treated as a
                    // failed upload and the model is left unchanged.
                    String url = (String) o[0];
                    if (UnclassifiedTools.isEmpty(url))
                        makeToast("上传失败，请重试");
                    else {
                        ivAvatar.setBackgroundResource(R.color.transparent);

                        // 设置头像
                        loverInfoModel.setAvatar(url);
                        LXImageLoader.getInstance().loadImageView(url, ivAvatar);
                    }
                }
            });
        }
    }

    /**
     * 保存恋人信息
     */
    private void saveGuestInformation() {
        // showProgress runs on start and hideProgress on both outcomes. A failure shows nothing
        // else and leaves the user on this screen.
        AppDataHelper.getInstance().httpService.finishInfo(loverInfoModel, new RequestHandler() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();

				MobclickAgent.onEvent(GuestProfileEditSimpleActivity.this,"user_information_complete_success");

                Intent i = new Intent(GuestProfileEditSimpleActivity.this, MainActivity.class);
                i.putExtra("newuser", true);
                // CLEAR_TOP removes any activities above an existing MainActivity, and the intent
                // carries newuser=true.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String word = UnclassifiedTools.getNewUserWord(loverInfoModel.getNickname());
                LXSystemMessage lxSystemMessage = new LXSystemMessage();
                lxSystemMessage.setUnread(1);
                lxSystemMessage.setBody(word);
                lxSystemMessage.setTime(System.currentTimeMillis());
                // Both system messages are filed under the Easemob user name, or under "-1" when
                // none is known, and both start unread.
                String username = AppDataHelper.getInstance().getEasemobUserName();
                if (username == null) {
                    username = "-1";
                }
                lxSystemMessage.setUsername(username);
                LXSystemDb.getInstance().saveSystemMessageToDb(lxSystemMessage);

                String word2 = getString(R.string.system_word2);
                LXSystemMessage lxSystemMessage2 = new LXSystemMessage();
                lxSystemMessage2.setUnread(1);
                lxSystemMessage2.setBody(word2);
                lxSystemMessage2.setTime(System.currentTimeMillis());
                if (username == null) {
                    username = "-1";
                }
                lxSystemMessage2.setUsername(username);
                LXSystemDb.getInstance().saveSystemMessageToDb(lxSystemMessage2);

                // Sets the pending system-message flag after both rows have been saved.
                KKLoverApplication.getInstannce().appSettingManager.setHasSystemMsg(true);

                startActivity(i);

                // RESULT_OK tells the caller that the profile was completed, before this activity
                // finishes.
                setResult(RESULT_OK);
                finish();
                AppDataHelper.getInstance().saveNickname(loverInfoModel.getNickname());
            }

            @Override
            public void onFailure(int code) {
                hideProgress();
            }
        });
    }
}
