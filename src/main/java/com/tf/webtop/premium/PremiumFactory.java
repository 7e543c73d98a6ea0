/*
 * Builds the premium edition's top-level services. createFileManager reads the configured premium
 * mode and returns the matching PremiumFileManager subclass, and createNotifier supplies the
 * notifier.
 */
package com.tf.webtop.premium;

import com.tf.common.control.notifier.DefaultNotifier;
import com.tf.common.control.notifier.Notifier;
import com.tf.common.manager.EditionManager;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;
import com.tf.webtop.premium.impl.nos.filemanager.NosSyncManager;
import com.tf.webtop.premium.impl.smb.filemanager.SmbFileManagerFactory;

public class PremiumFactory {

	/**
	 * Returns null in any non-premium edition, so callers must handle a missing file manager. In
	 * premium editions each call builds a new manager.
	 */
	public static PremiumFileManager createFileManager() {
		PremiumFileManager fileManager=null;
		
		if(EditionManager.isPremiumEdition()) {
			// getModeIndex throws for an unrecognised tfo.premium.mode value before the switch
			// runs.
			int modeIndex = PremiumFileManager.getModeIndex();
			switch(modeIndex) {
				case PremiumFileManager.MODE_NOS:
					fileManager = new NosSyncManager();
					break;
				case PremiumFileManager.MODE_SMB:
					fileManager = new SmbFileManagerFactory();
					break;
				default:
					throw new IllegalArgumentException("Unknown mode : "+modeIndex);
			}
		}
		
		return fileManager;
	}
	
	public static Notifier createNotifier() {
		// A new DefaultNotifier is created on every call; nothing is cached.
		return new DefaultNotifier();
	}
	
}
