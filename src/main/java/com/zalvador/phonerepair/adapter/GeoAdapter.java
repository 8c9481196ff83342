/*
 * Adapts a list of Geo places for a list view: count and item come straight from the list, and
 * each position is its own id. getView inflates geo_item only when no row is offered for reuse and
 * keeps its two text views in a ViewHolder tag, so recycled rows skip the lookups and only get new
 * text.
 */
package com.zalvador.phonerepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvador.phonerepair.R;
import com.zalvador.phonerepair.pojo.Geo;

import java.util.List;

/**
 * One row per place: its title and, below, its city or "当前位置".
 */
public class GeoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Geo> listItem;

	public GeoAdapter(Context context, List<Geo> listItem) {
		this.mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Geo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.geo_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.geoTitle);
			holder.content = (TextView) convertView.findViewById(R.id.geoContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Geo geo = getItem(position);
		// Both lines are set on every call, so a reused row never keeps the previous place's text.
		holder.title.setText(geo.getTitle());
		holder.content.setText(geo.getContent());
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView content;
	}
}
