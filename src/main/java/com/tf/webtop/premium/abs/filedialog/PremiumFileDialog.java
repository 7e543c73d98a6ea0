/*
 * Forms the Swing file chooser base for the premium remote file dialogs. Subclasses decide which
 * directories may be entered through isAllowedDirectory, and the constructor adds an ancestor
 * listener when a user is known but not logged in. filterFileTypes trims the offered types in save
 * mode. The constructors chain down to the four-argument form, which passes the FileSystemView on
 * to SwingFileDialog.
 */
package com.tf.webtop.premium.abs.filedialog;

import com.tf.common.control.impl.IFileDialog;
import com.tf.common.control.impl.SwingFileDialog;
import com.tf.common.control.laf.TFTheme;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.util.PlatformChecks;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

public abstract class PremiumFileDialog extends SwingFileDialog implements IFileDialog {

	private static final long serialVersionUID = 7121812343479372464L;

	public PremiumFileDialog(Component parent) {
		this(parent, "", FileDialog.LOAD);
	}
	
	public PremiumFileDialog(Component parent, String title, int dialogType) {
		this(parent, null, title, dialogType);
	}

	/**
	 * A null fsv is passed on to SwingFileDialog unchanged.
	 */
	public PremiumFileDialog(Component parent, FileSystemView fsv, String title, int dialogType) {
		super(parent, fsv, title, dialogType);
		
		LoginInfo loginInfo = EditionManager.getInstance().getLoginInfo();
		
		// The listener is added only when login info exists, the user is logged out and the
		// platform uses the Swing chooser rather than a native one.
		if(loginInfo!=null && loginInfo.isLoggedIn()==false) {
			if(PlatformChecks.isNativeFileDialog()==false) {
				addAncestorListener(new FileDialogAncestorListener(this));
			}
		}
	}
	
	public void useHomeDirectory(String modeName) {
		FileSystemView fsv = getFileSystemView();
		// Points the dialog at the home directory of its current FileSystemView.
		setDirectory(fsv.getHomeDirectory().getAbsolutePath());
	}

	@Override
	public String getUIClassID() {
		String classID = "";
		
		// The Mac theme selects a Mac-specific chooser UI ID.
		if(TFTheme.getThemeType()==TFTheme.THEME_MAC) {
			classID = "PremiumFileChooserUIForMac";
		}else{
			classID = super.getUIClassID();
		}
		
		return classID;
	}

	@Override
	public void setCurrentDirectory(File dir) {
		// A directory the subclass rejects is silently ignored, and the dialog stays where it was.
		if(isAllowedDirectory(dir)) {
			super.setCurrentDirectory(dir);
		}
	}

	protected abstract boolean isAllowedDirectory(File dir);

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}
	
	/**
	 * Each row must hold at least two entries with a non-null second entry, because that entry is
	 * lowercased. In save mode, {{"Web page","*.html"},{"Document","*.doc"}} becomes just
	 * {{"Document","*.doc"}}. Kept rows are copied as new two-element arrays, so any extra entries
	 * are dropped. In any other mode the same array is returned.
	 */
	protected String[][] filterFileTypes(String[][] sourceExtensions) {
		String[][] filteredExtensions = null;
		
		// svg and html types are not offered when saving
		if(getMode()==FileDialog.SAVE) {
			ArrayList filterList = new ArrayList();
			
			for(int i=0, s=sourceExtensions.length; i<s; i++) {
				if(!((sourceExtensions[i][1].toLowerCase().contains("svg")) ||
				     (sourceExtensions[i][1].toLowerCase().contains("htm")))){
					filterList.add(new String[][]{{sourceExtensions[i][0], sourceExtensions[i][1]}});
				}
			}
			
			filteredExtensions = new String[filterList.size()][];
			for(int i=0, size=filterList.size(); i<size; i++) {
				String[][] filters = (String[][])filterList.get(i);
				filteredExtensions[i] = new String[]{filters[0][0], filters[0][1]};
			}
		}else{
			filteredExtensions = sourceExtensions;
		}
		return filteredExtensions;
	}

	static String translateLabel(String value){
    	return translate(value);
    }
    
	static String translateTooltip(String value){
    	return translate(value);
    }
}
