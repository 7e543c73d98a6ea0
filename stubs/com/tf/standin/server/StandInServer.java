/*
 * Stand-in for the servers the premium edition talks to, which can't be had here: the sign-in
 * service (NOS and SMB modes) and the online storage. One small program on 127.0.0.1 serves
 *   POST /login   mode=nos|smb, user, password (or ticket)  -> key=value lines
 *                 (result=ok, user, id, ticket, expires, session, domain; or result=refused, message)
 *   POST /logout  mode, user, ticket                        -> result=ok
 *   GET  /office/[name/]                                    -> a small office page
 *   /tfwebdav/<user>/  WebDAV of <root>/nos/<user>/ (NOS; Basic auth user:ticket, own folder only)
 *   /webdav/           WebDAV of <root>/smb/ (SMB; Basic auth id:ticket)
 * The WebDAV work is done by Tomcat's WebdavServlet.
 *
 * Users come from a properties file: "user=password", and optionally "user.expires=<days>" (a
 * decimal number of days from sign-in at which the account expires).
 *
 * Usage: java com.tf.standin.server.StandInServer --users users.properties --root DIR [--port 8380]
 * (--port 0 takes a free port); it prints "StandInServer listening on 127.0.0.1:<port>".
 */
package com.tf.standin.server;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;

public class StandInServer {

	private final Properties users = new Properties();
	private final List<String> names = new ArrayList<String>();
	/** ticket -> "mode:user" */
	private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
	private final Tomcat tomcat = new Tomcat();

	public StandInServer(File usersFile, File root, int port) throws IOException {
		InputStream in = new FileInputStream(usersFile);
		try {
			users.load(in);
		} finally {
			in.close();
		}
		for (String name : users.stringPropertyNames()) {
			if (!name.endsWith(".expires")) {
				names.add(name);
			}
		}
		Collections.sort(names);
		File nos = new File(root, "nos");
		File smb = new File(root, "smb");
		for (String name : names) {
			new File(nos, name).mkdirs();
		}
		new File(smb, "u;My Office").mkdirs();

		File base = Files.createTempDirectory("standin-tomcat").toFile();
		base.deleteOnExit();
		tomcat.setBaseDir(base.getAbsolutePath());
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");

		Context top = tomcat.addContext("", null);
		Tomcat.addServlet(top, "signin", new SignInServlet());
		top.addServletMapping("/login", "signin");
		top.addServletMapping("/logout", "signin");
		top.addServletMapping("/office/*", "signin");
		addStorage("/tfwebdav", nos, true);
		addStorage("/webdav", smb, false);
	}

	private void addStorage(String path, File dir, boolean perUser) {
		Context context = tomcat.addContext(path, dir.getAbsolutePath());
		Wrapper wrapper = Tomcat.addServlet(context, "webdav", new StorageServlet(perUser));
		wrapper.addInitParameter("readonly", "false");
		wrapper.addInitParameter("listings", "true");
		// initialised at start, so its background work has its store before the first request
		wrapper.setLoadOnStartup(1);
		context.addServletMapping("/*", "webdav");
	}

	public int start() throws LifecycleException {
		tomcat.start();
		return tomcat.getConnector().getLocalPort();
	}

	public void stop() throws LifecycleException {
		tomcat.stop();
		tomcat.destroy();
	}

	/** The numeric id of a user in SMB mode: 1001, 1002, … in name order. */
	private String idOf(String user) {
		return String.valueOf(1001 + names.indexOf(user));
	}

	/** The user a Basic "name:ticket" header names, when the ticket was issued to it; else null. */
	private String authorized(HttpServletRequest req, String mode) {
		String auth = req.getHeader("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String holder = tickets.get(pair.substring(colon + 1));
		if (holder == null || !holder.startsWith(mode + ":")) {
			return null;
		}
		String user = holder.substring(mode.length() + 1);
		String name = pair.substring(0, colon);
		return name.equals(user) || name.equals(idOf(user)) ? user : null;
	}

	private class StorageServlet extends WebdavServlet {

		private static final long serialVersionUID = 1L;
		private final boolean perUser;

		StorageServlet(boolean perUser) {
			this.perUser = perUser;
		}

		protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			String user = authorized(req, perUser ? "nos" : "smb");
			String path = req.getPathInfo() != null ? req.getPathInfo() : "/";
			if (user == null || (perUser && !(path + "/").startsWith("/" + user + "/"))) {
				resp.setHeader("WWW-Authenticate", "Basic realm=\"storage\"");
				resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			super.service(req, resp);
		}
	}

	private class SignInServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			req.setCharacterEncoding("UTF-8");
			resp.setContentType("text/plain; charset=UTF-8");
			String mode = "smb".equals(req.getParameter("mode")) ? "smb" : "nos";
			String user = req.getParameter("user");
			String ticket = req.getParameter("ticket");
			PrintWriter out = resp.getWriter();
			if (req.getServletPath().equals("/logout")) {
				if (ticket != null) {
					tickets.remove(ticket);
				}
				out.println("result=ok");
				return;
			}
			String password = users.getProperty(user == null ? "" : user);
			boolean byPassword = password != null && password.equals(req.getParameter("password"));
			boolean byTicket = ticket != null && (mode + ":" + user).equals(tickets.get(ticket));
			if (password == null || !(byPassword || byTicket)) {
				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				out.println("result=refused");
				out.println("message=" + (password == null ? "unknown user" : "wrong password"));
				return;
			}
			if (!byTicket) {
				ticket = UUID.randomUUID().toString();
				tickets.put(ticket, mode + ":" + user);
			}
			long expires = 0;
			String days = users.getProperty(user + ".expires");
			if (days != null) {
				expires = System.currentTimeMillis() + (long) (Double.parseDouble(days) * 24 * 60 * 60 * 1000);
			}
			out.println("result=ok");
			out.println("user=" + user);
			out.println("id=" + idOf(user));
			out.println("ticket=" + ticket);
			out.println("expires=" + expires);
			out.println("session=" + Integer.toHexString(ticket.hashCode()));
			out.println("domain=" + (user.indexOf('@') > 0 ? user.substring(user.indexOf('@') + 1) : "local"));
		}

		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String name = req.getPathInfo() == null ? "" : req.getPathInfo().replace("/", "");
			resp.setContentType("text/html; charset=UTF-8");
			String shown = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			resp.getWriter().println("<html><head><title>Office</title></head><body><h1>Office</h1><p>"
				+ (name.length() == 0 ? "Welcome." : "Office of " + shown) + "</p></body></html>");
		}
	}

	public static void main(String[] args) throws Exception {
		File usersFile = null;
		File root = null;
		int port = 8380;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--users")) {
				usersFile = new File(args[i + 1]);
			} else if (args[i].equals("--root")) {
				root = new File(args[i + 1]);
			} else if (args[i].equals("--port")) {
				port = Integer.parseInt(args[i + 1]);
			}
		}
		if (usersFile == null || root == null) {
			System.err.println("usage: StandInServer --users FILE --root DIR [--port N]");
			System.exit(2);
		}
		Logger.getLogger("org.apache").setLevel(Level.WARNING);
		StandInServer server = new StandInServer(usersFile, root, port);
		System.out.println("StandInServer listening on 127.0.0.1:" + server.start());
		server.tomcat.getServer().await();
	}
}
