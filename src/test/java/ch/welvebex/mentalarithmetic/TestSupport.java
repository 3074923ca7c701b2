package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import ch.welvebex.mentalarithmetic.util.HttpRequest;
import ch.welvebex.mentalarithmetic.util.InputContainer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** Starts the stand-in server behind the proxy setting, and waits for the app's requests. */
public class TestSupport {
	private static final AtomicInteger Running = new AtomicInteger();

	public static GameServer StartServer() throws Exception {
		GameServer server = new GameServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		// The app's AsyncTasks still run one after another in the background; this counts them.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					Running.decrementAndGet();
				}
			});
		});
		return server;
	}

	/** Runs the main looper until the condition holds, as background requests finish. */
	public static void WaitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached in time");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Runs the main looper until every request the app started is answered and its answer handled. */
	public static void WaitForRequests() {
		WaitFor(() -> {
			if (Running.get() > 0)
				return false;
			shadowOf(Looper.getMainLooper()).idle();
			return Running.get() == 0;
		});
	}

	/** Another phone's request to the multiplayer service, straight through the protocol. */
	public static String Protocol(String script, Object request) throws Exception {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Request", new Gson().toJson(request)));
		return HttpRequest.DoRequest(new InputContainer(InputContainer.HttpType.POST,
				"http://service.example/v100/" + script, params, true));
	}
}
