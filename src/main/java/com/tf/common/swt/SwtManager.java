package com.tf.common.swt;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tray;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * The one SWT Display of the program (SWT on GTK allows one per JVM). It is made on first use on
 * its own thread, whose event loop runs for as long as the program does; widgets are touched only
 * on that thread (Display.syncExec/asyncExec).
 */
public class SwtManager {

	private static final SwtManager instance = new SwtManager();

	private volatile Display display;
	private volatile boolean ending;
	private Throwable failure;
	private CountDownLatch ready;

	private SwtManager() {
	}

	public static SwtManager getInstance() {
		return instance;
	}

	/**
	 * The Display, made with its thread on first use (again after it was disposed).
	 * 
	 * @throws IllegalStateException when SWT cannot open a display
	 */
	public synchronized Display getDisplay() {
		if (display == null || display.isDisposed()) {
			display = null;
			failure = null;
			ready = new CountDownLatch(1);
			Thread thread = new Thread(this::loop, "SWT Display");
			thread.start();
			try {
				ready.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (display == null) {
				throw new IllegalStateException("SWT display not available", failure);
			}
		}
		return display;
	}

	/** The display thread: opens the display and runs its event loop. */
	private void loop() {
		Display d;
		try {
			ending = false;
			d = new Display();
		} catch (Throwable t) {
			failure = t;
			DebugLog.error(DebugCategory.WEBTOP, "SwtManager : cannot open the SWT display", t);
			ready.countDown();
			return;
		}
		display = d;
		ready.countDown();
		while (!ending) {
			try {
				if (!d.readAndDispatch()) {
					d.sleep();
				}
			} catch (Throwable t) {
				DebugLog.error(DebugCategory.WEBTOP, "SwtManager : error in the SWT event loop", t);
			}
		}
		d.dispose();
	}

	/**
	 * Ends the event loop and disposes the display, unless a shell or a tray item still lives: then
	 * the display stays until the program exits.
	 */
	public void dispose() {
		final Display d = display;
		if (d == null || d.isDisposed()) {
			return;
		}
		d.asyncExec(new Runnable() {
			public void run() {
				Tray tray = d.getSystemTray();
				if (d.getShells().length == 0 && (tray == null || tray.getItemCount() == 0)) {
					ending = true;
				} else {
					DebugLog.info(DebugCategory.WEBTOP, "SwtManager.dispose : windows or a tray icon are open, the display stays");
				}
			}
		});
	}
}
