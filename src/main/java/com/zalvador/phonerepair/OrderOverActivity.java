/*
 * Lists the user's finished orders. getOrders posts the phone stored under "user_name" to the
 * server. The reply comes back through the shared Handler to handleMessage, which parses the order
 * list and rebuilds the adapter in showList. OrderAdapter gets the same Handler and can post code
 * 6 with an Order to open the rating screen. A successful "cancelOrder" reply reloads the list,
 * and so does onResume.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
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

public class OrderOverActivity extends Activity implements View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener{
	private Button backButton;
	private TextView topText;
	private ListView orderListView;
	private OrderAdapter orderAdapter;
	private List<Order> list;
	
	@SuppressWarnings("unused")
	private SharedPreferences preferences;
	private String phone;
	
	/**
	 * Also handed to OrderAdapter, so the adapter's messages reach handleMessage here.
	 */
	private Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("phone_repair_user", MODE_PRIVATE);
		// Null when nothing is stored, and it is sent as is in getOrders.
		phone = preferences.getString("user_name", null);
		setContentView(R.layout.order_list);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		topText = (TextView) findViewById(R.id.topText);
		topText.setText("完成的订单");
		orderListView = (ListView) findViewById(R.id.orderListView);
		orderListView.setOnItemClickListener(this);
		orderListView.setDivider(null);
		getOrders();
	}
	
	private void getOrders(){
		// The old adapter keeps its own list until showList replaces it with a fresh adapter.
		list = new ArrayList<Order>();
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("phone", phone);
		new HttpService("http://www.repair-server.example:8090/pr/mobileServiceAction_getOverOrders", 
				paras, handler).post();
	}
	
	private void showList(){
		orderAdapter = new OrderAdapter(getApplicationContext(), list ,handler);
		orderListView.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backButton :
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Order order = (Order) parent.getItemAtPosition(position);
		// Orders with status 2 or 22 do not open the detail screen. Any other order opens it with
		// the order and this screen's title.
		if(order.getOrder_status().equals(2) || order.getOrder_status().equals(22)){
			return;
		}
		Intent i = new Intent(getApplicationContext(), OrderDetailedActivity.class);
		i.putExtra("order", order);
		i.putExtra("topText", "完成的订单");
		startActivity(i);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 2:
			toast("网络异常");
			break;
		case 1 :
			MobileJson mobileJson = JSONParser.getJsonObject(msg.obj.toString());
			// Failure replies show nothing.
			if(mobileJson.isSuccess()){
				if(mobileJson.getType().equals("getOverOrders")){
					// The same reply text is parsed a second time, now as a list of Order.
					list = JSONParser.getJson(msg.obj.toString(), Order.class);
					showList();
				}else if(mobileJson.getType().equals("cancelOrder")){
					toast(mobileJson.getInfo());
					// Reloads so the cancelled order's new state is shown.
					getOrders();
				}
			}
			break;
		case 6 :
			// the adapter asks to open the rating screen for an order
			Intent i = new Intent(getApplicationContext(), OrderJudgeActivity.class);
			// msg.obj must be an Order for this message code, or the cast throws.
			i.putExtra("order", (Order)msg.obj);
			startActivity(i);
			break;
		default : break;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		// Runs on every return, including the first start right after onCreate, so that launch
		// issues two requests. A return from the rating screen picks up the change.
		getOrders();
		super.onResume();
	}
	
	private void toast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
}
