/*
 * Shows the amount due for the Order passed in the intent, lets the user pick a payment method
 * from a radio group, and runs that method when the submit button is pressed. Alipay results and
 * the UnionPay transaction number arrive on mHandler, server replies from HttpService arrive on
 * handler and go to handleMessage, and the UnionPay plugin's result comes back through
 * onActivityResult. Each success path calls showPayOk, which swaps to the rating layout and
 * assigns the rating fields; submitJudge relies on those fields, so it can only run after that
 * swap. payType stays null until a radio button is checked, so payMoney does nothing before a
 * choice.
 */
package com.zalvador.phonerepair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zalvador.phonerepair.bean.Alipay;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.MD5;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.bean.PayResult;
import com.zalvador.phonerepair.pojo.Order;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPayActivity extends Activity implements View.OnClickListener,Handler.Callback,RadioGroup.OnCheckedChangeListener{
	/**
	 * Dispatches to this activity's handleMessage; HttpService posts the WeChat prepay and order
	 * rating replies here.
	 */
	private Handler handler=new Handler(this);
	/**
	 * Assigned inline in onCreate; it takes Alipay messages (what 1 and 2) and TnRunnable's
	 * transaction number (UPPAY_FLAG).
	 */
	private Handler mHandler;
	private Button backButton;
	private TextView moneyButton;
	private RadioGroup pay_group;
	private Button submitButton;
	private ProgressDialog dialog;
	/**
	 * Label text of the checked radio button, compared against literal labels in payMoney and
	 * onCheckedChanged.
	 */
	private String payType;
	private Alipay alipay;
	//微信支付
	private PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private Order order;
	/**
	 * Taken from the server's wxPrePayId reply and copied into req.prepayId by genPayReq.
	 */
	private String pre_pay_id=null;
	//支付完成更改界面
	private Button backButton_pay;
	private EditText judgeText;
	private Button submitButton_pay;
	private RatingBar ratingBar1,ratingBar2,ratingBar3;
	private ImageView stepView;
	//银联支付
	private static final int UPPAY_FLAG = 71;
	/**
	 * Passed as the mode argument to doStartUnionPayPlugin.
	 */
	private String serverMode = "00";
	private ProgressDialog mLoadingDialog = null;
	@SuppressLint({ "NewApi", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pai_before);
		// Every later step reads from this Order: its price, its type, and its order_id for each
		// server call.
		order=(Order) getIntent().getSerializableExtra("order");
		moneyButton=(TextView) findViewById(R.id.moneyButton);
		moneyButton.setText(order.getOver_price().toString());
		backButton=(Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		stepView=(ImageView) findViewById(R.id.stepView);
		// Step image is chosen by order type; any other type keeps the layout's own image.
		if (order.getType().equals("寄修服务订单")) {
			stepView.setImageResource(R.drawable.senttingstep2);
		}else if (order.getType().equals("上门服务订单")) {
			stepView.setImageResource(R.drawable.gostep3);
		}
		pay_group=(RadioGroup) findViewById(R.id.pay_group);
		pay_group.setOnCheckedChangeListener(this);
		submitButton=(Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		// The Handler built here is both stored in mHandler and handed to Alipay, so one switch
		// covers Alipay and UnionPay messages.
		alipay=new Alipay(this, mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						showPayOk();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							toast("支付结果确认中");
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							toast("支付失败");
						}
					}
					break;
				}
				case 2: {
					Log.v("支付保检查结果", "检查结果为：" + msg.obj);
					break;
				}
				case UPPAY_FLAG:
					// The loading dialog is shown in payMoney before TnRunnable starts, so it is
					// closed here whatever the outcome.
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					// tn is null when the fetch threw and empty when the server sent no body; both
					// show a network error instead of launching the plugin.
					if (null == msg.obj	|| ((String) msg.obj).length() == 0) {
						toast("网络连接失败,请重试!");
					} else {
						String tn = (String) msg.obj;
						toast(tn);
						/*************************************************
						 * 步骤2：通过银联工具类启动支付插件
						 ************************************************/
						doStartUnionPayPlugin(tn, serverMode);
					}
					break;
				}
			}
		});
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked button's label; choosing Alipay runs alipay.check, while the other two
		// choices only record payType.
		RadioButton rb=(RadioButton) findViewById(group.getCheckedRadioButtonId());
		payType=rb.getText().toString();
		if (payType.equals("支付宝支付")) {
			alipay.check();
		}else if (payType.equals("微信支付")) {
		}else if (payType.equals("银联支付")) {
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any reply on this handler closes the progress dialog; dialog is only created on the
		// WeChat path, hence the null check for replies such as the rating one.
		if (dialog!=null) {
			dialog.dismiss();
		}
		switch (msg.what) {
		case 1:
			// what 1 carries the response body; its type field picks the branch, and unsuccessful
			// replies are dropped without a message.
			MobileJson json_root=JSONParser.getJsonObject(msg.obj.toString());
			if (json_root.isSuccess()) {
				if (json_root.getType().equals("payOK")) {
					showPayOk();
				}else if (json_root.getType().equals("wxPrePayId")) {
					pre_pay_id=json_root.getInfo();//下单产生的ID
					// The request must be built and signed by genPayReq before sendPayReq hands
					// req to the WeChat API.
					if (pre_pay_id!=null) {
						genPayReq();
						sendPayReq();
					}else {
						toast("获取预支付订单失败");
					}
				}else if (json_root.getType().equals("orderJudge")) {
					toast(json_root.getInfo());
					// Once the rating is accepted, the activity is closed.
					onBackPressed();
				}
			}
			break;
		case 2:
			// what 2 is treated as a network failure.
			toast("网络异常");
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * 按所选方式支付
	 */
	private void payMoney() {
		String subject="幸福哥";
		// Falls back to 0.0 when the order has no over_price; a price of 35.5 is sent to Alipay as
		// the text "35.5".
		Float price=0.0f;
		if (order.getOver_price()!=null) {
			price=order.getOver_price();
		}
		if ("支付宝支付".equals(payType)) {
				alipay.pay(subject, "手机检修费用", price.toString(),order.getOrder_id());
		}else if ("银联支付".equals(payType)) {
			// This dialog stays up until mHandler receives UPPAY_FLAG.
			mLoadingDialog=ProgressDialog.show(this, "提示", "正在获取交易流水号中,请稍候...", true);
			new TnRunnable().start();
		}else if ("微信支付".equals(payType)) {
			Map<String, Object> paras=new HashMap<String, Object>();
			paras.put("order_id", order.getOrder_id());
			dialog=ProgressDialog.show(this, "提示", "正在获取预支付订单...");
			// The reply returns to handleMessage with type wxPrePayId.
			new HttpService("http://www.repairshop.example:8090/pr/orderServiceAction_wxPrePayId", paras, handler).post();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;
		case R.id.submitButton:
			payMoney();
			break;
		// These two ids only exist after showPayOk has swapped the layout.
		case R.id.backButton_pay:
			onBackPressed();
			break;
		case R.id.submitButton_pay:
			submitJudge();
			break;
		default:
			break;
		}
	}
	/**
	 * 银联支付插件启动<br>
	 * 
	 * @param tn
	 *            流水号
	 * @param mode
	 *            是否是生产环境,使用测试环境时请填"01"。
	 */
	public void doStartUnionPayPlugin(String tn, String mode) {
		// 通过mode 区分生产环境和测试环境
		// "00" 代表接入生产环境；
		// "01"代表接入测试环境。
		UPPayAssistEx.startPayByJAR(this, PayActivity.class,
				null, null, tn, mode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 步骤3：处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			return;
		}
		// Only "success", "fail" and "cancel" are acted on, ignoring case; any other value shows
		// nothing.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			showPayOk();
		} else if (str.equalsIgnoreCase("fail")) {
			str = "支付失败！";
			toast(str);
		} else if (str.equalsIgnoreCase("cancel")) {
			str = "用户取消了支付";
			toast(str);
		}
	}
	
	/**
	 * 提交订单评价
	 */
	private void submitJudge() {
		Log.v("评价1",ratingBar1.getRating()+"");
		Log.v("评价2",ratingBar2.getRating()+"");
		Log.v("评价3",ratingBar3.getRating()+"");
		// Empty or whitespace-only text blocks the request; the three ratings are sent as floats
		// either way.
		if (judgeText.getText().toString().trim().equals("")) {
			toast("请输入您对这次服务评价内容");
		}else {
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("order_judge", judgeText.getText().toString().trim());
			params.put("order_id", order.getOrder_id());
			params.put("order_rating1", ratingBar1.getRating());
			params.put("order_rating2", ratingBar2.getRating());
			params.put("order_rating3", ratingBar3.getRating());
			// The server's orderJudge reply is handled in handleMessage, which shows its text and
			// leaves.
			new HttpService("http://www.repairshop.example:8090/pr/orderServiceAction_orderJudge", params, handler).post();
		}
	}

	/**
	 * 成功支付
	 */
	private void showPayOk() {
		// Replaces the whole content view; after this, onClick answers backButton_pay and
		// submitButton_pay.
		setContentView(R.layout.pay_ok);
		backButton_pay=(Button) findViewById(R.id.backButton_pay);
		backButton_pay.setOnClickListener(this);
		judgeText=(EditText) findViewById(R.id.judgeText);
		submitButton_pay=(Button) findViewById(R.id.submitButton_pay);
		ratingBar1=(RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2=(RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3=(RatingBar) findViewById(R.id.ratingBar3);
		submitButton_pay.setOnClickListener(this);
	}
	private void toast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	// 微信获取请求参数
	private void genPayReq() {
		req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = pre_pay_id;
		req.packageValue = "Sign=WXPay";
		// A fresh nonce and timestamp are made on each call, so each request gets its own
		// signature.
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// The list order is the order the pairs enter the signature string, here sorted by key
		// name.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

	}
	// 微信发送请求到微信并调启微信支付
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	private String genNonceStr() {
		Random random = new Random();
		// MD5 hex of a random integer from 0 to 9999 written as text, e.g. 42 is hashed as the
		// string "42".
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private long genTimeStamp() {
		// Milliseconds are divided down to whole seconds, e.g. 12345678 ms gives 12345.
		return System.currentTimeMillis() / 1000;
	}

	private String genAppSign(List<NameValuePair> params) {
		// Builds name=value& for each pair, appends key= and the API key, then upper-cases the
		// MD5; pairs a=1 and b=2 give "a=1&b=2&key=" plus the key before hashing.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");


		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}
	/*************************************************
	 * 步骤1：从应用后台获取tn
	 ************************************************/
	private class TnRunnable extends Thread{
		@SuppressLint("ShowToast")
		@Override
		public void run() {
			String tn = null;
			InputStream is = null;
			try {
				String url = "http://www.repairshop.example:8090/pr/orderServiceAction_unionpayTN?order_id="+order.getOrder_id();
				URL myURL = new URL(url);
				URLConnection ucon = myURL.openConnection();
				// 120000 ms is a two-minute connect timeout; no read timeout is set.
				ucon.setConnectTimeout(120000);
				is = ucon.getInputStream();  
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				// Copies the body byte by byte; baos.toString decodes it with the platform default
				// charset.
				while ((i = is.read()) != -1) {
					baos.write(i);
				}
				tn = baos.toString();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Posted whether or not the fetch succeeded, so the loading dialog always gets
			// dismissed.
			Message msg = mHandler.obtainMessage();
			msg.what = UPPAY_FLAG;
			msg.obj = tn;
			mHandler.sendMessage(msg);
		}
	}
	
}
