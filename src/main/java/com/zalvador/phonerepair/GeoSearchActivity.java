/*
 * Lets the user pick an address. Each edit of the text field runs a Baidu POI search for the typed
 * keyword in the city passed as the "city" extra, and each result rebuilds the list. The list
 * starts with the "addr" extra, labelled as the current position, followed by the places found.
 * Tapping an entry or going back returns the chosen Geo, or null if none was chosen, in the
 * "address" result extra.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zalvador.phonerepair.adapter.GeoAdapter;
import com.zalvador.phonerepair.pojo.Geo;

import java.util.ArrayList;
import java.util.List;

public class GeoSearchActivity extends Activity implements
		OnGetPoiSearchResultListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private EditText textView;
	private PoiSearch pSearch = null;
	private String city;
	private String address;
	private Button backButton;
	private ListView geoListView;
	/**
	 * Rebuilt on every search result; positions match the list view, with index 0 being the
	 * current address.
	 */
	private List<Geo> list = null;
	private GeoAdapter geoAdapter;
	private Geo geo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		address = intent.getStringExtra("addr");
		city = intent.getStringExtra("city");
		setContentView(R.layout.geo_search);

		backButton = (Button) findViewById(R.id.backButton);
		textView = (EditText) findViewById(R.id.geoView);
		textView.addTextChangedListener(watcher);
		geoListView = (ListView) findViewById(R.id.geoList);
		geoListView.setTextFilterEnabled(true);

		backButton.setOnClickListener(this);
		geoListView.setOnItemClickListener(this);

		pSearch = PoiSearch.newInstance();
		pSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		try {
			// A new list and adapter are made per result, so an item click indexes the entries now
			// shown.
			list = new ArrayList<Geo>();
			Geo g = new Geo();
			g.setTitle(address);
			g.setContent("当前位置");
			list.add(g);
			// A null POI list leaves only the current-address entry.
			if (result.getAllPoi() != null) {
				for (PoiInfo i : result.getAllPoi()) {
					Geo e = new Geo();
					e.setTitle(i.name);
					e.setContent(i.city);
					list.add(e);
				}
			}
			geoAdapter = new GeoAdapter(getApplicationContext(), list);
			geoListView.setAdapter(geoAdapter);
			geoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search object created in onCreate before the activity is torn down.
		pSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		}
	}

	/**
	 * Initialised with the field, before onCreate registers it; it reads textView and pSearch only
	 * when text changes, after both are set.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 按输入的关键字在当前城市中搜索地点
			PoiCitySearchOption o = new PoiCitySearchOption();
			o.city(city).keyword(textView.getText().toString());
			pSearch.searchInCity(o);
		}
	};

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("address", geo);
		// Result code 0 is sent whether or not an entry was picked, so the caller has to check the
		// extra for null.
		setResult(0, i);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		geo = list.get(position);
		onBackPressed();
	}
}
