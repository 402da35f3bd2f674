/*
 * Holds the SDK's low-level HTTP helpers: a shared Apache HttpClient for GET, RSA-wrapped form
 * POSTs, and an AsyncTask APK download into the public Downloads folder. A POST body is made by
 * sorting the keys and URL-encoding the values into a key=value& string. Its UTF-8 bytes are then
 * encrypted in 117-byte blocks with the CP app key through Rsa.pubencode, and the hex of each
 * block is concatenated. The CP key goes in a "key" header, and readContents reads the reply and
 * then disconnects. postRequest also hex-decodes the reply and decrypts it in 128-byte blocks,
 * while postNoencodeRequest returns it as received.
 */
package com.welvitor.sdk.net;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.security.Rsa;
import com.welvitor.sdk.utils.AppUtil;
import com.welvitor.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	public static HttpClient httpClient = new DefaultHttpClient();
	private static final String TAG = "HttpUtil";

	/**
	 * These fields are public and non-final; DataManage's update check sends productId as
	 * package_id and retailer as channel_id.
	 */
	public static String productId = "2";
	public static String retailer = "1";
	
	/**
	 * Decrypts a fixed hex string with the CP app key, first as one buffer and then in 128-byte
	 * blocks, and logs each result. Any exception is swallowed, so nothing reaches the caller.
	 */
	public static void decode(){
		
		LogUtil.i(TAG, "返回的未解密："+"74958aa49ed31108b82776d4dc25c1b8d9eafc1631e8c3b29806cb218e5a3675782b661f8953ee4617a80a2c6e69441d9f42182d44e60c673954814800961549de07208e1836dbcb3c22e27a0343529138053e3777c082aff9a5c6b5c91cdc8e8104e26e3dd3f626707d2617d2e451da8dc647e7b4abe368429f6d3bb7cf49d51956b03b4813a2369262a91105cb794f30f439497400aa1f9bda59a6ef51516115b28a49db0a34701734361149ed6fc224f85a7000d3c00f87816e0e0067ff533256e9eef378636c8a32a704ffe062a895cc13dea90ca3840471b2fd7655d1ec0c112bc2bd745c5195e7f55030e5bfd38b2a09843ea12a7c3669315f8e7d15eb");
		
		try {
			
			String str="74958aa49ed31108b82776d4dc25c1b8d9eafc1631e8c3b29806cb218e5a3675782b661f8953ee4617a80a2c6e69441d9f42182d44e60c673954814800961549de07208e1836dbcb3c22e27a0343529138053e3777c082aff9a5c6b5c91cdc8e8104e26e3dd3f626707d2617d2e451da8dc647e7b4abe368429f6d3bb7cf49d51956b03b4813a2369262a91105cb794f30f439497400aa1f9bda59a6ef51516115b28a49db0a34701734361149ed6fc224f85a7000d3c00f87816e0e0067ff533256e9eef378636c8a32a704ffe062a895cc13dea90ca3840471b2fd7655d1ec0c112bc2bd745c5195e7f55030e5bfd38b2a09843ea12a7c3669315f8e7d15eb";
		byte[] back1 = Rsa.decodeHex(str);
		byte[] bytes = Rsa.pubdecode(back1, QmSDK.getCPInfo().getAppKey());

		LogUtil.i(TAG, "返回的解密后111112222："+new String(bytes,"utf-8"));
		ArrayList<Byte> list = new ArrayList<Byte>();
		for(int i= 0;i <back1.length;i=i+128){
			byte[] buff = new byte[128];
			System.arraycopy(back1, i, buff, 0, 128);
			LogUtil.i(TAG, "返回的解密后1111123333："+Rsa.encodeHex(buff));
			// Each 128-byte slice is decrypted on its own, and its plaintext bytes are appended in
			// order.
			byte[] bytes11 = Rsa.pubdecode(buff, QmSDK.getCPInfo().getAppKey());
			
			for(int j=0;j<bytes11.length;j++){
				list.add(bytes11[j]);
			}
		}
		
		int lens = list.size();
		byte[] decrypted = new byte[lens];
		for(int k=0;k<lens;k++){
			decrypted[k] = list.get(k);
		}
		LogUtil.i(TAG, "返回的解密后11111："+new String(decrypted,"utf-8"));
		} catch (Exception e) {
		}
		
	
	}
	/**
	 * Saves downUrl in the Downloads folder under the URL's last path segment, reusing an existing
	 * file that AppUtil.isApkFile accepts. The callback gets onDownloadStart, then percentages,
	 * then either onDownloadSuccess with the file or onDownloadFail, each through AsyncTask's
	 * main-thread hooks.
	 */
	public static void downloadApk(final Activity act, final String downUrl, final DownloadCallback callback){
		//解析文件名
		String fileName = Uri.parse(downUrl).getLastPathSegment();

		// The name parsed above comes from the last path segment: a path ending in /dl/game.apk
		// gives game.apk, and that name also decides whether a cached copy is found.
		String download = Environment.DIRECTORY_DOWNLOADS;
		//获取下载文件夹，/storage/emulated/0/Download/
		File dirDownload = Environment.getExternalStoragePublicDirectory(download);
		if (dirDownload != null && !dirDownload.isDirectory()){
			dirDownload.mkdirs();
		}
		//临时文件名
		final File tmpFile = new File( dirDownload,fileName);
		new AsyncTask<Void, Integer, Boolean>(){

			@Override
			protected void onPreExecute() {
				callback.onDownloadStart();
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				
				boolean result = false;
				
				// A file that is present and passes isApkFile counts as done and skips the network
				// entirely.
				if(tmpFile!=null && tmpFile.exists() && AppUtil.isApkFile(act, tmpFile.getAbsolutePath())){
					//存在
					result = true;
					LogUtil.i(TAG, "本地已有");
					return result;
				}else{
					
					// A file that fails the check is deleted, so the new download starts from an
					// empty file.
					if(tmpFile.exists()){
						tmpFile.delete();
						LogUtil.i(TAG, "删除本地，重新下载");
					}
				}
				
				//下载
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL apk = new URL(downUrl);
					HttpURLConnection connection = (HttpURLConnection) apk.openConnection();
					is = connection.getInputStream();
					long size = connection.getContentLength();
					LogUtil.i(TAG, "11111111111111111111tmpFile=="+String.valueOf(tmpFile));
					LogUtil.i(TAG, "11111111111111111111size=="+size);
					fos = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[8192];
					long current = 0;
					int progress = 0;
					int lastProgress = 0;
					int len=0;
					while (-1 != (len=is.read(buffer))){
						fos.write(buffer,0,len);
						current+=len;
						// 长度未知（分块传输）时不算进度
						progress = size > 0 ? (int)(current*100/size) : 0;
						// Progress is published only when the whole percent changes. With size
						// 2,000,000, reaching current 500,000 yields 25, and later chunks that
						// stay within 25% publish nothing.
						if (progress != lastProgress){
							publishProgress(progress);
							lastProgress = progress;
							LogUtil.i(TAG, "下载进度："+progress);
						}
					}
					
					// With a known size, a stream that ends before 100% leaves result false; with
					// an unknown size, any completed read counts as success.
					if (size <= 0 || progress>=100){
						result = true;
						LogUtil.i(TAG, "重新命名");
						tmpFile.renameTo(tmpFile);
					}
				} catch (Exception e){
					e.printStackTrace();
					LogUtil.i(TAG, "下载失败删除临时文件");
					// Any exception, such as a bad URL or an I/O error, reports failure through
					// onDownloadFail.
					result = false;
				} finally {
					// The streams are closed whether or not the copy finished; close errors are
					// only printed.
					try {
						if (fos!=null){
							fos.close();
						}
						if (is!=null){
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					callback.onDownloadSuccess(tmpFile);
				}else {
					callback.onDownloadFail();
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				callback.onDownloading(values[0]);
			}
		}.execute();
	}
	/**
	 * Download events for downloadApk; all four methods are called from AsyncTask's main-thread
	 * callbacks.
	 */
	public interface DownloadCallback{
		void onDownloadStart();
		void onDownloading(int progress);
		void onDownloadSuccess(File file);
		void onDownloadFail();

	}
	/**
	 * Returns the response body for status 200 and null for any other status; network errors are
	 * thrown to the caller.
	 */
	public static String getRequest(String url) throws Exception {
		HttpGet request = new HttpGet(url);
		HttpResponse response = httpClient.execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String ret = EntityUtils.toString(response.getEntity());
			return ret;
		}
		return null;
	}

	/**
	 * Sends the same encrypted body as postRequest but returns the reply without decrypting it; a
	 * non-200 status gives null, and errors are thrown.
	 */
	public static String postNoencodeRequest(String requestUrl,Map<String, String> parameters, int timeout) throws Exception {
		List<String> keys = new ArrayList<String>(parameters.keySet());
		// Sorting fixes the order, so {b="2", a="x y"} is sent as a=x+y&b=2.
		Collections.sort(keys);
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = parameters.get(key);
			// Every value must be non-null, since URLEncoder.encode throws on null.
			buff.append(key+"="+URLEncoder.encode(value,"utf-8")+"&");
		}
		
		// Removes the trailing &; with an empty map there is nothing to delete, and
		// deleteCharAt(-1) throws.
		buff.deleteCharAt(buff.length()-1);
		LogUtil.i(TAG, "加密前："+buff.toString());
		
		
		byte[] bytes = buff.toString().getBytes("UTF-8");
		byte[] buff2 = null;
		StringBuilder buffBuilder = new StringBuilder();
		// 按117字节分块进行RSA加密
		for(int i=0;i<bytes.length;i=i+117){
			
			// The last block takes only what remains, so 300 bytes become blocks of 117, 117 and
			// 66.
			if(i+117>bytes.length){
			buff2 =  new byte[bytes.length-i];
			}else{
				buff2 = new byte[117];
			}
			
			System.arraycopy(bytes, i, buff2, 0, buff2.length);

			byte[] jiamibuff = Rsa.pubencode(buff2, QmSDK.getCPInfo().getAppKey());
			

			// The block hex strings are joined with no separator, so the body is one long hex
			// string.
			buffBuilder.append(Rsa.encodeHex(jiamibuff));
		}
		LogUtil.i(TAG, "加密后："+buffBuilder.toString());
		
				java.net.URL connectUrl = new java.net.URL(requestUrl);
				HttpURLConnection conn = (HttpURLConnection) connectUrl
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setReadTimeout(timeout);
				conn.setConnectTimeout(timeout);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("key", QmSDK.getCPInfo().getKey());
				
				// Hex text is ASCII, so the default charset used by getBytes() does not alter it.
				conn.getOutputStream().write(buffBuilder.toString().getBytes());
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
				

				int code = conn.getResponseCode();
				LogUtil.i(TAG, "返回的code："+code);
				if (code == 200) {
					String resultStr = readContents(conn);
					LogUtil.i(TAG, "返回的未解密："+resultStr);
					return resultStr;
				}else{
					return null;
				}
	}
	/**
	 * Uses a 5000 ms connect and read timeout and turns any exception into null, so callers cannot
	 * tell a network failure from a non-200 reply.
	 */
	public static String postRequest(String requestUrl,Map<String, String> parameters) {
		try {
			return postRequest(requestUrl, parameters, 5000);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends its request the same way as postNoencodeRequest, but on status 200 it decrypts the
	 * reply before returning it.
	 */
	public static String postRequest(String requestUrl,Map<String, String> parameters, int timeout) throws Exception {
		List<String> keys = new ArrayList<String>(parameters.keySet());
		Collections.sort(keys);
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = parameters.get(key);
			buff.append(key+"="+URLEncoder.encode(value,"utf-8")+"&");
		}
		
		buff.deleteCharAt(buff.length()-1);
		LogUtil.i(TAG, "请求url："+requestUrl);
		LogUtil.i(TAG, "加密前0："+parameters.toString(),true);
		LogUtil.i(TAG, "加密前1："+buff.toString(),true);
		
		
		byte[] bytes = buff.toString().getBytes("UTF-8");
		byte[] buff2 = null;
		StringBuilder buffBuilder = new StringBuilder();
		// 按117字节分块进行RSA加密
		for(int i=0;i<bytes.length;i=i+117){
			
			if(i+117>bytes.length){
			buff2 =  new byte[bytes.length-i];
			}else{
				buff2 = new byte[117];
			}
			
			System.arraycopy(bytes, i, buff2, 0, buff2.length);
			
			byte[] jiamibuff = Rsa.pubencode(buff2, QmSDK.getCPInfo().getAppKey());
			
			buffBuilder.append(Rsa.encodeHex(jiamibuff));
		}
		LogUtil.i(TAG, "加密后："+buffBuilder.toString());
		
				java.net.URL connectUrl = new java.net.URL(requestUrl);
				HttpURLConnection conn = (HttpURLConnection) connectUrl
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setReadTimeout(timeout);
				conn.setConnectTimeout(timeout);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("key", QmSDK.getCPInfo().getKey());
				
				conn.getOutputStream().write(buffBuilder.toString().getBytes());
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
				

				int code = conn.getResponseCode();
				LogUtil.i(TAG, "返回的code："+code);
				if (code == 200) {
					String resultStr = readContents(conn);
					LogUtil.i(TAG, "返回的未解密："+resultStr);
					
					try {
						
					// 按128字节分块解密，解密失败时返回原文
					byte[] back1 = Rsa.decodeHex(resultStr);
					ArrayList<Byte> list = new ArrayList<Byte>();
					// The block count follows the decoded length, so 256 decoded bytes give two
					// 128-byte blocks, decrypted in turn.
					for(int i= 0;i <back1.length;i=i+128){
						byte[] block = new byte[128];
						// A trailing partial block makes arraycopy throw, which also lands in the
						// raw-reply fallback below.
						System.arraycopy(back1, i, block, 0, 128);
						byte[] bytes1 = Rsa.pubdecode(block, QmSDK.getCPInfo().getAppKey());
						
						for(int j=0;j<bytes1.length;j++){
							list.add(bytes1[j]);
						}
					}
					
					int lens = list.size();
					byte[] decrypted = new byte[lens];
					for(int k=0;k<lens;k++){
						decrypted[k] = list.get(k);
					}
					LogUtil.i(TAG, "返回的解密后："+new String(decrypted,"utf-8"));
					return new String(decrypted,"utf-8");
					} catch (Exception e) {
						return resultStr;
					}
				}else{
					return null;
				}
	}

	/**
	 * Reads the whole response body from the connection's input stream and returns it, or returns
	 * null if reading fails.
	 */
	private static String readContents(HttpURLConnection conn) throws IOException {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			// readLine drops line breaks, so a body "a\nb" comes back as "ab".
			String line = in.readLine();
			while (line != null) {
				sb.append(line);
				line = in.readLine();
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The reader is closed and then the connection is disconnected, so conn cannot be
			// reused after this call.
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}
}
