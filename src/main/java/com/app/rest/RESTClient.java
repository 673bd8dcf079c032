package com.app.rest;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One asynchronous HTTP client for every request of BFRestClient.
 */
public class RESTClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	// The client keeps one HttpContext for all its requests, and two requests sharing it at once
	// can fail with "Connection has been shut down"; so they run one at a time.
	private static ThreadPoolExecutor requests = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

	// The client holds a handler only weakly while its answer waits for the main thread, so a
	// garbage collection can drop the answer; each handler stays here until its answer is handled.
	private static Set<AsyncHttpResponseHandler> waiting = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	static {
		client.setThreadPool(requests);
	}

	public static void post(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		waiting.add(responseHandler);
		client.post(url, params, responseHandler);
		// runs after the request, so the answer's messages are on the main thread before this one
		requests.execute(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						waiting.remove(responseHandler);
					}
				});
			}
		});
	}
}
