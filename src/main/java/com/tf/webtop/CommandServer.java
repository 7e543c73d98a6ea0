/*
 * Runs a single UDP listener on the loopback address that answers "is it running" queries, handles
 * exit requests and hands other commands to CommandExecutor. getPort finds the port lazily: it
 * reads a port file in the user directory if one exists, otherwise it probes loopback ports from
 * DEFAULT_PORT for a running server, and it falls back to DEFAULT_PORT. Once run has bound a port,
 * it writes the port file and holds a shared lock on it until shutdown. shutdown then closes the
 * socket, which ends the receive loop. Only messages ending with CommandExecutor.USER_PREFIX are
 * acted on.
 */
package com.tf.webtop;

import com.tf.common.manager.SystemEnv;
import com.tf.common.util.PlatformChecks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.FileLock;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

public class CommandServer extends Thread {


	/**
	 * With the defaults 39100 and 20, discovery probes ports 39100 through 39119, and run makes at
	 * most 20 bind attempts.
	 */
	public static final int DEFAULT_PORT = Integer.getInteger(
			"tfo.commandserver.port", 39100);
	public static final int PORT_LIMIT = Integer.getInteger(
			"tfo.commandserver.limit", 20);
	public static final String QUERY_MESSAGE = "QUERY_TFO_RUNNING";
	public static final String REPLY_MESSAGE = "REPLY_TFO_RUNNING";
	public static final String EXIT_MESSAGE = "TFO_EXIT";
	public static final String EXIT_OK_MESSAGE = "TFO_EXIT_OK";
	public static final String EXIT_CANCEL_MESSAGE = "TFO_EXIT_CANCEL";
	/**
	 * Suffixed with "tfo.nag.name", like the standby file.
	 */
	private static final String portFileName = ".cmdport_" +
			System.getProperty("tfo.nag.name", "TF");

	private File portFile;
	/**
	 * This is the bound or next candidate port. run increments it on each failed bind, and getPort
	 * replaces it while portFile is still null.
	 */
	private int port = DEFAULT_PORT;
	private FileLock portLock;
	private DatagramSocket socket = null;
	/**
	 * It is volatile because shutdown clears it from another thread while run is looping.
	 */
	private volatile boolean running = true;

	private static CommandServer instance = null;

	public static CommandServer getInstance() {
		if (instance == null) {
			instance = new CommandServer();
		}
		return instance;
	}

	/**
	 * Makes no probe and no file: the port is looked for on first use, so exit does not probe in
	 * editions that never ran a server.
	 */
	private CommandServer() {
		super("Command Server");
	}

	@Override
	public void run() {
		// The port is resolved here, which also sets portFile; writePortFile needs that file once
		// the bind succeeds.
		getPort();
		boolean success = false;
		File standbyFile = getStandbyFile();
		int tries = 0;
		// tries++ < PORT_LIMIT caps the attempts; with a limit of 20 and 39100 taken, binds go on
		// through 39119 and then give up.
		while (!success && tries++ < PORT_LIMIT) {
			try {
				// Binds to the loopback address; on a taken port it tries the next one, at most
				// PORT_LIMIT ports in all.
				socket = new DatagramSocket(port, InetAddress.getByName(null));
				DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : socket created");
				success = true;
			} catch (SocketException e) {
				DebugLog.warn(DebugCategory.WEBTOP, "Unable to open socket", e);
				incrementPort();
			} catch (UnknownHostException e) {
				DebugLog.error(DebugCategory.WEBTOP, "UnknownHostException", e);
				// If the loopback address cannot be resolved, the thread ends without a server and
				// without a port file.
				return;
			}
		}

		if (!success) {
			DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : You've not enough port");
			return;
		}

		// The port file is written only after a bind succeeds, so it always names the port
		// actually bound.
		writePortFile();

		while (running) {
			try {
				byte[] msgBuf = new byte[1024];
				DatagramPacket p = new DatagramPacket(msgBuf, msgBuf.length);
				// Before each receive, the standby file is deleted every 100 ms for as long as it
				// still exists.
				while (standbyFile.exists()) {
					Thread.sleep(100);
					standbyFile.delete();
				}

				socket.receive(p);
				// Only the p.getLength() received bytes are decoded, so leftover buffer bytes
				// never reach the message.
				String message = new String(msgBuf, 0, p.getLength(), "UTF-8").trim();
				DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : message - " + message);

				if (!message.endsWith(CommandExecutor.USER_PREFIX)) {
					continue;
				}

				if(message.startsWith(QUERY_MESSAGE)) {
					// The reply overwrites the start of the received buffer, and the same packet
					// goes back to its sender at its original length. "QUERY_TFO_RUNNING" and
					// "REPLY_TFO_RUNNING" are both 17 characters, so the query's user suffix stays
					// after the reply text.
					byte[] replyPacket = REPLY_MESSAGE.getBytes();
					for (int i = 0; i < replyPacket.length; i++) {
						msgBuf[i] = replyPacket[i];
					}

					socket.send(p);
					DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : Reply to '"
									+ QUERY_MESSAGE + "'");

					continue;
				}else if (message.startsWith(EXIT_MESSAGE)) synchronized (this) {
					// Reply tells the caller whether the exit went through or the user cancelled:
					// "TFO_EXIT_OK|user|" or "TFO_EXIT_CANCEL|user|", sent before shutdown closes the socket.
					if (ThinkfreeOffice.requestExit()) {
						p.setData(CommandExecutor.toCommand(EXIT_OK_MESSAGE).getBytes("UTF-8"));

						socket.send(p);
						DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : Reply to '"
 									+ EXIT_OK_MESSAGE + "'");

					} else {
						p.setData(CommandExecutor.toCommand(EXIT_CANCEL_MESSAGE).getBytes("UTF-8"));
						socket.send(p);
						DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : Reply to '"
									+ EXIT_CANCEL_MESSAGE + "'");
					}
					continue;
				}

				// Queries and exit requests have already been answered by this point; only
				// commands from a loopback sender reach CommandExecutor.
				if(!p.getAddress().isLoopbackAddress()){
					continue;
				}

				// The launch result is only logged; the sender gets no reply.
				if (CommandExecutor.launchFromCommand(message)) {
					DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : execution success");
				} else {
					DebugLog.info(DebugCategory.WEBTOP, "CommandServer.run : execution failure - FA_CMD FORMAT ERROR");
				}
			} catch (IOException e) {
				// The socket closed by shutdown ends the loop quietly.
				if (running) DebugLog.error(DebugCategory.WEBTOP, "CommandServer.run : Failed I/O", e);
			} catch (Throwable e) {
				DebugLog.warn(DebugCategory.WEBTOP, "CommandServer.run : Unknown exception", e);
			}
		}
	}

	/**
	 * Also called from another thread: the loop ends once the socket is closed. A server that was
	 * never started has nothing to release. Waits while an exit reply is being sent.
	 */
	public synchronized void shutdown() {
		DebugLog.info(DebugCategory.WEBTOP,"CommandServer.shutdown : going down");
		if (getState() == State.NEW) return;
		running = false;
		getStandbyFile().delete();
		if(portLock != null){
			try {
				portLock.release();
				// Closes the port file's stream that held the lock.
				portLock.channel().close();
			} catch (IOException e) {
				DebugLog.error(DebugCategory.WEBTOP, "", e);
			}
		}
        if(socket != null){
            // Closing the socket makes a blocked receive throw. Because running is already false,
            // run then leaves its loop without logging an error.
            socket.close();
        }
	}

	public synchronized int getPort() {
		// findExistingPort sets portFile, so discovery runs once per instance; later calls return
		// the stored port, which run may have incremented.
		if (portFile == null) port = findExistingPort();
		return port;
	}

	/**
	 * This only lasts once portFile is set; before that, the next getPort call, including the one
	 * at the start of run, overwrites it.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	private void incrementPort() {
		port++;
	}

	/**
	 * getPort is called first so that portFile is non-null on return.
	 */
	public File getPortFile() {
		getPort();
		return portFile;
	}

	/**
	 * A new File is built on each call, suffixed with tfo.nag.name like the port file.
	 */
	public static File getStandbyFile() {
		return new File(SystemEnv.getCurrent().getUserDirectory(), ".cmdStandby"+System.getProperty("tfo.nag.name", "TF"));
	}

	private int findExistingPort() {
		int existPort = 0;

		// portFile is set before any check, so later getPort calls skip discovery even when no
		// file exists yet.
		portFile = new File(SystemEnv.getCurrent().getUserDirectory(),portFileName);

		if(portFile.exists()){
			// readPortFile returns -1 for an unreadable or non-numeric file, and the check below
			// turns that into DEFAULT_PORT.
			existPort = readPortFile();
		}else if(PlatformChecks.isInstanceCheckSupported()){
			for(int i = DEFAULT_PORT; i < DEFAULT_PORT + PORT_LIMIT; i++){
				String cmd = CommandExecutor.toCommand(QUERY_MESSAGE);
				InetAddress address = null;
				try {
					address = InetAddress.getByName(null);//get local adderess
				} catch (Exception e) {
					DebugLog.warn(DebugCategory.WEBTOP, "Can't bind socket with unknown reasons.", e);
				}
				try{
					// The first port whose server answers the query is adopted and written to the
					// port file. Each probe waits up to 100 ms, so 20 silent ports cost about 2
					// seconds.
					if(probeServer(address, i, cmd)){
						port = existPort = i;
						writePortFile();
						break;
					}
				}catch(IOException e){
					DebugLog.warn(DebugCategory.WEBTOP, "isTfoAlreadyExist : ReceiveDatagrams - Failed I/O", e);
				}
			}
		}

		// With no file and no answering server, existPort stays 0 and becomes 39100.
		if(existPort <= 0){
			existPort = DEFAULT_PORT;
		}

		DebugLog.info(DebugCategory.WEBTOP, "CommandServer.getExistPort : UserPort = " + existPort);

		return existPort;
	}

	/**
	 * Sends the message from a new ephemeral socket and waits 100 ms for an answer. A timeout
	 * reaches the caller as an IOException, since SocketTimeoutException is a subclass. The whole
	 * 1024-byte buffer is decoded, and trim strips the trailing zero bytes before the
	 * case-insensitive comparison.
	 */
	public boolean probeServer(InetAddress address, int port, String message) throws IOException {
		DatagramSocket writeSocket = null;
		try {
			int timeOut = 100;
			byte[] msgBuf = new byte[1024];
			byte[] sendData = message.getBytes("UTF-8");
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address, port);
			writeSocket = new DatagramSocket();
			writeSocket.setSoTimeout(timeOut);
			writeSocket.send(sendPacket);
			DatagramPacket p = new DatagramPacket(msgBuf, msgBuf.length);
			writeSocket.receive(p);

			String respondMsg = new String(msgBuf).trim();
			if (!respondMsg.equalsIgnoreCase(CommandExecutor
					.toCommand(REPLY_MESSAGE))) {
				return false;
			}
			return true;
		} finally {
			if (writeSocket != null) {
				writeSocket.close();
			}
		}
	}

	private int readPortFile() {
		int port = -1;
		try {
			BufferedReader in = new BufferedReader(new FileReader(portFile));
			String data = in.readLine();
			in.close();
			// An empty file gives a null line, parseInt throws NumberFormatException, and the
			// result stays -1.
			port = Integer.parseInt(data);
		} catch (FileNotFoundException e) {
			DebugLog.error(DebugCategory.WEBTOP, "CommandServer.loadPort", e);
		} catch (IOException e) {
			DebugLog.error(DebugCategory.WEBTOP, "CommandServer.loadPort", e);
		} catch (NumberFormatException e) {
		}

		return port;
	}

	private void writePortFile() {
		PrintStream ps = null;
		try {
			FileOutputStream fileOutStream = new FileOutputStream(portFile);
			ps = new PrintStream(fileOutStream);
			// An exclusive lock is held only while the port number is written. The file is then
			// reopened for reading because a shared lock needs a readable channel; that shared
			// lock stays in portLock until shutdown.
			portLock = fileOutStream.getChannel().tryLock();
			ps.println("" + port);
			portLock.release();
			ps.close();

			FileInputStream fileInStream = new FileInputStream(portFile);
			portLock = fileInStream.getChannel().lock(0L, Long.MAX_VALUE, true);
		} catch (Exception exception) {
			DebugLog.error(DebugCategory.WEBTOP, "CommandServer.savePort : IOException thrown", exception);
		} finally {
			// This close covers the case where an exception was thrown before the close inside the
			// try; closing a PrintStream twice has no further effect.
			if (ps != null) ps.close();
		}
	}

}
