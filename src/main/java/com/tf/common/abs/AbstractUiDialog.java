package com.tf.common.abs;

import java.awt.Component;
import java.awt.Frame;

import com.tf.common.util.LocalizedBundle;

/**
 * A {@link ResourceDialog} under the names the licence dialogs use.
 */
public abstract class AbstractUiDialog extends ResourceDialog {
	private static final long serialVersionUID = 1L;

	protected AbstractUiDialog() {
		super();
	}

	protected AbstractUiDialog(Frame owner) {
		super(owner);
	}

	/** Loads a layout without a bundle: its text attributes are shown as written. */
	public void loadUi(String uiPath) {
		loadUi(uiPath, null);
	}

	/**
	 * Same as loadUi(uiPath, bundle): the layout's text attributes are read as keys of the bundle.
	 */
	public void loadLocalizedUi(String uiPath, LocalizedBundle bundle) {
		loadUi(uiPath, bundle);
	}

	/**
	 * Null before a layout has loaded or when no control has that id.
	 */
	public Component findComponent(String id) {
		return getUIComponent(id);
	}
}
