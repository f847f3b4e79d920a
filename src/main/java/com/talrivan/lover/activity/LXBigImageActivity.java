package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the image at the "url" extra (an avatar) full size; a tap closes it.
 */
public class LXBigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		ImageView image = (ImageView) findViewById(R.id.image_preview);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
