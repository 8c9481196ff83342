/*
 * Shows one of two layouts picked by the "content" extra: "yijian" loads a form with a text field
 * and a submit button, and "copy" loads the copy_right layout with only a back button. Submitted
 * text is posted to the subYijian service with the phone saved under "user_name" in the
 * "phone_repair_user" preferences. A successful reply of type "subYijian" shows the server message
 * and closes the screen.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;

import java.util.HashMap;
import java.util.Map;

public class ContentActivity extends Activity implements View.OnClickListener,Handler.Callback {
	
	private Handler handler = new Handler(this);
	
	private Button backButton;
	private Button submitButton;
	private EditText yijianText;
	
	private SharedPreferences preferences;
	private String phone;

	/**
	 * 创建activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = this.getSharedPreferences(
				"phone_repair_user", Activity.MODE_PRIVATE);
		// Null when no phone has been saved; it is then sent as is with the submitted text.
		phone = preferences.getString("user_name", null);
		Intent in = getIntent();
		String content = in.getStringExtra("content");
		// Any other value sets no content view, so no buttons are wired.
		if(content.equals("yijian"))
			initYIJIAN();
		else if(content.equals("copy"))
			initCopyRight();
	}
	
	private void initCopyRight() {
		setContentView(R.layout.copy_right);
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
	}

	/**
	 * 初始化意见反馈界面
	 * 
	 */
	private void initYIJIAN() {
		setContentView(R.layout.yijian);
		backButton = (Button) findViewById(R.id.backButton);
		submitButton = (Button) findViewById(R.id.submitButton);
		yijianText = (EditText) findViewById(R.id.yijianText);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 1、连接成功
		case 1:
			// 在UI线程中被执行
			MobileJson json = JSONParser.getJsonObject(msg.obj.toString());
			// Other reply types or failures are ignored.
			if (json.isSuccess()&&json.getType().equals("subYijian")) {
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

	private void submitYIJIAN() {
		// Trimmed, so text of only spaces counts as empty and gets the prompt instead of a
		// request.
		if(yijianText.getText().toString().trim().equals("")) {
			toast("请填写您的意见");
		} else {
			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("phone", phone);
			paras.put("yijian", yijianText.getText().toString().trim());
			new HttpService("http://phonerepair.example:8090/pr/mobileServiceAction_subYijian",paras,handler).post();
		}
	}

	@Override
	public void onClick(View v) {
		// submitButton exists only in the yijian layout; in the copy_right layout only the back
		// button reaches here.
		switch(v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.submitButton:
			submitYIJIAN();
			break;
		}
	}
	
	/**
	 * 信息提示
	 * 
	 * @param info
	 */
	private void toast(String info) {
		Toast.makeText(ContentActivity.this, info, Toast.LENGTH_SHORT).show();
	}

}
