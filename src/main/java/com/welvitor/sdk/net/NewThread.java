/*
 * Runs one HTTP request per excute4Post call on an AsyncTask and reports it to a ForResult after
 * unwrapping a JSON envelope of return code, message and data. excute4Post stores the context and
 * callback, and runTask then builds NormalAsyncTask, which copies both and creates the shared
 * progress dialog before the task is started. The task shows the dialog and calls beginOnNetWork,
 * fetches the body in the background, then dismisses the dialog and calls onSuccess or onError on
 * the main thread.
 */
package com.welvitor.sdk.net;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvitor.sdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewThread {
	public final static String TAG = "NewThread";
	private AsyncTask<Void, Void, Object> asyncTask;
	private Context context;
	private ForResult netBase;
	/**
	 * Made once per instance with the first context seen, then shown and dismissed by every task
	 * this instance starts.
	 */
	private ProgressDialog prodialog;

	private void createProdialog() {
		if (context != null) {
			if (prodialog == null) {
				prodialog = new ProgressDialog(context);
				prodialog.setMessage("加载中,请稍后");
				prodialog.setCanceledOnTouchOutside(true);
			}
		}
	}

	@TargetApi(11)
	private void runTask(String url, Map<String, String> params) {
		asyncTask = new NormalAsyncTask(url, params);

		// From API 11 execute() runs tasks one at a time, so the thread pool lets several requests
		// run together; older releases fall back to execute().
		if (BuildUtil.hasHoneycomb()) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

	public  boolean excute4Post(Context context, String url, ForResult netBase,
			  Map<String, String> params) {
		// An empty url, null callback or null context returns false and starts nothing; null
		// params are allowed and make the request a GET.
		if (TextUtils.isEmpty(url) || netBase == null||context==null) {
			return false;
		}else{
			// These must be set before runTask, since the new task copies them in its field
			// initializers and createProdialog needs the context.
			this.context = context;
			this.netBase = netBase;
			runTask(url, params);
			return true;
		}
		
	}

	private class NormalAsyncTask extends AsyncTask<Void, Void, Object> {

		String srcUrl;
		
		Map<String, String> rawParams;
		// Each task keeps the caller of its own request, even if this instance starts another.
		private final Context context = NewThread.this.context;
		private final ForResult netBase = NewThread.this.netBase;

		public NormalAsyncTask(String url, Map<String, String> parames) {
			this.srcUrl = url;
			this.rawParams = parames;

			createProdialog();
		}

		@Override
		protected Object doInBackground(Void... params) {
			// Returning null here, or for a failed or empty response, ends in onError(0, ...) on
			// the main thread.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				return null;
			}
			LogUtil.i(TAG, "请求地址：" + srcUrl + "  normal begin");
			String content = null;
			try {
				if (rawParams != null) {
					content = HttpUtil.postRequest(srcUrl, rawParams);
				} else {
					content = HttpUtil.getRequest(srcUrl);
				}
			} catch (Exception e) {
				LogUtil.i(TAG, "请求数据异常：请求地址：" + srcUrl + "  Exception "
						+ e.getMessage());
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(content)) {
				return null;
			}else{
				return content;
			}
			
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			

			if (prodialog != null)
				prodialog.dismiss();
			// doInBackground returns only null or a non-empty String, so one of the two branches
			// below always runs.
			if (result instanceof String && !TextUtils.isEmpty((String) result)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) result);
					// A missing key or a non-integer return code throws JSONException and falls to
					// onError(0, ...); only a code of exactly 1 is success, so a body with code 2
					// gives onError(2, msg).
					int ret_code = jsonObject.getInt(ConstantApi.RETURNCODE);
					String msg = jsonObject.getString(ConstantApi.MSG);

					String datas = jsonObject.getString(ConstantApi.DATA);

					if (ret_code == 1) {
						netBase.onSuccess(msg, datas);
					}else{
						netBase.onError(ret_code, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					netBase.onError(0, "请求失败");
				}
			} else if (result == null) {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
				netBase.onError(0, "网络异常");// 数据或者请求失败引起，
			}
		}

		@Override
		protected void onPreExecute() {
			
			if (prodialog != null)
				prodialog.show();
			// Runs on the main thread before doInBackground, after the dialog is shown.
			netBase.beginOnNetWork(srcUrl);
			super.onPreExecute();
		}
	}
}
