/*
 * Shows the messages of one LXConversation as chat rows. The constructor picks the viewer's
 * identity from chatListItem's type ("0" is customer, anything else is lover). It also marks every
 * unread message as read, saving each through addOrUpdateLXMessage. getView marks again any
 * message still unread, picks a layout by message type and direction, and fills in text only for
 * text (10) and system (100) messages. Counts and items are read live from
 * conversation.getMessages(), so refresh must be called after the conversation changes.
 */
package com.talrivan.lover.adapters;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.activity.SystemMessageActivity;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.SmileUtils;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类描述：聊天Adapter
 */
public class SystemMessageAdapter extends BaseAdapter {
    /**
     * Serves as both the inflater source and the context for turning emoticon codes into images.
     */
    SystemMessageActivity activity;

    private LayoutInflater inflater;
    LXConversation conversation;
    /**
     * The default is always replaced in the constructor; it decides which message direction counts
     * as the customer's.
     */
    private int idType = ChatActivity.IdentityType.CUSTOMER;
    ChatListItem chatListItem;

    public SystemMessageAdapter(SystemMessageActivity activity,
                                LXConversation conversation, ChatListItem chatListItem) {
        this.conversation = conversation;
        this.activity = activity;
        this.chatListItem = chatListItem;
        // getType() must be non-null here, or the equals call throws.
        idType = chatListItem.getType().equals("0") ? ChatActivity.IdentityType.CUSTOMER
                : ChatActivity.IdentityType.LOVER;
        inflater = LayoutInflater.from(activity);
        // 未读消息都标记为以读
        for (LXMessage message : conversation.getMessages()) {
            // Each message changed here is written back one at a time, so a long unread history
            // costs one update call per message.
            if (!message.getIsReaded()) {
                message.setIsReaded(true);
                LXConversation.addOrUpdateLXMessage(message);
            }
        }
    }

    @Override
    public int getCount() {
        return conversation.getMessages().size();
    }

    @Override
    public Object getItem(int position) {
        // Logs each lookup; get throws IndexOutOfBoundsException if position is not below the
        // current message count.
        Debug.Print(this , "-------Message.size =" + conversation.getMessages().size()
                + ".position =" + position + "-----------");
        return conversation.getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LXMessage message = (LXMessage) getItem(position);
        // Messages added after construction are marked read here, when they are first drawn.
        if (message.getIsReaded() == false) {
            message.setIsReaded(true);
            // 更新其在conversation中的Read状态
            LXConversation.addOrUpdateLXMessage(message);
        }
        // For a customer viewer, outgoing messages (direct -1) count as the customer's; for a
        // lover viewer, incoming ones (direct 1) do. The result only toggles the avatar circle.
        boolean isCustomer = false;
        int type = message.getType();
        if (idType == ChatActivity.IdentityType.CUSTOMER) {

            // 如果是发送的消息
            if (message.getDirect() == -1) {
                isCustomer = true;
            } else {
                isCustomer = false;
            }
        } else {

            if (message.getDirect() == 1) {
                isCustomer = true;
            } else {
                isCustomer = false;
            }
        }

        // A new holder and a new row are built on every call and convertView is discarded. The tag
        // is set and read straight back, so holder2 is this same holder.
        MessageViewHolder holder = new MessageViewHolder();
        {
            convertView = inflateItemView(position);

            holder.head_iv = (ImageView) convertView
                    .findViewById(R.id.iv_userhead);
            // 文本消息(10)或系统消息(100)
            if (type == 10
                    || type == 100) {
                // Only text and system layouts have their views looked up; for other types these
                // holder fields stay null.
                holder.pb = (ProgressBar) convertView
                        .findViewById(R.id.pb_sending);
                holder.staus_iv = (ImageView) convertView
                        .findViewById(R.id.msg_status);
                holder.v_avatar_circle = convertView
                        .findViewById(R.id.v_avatar_circle);
                holder.v_avatar_circle.setVisibility(isCustomer ? View.VISIBLE
                        : View.GONE);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.tv_chatcontent);
                holder.tv_userId = (TextView) convertView
                        .findViewById(R.id.tv_userid);
            }

            convertView.setTag(holder);
        }
        final MessageViewHolder holder2 = (MessageViewHolder) convertView.getTag();

        // A placeholder from the drawable scheme is requested first; system-sent rows then switch
        // to the app icon.
        String urlHead = "drawable://" + R.drawable.loadin_image;
        ImageLoader.getInstance().displayImage(urlHead, holder2.head_iv);
        // getOrderid() must be non-null. An order id of "-1" with direct 1 marks a system message,
        // which gets the app icon.
        if (message.getOrderid().equals("-1")) {
            if (message.getDirect() == 1)//自己发的时系统消息
                holder2.head_iv.setImageResource(R.drawable.icon_kklover);
        }

        if (type == 10
                || type == 100)
            handleTextMessage(message, holder2);
        return convertView;
    }

    private void handleTextMessage(LXMessage message,
                                   MessageViewHolder holder) {
        // holder.tv is set only for types 10 and 100, so this may be called only for those types.
        Spannable span = SmileUtils.getSmiledText(activity,
                message.getMessageText());
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Adapter数据改变是调用
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 根据消息内容和消息类型获取消息Item的布局
     */
    private View inflateItemView(int position) {
        // A direct of -1 selects the sent layout and any other value the received layout. Type 100
        // has a single system layout, and unknown types fall back to the text layouts. For
        // example, type 20 with direct 1 inflates row_received_voice.
        LXMessage message = (LXMessage) getItem(position);
        int direct = message.getDirect();
        int type = message.getType();
        if (type == 10) {
            return inflater.inflate(direct == -1 ? R.layout.row_sent_message
                    : R.layout.row_received_message, null);
        } else if (type == 20) {
            return inflater.inflate(direct == -1 ? R.layout.row_sent_voice
                    : R.layout.row_received_voice, null);
        } else if (type == 30) {
            return inflater.inflate(direct == -1 ? R.layout.row_sent_picture
                    : R.layout.row_received_picture, null);
        } else if (type == 40) {
            return inflater.inflate(direct == -1 ? R.layout.row_sent_video
                    : R.layout.row_received_video, null);
        } else if (type == 100) {
            return inflater.inflate(R.layout.row_system_message, null);
        }
        return inflater.inflate(direct == -1 ? R.layout.row_sent_message
                : R.layout.row_received_message, null);
    }

    public void setChatItem(ChatListItem chatitem) {
        // idType keeps the value chosen in the constructor, so replacing the item here does not
        // change which side counts as the customer.
        chatListItem = chatitem;
    }

    /**
     * Row views looked up once per inflate. In this adapter only head_iv is always filled; pb,
     * staus_iv, v_avatar_circle, tv and tv_userId are filled only for text and system rows.
     */
    public static class MessageViewHolder {
        ProgressBar pb;
        ImageView staus_iv;
        ImageView iv;
        ImageView playBtn;
        View v_avatar_circle;
        TextView tv;
        TextView size;
        TextView timeLength;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        ImageView iv_read_status;
        ImageView head_iv;
        TextView tv_userId;
        LinearLayout container_status_btn;
        LinearLayout ll_container;
        TextView tv_ack;
        TextView tv_delivered;
    }

}
