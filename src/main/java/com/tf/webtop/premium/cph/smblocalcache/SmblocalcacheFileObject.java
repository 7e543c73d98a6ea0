/*
 * Maps smblocalcache protocol paths onto files under a sync base directory and answers file
 * queries, streams and locking by delegating to a LocalFileObject built for the mapped path. Each
 * object is built from a path, or from a parent plus a child name, converts it with
 * getLocalCachePathFromProtocolPath and then has CustomFileSystemManager attach its parent.
 * Listing wraps each local child in a new object of this class and filters by depth below a
 * SmblocalcacheRootFileObject: under the root only directories with e-mail-like names, one level
 * below that only directories. Creating, deleting, moving, renaming and attribute changes report
 * false, while mkdir and canWrite allow changes only deep enough below the root. The sync base
 * directory is fetched once and kept in a static field that every instance shares.
 */
package com.tf.webtop.premium.cph.smblocalcache;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFResourceBundle;
import com.tf.io.LockSupport;
import com.tf.io.XFUtil;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomFileSystemManager;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.LocalCacheSupport;
import com.tf.io.custom.LockTokenSupport;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.PremiumResources;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * smblocalcache://&lt;host&gt;/dir/sub/abc.xlsx
 *                  ==> &lt;sync base dir&gt;/dir/sub/abc.xlsx
 */
public class SmblocalcacheFileObject extends CustomFileObject implements FileObject, LockSupport, LockTokenSupport, LocalCacheSupport {
	/**
	 * Declared before cacheFolderName because static fields initialise in order and
	 * loadCacheFolderName reads this bundle; if it came later it would still be null there, the
	 * lookup would throw and the fixed default name would be used.
	 */
	private static TFResourceBundle premiumResource =  PremiumResources.loadBundle("com.tf.webtop.resources.PremiumResource");
	/**
	 * Used as the host part by getProtocolPathFromLocalCachePath; set once at class load from a
	 * system property, the resource bundle or a fixed fallback.
	 */
	public static final String cacheFolderName = loadCacheFolderName();
	/**
	 * Read once at class load from a JVM system property; when true, initLocalFile logs both the
	 * protocol path and the mapped local path.
	 */
	private static boolean verbose = Boolean.getBoolean("tfo.common.smblocalcache.verbose");
    private static final long serialVersionUID = -5224645988405707254L;
    /** the protocolName */
    public static final String protocolName = "smblocalcache";
    
    /** local cache file backing this object */
    private LocalFileObject localFile;
    
    /** the protocol path of this file */
    private String path;
    /**
     * Lazily filled by getSyncBaseDirPath and shared by every instance; once it holds a value it
     * is never fetched again.
     */
    private static String syncBaseDirPath = null;
    
    /**
     * Creates a file object from its protocol path.
     * @param path
     */
    public SmblocalcacheFileObject(String path) {
        super(path);
        // Kept exactly as given; getAbsolutePath, hashCode and toString all use this string.
        this.path = path;
        initLocalFile(this.path);
    }
    
    /**
     * Creates a file object from a parent and a child name.
     * 
     * @param parent
     * @param child
     */
    public SmblocalcacheFileObject(FileObject parent, String child) {
        super(parent, child);
		if (parent.getAbsolutePath().endsWith("/")) {
		    this.path = parent.getAbsolutePath() + child;
		    
		    
		} else {
		    this.path = parent.getAbsolutePath() + "/" + child;
		}

        initLocalFile(this.path);
    }
    
    /**
     * Must run after path is set: it derives the local cache file from the full protocol path and
     * then attaches the parent object that getParentFile and the depth checks rely on.
     */
    private void initLocalFile(String fullPath){
		String localcachePath = getLocalCachePathFromProtocolPath(fullPath);
		
		if(verbose) {
			DebugLog.debug(DebugCategory.WEBTOP, "SmblocalcacheFileObject.init : fullPath = " + fullPath);
			DebugLog.debug(DebugCategory.WEBTOP, "SmblocalcacheFileObject.init : localcachePath = " + localcachePath);	
		}
        this.localFile = new LocalFileObject(localcachePath);
        CustomFileSystemManager.attachParent(this);        
    }
    
    @Override
    public String getAbsolutePath() {
        return this.path;
    }
    
    @Override
    public String[] list() {
        return list(null);
    }
    
    @Override
    public String[] list(FilenameFilter filter) {
        // Names come from listFiles, so its root and depth filtering already applies; the loop
        // below also drops plain files when this object's parent is the root.
        File[] files = listFiles(filter);
       
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0, length = files.length; i < length; i++) {
        	if(getParentFile() instanceof SmblocalcacheRootFileObject){
        		if(files[i].isFile()){
        			continue;
        		}
        	}
            result.add(files[i].getName());
        }
        
        return (String[]) result.toArray(new String[0]);
    }
    
    @Override
    public File[] listFiles() {
        return listFiles((FilenameFilter)null);
    }
    
    @Override
    public File[] listFiles(FilenameFilter filter) {
        File[] fileList = localFile.listFiles(filter);
        // A null listing becomes an empty array, so callers never receive null.
        if(fileList == null){
        	return new File[0];
        }
        ArrayList<SmblocalcacheFileObject> result = new ArrayList<SmblocalcacheFileObject>();
        
        for (int i = 0, length = fileList.length; i < length; i++) {
			File localCacheFile = fileList[i];
			String child =localCacheFile.getName();			
			if (this instanceof SmblocalcacheRootFileObject) {
				boolean isEmail = isValidEmail(child);
				boolean isFolder = localCacheFile.isDirectory();
				if(isEmail && isFolder){
					result.add(new SmblocalcacheFileObject(this, child));
				}
			} else {
				// One level below the root, plain files are skipped so only folders appear; deeper
				// levels list every child.
				if(getParentFile() instanceof SmblocalcacheRootFileObject){
					if(localCacheFile.isFile()){
						continue;
					}
				}
				// The child is built from this object and the bare name, so its protocol path is
				// this path plus '/' plus the name, and its local path is recomputed from that.
				result.add(new SmblocalcacheFileObject(this, child));
			}
        }
        
        return (SmblocalcacheFileObject[]) result.toArray(new SmblocalcacheFileObject[0]);
    }
    
    @Override
    public File[] listFiles(FileFilter filter) {
        // Same filtering as the FilenameFilter overload; only the filter type handed to the local
        // listing differs.
        File[] fileList = localFile.listFiles(filter);
        if(fileList == null){
        	return new File[0];
        }
        ArrayList<SmblocalcacheFileObject> result = new ArrayList<SmblocalcacheFileObject>();
        
        for (int i = 0, length = fileList.length; i < length; i++) {
			File localCacheFile = fileList[i];
			String child =localCacheFile.getName();			
			if (this instanceof SmblocalcacheRootFileObject) {
				boolean isEmail = isValidEmail(child);
				boolean isFolder = localCacheFile.isDirectory();
				if(isEmail && isFolder){
					result.add(new SmblocalcacheFileObject(this, child));
				}
			} else {
				if(getParentFile() instanceof SmblocalcacheRootFileObject){
					if(localCacheFile.isFile()){
						continue;
					}
				}				
				result.add(new SmblocalcacheFileObject(this, child));
			}
        }
        
        return (SmblocalcacheFileObject[]) result.toArray(new SmblocalcacheFileObject[0]);
    }
    
    @Override
    public URL toURL() throws MalformedURLException {
        // Passes the protocol path straight to java.net.URL, which throws MalformedURLException
        // unless a stream handler for this protocol is available.
        return new URL(getAbsolutePath());
    }
    
    
	/**
	 * smblocalcache://&lt;host&gt;/Memo.xls ==> &lt;sync base dir&gt;/Memo.xls
	 * 
	 * @param protocolPath
	 * @return
	 */
	public static String getLocalCachePathFromProtocolPath(String protocolPath) {
		String syncBaseDirPath = getSyncBaseDirPath();
		File sDir = new File(syncBaseDirPath);
		StringBuffer localPath = new StringBuffer(sDir.getAbsolutePath());
		String[] split = protocolPath.split("/");
		for (int i = 3; i < split.length; i++) {
			// A separator is added only when the buffer does not already end with one, so a base
			// ending in a separator, or an empty segment from '//', does not produce a doubled
			// separator.
			if (localPath.toString().endsWith(File.separator)) {
				localPath.append(split[i]);
			} else {
				localPath.append(File.separator);
				localPath.append(split[i]);
			}
		}

		return localPath.toString();
	}

	/**
	 * &lt;sync base dir&gt;/dir/Memo.xls ==> smblocalcache://&lt;cache folder name&gt;/dir/Memo.xls
	 * 
	 * @param localPath
	 * @return
	 */
	public static String getProtocolPathFromLocalCachePath(String localPath) {
		String syncBaseDirPath = getSyncBaseDirPath();
		// Cuts off as many characters as the absolute base directory has, assuming localPath
		// starts with it; the remainder keeps its leading separator, e.g. base '/sync' and
		// '/sync/dir/Memo.xls' leave '/dir/Memo.xls'.
		String exceptSBaseDir = localPath.substring((new File(syncBaseDirPath)).getAbsolutePath().length(), localPath.length());
		// The host part is always cacheFolderName, whatever host the original protocol path named.
		StringBuffer protocolPathSbuf = new StringBuffer(protocolName + "://" + cacheFolderName);
		for (int i = 0; i < exceptSBaseDir.length(); i++) {
			if(exceptSBaseDir.charAt(i) == File.separatorChar){
				protocolPathSbuf.append("/");
			}else{
				protocolPathSbuf.append(exceptSBaseDir.charAt(i));
			}
		}
		
		return protocolPathSbuf.toString();
	}
        
    /**
     * Creating, deleting, moving, renaming and changing attributes are not supported through this
     * object; these methods report false without touching the local file.
     */
    public boolean createNewFile() throws IOException {
        return false;
    }
    
    public boolean delete() {
        return false;
    }
    
    public boolean mkdir() {
    	if(this instanceof SmblocalcacheRootFileObject){
    		return false;
    	}
    	
    	if(getParentFile() instanceof SmblocalcacheRootFileObject){
    		return false;
    	}
    	
    	if(getParentFile().getParentFile() instanceof SmblocalcacheRootFileObject){
    		return false;
    	}
    	
    	if(getParentFile().getParentFile().getParentFile() instanceof SmblocalcacheRootFileObject){
    		return false;
    	}    	
    	    	    	    	   	    
    	// Creates the directory at the mapped local path with java.io.File.mkdir, which returns
    	// false if it already exists or its parent is missing.
    	String localPath = getLocalCachePathFromProtocolPath(this.getAbsolutePath());
    	File mkdirFile = new File(localPath);
    	
        return mkdirFile.mkdir();
    }
    
    public boolean mkdirs() {
        // Missing parents are made first, each under the depth rules of mkdir.
        if (!(this instanceof SmblocalcacheRootFileObject) && !getParentFile().exists()) {
            // The parent call's result is ignored; if a parent cannot be made, the final mkdir
            // fails on the missing parent or on the depth rules and returns false.
            getParentFile().mkdirs();
        }
        return mkdir();
    }
    
    public boolean moveTo(FileObject dest) {
        return false;
    }
    
    public boolean renameTo(File dest) {
        return false;
    }
    
    public boolean setLastModified(long time) {
        return false;
    }
    
    public boolean setReadOnly() {
        return false;
    }
    
    public boolean canRead() {
        return localFile.canRead();
    }
    
    public boolean canWrite() {
    	
		// A forced-writable flag from XFUtil overrides every depth rule below.
		if( XFUtil.isForcedWritable(this)){    		
    		return true;
    	}
    	    	
       	// Mirrors mkdir's depth checks: levels 0 to 2 below the root are read-only, level 3 is
       	// writable only for directories, so new folders can be added inside level-3 folders and
       	// files are writable from level 4 on.
       	if(this instanceof SmblocalcacheRootFileObject){
    		return false;
    	}
    	
    	if(getParentFile() instanceof SmblocalcacheRootFileObject){
    		return false;
    	}
    	
    	if(getParentFile().getParentFile() instanceof SmblocalcacheRootFileObject){
    		return false;
    	}
    	
    	if(getParentFile().getParentFile().getParentFile() instanceof SmblocalcacheRootFileObject){
    		
    		if(isDirectory()){
    			return true;
    		}else{
    			return false;
    		}
    	}
    	
		return true;
    }
    
    public boolean isDirectory() {
        return localFile.isDirectory();
    }
    
    public boolean isFile() {
        return localFile.isFile();
    }
    
    public boolean isHidden() {
        return localFile.isHidden();
    }
    
    public boolean exists() {
        return this.localFile.exists();
    }
    
    public long lastModified() {
        return this.localFile.lastModified();
    }
    
    public long length() {
        return this.localFile.length();
    }
    
    public String getName() {
        return this.localFile.getName();
    }
    
    public File getParentFile() {
    	// Retries attaching the parent while it is unset; the depth checks in mkdir, canWrite and
    	// the listings all call this.
    	if(parentObject == null){
    		CustomFileSystemManager.attachParent(this);
    	}
    	
        return (File) parentObject;
    }
    
    public InputStream getInputStream() throws IOException {
        // Streams read and write the mapped local cache file directly.
        return this.localFile.getInputStream();
    }
    
    public OutputStream getOutputStream() throws IOException {
    	
        return this.localFile.getOutputStream();
    }
    
    
    public void close() throws IOException {
    }
    
    public boolean lock() throws IOException {
		 // Locking is delegated to the local cache file, so locks apply to the mapped local path.
		 return this.localFile.lock();
	}
    
    public void release() throws IOException {
    	 this.localFile.release();
        
    }
    
    public boolean unlock() throws IOException {
    	
    	return this.localFile.unlock();
    }

	/**
	 * @see com.tf.io.LockSupport#relock()
	 */
	public boolean relock() {
		return this.localFile.relock();

	}

	@Override
	public String getLockToken() {
		// No lock token is kept for this protocol, so callers always get null.
		return null;
	}
	
	@Override
	public String toString() {
		return "SmblocalcacheFileObject : " + path + "(" + localFile.getAbsolutePath() + ")";
	};
		

	
	@Override
	public int hashCode() {
		// Uses only the protocol path, so objects built for the same path hash alike.
		return path.hashCode();
	}
	
	
	 /**
     * Loosely checks whether the given name looks like an e-mail address.
     * @param childFileName
     */
    public static boolean isValidEmail(String childFileName){
    	
		// The name must hold exactly one '@': its first and last positions must match.
		int firstAtIndex = childFileName.indexOf('@');
		
		if(firstAtIndex==-1){
			return false;
		}
		
		int lastAtIndex = childFileName.lastIndexOf('@');
		if(firstAtIndex!=lastAtIndex){
			return false;
		}
		
		
		// Any space, tab or newline rejects the name; each later search runs only when nothing was
		// found yet.
		int lastSpace = childFileName.lastIndexOf(" ");
		if(lastSpace == -1){
			lastSpace = childFileName.lastIndexOf("\t");
		}
		
		if(lastSpace == -1){
			lastSpace = childFileName.lastIndexOf("\n");
		}
		
		if(lastSpace != -1){
			return false;
		}
		
		int lastDotIndex = childFileName.lastIndexOf('.');
		
		if(lastAtIndex > lastDotIndex){
			return false;
		}
		
		return true;
	}
    
	public static String getSyncBaseDirPath() {
		// Fetched from the WebtopManager file manager on first use; a null result is not kept, so
		// it would be fetched again on the next call.
		if (syncBaseDirPath == null) {
			WebtopManager wm = WebtopManager.getInstance();
			syncBaseDirPath = wm.getFileManager().getSyncBaseDirPath();
		}
		
		return syncBaseDirPath;
	}
	
	/**
	 * get local file path
	 * @return path of the local cache file
	 */
	public String getLocalFilePath() {
		return localFile.getAbsolutePath();
	}	

	private static String loadCacheFolderName() {
		// fall-back
		String defaultCacheFolderName = "ThinkFree Storage ( Cache )";
		final String key = "tfo.premium.cachefolder.name";
		// A JVM system property takes priority over the localized resource string.
		String cacheFolderName = System.getProperty(key, null);
		if (cacheFolderName != null) {
			// may be set as a system property.
			return cacheFolderName;
		} else {
			try {
				// Any failure reading the bundle is logged and the fixed default name is returned
				// instead.
				return premiumResource.getString("SID_PREMIUM_CACHE_FOLDER_NAME"); //$NON-NLS-1$
	
			} catch (final Exception e) {
				DebugLog.error(DebugCategory.WEBTOP, "", e);
	
				return defaultCacheFolderName;
			}
		}
	}
	
}
