/*
 * Collects a mail-in repair order, then a shipping tracking number, by posting to a remote service
 * through HttpService and handling every reply in handleMessage. On create it requests the brand
 * and city lists; choosing a brand requests its models and choosing a city requests its areas, and
 * each reply rebuilds the matching spinner. A successful "mailOrder" reply swaps in the logistics
 * layout, where the tracking number is posted with the returned order id. A phone number stored in
 * preferences hides the phone and code fields; without one, the user must request a code first,
 * which starts a two minute countdown on the code button.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.bean.NumberUtil;
import com.zalvador.phonerepair.pojo.Brand;
import com.zalvador.phonerepair.pojo.Location;
import com.zalvador.phonerepair.pojo.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendOrderActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Read from "user_name" in preferences; null means nothing is stored, and this decides whether
	 * the phone and code fields show and which login flag the order carries.
	 */
	private String phone;
	private SharedPreferences preferences;
	private Button backButton;
	private Button submitButton;
	private Button callButton;
	private EditText logisticsEdit;
	private TextView orderIdText;
	/**
	 * Taken from the info of a successful "mailOrder" reply; shown on the logistics screen and
	 * sent back with the tracking number.
	 */
	private String order_id;
	/**
	 * Every HttpService here gets this handler, so all replies arrive in handleMessage in whatever
	 * order they finish and are told apart by their type field.
	 */
	private Handler handler = new Handler(this);
	private EditText nameEdit;
	private EditText backupEdit;
	private EditText addressEdit;
	private EditText qqEdit;
	private EditText descriptionEdit;
	/**
	 * Sent as "sex" with the order; it starts at the value setMan sets, so an untouched choice
	 * submits that.
	 */
	private String sex = "先生";
	private Button sexManButton;
	private Button sexWomanButton;
	private EditText phoneText;
	/**
	 * Submit button of the order form; submitButton is the separate one on the logistics layout.
	 */
	private Button subimitButton;
	private EditText codeText;
	private Button codeButton;
	private List<String> brandList;
	private ArrayAdapter<String> brandAdapter;
	private Spinner brandSpinner;
	private List<String> modelList;
	private List<String> cityList;
	private List<String> areaList;
	private ArrayAdapter<String> modelAdapter;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> areaAdapter;
	private Spinner modelSpinner;
	private Spinner citySpinner;
	private Spinner areaSpinner;
	private LinearLayout phoneLayout;
	private LinearLayout codeLayout;
	/**
	 * Kept in a field so onDestroy can cancel the running countdown.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_mail);
		preferences = getSharedPreferences("phone_repair_user",
				Context.MODE_PRIVATE);
		phone = preferences.getString("user_name", null);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		backupEdit = (EditText) findViewById(R.id.backupEdit);
		addressEdit = (EditText) findViewById(R.id.addressEdit);
		qqEdit = (EditText) findViewById(R.id.qqEdit);
		descriptionEdit = (EditText) findViewById(R.id.descriptionEdit);
		codeText = (EditText) findViewById(R.id.codeText);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
		codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
		if (phone != null) {
			phoneLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
		}
		subimitButton = (Button) findViewById(R.id.subimitButton);
		codeButton = (Button) findViewById(R.id.codeButton);
		sexManButton = (Button) findViewById(R.id.sexManButton);
		sexWomanButton = (Button) findViewById(R.id.sexWomanButton);
		phoneText = (EditText) findViewById(R.id.phoneText);
		sexManButton.setOnClickListener(this);
		sexWomanButton.setOnClickListener(this);
		subimitButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		brandSpinner = (Spinner) findViewById(R.id.brandSpinner);
		modelSpinner = (Spinner) findViewById(R.id.modelSpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		areaSpinner = (Spinner) findViewById(R.id.areaSpinner);
		// Listeners go on before any adapter exists; once a reply sets an adapter, the spinner
		// selects its first item and reports it, which is how the first city's areas and first
		// brand's models get requested.
		citySpinner.setOnItemSelectedListener(new CitySpinnerSelectedListener());
		areaSpinner.setOnItemSelectedListener(new AreaSpinnerSelectedListener());
		brandSpinner.setOnItemSelectedListener(new BrandSpinnerSelectedListener());
		modelSpinner.setOnItemSelectedListener(new ModelSpinnerSelectedListener());
		
		// 获取品牌类表
		new HttpService("http://api.example:8090/pr/mobileServiceAction_getBrandList",
				null, handler).post();
		// 获取城市列表
		new HttpService("http://api.example:8090/pr/mobileServiceAction_getCityList",
				null, handler).post();
	}

	/**
	 * Turns each city choice into an area-list request; the reply lands in the "getAreaList"
	 * branch, which replaces the area adapter.
	 */
	class CitySpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String itemContent = (String) adapterView
					.getItemAtPosition(position);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("location_name", itemContent);
			new HttpService(
					"http://api.example:8090/pr/mobileServiceAction_getAreaList",
					params, handler).post();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	/**
	 * Does nothing on selection; the chosen area is read straight from the spinner at submit time.
	 */
	class AreaSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	/**
	 * Turns each brand choice into a model-list request, keyed by the brand's display name; the
	 * reply replaces the model adapter.
	 */
	class BrandSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String itemContent = (String) adapterView
					.getItemAtPosition(position);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("brand_name", itemContent);
			new HttpService(
					"http://api.example:8090/pr/mobileServiceAction_getModelList",
					params, handler).post();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	/**
	 * Does nothing on selection; the chosen model is read straight from the spinner at submit
	 * time.
	 */
	class ModelSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Saves the typed phone number under "user_name", then reads it back into phone, so later
	 * visits treat the user as stored; commit writes before returning, so the read sees the new
	 * value.
	 */
	private void setPhone() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_name", phoneText.getText().toString().trim());
		editor.commit();
		phone = preferences.getString("user_name", null);
	}

	/**
	 * Re-applies field visibility each time the activity comes to the foreground, following
	 * whether phone is set.
	 */
	protected void onResume() {
		if (phone != null) {
			phoneLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching codeButton after the activity is
		// gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		MobileJson json;
		switch (msg.what) {
		case 1:
			json = JSONParser.getJsonObject(msg.obj.toString());
			if (json.isSuccess()) {
				if (json.getType().equals("getBrandList")) {
					List<Brand> brands = JSONParser.getJson(msg.obj.toString(),
							Brand.class);
					// 支持下拉列表
					// 为下拉列表定义一个数组适配器
					brandList = new ArrayList<String>();
					for(Brand brand : brands){
						brandList.add(brand.getBrand_name());
					}
					brandAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, brandList);
					// 为适配器设置下拉列表下拉时的菜单样式。
					brandAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					brandSpinner.setAdapter(brandAdapter);
					brandSpinner.refreshDrawableState();
				} else if (json.getType().equals("getModelList")) {
					List<Model> models = JSONParser.getJson(msg.obj.toString(),
							Model.class);
					// 支持下拉列表
					// 为下拉列表定义一个数组适配器
					modelList = new ArrayList<String>();
					for(Model model : models){
						modelList.add(model.getModel_name());
					}
					modelAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, modelList);
					// 为适配器设置下拉列表下拉时的菜单样式。
					modelAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					modelSpinner.setAdapter(modelAdapter);
				} else if (json.getType().equals("mailOrder")) {
					// An empty string counts as nothing stored; setPhone then keeps the number
					// typed in the form.
					if (phone == null || phone.equals("")) {
						setPhone();
					}
					order_id = json.getInfo();
					// Replaces the whole content view, so from here on only the logistics layout's
					// buttons send clicks.
					initLogistics();
				} else if (json.getType().equals("getCityList")) {
					List<Location> cities = JSONParser.getJson(msg.obj.toString(),
							Location.class);
					// 支持下拉列表
					// 为下拉列表定义一个数组适配器
					cityList = new ArrayList<String>();
					for(Location city : cities){
						cityList.add(city.getLocation_name());
					}
					cityAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, cityList);
					// 为适配器设置下拉列表下拉时的菜单样式。
					cityAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Setting this adapter selects the first city, which fires
					// CitySpinnerSelectedListener and requests that city's areas.
					citySpinner.setAdapter(cityAdapter);
					citySpinner.refreshDrawableState();
				} else if (json.getType().equals("getAreaList")) {
					List<Location> areas = JSONParser.getJson(msg.obj.toString(),
							Location.class);
					// 支持下拉列表
					// 为下拉列表定义一个数组适配器
					areaList = new ArrayList<String>();
					for(Location area : areas){
						areaList.add(area.getLocation_name());
					}
					areaAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, areaList);
					// 为适配器设置下拉列表下拉时的菜单样式。
					areaAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					areaSpinner.setAdapter(areaAdapter);
					areaSpinner.refreshDrawableState();
				} else if (json.getType().equals("logisticsOrder")) {
					toast(json.getInfo());
					// Once the tracking number is accepted, the server's message is shown and the
					// activity is left.
					onBackPressed();
				}
			} else {
				// Any reply with success false, whatever its type, shows the server's info text.
				toast(json.getInfo());
			}
			break;
		case 2:
			toast("网络异常");
			break;
		}
		return false;
	}

	/**
	 * Rebinds backButton to the new layout's button and routes all three logistics buttons into
	 * the same onClick.
	 */
	private void initLogistics() {
		setContentView(R.layout.logistics);
		backButton = (Button) findViewById(R.id.backButton);
		submitButton = (Button) findViewById(R.id.submitButton_logistics);
		callButton = (Button) findViewById(R.id.callButton);
		logisticsEdit = (EditText) findViewById(R.id.logisticsEdit);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		orderIdText = (TextView) findViewById(R.id.orderIdText);
		orderIdText.setText(order_id);
	}

	/**
	 * Sends the tracking number trimmed, together with the order id from the "mailOrder" reply; an
	 * empty number is sent as is.
	 */
	private void submitClick() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", order_id);
		params.put("logistics_id", logisticsEdit.getText().toString().trim());
		new HttpService(
				"http://api.example:8090/pr/mobileServiceAction_logisticsOrder",
				params, handler).post();
	}

	@Override
	public void onClick(View v) {
		// Both layouts click into this one switch; their submit buttons have different ids, so one
		// switch serves both screens.
		switch (v.getId()) {
		case R.id.callButton:
			// ACTION_CALL places the call directly rather than opening the dialer.
			Intent ci = new Intent(Intent.ACTION_CALL, Uri.parse("tel:95338"));
			startActivity(ci);
			break;
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.submitButton_logistics:
			submitClick();
			break;
		case R.id.codeButton:
			getCodeButtonClick();
			break;
		case R.id.sexManButton:
			setMan();
			break;
		case R.id.sexWomanButton:
			setWomen();
			break;
		case R.id.subimitButton:
			submitSendOrder();
			break;
		}
	}

	/**
	 * Checks name, address, description, then city and area, stopping with a toast at the first
	 * gap; with no stored phone it also requires a valid mobile number and a code, and sends those
	 * instead.
	 */
	private void submitSendOrder() {
		if (nameEdit.getText().toString().trim().equals("")) {
			toast("请填写您的称呼");
			return;
		}
		if (addressEdit.getText().toString().trim().equals("")) {
			toast("请填写您的地址");
			return;
		}
		if (descriptionEdit.getText().toString().trim().equals("")) {
			toast("请填写手机故障描述");
			return;
		}
		// Each spinner has no selection until its list reply arrives, so a submit before that
		// stops here.
		if (citySpinner.getSelectedItem() == null || areaSpinner.getSelectedItem() == null) {
			toast("请选择城市和地区");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", nameEdit.getText().toString().trim());
		params.put("sex", sex);
		params.put("backup_phone", backupEdit.getText().toString().trim());
		// Joined with no separator, e.g. city "A", area "B" and address "12 Road" give "AB12
		// Road".
		String addr = citySpinner.getSelectedItem().toString() + 
				areaSpinner.getSelectedItem().toString() + 
				addressEdit.getText().toString().trim();
		params.put("addr", addr);
		params.put("qq", qqEdit.getText().toString().trim());
		// The selected items go in as objects and are null while their lists have not loaded; only
		// city and area are checked above.
		params.put("brand_name", brandSpinner.getSelectedItem());
		params.put("model_name", modelSpinner.getSelectedItem());
		params.put("description", descriptionEdit.getText().toString()
				.trim());
		// Set first as if stored; when phone is null the block below flips login to false and
		// replaces phone and code with the typed values.
		params.put("phone", phone);
		params.put("login", true);
		if (phone == null) {
			params.put("login", false);
			if (phoneText.getText().toString().trim().equals("")) {
				toast("请填写您的手机号");
				return;
			}
			if(!NumberUtil.isMobileNO(phoneText.getText().toString().trim())){
				toast("请填写正确的手机号");
				return;
			}
			if(codeText.getText().toString().trim().equals("")){
				toast("请填写验证码");
				return;
			}
			params.put("phone", phoneText.getText().toString().trim());
			params.put("code", codeText.getText().toString().trim());
		}
		new HttpService(
				"http://api.example:8090/pr/mobileServiceAction_mailOrder",
				params, handler).post();
	}

	private void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Marks the chosen button blue with white text and the other white with black, matching the
	 * value stored in sex.
	 */
	private void setWomen() {
		sex = "女士";
		sexManButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_white));
		sexManButton.setTextColor(getResources().getColor(R.color.black));
		sexWomanButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_blue));
		sexWomanButton.setTextColor(getResources().getColor(R.color.white));
	}

	private void setMan() {
		sex = "先生";
		sexWomanButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_white));
		sexWomanButton.setTextColor(getResources().getColor(R.color.black));
		sexManButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_blue));
		sexManButton.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Each tick locks the code button and shows whole seconds left, floored, so 45,600 ms left
	 * shows "45秒"; on finish the button unlocks with retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setText("重新验证");
			codeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setClickable(false);
			codeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Checks the number the same way submitSendOrder does, posts the code request, and starts the
	 * countdown at once without waiting for the reply; any exception on the way shows the network
	 * error toast.
	 */
	private void getCodeButtonClick() {
		try {
			if (phoneText.getText().toString().trim().equals("")) {
				toast("请填写手机号");
				return;
			}
			if(!NumberUtil.isMobileNO(phoneText.getText().toString().trim())){
				toast("请填写正确的手机号");
				return;
			}
			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("phone", phoneText.getText().toString());
			new HttpService(
					"http://api.example:8090/pr/mobileServiceAction_createCode",
					paras, handler).post();
			// 120000 ms in total with a tick every 1000 ms keeps the button locked for two
			// minutes.
			time = new TimeCount(120000, 1000); // 构造CountDownTimer对象
			time.start(); // 开始计时
		} catch (Exception e) {
			toast("网络异常");
		}
	}
}
