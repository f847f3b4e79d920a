/*
 * Shows a form where the user writes the reason for a refund appeal on one order and sends it
 * through OrderManager. On success it returns DO_REFUND_REPRESENTATION_OK to the caller and
 * closes; on failure it toasts the message it was given.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public class OrderRefundRepresentationActivity extends BaseActivity implements View.OnClickListener {
	String orderid = "";
	Button btnClose;
	View vBlank;
	Button btnSubmit;
	EditText etReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_refund_representation);
		initView();
		// Read after the views are bound. If the launching intent has no "orderId" extra, this
		// becomes null in place of the "" default.
		orderid = getIntent().getStringExtra("orderId");
	}

	private void initView() {
		btnClose = (Button) findViewById(R.id.Button_RefundRepresentationActivity_close);
		vBlank = findViewById(R.id.View_RefundRepresentationActivity_blank);
		btnSubmit = (Button) findViewById(R.id.Button_RefundRepresentationActivity_submit);
		etReason = (EditText) findViewById(R.id.EditText_RefundRepresentationActivity_reason);
	}
	
	@Override
	public void onClick(View arg0) {
		// The close button and the blank area both dismiss the screen without sending anything.
		if(arg0==btnClose || arg0==vBlank)
			finish();
		else if(arg0==btnSubmit)
			submit();
	}

	private void submit() {
		String reason = etReason.getText().toString();
		// Trimming means a whitespace-only reason counts as empty, but the untrimmed text is what
		// gets sent.
		if(reason.trim().length()<1)
			Toast.makeText(this, "亲，请填写申诉的理由哦！", Toast.LENGTH_SHORT).show();
		else {
			OrderManager om = new OrderManager(this);
			om.refundRepresenatation(orderid, reason, new ViewCallBack() {
				@Override
				public void onSuccess() {
					// The result is set before finish() so the caller receives this code.
					setResult(LXResultCode.DO_REFUND_REPRESENTATION_OK);
					finish();
				}
				@Override
				public void onFailure(String wrongReason) {
					makeToast(wrongReason);
				}
			});
		}
	}
}
