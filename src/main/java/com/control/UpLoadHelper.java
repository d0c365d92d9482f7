/*
 * Uploads a file to Qiniu storage in two steps. First, a background thread posts to the app server
 * for an upload token. Then uploadImage pulls the token out of the JSON reply and hands the file
 * to IO.putFile. Progress, success and failure reach the caller through UpLoadListen, and success
 * reports a URL built from the bucket domain and the returned hash. The uploading flag makes a new
 * upload on the same instance fail while one is in progress.
 */
package com.control;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadHelper {

	public static final String base = "http://api.example/index.php/api/";
	public static final String uploadToken = base + "url/get_qiniu_uploadtoken";
	public static String bucketName = "example-bucket";
	public static String domain = bucketName + ".qiniudn.com";

	/**
	 * Overwritten by the token read from the server before each upload.
	 */
	public String uptoken = "<token>";
	/**
	 * Set just before putFile and cleared in its success and failure callbacks.
	 */
	boolean uploading = false;

	public void doUpload(final Activity baseUi,final Uri uri, final UpLoadListen upLoadListen) {
		// Everything runs on a new thread because the HTTP call blocks; listener calls made before
		// putFile therefore arrive off the UI thread.
		Runnable aRunnable = new Runnable() {
			public void run() {
				// A second upload while one is in flight fails at once through the listener.
				if (uploading==true) {
					if (upLoadListen != null) {
						upLoadListen.uploadFail(new Exception("正在上传中.."));
					}
					return;
				}
				if (upLoadListen != null) {
					upLoadListen.startUpload();
				}
				HttpPost httpRequest = new HttpPost(uploadToken);
				/*
				 * Post运作传送变数必须用NameValuePair[]阵列储存
				 */
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				/*
				 * HttpPost连线本身具备执行序列化的功能,所以不必像HttpGet还要另外转换
				 */
				try {
					// The form body is empty. Only a 200 status leads on to the upload; any other
					// status is reported as a failure.
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils
								.toString(httpResponse.getEntity());
						Log.e("UpLoadHelper", "UpLoadHelper strResult received");
						// The response body goes to uploadImage on the same background thread,
						// which reads an info object holding an uploadtoken field.
						uploadImage(baseUi,uri, strResult, upLoadListen);
					} else {
						if (upLoadListen != null) {
							upLoadListen.uploadFail(new Exception(
									"server return statusCode is not 200"));
						}
						Log.e("UpLoadHelper", "UpLoadHelper Error Response"
								+ httpResponse.getStatusLine().toString());
					}
				} catch (ClientProtocolException e) {
					if (upLoadListen != null) {
						upLoadListen.uploadFail(e);
					}
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					if (upLoadListen != null) {
						upLoadListen.uploadFail(e);
					}
					e.printStackTrace();
				} catch (IOException e) {
					if (upLoadListen != null) {
						upLoadListen.uploadFail(e);
					}
					e.printStackTrace();
				}
			
			}
		};
		new Thread(aRunnable).start();
	};

	private void uploadImage(Activity context,Uri uri, String strResult, final UpLoadListen upLoadListen) {

		// Example: a body of {"info":{"uploadtoken":"abc"}} gives info as the nested object's JSON
		// text, and then uptoken abc.
		String info = json(strResult, "info");
		if (info == null || "".equals(info.trim())) {
			if (upLoadListen != null) {
				upLoadListen.uploadFail(new Exception("uptoken can be null"));
				return;
			}
		}

		uptoken = json(info, "uploadtoken");
		if (uptoken == null || "".equals(uptoken.trim())) {
			if (upLoadListen != null) {
				upLoadListen.uploadFail(new Exception("uptoken can be null"));
				return;
			}
		}
		uploading  = true;
		String key = IO.UNDEFINED_KEY;
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		IO.putFile(context, uptoken, key, uri, extra,
				new JSONObjectRet() {
					@Override
					public void onProcess(long current, long total) {
						if (upLoadListen != null) {
							upLoadListen.onUpload(current, total);
						}

					}

					@Override
					public void onSuccess(JSONObject resp) {
						uploading = false;
						String hash = resp.optString("hash", "");
						String redirect = "http://" + domain+"/"+ hash;
						if (upLoadListen != null) {
							upLoadListen.afterUpload(redirect);
						}

					}

					@Override
					public void onFailure(QiniuException ex) {
						uploading = false;
						if (upLoadListen != null) {
							upLoadListen.uploadFail(ex);
						}

					}
				});
	}

	public interface UpLoadListen {
		public void startUpload();

		public void onUpload(long current, long total);

		public void uploadFail(Exception e);

		public void afterUpload(String uri);
	}

	/***
	 * 
	 * @param json
	 * @param tag
	 * @return value or null
	 */
	public static final String json(String json, String tag) {
		// Stays null only when the text is not valid JSON; a missing tag gives an empty string
		// from optString.
		String info = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			info = jsonObject.optString(tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}
}
