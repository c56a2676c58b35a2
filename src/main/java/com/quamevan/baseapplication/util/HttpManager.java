package com.quamevan.baseapplication.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Connectivity check and the GET that the feed parsers read from.
 */
public class HttpManager {

	/**
	 * One shared client, so every call reuses its connection pool and threads.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when no network is active.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns the body of a successful response; the caller closes it (IOUtilities.closeStream).
	 */
	public static InputStream loadUrl(String url) throws IOException {
		// execute() blocks, so call this off the main thread. It throws IOException when no
		// response arrives.
		Response response = client.newCall(new Request.Builder().url(url).build()).execute();
		if (!response.isSuccessful()) {
			// Closed before throwing, so the connection is released.
			response.close();
			throw new IOException("HTTP " + response.code() + " " + url);
		}
		// The response stays open until the caller closes this stream.
		return response.body().byteStream();
	}
}
