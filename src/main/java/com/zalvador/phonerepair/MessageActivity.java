/*
 * Reads the saved user phone number from the "phone_repair_user" preferences, asks the server for
 * that user's notices, and lists them. onCreate posts the request through HttpService with this
 * activity's handler, and the replies arrive in handleMessage. A successful "getNotice" reply
 * replaces the list field, and showList puts a fresh NoticeAdapter over it. A server refusal or a
 * network failure is shown as a toast.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvador.phonerepair.adapter.NoticeAdapter;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.pojo.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知界面
 * 
 */
public class MessageActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private SharedPreferences preferences;
	private String phone;
	
	private Button backButton;
	private ListView messageListView;
	
	private NoticeAdapter noticeAdapter;

	/**
	 * The Handler is built while the activity is constructed on the main thread, so its callbacks
	 * run on the UI thread and may touch views.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Starts empty and is replaced as a whole, never appended to, on each successful reply.
	 */
	private List<Notice> list = new ArrayList<Notice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferences = getSharedPreferences("phone_repair_user", MODE_PRIVATE);
		// This is null when no user is saved, and the null is still put into the request
		// parameters as is.
		phone = preferences.getString("user_name", null);
		
		setContentView(R.layout.message_list);
		
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		
		messageListView = (ListView)findViewById(R.id.messageListView);
		messageListView.setDivider(null);
		
		Map<String,Object> paras = new HashMap<String, Object>();
		paras.put("phone", phone);
		new HttpService("http://www.phonerepair.example:8090/pr/mobileServiceAction_getNotice", paras, handler).post();
	}
	
	private void showList(){
		// A new adapter is built each time and given the same handler, so any message the adapter
		// sends through it also reaches handleMessage.
		noticeAdapter = new NoticeAdapter(getApplicationContext(), list,handler);
		messageListView.setAdapter(noticeAdapter);
		noticeAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// For what 1, obj holds the raw response text. It is parsed once here for the envelope
			// and again below for the notice list.
			MobileJson mobileJson = JSONParser.getJsonObject(msg.obj.toString());
			if (mobileJson.isSuccess()) {
				// A successful reply of any other type is ignored.
				if (mobileJson.getType().equals("getNotice")) {
					list = JSONParser.getJson(msg.obj.toString(), Notice.class);
					showList();
				}
			} else {
				toast(mobileJson.getInfo());
			}
			break;
		case 2:
			toast("网络异常");
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, and a plain Handler
		// does nothing there.
		return false;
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

	private void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

}
