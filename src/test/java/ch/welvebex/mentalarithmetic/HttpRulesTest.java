/*
 * Exercises the HTTP layer against the test server: HttpHelper's success and error callbacks, the
 * file cache's lease and offline rules, and removal of cached game entries. Each test gets a fresh
 * server and a plain Activity as context, and tearDown stops the server.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import ch.welvebex.mentalarithmetic.util.AsyncHttpResponseHandler;
import ch.welvebex.mentalarithmetic.util.HttpCache;
import ch.welvebex.mentalarithmetic.util.HttpHelper;
import ch.welvebex.mentalarithmetic.util.InputContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
	private GameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.StartServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs one request through HttpHelper and returns "ok: body" or "error: message". */
	private String Request(InputContainer.HttpType type, String url, String request) {
		// A one-element array lets the anonymous handler store the outcome, since captured locals
		// must stay effectively final.
		final String[] outcome = new String[1];
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Request", request));
		new HttpHelper("", activity, -1, "", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				outcome[0] = "ok: " + response;
			}

			@Override
			public void onError(Exception ex) {
				outcome[0] = "error: " + ex.getMessage();
			}
		}).execute(new InputContainer(type, url, params, true));
		// The helper reports asynchronously, so this polls until one callback has filled the slot.
		TestSupport.WaitFor(() -> outcome[0] != null);
		return outcome[0];
	}

	@Test
	public void helperTurnsCodesAboveHundredAndFailuresIntoErrors() {
		String login = "http://service.example/v100/login.php";
		String search = "http://service.example/v100/searchuser.php";
		String unknown = "{\"Username\":\"nobody\",\"Password\":\"x\"}";
		// Unknown credentials on the search page end in onError, while the login page answers the
		// same request through onSuccess with a body whose Code is 2.
		assertEquals("error: login failed", Request(InputContainer.HttpType.POST, search, unknown));
		assertTrue(Request(InputContainer.HttpType.POST, login, unknown).startsWith("ok: {\"Code\":2,"));
		assertEquals("ok: 1", Request(InputContainer.HttpType.GET,
				"http://stats.example/v100/getsingleplayerstats.php?action=getrank&p1=0&p2=0&p3=5&p4=80.0&p5=1000&p6=0", ""));
		server.stop();
		// With the server stopped, the connection failure surfaces as the helper's own message.
		assertEquals("error: Server not rechable / request failed", Request(InputContainer.HttpType.POST, login, unknown));
	}

	@Test
	public void cacheServesWithinItsLeaseAndAnyAgeOffline() {
		HttpCache cache = new HttpCache(activity);
		String url = "http://service.example/v100/getpendinggames.php";
		cache.WriteCache(url, "line one\nline two");
		// The cached lines come back joined without their line break.
		assertEquals("line oneline two", cache.LookUpRequest(url, 60));
		assertNull(cache.LookUpRequest("http://service.example/other", 60));

		// Only one entry was written, so index 0 is its file in the cache directory.
		File file = activity.getDir("cache", Context.MODE_PRIVATE).listFiles()[0];
		// Aged 61 seconds, the entry is past a 60 second lease but within a 120 second one.
		file.setLastModified(System.currentTimeMillis() - 61000);
		assertNull(cache.LookUpRequest(url, 60));
		assertEquals("line oneline two", cache.LookUpRequest(url, 120));

		// With no active network, an entry of any age is served; modification time 0 makes the
		// file as old as possible.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		file.setLastModified(0);
		assertEquals("line oneline two", cache.LookUpRequest(url, 60));

		cache.RemoveFromCache(url);
		assertNull(cache.LookUpRequest(url, 60));
	}

	@Test
	public void obsoleteGameCachesAreRemoved() {
		HttpCache cache = new HttpCache(activity);
		cache.WriteCache("cache;1;http://service.example/v100/getround.php", "one");
		cache.WriteCache("cache;2;http://service.example/v100/getround.php", "two");
		cache.WriteCache("http://service.example/v100/getpendinggames.php", "games");
		// Game entries whose id is in the list, here 2, are kept, game 1's entry is dropped, and
		// keys without that prefix are left alone.
		cache.RemoveObsolate(Arrays.asList(2L));
		assertNull(cache.LookUpRequest("cache;1;http://service.example/v100/getround.php", 60));
		assertEquals("two", cache.LookUpRequest("cache;2;http://service.example/v100/getround.php", 60));
		assertEquals("games", cache.LookUpRequest("http://service.example/v100/getpendinggames.php", 60));
	}
}
