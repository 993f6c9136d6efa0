/*
 * Runs a JDK HttpServer on a free loopback port. Every request, whatever its method, is named by
 * its last path segment, recorded in calls and sent, and answered with status 200 and a JSON
 * object that holds the set array under the call name plus Result.
 */
package com.bravovan.pile;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* The pile service inside a test: answers each call with the array the test gave it, and keeps what was sent. */
class FakeService
{
	final Map<String, String> answers = new HashMap<>();
	final List<String> calls = new ArrayList<>();
	final Map<String, String> sent = new HashMap<>();
	private final HttpServer server;

	FakeService() throws IOException
	{
		// Port 0 lets the system choose a free port, which port() reads back, so separate tests
		// never clash.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// For a path ending in /userlogin the call is userlogin; a call with no set answer
			// gets {"userloginResult":[]}-style replies with an empty array.
			String call = path.substring(path.lastIndexOf('/') + 1);
			// Locked on the service, like the synchronized readers, because the server thread
			// writes while the test thread reads.
			synchronized (this) {
				calls.add(call);
				// Only the latest body of each call is kept; each new request overwrites the one
				// before.
				sent.put(call, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
			byte[] body = ("{\"" + call + "Result\":" + answers.getOrDefault(call, "[]") + "}\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	int port()
	{
		return server.getAddress().getPort();
	}

	synchronized JSONObject sent(String call) throws JSONException
	{
		return new JSONObject(sent.get(call));
	}

	synchronized int count(String call)
	{
		return Collections.frequency(calls, call);
	}

	void stop()
	{
		// Delay 0 closes at once, and later requests fail to connect, which a test uses to make a
		// save fail.
		server.stop(0);
	}
}
