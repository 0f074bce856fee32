package cn.sharesdk.framework.a;

import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.network.KVPair;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/** Stand-in for the framework's network helper. The property net.route, "prefix=replacement", points an address elsewhere. */
public class b {
	public static b a() {
		return new b();
	}

	public static String route(String url) {
		String[] r = System.getProperty("net.route", "=").split("=", 2);
		return url.startsWith(r[0]) ? r[1] + url.substring(r[0].length()) : url;
	}

	/** Returns the body; an HTTP error status throws (getInputStream). A null value goes as empty. */
	public String b(String url, ArrayList<KVPair<String>> values, String path, String tag) throws Throwable {
		SSDKLog.b().i("%s: POST %s", tag, path);
		StringBuilder body = new StringBuilder();
		for (KVPair<String> pair : values) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
					.append(pair.value == null ? "" : URLEncoder.encode(pair.value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** With headers and a file part, which no caller gives. */
	public String b(String url, ArrayList<KVPair<String>> values, ArrayList<KVPair<String>> headers, KVPair<String> file,
			String path, String tag) throws Throwable {
		return b(url, values, path, tag);
	}
}
