package cn.sharesdk.pocket;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pocketservice.PocketService;

/** An app, on Robolectric, that signs in and saves the link given as -Durl, -Dtitle, -Dtags. */
@RunWith(RobolectricTestRunner.class)
public class PocketExample {
	/** The app's listener: prints and queues each callback. */
	static class Callbacks extends LinkedBlockingQueue<String> implements PlatformActionListener {
		/**
		 * Map from the latest onComplete, kept so a test can inspect what a share reported; errors
		 * and cancels leave it as it was.
		 */
		HashMap<String, Object> result;

		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			result = res;
			System.out.println("action " + action + " complete: " + res);
			add(action + " complete");
		}

		public void onError(Platform platform, int action, Throwable t) { say(action + " error: " + t.getMessage()); }
		public void onCancel(Platform platform, int action) { say(action + " cancel"); }
		void say(String line) { System.out.println("action " + line); add(line); }
		/**
		 * Waits up to ten seconds and gives null on timeout, so a missing callback fails the
		 * comparison instead of hanging the run.
		 */
		String next() throws InterruptedException { return poll(10, TimeUnit.SECONDS); }
	}

	/** A Pocket on the service stand-in, with the app's context and listener. */
	static Pocket start(PocketService service, String consumerKey, Callbacks callbacks) {
		System.setProperty("net.route", "https://getpocket.com=" + service.address);
		// Must be set before setContext, which calls initDevInfo and setNetworkDevinfo on the
		// Pocket.
		System.setProperty("Pocket.ConsumerKey", consumerKey);
		Pocket pocket = new Pocket();
		pocket.setContext(RuntimeEnvironment.getApplication());
		pocket.setPlatformActionListener(callbacks);
		return pocket;
	}

	static Pocket.ShareParams params(String url, String title, String... tags) {
		Pocket.ShareParams params = new Pocket.ShareParams();
		params.url = url;
		params.title = title;
		params.tags = tags;
		return params;
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		PocketService service = new PocketService("example-key", "reader");
		Callbacks callbacks = new Callbacks();
		Pocket pocket = start(service, "example-key", callbacks);
		pocket.authorize();
		// Waits for the authorize outcome before reading the nickname stored with it.
		callbacks.next();
		System.out.println("account: " + pocket.getDb().get("nickname"));
		// With no tags property, "".split(",") gives one empty tag, not an empty array.
		pocket.share(params(System.getProperty("url"), System.getProperty("title"), System.getProperty("tags", "").split(",")));
		callbacks.next();
		System.out.println("kept by the service: " + service.items);
		service.stop();
	}
}
