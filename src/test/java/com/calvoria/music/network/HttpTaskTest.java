/*
 * Runs each HttpTask synchronously with run(), so the outcome is already in the Reply when the
 * call returns, then checks the code and result passed to onResult. Reply also acts as the parser:
 * it returns the body unchanged, or throws when failParse is set. code starts at -1, so a callback
 * that never fires fails every test's code assertion.
 */
package com.calvoria.music.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calvoria.music.player.PlaybackTestBase;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** HttpTask's result codes, with the client from HttpClientFactory, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest extends PlaybackTestBase {

	static final class Reply implements HttpCallback {
		int code = -1;
		Object result;
		boolean failParse;

		@Override
		public void onResult(int resultCode, Object result) {
			code = resultCode;
			this.result = result;
		}

		@Override
		public Object parseResponse(String content) {
			if (failParse) {
				throw new IllegalStateException(content);
			}
			return content;
		}
	}

	@Test
	public void postIsSentAsFormAndTheBodyParsed() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The "&" must survive form encoding and come back whole in the suggestion body.
		params.add(new BasicNameValuePair("q", "Sable & Reed"));
		// A null value goes out as an empty string, as the server's record of the last request to
		// this path shows.
		params.add(new BasicNameValuePair("city", null));
		Reply reply = new Reply();
		new HttpTask(app, server.getUrl(), "/api2/suggest.htm", params, reply).run();
		assertEquals(0, reply.code);
		assertTrue(((String) reply.result).contains("\"basename\":\"Sable & Reed\""));
		assertEquals("", last("/api2/suggest.htm").get("city"));
	}

	@Test
	public void statusOtherThan200IsReportedAs69632PlusStatus() {
		Reply reply = new Reply();
		new HttpTask(app, server.getUrl() + "/lrc/1003.lrc", reply).run(); // a song without lyrics
		assertEquals(69632 + 404, reply.code);
		assertNull(reply.result);
	}

	@Test
	public void parserFailureGives131072() {
		Reply reply = new Reply();
		reply.failParse = true;
		// The response arrives but parseResponse throws, so the code reports the parse step rather
		// than the transport.
		new HttpTask(app, server.getUrl(), "/getip", new ArrayList(), reply).run();
		assertEquals(131072, reply.code);
	}

	@Test
	public void refusedConnectionGives65540() {
		Reply reply = new Reply();
		// Nothing listens on port 1 of the loopback address, so the connection is refused.
		new HttpTask(app, "http://127.0.0.1:1", "/getip", new ArrayList(), reply).run();
		assertEquals(65540, reply.code);
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the task returns before connecting, and the server's count for
		// the path stays where it was.
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = count("/api2/suggest.htm"); // a path the app's own start-up requests don't take
		Reply reply = new Reply();
		new HttpTask(app, server.getUrl(), "/api2/suggest.htm", new ArrayList(), reply).run();
		assertEquals(65537, reply.code);
		assertEquals(before, count("/api2/suggest.htm"));
	}
}
