/*
 * Handles sign-in and door orders for one address. If no phone is saved under "user_name" in the
 * "phone_repair_user" preferences, it shows the login layout, where the user requests a code,
 * waits out a countdown and logs in. Otherwise it shows the order layout, which posts the saved
 * phone and the address to orderDoor. Both layouts can open GeoSearchActivity to replace the
 * address. Server replies arrive in handleMessage, which on success saves the phone, opens
 * OrderMainActivity and closes this screen.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.bean.NumberUtil;
import com.zalvador.phonerepair.pojo.Geo;

import java.util.HashMap;
import java.util.Map;

public class LoginOrderActivity extends Activity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Bound to this activity as its callback, so every HttpService reply from the three services
	 * used here lands in handleMessage.
	 */
	private Handler handler = new Handler(this);
	private SharedPreferences preferences;

	private String phone;
	private String city;
	private String address;

	private EditText addrText;
	private EditText phoneText;
	private EditText codeText;
	private Button getCodeButton;
	private Button loginButton;
	private ImageView moreAddr;
	private Button backButton;
	private Button submitOrderButton;
	private Button backButton_door;
	/**
	 * Countdown started after each code request; kept so that onDestroy can cancel it.
	 */
	private TimeCount time;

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

		phone = preferences.getString("user_name", null);

		Intent intent = getIntent();
		address = intent.getStringExtra("addr");
		city = intent.getStringExtra("city");

		// The saved phone alone decides the layout; the two layouts hold different views, so only
		// the views of the chosen layout are wired.
		if (phone == null) {
			initLogin();
		} else {
			// 上门取件
			initOrder();
		}
	}

	/**
	 * 初始化第二页
	 * 
	 */
	private void initOrder() {
		setContentView(R.layout.order_door);
		addrText = (EditText) findViewById(R.id.addrText);
		moreAddr = (ImageView) findViewById(R.id.moreAddr);
		backButton_door = (Button) findViewById(R.id.backButton_door);
		backButton_door.setOnClickListener(this);
		submitOrderButton = (Button) findViewById(R.id.submitOrderButton);

		addrText.setText(address);
		moreAddr.setOnClickListener(this);
		submitOrderButton.setOnClickListener(this);
	}

	/**
	 * 初始化第一页
	 */
	private void initLogin() {
		setContentView(R.layout.login);
		getCodeButton = (Button) findViewById(R.id.getCodeButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		addrText = (EditText) findViewById(R.id.addrText);
		moreAddr = (ImageView) findViewById(R.id.moreAddr);
		backButton = (Button) findViewById(R.id.backButton);

		backButton.setOnClickListener(this);
		addrText.setText(address);
		moreAddr.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getCodeButtonClick() {
		try {
			// phoneText is looked up here rather than in initLogin, and setPhone later reads this
			// field to save the number.
			phoneText = (EditText) findViewById(R.id.phoneText);
			if (phoneText.getText().toString().trim().equals("")) {
				toast("请填写手机号");
			} else if (!NumberUtil.isMobileNO(phoneText.getText().toString()
					.trim())) {
				toast("请填写正确的手机号");
			} else {
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.put("phone", phoneText.getText().toString());
				// 创建验证码,事件触发
				HttpService hs = new HttpService(
						"http://phonerepair.example:8090/pr/mobileServiceAction_createCode", paras, handler);
				hs.post();
				// 创建验证码倒计时
				time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
				time.start();// 开始计时
			}
		} catch (Exception e) {
			toast("网络异常");
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeButton.setText("重新验证");
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeButton.setClickable(false);
			// Shows whole seconds left: at 119500 ms remaining it shows 119秒. Clickability is
			// cleared on every tick and restored only in onFinish.
			getCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 登陆按钮事件
	 * 
	 */
	private void loginButtonClick() {
		phoneText = (EditText) findViewById(R.id.phoneText);
		codeText = (EditText) findViewById(R.id.codeText);

		if (phoneText.getText().toString().trim().equals("")) {
			toast("请填写手机号");
		} else if (!NumberUtil.isMobileNO(phoneText.getText().toString().trim())) {
			toast("请填写正确的手机号");
		} else if (codeText.getText().toString().trim().equals("")) {
			toast("请填写验证码");
		} else {
			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("phone", phoneText.getText().toString());
			paras.put("code", codeText.getText().toString());
			// The current address text and login_type "door" are sent along with the phone and the
			// code.
			paras.put("addr", addrText.getText().toString());
			paras.put("login_type", "door");
			HttpService hs = new HttpService("http://phonerepair.example:8090/pr/mobileServiceAction_loginUser",
					paras, handler);
			hs.post();
		}
	}

	/**
	 * 下订单
	 * 
	 */
	private void submitOrder() {
		Map<String, Object> paras = new HashMap<String, Object>();
		// Uses the phone read from preferences in onCreate, not a text field, since the order
		// layout has no phone field.
		paras.put("phone", phone);
		paras.put("addr", addrText.getText().toString());
		HttpService hs = new HttpService(
				"http://phonerepair.example:8090/pr/mobileServiceAction_orderDoor", paras, handler);
		hs.post();
	}

	/**
	 * 设置按钮
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.moreAddr:
			Intent i = new Intent(this, GeoSearchActivity.class);
			i.putExtra("addr", address);
			i.putExtra("city", city);
			startActivityForResult(i, 0);
			break;
		case R.id.getCodeButton:
			getCodeButtonClick();
			break;
		case R.id.loginButton:
			loginButtonClick();
			break;
		case R.id.backButton_door:
			onBackPressed();
			break;
		case R.id.submitOrderButton:
			submitOrder();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// GeoSearchActivity always returns an Intent, but its "address" extra is null when the
			// user went back without picking, and the field is then left unchanged.
			Geo geo = (Geo) data.getSerializableExtra("address");
			if (geo != null)
				addrText.setText(geo.getTitle());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Result code 1 is set on every exit, including after a successful login or order.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 1、连接成功
		case 1:
			// 在UI线程中被执行
			MobileJson json = JSONParser.getJsonObject(msg.obj.toString());
			if (json.isSuccess()) {
				if (json.getType().equals("login")) {
					// 进入订单管理
					setPhone();
					Intent intent = new Intent(this, OrderMainActivity.class);
					startActivity(intent);
					onBackPressed();
				} else if (json.getType().equals("door")) {
					toast(json.getInfo());
					// 进入订单管理
					setPhone();
					Intent intent = new Intent(this, OrderMainActivity.class);
					startActivity(intent);
					onBackPressed();
				}
			} else {
				// Failures are shown only for login replies; a failed code or order request gives
				// no message.
				if (json.getType().equals("login")) {
					toast(json.getInfo());
				}
			}
			break;
		// 2、连接失败
		case 2:
			toast("网络异常");
			break;
		}
		return false;
	}

	/**
	 * 添加手机号
	 * 
	 */
	private void setPhone() {
		SharedPreferences.Editor editor = preferences.edit();
		// Only a non-empty typed number is saved; commit writes synchronously, so the value is
		// read back into phone right after.
		if (phoneText != null && !phoneText.getText().toString().trim().equals("")) {
			editor.putString("user_name", phoneText.getText()
					.toString().trim());
			editor.commit();
			phone = preferences.getString("user_name", null);
		}
	}

	/**
	 * 信息提示
	 * 
	 * @param info
	 */
	private void toast(String info) {
		Toast.makeText(LoginOrderActivity.this, info, Toast.LENGTH_SHORT)
				.show();
	}

}
