/*
 * Runs GET or POST requests on AsyncTasks and reports them to a NetBase, keyed by URL. excute4Get
 * and excute4Post check their arguments and store the context, callback and optional HandleJson;
 * runTask then builds NormalAsyncTask, which copies those three and is started on the thread pool
 * from API 11. In the background the body is fetched and, for a GET with a HandleJson, converted
 * to an entity. On the main thread succeedOnResult gets the text of the result, and failedOnError
 * gets code 0 with an empty message for any failure.
 */
package com.welvitor.sdk.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvitor.sdk.utils.LogUtil;

import java.util.Map;

public class NormalThread {
	public final static String TAG = "NormalThread";
	private AsyncTask<Void, Void, Object> asyncTask;
	private Context context;
	private NetBase netBase;
	/**
	 * Set by excute4Get and set to null by excute4Post; each task copies it when it is built.
	 */
	private HandleJson handleJson;

	/**
	 * The url-only overload leaves rawParams null, so the task does a GET.
	 */
	@TargetApi(11)
	private void runTask(String url) {
		asyncTask = new NormalAsyncTask(url);

		if (BuildUtil.hasHoneycomb()) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncTask.execute();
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

	/**
	 * Only the GET path uses handleJson; excute4Post clears any earlier one on this instance.
	 */
	public  boolean excute4Get(Context context ,String url, NetBase netBase,
			HandleJson handleJson) {
		if (TextUtils.isEmpty(url) || netBase == null||context==null) {
			return false;
		}else {
			this.context = context;
			this.netBase = netBase;
			this.handleJson = handleJson;
			runTask(url);
			return true;
		}
	}

	/**
	 * A null params map here also leads to a GET, since the task only checks rawParams for null.
	 */
	public  boolean excute4Post(Context context ,String url, NetBase netBase,
			Map<String, String> params) {
		if(TextUtils.isEmpty(url) || netBase == null||context==null){
			return false;
		}else {
			this.context = context;
			this.netBase = netBase;
			this.handleJson = null;
			runTask(url, params);
			return true;
		}
		
	}

	private class NormalAsyncTask extends AsyncTask<Void, Void, Object> {

		String srcUrl;
		Map<String, String> rawParams;
		// Each task keeps the caller of its own request, even if this instance starts another.
		private final Context context = NormalThread.this.context;
		private final NetBase netBase = NormalThread.this.netBase;
		private final HandleJson handleJson = NormalThread.this.handleJson;

		public NormalAsyncTask(String url, Map<String, String> parames) {
			this.srcUrl = url;
			this.rawParams = parames;
		}

		public NormalAsyncTask(String url) {
			this.srcUrl = url;
		}

		@Override
		protected Object doInBackground(Void... params) {
			// No network, a thrown request, an empty body, a conversion exception and a null
			// entity all return null, which onPostExecute reports as failedOnError(srcUrl, 0, "").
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
			}else {
				
				if (handleJson != null) {
					Object obj = null;
					try {
						// Runs on the background thread, so the conversion finishes before the
						// main-thread callback starts.
						obj = handleJson.HandlerJsonToEntity(content);
					} catch (Exception e) {
						LogUtil.i(TAG, "转json异常：srcUrl" + srcUrl + "  Exception "
								+ e.getMessage());
						return null;
					}
					if (obj == null) {
						// 可能对应的json为空
						return null;
					}
					LogUtil.i(TAG, "请求地址：" + srcUrl + "  handleJson OK");
					// A non-String entity reaches netBase as its text.
					return obj;
				} else {
					return content;
				}
			}
			
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Any result reaches succeedOnResult, an entity from HandleJson as its text.
			if (result != null) {
				netBase.succeedOnResult(srcUrl, result.toString());
			} else if (result == null) {
				// The toast appears only when the network is down at this moment; other failures
				// reach the caller only through failedOnError.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
				netBase.failedOnError(srcUrl, 0, "");
			}
		}

		@Override
		protected void onPreExecute() {
			// No progress dialog here; the callback learns of the start only through the URL.
			netBase.beginOnNetWork(srcUrl);
			super.onPreExecute();
		}
	}
}
