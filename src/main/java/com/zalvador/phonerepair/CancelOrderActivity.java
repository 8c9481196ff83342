/*
 * Lets the user cancel one order, whose id arrives as the "order_id" extra. Picking a radio button
 * stores its label as the reason, and submitting checks it and posts order_id and reason to the
 * cancelOrder service through HttpService. HttpService reports back to this activity's Handler. A
 * success reply of type "cancelOrder" shows the server message and closes the screen.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;

import java.util.HashMap;
import java.util.Map;

public class CancelOrderActivity extends Activity implements View.OnClickListener,
		Handler.Callback, RadioGroup.OnCheckedChangeListener {

	/**
	 * Created with this activity as its callback, so HttpService results are handled in
	 * handleMessage on the UI thread.
	 */
	private Handler handler = new Handler(this);

	private Button submitButton;
	private Button backButton;
	private String order_id;
	private EditText reasonEdit;
	private RadioGroup reason_group;
	/**
	 * Label text of the checked radio button; it stays null until the user picks one, and
	 * submitClick treats null as no reason.
	 */
	private String reason;

	/**
	 * 创建activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_order);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");

		submitButton = (Button) findViewById(R.id.submitButton);
		backButton = (Button) findViewById(R.id.backButton);
		reasonEdit = (EditText) findViewById(R.id.reasonEdit);

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		reason_group = (RadioGroup) findViewById(R.id.reason_group);
		reason_group.setOnCheckedChangeListener(this);
	}

	/**
	 * 提交取消订单的理由
	 * 
	 */
	private void submitClick() {
		if (reason == null || reason.equals("")) {
			toast("请选择取消订单的理由");
		} else if (reason.equals("其他")
				&& reasonEdit.getText().toString().trim().equals("")) {
			toast("请填写取消订单的理由");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_id", order_id);
			// For "其他" the trimmed typed text replaces the label, so the server gets the user's
			// own words; any other choice sends the label itself.
			if (reason.equals("其他"))
				params.put("reason", reasonEdit.getText().toString().trim());
			else
				params.put("reason", reason);

			HttpService hs = new HttpService(
					"http://phonerepair.example:8090/pr/mobileServiceAction_cancelOrder", params,
					handler);
			hs.post();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.submitButton:
			submitClick();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 1、连接成功
		case 1:
			// 在UI线程中被执行
			MobileJson json = JSONParser.getJsonObject(msg.obj.toString());
			// Replies of any other type, or with success false, are ignored and the screen stays
			// open.
			if (json.isSuccess()&&json.getType().equals("cancelOrder")) {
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) findViewById(group
				.getCheckedRadioButtonId());
		reason = rb.getText().toString();
	}

	private void toast(String info) {
		Toast.makeText(CancelOrderActivity.this, info, Toast.LENGTH_SHORT)
				.show();
	}

}
