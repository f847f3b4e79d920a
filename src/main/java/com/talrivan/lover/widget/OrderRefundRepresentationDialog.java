/*
 * Shows a bottom sheet where the user types a reason and submits a refund representation for one
 * order. The constructor stores the order id, sets up the window and wires the close and submit
 * buttons to this dialog's onClick. Submitting an empty reason shows a prompt. Otherwise
 * OrderManager sends the request. On success the dialog closes and the hosting Activity finishes.
 * On failure the error message is shown as a toast and the dialog stays open.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public class OrderRefundRepresentationDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	private String orderId;
	private EditText editText;
	
	public OrderRefundRepresentationDialog(Context context, String orderId) {
		super(context);
		this.context = context;
		initDialog(orderId);
	}
	
    private void initDialog(String orderId) {
    	
    	this.orderId = orderId;
    	
        Window win = this.getWindow();
        // requestFeature must run before setContentView, because Android rejects feature requests
        // once content has been added.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setContentView(R.layout.dialog_refundrepresentation);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.pay_dialog_animate);
        // Zero decor padding, together with the width below, lets the sheet span the full screen
        // width against the bottom edge.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        
        initView(win);
    }
    
    private void initView(Window win){
    	Button btnClose = (Button) win.findViewById(R.id.Button_RefundRepresentationActivity_close);
    	Button btnSubmit = (Button) findViewById(R.id.Button_RefundRepresentationActivity_submit);
    	editText = (EditText) findViewById(R.id.EditText_RefundRepresentationActivity_reason);
    	btnClose.setOnClickListener(this);
    	btnSubmit.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		if(v.getId() == R.id.Button_RefundRepresentationActivity_close){
			dismiss();
		}else if(v.getId() == R.id.Button_RefundRepresentationActivity_submit){
			submit(orderId);
			}
		}
	
	private void submit(String orderId){
		String reason = editText.getText().toString();
		// The emptiness check is done on the EditText itself. The reason read above is sent only
		// when the field is not empty.
		if (UnclassifiedTools.isEmpty(editText)) {
			Toast.makeText(context, context.getString(R.string.input_refund_reason), Toast.LENGTH_SHORT).show();
		} else {
			OrderManager om = new OrderManager(context);
			om.refundRepresenatation(orderId, reason, new ViewCallBack() {
				
				@Override
				public void onSuccess() {
					OrderRefundRepresentationDialog.this.dismiss();
					// The context must be an Activity. Finishing it closes the screen that opened
					// this dialog.
					Activity activity = (Activity) context;
					activity.finish();
				}
				
				@Override
				public void onFailure(final String errorMsg) {
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
