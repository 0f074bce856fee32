package cn.sharesdk.framework.authorize;

import android.os.Bundle;

/** Stand-in for the framework's authorization callback. */
public interface AuthorizeListener {
	void onComplete(Bundle values);
	void onError(Throwable e);
	void onCancel();
}
