/*
 * Adapts a list of Notice items for a list view, with count and item taken straight from the list
 * and each position used as its id. getView inflates notice_item only when no row is offered for
 * reuse and stores its three text views in a ViewHolder tag. A reused row is read back from that
 * tag and all three texts are rewritten, so none keeps an earlier notice's value.
 */
package com.zalvador.phonerepair.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvador.phonerepair.R;
import com.zalvador.phonerepair.pojo.Notice;

import java.util.List;

/**
 * One row per notice: its title, text and date.
 */
public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Notice> listItem;

	public NoticeAdapter(Context context, List<Notice> listItem, Handler handler) {
		this.mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Notice getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.noticeTitle);
			holder.content = (TextView) convertView.findViewById(R.id.noticeContent);
			holder.date = (TextView) convertView.findViewById(R.id.noticeDate);
			convertView.setTag(holder);
		} else {
			// Only rows this adapter inflated carry a ViewHolder tag, so the cast holds as long as
			// the list hands back its own rows.
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = getItem(position);
		holder.title.setText(notice.getNotice_title());
		holder.content.setText(notice.getNotice_content());
		holder.date.setText(notice.getDate());
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView date;
	}
}
