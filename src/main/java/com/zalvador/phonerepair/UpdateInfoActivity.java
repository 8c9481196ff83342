/*
 * Lets the user edit the name, sex and backup phone of an Info passed in through the "info" extra,
 * and posts the changes to the updateInfo service. The result intent holds the original info from
 * the start; a successful reply of type "getInfo" swaps in the server's copy and leaves. Every
 * exit goes through onBackPressed, which returns RESULT_CANCELED with that intent, so callers read
 * the info extra rather than the result code.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.pojo.Info;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfoActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private Handler handler = new Handler(this);
	private Info info;
	private TextView phoneText;
	private EditText nameText;
	private EditText backPhoneText;
	private Button sexManButton;
	private Button sexWomanButton;
	private Button saveButton;
	private ImageButton backButton;
	private String sex;
	/**
	 * Built up front and given the incoming info, so backing out without saving still returns it.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = (Info) getIntent().getSerializableExtra("info");
		intent.putExtra("info", info);
		setContentView(R.layout.update_info);
		phoneText = (TextView) findViewById(R.id.phoneText);
		nameText = (EditText) findViewById(R.id.nameText);
		backPhoneText = (EditText) findViewById(R.id.backPhoneText);
		sexManButton = (Button) findViewById(R.id.sexManButton);
		sexWomanButton = (Button) findViewById(R.id.sexWomanButton);
		saveButton = (Button) findViewById(R.id.saveButton);
		backButton = (ImageButton) findViewById(R.id.backButton);
		sexManButton.setOnClickListener(this);
		sexWomanButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		phoneText.setText(info.getPhone());
		nameText.setText(info.getName());
		// A sex value matching neither string highlights no button and leaves sex null until one
		// is clicked.
		if(info.getSex().equals("先生")){
			setMan();
		}else if(info.getSex().equals("女士")){
			setWomen();
		}
		backPhoneText.setText(info.getBackup_phone());
	}
	
	/**
	 * Only the name is required; the phone comes from the passed Info and cannot be edited here.
	 */
	private void updateInfo(){
		if(nameText.getText().toString().trim().equals("")){
			toast("请输入您的姓名");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", info.getPhone());
		params.put("name", nameText.getText().toString().trim());
		params.put("sex", sex);
		params.put("backup_phone", backPhoneText.getText().toString().trim());
		new HttpService(
				"http://api.example:8090/pr/mobileServiceAction_updateInfo",
				params, handler).post();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.sexManButton:
			setMan();
			break;
		case R.id.sexWomanButton:
			setWomen();
			break;
		case R.id.saveButton:
			updateInfo();
			break;
		}
	}
	
	private void toast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The result code is RESULT_CANCELED even after a successful save; only the info extra tells
	 * the two apart.
	 */
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	@Override
	public boolean handleMessage(Message msg) {
		MobileJson json;
		switch (msg.what) {
		case 1:
			json = JSONParser.getJsonObject(msg.obj.toString());
			if (json.isSuccess()) {
				if (json.getType().equals("getInfo")) {
					// The reply's info text is parsed into an Info and replaces the extra, so the
					// caller receives the server's copy.
					info = JSONParser.fromJson(json.getInfo(), new TypeToken<Info>() {});
					intent.putExtra("info", info);
					onBackPressed();
				}
			} else {
				toast(json.getInfo());
			}
			break;
		case 2:
			toast("网络异常");
			break;
		}
		// Returning true marks the message handled, so the Handler does not process it further.
		return true;
	}
	
	private void setWomen() {
		sex = "女士";
		sexManButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
		sexManButton.setTextColor(getResources().getColor(R.color.black));
		sexWomanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue));
		sexWomanButton.setTextColor(getResources().getColor(R.color.white));
	}

	private void setMan() {
		sex = "先生";
		sexWomanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
		sexWomanButton.setTextColor(getResources().getColor(R.color.black));
		sexManButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue));
		sexManButton.setTextColor(getResources().getColor(R.color.white));
	}

}
