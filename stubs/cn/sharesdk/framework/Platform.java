package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.b.b.f;
import cn.sharesdk.framework.utils.SSDKLog;

import java.util.HashMap;

/** Stand-in for the framework's platform base; dev info is the system property NAME.KEY. */
public abstract class Platform {
	protected PlatformDb db;
	protected PlatformActionListener listener;
	private Context context;
	private int action;
	private Object extra;

	public static class ShareParams {
		public String title;
		public String url;
		public String[] tags;

		public String getTitle() { return title; }
		public String getUrl() { return url; }
		public String[] getTags() { return tags; }
	}

	public void setContext(Context context) {
		this.context = context;
		db = new PlatformDb(getName());
		initDevInfo(getName());
		setNetworkDevinfo();
	}

	/** A completed share's report is logged, in place of the statistics upload. */
	public void setPlatformActionListener(final PlatformActionListener app) {
		listener = new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				if (action == 9) {
					f.a report = filterShareContent((ShareParams) res.get("ShareParams"), res);
					SSDKLog.b().i("share report: text=%s urls=%s", report.b, report.c);
				}
				app.onComplete(p, action, res);
			}

			public void onError(Platform p, int action, Throwable t) { app.onError(p, action, t); }
			public void onCancel(Platform p, int action) { app.onCancel(p, action); }
		};
	}

	public Context getContext() { return context; }
	public PlatformDb getDb() { return db; }
	public abstract String getName();

	protected String getDevinfo(String key) {
		return System.getProperty(getName() + "." + key);
	}

	/** No server-side config here: the dev info named by devKey. */
	protected String getNetworkDevinfo(String netKey, String devKey) {
		return getDevinfo(devKey);
	}

	public boolean isAuthValid() {
		return !TextUtils.isEmpty(db.getToken());
	}

	public void authorize() {
		innerAuthorize(1, null);
	}

	public void share(ShareParams params) {
		if (checkAuthorize(9, params)) {
			doShare(params);
		}
	}

	protected void innerAuthorize(int action, Object extra) {
		this.action = action;
		this.extra = extra;
		doAuthorize(null);
	}

	/** Goes on with the share that had to authorize first, else reports the authorization. */
	protected void afterRegister(int action, Object extra) {
		if (this.action == 9) {
			this.action = 0;
			doShare((ShareParams) this.extra);
		} else if (listener != null) {
			listener.onComplete(this, 1, new HashMap<String, Object>());
		}
	}

	public void followFriend(String account) { follow(account); }
	public void getTimeLine(String account, int count, int page) { timeline(count, page, account); }
	public void showUser(String account) { userInfor(account); }
	public void listFriend(int count, int cursor, String account) { getFriendList(count, cursor, account); }
	public void customerProtocol(String url, String method, int action, HashMap<String, Object> params,
			HashMap<String, String> files) {
		doCustomerProtocol(url, method, action, params, files);
	}

	protected abstract void initDevInfo(String name);
	protected abstract void setNetworkDevinfo();
	protected abstract void doAuthorize(String[] permissions);
	protected abstract boolean checkAuthorize(int action, Object customer);
	protected abstract void doShare(ShareParams params);
	protected abstract void follow(String account);
	protected abstract void timeline(int count, int page, String account);
	protected abstract void userInfor(String account);
	protected abstract void getFriendList(int count, int cursor, String account);
	protected abstract void doCustomerProtocol(String url, String method, int action, HashMap<String, Object> params,
			HashMap<String, String> files);
	protected abstract f.a filterShareContent(ShareParams params, HashMap<String, Object> res);
}
