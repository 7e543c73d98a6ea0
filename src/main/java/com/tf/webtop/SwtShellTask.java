/*
 * Builds the SWT shell for the webtop: a shell titled with the application name holding one tab
 * folder, both using FillLayout, sized to the primary display's bounds. After layout, it wraps the
 * display and folder in an SwtWindowSystem and assigns that to the application. SWT requires
 * widgets to be created on the display's user-interface thread, so run must execute there.
 */
package com.tf.webtop;

import com.tf.common.awt.ScreenUtil;
import com.tf.common.swt.kong.SwtWindowSystem;

import java.awt.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A <code>Runnable</code> implement to create <code>Shell</code>
 * for Eclipse UI.
 * 
 */
class SwtShellTask implements Runnable {
	
	final Display display;
	final WebtopApp application;
	

	SwtShellTask(final WebtopApp application, final Display display) {
		this.application = application;
		this.display = display;
	}

	public void run() {
		Shell shell = new Shell(display);
		shell.setText(application.getName());
		shell.setLayout(new FillLayout());
		CTabFolder folder = new CTabFolder(shell, SWT.NONE);
		folder.setLayout(new FillLayout());

		Rectangle primaryDisplayBounds = ScreenUtil.getPrimaryDisplayBounds();
		shell.setBounds(primaryDisplayBounds.x, primaryDisplayBounds.y, primaryDisplayBounds.width, primaryDisplayBounds.height);

		shell.layout(true);
		SwtWindowSystem windowSystem = new SwtWindowSystem(display, folder);
		
		WebtopApp.assignWindowSystem(application, windowSystem);
	}

}
