/*
 * Robolectric tests that drive the wallet, recharge, withdraw, order-log and refund screens
 * against a server, and then check both what the screens show and what the server stores. Each
 * test first builds its money state with helpers: earn, sell, hourBought and soldTo act for the
 * user whose token AppDataHelper holds, and serverCall and serverRecharge act for other users by
 * their tokens. Because registerAndLogin and saveToKen replace that shared token, the order of
 * these calls decides who counts as buyer and who counts as seller. Screens load asynchronously,
 * so tests poll with waitFor before reading views, and they pass activity results back by hand
 * through shadowOf(...).receiveResult.
 */
package com.talrivan.lover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.OrderConfirmActivity;
import com.talrivan.lover.activity.OrderLogActivity;
import com.talrivan.lover.activity.OrderRefundProcessActivity;
import com.talrivan.lover.activity.OrderRefundRequestActivity;
import com.talrivan.lover.activity.UserWalletAccountEditActivity;
import com.talrivan.lover.activity.UserWalletActivity;
import com.talrivan.lover.activity.UserWalletCashLogActivity;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.activity.UserWalletWithdrawActivity;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.listener.OnCallLoverListener;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.LoverInfoModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: see the wallet, recharge, recharge/withdraw history, withdraw income, the payee account; buy
 * chat time from a lover's page, see the order history, ask for and handle a refund. Money is
 * held in fen and shown in yuan.
 */
public class WalletTest extends AppTestBase {

    @Test
    public void walletShowsAmountsInYuan() throws Exception {
        // The user first earns 2000 fen from a sale and then recharges 1250 fen. Every wallet
        // figure below comes from these two sums.
        registerAndLogin();
        earn(2000);
        recharge(1250);

        final UserWalletActivity activity = start(UserWalletActivity.class);
        // The wallet model loads asynchronously, so the test waits for the recharged sum to arrive
        // before reading any text. The total is 2000 + 1250 = 3250 fen, shown as ￥32.5, and whole
        // yuan such as ￥20 appear without decimals.
        waitFor(() -> app().walletManager.getWalletModel().getRecharged() == 1250);
        assertEquals("￥32.5", text(activity, R.id.TextView_UserWalletActivity_account));
        assertEquals("￥12.5", text(activity, R.id.TextView_UserWalletActivity_charge));
        assertEquals("￥20", text(activity, R.id.TextView_UserWalletActivity_income));
        assertEquals("￥0", text(activity, R.id.TextView_UserWalletActivity_givenFromSystem));
    }

    @Test
    public void rechargeListsAmountsAndStaysUnpaid() throws Exception {
        registerAndLogin();
        // needToPay is in fen, so 750 asks the screen to offer exactly the shortfall, which is 7.5
        // yuan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWalletRechargeActivity.class)
                .putExtra("needToPay", 750);
        UserWalletRechargeActivity activity = start(UserWalletRechargeActivity.class, intent);
        AdapterView<?> amounts = activity.findViewById(R.id.GridView_UserWalletRechargeActivity_chooseAmount);
        String[] shown = new String[amounts.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = text(row(amounts, i), R.id.TextView_RechargeItem_amount);
        }
        // The requested amount is put in front of the fixed amounts rather than replacing one of
        // them, so the grid holds six entries.
        assertEquals(Arrays.asList("7.5元", "5元", "10元", "20元", "50元", "100元"), Arrays.asList(shown));
        // The gift shown for the requested amount equals the amount itself, 7.5.
        assertEquals("送7.5Lets币", text(row(amounts, 0), R.id.TextView_RechargeItem_gift));

        // Pressing OK should start the payment SDK's activity. The one-element array lets the
        // lambda keep the intent it polled from nextStarted().
        click(activity, R.id.Button_UserWalletRechargeActivity_ok);
        final Intent[] payment = new Intent[1];
        waitFor(() -> (payment[0] = nextStarted()) != null);
        // The SDK activity runs for real under Robolectric, and its result code and intent are
        // passed back to the recharge screen as the payment's outcome.
        PaymentActivity pingxx = Robolectric.buildActivity(PaymentActivity.class, payment[0]).setup().get();
        shadowOf(activity).receiveResult(payment[0], shadowOf(pingxx).getResultCode(), shadowOf(pingxx).getResultIntent());

        // That outcome is a failure, so the server must record an unpaid 750 fen charge while the
        // wallet's charge stays at 0.
        assertEquals(activity.getString(R.string.transaction_failed), lastToast());
        assertEquals(0, serverCall(token(), "upinfo", new JSONObject()).getJSONObject("data")
                .getJSONObject("my_wallet").getInt("charge"));
        JSONObject charge = serverCall(token(), "chargehistory", new JSONObject()).getJSONArray("data").getJSONObject(0);
        assertEquals(750, charge.getInt("money"));
        assertFalse(charge.getBoolean("status"));
    }

    @Test
    public void rechargeLeftIncompleteIsCreditedOnTheNextStart() throws Exception {
        registerAndLogin();
        // This opens a 500 fen Alipay charge through the app's own HTTP service, which leaves the
        // charge id in walletManager.pingXXModel.
        call(h -> app().httpService.createPingxx(UserWalletRechargeActivity.ALIPAY, -1, 500, "127.0.0.1", h));
        // Paid, but completepingxx failed: the recharge screen kept the charge id.
        app().saveChargeId(app().walletManager.pingXXModel.getChargeId());

        // Opening the main screen's third tab must complete the saved charge, so the wallet shows
        // 5 yuan (500 fen) and the stored charge id is cleared.
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        waitFor(() -> text(main, R.id.wallet_text).equals("5"));
        assertEquals(null, app().getChargeId());
    }

    @Test
    public void withdrawIncomeOncePerDay() throws Exception {
        registerAndLogin();
        // A bank account is saved first, so that cash-out goes to the withdraw screen and not to
        // the account form; the payee test covers the other path.
        earn(3000);
        call(h -> app().httpService.updateBankAccount("lilei@example.com", "李雷", "", h));
        final UserWalletActivity wallet = start(UserWalletActivity.class);
        waitFor(() -> app().walletManager.getWalletModel().getEarned() == 3000);
        click(wallet, R.id.doCashOut_LinearLayout);
        Intent next = nextStarted();
        assertEquals(UserWalletWithdrawActivity.class.getName(), next.getComponent().getClassName());

        final UserWalletWithdrawActivity activity = start(UserWalletWithdrawActivity.class, next);
        assertEquals("￥30", text(activity, R.id.TextView_UserWalletWithdrawActivity_income));
        // The amount field starts with the whole income, 3000 fen shown as 30.
        assertEquals("30", text(activity, R.id.EditText_UserWalletWithdrawActivity_amount));
        // 9.5 yuan falls below the 10 yuan minimum and is refused with a toast, and no request
        // reaches the server.
        withdraw(activity, "9.5");
        assertEquals(activity.getString(R.string.withdraw_limit_is_10), lastToast());
        withdraw(activity, "12.5");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.withdraw_success), lastToast());
        // After withdrawing 12.5 yuan, 3000 − 1250 = 1750 fen of income remain.
        assertEquals(1750, serverCall(token(), "upinfo", new JSONObject()).getJSONObject("data")
                .getJSONObject("my_wallet").getInt("earned"));

        // The app starts again the same day: the server refuses a second withdrawal with 469.
        app().onInit(RuntimeEnvironment.getApplication());
        // After onInit the screen reloads its state. It shows the remaining ￥17.5, and a valid
        // amount is refused by the server, which disables the button and sets its label to the
        // once-a-day text.
        final UserWalletWithdrawActivity again = start(UserWalletWithdrawActivity.class);
        waitFor(() -> text(again, R.id.TextView_UserWalletWithdrawActivity_income).equals("￥17.5"));
        withdraw(again, "10");
        final TextView button = again.findViewById(R.id.Button_UserWalletWithdrawActivity_withdrawCommit);
        waitFor(() -> !button.isEnabled());
        assertEquals(again.getString(R.string.today_cash), button.getText().toString());
    }

    @Test
    public void withdrawSendsTheAmountToTheFen() throws Exception {
        registerAndLogin();
        earn(3000);
        call(h -> app().httpService.updateBankAccount("lilei@example.com", "李雷", "", h));
        final UserWalletWithdrawActivity activity = start(UserWalletWithdrawActivity.class);
        waitFor(() -> text(activity, R.id.TextView_UserWalletWithdrawActivity_income).equals("￥30"));
        // The yuan text 10.15 must reach the server as exactly 1015 fen, so 3000 − 1015 = 1985 is
        // left. Any off-by-one in the conversion would show up here.
        withdraw(activity, "10.15");
        waitFor(activity::isFinishing);
        assertEquals(1985, serverCall(token(), "upinfo", new JSONObject()).getJSONObject("data")
                .getJSONObject("my_wallet").getInt("earned"));
    }

    @Test
    public void cashLogShowsDatesAndAmounts() throws Exception {
        // The history needs one recharge of 1250 fen and one withdrawal of 1050 fen, and the
        // earnings of 2000 fen fund the withdrawal.
        registerAndLogin();
        earn(2000);
        recharge(1250);
        call(h -> app().httpService.updateBankAccount("lilei@example.com", "李雷", "", h));
        call(h -> app().httpService.withdrawMoney(1050, h));

        // The expected date and time are built from the server's own timestamp for the same
        // record, which keeps the check independent of when the test runs.
        View charge = firstLogRow(UserWalletCashLogActivity.HISTORY_CHARGE);
        long paid = serverCall(token(), "chargehistory", new JSONObject()).getJSONArray("data").getJSONObject(0).getLong("timestamp");
        assertEquals(format("yyyy-MM-dd", paid), text(charge, R.id.TextView_ChargeHistory_date));
        assertEquals(format("HH:mm", paid), text(charge, R.id.TextView_ChargeHistory_time));
        assertEquals("12.5元", text(charge, R.id.TextView_ChargeHistory_detail));
        assertEquals("支付宝", text(charge, R.id.charge_channel));

        View withdrawal = firstLogRow(UserWalletCashLogActivity.HISTORY_CASH_OUT);
        long asked = serverCall(token(), "withdrawhistory", new JSONObject()).getJSONArray("data").getJSONObject(0).getLong("timestamp");
        assertEquals(format("yyyy-MM-dd", asked), text(withdrawal, R.id.TextView_ChargeHistory_date));
        assertEquals(format("HH:mm", asked), text(withdrawal, R.id.TextView_ChargeHistory_time));
        assertEquals("10.5元", text(withdrawal, R.id.TextView_ChargeHistory_detail));
    }

    /**
     * hourBought leaves the buyer logged in, so the log's default tab lists the bought hour at its
     * 1250 fen price, waiting for the lover to accept.
     */
    @Test
    public void orderLogShowsBoughtAndSoldChat() throws Exception {
        String lover = hourBought(2000);

        View bought = row(orders(start(OrderLogActivity.class), false), 0);
        assertEquals("￥12.5", text(bought, R.id.TextView_OrderLogItem_price));
        assertEquals("1小时", text(bought, R.id.TextView_OrderLogItem_timeAndUnit));
        assertEquals("等待对方接单", text(bought, R.id.TextView_OrderLogItem_status));

        // Switching the app's token to the lover lets the same screen load the lover's sold
        // orders, where the same order waits on "you".
        app().saveToKen(lover);
        View sold = row(orders(start(OrderLogActivity.class), true), 0);
        assertEquals("￥12.5", text(sold, R.id.TextView_OrderLogItem_price));
        assertEquals("1小时", text(sold, R.id.TextView_OrderLogItem_timeAndUnit));
        assertEquals("等待你接单", text(sold, R.id.TextView_OrderLogItem_status));
    }

    @Test
    public void orderLogShowsTheNewStatusAfterTheReview() throws Exception {
        // The buyer recharges exactly the 1250 fen price.
        String lover = hourBought(1250);
        // The lover reads the order id from its chat list, starts the chat, and the buyer then
        // closes the order on the server.
        String order = serverCall(lover, "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        serverCall(lover, "chatstart", new JSONObject().put("order_id", order));
        serverCall(token(), "closeorder", new JSONObject().put("order_id", order));
        // The chat manager is refreshed before the log opens, so the app holds the order's current
        // status.
        call(h -> KKLoverApplication.getInstannce().chatManager.loadLatest(h));

        OrderLogActivity log = start(OrderLogActivity.class);
        final AdapterView<?> list = orders(log, false);
        assertEquals("服务结束，待评价", text(row(list, 0), R.id.TextView_OrderLogItem_status));
        assertEquals("去评价", text(row(list, 0), R.id.TextView_OrderLogItem_action));
        // Tapping a row that waits for review opens the confirm screen for that order.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = nextStarted();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, next);
        click(confirm, R.id.Button_ConfirmActivity_submit);
        waitFor(confirm::isFinishing);
        // The confirm screen's result is passed back to the log by hand. This makes the log
        // reload, and the row then reads completed with an empty action.
        shadowOf(log).receiveResult(next, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // The count is checked before row 0 is read, so row() is never called on an empty adapter
        // while the list reloads.
        waitFor(() -> list.getAdapter().getCount() > 0 && text(row(list, 0), R.id.TextView_OrderLogItem_status).equals("已完成"));
        assertEquals("", text(row(list, 0), R.id.TextView_OrderLogItem_action));
    }

    @Test
    public void payDialogSendsShortBalanceToRecharge() throws Exception {
        registerAndLogin();
        // The first user sells, and the lover id comes from that user's private info. A second
        // user then logs in as the buyer with 500 fen.
        int lover = sell(item("m", 15, 300), item("h", 1, 1250)).getInt("id");
        registerAndLogin();
        recharge(500);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LXLoverHomePageActivity.class).putExtra("loverid", lover);
        final LXLoverHomePageActivity home = start(LXLoverHomePageActivity.class, intent);
        // The buy button gets its OnCallLoverListener only after the lover's page has loaded, so
        // clicking earlier would not open the pay dialog.
        waitFor(() -> shadowOf((View) home.findViewById(R.id.buy_and_pay)).getOnClickListener() instanceof OnCallLoverListener);
        click(home, R.id.buy_and_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertEquals("我的余额：￥5", text(window, R.id.money_wallet_charge_item));
        ViewGroup rows = window.findViewById(R.id.charge_item_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("15分钟", text(rows.getChildAt(0), R.id.time_charge_item));
        assertEquals("（￥3）", text(rows.getChildAt(0), R.id.money_charge_item));
        assertEquals("1小时", text(rows.getChildAt(1), R.id.time_charge_item));
        assertEquals("（￥12.5）", text(rows.getChildAt(1), R.id.money_charge_item));

        // With 500 fen the 1250 fen hour cannot be paid, so paying starts the recharge screen with
        // needToPay = 1250 − 500 = 750.
        assertTrue(rows.getChildAt(1).performClick());
        assertTrue(window.findViewById(R.id.pay_and_buy).performClick());
        Intent next = nextStarted();
        assertEquals(UserWalletRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(750, next.getIntExtra("needToPay", 0));
    }

    @Test
    public void refundRequestNeedsTheInstructionsTickedAndAReason() throws Exception {
        // The buyer holds exactly the order's price. The lover starts the chat so that the order
        // can be refunded, and loadLatest gives the app the order before the confirm screen opens.
        String lover = hourBought(1250);
        String order = serverCall(lover, "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        serverCall(lover, "chatstart", new JSONObject().put("order_id", order));
        call(h -> KKLoverApplication.getInstannce().chatManager.loadLatest(h));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("orderId", order);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, intent);
        click(confirm, R.id.TextView_ConfirmActivity_refund);
        Intent next = nextStarted();
        assertEquals(OrderRefundRequestActivity.class.getName(), next.getComponent().getClassName());
        final OrderRefundRequestActivity request = start(OrderRefundRequestActivity.class, next);
        assertEquals("￥12.5", text(request, R.id.TextView_Price));
        EditText reason = request.findViewById(R.id.EditText_RefundRequestActivity_reason);
        reason.setText("聊得不开心");
        // A reason alone is not enough, because the instructions box must be ticked first.
        click(request, R.id.Button_RefundRequestActivity_submit);
        assertEquals(request.getString(R.string.read_refund_instruction_first), lastToast());
        request.findViewById(R.id.CheckBox_RefundRequestActivity_agree).performClick();
        // A reason of only spaces is treated as empty.
        reason.setText("  ");
        click(request, R.id.Button_RefundRequestActivity_submit);
        assertEquals(request.getString(R.string.fill_up_refund_reason), lastToast());
        reason.setText("聊得不开心");
        click(request, R.id.Button_RefundRequestActivity_submit);
        waitFor(request::isFinishing);
        assertEquals(request.getString(R.string.order_refund_request_submitted), lastToast());

        // The confirm screen closes with the refund screen's answer.
        shadowOf(confirm).receiveResult(next, shadowOf(request).getResultCode(), null);
        assertTrue(confirm.isFinishing());
        // The confirm screen finishes with result code 4001, and the server stores status "5"
        // together with the reason text.
        assertEquals(4001, shadowOf(confirm).getResultCode());
        JSONObject asked = serverCall(lover, "chatitem", new JSONObject().put("orderid", order)).getJSONObject("data");
        assertEquals("5", asked.getString("status"));
        assertEquals("聊得不开心", asked.getString("refund_text"));
    }

    @Test
    public void refundRequestForAnOrderTheChatListHasNotLoadedIsSent() throws Exception {
        // Unlike the previous test, chatManager.loadLatest is not called, so the request screen is
        // opened straight from the intent's orderId.
        String lover = hourBought(1250);
        String order = serverCall(lover, "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        serverCall(lover, "chatstart", new JSONObject().put("order_id", order));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundRequestActivity.class).putExtra("orderId", order);
        final OrderRefundRequestActivity request = start(OrderRefundRequestActivity.class, intent);
        request.findViewById(R.id.CheckBox_RefundRequestActivity_agree).performClick();
        ((EditText) request.findViewById(R.id.EditText_RefundRequestActivity_reason)).setText("聊得不开心");
        click(request, R.id.Button_RefundRequestActivity_submit);
        waitFor(request::isFinishing);
        assertEquals(LXResultCode.DO_REFUND_REQUEST_OK, shadowOf(request).getResultCode());
        assertEquals("5", status(lover, order));
    }

    @Test
    public void loverAgreesToOneRefundAndAppealsTheOther() throws Exception {
        registerAndLogin();
        // Charges come back in the order they were sold, so index 1 is the hour item at 1250 fen.
        int item = sell(item("m", 15, 300), item("h", 1, 1250)).getJSONArray("charges").getJSONObject(1).getInt("item_id");
        String[] buyers = {serverUser(), serverUser()};
        String[] reasons = {"没聊几句", "回复太慢"};
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            // Each buyer recharges, buys, and has the chat started by the seller before asking for
            // a refund, and the buyer's reason is kept for the later check.
            ids[i] = soldTo(buyers[i], item, 1250);
            serverCall(buyers[i], "applyrefund", new JSONObject().put("order_id", ids[i]).put("refund_reason", reasons[i]));
        }
        // The seller's sold tab lists both orders, newest first, and each offers the handling
        // action.
        AdapterView<?> list = orders(start(OrderLogActivity.class), true);
        assertEquals("去处理", text(row(list, 0), R.id.TextView_OrderLogItem_action));
        assertEquals("去处理", text(row(list, 1), R.id.TextView_OrderLogItem_action));

        // The older request (second row) is agreed to: the buyer has the money back.
        final OrderRefundProcessActivity agree = processRefund(list, 1);
        waitFor(() -> text(agree, R.id.tvReason).equals(reasons[0]));
        // tvTimes shows the refund-count label followed by 1, and the amount shown is the order's
        // 1250 fen.
        assertEquals(agree.getString(R.string.current_refund_count) + "1", text(agree, R.id.tvTimes));
        assertEquals("￥12.5", text(agree, R.id.refund_price));
        click(agree, R.id.Button_RefundProceed_agreeRefund);
        // Agreeing needs a confirmation dialog. The screen then finishes with result code 6001,
        // and the first buyer's charge returns to 1250 fen.
        clickInDialog(agree.getString(R.string.agree_refund));
        waitFor(agree::isFinishing);
        assertEquals(6001, shadowOf(agree).getResultCode());
        assertEquals(1250, charge(buyers[0]));

        // The newer one is appealed through the dialog; an empty reason is refused. The buyer gets nothing back.
        final OrderRefundProcessActivity appeal = processRefund(list, 0);
        waitFor(() -> text(appeal, R.id.tvReason).equals(reasons[1]));
        click(appeal, R.id.Button_RefundProceed_refundRepresentation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the appeal with an empty reason only shows a toast, and the dialog stays
        // open.
        dialog.findViewById(R.id.Button_RefundRepresentationActivity_submit).performClick();
        assertEquals(appeal.getString(R.string.input_refund_reason), lastToast());
        ((EditText) dialog.findViewById(R.id.EditText_RefundRepresentationActivity_reason)).setText("聊满了一小时");
        dialog.findViewById(R.id.Button_RefundRepresentationActivity_submit).performClick();
        waitFor(appeal::isFinishing);
        assertFalse(dialog.isShowing());
        // The appeal leaves the second buyer's charge at 0. The server then holds status 6 for the
        // agreed order and 11 for the appealed one.
        assertEquals(0, charge(buyers[1]));
        assertEquals(6, orderStatus(buyers[0], ids[0]));
        assertEquals(11, orderStatus(buyers[1], ids[1]));
    }

    @Test
    public void payeeAccountIsAskedForAtCashOutAndChangedFromWithdraw() throws Exception {
        // No payee account is saved here, so cash-out shows a toast and opens the account form in
        // place of the withdraw screen.
        registerAndLogin();
        earn(2000);
        UserWalletActivity wallet = start(UserWalletActivity.class);
        waitFor(() -> app().walletManager.getWalletModel().getEarned() == 2000);
        click(wallet, R.id.doCashOut_LinearLayout);
        assertEquals(wallet.getString(R.string.pls_commit_account_infos), lastToast());
        Intent next = nextStarted();
        assertEquals(UserWalletAccountEditActivity.class.getName(), next.getComponent().getClassName());
        final UserWalletAccountEditActivity edit = start(UserWalletAccountEditActivity.class, next);
        // A name of only a space is refused. The account text itself is not checked here.
        payee(edit, "lilei@example.com", " ");
        assertEquals(edit.getString(R.string.account_name_not_empty), lastToast());
        payee(edit, "lilei@example.com", "李雷");
        waitFor(edit::isFinishing);
        // A valid payee finishes the form with RESULT_OK. The wallet's next cash-out then reaches
        // the withdraw screen.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Now cash-out goes to the withdraw screen, whose title-bar button changes the account.
        click(wallet, R.id.doCashOut_LinearLayout);
        next = nextStarted();
        assertEquals(UserWalletWithdrawActivity.class.getName(), next.getComponent().getClassName());
        UserWalletWithdrawActivity withdraw = start(UserWalletWithdrawActivity.class, next);
        assertEquals("lilei@example.com", text(withdraw, R.id.TextView_UserWalletWithdrawActivity_payeeAccount));
        assertEquals("李雷", text(withdraw, R.id.TextView_UserWalletWithdrawActivity_payeeName));
        click(withdraw, R.id.Button_titlebar_rightBtn);
        Intent change = nextStarted();
        // The account form opened from the withdraw screen is prefilled with the saved name.
        final UserWalletAccountEditActivity again = start(UserWalletAccountEditActivity.class, change);
        assertEquals("李雷", text(again, R.id.EditText_UserWalletAccountEditAcitivity_PayeeName));
        payee(again, "hanmeimei@example.com", "韩梅梅");
        waitFor(again::isFinishing);
        // The form's result is passed back by hand. The withdraw screen then shows the new payee,
        // and the server has stored it under account and real_name.
        shadowOf(withdraw).receiveResult(change, shadowOf(again).getResultCode(), null);
        assertEquals("hanmeimei@example.com", text(withdraw, R.id.TextView_UserWalletWithdrawActivity_payeeAccount));
        assertEquals("韩梅梅", text(withdraw, R.id.TextView_UserWalletWithdrawActivity_payeeName));
        JSONObject saved = serverCall(token(), "upinfo", new JSONObject()).getJSONObject("data").getJSONObject("my_wallet");
        assertEquals("hanmeimei@example.com", saved.getString("account"));
        assertEquals("韩梅梅", saved.getString("real_name"));
    }

    // ---- helpers

    private static AppDataHelper app() {
        // The application's singleton state, which includes the token that every helper below acts
        // with.
        return AppDataHelper.getInstance();
    }

    /**
     * The token set by the latest registerAndLogin or saveToKen call.
     */
    private static String token() {
        return app().getToKen();
    }

    private static ChargeItem item(String unit, int count, int fen) {
        // Builds a price entry for the given unit, count and price in fen, with the item marked as
        // checked.
        ChargeItem item = new ChargeItem();
        item.setTimeUnit(unit);
        item.setTimeUnitCount(count);
        item.setPrice(fen);
        item.setIsChecked(true);
        return item;
    }

    /**
     * The logged-in user sells chat time with the items and no free trial, saved through the app's
     * HttpService as the price screen saves it; answers the user's private info (id, charges with item ids).
     */
    private static JSONObject sell(ChargeItem... items) throws Exception {
        // The charge items are set on the app's own lover model, so the save sends what the price
        // screen would send.
        final LoverInfoModel model = app().loverManager.getLoverInfoModel();
        model.setChargeItems(new ArrayList<ChargeItem>(Arrays.asList(items)));
        final ChargeItem trial = app().loverManager.getTrialItem();
        // The first save passes the current trial item. The second save sets charge status 1 and
        // passes a null trial.
        call(h -> app().httpService.updateChargeItem(model, 0, trial, h));
        model.setChargeStatus(1);
        call(h -> app().httpService.updateChargeItem(model, 0, null, h));
        // The answer lists charges with their item_id, and callers index into that list in the
        // order the items were given.
        return serverCall(token(), "getprivateinfo", new JSONObject()).getJSONObject("data");
    }

    /**
     * A lover selling 15 minutes for 3 yuan and an hour for 12.5 yuan, then a buyer, logged in, who recharges the
     * fen and buys the hour through the app's HttpService; answers the lover's token.
     */
    private static String hourBought(int fen) throws Exception {
        // The lover registers first, and the lover's token is captured before the next
        // registerAndLogin replaces it.
        registerAndLogin();
        String lover = token();
        final int item = sell(item("m", 15, 300), item("h", 1, 1250)).getJSONArray("charges").getJSONObject(1).getInt("item_id");
        registerAndLogin();
        recharge(fen);
        // The buy goes through the app's HTTP service with the buyer logged in, using the hour
        // item's id.
        call(h -> app().httpService.buyService(item, -1, h));
        return lover;
    }

    /** The logged-in user earns the fen: another user buys its chat time, the chat starts and the buyer confirms. */
    private static void earn(int fen) throws Exception {
        // A single hour item priced at fen means one completed order earns exactly that amount.
        // The wallet tests rely on this when they check earned against fen.
        int item = sell(item("h", 1, fen)).getJSONArray("charges").getJSONObject(0).getInt("item_id");
        String buyer = serverUser();
        int order = soldTo(buyer, item, fen);
        // Finishing the order as the buyer credits the seller. The rating and remarks are fixed
        // values.
        serverCall(buyer, "normfinishorder", new JSONObject().put("order_id", order).put("stars", 1).put("remarks", ""));
    }

    /**
     * The buyer's phone recharges the fen and buys the logged-in user's item, which the logged-in user
     * accepts (chatstart); answers the order id.
     */
    private static int soldTo(String buyer, int item, int fen) throws Exception {
        // The buyer receives exactly the price, so the purchase spends the whole recharge.
        serverRecharge(buyer, fen);
        int order = serverCall(buyer, "buyservice", new JSONObject().put("item_id", item)).getJSONObject("data").getInt("orderid");
        // chatstart runs with the app's token, which makes the logged-in user the seller who
        // accepts.
        serverCall(token(), "chatstart", new JSONObject().put("order_id", order));
        return order;
    }

    /** Taps the order log's row as the lover and opens the refund screen it starts. */
    private static OrderRefundProcessActivity processRefund(AdapterView<?> list, int position) {
        // The position is passed as both position and id, and the screen opened by the tap is then
        // started with its intent.
        list.performItemClick(row(list, position), position, position);
        Intent next = nextStarted();
        assertEquals(OrderRefundProcessActivity.class.getName(), next.getComponent().getClassName());
        return start(OrderRefundProcessActivity.class, next);
    }

    /** The recharged money of the user on the server. */
    private static int charge(String user) throws Exception {
        return serverCall(user, "upinfo", new JSONObject()).getJSONObject("data").getJSONObject("my_wallet").getInt("charge");
    }

    /**
     * Reads the order's status as an int, while the refund request tests read the same field as a
     * string.
     */
    private static int orderStatus(String user, int order) throws Exception {
        return serverCall(user, "chatitem", new JSONObject().put("orderid", order)).getJSONObject("data").getInt("status");
    }

    private static void payee(UserWalletAccountEditActivity activity, String account, String name) {
        ((EditText) activity.findViewById(R.id.EditText_UserWalletAccountEditAcitivity_PayeeAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.EditText_UserWalletAccountEditAcitivity_PayeeName)).setText(name);
        // Fills both fields before submitting. Any checks that fail show a toast and leave the
        // activity open.
        click(activity, R.id.Button_UserWalletAccountEditAcitivity_Commit);
    }

    private static void withdraw(UserWalletWithdrawActivity activity, String yuan) {
        ((EditText) activity.findViewById(R.id.EditText_UserWalletWithdrawActivity_amount)).setText(yuan);
        // The amount is given in yuan as the user would type it, and the conversion to fen happens
        // in the screen.
        click(activity, R.id.Button_UserWalletWithdrawActivity_withdrawCommit);
    }

    private static View firstLogRow(int history) throws Exception {
        // The history extra selects between the charge history and the withdrawal history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWalletCashLogActivity.class).putExtra("history", history);
        Activity activity = start(UserWalletCashLogActivity.class, intent);
        final AdapterView<?> list = activity.findViewById(R.id.ListView_UserCashOutOrCharge_listData);
        // Waits until the adapter exists and has at least one row, because the history loads
        // asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        return row(list, 0);
    }

    /** The order log's list of bought (or sold) orders, once it has rows. */
    private static AdapterView<?> orders(OrderLogActivity activity, boolean sold) throws Exception {
        final AdapterView<?> list = activity.findViewById(R.id.ListView_OrderLogActivity_listData);
        // The sold tab is clicked only after the adapter exists, and then the test waits for rows
        // of that tab. The same AdapterView is returned, so later waits see any reloads.
        waitFor(() -> list.getAdapter() != null);
        if (sold) {
            click(activity, R.id.sell_button);
        }
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** The row view the list's adapter makes for the position. */
    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new view on each call, so every read
        // reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** A server time in seconds as the phone shows it. */
    private static String format(String pattern, long seconds) {
        // The server sends seconds, while Date takes milliseconds, so 1,000,000 s becomes
        // 1,000,000,000 ms. The default locale and time zone are used, the same as the phone's.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
