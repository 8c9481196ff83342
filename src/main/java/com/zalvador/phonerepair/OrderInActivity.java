/*
 * Lists the in-progress orders for the user stored under user_name in the phone_repair_user
 * preferences, and acts on them. Each successful getInOrders reply replaces the list and builds a
 * new OrderAdapter that shares this activity's handler. Replies to cancel, receipt and
 * receipt-cancel actions show the server text and trigger a fresh fetch. Other message codes open
 * follow-up screens or post receipt requests, and tapping a row opens logistics or the detail
 * screen depending on type and status.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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

public class OrderInActivity extends Activity implements View.OnClickListener,Handler.Callback,AdapterView.OnItemClickListener{
	private Button backButton;
	private ListView orderListView;
	private Handler handler = new Handler(this);
	private OrderAdapter orderAdapter;
	private List<Order> list;
	private TextView topText;
	private SharedPreferences preferences;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("phone_repair_user", Context.MODE_PRIVATE);
		// Null if nothing is stored under that key; the value is sent as the phone parameter
		// either way.
		phone = preferences.getString("user_name", null);
		setContentView(R.layout.order_list);
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		topText = (TextView)findViewById(R.id.topText);
		topText.setText("进行中的订单");
		orderListView = (ListView)findViewById(R.id.orderListView);
		orderListView.setOnItemClickListener(this);
		orderListView.setDivider(null);
		// onResume runs right after onCreate, so the list is requested twice on launch.
		getOrders();
	}
	
	private void getOrders(){
		// Only a placeholder until the reply arrives; the shown adapter keeps the previous orders
		// meanwhile.
		list = new ArrayList<Order>();
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("phone", phone);
		new HttpService("http://repair-server.example:8090/pr/mobileServiceAction_getInOrders", paras, handler).post();
	}
	
	private void showList() {
		// The adapter receives the handler; codes 4, 5, 91 and 21 below are the messages
		// handleMessage acts on besides server replies.
		orderAdapter = new OrderAdapter(getApplicationContext(), list,handler);
		orderListView.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Refetching here refreshes the list whenever the user returns from the cancel, pay,
		// logistics or detail screens.
		getOrders();
		super.onResume();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MobileJson mobileJson = JSONParser.getJsonObject(msg.obj.toString());
			if(mobileJson.isSuccess()){
				if(mobileJson.getType().equals("getInOrders")){
					list = JSONParser.getJson(msg.obj.toString(), Order.class);
					showList();
				}else if(mobileJson.getType().equals("cancelOrder")){
					toast(mobileJson.getInfo());
					getOrders();
				}else if(mobileJson.getType().equals("mailReceive")){
					toast(mobileJson.getInfo());
					getOrders();
				}else if(mobileJson.getType().equals("mailReceiveCancel")){
					toast(mobileJson.getInfo());
					getOrders();
				}
			}
			break;
		case 2:
			toast("网络异常");
			break;
		// Here msg.obj is an order id, which opens the cancel screen.
		case 4:
			Intent i = new Intent(getApplicationContext(), CancelOrderActivity.class);
			i.putExtra("order_id", msg.obj.toString());
			startActivity(i);
			break;
		case 5:
			Intent ii = new Intent(getApplicationContext(), MyPayActivity.class);
			// msg.obj is cast straight to Order, so this code must carry an Order, not an id.
			ii.putExtra("order", (Order)msg.obj);
			startActivity(ii);
			break;
		// Codes 91 and 21 post receipt and receipt-cancel requests; their replies come back as
		// what 1 and refresh the list.
		case 91:
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_id", msg.obj.toString());
			new HttpService("http://repair-server.example:8090/pr/orderServiceAction_mailReceive", params, handler).post();
			break;
		case 21:
			Map<String, Object> params2 = new HashMap<String, Object>();
			params2.put("order_id", msg.obj.toString());
			new HttpService("http://repair-server.example:8090/pr/orderServiceAction_mailReceiveCancel", params2, handler).post();
			break;
		default:
			break;
		}
		return false;
	}
	private void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Order order = (Order) adapterView.getItemAtPosition(position);
		// Mail-in orders at status 4 go to logistics; any order at 4, 8, 91 or 92 otherwise opens
		// the detail screen. Other statuses do nothing, for example a door-service order at status
		// 5.
		if (order.getType().equals("寄修服务订单") && order.getOrder_status().equals(4)) {
			Intent intent = new Intent(getApplicationContext(), LogisticsActivity.class);
			intent.putExtra("order_id", order.getOrder_id());
			startActivity(intent);
		}else if(order.getOrder_status().equals(4) || order.getOrder_status().equals(8) 
				|| order.getOrder_status().equals(91) || order.getOrder_status().equals(92)){
			Intent intent = new Intent(getApplicationContext(), OrderDetailedActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("topText", "进行中的订单");
			startActivity(intent);
		}
	}
}
