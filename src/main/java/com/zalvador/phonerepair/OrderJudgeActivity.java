/*
 * Lets the user rate a finished repair order. onCreate takes the Order from the launching intent's
 * "order" extra and wires both buttons to onClick. Submitting posts the trimmed text, order id and
 * three star ratings through HttpService, which answers via the shared Handler into handleMessage:
 * code 1 carries a JSON reply, code 2 shows a network-error toast.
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
import android.widget.RatingBar;
import android.widget.Toast;

import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.pojo.Order;

import java.util.HashMap;
import java.util.Map;

public class OrderJudgeActivity extends Activity implements View.OnClickListener, Handler.Callback{
	private Button backButton, submitButton;
	private EditText judgeText;
	private Order order;
	private RatingBar ratingBar1,ratingBar2,ratingBar3;
	
	/**
	 * Built with this activity as callback, so HttpService replies arrive in handleMessage on the
	 * main thread.
	 */
	private Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.judge_order);
		Intent i = getIntent();
		// Must be non-null; submitJudge reads its order id.
		order = (Order) i.getSerializableExtra("order");
		backButton = (Button) findViewById(R.id.backButton);
		judgeText = (EditText) findViewById(R.id.judgeText);
		submitButton = (Button) findViewById(R.id.submitButton);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	private void submitJudge(){
		// Blank or whitespace-only text only shows a prompt toast, and no request is sent.
		if(judgeText.getText().toString().trim().equals("")){
			toast("请输入您对这次服务评价内容");
		}else{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_judge", judgeText.getText().toString().trim());
			params.put("order_id", order.getOrder_id());
			// Ratings are the float star values of each bar, sent unrounded.
			params.put("order_rating1", ratingBar1.getRating());
			params.put("order_rating2", ratingBar2.getRating());
			params.put("order_rating3", ratingBar3.getRating());
			new HttpService("http://www.repair-server.example:8090/pr/orderServiceAction_orderJudge", 
					params, handler).post();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			MobileJson mobileJson = JSONParser.getJsonObject(msg.obj.toString());
			// A failed reply or one of another type is ignored, leaving the screen open for
			// another try.
			if(mobileJson.isSuccess() && mobileJson.getType().equals("orderJudge")){
				toast(mobileJson.getInfo());
				// Closing here returns to the list, whose onResume reloads it.
				onBackPressed();
			}
			break;
		case 2:
			toast("网络异常");
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backButton :
			onBackPressed();
			break;
		case R.id.submitButton :
			submitJudge();
			break;
		}
	}
	
	private void toast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
}
