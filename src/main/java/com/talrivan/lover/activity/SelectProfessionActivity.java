/*
 * Lets the user pick an entry from one of two lists loaded from asset text files and returns the
 * chosen text. getData reads each line of "profession_school.txt" as a type 1 entry and each line
 * of "profession_jobs.txt" as a type 0 entry into datasource. It then builds a SimpleAdapter over
 * listData and simulates a tap on the student button. onClick sets curTab, and afterGetData
 * refills listData with only the entries whose type equals curTab. A list tap returns that row's
 * text under the "text" extra with RESULT_OK.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ProfessionModel;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 选择专业, 包括学校, 职业 */
public class SelectProfessionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 切换专业和学校的按钮
	Button btnStudent;
	Button btnOfficeWorker;
	// 专业列表
	ListView lvProfession;
	// 列表需要的数据
	List<Map<String, String>> listData;
	// 专业数据源
	List<ProfessionModel> datasource;
	// ListView设配器
	BaseAdapter adapter;

	/**
	 * Keys of each row map; FIELD_TEXT is also the extra key of the returned result.
	 */
	private final String FIELD_TYPE = "type";
	private final String FIELD_TEXT = "text";

	// 当前选择的Tab
	private int curTab = -99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_profession);
		listData = new ArrayList<Map<String, String>>();
		datasource = new ArrayList<ProfessionModel>();
		initTitlebar(getString(R.string.select_profession), true);
		initView();
		getData();
	}

	private void initView() {
		btnStudent = (Button)findViewById(R.id.Button_SelectProfessionActivity_student);
		btnOfficeWorker = (Button)findViewById(R.id.Button_SelectProfessionActivity_officeWorker);
		btnStudent.setOnClickListener(this);
		btnOfficeWorker.setOnClickListener(this);

		lvProfession = (ListView)findViewById(R.id.ListView_SelectProfessionActivity_profession);
		lvProfession.setOnItemClickListener(this);

	}

	/** 缓存数据到dataSource和listData */
	private void getData() {
		listData.clear();
		datasource.clear();
		InputStream ins1 = null;
		InputStream ins2 = null;
		try {
			ins1 = getAssets().open("profession_school.txt");
			final String professionSchoolString = UnclassifiedTools.inputStream2String(ins1);
			// Removing "\r" lets CRLF files split cleanly on "\n"; a trailing newline adds no
			// entry because split drops trailing empty strings, but blank lines in the middle
			// become entries with empty names.
			final String[] professionSchoolArray = professionSchoolString.replace("\r", "").split("\n");
			for (String element : professionSchoolArray) {
				final ProfessionModel professionModel = new ProfessionModel(element, 1);
				datasource.add(professionModel);
			}
			ins2 = getAssets().open("profession_jobs.txt");
			final String[] professionJobsArray = UnclassifiedTools.inputStream2String(ins2).replace("\r", "").split("\n");
			for (String element : professionJobsArray) {
				final ProfessionModel professionModel = new ProfessionModel(element, 0);
				datasource.add(professionModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ins1 != null) ins1.close();
				if (ins2 != null) ins2.close();
			} catch (Exception e) {

			}
		}

		// listData is still empty here; the adapter keeps this same list, so afterGetData's
		// in-place refill shows up after notifyDataSetChanged.
		adapter = new SimpleAdapter(this, listData, R.layout.item_select_profession,
				new String[] {FIELD_TEXT}, new int[] {R.id.TextView_SelectProfession_item});

		lvProfession.setAdapter(adapter);

		// curTab starts at -99, so this call always passes the curTab != 1 check and fills the
		// list with the type 1 entries.
		onClick(btnStudent);
	}

	private void afterGetData() {
		listData.clear();
		for (ProfessionModel element : datasource) {
			// Only entries of the current tab are copied, e.g. with curTab 0 only the lines from
			// profession_jobs.txt appear.
			if (element.getType() == curTab) {
				final Map<String, String> map = new HashMap<String, String>();
				map.put(FIELD_TYPE, "" + element.getType());
				map.put(FIELD_TEXT, element.getName());
				listData.add(map);
			}
		}
		adapter.notifyDataSetChanged();
		// Jumps back to the first row after a tab switch so the new list is shown from its top.
		lvProfession.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		if (v == btnStudent) {
			if (curTab != 1) {
				// Disabling the active tab's button marks it as selected, and the curTab check
				// skips a rebuild if it is clicked anyway.
				btnStudent.setEnabled(false);
				btnOfficeWorker.setEnabled(true);
				curTab = 1;
				afterGetData();
			}
		} else if (v == btnOfficeWorker) {
			if (curTab != 0) {
				btnStudent.setEnabled(true);
				btnOfficeWorker.setEnabled(false);
				curTab = 0;
				afterGetData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes listData, the filtered list currently shown, not datasource.
		final String text = listData.get(position).get(FIELD_TEXT);
		final Intent result = new Intent();
		result.putExtra(FIELD_TEXT, text);
		setResult(RESULT_OK, result);
		finish();
	}

}
