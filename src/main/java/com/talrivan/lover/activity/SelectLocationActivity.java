/*
 * A two-step picker for a province, then one of its cities, built from two JSON asset files loaded
 * once in onCreate. One ListView and SimpleAdapter serve both steps. curStatus says which step is
 * showing, and afterGetData refills the shared listData from the provinces or from the cities of
 * the chosen province. Picking a city returns the province and city names joined by a space as the
 * "text" extra. Back from the city step returns to the provinces, and back from the province step
 * cancels.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.LocationCityModel;
import com.talrivan.lover.model.LocationProvinceModel;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLocationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ListView lvLocation;
	BaseAdapter adapter;

	/**
	 * The adapter holds this same list, so each step clears and refills it in place rather than
	 * replacing it.
	 */
	List<Map<String, String>> listData;
	List<LocationProvinceModel> datasourceProvince;
	List<LocationCityModel> datasourceCity;

	private final int STATUS_SELECT_PROVINCE = 1;
	private final int STATUS_SELECT_CITY = 2;
	/**
	 * 1 equals STATUS_SELECT_PROVINCE, so the screen opens on the province list.
	 */
	int curStatus = 1;

	private final String FIELD_ID = "id";
	private final String FIELD_NAME = "name";

	/**
	 * Stored as strings because the ids are read back from the row maps and compared as text in
	 * afterGetData.
	 */
	String selectedProvId = "1";
	String selectedCityId = "1";
	String selectedProvName = "";
	String selectedCityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		initTitlebar(getString(R.string.select_province), true);
		// Routes the title back button to this activity's onClick, so it can step back from cities
		// to provinces.
		btnTitlebarBack.setOnClickListener(this);
		listData = new ArrayList<Map<String, String>>();
		datasourceProvince = new ArrayList<LocationProvinceModel>();
		datasourceCity = new ArrayList<LocationCityModel>();
		initView();
		getData();
	}

	private void initView() {
		lvLocation = (ListView) findViewById(R.id.ListView_SelectLocation_location);
		// Only the FIELD_NAME value is displayed; the id travels in the map for onItemClick.
		adapter = new SimpleAdapter(this, listData,
				R.layout.item_select_location, new String[] { FIELD_NAME },
				new int[] { R.id.TextView_SelectLocation_item });
		lvLocation.setAdapter(adapter);
		lvLocation.setOnItemClickListener(this);
	}

	private void getData() {
		InputStream inputStream = null;
		InputStream cityInputStream = null;
		// Any read or parse error is caught. Entries added before the error are kept and
		// afterGetData still runs, so a failed load shows a partial or empty list.
		try {
			inputStream = getAssets().open("location_province_json.txt");
			String strResponseData = UnclassifiedTools.inputStream2String(inputStream);
			JSONArray arrayProvince = new JSONArray(strResponseData);
			JSONObject element;
			LocationProvinceModel locationProvinceModel;
			for (int i = 0; i < arrayProvince.length(); i++) {
				element = arrayProvince.getJSONObject(i);
				locationProvinceModel = new LocationProvinceModel(element);
				datasourceProvince.add(locationProvinceModel);
			}
			cityInputStream = getAssets().open("location_city_json.txt");
			strResponseData = UnclassifiedTools.inputStream2String(cityInputStream);
			JSONArray arrayCity = new JSONArray(strResponseData);
			LocationCityModel locationCityModel;
			for (int i = 0; i < arrayCity.length(); i++) {
				element = arrayCity.getJSONObject(i);
				locationCityModel = new LocationCityModel(element);
				datasourceCity.add(locationCityModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(inputStream!=null)
					inputStream.close();
				if(cityInputStream!=null)
					cityInputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		afterGetData();
	}

	private void afterGetData() {
		// Cleared in place because the adapter references this list.
		listData.clear();
		if(curStatus==STATUS_SELECT_PROVINCE) {
			tvTitlebarTitle.setText(getString(R.string.select_province));
			for(LocationProvinceModel element : datasourceProvince) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(FIELD_ID, "" + element.getId());
				map.put(FIELD_NAME, element.getName());
				listData.add(map);
			}
		} else if(curStatus==STATUS_SELECT_CITY) {
			tvTitlebarTitle.setText(getString(R.string.select_city));
			for(LocationCityModel element : datasourceCity) {
				// The int id is turned into text to match selectedProvId. E.g. a city with
				// province id 5 gives "5", which equals the "5" stored from that province's
				// FIELD_ID.
				String provId = "" + element.getProvinceId();
				if(provId.equals(selectedProvId)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put(FIELD_ID, "" + element.getId());
					map.put(FIELD_NAME, element.getName());
					listData.add(map);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// Jumps back to the top after the rows are switched.
		lvLocation.setSelection(0);
	}

	@Override
	public void onClick(View arg0) {
		// There are no braces, so the whole if/else chain below belongs to this check.
		if (arg0 == this.btnTitlebarBack)
			if (curStatus == STATUS_SELECT_PROVINCE) {
				setResult(RESULT_CANCELED);
				finish();
			} else if(curStatus==STATUS_SELECT_CITY) {
				curStatus = STATUS_SELECT_PROVINCE;
				afterGetData();
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes listData directly, because the list has no header rows.
		Map<String, String> data = listData.get(position);
		if(curStatus==STATUS_SELECT_PROVINCE) {
			selectedProvId = data.get(FIELD_ID);
			selectedProvName = data.get(FIELD_NAME);
			// The city step shows only the cities of the chosen province.
			curStatus = STATUS_SELECT_CITY;
			afterGetData();
		} else if (curStatus == STATUS_SELECT_CITY) {
			selectedCityId = data.get(FIELD_ID);
			selectedCityName = data.get(FIELD_NAME);
			Intent result = new Intent();
			// Joins the province and city names with a single space into one string for the
			// caller.
			result.putExtra("text", selectedProvName + " " + selectedCityName);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key follows the same rule as the title back button: back to provinces,
		// or cancel.
		onClick(btnTitlebarBack);
	}

}
