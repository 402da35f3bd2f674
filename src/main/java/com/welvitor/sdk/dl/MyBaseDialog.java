/*
 * Base for the SDK's full-window dialogs. The constructor applies a background-less style and a
 * no-animation window, both resolved by resource name. onCreate inflates the subclass layout from
 * getLayoutId, passes it to onView, then appends the dialog to a static list shared by every
 * subclass. dismissDialog and closeAllDialog pop or empty that list. The name-based view lookups
 * search the inflated root, so they work only from onView onward.
 */
package com.welvitor.sdk.dl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseDialog extends Dialog {

	public String Tag = "SDK";

	protected abstract int getLayoutId();

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		this.Tag = tag;
	}

	protected abstract void onView(View view, Bundle savedInstanceState);

	/**
	 * Shared across all subclasses; a dialog joins it only at the end of onCreate, so one that was
	 * constructed but never shown is not listed.
	 */
	static List<Dialog> dialogList = new ArrayList<Dialog>();

	public static void closeAllDialog() {
		for (Dialog dl : dialogList) {
			dl.dismiss();
		}
		dialogList.clear();
	}

	/**
	 * Trace with two entries: entry 0 is dismissed and entry 1 removed, leaving size 1, so this
	 * dialog itself is not dismissed; with one entry it is removed, the list empties and this
	 * dialog is dismissed.
	 */
	public void dismissDialog() {
		int index = dialogList.size();
		if (index > 1) {
			dialogList.get(index - 2).dismiss();
		}
		if (index > 0) {
			dialogList.remove(index - 1);
		}
		if (dialogList.size() == 0) {
			dismiss();
		}
	}

	public Activity act;
	public ProgressDialog prodialog;

	public MyBaseDialog(Activity context) {
		super(context, AFResourceUtil.getStyleId(context, "dialogNoBg"));
		LogUtil.d(getTag(), "dialogList.size()==" + dialogList.size());
		act = context;
		prodialog = new ProgressDialog(act);
		prodialog.setMessage("加载中,请稍后");
		prodialog.setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(AFResourceUtil.getStyleId(context, "NoAnimationDialog"));
	}

	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = act.getLayoutInflater().inflate(getLayoutId(), null);
		setContentView(view);
		onView(view, savedInstanceState);
		dialogList.add(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissDialog();
	}

	protected int findXmlId(String ResName) {
		return AFResourceUtil.getLayoutId(act, ResName);
	}

	protected @SuppressWarnings("unchecked")
	<T extends View> T findView(String ResName) {
		return (T) view.findViewById(findId(ResName));
	}

	protected int findId(String ResName) {
		return AFResourceUtil.getId(act, ResName);
	}

	protected View findViewByName(View v, String name) {
		return v.findViewById(AFResourceUtil.getId(act, name));
	}

	public void toUserCenter() {
		dismissDialog();
		UserCenterDialog ucdl = new UserCenterDialog(act);
		ucdl.show();
	}

	public void showToats(String info) {
		Toast.makeText(act, info, Toast.LENGTH_SHORT).show();
	}
}
