/*
 * Lists system messages and match-order notices together and marks them read in LXSystemDb. The
 * constructor marks the whole list read, and getView marks each item again as it binds.
 * LXSystemMessage rows show body and time; LXMatchOrderHelper rows show either a "wanderlove" text
 * naming a user or the order body plus a grab prompt, highlight the nickname or the prompt, and on
 * tap open the user's home page or the match list. The grab path needs the context to be an
 * Activity.
 */
package com.talrivan.lover.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.activity.LXLoverMatchActivity;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;

import java.util.Date;
import java.util.List;

public class LXSystemMessageAdapter extends BasicAdapter {

    public LXSystemMessageAdapter(Context context, List<?> objects) {
        super(context, objects);

        setAllReaded();
    }

    private void setAllReaded() {
        // 设置所有消息状态为已读
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof LXSystemMessage) {
                LXSystemMessage message = (LXSystemMessage) list.get(i);
                message.setUnread(0);
                LXSystemDb.getInstance().updateSystemMessageToDb(message);
            } else if (list.get(i) instanceof LXMatchOrderHelper) {
                LXMatchOrderHelper message = (LXMatchOrderHelper) list.get(i);
                if (message.getUnread() == 1) {
                    message.setUnread(0);
                    LXSystemDb.getInstance().updateMatchOrderToDb(message);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
        // A new row is inflated on every call and convertView is ignored.
        view = mInflater.inflate(R.layout.item_system_message_list, null) ;
        final TextView textView = CommonViewHolder.get(view,R.id.test);

        final ImageView iv_userhead = (ImageView)CommonViewHolder.get(view, R.id.icon_kklover);
        // List elements of any other type get an empty row with the layout's defaults.
        if (list.get(position) instanceof LXSystemMessage) {

            iv_userhead.setBackgroundResource(R.drawable.icon_kklover);
            LXSystemMessage message = (LXSystemMessage)list.get(position);

            // 设置消息为已读
            message.setUnread(0);
            // Each bind writes to the database again, even for messages the constructor already
            // marked read.
            LXSystemDb.getInstance().updateSystemMessageToDb(message);

            // 设置消息内容
            textView.setText(message.getBody());

            // 设置消息时间
            TextView timestamp = (TextView)CommonViewHolder.get(view, R.id.timestamp);
            timestamp.setText(DateUtils.getTimestampString(new Date(message.getTime())));
        } else if (list.get(position) instanceof LXMatchOrderHelper) {

            iv_userhead.setBackgroundResource(R.drawable.icon_lets_blue);
            final LXMatchOrderHelper message = (LXMatchOrderHelper)list.get(position);

            // 设置订单消息为已读
            message.setUnread(0);
            LXSystemDb.getInstance().updateMatchOrderToDb(message);

            // 设置消息内容
            if (message.getType().equals("wanderlove")) {

                // Fresh == 1 prefixes the text with "新用户"; otherwise the text starts with "用户".
                if (message.getFresh() == 1) {
                    textView.setText("新用户[" + message.getNickname() + "]正在闲逛呢，快快点此邀请他试聊吧！");
                } else {
                    textView.setText("用户[" + message.getNickname() + "]正在闲逛呢，快快点此邀请他试聊吧！");
                }
            } else {
                // The suffix is a space followed by four characters, and the single-argument
                // changeNickNameColor highlights exactly those four.
                textView.setText(message.getBody() + " 点此抢单");
            }

            // 设置按钮点击
            textView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // 高帅富跳主页
                    if (message.getType().equals("wanderlove")) {
                        Intent intent = new Intent(cxt, LXLoverHomePageActivity.class);
                        intent.putExtra("userid", message.getUserid());
                        cxt.startActivity(intent);
                    } else {
                        // 速配跳抢单列表
                        Intent intent = new Intent(cxt, LXLoverMatchActivity.class);
                        // Opens the match activity with "get" set to true, then finishes the
                        // current activity, so this list is closed behind it.
                        intent.putExtra("get", true);
                        cxt.startActivity(intent);
                        Activity activity = (Activity) cxt;
                        activity.finish();
                    }
                }});

            // 设置消息时间
            TextView timestamp = (TextView)CommonViewHolder.get(view, R.id.timestamp);
            timestamp.setText(DateUtils.getTimestampString(new Date(message.getTime())));

            if (message.getType().equals("wanderlove")) {
                changeNickNameColor(textView, message.getNickname());
            } else {
                changeNickNameColor(textView);
            }
        }

        return view;
    }

    /**
     * Colours the first occurrence of the nickname. If it is not found, the text is set back as a
     * plain string with no span.
     */
    private void changeNickNameColor(TextView messageBody, String nickname) {

        ForegroundColorSpan redSpan = new ForegroundColorSpan(cxt.getResources().getColor(R.color.blue_highlight));

        SpannableStringBuilder builder = new SpannableStringBuilder(
                messageBody.getText().toString());
        int position_to_change = messageBody.getText().toString().indexOf(nickname);
        if (position_to_change != -1) {
            builder.setSpan(redSpan, position_to_change, position_to_change + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageBody.setText(builder);
        } else {
            messageBody.setText(messageBody.getText().toString());
        }


    }

    /**
     * Colours the final four characters. For example, body "abc" becomes "abc 点此抢单" with length 8,
     * so the span covers 4 to 8, which is exactly "点此抢单".
     */
    private void changeNickNameColor(TextView messageBody) {

        ForegroundColorSpan redSpan = new ForegroundColorSpan(cxt.getResources().getColor(R.color.blue_highlight));

        SpannableStringBuilder builder = new SpannableStringBuilder(
                messageBody.getText().toString());
        int position_to_change = messageBody.getText().length() -4;
        if (position_to_change != -1) {
            builder.setSpan(redSpan, position_to_change, messageBody.getText().length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageBody.setText(builder);
        } else {
            messageBody.setText(messageBody.getText().toString());
        }


    }


    private void debug(String string) {
    }
}
