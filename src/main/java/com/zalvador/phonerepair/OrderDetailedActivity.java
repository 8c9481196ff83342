/*
 * Shows one repair order from the launching intent and fetches its priced items and photos from
 * the server. onCreate reads the order and header text, then initView sets the layout and calls
 * initTextView, which binds the fields and picks visibility, step image and submit-button action
 * from the order type, status and judge status. initView then fires two POST requests. Both
 * replies come back through handleMessage on the shared handler, which tells them apart by reply
 * type rather than by arrival order. Photo taps go through showImageView, which hands a JPEG copy
 * of the shown picture to a viewer activity.
 */
package com.zalvador.phonerepair;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvador.phonerepair.adapter.AsynImageLoader;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.bean.JSONParser;
import com.zalvador.phonerepair.bean.LoadPictrue;
import com.zalvador.phonerepair.bean.MobileJson;
import com.zalvador.phonerepair.pojo.Image;
import com.zalvador.phonerepair.pojo.Order;
import com.zalvador.phonerepair.pojo.OrderDetail;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailedActivity extends Activity implements View.OnClickListener,Handler.Callback{
	/**
	 * Read from the "order" intent extra; initTextView uses it without a null check, so the extra
	 * must be present.
	 */
	private Order order;
	private ImageView stepView;
	private LinearLayout detailedLayout;
	private TextView shuomingText;
	
	private TextView orderIdText;
	private TextView nameText;
	private TextView engineerNameText;
	private TextView engineerPhoneText;
	private TextView dateText;
	private TextView addrText;
	private TextView phoneText;
	private TextView brandText;
	private TextView repairText;
	private TextView fault1Text;
	private TextView fault2Text;
	private TextView moneyText;
	private TextView payText;
	private TextView backupPhoneText;
	private TextView qqText;
	private TextView descriptionText;
	
	/**
	 * Built with this activity as its callback, so server replies and adapter messages run
	 * handleMessage on the thread that created the activity, where views may be touched.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Both lists stay null until the matching server reply arrives; they are only read inside
	 * handleMessage.
	 */
	private List<OrderDetail> details = null;
	private List<Image> images = null;
	private LinearLayout gzLayout;
	private LinearLayout imageLayout;
	private ImageView phoneImage;
	private ImageView banImage;
	private ImageView tpImage;
	private LayoutInflater mInflater; 
	
	private LinearLayout remarkLayout;
	private LinearLayout qqLayout;
	private LinearLayout descriptionLayout;
	private LinearLayout phoneLayout;
	private LinearLayout fixLayout;
	private LinearLayout timeLayout;
	
	private LinearLayout ratingBarLayout;
	private TextView judgeText;
	private RatingBar ratingBar;
	
	private LinearLayout buttonLayout;
	private Button backButton;
	private Button submitButton;
	private Button cancelButton;
	private TextView topText;
	
	/**
	 * Header title from the "topText" extra, so callers can label the same screen differently.
	 */
	private String top;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = (Order) getIntent().getSerializableExtra("order");
        top = getIntent().getStringExtra("topText");
        initView();
	}
	private void initTextView(){
	    topText = (TextView)findViewById(R.id.topText);
		topText.setText(top);
		dateText = (TextView)findViewById(R.id.dateText);
		dateText.setText(order.getCustomer_date()+" "+order.getCustomer_time());
		remarkLayout = (LinearLayout)findViewById(R.id.remarkLayout);
		qqLayout = (LinearLayout)findViewById(R.id.qqLayout);
		descriptionLayout = (LinearLayout)findViewById(R.id.descriptionLayout);
		
		phoneLayout = (LinearLayout)findViewById(R.id.phoneLayout);
		fixLayout = (LinearLayout)findViewById(R.id.fixLayout);
		timeLayout = (LinearLayout)findViewById(R.id.timeLayout);
		payText = (TextView)findViewById(R.id.payText);
		
		
		ratingBarLayout = (LinearLayout)findViewById(R.id.ratingBarLayout);
		buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		judgeText = (TextView)findViewById(R.id.judgeText);
		judgeText.setText(order.getOrder_judge());
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		// intValue drops any fractional part, so a stored rating of 4.5 shows as 4 stars.
		ratingBar.setRating(order.getOrder_rating().intValue());
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		
		moneyText = (TextView)findViewById(R.id.moneyText);
		moneyText.setText(order.getOver_price().toString());
		submitButton = (Button)findViewById(R.id.submitButton);
		
		orderIdText = (TextView)findViewById(R.id.orderIdText);
		orderIdText.setText(order.getOrder_id());
		engineerNameText = (TextView)findViewById(R.id.engineerNameText);
		engineerNameText.setText(order.getEngineer_name());
		engineerPhoneText = (TextView)findViewById(R.id.engineerPhoneText);
		engineerPhoneText.setText(order.getEngineer_phone());
		nameText = (TextView)findViewById(R.id.nameText);
		nameText.setText(order.getName());
		addrText = (TextView)findViewById(R.id.addrText);
		addrText.setText(order.getAddress());
		phoneText = (TextView)findViewById(R.id.phoneText);
		phoneText.setText(order.getPhone());
		brandText = (TextView)findViewById(R.id.brandText);
		// Brand and model are joined with a single space.
		brandText.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
		repairText = (TextView)findViewById(R.id.repairText);
		repairText.setText(order.getCustomer_service());
		fault1Text = (TextView)findViewById(R.id.fault1Text);
		fault1Text.setText(order.getCustomer_fault1());
		fault2Text = (TextView)findViewById(R.id.fault2Text);
		fault2Text.setText(order.getCustomer_fault2());
		
		detailedLayout = (LinearLayout)findViewById(R.id.detailedLayout);
		shuomingText = (TextView)findViewById(R.id.shuomingText);
		stepView = (ImageView)findViewById(R.id.stepView);
		gzLayout = (LinearLayout)findViewById(R.id.gzLayout);
		imageLayout = (LinearLayout)findViewById(R.id.imageLayout);
		phoneImage = (ImageView)findViewById(R.id.phoneImage);
		banImage = (ImageView)findViewById(R.id.banImage);
		tpImage = (ImageView)findViewById(R.id.tpImage);
		
		// The three fixed photo slots share onClick, which switches on the view id.
		phoneImage.setOnClickListener(this);
		banImage.setOnClickListener(this);
		tpImage.setOnClickListener(this);
		
		
		backupPhoneText = (TextView)findViewById(R.id.backupPhoneText);
		backupPhoneText.setText(order.getBackup_phone());
		qqText = (TextView)findViewById(R.id.qqText);
		qqText.setText(order.getQq());
		descriptionText = (TextView)findViewById(R.id.descriptionText);
		descriptionText.setText(order.getDescription());
		cancelButton = (Button)findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		
		// Only the door-service and mail-in type strings change the screen; any other type keeps
		// the layout defaults, and submit then gets no listener here.
		if(order.getType().equals("上门服务订单")){
			// Status 4: submit, the priced-items section and the fix section are removed, and the
			// first step image is shown.
			if(order.getOrder_status().equals(4)){
				submitButton.setVisibility(View.GONE);
				stepView.setImageResource(R.drawable.gostep1);
				detailedLayout.setVisibility(View.GONE);
				fixLayout.setVisibility(View.GONE);
			}else if(order.getOrder_status().equals(5)){
				submitButton.setVisibility(View.GONE);
				shuomingText.setVisibility(View.VISIBLE);
				stepView.setImageResource(R.drawable.gostep2);
			}else if(order.getOrder_status().equals(8)){
				shuomingText.setVisibility(View.GONE);
				submitButton.setOnClickListener(this);
			}else if(order.getOrder_status().equals(9)){
				moneyText.setText("");
				payText.setText("完成");
				moneyText.setBackgroundResource(R.drawable.roundok);
				cancelButton.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
				stepView.setImageResource(R.drawable.gostep4);
				if(order.getOrder_judge_status().equals(0)){
					submitButton.setVisibility(View.VISIBLE);
					submitButton.setText("评价");
					submitButton.setOnClickListener(new JudgeClick());
					ratingBarLayout.setVisibility(View.GONE);
				}else if(order.getOrder_judge_status().equals(1)){
					submitButton.setVisibility(View.GONE);
					ratingBarLayout.setVisibility(View.VISIBLE);
				}
			}else if(order.getOrder_status().equals(100)){
				stepView.setImageResource(R.drawable.gostep4);
				moneyText.setText("");
				payText.setText("完成");
				moneyText.setBackgroundResource(R.drawable.roundok);
				buttonLayout.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
				if(order.getOrder_judge_status().equals(0)){
					submitButton.setVisibility(View.VISIBLE);
					submitButton.setText("评价");
					submitButton.setOnClickListener(new JudgeClick());
					ratingBarLayout.setVisibility(View.GONE);
				}else if(order.getOrder_judge_status().equals(1)){
					submitButton.setVisibility(View.GONE);
					ratingBarLayout.setVisibility(View.VISIBLE);
				}
			}
			// These three sections are hidden for every door-service status, including ones no
			// branch above matches.
			remarkLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			descriptionLayout.setVisibility(View.GONE);
		}else if(order.getType().equals("寄修服务订单")){
			// Statuses 100 and 101 both show the finished mail-in view with the rating bar and no
			// button row.
			if(order.getOrder_status().equals(100) || order.getOrder_status().equals(101)){
				stepView.setImageResource(R.drawable.sentstep4);
				phoneLayout.setVisibility(View.GONE);
				moneyText.setText("");
				payText.setText("完成");
				moneyText.setBackgroundResource(R.drawable.roundok);
				ratingBarLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
			}else if(order.getOrder_status().equals(8)){
				phoneLayout.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
				stepView.setImageResource(R.drawable.senttingstep2);
				submitButton.setOnClickListener(this);
			}else if(order.getOrder_status().equals(91)){
				cancelButton.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
				stepView.setImageResource(R.drawable.sentstep3);
				submitButton.setText("收货");
				submitButton.setOnClickListener(new ReceiveClick());
			}else if(order.getOrder_status().equals(92)){
				moneyText.setText("");
				payText.setText("完成");
				moneyText.setBackgroundResource(R.drawable.roundok);
				cancelButton.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
				stepView.setImageResource(R.drawable.sentstep4);
				if(order.getOrder_judge_status().equals(0)){
					submitButton.setVisibility(View.VISIBLE);
					submitButton.setText("评价");
					submitButton.setOnClickListener(new JudgeClick());
					ratingBarLayout.setVisibility(View.GONE);
				}else if(order.getOrder_judge_status().equals(1)){
					submitButton.setVisibility(View.GONE);
					ratingBarLayout.setVisibility(View.VISIBLE);
				}
			}else if(order.getOrder_status().equals(100)){
				stepView.setImageResource(R.drawable.sentstep4);
				moneyText.setText("");
				payText.setText("完成");
				moneyText.setBackgroundResource(R.drawable.roundok);
				buttonLayout.setVisibility(View.GONE);
				shuomingText.setVisibility(View.GONE);
				if(order.getOrder_judge_status().equals(0)){
					submitButton.setVisibility(View.VISIBLE);
					submitButton.setText("评价");
					submitButton.setOnClickListener(new JudgeClick());
					ratingBarLayout.setVisibility(View.GONE);
				}else if(order.getOrder_judge_status().equals(1)){
					submitButton.setVisibility(View.GONE);
					ratingBarLayout.setVisibility(View.VISIBLE);
				}
			}
			// The time row is hidden for every mail-in status.
			timeLayout.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		// The layout must be set before initTextView, because its findViewById calls return null
		// until then.
		setContentView(R.layout.order_detailed_pay_door);
		
		initTextView();
		
		// One map serves both requests, since each needs only the order id.
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("order_id", order.getOrder_id());
		// The two POSTs run independently; either reply may arrive first.
		new HttpService("http://repair-server.example:8090/pr/orderServiceAction_orderDetail",params,handler).post();
		new HttpService("http://repair-server.example:8090/pr/orderServiceAction_orderImage",params,handler).post();
	}
	@Override
	public boolean handleMessage(Message msg) {
		// What 1 carries the reply body in msg.obj; what 2 signals a network failure.
		switch (msg.what) {
		case 1:
			MobileJson mobileJson = JSONParser.getJsonObject(msg.obj.toString());
			// Unsuccessful replies are dropped without any message to the user.
			if(mobileJson.isSuccess()){
				if(mobileJson.getType().equals("orderDetail")){
					// Each priced item becomes one inflated row, appended after any rows already
					// in gzLayout.
					details = JSONParser.getJson(msg.obj.toString(), OrderDetail.class);
					for(OrderDetail o : details){
						addGZ(o.getDetail_name(),o.getPrice());
					}
				}else if(mobileJson.getType().equals("orderImage")){
					Log.e("orderImage", msg.obj.toString());
					images = JSONParser.getJson(msg.obj.toString(), Image.class);
					AsynImageLoader asynImageLoader = new AsynImageLoader();
					// The image type picks the target: the three fixed photo types fill the fixed
					// views, with the camera drawable as placeholder, and the fallback type adds a
					// new thumbnail. Unmatched types are skipped, and a second image of a fixed
					// type reloads the same view.
					for(Image image : images){
						if(image.getImage_type().equals("原机照片")){
							// image_src is relative and is appended to the server's /pr/ base
							// path.
							asynImageLoader.showImageAsyn(phoneImage, "http://repair-server.example:8090/pr/" +image.getImage_src(),R.drawable.camera);
						}else if(image.getImage_type().equals("主板照片")){
							asynImageLoader.showImageAsyn(banImage, "http://repair-server.example:8090/pr/" +image.getImage_src(),R.drawable.camera);
						}else if(image.getImage_type().equals("TP照片")){
							asynImageLoader.showImageAsyn(tpImage, "http://repair-server.example:8090/pr/" +image.getImage_src(),R.drawable.camera);
						}else if(image.getImage_type().equals("其他")){
							addImage("http://repair-server.example:8090/pr/"+image.getImage_src());
						}
					}
				}else if(mobileJson.getType().equals("mailReceive")){
					toast(mobileJson.getInfo());
					this.onBackPressed();
				}
			}
			break;
		case 2:
			toast("网络异常");
			break;
		default:
			break;
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			this.onBackPressed();
			break;
		// Reached only in the status-8 cases, the only ones that register this activity as
		// submit's listener.
		case R.id.submitButton:
			Intent ii = new Intent(getApplicationContext(),MyPayActivity.class);
			ii.putExtra("order", order);
			startActivity(ii);
			break;
		case R.id.cancelButton:
			// Cancellation needs only the order id, not the whole order.
			Intent i = new Intent(getApplicationContext(),CancelOrderActivity.class);
			i.putExtra("order_id", order.getOrder_id());
			startActivity(i);
			break;
		case R.id.phoneImage:
			showImageView(phoneImage);
			break;
		case R.id.banImage:
			showImageView(banImage);
			break;
		case R.id.tpImage:
			showImageView(tpImage);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Captures the view as rendered, so the viewer gets the picture at view size rather than the
	 * downloaded original. The JPEG bytes, at quality 100, are produced before the drawing cache
	 * is turned off, so they are taken while the cached bitmap is still valid.
	 */
	private void showImageView(ImageView v){
		v.setDrawingCacheEnabled(true);
		Intent i = new Intent(this,ImageShowActivity.class);
		Bitmap bmp = v.getDrawingCache(); 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		i.putExtra("image", bitmapByte);
		v.setDrawingCacheEnabled(false);
		startActivity(i);
	}
	
	/**
	 * Inflates one gz row for a priced item; the Float is printed in its string form, so 30
	 * becomes "30.0 元".
	 */
	private void addGZ(String text,Float price){
		mInflater=LayoutInflater.from(this);
		View v = mInflater.inflate(R.layout.gz, null);
		
		TextView nameText = (TextView)v.findViewById(R.id.nameText);
		TextView priceText = (TextView)v.findViewById(R.id.priceText);
		
		nameText.setText(text);
		priceText.setText(price+" 元");
		
		gzLayout.addView(v);
	}
	
	/**
	 * Builds a 50 by 40 dp thumbnail with a 10 dp left margin, stretched with FIT_XY, then loads
	 * the picture into it through LoadPictrue.
	 */
	private void addImage(String uri){
		ImageView i = new ImageView(this);
		i.setOnClickListener(new ImageClick(i));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50), getRawSize(TypedValue.COMPLEX_UNIT_DIP, 40));
		params.leftMargin = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		i.setLayoutParams(params);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		
		new LoadPictrue().getPicture(uri, i);
		
		imageLayout.addView(i);
	}
	/**
	 * Needed because runtime thumbnails have no id for onClick to switch on, so each one keeps a
	 * reference to its own view.
	 */
	private class ImageClick implements View.OnClickListener {
		private ImageView i;

		public ImageClick(ImageView i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			showImageView(i);
		}
	}
	
	/**
	 * Converts a size in the given unit to whole pixels using the screen's display metrics,
	 * cutting off any fraction: 50 dip at density 2.75 gives 137.5, returned as 137.
	 */
	public int getRawSize(int unit, float size) {  
	        Resources res = this.getResources();  
	        return (int) TypedValue.applyDimension(unit, size,  
	                res.getDisplayMetrics());  
	}
	private void toast(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Opens the rating screen with the whole order; attached only when the judge status is 0.
	 */
	private class JudgeClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(), OrderJudgeActivity.class);
			i.putExtra("order", order);
			startActivity(i);
		}
	}
	/**
	 * Posts the receipt confirmation; the reply returns to handleMessage with type mailReceive.
	 */
	private class ReceiveClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_id", order.getOrder_id());
			new HttpService("http://repair-server.example:8090/pr/orderServiceAction_mailReceive",params,handler).post();
		}
	}
}
