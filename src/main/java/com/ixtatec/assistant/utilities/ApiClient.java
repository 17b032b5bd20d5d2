/*
 * Sends JSON POST requests to the app's API server and downloads files, both through OkHttp. Every
 * POST body is the caller's JSON object extended by buildJsonBody with device details, caller app
 * details, the request time and a token. postJson and postJsonRetry send to baseUrl, while
 * postJsonToBackup sends to backupBaseUrl; each tries twice and returns the response text or null.
 * download runs asynchronously and reports progress and outcome through DownloadListener on
 * OkHttp's thread.
 */
package com.ixtatec.assistant.utilities;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ApiHost;
import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.NetworkUtils;
import com.ixtatec.assistant.SystemPropertiesUtil;
import com.ixtatec.assistant.sdk.BoxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ApiClient {
	/**
	 * Chosen once in the static block. A non-null server setting from ApiHost replaces both this
	 * and backupBaseUrl.
	 */
	public static String baseUrl;
	private static String backupBaseUrl;
	private static String tag = ApiClient.class.getSimpleName();
	private static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	static {
		// A file named ggtest in the external storage root selects the test port instead of the
		// production one.
		boolean isTest = new File(Environment.getExternalStorageDirectory(), "ggtest").exists();
		if (isTest) {
			// 测试环境
			baseUrl = "https://api.example:444";
			backupBaseUrl = "https://api.example:444";
		} else {
			// 生产环境
			baseUrl = "https://api.example:443";
			backupBaseUrl = "https://api.example:443";
		}
		// The one setting that points the app at another server (e.g. the stand-in on this machine).
		if (ApiHost.getServerSetting() != null) {
			baseUrl = backupBaseUrl = ApiHost.getServerSetting();
		}

	}

	private static String buildJsonBody(String rawPostData) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty input starts from an empty object. Input that is not valid JSON
			// throws, so the catch returns an empty object without the added fields.
			if (!TextUtils.isEmpty(rawPostData)) jsonObject = new JSONObject(rawPostData);

			// These puts overwrite any caller keys with the same names. A null value from
			// getDeviceInfo or getAppInfo removes the key instead of storing null.
			jsonObject.put("device", getDeviceInfo(BoxApplication.getInstance()));
			jsonObject.put("caller", getAppInfo(BoxApplication.getInstance()));
			jsonObject.put("reqTime", System.currentTimeMillis());
			// The login token that AccountSession keeps in AppConfig.mode.
			jsonObject.put("token", AppConfig.mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonBody = jsonObject.toString();
		return jsonBody;
	}

	public static String postJson(String urlString, String rawPostData) {
		String postData = buildJsonBody(rawPostData);
		String result = null;

		int maxRetries = 2;

		// Two attempts in all. An exception, such as a timeout or a failed body read, moves on to
		// the next attempt, and null is returned after both fail. Any HTTP status whose body can
		// be read counts as success and is returned.
		for (int i = 0; i < maxRetries; i++) {
			try {
				// A new client is built for each attempt, with 10-second connect, read and write
				// timeouts.
				OkHttpClient client = new OkHttpClient.Builder()
						.hostnameVerifier(new DefaultHostnameVerifier())
						.connectTimeout(10, TimeUnit.SECONDS)
						.readTimeout(10, TimeUnit.SECONDS)
						.writeTimeout(10, TimeUnit.SECONDS)
						.build();
				RequestBody body = RequestBody.create(jsonMediaType, postData);
				Request request = new Request.Builder()
						.url(baseUrl + urlString)
						.post(body)
						.build();
				Response response = client.newCall(request).execute();
				result = response.body().string();
				saveLog("post Request:", urlString, result);
				return result;
			} catch (Exception e) {
				saveLog("post Request:", urlString, e);
				e.printStackTrace();
			}
			result = null;
		}

		return result;
	}

	private static void saveLog(String title, String url, String msg) {
		new StringBuilder("api:").append(backupBaseUrl).append(url).append("---结果:").append(msg);
	}

	private static void saveLog(String title, String url, Exception e) {
		new StringBuilder("api:").append(backupBaseUrl).append(url).append("---异常信息:")
				.append(e.getMessage());
	}

	private static JSONObject getSystemProperties() {
		JSONObject object = new JSONObject();
		// Calls android.os.SystemProperties.get through reflection for each listed key. Any
		// reflection failure returns null rather than a partial object.
		try {
			Class<?> props = Class.forName("android.os.SystemProperties");
			Method get = props.getDeclaredMethod("get", String.class);
			get.setAccessible(true);
			String[] keys = new String[]{"ro.product.brand",
					"ro.product.name",
					"ro.product.model",
					"ro.build.fingerprint",
					"ro.build.version.sdk",
					"ro.build.version.release",
					"ro.build.date",
					"ro.build.date.utc",
					"ro.boot.cpuid",
					"ro.btconfig.vendor",
					"persist.sys.timezone",
					"persist.sys.country",
					"persist.sys.language",
					"persist.sys.dalvik.vm.lib",
					"ro.build.description",
					"ro.runtime.firstboot",
					"ro.serialno",
					"ro.product.device",
					"ro.kernel.qemu",
					"ro.hardware",
					"ro.product.cpu.abi",};
			for (String key : keys) {
				object.put(key, (String) get.invoke(null, key));
			}
		} catch (Exception e) {
			object = null;
		}
		return object;
	}

	public static JSONObject getDeviceInfo(Context context) {
    JSONObject device = null;
		try {
			device = new JSONObject();

			device.put("mac", BoxApplication.macAddress);
			// A fingerprint with fewer than two slash-separated parts is rebuilt from the separate
			// Build fields in the form brand/product/device:release/id/incremental:type/tags.
			if (Build.FINGERPRINT.split("/").length < 2) {
				String fingerprint = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + ":" +
						Build.VERSION.RELEASE + "/" + Build.ID + "/" + Build.VERSION.INCREMENTAL +
						":" + Build.TYPE + "/" + Build.TAGS;
				device.put("fingerprint", fingerprint);
			} else {
				device.put("fingerprint", Build.FINGERPRINT);
			}

			device.put("model", Build.MODEL);
			device.put("product", Build.PRODUCT);
			device.put("vendor", Build.MANUFACTURER);
			device.put("sdk", Build.VERSION.SDK_INT);
			// A null from getSystemProperties removes the prop key rather than storing null.
			device.put("prop", getSystemProperties());
			device.put("imei", com.facebook.a.b(context));

			WindowManager windowManager = (WindowManager) context.getSystemService(Context
					.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);

			device.put("widthPixels", displayMetrics.widthPixels);
			device.put("heightPixels", displayMetrics.heightPixels);
			device.put("density", displayMetrics.densityDpi);

			device.put("currentAndroidId", com.facebook.a.c(context));
			device.put("firstAndroidId", BoxApplication.firstAndroidId);
			device.put("firstBoot", SystemPropertiesUtil.getLong("ro.runtime.firstboot"));
			device.put("firstImei", BoxApplication.firstImei);

			device.put("gpuVendor", AppInviteContent.Builder.getGpuName());
			device.put("language", Locale.getDefault().getLanguage());
			device.put("country", Locale.getDefault().getCountry());
			device.put("hasWeChat", BoxApplication.hasWeChat);
			device.put("hasqq", BoxApplication.hasQq);
			device.put("connectionType", NetworkUtils.getConnectionType());
			device.put("carrier", AppInviteContent.Builder.getNetworkOperatorName(BoxApplication.getInstance()));

			TelephonyManager telephonyManager = (TelephonyManager) BoxApplication.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can throw a SecurityException without phone-state permission. Like
			// any exception in this block, it makes the whole device object null.
			String IMSI = telephonyManager.getSubscriberId();
			device.put("imsi", IMSI);

		} catch (Exception e) {
			e.printStackTrace();
      device = null;
		}
		return device;
	}

	public interface DownloadListener {
		void onSuccess();

		void onProgress(long totalByte, long donwloadbyte);

		void onFailure();
	}

	public final static class DefaultHostnameVerifier implements HostnameVerifier {
		@Override
		public final boolean verify(String hostname, SSLSession session) {
			// Delegates to the platform default verifier, so host names are checked the same way
			// HttpsURLConnection checks them.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	/**
	 * 异步下载文件,结果在后台线程返回
	 */
	public static void download(String url, final File saveFile, final DownloadListener listener) {
		// Uses its own client with the same timeouts. enqueue returns at once, and the callbacks
		// below run on OkHttp's dispatcher thread.
		OkHttpClient client = new OkHttpClient.Builder()
				.hostnameVerifier(new DefaultHostnameVerifier())
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder()
				.url(url)
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFailure();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				InputStream is = null;
				byte[] buf = new byte[1024];
				int len = 0;
				FileOutputStream fos = null;

				try {
					// contentLength is -1 when the server sends no length, and it is passed to
					// onProgress unchanged.
					long total = response.body().contentLength();
					long current = 0;
					is = response.body().byteStream();
					fos = new FileOutputStream(saveFile);
					// Reads 1024-byte chunks and reports the running total after each write. For
					// example, a 3000-byte file reports 1024, 2048 and then 3000.
					while ((len = is.read(buf)) != -1) {
						current += len;
						fos.write(buf, 0, len);
						listener.onProgress(total, current);
					}
					fos.flush();
					listener.onSuccess();
				} catch (IOException e) {
					listener.onFailure();
				} finally {
					try {
						if (is != null) is.close();
						if (fos != null) fos.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	public static String postJsonRetry(String result, String postData) {
		// The parameter result first carries the URL path. postData is then replaced by the built
		// body, and result is reset to hold the response.
		String urlString = result;

		String rawPostData = postData;
		postData = buildJsonBody(rawPostData);

		result = null;

		int maxRetries = 2;

		// Same two-attempt POST to baseUrl as postJson.
		for (int i = 0; i < maxRetries; i++) {
			try {
				OkHttpClient client = new OkHttpClient.Builder()
						.hostnameVerifier(new DefaultHostnameVerifier())
						.connectTimeout(10, TimeUnit.SECONDS)
						.readTimeout(10, TimeUnit.SECONDS)
						.writeTimeout(10, TimeUnit.SECONDS)
						.build();
				RequestBody body = RequestBody.create(jsonMediaType, postData);
				Request request = new Request.Builder()
						.url(baseUrl + urlString)
						.post(body)
						.build();
				Response response = client.newCall(request).execute();
				result = response.body().string();
				saveLog("post Request:", urlString, result);
				return result;
			} catch (Exception e) {
				saveLog("post Request:", urlString, e);
				e.printStackTrace();
			}
			result = null;
		}
		return result;
	}

	/**
	 * Any failure, such as a package lookup error, makes the whole caller object null, and
	 * buildJsonBody then leaves the key out.
	 */
	private static JSONObject getAppInfo(Context context) {
		JSONObject result;
		try {
			result = new JSONObject();
			result.put("id", "ggclient");
			result.put("sf", AppSettings.getSfValue());
			result.put("rsa", AppSettings.getRsaValue());
			result.put("mf", AppSettings.getMfValue());
			result.put("pkgName", context.getPackageName());
			result.put("channel", BoxApplication.channelId);
			result.put("langua", Locale.getDefault().getLanguage());
			result.put("verCode", context.getPackageManager().getPackageInfo(context.getPackageName
					(), 0).versionCode);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static String postJsonToBackup(String result, String postData) {
		String urlString = result;
		String rawPostData = postData;
		postData = buildJsonBody(rawPostData);

		result = null;

		int maxRetries = 2;

		// Same two-attempt POST as postJson, but sent to backupBaseUrl.
		for (int i = 0; i < maxRetries; i++) {
			try {
				OkHttpClient client = new OkHttpClient.Builder()
						.hostnameVerifier(new DefaultHostnameVerifier())
						.connectTimeout(10, TimeUnit.SECONDS)
						.readTimeout(10, TimeUnit.SECONDS)
						.writeTimeout(10, TimeUnit.SECONDS)
						.build();
				RequestBody body = RequestBody.create(jsonMediaType, postData);
				Request request = new Request.Builder()
						.url(backupBaseUrl + urlString)
						.post(body)
						.build();
				Response response = client.newCall(request).execute();
				result = response.body().string();
				saveLog("post Request:", urlString, result);
				return result;
			} catch (Exception e) {
				saveLog("post Request:", urlString, e);
				e.printStackTrace();
			}
			result = null;
		}
		return result;
	}
}
