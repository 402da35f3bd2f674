/*
 * Backs a dropdown of strings in which every row but the last has a delete icon, while the last
 * row is centered with smaller text. A tap on a delete icon goes to the OnDeleteListener with that
 * row's position, so setDeleteListener must be called before any icon can be tapped.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.util.ResourceUtil;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private OnDeleteListener deleteListener;
	
	public StringListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StringItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new StringItemViewHolder();
			convertView =LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyj_sdk_item_spinner_list"), parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_name"));
			viewHolder.deleteButton = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "iv_delete"));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StringItemViewHolder) convertView.getTag();
		}
		
		viewHolder.nameView.setText(items.get(position));
		// With three items, positions 0 and 1 show the icon at 16sp and position 2 is centered at
		// 14sp with no icon; both branches set all three properties, so a recycled view never
		// keeps the other style.
		if (position == items.size() - 1) {
			viewHolder.nameView.setGravity(Gravity.CENTER);
			viewHolder.nameView.setTextSize(14f);
			viewHolder.deleteButton.setVisibility(View.GONE);
		} else {
			viewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
			viewHolder.nameView.setTextSize(16f);
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
		}
		// Set on every bind because a recycled view can show a different position; deleteListener
		// is read at tap time, so a null listener throws then.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteListener.onDelete(v, position);
			}
		});
		return convertView;
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * Receives the tapped icon view and the position of its row.
	 */
	public interface OnDeleteListener {
		void onDelete(View v, int position);
	}
	
	private class StringItemViewHolder {
		TextView nameView;
		ImageView deleteButton;
	}
}
