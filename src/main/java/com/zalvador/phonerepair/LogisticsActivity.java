/*
 * Lets the user submit a logistics_id for the order given by the "order_id" extra, which is also
 * shown on screen. Submitting posts both values to the logisticsOrder service through HttpService.
 * A success reply of type "logisticsOrder" shows the server message and closes the screen, while a
 * connection failure shows a network prompt. A third button dials a fixed number.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;

import java.util.HashMap;
import java.util.Map;

public class LogisticsActivity extends Activity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Replies from HttpService come back through this Handler into handleMessage on the thread
	 * that created it.
	 */
	private Handler handler = new Handler(this);

	private Button backButton;
	private Button submitButton;
	private Button callButton;
	private String order_id;
	private EditText logisticsEdit;
	private TextView orderIdText;

	/**
	 * 创建activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics);

		backButton = (Button) findViewById(R.id.backButton);
		submitButton = (Button) findViewById(R.id.submitButton_logistics);
		callButton = (Button) findViewById(R.id.callButton);
		logisticsEdit = (EditText) findViewById(R.id.logisticsEdit);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		callButton.setOnClickListener(this);

		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		orderIdText = (TextView) findViewById(R.id.orderIdText);
		orderIdText.setText(order_id);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 1、连接成功
		case 1:
			// 在UI线程中被执行
			MobileJson json = JSONParser.getJsonObject(msg.obj.toString());
			// A failed reply, or one of another type, is ignored and the screen stays open for
			// another try.
			if (json.isSuccess() && json.getType().equals("logisticsOrder")) {
				toast(json.getInfo());
				onBackPressed();
			}
			break;
		// 2、连接失败
		case 2:
			toast("网络异常");
			break;
		}
		return false;
	}

	private void submitClick() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", order_id);
		// The trimmed text is sent with no local check, so an empty entry is still posted and the
		// server's reply decides the outcome.
		params.put("logistics_id", logisticsEdit.getText().toString().trim());
		HttpService hs = new HttpService(
				"http://phonerepair.example:8090/pr/mobileServiceAction_logisticsOrder", params,
				handler);
		hs.post();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.callButton:
			// ACTION_CALL dials without opening the dialer and needs the CALL_PHONE permission.
			Intent ci = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:95338"));
			startActivity(ci);
			break;
		case R.id.submitButton_logistics:
			submitClick();
			break;
		}
	}

	/**
	 * 信息提示
	 * 
	 * @param info
	 */
	private void toast(String info) {
		Toast.makeText(LogisticsActivity.this, info, Toast.LENGTH_SHORT).show();
	}

}
