/*
 * Runs an in-app feedback chat on the Umeng feedback SDK, whose default Conversation holds the
 * replies that ReplyAdapter reads directly for its count, items and rows. Sending adds the user's
 * text to the conversation, pushes the user's phone number as contact info on a background thread,
 * and then syncs. Pull-to-refresh also syncs. Sync callbacks stop the refresh indicator and scroll
 * to the newest reply. List redraws are posted through mHandler, so notifyDataSetChanged runs on
 * the UI thread.
 */
package com.talrivan.lover.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.widget.PullRefreshLayout;
import com.talrivan.lover.widget.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CustomFeedBackActivity extends BaseActivity {
	private final String TAG = CustomFeedBackActivity.class.getName();
	private FeedbackFragment fb;
	private LoverInfoModel loverInfoModel;
	private Conversation mComversation;
	private FeedbackAgent mAgent;
	private Button sendBtn;
	private EditText inputEdit;
	
	
	private PullRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private ReplyAdapter adapter;
	private List<Reply> mReplyList;
	private Context mContext;
	private KKLoverApplication app;

	/**
	 * Built during construction on the UI thread, so any message, whatever its content, triggers
	 * notifyDataSetChanged on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_feedback);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(R.color.text_tab_color);
		app = KKLoverApplication.getInstannce();
		loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
		initTitlebar(getString(R.string.feedback), true);
		initComp();
	}


	protected void initComp() {
		mContext = this;
		initView();
		// initView must run first so that mListView exists. mComversation must be set before
		// setAdapter, because the adapter reads the conversation on every call.
		mAgent = new FeedbackAgent(this);
		mComversation = mAgent.getDefaultConversation();
		adapter = new ReplyAdapter();
		mListView.setAdapter(adapter);
		// Jumps to the last stored reply so the newest message is visible when the screen opens.
		mListView.setSelection(mComversation.getReplyList().size() - 1);
		sync();
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.fb_reply_list);
		mListView.requestFocus();
		mListView.setFocusable(true);
		sendBtn = (Button)findViewById(R.id.fb_send_btn);
		inputEdit = (EditText)findViewById(R.id.fb_send_content);
		
		mSwipeRefreshLayout = (PullRefreshLayout)findViewById(R.id.fb_reply_refresh);
		
		fb = new FeedbackFragment();
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = inputEdit.getText().toString();
				// The field is cleared before the emptiness check, so an empty submit just leaves
				// it blank and sends nothing.
				inputEdit.getEditableText().clear();
				if (!TextUtils.isEmpty(content)) {
					UserInfo info = mAgent.getUserInfo();
					if (info == null) {
						info = new UserInfo();
					}
					// Adds or overwrites the "phone" entry with the current user's phone and keeps
					// any other contact entries already stored.
					Map<String, String> contact = info.getContact();
					contact.put("phone", loverInfoModel.getPhone());
					info.setContact(contact);
					mAgent.setUserInfo(info);
					// updateUserInfo runs off the UI thread, and its outcome is not observed here.
					new Thread(new Runnable() {

						@Override
						public void run() {
							mAgent.updateUserInfo();
						}
					}).start();
					// The reply is added locally and the list redrawn at once; sync then sends it,
					// and onSendUserReply scrolls again once sending is reported.
					mComversation.addUserReply(content);
					mHandler.sendMessage(new Message());
					sync();
					mListView.setSelection(mComversation.getReplyList().size() - 1);
				}
			}
		});
		
		mSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sync();
			}
		});
		inputEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}
	
	
	private void sync() {
		mComversation.sync(new SyncListener() {
			

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
            	// The indicator is completed before the empty check, so a sync that brings no new
            	// developer replies still ends the pull-to-refresh.
            	mSwipeRefreshLayout.onComplete(new Date().toLocaleString());
            	if(replyList == null || replyList.size() < 1)
            		return;
            	mListView.setSelection(mComversation.getReplyList().size() - 1);
            	mHandler.sendMessage(new Message());
            }
            
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            	mListView.setSelection(mComversation.getReplyList().size() - 1);
            	mSwipeRefreshLayout.onComplete(new Date().toLocaleString());
            }
        });
	}
	
	
	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mComversation.getReplyList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return mComversation.getReplyList().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return (long)arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = mComversation.getReplyList().get(position);
			View view;
			// endsWith is called on the literal, so a type counts as a developer reply when it is
			// a suffix of "dev_reply", such as "dev_reply" itself. Those use the incoming layout;
			// every other type uses the sent layout with the user's avatar.
			if("dev_reply".endsWith(reply.type)) {
				// convertView is not reused; every call inflates a fresh row.
				view = LayoutInflater.from(mContext).inflate(R.layout.fb_custom_item, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.fb_custom_send, null);
				ImageView imageView = CommonViewHolder.get(view, R.id.iv_userhead);
				ImageLoader.getInstance()
						.displayImage(loverInfoModel.getAvatar(),imageView);
			}
			TextView reply_item = (TextView)CommonViewHolder.get(view, R.id.fb_reply_item);
			TextView timestamp = CommonViewHolder.get(view, R.id.timestamp);
			// created_at is passed to Date as epoch milliseconds and formatted by the Easemob
			// DateUtils helper.
			timestamp.setText(DateUtils.getTimestampString(new Date(reply.created_at)));
			String content = reply.content;
			reply_item.setText(content);
			return view;
		}
		
	}

}
