package cn.sharesdk.framework;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.c;
import cn.sharesdk.framework.authorize.g;

/** Stand-in for the framework's authorize helper, which a platform's api extends. */
public abstract class e {
	protected Platform a;

	public e(Platform platform) { a = platform; }
	public Platform getPlatform() { return a; }

	/** Opens the authorize page. */
	public void b(AuthorizeListener listener) { new g(this, listener).show(); }

	/** The tag passed to requests. */
	protected String c() { return a.getName(); }

	public abstract String getAuthorizeUrl();
	public abstract String getRedirectUri();
	public abstract c getAuthorizeWebviewClient(g page);
}
