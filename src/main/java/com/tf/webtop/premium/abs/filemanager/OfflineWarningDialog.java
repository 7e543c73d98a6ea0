/*
 * Confirmation dialog shown before going offline. Its layout comes from a .ui resource, and
 * components are looked up by ID in bindComponents. OK stores the user's "don't warn again" choice
 * in WebtopConfig, and OK or Cancel sets the static result and disposes the dialog. The overrides
 * are hooks called by BaseDialog.
 */
package com.tf.webtop.premium.abs.filemanager;

import com.tf.common.dlg.BaseDialog;
import com.tf.common.swing.FrameUtil;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class OfflineWarningDialog extends BaseDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    /**
     * Static, so the result is shared across instances. Each dialog starts at RESULT_CANCEL, so one
     * closed without pressing a button reports RESULT_CANCEL.
     */
    public static int result = RESULT_OK;
	
    private JButton okButton;
	private JButton cancelButton;
	private JCheckBox warningCheckBox;

	
	protected void loadLayout() { 
		loadUI("com/tf/webtop/resources/OfflineWarningDialog.ui", ResourceManager2.getInstance().getDialogBundle()); 
	}
	
	protected void bindComponents() { 
		// These IDs must match the component IDs in OfflineWarningDialog.ui.
		warningCheckBox = (JCheckBox) findComponent("CID_CHECK_WARNING");
		okButton = (JButton) findComponent("CID_OK_BTN");
		cancelButton = (JButton) findComponent("CID_CANCEL_BTN");
	}
	
	protected void addListeners() { 
		warningCheckBox.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	protected void resetCheckbox() {
		// Until OK is pressed, getResult then reports RESULT_CANCEL.
		warningCheckBox.setSelected(false);
		result = RESULT_CANCEL;
	}
	
	protected void setDialogTitle() {
		setTitle(ResourceManager2.getString("PREMIUM_TITLE"));
	}
	
	public int getResult(){
		return result;
	}
	
	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source==okButton){
			boolean isChecked = warningCheckBox.isSelected();
			// The checkbox means stop warning, so a ticked box stores "false" and an unticked one
			// "true".
			WebtopConfig.getInstance().setShowOfflineWarning(Boolean.toString(!isChecked));
			result = RESULT_OK;
			dispose();
		}else if(source==cancelButton){
			result = RESULT_CANCEL;
			dispose();
		}
	}
    
	public OfflineWarningDialog() {
        init();
    }
    
    public OfflineWarningDialog(Frame owner) {
		super(owner);
        init();
    }
    
    /**
     * A Frame owner is used directly, and any other window is resolved to its frame through
     * FrameUtil.
     */
    public OfflineWarningDialog(Window owner){
    	this(owner instanceof Frame ? ((Frame)owner) : FrameUtil.getFrame((owner)));
	}
}
