/*
 * Process-wide singleton that sends IServiceRequest objects through one AsyncHttpClient and turns
 * the replies into IServiceResponse instances. executeHttp validates the request, shows a
 * non-cancelable progress dialog and replaces the client headers. It then dispatches on the
 * method: GET and DELETE append a string entity to the URL, PUT and map POSTs send form params,
 * and JSONObject POSTs send a UTF-8 JSON body. When a reply arrives, the dialog is dismissed,
 * every registered Handler gets a success or failure Message, and the optional listener is called,
 * except that errCode 400 clears the current user and opens the user screen. The client headers
 * and the handler list are shared by all calls.
 */
package com.telbetro.xueyi.sdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.sdk.protocol.IServiceRequest;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.response.BaseResponses;
import com.telbetro.xueyi.ui.user.ActivityUserMain;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpEngine extends BaseEngine {

	/*=============================== field =================================*/
	private final String TAG = "HttpEngine";
	/**
	 * Shared by every request; executeHttp clears its headers and refills them on each call, so
	 * each call's headers replace the previous call's.
	 */
	private AsyncHttpClient httpClient;
	private static HttpEngine engine;
	/**
	 * Handlers that receive every request's outcome, notified in registration order.
	 */
	private List<Handler> handlers;

	/*=============================== static method =================================*/
	private HttpEngine() {
		httpClient = new AsyncHttpClient();
		handlers = new ArrayList<Handler>();
	}

	/**
	 * The second null check, inside the lock, stops two first callers from each building an
	 * engine.
	 */
	private synchronized static void syncInti() {
		if (engine == null) {
			engine = new HttpEngine();
		}
	}

	public static HttpEngine getEngine() {
		// The check outside the lock avoids synchronizing once the engine exists.
		if (engine == null) {
			syncInti();
		}
		return engine;
	}

	/*============================= method ===================================*/

	public void addListenerHandler(Handler handler) {
		// Null and already-registered handlers are ignored, so each handler gets one message per
		// reply.
		if (handler != null) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void setTimeOut(int time) {
		// 0 selects the 10-second default (10 * 1000 ms); any other value is passed through
		// unchanged as milliseconds.
		if (time == 0) {
			httpClient.setTimeout(10 * 1000);
		} else {
			httpClient.setTimeout(time);
		}
	}

	public void removeListenerHandler(Handler handler) {
		// Removing a null or unregistered handler does nothing.
		if (handler != null && handlers.contains(handler)) {
			handlers.remove(handler);
		}
	}

	public RequestHandle executeHttp(final Context context,
			final IServiceRequest request,
			final Class<? extends IServiceResponse> responseClass) {
		// The same as the full form with no listener; registered handlers are still notified.
		return executeHttp(context, request, responseClass, null);
	}

	public RequestHandle executeHttp(
			final Context context,
			final IServiceRequest request,
			final Class<? extends IServiceResponse> responseClass,
			final HttpRequestListener listener) {

		// Stays null unless a request is actually handed to the client. Null is returned when
		// validation fails, when responseClass is null, or when the method and entity type do not
		// match. On the 400 path, context must be an Activity.
		RequestHandle requestHandle = null;

		// Validation runs before the dialog exists, so a rejected request never shows one.
		if (!request.validateParams()) {
			LogUtil.w(TAG, "请求参数无效");
			return null;
		}

		if (responseClass == null) {
			LogUtil.w(TAG, "应答类为空");
			return null;
		}
		final ProgressDialog progress = new ProgressDialog(context);

		// show() can throw when the context cannot host a window; the empty catch lets the request
		// go out anyway.
		try {
			progress.setIndeterminate(true);
			progress.setMessage("加载中。。。");
			progress.setCancelable(false);
			progress.show();

		} catch (Exception e) {
		}

		// Both callbacks dismiss the dialog first, so it closes whatever the outcome.
		final AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// An empty body creates no response, sends no handler message and calls no
				// listener, so the caller hears nothing beyond the dialog closing.
				if (responseBody == null || responseBody.length == 0) {
					LogUtil.w(TAG, "接收为空");
				} else {
					try {
						// The response class needs an accessible no-arg constructor; otherwise
						// newInstance throws and the error is only printed.
						IServiceResponse response = responseClass
								.newInstance();
						String ret = new String(responseBody);
						LogUtil.sysout(TAG, "http ret:" + ret);

						// initData receives the raw bytes; the decoded string above is used only
						// for logging.
						response.initData(responseBody);
						// Handlers get the success message before the 400 check, so they also see
						// replies that trigger the logout path.
						for (Handler responseHandler : handlers) {
							responseHandler.sendMessage(Message.obtain(null,
									NET_RECIVED_SUCCESS, response));
						}

						// Assumes every response class extends BaseResponses, because errCode is
						// read from that type.
						BaseResponses response2 = (BaseResponses) response;
						// 400错误跳到登陆页
						if (response2.errCode == 400) {
							// On 400 the listener is never called. The current user is cleared,
							// the user main screen starts, and the calling Activity finishes with
							// result -1.
							LeHandler.getInstance().toastShow(context,
									response2.errMsg());
							PBGlobal.getGlobal().setCurUser(null);
							Intent i = new Intent(context,
									ActivityUserMain.class);
							context.startActivity(i);
							((Activity) context).setResult(-1); 
							((Activity) context).finish();
						} else {

							if (listener != null) {
								listener.responseResult(response);
							}
						}

					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}

			// Runs for non-2xx statuses and transport errors alike; a fixed toast is shown in
			// every case.
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (progress.isShowing()) {
					progress.dismiss();
				}
				LeHandler.getInstance().toastShow(context, "网络未连接");
				// Handlers receive the body text, or an empty string when there was none.
				String errorContent = responseBody == null ? "" : new String(
						responseBody);
				if (responseBody != null) {
					LogUtil.sysout(TAG, "http ret:" + new String(responseBody));
				} else {
					LogUtil.w(TAG, "请求失败，返回为空");
				}
				for (Handler responseHandler : handlers) {
					responseHandler.sendMessage(Message.obtain(null,
							NET_RECIVED_FAILURE, new String(errorContent)));
				}
				// The listener gets no status or body, only the fact of failure.
				if (listener != null) {
					listener.responseFailure();
				}
			}
		};

		// set header
		Map<String, String> headerMap = request.getHeader();
		// Clearing first keeps headers from an earlier request from being sent again.
		httpClient.removeAllHeaders();
		if (headerMap != null && headerMap.size() > 0) {
			LogUtil.sysout(TAG, "Header: " + headerMap);
			Set<Entry<String, String>> headerSet = headerMap.entrySet();
			Iterator<Entry<String, String>> iter = headerSet.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				httpClient.addHeader(entry.getKey(), entry.getValue());
			}
		}

		// 如果发送GET请求
		if (request.getMethod().equals("GET")) {

			// 获取GET请求的应答,请求体必须是String类型
			if (request.getEntity() instanceof String
					|| request.getEntity() == null) {
				// Only spaces are escaped, and the string entity is appended after escaping. For
				// example, path "/a b" with entity "?x=1" becomes "/a%20b?x=1".
				String getURL = request.getURL();

				// 空格需要手动进行替换
				getURL = getURL.replace(" ", "%20");

				if (request.getEntity() != null) {
					getURL += (String) request.getEntity();
				}

				LogUtil.sysout(TAG, getURL);

				// The body bytes later reach the response handler built above.
				requestHandle = httpClient.get(getURL, httpResponseHandler);
			} else {
				LogUtil.w(TAG, "请求方法或者请求体类型错误");
			}
		} else if (request.getMethod().equals("POST")) {

			if (request.getEntity() != null) {
				// post() returns null for entity types other than Map or JSONObject, which leaves
				// requestHandle null.
				requestHandle = post(context, request, httpResponseHandler);
			} else {
				LogUtil.w(TAG, "请求方法或者请求体类型错误");
			}
		}

		// 如果发送PUT请求
		else if (request.getMethod().equals("PUT")) {

			// 获取PUT请求的应答,请求体必须是Map<String,Object> 类型
			if (request.getEntity() instanceof Map
					|| request.getEntity() == null) {

				// Unlike GET, the entity is not appended to the URL; map entries become form
				// params instead.
				String putURL = request.getURL();
				// 空格需要手动进行替换
				putURL = putURL.replace(" ", "%20");

				LogUtil.sysout(TAG, putURL);

				LogUtil.sysout(TAG, "Params: " + request.getEntity());

				// 定义参数实例
				RequestParams params = new RequestParams();

				// 对参数进行判断
				if (request.getEntity() != null) {
					// Although declared as Class values, entries are treated as plain objects.
					// File values become file parts, and every other value goes through
					// RequestParams.put with the object as it is.
					@SuppressWarnings("unchecked")
					Set<Entry<String, Class<? extends Object>>> entries = ((Map<String, Class<? extends Object>>) request
							.getEntity()).entrySet();
					for (Entry<String, Class<? extends Object>> entry : entries) {
						Object value = entry.getValue();
						// A missing file is printed and its key left out, but the request is still
						// sent.
						if (value instanceof File) {
							try {
								params.put(entry.getKey(), (File) value);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							params.put(entry.getKey(), entry.getValue());
						}
					}
				}

				requestHandle = httpClient.put(putURL, params,
						httpResponseHandler);
			} else {
				LogUtil.w(TAG, "请求方法或者请求体类型错误");
			}
		}
		// 如果发送DELETE请求
		else if (request.getMethod().equals("DELETE")) {
			// 获取DELETE请求的应答,请求体必须是String类型
			if (request.getEntity() instanceof String
					|| request.getEntity() == null) {
				// The URL is built the same way as for GET: spaces become %20, then the string
				// entity is appended.
				String deleteURL = request.getURL();

				// 空格需要手动进行替换
				deleteURL = deleteURL.replace(" ", "%20");

				if (request.getEntity() != null) {
					deleteURL += (String) request.getEntity();
				}

				LogUtil.sysout(TAG, deleteURL);

				requestHandle = httpClient.delete(deleteURL,
						httpResponseHandler);
			} else {
				LogUtil.w(TAG, "请求方法或者请求体类型错误");
			}
		} else {
			// Any other method string ends here, with no request sent.
			LogUtil.w(TAG, "请求方法或者请求体类型错误");
		}

		// A rejected request sends nothing, so its dialog goes at once.
		if (requestHandle == null) {
			progress.dismiss();
		}
		// Null tells the caller that nothing was sent and no callback will arrive.
		return requestHandle;
	}

	/*
	 * 支持的两种POST类型：Map<String,Object> JSONObject类型
	 */
	private RequestHandle post(Context context, IServiceRequest request,
			AsyncHttpResponseHandler httpResponseHandler) {

		// Returns null, sending nothing, when the entity is neither a Map nor a JSONObject, or
		// when the string entity cannot be built.
		Object requestObject = request.getEntity();

		// 支持Map<String,String>列表或者Map<String,Object>列表，如果是其他的直接返回
		if (requestObject instanceof Map<?, ?>) {
			// Map bodies follow the same param rules as PUT: File values become file parts, and
			// other values are put as objects.
			String postURL = request.getURL();
			// 空格需要手动进行替换
			postURL = postURL.replace(" ", "%20");

			LogUtil.sysout(TAG, postURL);

			LogUtil.sysout(TAG, "Params: " + requestObject);

			// 定义参数实例
			RequestParams params = new RequestParams();

			// 对参数进行判断
			@SuppressWarnings("unchecked")
			Set<Entry<String, Class<? extends Object>>> entries = ((Map<String, Class<? extends Object>>) requestObject)
					.entrySet();
			for (Entry<String, Class<? extends Object>> entry : entries) {
				Object value = entry.getValue();
				// A missing file only drops that key; the POST still goes out.
				if (value instanceof File) {
					try {
						params.put(entry.getKey(), (File) value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					params.put(entry.getKey(), entry.getValue());
				}
			}

			return httpClient.post(postURL, params, httpResponseHandler);
		} else if (requestObject instanceof JSONObject) {
			String postURL = request.getURL();
			// 空格需要手动进行替换
			postURL = postURL.replace(" ", "%20");
			LogUtil.sysout(TAG, postURL);

			// Each pair of backslashes in the serialized text becomes a single one, so a\\b is
			// sent as a\b.
			String params = ((JSONObject) requestObject).toString().replace(
					"\\\\", "\\");
			LogUtil.sysout(TAG, "Params: " + params);
			try {
				StringEntity reqEntity;
				// The body is encoded as UTF-8.
				reqEntity = new StringEntity(params, "UTF-8");
				// Sent with content type application/json; the context is passed so the client can
				// associate the request with it.
				return httpClient.post(context, postURL, reqEntity,
						"application/json", httpResponseHandler);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*============================== interface ==============================*/
	public static interface HttpRequestListener {
		/**
		 * Called after the handlers receive the success message, but not when errCode is 400 or
		 * the body was empty.
		 */
		public void responseResult(IServiceResponse result);

		/**
		 * Called after the failure message has gone to the handlers.
		 */
		public void responseFailure();
	}
}
