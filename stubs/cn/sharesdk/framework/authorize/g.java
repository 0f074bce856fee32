package cn.sharesdk.framework.authorize;

import android.webkit.WebView;

import cn.sharesdk.framework.a.b;
import cn.sharesdk.framework.e;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the framework's authorize page: browses, offering each redirect to the client, until it takes one. */
public class g {
	private final e helper;
	final AuthorizeListener listener;
	private volatile boolean finished;

	public g(e helper, AuthorizeListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	public e a() {
		return helper;
	}

	public void finish() {
		finished = true;
	}

	/** On the main thread: a WebView needs a Looper. */
	public void show() {
		WebView view = new WebView(helper.getPlatform().getContext());
		c client = helper.getAuthorizeWebviewClient(this);
		view.setWebViewClient(client);
		String url = helper.getAuthorizeUrl();
		try {
			if (url == null) {
				throw new IOException("no authorize url");
			}
			// A WebView calls its client while loading; this view loads nothing, each address
			// being fetched without redirects and the client called by hand.
			while (true) {
				client.onPageStarted(view, url, null);
				if (finished) {
					return;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(b.route(url)).openConnection();
				conn.setInstanceFollowRedirects(false);
				url = conn.getHeaderField("Location");
				if (url == null) {
					throw new IOException("authorize page: HTTP " + conn.getResponseCode());
				}
				if (client.shouldOverrideUrlLoading(view, url)) {
					return;
				}
			}
		} catch (IOException t) {
			listener.onError(t);
		}
	}
}
