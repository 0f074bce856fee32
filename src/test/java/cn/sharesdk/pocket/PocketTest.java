/*
 * Checks the Pocket platform against a fresh PocketService per test: authorization, sharing with
 * and without a prior sign-in, the logged share report, the cancel codes of unsupported actions,
 * share failures, a refused consumer key and the authorize client's redirect handling. Each test
 * reads outcomes from the shared Callbacks queue as lines like "9 complete". setUp clears the
 * token because PlatformDb keeps it in a static map that outlives each Pocket.
 */
package cn.sharesdk.pocket;

import static cn.sharesdk.pocket.PocketExample.params;
import static cn.sharesdk.pocket.PocketExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.webkit.WebView;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.g;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pocketservice.PocketService;

@RunWith(RobolectricTestRunner.class)
public class PocketTest {
	private final PocketExample.Callbacks calls = new PocketExample.Callbacks();
	private PocketService service;
	private Pocket pocket;

	@Before
	public void setUp() throws Exception {
		service = new PocketService("key", "reader");
		pocket = start(service, "key", calls);
		pocket.getDb().putToken(null);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void authorizeStoresTheAccount() throws Exception {
		pocket.authorize();
		assertEquals("1 complete", calls.next());
		assertEquals("reader", pocket.getDb().get("nickname"));
		// The service issues UUID strings as tokens, 36 characters with hyphens.
		assertEquals(36, pocket.getDb().getToken().length());
	}

	@Test
	public void shareBeforeAuthorizingAuthorizesThenSavesTheLink() throws Exception {
		Pocket.ShareParams params = params("https://example.org", "Example", "a", "b");
		pocket.share(params);
		// Only one callback comes: the share has to authorize first, and afterRegister then runs
		// doShare with the saved params instead of reporting action 1.
		assertEquals("9 complete", calls.next());
		assertSame(params, calls.result.get("ShareParams"));
		assertEquals(Arrays.asList(Map.of("url", "https://example.org", "title", "Example", "tags", "a,b")),
				service.items);
	}

	@Test
	public void shareReportHasTheUrlAndTheTitleWhenGiven() throws Exception {
		pocket.authorize();
		calls.next();
		pocket.share(params("https://example.org", "Example"));
		pocket.share(params("https://example.com", ""));
		// These lines come from the listener wrapper installed by setPlatformActionListener; the
		// test expects an empty title to give null text, while the url still lands in the url
		// list.
		assertEquals(Arrays.asList("share report: text=Example urls=[https://example.org]",
				"share report: text=null urls=[https://example.com]"), ShadowLog.getLogsForTag("SSDKLog").stream()
				.map(item -> item.msg).filter(msg -> msg.startsWith("share report")).collect(Collectors.toList()));
	}

	@Test
	public void unsupportedActionsCancelWithTheirCodes() {
		pocket.followFriend("a");
		pocket.getTimeLine("a", 10, 1);
		pocket.showUser("a");
		pocket.listFriend(10, 0, "a");
		pocket.customerProtocol("https://getpocket.com/v3/get", "POST", 655, null, null);
		// The queue is read without waiting, so every cancel has to arrive before its call
		// returns; 655 is the action number passed to customerProtocol.
		assertEquals("[6 cancel, 7 cancel, 8 cancel, 2 cancel, 655 cancel]", calls.toString());
	}

	@Test
	public void shareErrors() throws Exception {
		// The service never issued this token, so /v3/add answers it with 401 and the second share
		// is expected to fail.
		pocket.getDb().putToken("unknown");
		pocket.share(params("", "Example"));
		assertEquals("9 error: The param of url is necessary", calls.next());
		pocket.share(params("https://example.org", "Example"));
		assertEquals("9 error: response is null", calls.next());
	}

	@Test
	public void wrongConsumerKeyFailsTheAuthorization() throws Exception {
		// A second Pocket with a key the service refuses: /v3/oauth/request answers 403, so g.show
		// gets a null authorize URL and reports this error.
		start(service, "wrong", calls).authorize();
		assertEquals("1 error: no authorize url", calls.next());
	}

	@Test
	public void clientTakesOnlyTheFirstRedirectAndReportsAnAnswerWithoutPairs() throws Exception {
		// Answers every request with 200 and the body "refused", with no Location header.
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", x -> {
			x.sendResponseHeaders(200, 7);
			x.getResponseBody().write("refused".getBytes());
			x.close();
		});
		fake.start();
		// Only for this test; the next setUp calls start, which routes to its own service again.
		System.setProperty("net.route", "https://getpocket.com=http://127.0.0.1:" + fake.getAddress().getPort());
		PocketAuthorizeClient client = new PocketAuthorizeClient(new g(PocketApi.getInstance(pocket), new AuthorizeListener() {
			public void onComplete(Bundle values) {}
			public void onError(Throwable e) { calls.say(e.getMessage()); }
			public void onCancel() {}
		}));
		WebView view = new WebView(RuntimeEnvironment.getApplication());
		// The test expects the first redirect to be taken, a repeat to be refused, and the body
		// "refused", which holds no key=value pairs, to come back as the error message.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://sdk.example/pocket"));
		assertFalse(client.shouldOverrideUrlLoading(view, "http://sdk.example/pocket"));
		assertEquals("refused", calls.next());
		fake.stop(0);
	}
}
