/*
 * Runs the event server from the stubs folder in a separate JVM and checks that the activity's
 * events reach it and that its feedback is applied. A background thread pumps the server's output
 * lines into a blocking queue. startServer waits for the startup banner, and printedEvent consumes
 * lines until one names the wanted type. The second test starts no server and checks that unsent
 * events persist in preferences and are reloaded by a new activity.
 */
package net.valsarex.onlinegamewithbillingml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Events go to the stand-in event server, started on the port that event_manager_url names.
 */
public class EventServerTest extends AppTestBase {

	Process server;
	final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

	void startServer(String... feedback) throws Exception {
		// Uses the same java binary that runs the tests, which can launch a single source file
		// directly, and falls back to java on the path.
		String java = ProcessHandle.current().info().command().orElse("java");
		String[] command = new String[3 + feedback.length];
		command[0] = java;
		command[1] = "stubs/EventServer.java";
		command[2] = "8765";
		// Any arguments after the port are key=value feedback pairs passed through unchanged to
		// the server.
		System.arraycopy(feedback, 0, command, 3, feedback.length);
		// Merging stderr into stdout means server errors also land in printed, where printedEvent
		// skips over them.
		server = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		new Thread(() -> out.lines().forEach(printed::add)).start();
		// Blocks up to 30 seconds for the first line; if the wait times out, poll returns null and
		// this throws NullPointerException rather than failing the assertion.
		assertTrue(printed.poll(30, TimeUnit.SECONDS).startsWith("Event server on"));
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) server.destroy();
		// Waiting for the exit means the next test's server does not start while this one is still
		// shutting down.
		if (server != null) server.waitFor();
	}

	String printedEvent(String type) throws InterruptedException {
		// Each poll waits up to 20 seconds, and lines for other types are consumed and lost to
		// later calls. An empty string is returned once the server stays quiet for a whole poll.
		for (String line = printed.poll(20, TimeUnit.SECONDS); line != null; line = printed.poll(20, TimeUnit.SECONDS)) {
			if (line.startsWith("event " + type + " ")) return line;
		}
		return "";
	}

	@Test
	public void eventsReachTheServerAndItsFeedbackIsApplied() throws Exception {
		startServer("process=reset", "referrer_channel=555", "referrer_method=server", "rate_requests_limit=2");
		setNetwork(true);
		OnlineGameMLActivity activity = start();
		idle(6);
		// Before any feedback arrives, the saved referrer channel is 100; the server's
		// referrer_channel=555 replaces it later.
		assertEquals("100", prefs().getString("referrer_channel", ""));

		activity.findViewById(R.id.buttonMenuMore).performClick();
		String line = printedEvent("moregames");
		assertTrue(line, line.contains("\"platform\":\"android\""));
		assertTrue(line, line.contains("\"lang\":\"EN\""));
		assertTrue(line, line.contains("\"guid\":\"" + activity.guid + "\""));

		// Feedback arrives asynchronously, so this polls for roughly five seconds. Each round lets
		// real time pass for the network reply and then idles the looper to run whatever was
		// posted back.
		for (int i = 0; i < 100 && prefs().getInt("rate_requests_limit", -1) != 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, prefs().getInt("rate_requests_limit", -1));
		assertEquals("555", prefs().getString("referrer_channel", ""));
		assertEquals("server", prefs().getString("referrer_method", ""));
		assertEquals("555", activity.eventManager.params.getString("referrer_channel"));
		// An empty JSON array in events_cache and an empty queue show that events the server
		// accepted were removed from both.
		assertEquals("[]", prefs().getString("events_cache", ""));
		assertEquals(Collections.emptyList(), eventTypes(activity));
	}

	@Test
	public void unsentEventsStayCachedForTheNextRun() throws Exception {
		setNetwork(true);
		OnlineGameMLActivity activity = start();
		activity.findViewById(R.id.buttonMenuMore).performClick();
		// The network is on but no server is started, so the event cannot be delivered and must
		// stay queued.
		Thread.sleep(1000);
		assertEquals(Collections.singletonList("moregames"), eventTypes(activity));
		assertTrue(prefs().getString("events_cache", "").contains("\"type\":\"moregames\""));
		activity.finish();

		setNetwork(false);
		// With the network off, the fresh activity can only have this event by loading it from the
		// events_cache preference.
		assertEquals(Collections.singletonList("moregames"), eventTypes(start()));
	}
}
