/*
 * Builds the home screen, asks the backend for premises, and sends taps on to other screens.
 * handleMessage reads message 1 as reply text and message 2 as a network failure. A successful
 * getPremises reply fills the list field and, in the same order, the row names, so a tapped row's
 * position picks its Premises for CenterInfoActivity. Of the three buttons, only the door button
 * forwards the typed city and address.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.pojo.Premises;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the repair centres, the customer's city and address, and the way to each service.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		Handler.Callback, AdapterView.OnItemClickListener {

	/**
	 * Bound to the constructing thread's looper with this activity as callback, so messages sent
	 * to it run in handleMessage.
	 */
	private Handler handler = new Handler(this);
	private EditText cityText;
	private EditText addrText;
	private ListView premisesList;
	private List<Premises> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cityText = (EditText) findViewById(R.id.cityText);
		addrText = (EditText) findViewById(R.id.addrText);
		premisesList = (ListView) findViewById(R.id.premisesList);
		premisesList.setOnItemClickListener(this);
		findViewById(R.id.doorButton).setOnClickListener(this);
		findViewById(R.id.mailButton).setOnClickListener(this);
		findViewById(R.id.panelButton).setOnClickListener(this);

		new HttpService("http://www.phonerepair.example:8090/pr/mobileServiceAction_getPremises",
				null, handler).post();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MobileJson json = JSONParser.getJsonObject(msg.obj.toString());
			// Both checks must pass, so a failed reply, or one that answers another call, leaves
			// the list as it was.
			if (json.isSuccess() && json.getType().equals("getPremises")) {
				// The same text is parsed again, this time for its data array; without one, the
				// list is empty and so are the rows.
				list = JSONParser.getJson(msg.obj.toString(), Premises.class);
				List<String> names = new ArrayList<String>();
				for (Premises p : list) {
					names.add(p.getPremises_name());
				}
				premisesList.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, names));
			}
			break;
		case 2:
			toast("网络异常");
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this one.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CenterInfoActivity.class);
		intent.putExtra("build", list.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.doorButton:
			intent.setClass(this, LoginOrderActivity.class);
			intent.putExtra("city", cityText.getText().toString());
			intent.putExtra("addr", addrText.getText().toString());
			break;
		case R.id.mailButton:
			intent.setClass(this, SendOrderActivity.class);
			break;
		case R.id.panelButton:
			intent.setClass(this, MyPanelActivity.class);
			break;
		}
		startActivity(intent);
	}

	private void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
}
