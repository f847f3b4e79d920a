/*
 * Shows a list of country dialing codes fetched through SMSVerifyUtil and returns the tapped entry
 * to the caller. initComponent builds the adapter and starts the code request, then initView
 * attaches that adapter to the ListView. The adapter reads svu's list on every call, so the list
 * held by svu is the only source of rows. A successful request just redraws the list, while a
 * failure replaces it with a single entry of code "86" and text "CN". A tap puts the row's name
 * and code into the result under "nationname" and "nationcode" and finishes.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.utils.sms.NationCodeModel;
import com.talrivan.lover.utils.sms.SMSCallback;
import com.talrivan.lover.utils.sms.SMSVerifyUtil;

/** 选国籍码 */
public class SelectNationCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	ListView lvNationCode;
	SMSVerifyUtil svu;
	BaseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_nationcode);
		initTitlebar(getString(R.string.select_nationcode), true);
		
		initComponent();
		initView();
	}

	private void initComponent() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		// The adapter is built before svu is assigned; its methods touch svu only when the
		// ListView asks for rows, which happens after setAdapter in initView, by which time svu is
		// set.
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;				
				// A recycled row already carries its ViewHolder in its tag, so findViewById runs
				// once per inflated row.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_select_nationcode, null);
					holder = new ViewHolder();
					holder.tvNationCode = (TextView)convertView.findViewById(R.id.TextView_SelectNationCode_item);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				final NationCodeModel data = svu.getNationCodeList().get(position);
				// Each row reads text, a space, "+" and the code, e.g. text "CN" with code "86"
				// gives "CN +86".
				final String result = String.format("%s +%s",data.getText(), data.getCode());
				holder.tvNationCode.setText(result);
				return convertView;
			}
			
			@Override
			public long getItemId(int arg0) {
				return arg0;
			}
			
			@Override
			public Object getItem(int arg0) {
				return svu.getNationCodeList().get(arg0);
			}
			
			@Override
			public int getCount() {
				return svu.getNationCodeList().size();
			}
		};
		
		svu = new SMSVerifyUtil();
		svu.initWithCallbacks(this, new SMSCallback() {
			@Override
			public void onRequestNationCodeSuccess() {
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// Whatever was in the list is dropped, so after a failure exactly one selectable
				// entry remains.
				svu.getNationCodeList().clear();
				NationCodeModel defaultNcm = new NationCodeModel();
				defaultNcm.setCode("86");
				defaultNcm.setText("CN");
				svu.getNationCodeList().add(defaultNcm);
				if(adapter!=null)adapter.notifyDataSetChanged();
			}
		});
		svu.requestNationCode();
	}

	private void initView() {
		lvNationCode = (ListView)findViewById(R.id.ListView_SelectNationCode);
		lvNationCode.setOnItemClickListener(this);
		lvNationCode.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		final Intent i = new Intent();
		// arg2 is the tapped position, which indexes the same list the adapter draws from.
		i.putExtra("nationname", svu.getNationCodeList().get(arg2).getText());
		i.putExtra("nationcode", svu.getNationCodeList().get(arg2).getCode());
		setResult(LXResultCode.DO_GET_NATIONCODE_OK, i);
		finish();
	}

	class ViewHolder{
		TextView tvNationCode;
	}
}
