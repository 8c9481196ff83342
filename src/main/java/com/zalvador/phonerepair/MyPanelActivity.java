/*
 * Acts as the account panel when a "user_name" is stored, and as a login screen when it is not,
 * picking the layout in onCreate. On the login screen, the code button asks the server for a
 * verification code and starts a 120-second countdown. The login button checks the phone and code,
 * then posts a login request. Every server reply comes back through one handler into
 * handleMessage, which tells them apart by reply type. A "login" reply saves the number and
 * switches to the panel, and the panel then asks for "getInfo" to fill in the name and icon. Exit
 * deletes the saved user.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.bean.NumberUtil;
import com.zalvador.phonerepair.pojo.Info;

import java.util.HashMap;
import java.util.Map;

public class MyPanelActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private SharedPreferences preferences;
	private String phone;
	private Info info;

	/**
	 * These view fields are shared by both layouts. Which ones are set depends on which init
	 * method ran; codeButton and loginButton exist only on the login screen, and nameText and
	 * heartIcon only on the panel.
	 */
	private Button backButton, codeButton, loginButton,exitButton;
	private ImageButton infoMoreButton;

	private LinearLayout meLayout,copyRightLine, orderLine, shopLine, yijianLine, noticeLine;
	/**
	 * Under the same id, phoneText holds a plain TextView on the panel and an EditText on the
	 * login screen.
	 */
	private TextView phoneText, phoneTextView,nameText ;
	private EditText codeText;
	private ImageView heartIcon;
	private Handler handler = new Handler(this);
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("phone_repair_user", MODE_PRIVATE);
		phone = preferences.getString("user_name", null);
		// A saved number counts as logged in, and no server check is made here.
		if (phone != null) {
			initMyPanel();
		} else {
			initLogin();
		}
	}

	private void initMyPanel() {
		// Reached from onCreate or after a successful login. In the second case setContentView
		// replaces the login views and the fields are bound again to the panel views.
		setContentView(R.layout.mypanel);

		backButton = (Button) findViewById(R.id.backButton);
		infoMoreButton = (ImageButton) findViewById(R.id.moreInfoButton);
		exitButton = (Button)findViewById(R.id.exitButton);
		meLayout = (LinearLayout)findViewById(R.id.meLayout);
		meLayout.setOnClickListener(this);
		infoMoreButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		exitButton.setOnClickListener(MyPanelActivity.this);

		noticeLine = (LinearLayout) findViewById(R.id.noticeLine);
		orderLine = (LinearLayout) findViewById(R.id.orderLine);
		shopLine = (LinearLayout) findViewById(R.id.shopLine);
		yijianLine = (LinearLayout) findViewById(R.id.yijianLine);
		copyRightLine = (LinearLayout)findViewById(R.id.copyRightLine);

		noticeLine.setOnClickListener(this);
		orderLine.setOnClickListener(this);
		shopLine.setOnClickListener(this);
		yijianLine.setOnClickListener(this);
		copyRightLine.setOnClickListener(this);
		
		heartIcon = (ImageView)findViewById(R.id.heartIcon);
		nameText = (TextView)findViewById(R.id.nameText);
		phoneText = (TextView)findViewById(R.id.phoneText);
		phoneText.setText(phone);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// The reply comes back to handleMessage with type "getInfo", and setInfo then shows it.
		new HttpService("http://www.phonerepair.example:8090/pr/mobileServiceAction_getInfo", params, handler).post();
	}

	/**
	 * An inner class, so that it can reach codeButton. It is only started from the login screen.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeButton.setText("重新验证");
			codeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示剩余秒数
			codeButton.setClickable(false);
			// Integer division drops the fraction, for example 119500 ms shows as "119秒".
			codeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void initLogin() {
		setContentView(R.layout.mypanel_login);

		backButton = (Button) findViewById(R.id.backButton);
		codeButton = (Button) findViewById(R.id.codeButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		phoneText = (EditText) findViewById(R.id.phoneText);
		codeText = (EditText) findViewById(R.id.codeText);

		backButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	private void openBrowser() {
		Uri uri = Uri.parse("https://shop.phonerepair.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Checks in order: an empty number, then its format via NumberUtil. Only then does it send the
	 * request and start the countdown, without waiting for the reply. Any exception thrown during
	 * these steps shows "网络异常".
	 */
	private void getCodeButtonClick() {
		try {
			if (phoneText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
			} else {
				if (NumberUtil.isMobileNO(phoneText.getText().toString().trim())) {

					Map<String, Object> paras = new HashMap<String, Object>();
					paras.put("phone", phoneText.getText().toString());
					new HttpService("http://www.phonerepair.example:8090/pr/mobileServiceAction_createCode", paras, handler)
							.post();

					// 120000 ms in total with a tick every 1000 ms, so the button stays disabled
					// for about 120 seconds.
					time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
					time.start();// 开始计时
				} else {
					Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks in order: an empty phone, a badly formatted phone, an empty code. The login request
	 * is posted only when all three pass.
	 */
	private void loginButtonClick() {
		phoneText = (EditText) findViewById(R.id.phoneText);
		codeText = (EditText) findViewById(R.id.codeText);
		if (phoneText.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写手机号",
					Toast.LENGTH_SHORT).show();
		} else if (!NumberUtil.isMobileNO(phoneText.getText().toString().trim())) {
			Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (codeText.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写验证码",
					Toast.LENGTH_SHORT).show();
		} else {

			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("phone", phoneText.getText().toString());
			paras.put("code", codeText.getText().toString());
			new HttpService("http://www.phonerepair.example:8090/pr/mobileServiceAction_loginUser", paras, handler).post();
		}
	}
	@Override
	public void onClick(View v) {
		// One Intent is shared by whichever branch starts an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.codeButton:
			getCodeButtonClick();
			break;
		case R.id.meLayout:
			// info stays null until a "getInfo" reply has arrived, so it may be passed as null.
			intent.setClass(getApplicationContext(), UpdateInfoActivity.class);
			intent.putExtra("info", info);
			startActivityForResult(intent, 0);
			break;
		case R.id.loginButton:
			loginButtonClick();
			break;
		case R.id.orderLine:
			intent.setClass(getApplicationContext(),
					OrderMainActivity.class);
			startActivity(intent);
			break;
		case R.id.yijianLine:
			intent.setClass(getApplicationContext(), ContentActivity.class);
			intent.putExtra("content", "yijian");
			startActivity(intent);
			break;
		case R.id.shopLine:
			openBrowser();
			break;
		case R.id.moreInfoButton:
			intent.setClass(getApplicationContext(), UpdateInfoActivity.class);
			intent.putExtra("info", info);
			startActivityForResult(intent, 0);
			break;
		case R.id.noticeLine:
			intent.setClass(getApplicationContext(), MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.copyRightLine:
			intent.setClass(getApplicationContext(), ContentActivity.class);
			intent.putExtra("content", "copy");
			startActivity(intent);
			break;
		case R.id.exitButton:
			// commit writes the removal at once, so the next time this screen opens it shows the
			// login layout.
			preferences = getSharedPreferences("phone_repair_user", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("user_name");
			editor.commit();
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so that its ticks stop updating codeButton after the activity is
		// gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_CANCELED result is acted on. It is read as carrying an "info" extra, which
		// replaces the current info and is shown.
		switch (resultCode) {
		case RESULT_CANCELED:
			info = (Info) data.getSerializableExtra("info");
			setInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * The name is set only when it is non-empty, so otherwise the earlier text stays. Any sex
	 * other than "女士" gets the male icon.
	 */
	private void setInfo(){
		if(info.getName() != null && !info.getName().equals("")){
			nameText.setText(info.getName());
		}
		if(info.getSex().equals("先生")){
			heartIcon.setImageResource(R.drawable.menbigmeicon);
		}else if(info.getSex().equals("女士")){
			heartIcon.setImageResource(R.drawable.womenbigmeicon);
		}else{
			heartIcon.setImageResource(R.drawable.menbigmeicon);
		}
	}
	
	/**
	 * Saves the trimmed number typed on the login screen as the logged-in user. It is then read
	 * back into phone so that initMyPanel shows and sends it.
	 */
	private void setPhone(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_name", phoneText.getText().toString().trim());
		editor.commit();
		phone = preferences.getString("user_name", null);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MobileJson mobileJson = JSONParser.getJsonObject(msg.obj.toString());
			if (mobileJson.isSuccess()) {
				if (mobileJson.getType().equals("getInfo")) {
					// The envelope's info field holds the Info object as JSON text, which Gson
					// parses through the TypeToken.
					info = JSONParser.fromJson(mobileJson.getInfo(),
							new TypeToken<Info>() {
							});
					setInfo();
				}else if(mobileJson.getType().equals("login")){
					setPhone();
					initMyPanel();
				}
			}
			break;
		case 2:
			toast("网络异常");
			break;
		default:
			break;
		}
		// Returning true marks the message as consumed by this callback.
		return true;
	}

	private void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

}
