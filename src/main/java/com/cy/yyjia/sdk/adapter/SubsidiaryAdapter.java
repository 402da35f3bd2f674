/*
 * Lists subsidiary accounts, with a modify and an enter action on each row. Only rows whose status
 * is an empty string get their name text and click listeners set. Modify opens a
 * ModifySubsidiaryDialog for that account's id. Enter stores the id through UserStore, reports
 * login success to the SdkCenter login listener and asks the SubsidiaryListener to dismiss.
 */
package com.cy.yyjia.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.data.UserStore;
import com.cy.yyjia.sdk.dialog.ModifySubsidiaryDialog;
import com.cy.yyjia.sdk.listener.SubsidiaryListener;
import com.cy.yyjia.sdk.util.ResourceUtil;

import java.util.List;

public class SubsidiaryAdapter extends BaseAdapter {
	private Context context;
	private List<SubsidiaryInfo> subsidiaries;
	private SubsidiaryListener callback;

	/**
	 * context must be an Activity: the modify action casts it to show the dialog.
	 */
	public SubsidiaryAdapter(Context context, List<SubsidiaryInfo> subsidiaries, SubsidiaryListener callback) {
		this.context = context;
		this.subsidiaries = subsidiaries;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return subsidiaries.size();
	}

	@Override
	public Object getItem(int position) {
		return subsidiaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		SubsidiaryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SubsidiaryViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyj_sdk_item_subsidiary_account"), parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_name"));
			viewHolder.modifyView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_modify"));
			viewHolder.enterView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_enter"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SubsidiaryViewHolder) convertView.getTag();
		}
		
		// Any other status skips all binding below, leaving the row as inflated or as last bound.
		if (subsidiaries.get(position).getStatus().equals("")) {
			if (subsidiaries.get(position).getName().equals("")) {
				// An unnamed account shows its 1-based position, so position 0 shows "1".
				viewHolder.nameView.setText(position+1+"");
			} else {
				viewHolder.nameView.setText(subsidiaries.get(position).getName());
			}
			// A final copy, so the listener can read the row's displayed text when tapped.
			final SubsidiaryViewHolder finalViewHolder = viewHolder;
			viewHolder.modifyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog gets the name as displayed, so an unnamed account is offered its
					// position number as the current name.
					ModifySubsidiaryDialog modifySubsidiary = new ModifySubsidiaryDialog(finalViewHolder.nameView.getText().toString(), subsidiaries.get(position).getId());
					modifySubsidiary.setCallback(callback);
					modifySubsidiary.show((Activity) context);
				}
			});
			viewHolder.enterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The id is read from the list at tap time, for this row's position.
					String id = subsidiaries.get(position).getId();
					UserStore.saveSubsidiaryId(context, id);
					SdkCenter.getInstance().getLoginListener().onSuccess();
					// Runs after the login listener has been told of success.
					callback.onDismiss();
				}
			});
		}
		return convertView;
	}
	
	private class SubsidiaryViewHolder {
		TextView nameView;
		TextView modifyView;
		TextView enterView;
	}
}
