/*
 * Shows a list of saved account ids, each in a ClearTextView with a delete icon, and lets the user
 * either pick an account or delete it. The caller builds the view with an Activity, fills it with
 * setAccountData and registers a listener with setOnItemClickListener. A tap on a row's icon opens
 * a confirm dialog that removes the account from the list and from UserDao; a tap elsewhere on the
 * row hands that account to the listener. The view and its adapter share one list, so a change
 * made through either one shows on the next redraw.
 */
package com.welvitor.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welvitor.sdk.engine.UserDao;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的帐号信息 ListView
 *
 */
public class AccountListView extends ListView {

	Activity mContext;

	public interface OnItemClickListener {
		void onItemClick(UserInfo userInfo);
	}

	/**
	 * 左边间距
	 */
	int mLeftPadding;

	/**
	 * Backing list handed to the adapter in init, so mUsers and the adapter's userInfos are the
	 * same object and whatever is added here is what the adapter displays.
	 */
	ArrayList<UserInfo> mUsers = new ArrayList<UserInfo>();

	OnItemClickListener mOnItemClickListener;

	UserInfoAdapter mAdapter;

	protected static final String TAG = "AccountListView";

	/**
	 * @param leftPadding
	 *            左边间距
	 */
	public AccountListView(Activity context, int leftPadding) {
		super(context);
		mContext = context;
		mLeftPadding = leftPadding;
		init();
	}

	private void init() {
		// A zero cache color hint and zero divider height leave the background drawable showing
		// with no lines between rows.
		this.setCacheColorHint(0);
		this.setDividerHeight(0);
		this.setBackgroundResource(AFResourceUtil.getDrawableId(mContext, "listview_bg"));
		// The adapter must exist before setAccountData is called, because that method notifies it.
		mAdapter = new UserInfoAdapter(mUsers);
		this.setAdapter(mAdapter);
	}

	/**
	 * 初始化帐号列表数据
	 */
	public void setAccountData(List<UserInfo> users) {
		// Appends rather than replaces: calling this twice with the same two users shows four
		// rows.
		mUsers.addAll(users);
		mAdapter.notifyDataSetChanged();
	}

	private class UserInfoAdapter extends BaseAdapter {
		private List<UserInfo> userInfos;

		public UserInfoAdapter(List<UserInfo> userInfos) {
			super();
			this.userInfos = userInfos;
		}

		@Override
		public int getCount() {
			return userInfos.size();
		}

		@Override
		public UserInfo getItem(int position) {
			return userInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						AFResourceUtil.getLayoutId(mContext, "anfan_account_item"), null, true);
			}

			ClearTextView clearText = (ClearTextView) convertView.findViewById(AFResourceUtil.getId(mContext,
					"tv_account"));
			clearText.setText(userInfos.get(position).getUid());
			// The listener is set again on every getView call, so a recycled row reports the
			// position it was last bound to.
			clearText.setOnClearClickListenr(new ClearTextView.OnClearTextViewClickListenr() {

				@Override
				public void onClearClick(boolean isClear) {
					if (isClear) {
						// 点击了删除小图标
						new AlertDialog.Builder(mContext).setMessage("确定删除该账号信息?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										LogUtil.i(TAG, "触发了点击事件1");
										// Removes the row from the shared list first so the view
										// refreshes, then deletes the same uid from storage.
										String uid = userInfos.remove(position).getUid();
										mAdapter.notifyDataSetChanged();
										UserDao dao = UserDao.getInstance(mContext);
										dao.removeUser(uid);
									}

									// 取消删除提示框
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();
					} else if (mOnItemClickListener != null) {
						// mUsers is the same list as userInfos, so this is the account shown in
						// the tapped row.
						mOnItemClickListener.onItemClick(mUsers.get(position));
					}

				}
			});
			return convertView;
		}

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
}
