package com.talrivan.lover;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.lover.activity.LXFieldEditorActivity;
import com.talrivan.lover.activity.LXLoverProfileEditActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.MyAllCommentActivity;
import com.talrivan.lover.activity.OrderConfirmActivity;
import com.talrivan.lover.activity.SelectLocationActivity;
import com.talrivan.lover.activity.SelectProfessionActivity;
import com.talrivan.lover.activity.UserTalkObjectivesActivity;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.utils.tag.TagUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the Me tab, editing my profile, setting my prices, the home page and comments. */
public class ProfileTest extends AppTestBase {

    @Test
    public void meTabShowsAgeGenderLocationVipAndCompleteness() throws Exception {
        registerAndLogin();
        // Born tomorrow 25 years ago: not 25 yet.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -25);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        final LoverInfoModel me = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        me.setNickname("Ann");
        me.setGender(1);
        me.setBirthday(birth.get(Calendar.YEAR) + "-" + (birth.get(Calendar.MONTH) + 1) + "-" + birth.get(Calendar.DAY_OF_MONTH));
        me.setLocation("北京");
        send(h -> AppDataHelper.getInstance().httpService.finishInfo(me, h));
        send(h -> AppDataHelper.getInstance().httpService.fillLoverProfile(me, h));
        spend(100);

        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        waitFor(() -> text(main, R.id.info_text).length() > 0 && main.findViewById(R.id.user_level).isShown());
        assertEquals("24岁 | 女 | 北京", text(main, R.id.info_text));
        assertEquals(R.drawable.icon_vip_lv1,
                shadowOf(((ImageView) main.findViewById(R.id.user_level)).getDrawable()).getCreatedFromResId());
        assertEquals("资料完成度：19%", text(main, R.id.my_profile_text));
    }

    @Test
    public void editMyProfileAndSendItOnReturnToMe() throws Exception {
        registerAndLogin();
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        waitFor(() -> text(main, R.id.my_profile_text).length() > 0);
        click(main, R.id.my_info_RelativeLayout);
        Intent editIntent = opened(LXLoverProfileEditActivity.class);
        LXLoverProfileEditActivity edit = start(LXLoverProfileEditActivity.class, editIntent);

        click(edit, R.id.nickname_RelativeLayout);
        Intent request = opened(LXFieldEditorActivity.class);
        LXFieldEditorActivity field = start(LXFieldEditorActivity.class, request);
        ((EditText) field.findViewById(R.id.EditText_LXFieldEditorActivity_text)).setText("Annabelle Lee");
        click(field, R.id.Button_titlebar_rightBtn);
        answer(edit, request, field);

        click(edit, R.id.district_RelativeLayout);
        request = opened(SelectLocationActivity.class);
        SelectLocationActivity location = start(SelectLocationActivity.class, request);
        clickItem(location, R.id.ListView_SelectLocation_location, "上海");
        clickItem(location, R.id.ListView_SelectLocation_location, "徐汇区");
        answer(edit, request, location);

        click(edit, R.id.job_RelativeLayout);
        request = opened(SelectProfessionActivity.class);
        SelectProfessionActivity job = start(SelectProfessionActivity.class, request);
        click(job, R.id.Button_SelectProfessionActivity_officeWorker);
        clickItem(job, R.id.ListView_SelectProfessionActivity_profession, "教师");
        answer(edit, request, job);

        click(edit, R.id.interest_RelativeLayout);
        request = opened(UserTalkObjectivesActivity.class);
        UserTalkObjectivesActivity interests = start(UserTalkObjectivesActivity.class, request);
        clickItem(interests, R.id.hobbies_grid, "电影");
        clickItem(interests, R.id.hobbies_grid, "旅行");
        click(interests, R.id.Button_titlebar_rightBtn);
        answer(edit, request, interests);

        assertEquals("Annabel", text(edit, R.id.nickname_text));
        assertEquals("上海 徐汇区", text(edit, R.id.district_text));
        assertEquals("教师", text(edit, R.id.job_text));
        assertEquals("电影 旅行", text(edit, R.id.interest_text));
        assertEquals("资料完成度：23%", text(edit, R.id.complete_top_TextView));

        click(edit, R.id.Button_titlebar_back_arrow);
        answer(main, editIntent, edit);
        waitFor(() -> !AppDataHelper.getInstance().loverManager.getLoverInfoModel().isUpdate);
        assertEquals("Annabel", text(main, R.id.nickname_text));
        JSONObject saved = other(AppDataHelper.getInstance().getToKen(), "getprivateinfo", new JSONObject()).getJSONObject("data");
        assertEquals("Annabel", saved.getString("nickname"));
        assertEquals("上海 徐汇区", saved.getString("location"));
        assertEquals("教师", saved.getString("job"));
        assertEquals("电影 旅行", TagUtil.tagPasrse(saved.getString("interests")));
    }

    @Test
    public void confirmedOrderCommentAndTagsShowInTheLoversComments() throws Exception {
        registerAndLogin();
        String[] lover = spend(100);
        final String order = other(lover[0], "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        other(lover[0], "chatstart", new JSONObject().put("order_id", order));
        final boolean[] closed = new boolean[1];
        new OrderManager(RuntimeEnvironment.getApplication()).closeorder(Integer.parseInt(order), 0, new ViewCallBack() {
            @Override
            public void onSuccess() {
                closed[0] = true;
            }

            @Override
            public void onFailure(String reason) {
                throw new AssertionError(reason);
            }
        });
        waitFor(() -> closed[0]);
        send(h -> KKLoverApplication.getInstannce().chatManager.loadLatest(h));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("orderId", order);
        final OrderConfirmActivity confirm = start(OrderConfirmActivity.class, intent);
        ((EditText) confirm.findViewById(R.id.EditText_ConfirmActivity_comment)).setText("Lovely talk");
        ViewGroup tags = (ViewGroup) confirm.findViewById(R.id.confirm_page_grid_view);
        List<String> chosen = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            tags.getChildAt(i).performClick();
            chosen.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals("最多选择三个印象", lastToast());
        confirm.findViewById(R.id.ToggleButton_ConfirmActivity_hideName).performClick();
        click(confirm, R.id.Button_ConfirmActivity_submit);
        waitFor(confirm::isFinishing);
        assertEquals(4001, shadowOf(confirm).getResultCode());

        // A second confirm screen starts with no tag chosen: its labels are copies.
        OrderConfirmActivity again = start(OrderConfirmActivity.class, intent);
        ViewGroup fresh = (ViewGroup) again.findViewById(R.id.confirm_page_grid_view);
        for (int i = 0; i < fresh.getChildCount(); i++) {
            assertEquals(again.getResources().getColor(R.color.tag_item_not_select), ((TextView) fresh.getChildAt(i)).getCurrentTextColor());
        }

        intent = new Intent(RuntimeEnvironment.getApplication(), MyAllCommentActivity.class)
                .putExtra("loverid", Integer.parseInt(lover[1])).putExtra("gender", 0);
        final MyAllCommentActivity comments = start(MyAllCommentActivity.class, intent);
        final ListView list = (ListView) comments.findViewById(R.id.myall_comments);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("共收到1个赞", text(comments, R.id.total_zan_num));
        ViewGroup impressions = (ViewGroup) comments.findViewById(R.id.tag_comment);
        assertEquals(3, impressions.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(chosen.get(i) + " (1)", ((TextView) impressions.getChildAt(i)).getText().toString());
        }
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Lovely talk", ((TextView) row.findViewById(R.id.remark_comment)).getText().toString());
        assertEquals("匿名用户", ((TextView) row.findViewById(R.id.nickname_comment)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                ((TextView) row.findViewById(R.id.time_comment)).getText().toString());
    }

    // ---- helpers

    /** The next activity the app started of the given class (others started before it are passed over). */
    private static Intent opened(Class<?> type) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity finished) throws Exception {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the row of the list or grid that shows the text. */
    private static void clickItem(Activity activity, int id, String text) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (shows(row, text)) {
                assertTrue(list.performItemClick(row, i, list.getAdapter().getItemId(i)));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    interface Call {
        void run(RequestHandler handler);
    }

    /** Runs one request of the app's HttpService and waits for its success. */
    private static void send(Call call) throws Exception {
        final int[] code = new int[1];
        call.run(new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                code[0] = 200;
            }

            @Override
            public void onFailure(int errorCode) {
                code[0] = errorCode == 0 ? -1 : errorCode;
            }
        });
        waitFor(() -> code[0] != 0);
        assertEquals(200, code[0]);
    }

    /** One command as another user (the other side), straight to the in-process server; its answer entry. */
    private static JSONObject other(String token, String command, JSONObject params) throws Exception {
        JSONObject env = new JSONObject().put("request", new JSONArray().put(new JSONObject().put("if", command).put("params", params)));
        if (token != null) {
            env.put("token", token);
        }
        JSONObject entry = new JSONObject(server.handle(env.toString())).getJSONArray("response").getJSONObject(0);
        assertEquals(command + " " + entry, 200, entry.getInt("code"));
        return entry;
    }

    /** A lover registered by the server alone, named, selling 15 minutes for 1 yuan; its token and id. */
    private static String[] newLover(String nickname, int gender) throws Exception {
        JSONObject login = other(null, "ng_register", new JSONObject().put("username", newPhone()).put("passwd", "x"));
        String token = login.getString("token");
        other(token, "modprivateinfo", new JSONObject().put("nickname", nickname).put("gender", gender)
                .put("birthday", "1990-3-25").put("location", "上海").put("charge_status", 1));
        other(token, "addchargeitem", new JSONObject().put("charges", new JSONArray()
                .put(new JSONObject().put("time_unit", "m").put("unit_count", 15).put("price", 100))));
        return new String[]{token, String.valueOf(login.getJSONObject("data").getInt("id"))};
    }

    /** The logged-in user recharges fen (the payment answered paid by the test) and spends it on a new lover. */
    private static String[] spend(int fen) throws Exception {
        String[] lover = newLover("Bob", 0);
        send(h -> AppDataHelper.getInstance().httpService.createPingxx(1, -1, fen, "127.0.0.1", h));
        final String charge = AppDataHelper.getInstance().walletManager.pingXXModel.getChargeId();
        send(h -> AppDataHelper.getInstance().httpService.completePingxx(charge, h));
        JSONObject card = other(lover[0], "getprivateinfo", new JSONObject()).getJSONObject("data");
        final int item = card.getJSONArray("charges").getJSONObject(0).getInt("item_id");
        send(h -> AppDataHelper.getInstance().httpService.buyService(item, h));
        return lover;
    }
}
