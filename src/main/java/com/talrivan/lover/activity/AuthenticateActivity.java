/*
 * Screen with a banner and two entries, one to the profile editor and one to joining channels,
 * plus a status row showing whether the profile step is done. The status is recomputed in
 * onResume, so it reflects changes made in the editor once the user comes back.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.LoverInfoModel;

public class AuthenticateActivity extends BaseActivity implements View.OnClickListener {
    private  LinearLayout fill_info_auth_ll, add_channel_auth_ll;
    private TextView authenticate_text, join_channels_text;
    private LinearLayout auth_banner;
    private LinearLayout authenticate_ll, join_channels_ll;
    private Button doAuthButton;

    private int completeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        initTitlebar(getString(R.string.authenticate), true);
        initViews();
    }

    private void initViews() {
        fill_info_auth_ll = (LinearLayout) findViewById(R.id.fill_info_auth_ll);
        add_channel_auth_ll = (LinearLayout) findViewById(R.id.add_channel_auth_ll);
        auth_banner = (LinearLayout) findViewById(R.id.auth_banner);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)auth_banner.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int SCREEN_WIDTH = dm.widthPixels;
        // Banner height is half the screen width, e.g. a 1080 px wide screen gives a 540 px
        // banner.
        layoutParams.height = SCREEN_WIDTH/2;
        auth_banner.setLayoutParams(layoutParams);
        fill_info_auth_ll.setOnClickListener(this);
        add_channel_auth_ll.setOnClickListener(this);
        authenticate_ll = (LinearLayout) findViewById(R.id.authenticate_ll);
        join_channels_ll = (LinearLayout) findViewById(R.id.join_channels_ll);
        authenticate_text = (TextView) findViewById(R.id.authenticate_text);
        join_channels_text = (TextView) findViewById(R.id.join_channels_text);
        doAuthButton = (Button) findViewById(R.id.do_auth_Button);
        doAuthButton.setOnClickListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        //用之前重置
        completeCount = 0;
        // completeCount counts finished steps for this pass, and the profile step adds one at
        // most.
        LoverInfoModel loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        // The profile step is done when the audio length is nonzero and there is at least one
        // photo; otherwise the row shows the disabled background and "未完成".
        if ((loverInfoModel.getAudioSec() != 0) && (loverInfoModel.getPhotosItems().size() != 0)){
            authenticate_ll.setBackgroundResource(R.drawable.authenticate_bg_yellow);
            authenticate_text.setText("已完成");
            completeCount++;
        }else {
            authenticate_ll.setBackgroundResource(R.drawable.authenticate_bg_disable);
            authenticate_text.setText("未完成");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the two entry screens or to doAuth.
        switch (v.getId()){
            case R.id.fill_info_auth_ll:
                startActivity(new Intent(this,LXLoverProfileEditActivity.class));
                break;
            case R.id.add_channel_auth_ll:
                startActivity(new Intent(this,LoverJoinChannelsActivity.class));
                break;
            case R.id.do_auth_Button:
                doAuth();
                break;
            default:break;
        }
    }

    private void doAuth() {

    }
}
