/*
 * Obtains content provider clients, retrying when none comes back, and calls provider methods
 * through them. acquireClient tries once, then up to five more times 100 ms apart, so at most six
 * attempts and about 500 ms of sleep before returning null. From API 16 the client is unstable, so
 * the caller is not killed if the provider's process dies; older versions get a stable client.
 * callProvider on API 17 and later goes through such a client and releases it afterwards, while
 * earlier versions use ContentResolver.call directly.
 */
package com.ixtatec.assistant;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

public class ProviderClients {
	
	public static ContentProviderClient acquireClient(Context context, Uri uri) {
		ContentProviderClient ret = acquireClientOnce(context, uri);
		if (ret == null) {
			int i = 0;
			while (i < 5 && ret == null) {
				SystemClock.sleep(100);
				ret = acquireClientOnce(context, uri);
				i++;
			}
		}
		return ret;
	}
	
	public static ContentProviderClient acquireClient(Context context, String authority) {
		ContentProviderClient ret = acquireClientOnce(context, authority);
		if (ret == null) {
			int i = 0;
			while (i < 5 && ret == null) {
				SystemClock.sleep(100);
				ret = acquireClientOnce(context, authority);
				i++;
			}
		}
		return ret;
	}
	
	public static Bundle callProvider(Context context, Uri uri, String method, String srg, Bundle extras) {
		Bundle ret = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ContentProviderClient client = null;
			try {
				client = acquireClient(context, uri);
				// If no client was obtained, this call throws, the exception is printed and null
				// is returned.
				ret = client.call(method, srg, extras);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.release();
				}
			}
		} else {
			ret = context.getContentResolver().call(uri, method, srg, extras);
		}
		return ret;
	}
	
	private static ContentProviderClient acquireClientOnce(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return context.getContentResolver().acquireUnstableContentProviderClient(uri);
		} else {
			return context.getContentResolver().acquireContentProviderClient(uri);
		}
	}
	
	private static ContentProviderClient acquireClientOnce(Context context, String authority) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return context.getContentResolver().acquireUnstableContentProviderClient(authority);
		} else {
			return context.getContentResolver().acquireContentProviderClient(authority);
		}
	}
}
