/*
 * Calls Pocket's v3 HTTP endpoints for a two-step sign-in and for adding items. The flow is in
 * three steps. First, getAuthorizeUrl posts the consumer key and redirect URI, keeps the returned
 * request token, and builds the page the user signs in on. Second, after the redirect,
 * requestAccessToken trades that token for an access token. Third, addItem posts an item together
 * with the stored access token. The consumer key and request token are instance state, so every
 * step must go through the same singleton.
 */
package cn.sharesdk.pocket;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.c;
import cn.sharesdk.framework.authorize.g;
import cn.sharesdk.framework.e;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.network.KVPair;
import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.HashMap;

/** Pocket开放接口 */
public class PocketApi extends e {
	private static PocketApi instance;
	private static String redirectUri = "http://sdk.example/pocket";
	private final cn.sharesdk.framework.a.b requester;
	private String requestToken;
	private String consumerKey;

	/**
	 * The instance is created on the first call, and the platform passed on any later call is
	 * ignored.
	 */
	public static PocketApi getInstance(Platform platform) {
		if (instance == null) {
			instance = new PocketApi(platform);
		}
		return instance;
	}

	public PocketApi(Platform platform) {
		super(platform);
		this.requester = cn.sharesdk.framework.a.b.a();
	}

	public c getAuthorizeWebviewClient(g authWebviewAct) {
		return new PocketAuthorizeClient(authWebviewAct);
	}

	public String getAuthorizeUrl() {
		ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>(2);
		params.add(new KVPair<String>("consumer_key", consumerKey));
		params.add(new KVPair<String>("redirect_uri", redirectUri));

		try {
			String entity = requester.b("https://getpocket.com/v3/oauth/request", params, "/v3/oauth/request", c());
			entity = entity.trim();
			// The body must start with "code=", and the rest is the request token, so
			// "code=abc123" gives "abc123". A body in any other form, or a thrown exception, makes
			// this return null.
			if (!entity.startsWith("code=")) {
				SSDKLog.b().i("response incorrect: %s", entity);
				return null;
			}
			requestToken = entity.substring("code=".length());
			return "https://getpocket.com/auth/authorize?mobile=1&request_token=" + requestToken + "&redirect_uri="
					+ redirectUri;
		} catch (Throwable t) {
			SSDKLog.b().d(t);
		}
		return null;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public void authorize(AuthorizeListener listener) {
		super.b(listener);
	}

	/**
	 * Uses the request token saved by the last getAuthorizeUrl call. Returns the raw form-encoded
	 * body, or null if the request fails.
	 */
	public String requestAccessToken() {
		ArrayList<KVPair<String>> params=new ArrayList<KVPair<String>>();
		params.add(new KVPair<String>("consumer_key", consumerKey));
		params.add(new KVPair<String>("code", requestToken));
		
		try {
			return requester.b("https://getpocket.com/v3/oauth/authorize",
					params, "/v3/oauth/authorize",c());
		} catch (Throwable t) {
			SSDKLog.b().d(t);
		}
		return null;
	}

	public HashMap<String, Object> addItem(String title,String url,String tags) {
		String urlAddress = "https://getpocket.com/v3/add";
		
		ArrayList<KVPair<String>> params=new ArrayList<KVPair<String>>();
		params.add(new KVPair<String>("title", title));
		params.add(new KVPair<String>("url", url));
		params.add(new KVPair<String>("tags", tags));
		
		
		params.add(new KVPair<String>("consumer_key", consumerKey));
		// The access token is read from getDb().getToken() each time this is called, so it picks
		// up the token stored after sign-in.
		params.add(new KVPair<String>("access_token", a.getDb().getToken()));
		
		
		
		try {
			String response = requester.b(urlAddress, params, null, null, "/v3/add", c());
			// A non-empty response is parsed as JSON into a map. An empty or null response, or a
			// failed request, returns null, and doShare reports that as an error.
			if (response != null && response.length() > 0) {
				return new Hashon().fromJson(response);
			}
		} catch (Throwable t) {
			SSDKLog.b().d(t);
		}
		return null;
	}
}
