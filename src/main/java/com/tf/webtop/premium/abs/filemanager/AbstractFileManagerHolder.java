/*
 * Holds a file manager action and its Swing Action, created through subclass factory methods when
 * the holder is constructed. When quick launch is supported, a background initializer starts at
 * once. Otherwise someone must call initialize, which forwards to the file manager action.
 */
package com.tf.webtop.premium.abs.filemanager;

import com.tf.webtop.WebtopConfig;

import javax.swing.Action;

public abstract class AbstractFileManagerHolder {
	FileManagerAction fileManager;

	Action action;
	
	public AbstractFileManagerHolder() {
		// Both factory methods run inside this constructor, before a subclass's own field
		// initializers, so they must not depend on subclass fields.
		this.fileManager = createFileManager();
		this.action = createAction();
		
		// initialize in the background when quick launch is supported
		if(WebtopConfig.getInstance().supportQuickLaunch()==true) {
			startBackgroundInit();
		}
	}
	
	protected abstract FileManagerAction createFileManager();

	protected abstract Action createAction();

	private void startBackgroundInit() {
		// Passes this holder to a BackgroundInitializer and starts it straight after the fields
		// are set.
		BackgroundInitializer initializer = new BackgroundInitializer(this);
		initializer.start();
	}

	public void initialize() {
		fileManager.initialize();
	}

	public FileManagerAction getFileManager() {
		return fileManager;
	}

	public Action getAction() {
		return action;
	}

}
