/*
 * Shows the signed-in user's profile fields in tappable rows and writes edits back into the shared
 * user model. onCreate fetches that model, and onStart then binds the views and listeners and
 * fills every row from it. A tap in onClick opens a text editor, a picker activity, a date picker
 * dialog or the avatar chooser. Editor results come back through onActivityResult, which picks the
 * field by request code, calls the model's setter and redraws only that row.
 */
package com.talrivan.lover.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.AvatarManager;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.model.UserInfoModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class GuestProfileEditEntry extends BaseActivity implements View.OnClickListener {

    /**
     * Each code selects one branch of the switch in onActivityResult, so the values must stay
     * distinct from each other.
     */
    public static final int REQUEST_CODE_GUEST_NICKNAME = 3010;
    public static final int REQUEST_CODE_GUEST_LOCATION = 3020;
    public static final int REQUEST_CODE_GUEST_PROFESSION = 3030;
    public static final int REQUEST_CODE_GUEST_SIGN = 3040;
    public static final int REQUEST_CODE_INTEREST = 3041;
    public static final int REQUEST_CODE_GUEST_SCHOOL_COMPANY = 3050;


    private RelativeLayout llAvatarRow;
    private ImageView ivAvatar;

    private RelativeLayout llNicknameRow;
    private TextView tvNickname;
    private RelativeLayout llBirthdayRow;
    private TextView tvBirthday;

    private RelativeLayout llLocationRow;
    private TextView tvLocation;

    private RelativeLayout llProfessionRow;
    private TextView tvProfession;

    private RelativeLayout interestRelativeLayout;
    private TextView interestTxt;

    private RelativeLayout llDescriptionShortRow;
    private TextView tvDescriptionShort;



    /**
     * Fetched once in onCreate; every setter call in this class changes this object, and each
     * row's text is read back from it.
     */
    private UserInfoModel user;

    /**
     * Stays null until the avatar row is tapped; onActivityResult hands results to the avatar flow
     * only once it exists.
     */
    AvatarManager avatarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_profile_edit_entry);
        // Must be loaded here, before onStart, because afterGetData reads it straight away.
        user = AppDataHelper.getInstance().userInfoManager.getUserInfoModel();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, views are looked up again, listeners reset and every row
        // redrawn each time the activity becomes visible, including after a child editor closes.
        initView();
        initTitlebar(getString(R.string.my_profile), true);
        initListener();
        afterGetData();
    }

    private void initView() {

        llAvatarRow = (RelativeLayout) findViewById(R.id.avatar_RelativeLayout);
        ivAvatar = (ImageView) findViewById(R.id.avatar_img);


        llNicknameRow = (RelativeLayout) findViewById(R.id.nickname_RelativeLayout);
        tvNickname = (TextView) findViewById(R.id.nickname_text);

        llBirthdayRow = (RelativeLayout) findViewById(R.id.birthday_RelativeLayout);
        tvBirthday = (TextView) findViewById(R.id.birthday_text);


        llLocationRow = (RelativeLayout) findViewById(R.id.district_RelativeLayout);
        tvLocation = (TextView) findViewById(R.id.district_text);

        llProfessionRow = (RelativeLayout) findViewById(R.id.job_RelativeLayout);
        tvProfession = (TextView) findViewById(R.id.job_text);

        interestRelativeLayout = (RelativeLayout) findViewById(R.id.interest_RelativeLayout);
        interestTxt = (TextView) findViewById(R.id.interest_text);

        llDescriptionShortRow = (RelativeLayout) findViewById(R.id.remarks_RelativeLayout);
        tvDescriptionShort = (TextView) findViewById(R.id.remarks_text);
    }

    private void initListener() {
        llAvatarRow.setOnClickListener(this);
        llNicknameRow.setOnClickListener(this);
        llBirthdayRow.setOnClickListener(this);
        llLocationRow.setOnClickListener(this);
        llProfessionRow.setOnClickListener(this);
        interestRelativeLayout.setOnClickListener(this);
        llDescriptionShortRow.setOnClickListener(this);
    }

    /**
     * Each call reads one field from user and writes it into its TextView, so the call order does
     * not matter.
     */
    private void afterGetData() {
        setAvatarImg();//点击头像的控件
        setNickNameTxt();//点击昵称的控件
        setGenderTxt();//性别
        setSignTxt();//点击个性签名的空间
        setBirthdayTxt();//生日控件
        setLocationTxt();//地区控件
        setRoleTxt();//职业控件
        setInterests(); ////兴趣爱好
    }


    private void setAvatarImg() {
        String avatar = user.getAvatar();
        ImageLoader.getInstance().displayImage(avatar, ivAvatar);
    }

    private void setNickNameTxt() {
        String nickname = user.getNickname();
        tvNickname.setText(nickname);
    }

    private void setGenderTxt() {

    }

    private void setSignTxt() {
        String sign = user.getRemarks();
        tvDescriptionShort.setText(sign);
    }

    private void setBirthdayTxt() {
        String birthdayString = user.getBirthday();
        // The sign text from date2Constellation is added after a space, so "2000-3-5" shows as
        // "2000-3-5 " followed by that sign.
        tvBirthday.setText(birthdayString + " " + UnclassifiedTools.date2Constellation(birthdayString));
    }

    private void setLocationTxt() {
        String location = user.getDistrict();
        tvLocation.setText(location);
    }

    private void setRoleTxt() {
        String role = user.getJob();
        tvProfession.setText(role);
    }

    private void setInterests() {
        String interestsStr = user.getFormatInterests();
        interestTxt.setText(interestsStr);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the rows bound in initView; clicks from any other
        // view fall through and do nothing.
        if (v == llAvatarRow) {
            // A new manager is made on every tap, replacing any earlier one.
            avatarManager = new AvatarManager(this);
            avatarManager.chooseAvatar();
        } else if (v == llNicknameRow) {
            Intent intent = new Intent(this, LXFieldEditorActivity.class);
            // The editor receives the title, current value and length limit as the extras "title",
            // "text" and "limit"; the edited value is read back from the "text" extra in
            // onActivityResult.
            intent.putExtra("title", getString(R.string.edit) + getString(R.string.nickname));
            intent.putExtra("text", user.getNickname());
            intent.putExtra("limit", Constant.LIMIT_COUNT_NICKNAME);
            startActivityForResult(intent, REQUEST_CODE_GUEST_NICKNAME);
        } else if (v == llDescriptionShortRow) {
            Intent intent = new Intent(this, LXFieldEditorActivity.class);
            intent.putExtra("title", getString(R.string.edit) + getString(R.string.sign));
            intent.putExtra("text", user.getRemarks());
            intent.putExtra("limit", Constant.LIMIT_COUNT_DESCRIPTION);
            startActivityForResult(intent, REQUEST_CODE_GUEST_SIGN);
        } else if (v == llBirthdayRow) {
            showDatePickerDialog();
        } else if (v == llLocationRow) {
            // The location, profession and interest screens get no extras; only the location and
            // profession results are read from "text".
            startActivityForResult(new Intent(this, SelectLocationActivity.class), REQUEST_CODE_GUEST_LOCATION);
        } else if (v == llProfessionRow) {
            startActivityForResult(new Intent(this, SelectProfessionActivity.class), REQUEST_CODE_GUEST_PROFESSION);
        } else if (v == interestRelativeLayout) {
            startActivityForResult(new Intent(this, UserTalkObjectivesActivity.class), REQUEST_CODE_INTEREST);
        }
    }


    /**
     * 显示日期对话框
     */
    private void showDatePickerDialog() {
        final String birthDayString = user.getBirthday();
        // The dialog opens on the stored birthday; Calendar.MONTH is zero-based, the same as
        // DatePickerDialog expects.
        Calendar dateAndTime = DateTimeUtil.birthDayToCalendar(birthDayString);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, hence +1, and no zero-padding is added: 5 March 2000
                // gives "2000-3-5".
                String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // Compared as text against the value captured when the dialog opened; if they
                // match, the model is not touched.
                if (!dateString.equals(birthDayString)) {
                    user.setBirthday(dateString);
                    setBirthdayTxt();
                }
            }

        }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        Calendar nowCalendar = Calendar.getInstance();
        // Caps the picker at the current moment, so future dates cannot be chosen.
        datePicker.setMaxDate(nowCalendar.getTimeInMillis());
        datePickerDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving model and rows unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Once a manager exists, every later RESULT_OK result, including text editor results,
            // is passed to it with its request code, and the switch below still runs as well.
            if (avatarManager != null) {
                avatarManager.getAvatarPath(requestCode, data, new DataCallback() {

                    @Override
                    public void callback(Object... object) {
                        // The first callback argument is taken as the uploaded avatar URL; an
                        // empty one shows a toast saying the upload failed and to retry, and the
                        // old avatar stays.
                        String url = (String) object[0];
                        if (UnclassifiedTools.isEmpty(url)) {
                            makeToast("上传失败，请重试");
                        } else {
                            user.setAvatar(url);
                            setAvatarImg();
                        }
                    }
                });
            }

            // Starts empty so that a null data intent gives the setters "" rather than skipping
            // them.
            String text = "";
            if (data != null) {
                text = data.getStringExtra("text");
            }
            switch (requestCode) {
                case REQUEST_CODE_GUEST_NICKNAME:
                    user.setNickname(text);
                    setNickNameTxt();
                    break;

                case REQUEST_CODE_GUEST_LOCATION:
                    user.setDistrict(text);
                    setLocationTxt();
                    break;

                case REQUEST_CODE_GUEST_PROFESSION:
                    user.setJob(text);
                    setRoleTxt();
                    break;

                case REQUEST_CODE_GUEST_SIGN:
                    user.setRemarks(text);
                    setSignTxt();
                    break;

                // No value is read from data here; the row is only redrawn from
                // user.getFormatInterests().
                case REQUEST_CODE_INTEREST:
                    setInterests();
                    break;

                default:
                    break;
            }

        }
    }


}
