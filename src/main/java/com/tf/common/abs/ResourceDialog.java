package com.tf.common.abs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.util.MissingResourceException;

import javax.swing.JDialog;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.LocalizedBundle;

/**
 * A dialog whose content is built from a {@code .ui} layout by {@link UiLoader}; its controls are
 * found by id and its strings come from the bundle handed to the load.
 */
public abstract class ResourceDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private ClassLoader resourceClassLoader;
	private LocalizedBundle resource;
	private UiLoader.Result ui;

	protected ResourceDialog() {
		super();
	}

	protected ResourceDialog(Frame owner) {
		super(owner);
	}

	/** The loader the layout and its images are read through (default: this class's loader). */
	public void setResourceClassLoader(ClassLoader loader) {
		this.resourceClassLoader = loader;
	}

	/**
	 * Builds the content pane from the layout. A missing layout is logged and leaves the dialog
	 * empty.
	 */
	public void loadUi(String uiPath, LocalizedBundle bundle) {
		// Kept even when the load below fails, so getResourceString still answers from this
		// bundle.
		this.resource = bundle;
		ClassLoader loader = resourceClassLoader != null ? resourceClassLoader : getClass().getClassLoader();
		try {
			ui = UiLoader.load(uiPath, loader, bundle);
		} catch (IOException e) {
			DebugLog.logException(DebugCategory.WEBTOP, "ResourceDialog.loadUi : " + uiPath, e);
			// The content pane, title, size and controls of any earlier successful load stay as
			// they were.
			return;
		}
		setContentPane(ui.getRoot());
		if (ui.getTitle() != null) {
			setTitle(ui.getTitle());
		}
		Dimension size = ui.getSize();
		// A layout giving only one side (the other 0) does not resize the dialog here, but the
		// root panel still prefers that side when packed.
		if (size != null && size.width > 0 && size.height > 0) {
			setSize(size);
		}
	}

	/**
	 * Same as loadUi.
	 */
	public void loadUI(String uiPath, LocalizedBundle bundle) {
		loadUi(uiPath, bundle);
	}

	/** The control of that id, or null. */
	public Object getControl(String id) {
		return ui == null ? null : ui.find(id);
	}

	public Component getUIComponent(String id) {
		return ui == null ? null : ui.find(id);
	}

	/** The bundle's string; the id itself (logged) when the bundle has none. */
	public String getResourceString(String id) {
		if (resource == null) {
			return id;
		}
		try {
			return resource.getString(id);
		} catch (MissingResourceException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "ResourceDialog.getResourceString : no " + id);
			return id;
		}
	}

	public LocalizedBundle getResource() {
		return resource;
	}
}
