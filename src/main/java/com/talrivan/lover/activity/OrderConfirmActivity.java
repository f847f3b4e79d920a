/*
 * Lets the user confirm an order and send a rating and comment for the other party of the chat
 * item stored under the "orderId" extra. onCreate binds the views, then initOrderFrame reads that
 * item, fills name and avatar, and getTagString loads labels for the other party's gender and
 * inflates one toggleable tag per label. The user may select at most three tags, flip the zan
 * toggle, tick the hide-name box and type up to 200 characters; submit sends all of it in one
 * orderConfirm request. A successful submit, or a successful refund request started from the
 * refund link, ends the screen with DO_ORDER_CONFIRM_OK.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.LXRequestCode;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.manager.impl.LabelManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.TagViewGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maximum comment length, enforced by the LengthFilter on the comment box and shown as the
     * denominator of the counter text, e.g. "37/200".
     */
    private final static int COMMENT_TEXT_LIMIT = 200;
    private TagViewGroup confirm_page_grid_view;
    TextView tvRefund;
    EditText etComment;
    CheckBox tbHidename;
    Button btnSubmit;
    ImageView ivAvatar;
    TextView tvName;
    String orderid = "";
    private  int gender;
    /**
     * labels holds the tag models shown on screen; their checked flags, toggled in place by the
     * tag clicks, are what getCheckedLabels submits.
     */
    List<LabelModel> labels, judges, skills, prop_ms, prop_fs;
    private LinearLayout zan_ll;
    private ImageView zan_image;
    private TextView zan_text;
    private TextView text_limit;
    /**
     * Starts true, so a user who never touches the toggle submits rating 1; each tap on zan_ll
     * flips it and restyles the toggle.
     */
    private boolean zan = true;
    /**
     * Kept in step with item.setChecked in the tag click handler, which refuses a further
     * selection once this reaches 3.
     */
    private int checkedSize = 0;  //记录点击的tag数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initView();
        initTitlebar(getString(R.string.order_confirm), true);
        // Read as a String; OrderLogActivity puts the id as text to match. Without the extra,
        // name, avatar and tags are never filled.
        orderid = getIntent().getStringExtra("orderId");
        if (orderid != null) {
            initOrderFrame();
        }
    }

    private void initOrderFrame() {
        // Uses the cached chat item for this order; its opposite gender decides which label list
        // getTagString loads.
        ChatListItem clm = app.chatManager.get(orderid);
        gender = clm.getOpposite_gender();
        getTagString(gender);
        tvName.setText(clm.getOppositeNickName());
        LXImageLoader.getInstance().loadImageView(clm.getOppositeAvatar(), ivAvatar);
    }

    private void initView() {
        confirm_page_grid_view=(TagViewGroup)findViewById(R.id.confirm_page_grid_view);
        tvRefund = (TextView) findViewById(R.id.TextView_ConfirmActivity_refund);
        tvRefund.requestFocus();
        tvRefund.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.EditText_ConfirmActivity_comment);
        btnSubmit = (Button) findViewById(R.id.Button_ConfirmActivity_submit);
        btnSubmit.setOnClickListener(this);
        tbHidename = (CheckBox) findViewById(R.id.ToggleButton_ConfirmActivity_hideName);
        ivAvatar = (ImageView) findViewById(R.id.ImageView_Avatar);
        tvName = (TextView) findViewById(R.id.TextView_Name);
        zan_ll = (LinearLayout) findViewById(R.id.zan_ll);
        zan_ll.setOnClickListener(this);
        zan_image = (ImageView) findViewById(R.id.zan_image);
        zan_text = (TextView) findViewById(R.id.zan_text);
        text_limit = (TextView) findViewById(R.id.text_limit);
        // The watcher rewrites the counter after each edit, and the filter rejects input past 200
        // characters, so the counter tops out at "200/200".
        etComment.addTextChangedListener(new TextChageListener());
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COMMENT_TEXT_LIMIT)});
    }

    private void initLabels() {
        // The list is a copy, but it holds the same LabelModel objects as labels, so setChecked
        // here changes the entries getCheckedLabels reads later.
        final List<LabelModel> items = new ArrayList<>();
        items.addAll(labels);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Clears earlier tag views so a second call does not append duplicates.
        confirm_page_grid_view.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final LabelModel item = items.get(i);
            final TextView textView = (TextView) mInflater.inflate(
                    R.layout.comment_tag_item, null);
            // Each tag's first style follows the label's stored checked flag.
            updateUI(textView, item.isChecked());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three tags on, tapping an unselected one only shows the toast;
                    // deselecting still works, so the count drops 3 → 2 and the next pick is
                    // accepted.
                    if (!item.isChecked() && checkedSize == 3) {
                        makeToast("最多选择三个印象");
                        return;
                    }
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        checkedSize += 1;
                    } else {
                        checkedSize -= 1;
                    }
                    updateUI(textView, item.isChecked());
                }
            });
            textView.setText(item.getName());
            confirm_page_grid_view.addView(textView);
        }
    }

    private void updateUI(TextView view, boolean isSelect) {
        if (isSelect) {
            view.setTextColor(getResources().getColor(R.color.text_tab_color));
            view.setBackgroundResource(R.drawable.tag_item_bg);
        } else {
            view.setTextColor(getResources().getColor(R.color.tag_item_not_select));
            view.setBackgroundResource(R.drawable.tag_item_bg_not_select);
        }
    }

    @Override
    public void onClick(View view) {
        // The refund link and submit button are matched by identity, zan_ll by id.
        if (view == tvRefund) {
            Intent intent = new Intent(this, OrderRefundRequestActivity.class);
            intent.putExtra("orderId", orderid);
            // The request code routes the reply to onActivityResult, which closes this screen when
            // the refund request succeeded.
            startActivityForResult(intent, LXRequestCode.DO_ORDER_REFUND_REQUEST);
        } else if (view == btnSubmit) {
            submitConfirmAndComment();
        } else if (view.getId() == R.id.zan_ll) {
            // Flip first, then restyle from the new value: true shows the selected background and
            // icon_heart_new, false the icon_heart_broke icon.
            zan = !zan;
            if (zan) {
                zan_ll.setBackgroundResource(R.drawable.zan_back);
                zan_image.setImageResource(R.drawable.icon_heart_new);
                zan_text.setText("已点赞");
                zan_text.setTextColor(getResources().getColor(R.color.tag_item_text_select));
            } else {
                zan_ll.setBackgroundResource(R.drawable.zan_back_not_select);
                zan_text.setText("未点赞");
                zan_image.setImageResource(R.drawable.icon_heart_broke);
                zan_text.setTextColor(getResources().getColor(R.color.tag_item_text_not_select));
            }
        }
    }

    /**
     * True while an orderConfirm request runs, from onConnectionStart to onConnectionFinish;
     * submitConfirmAndComment does nothing while it is set.
     */
    boolean submiting = false;

    private void submitConfirmAndComment() {
        // A whitespace-only comment is sent as an empty string.
        String comment = etComment.getText().toString().trim();
        if (comment.trim().length() < 1) {
            comment = "";
        }
        if (!submiting) { // 防止重复提交
            float rating;
            // The rating has two values: 1 with zan on, 0 with it off.
            if (zan) {
                rating = 1;
            } else {
                rating = 0;
            }
            // Read before the request so onSuccess can put the user's phone and nickname in the
            // analytics event.
            final LoverInfoModel loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
            OrderManager om = new OrderManager(this);
            // The progress dialog appears before the request starts; hideProgress runs in the
            // success and failure handlers and again in onConnectionFinish.
            showProgress(getString(R.string.doing) + getString(R.string.submit), false);
            // Hide-name goes as 1 when ticked and 0 otherwise; the tags go as the JSON array built
            // by getCheckedLabels.
            om.orderConfirm(orderid, comment, rating, tbHidename.isChecked() ? 1 : 0,getCheckedLabels(), new ViewCallBack() {
                @Override
                public void onConnectionStart() {
                    submiting = true;
                }

                @Override
                public void onConnectionFinish() {
                    submiting = false;
                    hideProgress();
                }

                @Override
                public void onSuccess() {
                    hideProgress();
                    ChatListItem clm = app.chatManager.get(orderid);
                    Map<String, String> map = new HashMap<String, String>();
                    // The price string is parsed and divided by 100 with integer division, so
                    // "1999" reports "19元" and an event value of 19.
                    map.put("confirm_money", new Integer(clm.getPrice()).intValue() / 100 + "元");
                    map.put("userid", String.valueOf(loverInfoModel.getPhone()));// 用户ID
                    map.put("usernickname", loverInfoModel.getNickname());// 用户昵称
                    MobclickAgent.onEventValue(OrderConfirmActivity.this, "confirmsuccess", map, new Integer(clm.getPrice()).intValue() / 100);
                    makeToast(getString(R.string.order_confirm_success));
                    // DO_ORDER_CONFIRM_OK is not a cancel, so OrderLogActivity reloads its list on
                    // return.
                    setResult(LXResultCode.DO_ORDER_CONFIRM_OK);
                    finish();
                }

                @Override
                public void onFailure(final String errorMsg) {
                    hideProgress();
                    makeToast(errorMsg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only DO_REFUND_REQUEST_OK from the refund screen closes this one, and it is passed up as
        // DO_ORDER_CONFIRM_OK so the caller refreshes; any other result leaves the screen open.
        switch (requestCode) {
            case LXRequestCode.DO_ORDER_REFUND_REQUEST:
                switch (resultCode) {
                    case LXResultCode.DO_REFUND_REQUEST_OK:
                        setResult(LXResultCode.DO_ORDER_CONFIRM_OK);
                        finish();
                        break;
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Keeps text_limit in step with the comment length; afterTextChanged is the only callback that
     * does work.
     */
    private class TextChageListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the characters of the whole current text, e.g. 37 characters → "37/200".
            int len = s.toString().length();
            text_limit.setText(len + "/" + COMMENT_TEXT_LIMIT);
        }
    }

    /**
     * gender 1 selects the female props list and any other value the male list, each requested
     * with 10; the tag views are then rebuilt from the result.
     */
    private void getTagString(int gender) {
        labels = new ArrayList<>();
        LabelManager labelManager = AppDataHelper.getInstance().labelManager;
        if (gender ==  1) {
            labels.addAll(labelManager.getPropsFemaleList(10));
        } else {
            labels.addAll(labelManager.getPropsMaleList(10));
        }

        initLabels();
    }

    /**
     * Thin wrappers over SimpleStorageUtil; load turns a missing (null) entry into an empty list,
     * so it never returns null.
     */
    public void save(String name, List value) {
        SimpleStorageUtil ssu = new SimpleStorageUtil();
        ssu.save(name,value);
    }

    public List load(String name) {
        SimpleStorageUtil ssu = new SimpleStorageUtil();
        List value = (List) ssu.load(name);
        if (value == null) {
            value = new ArrayList();
        }
        return value;
    }

    /**
     * gender 0 tags the selection "props_m" and any other value "props_f"; the result is a
     * one-element array, or empty when labels is null.
     */
    private JSONArray getCheckedLabels() {
        JSONArray array = new JSONArray();
        try {
            if (gender == 0) {
                if (labels != null) {
                    array.put(getChencked(labels, "props_m"));
                }
            } else {
                if (labels != null) {
                    array.put(getChencked(labels, "props_f"));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Builds {"listdata":[...],"listname":listname} from checked labels only; for checked A and B
     * under "props_m" that is {"listdata":[{"name":"A"},{"name":"B"}],"listname":"props_m"}, and
     * with none checked listdata is an empty array.
     */
    private JSONObject getChencked(List<LabelModel> labels, String listname) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        if (!labels.isEmpty()) {
            for (LabelModel label : labels) {
                if (label.isChecked()) {
                    JSONObject _label = new JSONObject();
                    _label.put("name", label.getName());
                    array.put(_label);
                }
            }
        }
        json.put("listdata", array);
        json.put("listname", listname);
        return json;
    }

}
