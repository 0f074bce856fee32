package cn.sharesdk.framework.authorize;

import android.webkit.WebViewClient;

/** Stand-in for the framework's authorize page client. */
public abstract class c extends WebViewClient {
	protected g activity;
	protected AuthorizeListener listener;
	protected String redirectUri;

	public c(g page) {
		activity = page;
		listener = page.listener;
		redirectUri = page.a().getRedirectUri();
	}
}
