/*
 * Lets the user view and edit a partner profile: it binds the widgets, shows whatever values the
 * presenter pushes through the view methods, and hands user actions back to that presenter.
 * Free-text fields are edited in LXFieldEditorActivity, and location, profession, interests and
 * photos are edited in their own activities. All of their results come back through
 * onActivityResult, which uses the request code to pick the presenter save call. The voice
 * description is recorded in a dialog and uploaded before it is saved. Playback downloads the file
 * to a local cache first and keeps one MediaPlayer in a field, with the isPlaying flag driving the
 * play/pause toggle.
 */
package com.talrivan.lover.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.AvatarManager;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.presenters.LoverProfileEditPresenter;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.views.ILoverProfileEditView;
import com.talrivan.lover.widget.dialog.LXVoiceRecorderDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 爱人编辑
 */
public class LXLoverProfileEditActivity extends BaseActivity implements View.OnClickListener, ILoverProfileEditView {
    /**
     * Each edit screen gets its own request code so that onActivityResult can route the returned
     * "text" extra to the right presenter save method; the values must stay distinct from one
     * another.
     */
    public static final int REQUEST_CODE_LOVER_NICKNAME = 31010;
    public static final int REQUEST_CODE_LOVER_LOCATION = 31020;
    public static final int REQUEST_CODE_LOVER_PROFESSION = 31030;
    public static final int REQUEST_CODE_LOVER_SIGN = 31040;
    public static final int REQUEST_CODE_LOVER_DESCRIPTION_LONG = 31080;
    public static final int REQUEST_CODE_INTEREST = 31090;
    public static final int REQUEST_CODE_LOVER_PHOTO = 31110;
    private RelativeLayout llAvatarRow, llNicknameRow, llBirthdayRow, llLocationRow, llProfessionRow, llDescriptionShortRow, llDescriptionLongRow, llImageRow;
    private RelativeLayout interestRelativeLayout;
    private TextView interestTxt;
    private ImageView ivAvatar;
    private TextView tvNickname, tvBirthday, tvLocation, tvProfession, tvDescriptionShort, tvDescriptionLong, tvVoiceDuration;
    /**
     * Holds the photo thumbnails filled by initData; its length (three) is also the most photos
     * setPhotos will show.
     */
    private ImageView[] ivImages;
    private Button btnVoicePlay, btnVoiceRecord;
    AvatarManager avatarManager;
    private LinearLayout completeTopLinearLayout;
    private TextView completeTopTextView;
    private RelativeLayout completeSideRelativeLayout;
    private TextView completeSideTextView;
    private LoverProfileEditPresenter presenter;

    /**
     * True from the moment voicePaly starts a local file until voicePause runs; the play button's
     * click handler reads it to choose between pausing and asking for playback.
     */
    private boolean isPlaying = false;

    /**
     * Null whenever nothing is playing; each playback creates a fresh player, and every stop path
     * releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lover_profile_edit_entry);
        initTitlebar(getString(R.string.my_profile), true);
        // Widgets and photo slots are bound before the presenter is created, so any view method
        // the presenter calls from then on finds its fields set.
        initViews();
        initData();
        presenter = new LoverProfileEditPresenter(this);
    }

    private void initData() {
        // Three fixed slots; adding an id here raises the number of photos setPhotos displays
        // without other changes.
        int photoImageViewId[] = new int[]{R.id.photo_image1, R.id.photo_image2, R.id.photo_image3};
        int len = photoImageViewId.length;
        ivImages = new ImageView[len];
        for (int i = 0; i < len; i++) {
            ivImages[i] = (ImageView) findViewById(photoImageViewId[i]);
        }
    }

    private void initViews() {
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
        llImageRow = (RelativeLayout) findViewById(R.id.photos_RelativeLayout);
        tvVoiceDuration = (TextView) findViewById(R.id.voiceDuration_text);
        btnVoicePlay = (Button) findViewById(R.id.voicePlay_Button);
        btnVoiceRecord = (Button) findViewById(R.id.voiceRecord_Button);
        llDescriptionLongRow = (RelativeLayout) findViewById(R.id.noteInfo_RelativeLayout);
        tvDescriptionLong = (TextView) findViewById(R.id.noteInfo_text);
        completeTopLinearLayout = (LinearLayout) findViewById(R.id.complete_LinearLayout);
        // Both progress labels are looked up inside their own containers, so the container ids
        // must exist in the layout for these casts to succeed.
        completeTopTextView = (TextView) completeTopLinearLayout.findViewById(R.id.complete_top_TextView);
        completeSideRelativeLayout = (RelativeLayout) findViewById(R.id.complete_RelativeLayout);
        completeSideTextView = (TextView) completeSideRelativeLayout.findViewById(R.id.complete_side_TextView);
    }

    @Override
    public void initUI() {
        llAvatarRow.setOnClickListener(this);
        llNicknameRow.setOnClickListener(this);
        llProfessionRow.setOnClickListener(this);
        llLocationRow.setOnClickListener(this);
        llBirthdayRow.setOnClickListener(this);
        llDescriptionShortRow.setOnClickListener(this);
        llImageRow.setOnClickListener(this);
        btnVoicePlay.setOnClickListener(this);
        btnVoiceRecord.setOnClickListener(this);
        llDescriptionLongRow.setOnClickListener(this);
        interestRelativeLayout.setOnClickListener(this);
        btnTitlebarRight.setOnClickListener(this);
    }

    @Override
    public void showTopCompleteBar() {
        // The top and side completion bars are mutually exclusive: showing one always hides the
        // other.
        completeTopLinearLayout.setVisibility(View.VISIBLE);
        completeSideRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTopCompleteTxt(int progress) {
        // The label is the localized prefix followed by the number and a percent sign, e.g.
        // progress 60 gives the prefix then "60%".
        completeTopTextView.setText(getString(R.string.complete_txt) + progress + "%");
    }

    @Override
    public void showSideCompleteBar() {
        completeTopLinearLayout.setVisibility(View.GONE);
        completeSideRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSideCompleteTxt(int progress) {
        completeSideTextView.setText(getString(R.string.complete_txt) + progress + "%");
    }

    @Override
    public void setAvatarImg(String url) {
        // A null or empty URL leaves whatever avatar is already shown instead of clearing it.
        if (!TextUtils.isEmpty(url)) {
            LXImageLoader.getInstance().loadImageView(url, ivAvatar);
        }
    }

    @Override
    public void setNickNameTxt(String nickname) {
        tvNickname.setText(nickname);
    }

    @Override
    public void setSignTxt(String sign) {
        tvDescriptionShort.setText(sign);
    }

    @Override
    public void setBirthdayTxt(String birthday) {
        tvBirthday.setText(birthday);
    }

    @Override
    public void setLocationTxt(String building) {
        tvLocation.setText(building);
    }

    @Override
    public void setJobTxt(String job) {
        tvProfession.setText(job);
    }

    @Override
    public void setInterestTxt(String interest) {
        interestTxt.setText(interest);
    }

    @Override
    public void setPhotos(ArrayList<GalleryItem> photos) {
        //先清空
        for (ImageView ivImage : ivImages) {
            ivImage.setImageBitmap(null);
            ivImage.setImageDrawable(null);
        }
        int len = photos.size();
        if (len > 0) {
            GalleryItem photo;
            // At most three photos are drawn: with five items only indexes 0 to 2 are loaded; an
            // empty list just leaves all slots cleared.
            if (len > 3) {
                len = 3;
            }
            for (int i = 0; i < len; i++) {
                photo = photos.get(i);
                LXImageLoader.getInstance().loadImageView(photo.getUrl(), ivImages[i]);
            }
        }
    }

    @Override
    public void setRecordVoice(String duration) {
        // The duration arrives as text and gets the localized seconds unit appended, e.g. "12"
        // followed by that unit; the play button is shown only once a recording exists.
        tvVoiceDuration.setText(duration + getString(R.string.time_second));
        btnVoicePlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void nothingVoice() {
        // With no recording the play button is hidden, so onClick can't reach the playback branch.
        btnVoicePlay.setVisibility(View.GONE);
        tvVoiceDuration.setText(getString(R.string.no_voice));
    }

    @Override
    public void setRemarksTxt(String remarksTxt) {
        tvDescriptionLong.setText(remarksTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_RelativeLayout:
                // A new AvatarManager is created on each tap and kept in the field so
                // onActivityResult can pass it the picker result afterwards.
                avatarManager = new AvatarManager(this);
                avatarManager.chooseAvatar();
                break;
            case R.id.nickname_RelativeLayout:
                presenter.startEditNickName();
                break;
            case R.id.birthday_RelativeLayout:
                presenter.openBirthdayDialog();
                break;
            case R.id.district_RelativeLayout:
                // Location, profession and interests go straight to their own selection screens;
                // the other text rows ask the presenter, which supplies the current value.
                Intent selectLocationIntent = new Intent(this, SelectLocationActivity.class);
                startActivityForResult(selectLocationIntent, REQUEST_CODE_LOVER_LOCATION);
                break;
            case R.id.job_RelativeLayout:
                Intent selectProfessionIntent = new Intent(this, SelectProfessionActivity.class);
                startActivityForResult(selectProfessionIntent, REQUEST_CODE_LOVER_PROFESSION);
                break;
            case R.id.interest_RelativeLayout:
                Intent interestIntent = new Intent(this, UserTalkObjectivesActivity.class);
                startActivityForResult(interestIntent, REQUEST_CODE_INTEREST);
                break;
            case R.id.remarks_RelativeLayout:
                presenter.startEditLoverSign();
                break;
            case R.id.photos_RelativeLayout:
                presenter.startEditPhotos();
                break;
            case R.id.voicePlay_Button:
                // While a clip is playing the same button stops it; otherwise playback is
                // requested through the presenter.
                if (isPlaying) {
                    voicePause();
                } else {
                    presenter.voicePaly();
                }
                break;
            case R.id.voiceRecord_Button:
                showVoiceRecorderDialog();
                break;
            case R.id.noteInfo_RelativeLayout:
                presenter.startEditRemarks();
                break;
            case R.id.Button_titlebar_back_arrow:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void openBirthdayDialog(String defaultBirthday) {
        // The dialog opens on the stored birthday as parsed by DateTimeUtil.
        Calendar c = DateTimeUtil.birthDayToCalendar(defaultBirthday);
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based and nothing is zero-padded, e.g. year
                        // 1990, month 0, day 5 is saved as "1990-1-5".
                        String birthday = year + "-" + (month + 1) + "-" + day;
                        presenter.saveBirthday(birthday);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        DatePicker dp = dialog.getDatePicker();
        Calendar k = Calendar.getInstance();
        // Capping the picker at the current time keeps future dates from being selected.
        dp.setMaxDate(k.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void voicePaly(final String voiceUrl) {
        // The cache file name is the MD5 of the URL plus ".amr", so the same URL always maps to
        // the same local file and is downloaded only once.
        File voiceFile = new File(PathUtil.getFolderPathOfVoice() + MD5.getMD5(voiceUrl) + ".amr");
        if (!voiceFile.exists()) {
            // If the file is missing and the URL does not start with "http", no download starts
            // and nothing plays.
            if (voiceUrl.startsWith("http")) {
                UnclassifiedTools.downloadVoiceDescription(voiceUrl, new ViewCallBack() {

                    @Override
                    public void onConnectionStart() {
                        makeToast(getString(R.string.doing) + getString(R.string.download));
                    }

                    @Override
                    public void onSuccess() {
                        makeToast(getString(R.string.download) + getString(R.string.success));
                        // After a successful download this calls itself again; the file now
                        // exists, so the second call takes the playback branch.
                        voicePaly(voiceUrl);
                    }

                    @Override
                    public void onFailure(String msg) {
                        makeToast(getString(R.string.download) + getString(R.string.failed) + ": " + msg);
                    }
                });
            }
        } else {
            // The flag and pause icon are set before preparing, so the failure path can undo both
            // through voicePause.
            isPlaying = true;
            btnVoicePlay.setBackgroundResource(R.drawable.icon_pause_small);
            mediaPlayer = new MediaPlayer();
            // Audio is forced to normal mode with the speakerphone on and played on the music
            // stream, so it comes out of the loudspeaker.
            AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            localAudioManager.setMode(AudioManager.MODE_NORMAL);
            localAudioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
                // prepare() runs synchronously on the local file; any exception from the data
                // source or preparation lands in the catch below.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled before voicePause, so voicePause only
                        // resets the flag and icon and does not call stop on a released player.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        voicePause();
                    }
                });
                mediaPlayer.start();
            } catch (Exception e) {
                // On any failure the half-built player is released and the UI goes back to the
                // play state without telling the user.
                mediaPlayer.release();
                mediaPlayer = null;
                voicePause();
            }
        }
    }

    private void voicePause() {
        // Pausing here stops and releases the player, so the next tap starts the clip again from
        // the beginning.
        isPlaying = false;
        btnVoicePlay.setBackgroundResource(R.drawable.icon_play_small);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases any player still running when the screen is destroyed so the audio resource is
        // not held after the activity is gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void startEditNickName(String defaultNickName) {
        Intent intent = new Intent(this, LXFieldEditorActivity.class);
        intent.putExtra("title", getString(R.string.edit) + getString(R.string.nickname));
        intent.putExtra("text", defaultNickName);
        // The editor receives a title, the current value and a length limit; it returns the edited
        // value in the "text" extra read by onActivityResult.
        intent.putExtra("limit", Constant.LIMIT_COUNT_NICKNAME);
        startActivityForResult(intent, REQUEST_CODE_LOVER_NICKNAME);
    }

    @Override
    public void startEditLoverSign(String defaultSign) {
        Intent intent = new Intent(this, LXFieldEditorActivity.class);
        intent.putExtra("title", getString(R.string.edit) + getString(R.string.sign));
        intent.putExtra("text", defaultSign);
        intent.putExtra("limit", Constant.LIMIT_COUNT_DESCRIPTION);
        startActivityForResult(intent, REQUEST_CODE_LOVER_SIGN);
    }

    @Override
    public void startEditPhotos() {
        Intent intent = new Intent(this, LoverUploadPhotoActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOVER_PHOTO);
    }

    @Override
    public void startEditRemarks(String defaultRemarks) {
        Intent intent = new Intent(this, LXFieldEditorActivity.class);
        intent.putExtra("title", getString(R.string.edit) + getString(R.string.lover_description_long));
        intent.putExtra("text", defaultRemarks);
        // Unlike the nickname and sign editors, the long description passes no length limit and
        // allows an empty result.
        intent.putExtra("canEmpty", true);
        startActivityForResult(intent, REQUEST_CODE_LOVER_DESCRIPTION_LONG);
    }

    private void showVoiceRecorderDialog() {
        LXVoiceRecorderDialog dialog = new LXVoiceRecorderDialog(this);
        dialog.show(new LXVoiceRecorderDialog.VoiceRecorderDialogCallback() {
            @Override
            public void recordVoice(final String filePath, final int duration) {
                // A recording is uploaded first; only after the upload reports a URL does the
                // presenter save it along with the local path and duration.
                AppDataHelper.getInstance().loverManager.uploadVoice(filePath, new ViewCallBack() {
                    // The "upload voice description" label is built once per upload and reused in
                    // all three toast messages.
                    String uploadVoice = getString(R.string.upload) + getString(R.string.voice_description);
                    @Override
                    public void onConnectionStart() {
                        makeToast(getString(R.string.doing) + uploadVoice);
                    }

                    @Override
                    public void onSuccess(String url) {
                        makeToast(uploadVoice + getString(R.string.success));
                        presenter.saveRecordFile(filePath, url, duration);
                    }

                    @Override
                    public void onFailure(String msg) {
                        makeToast(uploadVoice + getString(R.string.failed) + ": " + msg);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result skips everything below, including the avatar handling and all field
        // saves.
        if (resultCode != RESULT_CANCELED) {
            // Once an avatar has been chosen, every later non-cancelled result is also handed to
            // the AvatarManager along with its request code.
            if (avatarManager != null) {
                avatarManager.getAvatarPath(requestCode, data, new DataCallback() {
                    @Override
                    public void callback(Object... objects) {
                        String avatarUrl = (String) objects[0];
                        // An empty avatar URL from the manager means the upload failed; the user
                        // gets a retry toast and nothing is saved.
                        if (UnclassifiedTools.isEmpty(avatarUrl)) {
                            makeToast("上传失败，请重试");
                        } else {
                            presenter.saveAvatar(avatarUrl);
                        }
                    }
                });
            }
            String text;
            // A result with no Intent is treated as an empty string, so the save methods receive
            // "" rather than null.
            if (data == null) {
                text = "";
            } else {
                text = data.getStringExtra("text");
            }
            switch (requestCode) {
                case REQUEST_CODE_LOVER_NICKNAME:
                    presenter.saveNickName(text);
                    break;
                case REQUEST_CODE_LOVER_LOCATION:
                    presenter.saveLocation(text);
                    break;
                case REQUEST_CODE_LOVER_PROFESSION:
                    presenter.saveJob(text);
                    break;
                case REQUEST_CODE_LOVER_SIGN:
                    presenter.saveLoverSign(text);
                    break;
                case REQUEST_CODE_LOVER_DESCRIPTION_LONG:
                    presenter.saveRemarks(text);
                    break;
                case REQUEST_CODE_INTEREST:
                    presenter.saveInterest(text);
                    break;
                case REQUEST_CODE_LOVER_PHOTO:
                    // Photos are edited in their own screen, so this save ignores the returned
                    // text and takes no value from it.
                    presenter.savePhotos();
                    break;
                default:
                    break;
            }
        }
    }
}
