/*
 * Lists the current user's orders that are still in the calling state. getOrders sends the phone
 * number stored under "user_name" in shared preferences; the reply reaches handleMessage on
 * handler, is parsed into Order objects and bound to a new OrderAdapter. The same handler is given
 * to the adapter, so a cancelOrder reply also lands here, shows its message and triggers a reload.
 * Orders are requested in onCreate and again in onResume, so a fresh start sends two requests.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.phonerepair.adapter.OrderAdapter;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.pojo.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCallActivity extends Activity implements View.OnClickListener,Handler.Callback{
	private Handler handler=new Handler(this);
	private Button backButton;
	private TextView topText;
	private ListView orderListView;
	private List<Order> list;
	private OrderAdapter orderAdapter;
	private SharedPreferences preferences;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("phone_repair_user",Context.MODE_PRIVATE);  
		// Null when no user is stored; the value is sent to the server as is.
		phone=preferences.getString("user_name", null);
		setContentView(R.layout.order_list);
		backButton=(Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		topText=(TextView) findViewById(R.id.topText);
		topText.setText("呼叫中的订单");
		orderListView=(ListView) findViewById(R.id.orderListView);
		orderListView.setDivider(null);
		getOrders();
	}

	private void getOrders() {
		// The list is reset before the request and replaced wholesale when the reply arrives.
		list=new ArrayList<Order>();
		Map<String, Object> paras=new HashMap<String, Object>();
		paras.put("phone", phone);
		new HttpService("http://www.repairshop.example:8090/pr/mobileServiceAction_getCallOrders", paras, handler).post();
	}
	private void showList(){
		// A new adapter is built on each reply instead of updating the old one.
		orderAdapter=new OrderAdapter(getApplicationContext(), list,handler);
		orderListView.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Also runs right after onCreate on first launch, so each return to this screen refreshes
		// the list.
		getOrders();
		super.onResume();
	}

	/**
	 * 接收消息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MobileJson json_root=JSONParser.getJsonObject(msg.obj.toString());
			if (json_root.isSuccess()) {
				if (json_root.getType().equals("getCallOrders")) {
					// The same body is parsed a second time to get the order list itself.
					list=JSONParser.getJson(msg.obj.toString(), Order.class);
					showList();
					
				}else if (json_root.getType().equals("cancelOrder")) {
					toast(json_root.getInfo());
					// Reloads so the cancelled order drops out of the list.
					getOrders();
				}
			}
			break;
		case 2:
			toast("网络异常");
			break;
		default:
			break;
		}
		return false;
	}
	private void toast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
}
