/*
 * Tests the registration actors in three ways. Actor choice by OS is checked in child JVMs that
 * are started with a forced os.name and run this class's main; choice by architecture is checked
 * in this JVM on Linux by clearing the factory's cachedActor field through reflection. A local
 * HttpServer answers FallbackDmiActor's activation requests from a queue of status/body pairs, and
 * a listener records each result code. BoardActor overrides the hardware reads and the storage so
 * that restoreActivation can be tried against a changed board vendor.
 */
package com.tf.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.tf.common.net.login.nos.StringCipher;
import com.tf.common.util.PlatformChecks;
import com.tf.registration.actor.dmidecode.DmiActivationData;
import com.tf.registration.actor.dmidecode.DmiActor;
import com.tf.registration.actor.dmidecode.FallbackDmiActor;
import com.tf.registration.impl.def.DefaultRegistrationFactory;
import com.tf.registration.wizard.Wizard;

/**
 * The rules under activation: the actor chosen by OS and architecture, the result codes
 * of the licence server's answers, and the hardware check of a restored activation.
 */
public class RegistrationRulesTest {

	/** For the child JVMs of the OS test: prints the simple name of the actor this OS gets. */
	public static void main(String[] args) {
		// Set before asking for the actor, so main reports what DefaultRegistrationFactory picks
		// for this JVM's os.name.
		RegistrationFactory.setFactory(new DefaultRegistrationFactory());
		RegistrationActor actor = RegistrationFactory.getActorInstance();
		System.out.print(actor == null ? "none" : actor.getClass().getSimpleName());
	}

	private static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void actorFollowsOsAndArchitecture() throws Exception {
		String[][] oses = { { "Windows 10", "GenericDmiActor" }, { "Mac OS X", "DefaultDmiActor" }, { "SunOS", "none" } };
		for (String[] os : oses) {
			// A child JVM is used because os.name is fixed at start with -D. The class name main
			// prints is compared with the expected one, using the OS name as the message.
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), "-Dos.name=" + os[0], getClass().getName()).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream()) {
				in.transferTo(out);
			}
			p.waitFor();
			assertEquals(os[0], os[1], out.toString("UTF-8"));
		}

		// The architecture cases run only on Linux; on other systems JUnit marks the test as
		// skipped here.
		Assume.assumeTrue(PlatformChecks.isLinux());
		String arch = System.getProperty("os.arch");
		// "aarch64" has no "arm" in it, so it gets the fallback actor, as the factory is written.
		String[][] arches = { { "amd64", "FallbackDmiActor" }, { "aarch64", "FallbackDmiActor" }, { "armv7l", "ArmDmiActor" } };
		try {
			for (String[] a : arches) {
				set(DefaultRegistrationFactory.class, "cachedActor", null);
				System.setProperty("os.arch", a[0]);
				// A fresh factory, after cachedActor is cleared, makes the choice run again with
				// the new os.arch.
				RegistrationFactory.setFactory(new DefaultRegistrationFactory());
				assertEquals(a[0], a[1], RegistrationFactory.getActorInstance().getClass().getSimpleName());
			}
		} finally {
			System.setProperty("os.arch", arch);
			set(DefaultRegistrationFactory.class, "cachedActor", null);
			RegistrationFactory.setFactory(null);
		}
	}

	@Test
	public void serverAnswersGiveTheirResultCodes() throws Exception {
		final List<Object[]> answers = new ArrayList<Object[]>();
		// Kept in a one-element array so the handler lambda can change it.
		final int[] requests = { 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests[0]++;
			exchange.getRequestBody().readAllBytes();
			Object[] a = answers.remove(0);
			byte[] body = ((String) a[1]).getBytes(StandardCharsets.UTF_8);
			// An empty body is sent with length -1, which HttpServer takes as no response body.
			exchange.sendResponseHeaders((Integer) a[0], body.length == 0 ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		Field url = DmiActor.class.getDeclaredField("serviceUrl");
		url.setAccessible(true);
		Object oldUrl = url.get(null);
		// Points the static service URL at the local server; the old value is put back in finally.
		url.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/LicenseManager/services/tfActivation");
		System.setProperty("tfo.nag.name", "TF");
		try {
			FallbackDmiActor actor = new FallbackDmiActor();
			final List<Integer> heard = new ArrayList<Integer>();
			final boolean[] allow = { true };
			actor.addListener(new RegistrationListener() {
				public boolean isRegistrationAllowed(RegistrationActor a) {
					return allow[0];
				}

				public void registrationFinished(RegistrationResult result) {
					heard.add(result.getCode());
				}
			});
			String serial = StringCipher.encrypt("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY", "CRYPT_KEY_PLACEHOLDER");
			// Each case is an HTTP status, a body and the expected result code. Error code 2 gives
			// 1002 and error code 3 gives 100; the HTML page gives 909, 401 gives 907 and 500
			// gives 908.
			Object[][] cases = { { 200, "<retval>fail</retval><errcd>2</errcd>", 1002 },
					{ 200, "<retval>fail</retval><errcd>3</errcd>", 100 }, { 200, "<html>busy</html>", 909 },
					{ 401, "", 907 }, { 500, "", 908 },
					// even a server that says yes gives a key that must pass the key check: refused
					{ 200, "<retval>success</retval><serial>" + serial + "</serial>", 101 } };
			for (Object[] c : cases) {
				answers.add(c);
				actor.activate();
				// Removing the last recorded code keeps heard empty between cases, so a case with
				// no callback would fail here.
				assertEquals((String) c[1], c[2], heard.remove(heard.size() - 1));
			}
			// No case, not even the server's success answer, leaves the actor registered.
			assertFalse(actor.isRegistered());

			allow[0] = false;
			// With the listener refusing, activate reports 51 without sending a request, so the
			// request count still equals the six cases.
			actor.activate();
			assertEquals(Integer.valueOf(51), heard.remove(heard.size() - 1));
			assertEquals(cases.length, requests[0]);

			// a listener that leaves while it is told: activate still ends normally
			actor.addListener(new RegistrationListener() {
				public boolean isRegistrationAllowed(RegistrationActor a) {
					return true;
				}

				public void registrationFinished(RegistrationResult result) {
					// The listener removes itself during the callback, and the notification loop
					// must survive that.
					actor.removeListener(this);
				}
			});
			actor.activate();
			// The first listener still hears 51 because it still refuses.
			assertEquals(Integer.valueOf(51), heard.remove(heard.size() - 1));
		} finally {
			url.set(null, oldUrl);
			System.clearProperty("tfo.nag.name");
			server.stop(0);
		}
	}

	/** An actor whose board vendor is given and whose activation is kept in memory. */
	static class BoardActor extends FallbackDmiActor {
		String board = "Acme";
		boolean usesBoard = true;
		ActivationData stored;

		@Override
		protected String readHardwareValue(String name) {
			// Every hardware value except the board vendor reads "x".
			return name.equals("board-vendor") ? board : "x";
		}

		@Override
		protected boolean usesBoardVendor() {
			return usesBoard;
		}

		@Override
		protected ActivationStore createStore() {
			return new ActivationStore() {
				public void save(ActivationData data) {
					stored = data;
				}

				public ActivationData load() {
					return stored;
				}
			};
		}
	}

	@Test(timeout = 30000)
	public void restoreNeedsTheSameBoardVendor() throws Exception {
		BoardActor actor = new BoardActor();
		assertFalse(actor.restoreActivation());

		// The saved record's sixth field is "Acme", which matches the board vendor the actor
		// reads.
		actor.getStore().save(new DmiActivationData("KEY", "x", "x", "MAC", "x", "Acme", "x"));
		assertTrue(actor.restoreActivation() && actor.isRegistered());
		actor.board = "Other";
		assertFalse(actor.restoreActivation());
		actor.board = "Acme";
		actor.usesBoard = false;
		// Turning usesBoardVendor off also makes restore fail, even though the vendor matches.
		assertFalse(actor.restoreActivation());

		// The start's activation gate lets a restored activation through without the wizard.
		actor.usesBoard = true;
		final RegistrationActor restorable = actor;
		RegistrationFactory.setFactory(new RegistrationFactory() {
			protected RegistrationActor getActorInstanceImpl() {
				return restorable;
			}
		});
		try {
			// The factory returns this actor, so checkRegistration can restore it, and afterwards
			// no Wizard window may be showing.
			RegistrationMode.checkRegistration();
			for (Window w : Window.getWindows())
				assertFalse(w instanceof Wizard && w.isShowing());
		} finally {
			RegistrationFactory.setFactory(null);
		}
	}
}
