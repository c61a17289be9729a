/*
 * Tests CliEngine.request against EgDevice through each result code the tests cover: 0 with the
 * output lines, -1 and -2 for the device's error texts, -3 with a message for a refused login, -9
 * for an unreachable device, and -10 while url and auth are unset.
 */
package com.prirarix.egapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EgDevice;

@RunWith(RobolectricTestRunner.class)
public class CliEngineTest {

	private EgDevice device;

	@Before
	public void startDevice() throws Exception {
		device = new EgDevice("admin", "secret");
		CliEngine.setUrl(device.url());
		CliEngine.setAuth(basic("admin", "secret"));
	}

	@After
	public void stopDevice() {
		device.stop();
	}

	static String basic(String user, String password) {
		return Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
	}

	@Test
	public void commandOutputLinesComeBackWithCodeZero() {
		device.setOutput("exec", "show version", "System description : EG Gateway", "System uptime : 1:02:03");

		RequestResult result = CliEngine.getInstance().request("exec", "show version");

		assertEquals(0, result.getCode());
		assertArrayEquals(new String[] {"System description : EG Gateway", "System uptime : 1:02:03"},
				result.getContent());
		// With no alarms the device sends two adjacent markers, which parse to an empty array, not
		// null.
		assertArrayEquals(new String[] {}, CliEngine.getInstance().request("exec", "show alarm").getContent());
	}

	@Test
	public void replyWithOneMarkerGivesNoLines() throws Exception {
		// A private static method reached by reflection; invoke takes null as the target because
		// it is static.
		Method parse = CliEngine.class.getDeclaredMethod("paseResult", String.class);
		parse.setAccessible(true);
		// A reply with only one "<OPTION>" marker has no closing marker, so even the line after it
		// is dropped and no lines come back.
		assertArrayEquals(new String[] {}, (String[]) parse.invoke(null, "x<OPTION>\r\na\r\n"));
	}

	@Test
	public void deviceErrorsAndRefusedLoginGiveTheirCodes() {
		// The text "query error" makes CliEngine return -1, and "% not enough memory" makes it
		// return -2, as asserted below.
		device.setOutput("exec", "show log", "query error: out of memory");
		device.setOutput("exec", "show users", "% not enough memory");
		assertEquals(-1, CliEngine.getInstance().request("exec", "show log").getCode());
		assertEquals(-2, CliEngine.getInstance().request("exec", "show users").getCode());

		CliEngine.setAuth(basic("admin", "wrong"));
		RequestResult refused = CliEngine.getInstance().request("exec", "show log");
		assertEquals(-3, refused.getCode());
		assertEquals("用户名或密码错误", refused.getMsg());
	}

	@Test
	public void unreachableDeviceGivesMinusNine() throws Exception {
		int freePort;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		CliEngine.setUrl("http://127.0.0.1:" + freePort);
		assertEquals(-9, CliEngine.getInstance().request("exec", "show version").getCode());
	}

	@Test
	public void requestBeforeSetUrlAndAuthGivesMinusTen() throws Exception {
		for (String name : new String[] {"url", "auth"}) {
			Field field = CliEngine.class.getDeclaredField(name);
			field.setAccessible(true);
			// Nulling the static fields puts the engine back in its state before setUrl and
			// setAuth are called.
			field.set(null, null);
		}
		assertEquals(-10, CliEngine.getInstance().request("exec", "show version").getCode());
	}
}
