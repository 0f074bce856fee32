package cn.sharesdk.framework;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the framework's account store, kept per platform name as an app's preferences would be. */
public class PlatformDb {
	private static final Map<String, String> STORE = Collections.synchronizedMap(new HashMap<String, String>());
	private final String name;

	public PlatformDb(String name) { this.name = name; }
	public void put(String key, String value) { STORE.put(name + "." + key, value); }
	public String get(String key) { return STORE.get(name + "." + key); }
	public void putToken(String token) { put("token", token); }
	public String getToken() { return get("token"); }
}
