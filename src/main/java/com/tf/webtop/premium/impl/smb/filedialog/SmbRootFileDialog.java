/*
 * Supplies the root directory for the SMB file dialog, choosing between a live SMB root and a
 * local-cache root depending on login state. getRootFile scans the registered custom file systems
 * and builds a root for the first entry marked for the file dialog. It stores that root in the
 * inherited rootFile field, so later calls return the same object. createRootFile builds a root
 * for one given entry without caching it: the SMB root itself when logged in, otherwise, or when
 * that fails, a local-cache root.
 */
package com.tf.webtop.premium.impl.smb.filedialog;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.CustomFileSystemRegistry;
import com.tf.smb.cph.smb.SmbFileObject;
import com.tf.smb.cph.smb.SmbRootFileObject;
import com.tf.webtop.premium.abs.filedialog.PremiumRootFileDialog;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheRootFileObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

public class SmbRootFileDialog extends PremiumRootFileDialog {

    public SmbRootFileDialog(FileSystemView fsView, String subUserID, String serviceDomain) 
    	throws IllegalAccessError, IOException {
        super(fsView, subUserID, serviceDomain);
    }

    @Override
    protected File getRootFile() {
    	// The scan runs only while rootFile is null, so a login or logout after a root has been
    	// stored does not change what this method returns.
    	if (rootFile==null) {
		    try {
		    	Map fileSystemInfoMap;
            	fileSystemInfoMap = CustomFileSystemRegistry.getInfoMap();
            	
            	// Holding the map's monitor during iteration keeps out other code that
            	// synchronizes on the same map while the keys are walked.
            	synchronized (fileSystemInfoMap) {
                	Iterator customIterator = fileSystemInfoMap.keySet().iterator();
		        	while (customIterator.hasNext()) {
		        		try {
                            CustomFileSystemInfo fileInfo = (CustomFileSystemInfo) fileSystemInfoMap.get(customIterator.next());
                        	// Entries not flagged for the file dialog are skipped, so the chosen
                        	// root is the first flagged entry in the map's key order.
                        	if(!fileInfo.isShowFileDialog()) continue;
                        	
                        	String path = fileInfo.getUri() + fileInfo.getRootPath();
                        	com.tf.smb.cph.smb.SmbRootFileObject smbrootfile = null;
                        	File tempRootFile = null;
                        	
                        	// falls back to the local cache when the SMB root cannot be opened
                        	try {
                        		if (EditionManager.getInstance().getUserInfo().isLoggedIn()) {
                            		smbrootfile = new SmbRootFileObject(path);
                            		// When logged in, the dialog root is a child object built
                            		// under the SMB root with a fixed relative name, unlike
                            		// createRootFile, which returns the SMB root directly.
                            		tempRootFile = new SmbFileObject(smbrootfile, "u;My Office/");
                        		} else {
                        			tempRootFile = new SmblocalcacheRootFileObject(path);
                        		}
                        	}
                        	catch (Exception e) {
                        		tempRootFile = new SmblocalcacheRootFileObject(path);
                        	}
                        	
                        	this.rootFile = tempRootFile;
	                    } catch (IOException e) {
	                        // An IOException for one entry is logged only when verbose is set, and
	                        // the loop moves on to the next entry; other exceptions reach the
	                        // outer catch and end the scan.
	                        if(verbose) {
	                            DebugLog.error(DebugCategory.WEBTOP, "", e);
	                        }
	                        continue;
	                    }
                        // Reaching break means a root was assigned, so at most one flagged entry
                        // is ever used.
                        break;
                    }
		        }
		    } catch (Exception e) {
		        DebugLog.error(DebugCategory.WEBTOP, "", e);
		    }
    	}
       // Null comes back when no flagged entry exists or every attempt failed, and the next call
       // then scans again.
       return rootFile;
    }
    
    @Override
    protected File createRootFile(CustomFileSystemInfo fileInfo) throws IOException {
    	File tempRootFile = null;
        try {
        	String path = fileInfo.getUri() + fileInfo.getRootPath();
        	com.tf.smb.cph.smb.SmbRootFileObject smbrootfile = null;
        	
        	if (EditionManager.getInstance().getUserInfo().isLoggedIn()) {
        		try {
            		smbrootfile = new SmbRootFileObject(path);
            		tempRootFile = smbrootfile;
        		}
        		catch (Exception e) {
            		// Any failure constructing the SMB root while logged in yields a local-cache
            		// root for the same path instead.
            		tempRootFile = new SmblocalcacheRootFileObject(path);
        		}
        	} else {
        		tempRootFile = new SmblocalcacheRootFileObject(path);
        	}
        } 
        catch (Exception e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
        // Null is returned only if building the path or a local-cache root throws; that exception
        // is logged rather than passed to the caller.
        return tempRootFile;
    }
}
