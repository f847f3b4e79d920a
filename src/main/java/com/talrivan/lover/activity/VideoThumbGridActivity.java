/*
 * Reads every video in external MediaStore, newest modified first, into two parallel lists of path
 * and duration. It shows them in a grid with a thumbnail and a length, and returns the tapped
 * entry to the caller as the activity result. The grid position indexes both lists, so paths and
 * durations must keep the same length and order.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.BasicAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.ThumbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos; the chosen one goes back to ChatActivity as "path" and "dur" (milliseconds).
 */
public class VideoThumbGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final List<String> paths = new ArrayList<String>();
	private final List<Integer> durations = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid_fragment);
		initTitlebar(getString(R.string.video), true);
		// Only two columns are requested, so index 0 is the file path and index 1 the duration in
		// milliseconds.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
				MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both lists empty and the grid shows no cells.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
				durations.add(cursor.getInt(1));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// The adapter counts over paths itself, and getView reads durations at the same position.
		gridView.setAdapter(new VideoAdapter(paths));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("path", paths.get(position));
		intent.putExtra("dur", durations.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	class VideoAdapter extends BasicAdapter {

		VideoAdapter(List<String> paths) {
			super(VideoThumbGridActivity.this, paths);
		}

		/**
		 * ThumbUtil is asked for a thumbnail every time a cell is bound, including recycled cells.
		 * The length is whole seconds from integer division, so 65400 ms shows as 65 seconds.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_choose_video, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.imageView)).setImageBitmap(ThumbUtil.createVideoThumbnail(paths.get(position)));
			((TextView) convertView.findViewById(R.id.chatting_length_iv)).setText(DateTimeUtil.getTimeFormatBySecond(durations.get(position) / 1000));
			return convertView;
		}
	}
}
