/*
 * Watches the Pocket sign-in web view for navigation to the redirect URI. When it sees one, it
 * stops loading, closes the activity, and exchanges the request token on a background thread. The
 * parsed key/value pairs then go to the listener as a Bundle. Both shouldOverrideUrlLoading and
 * onPageStarted can see the redirect, so redirectHandled makes only the first one act. completed
 * stops onComplete from running twice.
 */
package cn.sharesdk.pocket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import cn.sharesdk.framework.authorize.c;
import cn.sharesdk.framework.authorize.g;
import cn.sharesdk.framework.utils.SSDKLog;

/** Pocket授权WebviewClient */
public class PocketAuthorizeClient extends c {
	private boolean redirectHandled = false;

	public PocketAuthorizeClient(g webAct) {
		super(webAct);
	}

	private boolean completed;
	/**
	 * The url argument is not used. A response such as "access_token=x&username=y" is split on '&'
	 * and then on '='. A pair without '=' is skipped, and "a=b=c" stores only "b" under "a". If no
	 * pair parses, the listener gets an error carrying the raw response.
	 */
	protected void onComplete(String url) {
		if (completed) {
			return;
		}
		completed = true;

		PocketApi api = PocketApi.getInstance(activity.a().getPlatform());
		String res = api.requestAccessToken();
		if (res != null && res.length() > 0) {
			String[] pairs = res.split("&");
			Bundle bundle = new Bundle();
			for (String pair: pairs) {
				if (pair != null) {
					String[] keyValue = pair.split("=");
					if (keyValue.length >= 2) {
						bundle.putString(keyValue[0], keyValue[1]);
					}
				}
			}

			if (bundle.size() <= 0) {
				if (listener != null) {
					listener.onError(new Throwable(res));
				}
				return;
			}

			if (listener != null) {
				listener.onComplete(bundle);
			}
		} else {
			if (listener != null) {
				listener.onError(new Throwable());
			}
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return handleRedirect(view, url) || super.shouldOverrideUrlLoading(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (!handleRedirect(view, url)) {
			super.onPageStarted(view, url, favicon);
		}
	}

	private boolean handleRedirect(WebView view, String url) {
		if (url == null) {
			return false;
		}

		// The URL is matched by prefix, so the redirect URI with any query string attached also
		// counts.
		if (!url.startsWith(redirectUri) || redirectHandled) {
			return false;
		}

		redirectHandled = true;

		view.stopLoading();

		activity.finish();

		// requestAccessToken makes a synchronous HTTP call, so it runs on a new thread rather than
		// the web view callback thread.
		new Thread() {
			public void run() {
				try {
					onComplete(null);
				} catch (Throwable t) {
					SSDKLog.b().d(t);
				}
			}
		}.start();		

		return true;
	}

}
