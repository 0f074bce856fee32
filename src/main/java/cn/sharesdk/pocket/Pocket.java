/*
 * Connects the app to Pocket: the user signs in through the shared PocketApi instance, and sharing
 * saves one URL with an optional title and tags. The consumer key comes from local developer info
 * or from network settings. Only doAuthorize and checkAuthorize copy it into the shared PocketApi,
 * so a share depends on one of them having run first. Each outcome goes to the listener as
 * complete, error or cancel, along with an action code. Follow, timeline, user info, friend list
 * and custom protocol calls are reported as cancelled straight away.
 */
package cn.sharesdk.pocket;

import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.b.b.f;

import com.mob.tools.utils.Hashon;

import java.util.HashMap;

/** Pocket是一个书签管理服务  */
public class Pocket extends Platform {

	public static final String NAME = Pocket.class.getSimpleName();
	private String consumerKey;

	/**
	 * 编辑Pocket分享内容的参数
	 */
	public static class ShareParams extends Platform.ShareParams {
	}

	protected void initDevInfo(String name) {
		// Reads the key from local developer info; setNetworkDevinfo can later replace it with the
		// value sent from the network.
		consumerKey = getDevinfo("ConsumerKey");
	}

	public String getName() {
		return NAME;
	}

	/**
	 * 获取平台版本号
	 * 
	 * @return 返回版本号
	 */
	public int getVersion() {
		return 1;
	}

	protected int getPlatformId() {
		return 26;
	}

	protected void setNetworkDevinfo() {
		consumerKey = getNetworkDevinfo("consumer_key", "ConsumerKey");
	}

	protected void doAuthorize(String[] permissions) {
		PocketApi api = PocketApi.getInstance(this);
		api.setConsumerKey(consumerKey);
		api.authorize(new AuthorizeListener() {
			public void onComplete(Bundle values) {
				// The token is stored with db.putToken, and the username is saved under the key
				// "nickname". afterRegister is then called with action 1.
				String accessToken = values.getString("access_token");
				String username = values.getString("username");
				db.putToken(accessToken);
				db.put("nickname", username);
				afterRegister(1, null);
			}

			public void onError(Throwable e) {
				if (listener != null) {
					listener.onError(Pocket.this, 1, e);
				}
			}

			public void onCancel() {
				if (listener != null) {
					listener.onCancel(Pocket.this, 1);
				}
			}
		});
	}

	/**
	 * Returns true only when the saved authorization is valid and a non-empty token is stored.
	 * Otherwise it starts innerAuthorize and returns false. In the valid case it also pushes the
	 * consumer key into the singleton, which is what lets a later addItem send it.
	 */
	protected boolean checkAuthorize(int action, Object customer) {
		if (isAuthValid()) {
			PocketApi api = PocketApi.getInstance(this);
			api.setConsumerKey(consumerKey);
			if (!TextUtils.isEmpty(db.getToken())) {
				return true;
			}
		}

		innerAuthorize(action, customer);
		return false;
	}

	protected void doShare(Platform.ShareParams params) {
		PocketApi api = PocketApi.getInstance(this);
		String title = params.getTitle();
		String url = params.getUrl();
		String[] tags = params.getTags();
		// The URL is required, but the title and tags may be empty.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onError(this, 9, new Throwable("The param of url is necessary"));
			}
			return;
		}
		HashMap<String, Object> map;
		try {
			// Tags are joined with commas, so {"news","tech"} becomes "news,tech". Null or empty
			// tags give "", and that empty string is still sent.
			StringBuilder sb = new StringBuilder();
			if (tags != null && tags.length > 0) {
				for (String tag : tags) {
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(tag);
				}
			}
			map = api.addItem(title, url, sb.toString());
		} catch (Throwable e) {
			if (listener != null) {
				listener.onError(this, 9, e);
			}
			return;
		}

		if (map == null) {
			if (listener != null) {
				listener.onError(this, 9, new Throwable("response is null"));
			}
		} else {
			// The share counts as a success only when the response has a "status" whose string
			// form is "1", so a numeric 1 and the string "1" both pass. On success the original
			// params are added to the result map. On failure the whole map is turned into JSON and
			// used as the error message.
			if (map.containsKey("status") && String.valueOf(map.get("status")).equals("1")) {
				map.put("ShareParams", params);
				if (listener != null) {
					listener.onComplete(this, 9, map);
				}
			} else {
				if (listener != null) {
					listener.onError(this, 9, new Throwable(new Hashon().fromHashMap(map)));
				}
			}
		}
	}

	/**
	 * Pocket does not support this, so the listener gets a cancel with the action's own code. The
	 * methods below follow the same pattern.
	 */
	protected void follow(String account) {
		if (listener != null) {
			listener.onCancel(this, 6);
		}
	}

	protected void timeline(int count, int page, String account) {
		if (listener != null) {
			listener.onCancel(this, 7);
		}
	}

	protected void userInfor(String account) {
		if (listener != null) {
			listener.onCancel(this, 8);
		}
	}

	protected void getFriendList(int count, int cursor, String account) {
		if (listener != null) {
			listener.onCancel(this, 2);
		}
	}

	protected void doCustomerProtocol(String url, String method, int actionType, HashMap<String, Object> params,
			HashMap<String, String> files) {
		if (listener != null) {
			listener.onCancel(this, actionType);
		}
	}

	/**
	 * The data report carries the shared URL every time, and the title only when it is non-empty.
	 */
	protected f.a filterShareContent(Platform.ShareParams params, HashMap<String, Object> r) {
		f.a dataReport = new f.a();

		dataReport.c.add(params.getUrl());
		if (!TextUtils.isEmpty(params.getTitle())) {
			dataReport.b = params.getTitle();
		}
		return dataReport;
	}

	// ============ 不支持的方法 ===============
	protected HashMap<String, Object> getFollowings(int count, int cursor, String account) {
		return null;
	}

	protected HashMap<String, Object> getFollowers(int count, int cursor, String account) {
		return null;
	}

	protected HashMap<String, Object> getBilaterals(int count, int cursor, String account) {
		return null;
	}

	protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> idsMap) {
		return null;
	}

	/**
	 * Returns true because doShare always reports its own outcome through the listener.
	 */
	public boolean hasShareCallback() {
		return true;
	}
}
