/*
 * Binds a list of repair Order objects to rows of the order_item layout, choosing each row's icon,
 * texts and action button from the order's type string and numeric status. getView reuses rows
 * through a ViewHolder kept in the row's tag, resets the fields that branches hide or recolour,
 * then enters one status branch. Row buttons never change the row themselves: they either post a
 * cancel request through HttpService with the order id, or send a Message to the handler given at
 * construction, with what set to 4 (cancel), 5 (pay), 6 (review), or 21 or 91 (confirm receipt).
 * The caller owns both the list and the handler and must handle those message codes.
 */
package com.zalvador.phonerepair.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvador.phonerepair.R;
import com.zalvador.phonerepair.bean.HttpService;
import com.zalvador.phonerepair.pojo.Order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current
	 * list.
	 */
	private List<Order> listItem;
	/**
	 * Receives every button's Message and is handed to HttpService for the direct cancel requests;
	 * onClick calls sendMessage on it, so it must not be null by the time a button is clicked.
	 */
	private Handler handler;
	
	/**
	 * Only the context's LayoutInflater is kept, not the context itself.
	 */
	public OrderAdapter(Context context, List<Order> listItem,Handler handler){
		this.mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size; a null list throws here.
		return listItem.size();
	}

	@Override
	public Order getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so code that needs the order behind a row must use
		// getItem(position).
		return 0;
	}

	/**
	 * A recycled row is first put back to how order_item inflates (lines, price and button shown,
	 * blue button), so each branch only sets what its order changes.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh inflate runs the findViewById lookups; the holder is then stored in the
		// view's tag so later reuse skips them.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.orderTitle);
			holder.text = (TextView) convertView.findViewById(R.id.orderInfo);
			holder.bt =(Button) convertView.findViewById(R.id.orderBtn);
			holder.price = (TextView) convertView.findViewById(R.id.orderPrice);
			holder.date = (TextView) convertView.findViewById(R.id.orderDate);
			holder.phone = (TextView) convertView.findViewById(R.id.orderPhone);
			holder.orderIcon = (ImageView) convertView.findViewById(R.id.orderIcon);
			convertView.setTag(holder);
		}else{
			// Title, date, icon, button text and click listener are not reset here, so every
			// branch that leaves the button visible must set its own text and listener.
			holder = (ViewHolder) convertView.getTag();
			holder.phone.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText("");
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("");
			holder.bt.setVisibility(View.VISIBLE);
			holder.bt.setBackgroundResource(R.drawable.button_blue_adapter);
		}
		// Declared final so the anonymous click listeners below can capture it; each listener
		// stays bound to this order until the row is rebound and a branch sets a new one.
		final Order order = getItem(position);
		// The icon depends only on type and is chosen before the status branch. A type matching
		// neither string keeps the recycled icon, and a null type throws NullPointerException
		// here.
		if(order.getType().equals("上门服务订单")){
			holder.orderIcon.setImageResource(R.drawable.goorder);
		}else if(order.getType().equals("寄修服务订单"))
		{
			holder.orderIcon.setImageResource(R.drawable.sentorder);
		}
		// Each literal boxes to Integer, so a branch matches only when getOrder_status returns an
		// Integer of that value; a null status throws.
		if(order.getOrder_status().equals(0)){
			holder.phone.setVisibility(View.GONE);
			holder.title.setText("呼叫中...");
			holder.text.setText("请保持电话畅通");
			holder.date.setText(order.getDate());
			holder.bt.setText("取消订单");
			// Cancelling posts order_id to the cancelOrder action through HttpService, passing the
			// shared handler instead of sending a Message. Status 3 (on-site) and status 4
			// (mail-in) cancel the same way.
			holder.bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> paras = new HashMap<String, Object>();
					paras.put("order_id", order.getOrder_id());
					new HttpService("http://www.repair.example:8090/pr/mobileServiceAction_cancelOrder",paras,handler).post();
				}
			});
		}
		else if(order.getOrder_status().equals(3)){
			if(order.getType().equals("上门服务订单")){
				holder.title.setText(order.getEngineer_name()+" 接受了您的呼叫");
				holder.phone.setText(order.getEngineer_phone());
				holder.text.setText("请保持电话畅通");
				holder.date.setText(order.getDate());
				holder.bt.setText("取消订单");
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> paras = new HashMap<String, Object>();
						paras.put("order_id", order.getOrder_id());
						new HttpService("http://www.repair.example:8090/pr/mobileServiceAction_cancelOrder",paras,handler).post();
					}
				});
			}
		}else if(order.getOrder_status().equals(4)){
			if(order.getType().equals("寄修服务订单")){
				holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText("请填写物流单号");
				holder.text.setVisibility(View.GONE);
				holder.date.setText(order.getDate());
				holder.bt.setText("取消订单");
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> paras = new HashMap<String, Object>();
						paras.put("order_id", order.getOrder_id());
						new HttpService("http://www.repair.example:8090/pr/mobileServiceAction_cancelOrder",paras,handler).post();
					}
				});
			}
			else if(order.getType().equals("上门服务订单")){
				holder.title.setText(order.getEngineer_name()+" 等待上门");
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText(order.getEngineer_phone());
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(order.getCustomer_date()+" "+order.getCustomer_time()+" 上门");
				holder.price.setVisibility(View.VISIBLE);
				// Example: an advance price of 150 renders as 预计费用 150 元. A null advance price
				// throws on toString.
				holder.price.setText("预计费用 "+order.getAdvance_price().toString()+" 元");
				holder.date.setText(order.getDate());
				holder.bt.setText("取消订单");
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the HttpService cancel buttons, this hands the request to the
						// handler, with only the order id in obj.
						Message msg = new Message();
						msg.obj = order.getOrder_id();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				});
			}
		}else if(order.getOrder_status().equals(5)){
			if(order.getType().equals("寄修服务订单")){
				holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText("正在发往维修中心");
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText("物流状态:"+order.getLogistics_content());
				holder.date.setText(order.getDate());
				holder.bt.setVisibility(View.GONE);
			}else if(order.getType().equals("上门服务订单")){
				holder.title.setText(order.getEngineer_name()+" 检修中");
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText(order.getEngineer_phone());
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(order.getCustomer_date()+" "+order.getCustomer_time()+" 上门");
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("预计费用 "+order.getAdvance_price().toString()+" 元");
				holder.date.setText(order.getDate());
				holder.bt.setText("取消订单");
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			            Message msg = new Message();  
			            msg.obj = order.getOrder_id();  
			            msg.what = 4;  
			            handler.sendMessage(msg);
					}
				});
			}
		}else if(order.getOrder_status().equals(11)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("等待工程师检查");
			holder.text.setVisibility(View.GONE);
			holder.date.setText(order.getDate());
			holder.bt.setVisibility(View.GONE);
		}else if(order.getOrder_status().equals(8)){
			if(order.getType().equals("寄修服务订单")){
				holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText("等待确认报价并支付");
				holder.text.setVisibility(View.GONE);
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText(order.getDate());
				holder.bt.setVisibility(View.VISIBLE);
				holder.bt.setText("付款");
				// Payment buttons are red; a recycled row starts from the blue one.
				holder.bt.setBackgroundResource(R.drawable.button_red_adapter);
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
			            msg.obj = order;
			            msg.what = 5;
			            handler.sendMessage(msg);
					}
				});
			}else if(order.getType().equals("上门服务订单")){
				holder.title.setText(order.getEngineer_name()+" 等待付款");
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText(order.getEngineer_phone());
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(order.getCustomer_date()+" "+order.getCustomer_time()+" 上门");
				holder.price.setVisibility(View.VISIBLE);
				// The fee shown here comes from getOver_price, not the advance price used by
				// statuses 4 and 5. A null value throws on toString.
				holder.price.setText("费用 "+order.getOver_price().toString()+" 元");
				holder.date.setText(order.getDate());
				holder.bt.setText("付款");
				holder.bt.setBackgroundResource(R.drawable.button_red_adapter);
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
			            msg.obj = order;
			            msg.what = 5;
			            handler.sendMessage(msg);
					}
				});
			}
		}else if(order.getOrder_status().equals(9)){
			if(order.getType().equals("上门服务订单")){
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText(order.getEngineer_phone());
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(order.getCustomer_date()+" "+order.getCustomer_time()+" 上门");
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("费用 "+order.getOver_price().toString()+" 元");
				holder.date.setText(order.getDate());
				// Judge status 0 offers the review button and 1 hides it. Any other value leaves
				// the title and button text from the recycled row.
				if(order.getOrder_judge_status()==0){
					holder.title.setText(order.getEngineer_name()+" 等待评价");
					holder.bt.setText("评价");
					holder.bt.setBackgroundResource(R.drawable.button_blue_adapter);
					holder.bt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
				            msg.obj = order;
				            // The review button sends what=6 with the whole Order, the same code
				            // that status 92 uses for mail-in orders.
				            msg.what = 6;
				            handler.sendMessage(msg);
						}
					});
				}else if(order.getOrder_judge_status()==1){
					holder.title.setText(order.getEngineer_name()+" 已评价");
					holder.bt.setVisibility(View.GONE);
				}
			}
		}else if(order.getOrder_status().equals(15)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("工程师检查中");
			holder.text.setVisibility(View.GONE);
			holder.date.setText(order.getDate());
			holder.bt.setVisibility(View.GONE);
		}else if(order.getOrder_status().equals(19)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("已付款,等待寄回");
			holder.text.setVisibility(View.GONE);
			holder.date.setText(order.getDate());
			holder.bt.setVisibility(View.GONE);
		}else if(order.getOrder_status().equals(20)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("订单已取消,等待寄回");
			holder.text.setVisibility(View.GONE);
			holder.date.setText(order.getDate());
			holder.bt.setVisibility(View.GONE);
		}else if(order.getOrder_status().equals(21)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("正在寄回中");
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText("物流状态");
			holder.date.setText(order.getDate());
			holder.bt.setText("确认收货");
			holder.bt.setBackgroundResource(R.drawable.button_blue_adapter);
			holder.bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
		            msg.obj = order.getOrder_id();
		            msg.what = 21;
		            handler.sendMessage(msg);
				}
			});
		}else if(order.getOrder_status().equals(2)){
			holder.title.setText(order.getEngineer_name()+" 取消订单");
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText(order.getEngineer_phone());
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(order.getOrder_cancel_reason());
			holder.price.setVisibility(View.GONE);
			holder.date.setText(order.getDate());
			holder.bt.setVisibility(View.GONE);
		}else if(order.getOrder_status().equals(22)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("取消订单");
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(order.getOrder_cancel_reason());
			holder.date.setText(order.getDate());
			holder.bt.setVisibility(View.GONE);
		}else if(order.getOrder_status().equals(10)){
			if(order.getType().equals("寄修服务订单")){
				holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText("工程师检查中");
				holder.date.setText(order.getDate());
				holder.bt.setVisibility(View.GONE);
			}
		}else if(order.getOrder_status().equals(91)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("正在寄回中");
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText("物流状态:"+order.getSend_logistics_content());
			holder.date.setText(order.getDate());
			holder.bt.setText("确认收货");
			holder.bt.setBackgroundResource(R.drawable.button_blue_adapter);
			holder.bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
		            msg.obj = order.getOrder_id();
		            msg.what = 91;
		            handler.sendMessage(msg);
				}
			});
		}else if(order.getOrder_status().equals(92)){
			holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText("等待评价");
			holder.text.setVisibility(View.GONE);
			holder.date.setText(order.getDate());
			holder.bt.setText("评价");
			holder.bt.setBackgroundResource(R.drawable.button_blue_adapter);
			holder.bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
		            msg.obj = order;
		            msg.what = 6;
		            handler.sendMessage(msg);
				}
			});
		}else if(order.getOrder_status().equals(100)){
			if(order.getType().equals("寄修服务订单")){
				holder.title.setText(order.getCustomer_brand()+" "+order.getCustomer_model());
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText("已完成");
				holder.text.setVisibility(View.GONE);
				holder.date.setText(order.getDate());
				holder.bt.setVisibility(View.GONE);
			}else if(order.getType().equals("上门服务订单")){
				holder.title.setText(order.getEngineer_name()+" 已完成");
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText(order.getEngineer_phone());
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(order.getCustomer_date()+" "+order.getCustomer_time()+" 上门");
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("费用 "+order.getOver_price().toString()+" 元");
				holder.date.setText(order.getDate());
				holder.bt.setVisibility(View.GONE);
			}
		}
		else 
		{
			// Only the button is hidden for unlisted statuses, so the title, phone line and icon
			// from the recycled row's earlier order remain. The same happens when a listed status meets
			// an order type, or a judge status, that its branch does not handle.
			holder.bt.setVisibility(View.GONE);
		}
		// The same view is returned whether it is fresh or recycled, and the list may later pass
		// it back as convertView for any position.
		return convertView;
	}

	/**
	 * Caches the seven child views of one row so rebinding needs no lookups. The fields are filled
	 * once when the row is inflated and never reassigned.
	 */
	public final class ViewHolder{
		public TextView title;  
        public TextView text;  
        public Button bt;
        public TextView price;
        public TextView date;
        public TextView phone;
        public ImageView orderIcon;
	}
	
}
