package cn.sharesdk.framework.utils;

import android.util.Log;

/** Stand-in for the framework's log, on android.util.Log. */
public class SSDKLog {
	public static SSDKLog b() {
		return new SSDKLog();
	}

	public void i(String format, Object... args) {
		Log.i("SSDKLog", String.format(format, args));
	}

	public void d(Throwable t) {
		Log.d("SSDKLog", String.valueOf(t), t);
	}
}
