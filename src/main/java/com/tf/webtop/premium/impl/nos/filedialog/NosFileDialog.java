/*
 * Supplies the root folder for a file dialog over NOS storage, choosing between a
 * NosRootFileObject and a NoslocalcacheRootFileObject for a file system's URI plus root path.
 * Online editions try the NOS root first and fall back to the local-cache root when its
 * construction throws; other editions use the local-cache root directly. getRootFile caches the
 * first suitable root in rootFile, while createRootFile builds a new root from the given file
 * system info on each call.
 */
package com.tf.webtop.premium.impl.nos.filedialog;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.CustomFileSystemManager;
import com.tf.io.custom.provider.nos.NosRootFileObject;
import com.tf.webtop.premium.abs.filedialog.AbstractFileDialog;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheRootFileObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

public class NosFileDialog extends AbstractFileDialog {
	
	public NosFileDialog(FileSystemView filesys, String user, String sessionId) throws IllegalAccessError, IOException{
		super(filesys, user, sessionId);
	}

	@Override
	protected File getRootFile() {
		if(rootFile == null){
			try{
				Map<String, CustomFileSystemInfo> cFsInfoMap = CustomFileSystemManager.getFileSystemInfoMap();
				// Holds the shared map's lock while iterating; the first entry flagged for the
				// file dialog that yields a root ends the search.
				synchronized(cFsInfoMap){
		        	Iterator<String> fsIt = cFsInfoMap.keySet().iterator();
		        	while(fsIt.hasNext()){
		        		try{
		        			String fileSystemName = fsIt.next();  
		        			CustomFileSystemInfo info = cFsInfoMap.get(fileSystemName);
		        			if(!info.isShowFileDialog()){
		        				continue;
		        			}
		        			
		        			String uri = info.getUri() + info.getRootPath();
		        			File root;
		        			if(useDefaultRootFile()){
		        				try{
		        					root = new NosRootFileObject(uri);
		        				}catch(Exception e){
		        					// fall back to the local cache
		        					root = new NoslocalcacheRootFileObject(uri);
		        				}
		        			}else{
		        				root = new NoslocalcacheRootFileObject(uri);
		        			}
		        			
		    	        	rootFile = root;
			        		break;
		        		}catch(IOException e){
		        			if(verbose){
		    					DebugLog.error(DebugCategory.WEBTOP, "", e);
		    				}
		        		}
		        	}
				}
			}catch(Exception e){
				DebugLog.error(DebugCategory.WEBTOP, "", e);
			}
		}
		
		return rootFile;
	}

	@Override
	protected File createRootFile(CustomFileSystemInfo cFsInfo) throws IOException {
		File root = null;
		try{
			String uri = cFsInfo.getUri() + cFsInfo.getRootPath();
			if(useDefaultRootFile()){
				try{
					root = new NosRootFileObject(uri);
				}catch(Exception e){
					// fall back to the local cache
					root = new NoslocalcacheRootFileObject(uri);
				}
			}else{
				root = new NoslocalcacheRootFileObject(uri);
			}
		}catch(Exception e){
			// On failure the error is logged and null is returned.
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}

		return root;
	}
	
	private boolean useDefaultRootFile(){
		EditionManager em = EditionManager.getInstance();
    	
		if(em.getEdition().isOnline()){
			return true;
		}
		
		return false;
	}
}
