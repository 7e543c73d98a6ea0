package com.tf.common.dlg;

import java.awt.Frame;

import com.tf.common.abs.AbstractUiDialog;

/**
 * A modal layout dialog built in steps: {@link #init()} runs the hooks a subclass overrides, in
 * order: load the layout, bind the controls, add listeners, reset the check box, set the title.
 */
public abstract class BaseDialog extends AbstractUiDialog {
	private static final long serialVersionUID = 1L;

	protected BaseDialog() {
		super();
		// Both constructors make the dialog modal.
		setModal(true);
	}

	protected BaseDialog(Frame owner) {
		super(owner);
		setModal(true);
	}

	/**
	 * Nothing here calls init; the order is fixed, so the layout is loaded before controls are
	 * bound and listeners are added after binding.
	 */
	protected void init() {
		loadLayout();
		bindComponents();
		addListeners();
		resetCheckbox();
		setDialogTitle();
	}

	protected void loadLayout() {
	}

	protected void bindComponents() {
	}

	protected void addListeners() {
	}

	protected void resetCheckbox() {
	}

	protected void setDialogTitle() {
	}
}
