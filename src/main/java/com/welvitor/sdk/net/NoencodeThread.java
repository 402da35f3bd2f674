/*
 * Sends one request per excute4Post call on an AsyncTask and hands the raw response body to a
 * ForResult, without reading any envelope. A non-null params map is sent with
 * HttpUtil.postNoencodeRequest, and a null one is sent as a GET. The progress dialog is created in
 * the task's constructor, then shown and dismissed around the request, and onSuccess gets the
 * fixed message with the whole body as data.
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

public class NoencodeThread {
	public final static String TAG = "NoencodeThread";
	private AsyncTask<Void, Void, Object> asyncTask;
	private Context context;
	private ForResult netBase;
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

		if (BuildUtil.hasHoneycomb()) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
		}
	}

	public  boolean excute4Post(Context context, String url, ForResult netBase,
			  Map<String, String> params) {
		// Invalid arguments return false before any field changes or any task or dialog is
		// created.
		if (TextUtils.isEmpty(url) || netBase == null||context==null) {
			return false;
		}else{
			this.context = context;
			this.netBase = netBase;
			runTask(url, params);
			return true;
		}
		
	}

	/**
	 * Reads context and netBase from the outer instance each time they are used, not from its own
	 * copies, so they are whatever the latest excute4Post set.
	 */
	private class NormalAsyncTask extends AsyncTask<Void, Void, Object> {

		String srcUrl;
		
		Map<String, String> rawParams;

		public NormalAsyncTask(String url, Map<String, String> parames) {
			this.srcUrl = url;
			this.rawParams = parames;

			createProdialog();
		}


		@Override
		protected Object doInBackground(Void... params) {
			// With no network the request is skipped; onPostExecute checks again, shows a toast
			// and calls onError(0, ...).
			if (!NetworkUtil.isNetworkAvailable(context)) {
				return null;
			}
			String content = null;
			try {
				if (rawParams != null) {
					// 5000 ms to connect and to read, as postRequest uses.
					content = HttpUtil.postNoencodeRequest(srcUrl, rawParams,5000);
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
			// Any non-empty body counts as success, whatever it contains.
			if (result instanceof String && !TextUtils.isEmpty((String) result)) {
				netBase.onSuccess("请求成功", (String) result);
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
			netBase.beginOnNetWork(srcUrl);
			super.onPreExecute();
		}
	}
}
