/*
 * Lists coupons for a payment, marks which ones can be used and which one is chosen, and lets the
 * user claim unclaimed coupons from the server. The caller fills it with setCouponData, which
 * builds the adapter and makes the given list the view's couponList. The caller also sets
 * payAmount before any claim, because the claim request carries it. A claim runs receiveCoupon,
 * which posts the coupon's template id and the amount, writes the returned ids and usability back
 * into the same Coupon object and, if it is usable, selects it. The selected row is tracked by
 * position in checkitem, with -1 meaning none.
 */
package com.welvitor.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.sdk.entity.Coupon;
import com.welvitor.sdk.net.DataInterface;
import com.welvitor.sdk.net.ForResult;
import com.welvitor.sdk.net.NewThread;
import com.welvitor.sdk.utils.AFResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListView extends ListView {

	Activity mContext;

	public interface OnItemClickListener {
		void onItemClick(Coupon coupon);
	}

	private int checkitem = -1;

	List<Coupon> couponList = new ArrayList<Coupon>();

	OnItemClickListener mOnItemClickListener;

	CouponAdapter mAdapter;

	/**
	 * Sent with each claim request; it stays "0" unless setPayAmount is called.
	 */
	String payAmount = "0";

	protected static final String TAG = "CouponListView";

	public CouponListView(Activity context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		this.setCacheColorHint(0);
		this.setDividerHeight(0);
		this.setBackgroundResource(AFResourceUtil.getDrawableId(mContext, "couponlistview_bg"));
	}

	public List<Coupon> getCouponList() {
		return couponList;
	}

	public String getPayAmount() {
		return payAmount;
	}

	/**
	 * mAdapter is only created by setCouponData, so that must run before this.
	 */
	public void notifyData() {
		mAdapter.notifyDataSetChanged();
	}

	public void receiveCoupon(final Coupon coupon) {
		String url = DataInterface.getOrderApi("api/receiveCouponId");
		NewThread thread = new NewThread();
		thread.excute4Post(mContext, url, new ForResult() {
			@Override
			public void beginOnNetWork(String url) {

			}

			@Override
			public void onError(int errCode, String msg) {
				// The server's message is shown as-is in a short toast.
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String msg, String response) {
				try {
					// Only the first object of the returned array is read; a key it lacks gives an
					// empty string through optString.
					JSONArray array = new JSONArray(response);
					JSONObject obj = array.optJSONObject(0);
					// The reply goes to the coupon whose claim was tapped, even if another claim
					// was tapped before it came back.
					coupon.setCoupon_id(obj
							.optString("coupon_id"));
					coupon.setUser_id(obj
							.optString("user_id"));
					coupon.setIs_use(obj.optString("is_use"));
					if (coupon.getIs_use().equals("1")) {

						// indexOf finds the coupon by equals in the current list; if the coupon is
						// not there the index is -1, which selects nothing.
						setCheckitem(couponList.indexOf(coupon));
					}
					notifyData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, DataInterface.receiveCouponId(coupon.getCoupon_temp_id(), payAmount));
	}

	public void setCheckitem(int checkitem) {
		this.checkitem = checkitem;
	}

	public void setCouponData(List<Coupon> couponList) {
		// The adapter constructor replaces couponList with the given list, so this call both shows
		// the list and adopts it.
		mAdapter = new CouponAdapter(couponList);
		this.setAdapter(mAdapter);
	}

	public void setCouponList(List<Coupon> couponList) {
		// Swaps the list the adapter reads, because the adapter uses this field directly; the rows
		// change after the next notifyData.
		this.couponList = couponList;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	private class CouponAdapter extends BaseAdapter {

		public CouponAdapter(List<Coupon> couponList) {
			super();
			CouponListView.this.couponList = couponList;
		}

		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Coupon getItem(int position) {
			return couponList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater
						.from(mContext)
						.inflate(
								AFResourceUtil.getLayoutId(mContext,
										"coupon_item"), null, true);
			}
			final Coupon coupon = couponList.get(position);
			TextView tv_coupon = (TextView) convertView.findViewById(AFResourceUtil
					.getId(mContext, "tv_coupon"));

			TextView tv_get = (TextView) convertView.findViewById(AFResourceUtil
					.getId(mContext, "tv_get"));

			// For price 5 and full price 50 the row reads 5元(满50可用).
			tv_coupon.setText(coupon.getPrice() + "元(满" + coupon.getFull_price()
					+ "可用)");

			ImageView iv_check = (ImageView) convertView.findViewById(AFResourceUtil
					.getId(mContext, "iv_check"));
			// 0不可用 1可用
			if (coupon.getIs_use().equals("1")) {
				// With checkitem 2, a usable coupon at row 2 shows the checked icon and usable
				// coupons at other rows show the unchecked one; unusable coupons get the third
				// icon whatever checkitem is.
				if (position == checkitem) {
					iv_check
							.setImageResource(AFResourceUtil.getDrawableId(
									mContext, "coupon_chek"));
				} else {
					iv_check
							.setImageResource(AFResourceUtil.getDrawableId(
									mContext, "coupon_uncheck"));
				}
			} else {
				iv_check
						.setImageResource(AFResourceUtil.getDrawableId(
								mContext, "coupon_unclick"));
			}
			// 尚未领取时显示领取按钮
			if (coupon.getUser_id().equals("0")) {
				tv_get.setVisibility(View.VISIBLE);
				tv_get.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						receiveCoupon(coupon);
					}
				});
			} else {
				tv_get.setVisibility(View.GONE);
			}
			tv_coupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (coupon.getIs_use().equals("1")) {
						// Only a usable coupon can become the selection, and the listener receives
						// the Coupon object itself.
						checkitem = position;
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(coupon);
						}
					} else {
						Toast.makeText(mContext, "不可用", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			return convertView;
		}

	}
}
