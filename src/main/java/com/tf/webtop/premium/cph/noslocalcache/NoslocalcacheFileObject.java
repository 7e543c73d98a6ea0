package com.tf.webtop.premium.cph.noslocalcache;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.TextNormalizer;
import com.tf.common.util.PlatformChecks;
import com.tf.io.LockSupport;
import com.tf.io.XFUtil;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.ParentResolver;
import com.tf.io.custom.CacheableFile;
import com.tf.io.custom.LocalPathSupport;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.webtop.WebtopManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class NoslocalcacheFileObject extends CustomFileObject implements FileObject, LockSupport, CacheableFile, LocalPathSupport {
    
    /**
     * A system property can override this name, which becomes the host part of every protocol path
     * built by getProtocolPathFromLocalCachePath.
     */
    public static final String CACHE_FOLDER_NAME = System.getProperty("tfo.premium.cachefolder.name", "ThinkFree Storage ( Cache )");
    /**
     * Turns on the path tracing in init when the system property is "true".
     */
    private static boolean verbose = Boolean.getBoolean("tfo.common.noslocalcache.verbose");
    
	
	private static final long serialVersionUID = -5224645988405707254L;

	/**
     * Protocol name, fixed as <code>&quot;noslocalcache&quot;</code>.
     */
    public static final String PROTOCOL = "noslocalcache";    
    
    /**
     * Host local file object which is used in noslocal cache.
     */
    private LocalFileObject localFile;
    
    /**
     * Protocol-full path as follow.
     * <pre>
     * noslocalcache://&lt;cache folder name&gt;/path
     * </pre>
     */
    private String absolutePath;
    

    /**
     * Filled on first use by getSyncBaseDirPath and shared by every instance; it is not refreshed
     * once set.
     */
    private static String syncBaseDirPath = null;
    
    /**
     * Constructs a file object.
     * @param absolutePath protocol path as follow.
     * <pre>
     * noslocalcache://&lt;cache folder name&gt;/path
     * </pre>
     */
    public NoslocalcacheFileObject(String absolutePath) {
        super(absolutePath);
        
        this.absolutePath = absolutePath;
        
        init(this.absolutePath);
    }
    
    /**
     * Constructs a file object.
     * @param base   the (noslocalcache protocol) parent of file.
     * @param child the child of file.
     */
    public NoslocalcacheFileObject(FileObject base, String child) {
        super(base, child);

        // Joining this way avoids a double slash when the base path already ends in "/".
        if(base.getAbsolutePath().endsWith("/")) {
            this.absolutePath = (base.getAbsolutePath()+child);
        } else {
            this.absolutePath = (base.getAbsolutePath()+"/"+child);
        }

        init(this.absolutePath);
    }
    
	private void init(String fullpath) {
		String localcachePath = toLocalCachePath(fullpath);
		
		if (verbose) {
			DebugLog.debug(DebugCategory.WEBTOP, "NoslocalcacheFileObject.init : fullpath = " + fullpath);
			DebugLog.debug(DebugCategory.WEBTOP, "NoslocalcacheFileObject.init : localcachePath = " + localcachePath);
		}

		// Every metadata, stream and lock call below goes to this object.
		localFile = new LocalFileObject(localcachePath);
		
		ParentResolver.resolveParent(this);
	}
    
    
    public String getAbsolutePath() {
        return absolutePath;
    }

    public String[] list() {
        return list(null);
    }

    /**
     * Builds the names from listFiles, so the depth rules there also decide which names appear.
     */
    public String[] list(FilenameFilter filter) {
        File[] files = listFiles(filter);
        ArrayList arr = new ArrayList();
        for (int i = 0; i < files.length; i++) { 
            if((getParentFile() instanceof NoslocalcacheRootFileObject) && files[i].isFile()) {
                continue;
            } else {
                arr.add(files[i].getName());
            }
        }
        
        
        return (String[]) arr.toArray(new String[0]);
    }

    public File[] listFiles() {
        return listFiles((FilenameFilter) null);
    }

    /**
     * The filter sees the local names. Each kept entry is wrapped as a child of this object, so
     * its protocol path extends this one. A null local listing yields an empty array.
     */
    public File[] listFiles(FilenameFilter filter) {
        File[] files = localFile.listFiles(filter);
        
        if (files == null) return new File[0];
        
        ArrayList arr = new ArrayList();
        
        for (int i = 0; i < files.length; i++) {
            File localFile = files[i];
            String localFileName = localFile.getName();
            
            // The depth of this object picks the rule: the root keeps only email-named
            // directories, an email directory drops plain files, and any deeper level keeps
            // everything.
            if(this instanceof NoslocalcacheRootFileObject) {
            	//it's root directory
            	//We only want to see noslocal cache email directory.
                boolean isEmailDir = isValidEmail(localFileName);
            	boolean isDirectory = localFile.isDirectory();
            	if(isEmailDir && isDirectory) {
                    arr.add(new NoslocalcacheFileObject(this, localFileName));
            	}
            } else if (getParentFile() instanceof NoslocalcacheRootFileObject) {
				if (localFile.isFile()) { // noslocalcache에서 file은 보여주지 않기로 함.
					continue;
				}

				arr.add(new NoslocalcacheFileObject(this, localFileName));
            } else {
            	arr.add(new NoslocalcacheFileObject(this, localFileName));            	
            }
            
            
        }
        
        // The result is a NoslocalcacheFileObject array, which callers may use as a File[].
        return (NoslocalcacheFileObject[]) arr.toArray(new NoslocalcacheFileObject[0]);
    }

    /**
     * Same depth rules as the FilenameFilter version, but here the filter receives the local File
     * objects.
     */
    public File[] listFiles(FileFilter filter) {

        File[] files = localFile.listFiles(filter);
        
        if (files == null) return new File[0];
        
        ArrayList arr = new ArrayList();
        
        for (int i = 0; i < files.length; i++) {
            File localFile = files[i];
            String localFileName = localFile.getName();
            
            if(this instanceof NoslocalcacheRootFileObject) {
            	
            	//it's root directory
            	//We only want to see noslocal cache email directory.
                boolean isEmailDir = isValidEmail(localFileName);
            	boolean isDirectory = localFile.isDirectory();            	

            	if(isEmailDir && isDirectory) {
            		arr.add(new NoslocalcacheFileObject(this, localFileName));
            	}
            } else if (getParentFile() instanceof NoslocalcacheRootFileObject) {
				if (localFile.isFile()) { // noslocalcache에서 file은 보여주지 않기로 함.
					continue;
				}

				arr.add(new NoslocalcacheFileObject(this, localFileName));
            } else {
            	arr.add(new NoslocalcacheFileObject(this, localFileName));            	
            }
        }
        
        return (NoslocalcacheFileObject[]) arr.toArray(new NoslocalcacheFileObject[0]);
    }

    /**
     * Building the URL needs a handler for the "noslocalcache" protocol; without one, the URL
     * constructor throws MalformedURLException.
     */
    public URL toURL() throws MalformedURLException {
        return new URL(getAbsolutePath());
    }
    
    
	/**
	 * Convert protocol path to host local cache file path.<br>
	 * <p>
	 * This method replaces the protocol and the cache folder name with
	 * the sync base directory.
	 * <p>
	 * ex)
	 * <p>
	 * noslocalcache://&lt;cache folder name&gt;/&lt;email&gt;/document/a.docx
	 * -(convert)-&gt; syncdirectory/&lt;email&gt;/document/a.docx
	 * </p>
	 * 
	 * @param protocolPath protocol path
	 * @return converted path
	 */
    private static String toLocalCachePath(String protocolPath) {
        String syncBase = getSyncBaseDirPath();
        File syncFile = new File(syncBase);
        StringBuffer sb = new StringBuffer(syncFile.getAbsolutePath());
        String[] parts = protocolPath.split("/");
        
        for(int i=3; i<parts.length; i++) {
        	
        	// This check avoids a doubled separator when the base already ends with one, as a
        	// drive root does.
        	if(sb.toString().endsWith(File.separator)) {
        		sb.append(parts[i]);
        		
        	} else {
        		sb.append(File.separator);
        		sb.append(parts[i]);
        	}
        }
        
        return sb.toString();
    }
    
    
    /**
     * Convert host local cache file path to protocol path.
     * This method replaces the sync base directory with PROTOCOL + "://" + CACHE_FOLDER_NAME.
     * 
     * ex)
     * syncdirectory/&lt;email&gt;/document/a.docx -(convert)-&gt; noslocalcache://&lt;cache folder name&gt;/&lt;email&gt;/document/a.docx
     * 
     * @param localcachePath host local cache file path
     * @return converted protocol path
     */
    public static String getProtocolPathFromLocalCachePath(String localcachePath) {
        String syncBase = getSyncBaseDirPath();
        File syncBaseDir = new File(syncBase);

        
        String syncBaseCanonicalPath = null;
        try {
            syncBaseCanonicalPath = syncBaseDir.getCanonicalPath();
        }catch(IOException ex) {
            DebugLog.error(DebugCategory.WEBTOP, "", ex);
        }
        
        int overlap = syncBaseCanonicalPath.length();
        // After normalization the base can change length, so overlap is measured again on the
        // normalized form.
        if(PlatformChecks.needsPathNormalization()) {
            syncBaseCanonicalPath = TextNormalizer.normalize(syncBaseCanonicalPath);
            overlap = syncBaseCanonicalPath.length();
        }
        
        
        
        
        File refDir = new File(localcachePath);

        String refDirCanonicalPath = null;
        try {
            refDirCanonicalPath = refDir.getCanonicalPath();
        } catch (IOException ex) {
            DebugLog.error(DebugCategory.WEBTOP, "", ex);
        }
        
        String refData = refDirCanonicalPath.substring(overlap);

        StringBuffer sb = new StringBuffer(NoslocalcacheFileObject.PROTOCOL + "://" + CACHE_FOLDER_NAME);
        
        for(int i=0; i<refData.length(); i++) {
        	// Local separators become "/", so a path built on Windows gets forward slashes.
        	if(refData.charAt(i) ==  File.separatorChar) {
        		sb.append("/");
        	} else {
        		sb.append(refData.charAt(i));
        	}            
        }
        
        return sb.toString();
    }
    
    /**
     * This and the other changing operations below return false and touch nothing on disk; only
     * mkdir and mkdirs can change the cache.
     */
    public boolean createNewFile() throws IOException {
        return false;
    }

    public boolean delete() {
        return false;
    }

    public boolean mkdir() {
        boolean isRoot = (this instanceof NoslocalcacheRootFileObject);
        if(isRoot) {
            return false;
        }

        if ((getParentFile() instanceof NoslocalcacheRootFileObject)) {
            return false;
        }

        if (getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject) {
        	return false;        	
        }
        
        
        if ((getParentFile().getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject)) {
            String localCachePath = toLocalCachePath(getAbsolutePath());
            File localCacheDir = new File(localCachePath);
            return localCacheDir.mkdir();   
        }

    	return false;        	

    }

    /**
     * Applies the same depth rules as mkdir and also creates only the single last directory, so
     * missing parents are never made.
     */
    public boolean mkdirs() {
        boolean isRoot = (this instanceof NoslocalcacheRootFileObject);
        if(isRoot) {
            return false;
        }

        if ((getParentFile() instanceof NoslocalcacheRootFileObject)) {
            return false;
        }
        
        if (getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject) {
        	return false;        	
        }
        
        if ((getParentFile().getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject)) {
        	String localCachePath = toLocalCachePath(getAbsolutePath());
        	File localCacheDir = new File(localCachePath);
        	return localCacheDir.mkdir();
        }
        
    	return false;        	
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


    /**
     * If XFUtil reports the object writable, the answer is true. Otherwise the root and email
     * directories are not writable, level two allows only directories, levels three and four allow
     * only files, and anything deeper is refused.
     */
    public boolean canWrite() {
        if(XFUtil.isWritable(this)) {
        	return true;
        }
        
        boolean isRoot = (this instanceof NoslocalcacheRootFileObject);
        if(isRoot) {
            return false;
        }
        
        if ((getParentFile() instanceof NoslocalcacheRootFileObject)) {
            return false;
        }

        if (getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject) {
        	if(isDirectory()) {
            	return true;
        	} else {
            	return false;
        	}
        }

        if ((getParentFile().getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject)) {
            if(isDirectory()) {
            	return false;
            } else {
            	return true;
            }
        }
        
        if ((getParentFile().getParentFile().getParentFile().getParentFile() instanceof NoslocalcacheRootFileObject)) {
            if(isDirectory()) {
            	return false;
            } else {
            	return true;
            }
        	
        }        
        
        return false;
    }


    /**
     * These queries report the state of the wrapped local file as it is on disk.
     */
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
        return localFile.exists();
    }


    public long lastModified() {
        return localFile.lastModified();
    }


    public long length() {
        return localFile.length();
    }


    public String getName() {
        return localFile.getName();
    }


    /**
     * If the parent was not resolved at construction, it is resolved on first request; the depth
     * checks here depend on it.
     */
    public File getParentFile() {
    	if(parent == null) {
    		ParentResolver.resolveParent(this);
    	}
    	
    	return (File)parent;
    }


    public InputStream getInputStream() throws IOException {
        return localFile.getInputStream();
    }


    public OutputStream getOutputStream() throws IOException {
        return localFile.getOutputStream();
    }


    /**
     * Nothing is held open by this object; streams from getInputStream and getOutputStream must be
     * closed by the caller.
     */
    public void close() throws IOException {
    }
    
    public boolean lock() throws IOException {
        return localFile.lock();
    }


    public void release() throws IOException {
        localFile.release();
    }


    public boolean unlock() throws IOException {
        return localFile.unlock();
    }


    public boolean relock() {
        return localFile.relock();
    }


    /**
     * Returns null even though locking goes to the local file.
     */
    public String getLockToken() {
    	return null;
    }
    
    public String toString() {
        return "NoslocalcacheFileObject : "+this.absolutePath + "("+localFile.getAbsolutePath()+")";
    }
    
    /**
     * The hash comes only from the protocol path, so objects with the same path hash alike.
     */
    public int hashCode() {
        return this.absolutePath.hashCode();
    }
    
    public static boolean isValidEmail(String input) {
        int pos = input.indexOf('@');

        if (pos == -1) {
            return false;
        }

        int lastIndex = input.lastIndexOf('@');

        if (pos != lastIndex) {
            return false;
        }

        int namePos = input.lastIndexOf('.');

        if (lastIndex > namePos) {
            return false;
        }

        return true;
    }	
    
	/**
	 * The first call asks the file manager; later calls return the stored value.
	 */
	public static String getSyncBaseDirPath() {
		if (syncBaseDirPath == null) {
			syncBaseDirPath = WebtopManager.getInstance().getFileManager().getSyncBaseDirPath();
		}

		return syncBaseDirPath;
	}
	
	/**
	 * Gives the absolute path of the wrapped local file, which is the on-disk location in the sync
	 * directory.
	 */
	public String getLocalFilePath() {
		return localFile.getAbsolutePath();
	}
        
}
