package com.tf.webtop.premium.abs.filemanager;

/**
 * The SMB side's name for {@link AbstractNoticeDialog}.
 */
public abstract class AbstractLoginDialog extends AbstractNoticeDialog {

	/**
	 * Adds nothing; it only gives the SMB side its own type.
	 */
	private static final long serialVersionUID = 1L;
}
