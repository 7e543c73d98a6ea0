/*
 * Represents one package both as its URL and as the local file it installs to, and decides whether
 * that file is ready by comparing it with the registry's catalogue entry and the state held in
 * PackageStateStore. forUrl hands out one shared instance per URL and resolves the local path and
 * the resume flag when it creates one. verify drives the check: for an existing file that is not
 * yet ready, saveState first records catalogue data with state 1, then updateState replaces the
 * code after comparing length and Adler32 checksum. A package is ready only when its stored
 * release number equals the registry's current one and its stored state code is 0.
 */
package com.tf.webtop.pkg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.PackageRegistry;
import com.tf.common.manager.PackageState;
import com.tf.common.manager.PackageStateStore;
import com.tf.common.manager.ReleaseInfo;
import com.tf.common.manager.SystemEnv;
import com.tf.webtop.DefaultProperties;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

/**
 * This class keeps track of resources for a specific package and
 * acts as a cache for them.
 */
public class PackageFile {

    /**
     * Instances keyed by URL external form, so every caller asking for the same URL shares one
     * object and its cached checksum.
     */
    protected static Hashtable cache = new Hashtable();
    protected static PackageStateStore manager = PackageStateStore.getInstance();

    String fileName;

    URL url;

    String filePath;

    private byte[] buffer;

    /**
     * -1 means unknown; remoteDate is only written by cacheRemoteDatum.
     */
    private long remoteSize = -1, remoteDate = -1;

    /**
     * Adler32 of the local file, computed once by getChecksum; -1 until then or after a read
     * failure.
     */
    private long checksum = -1;

    /**
     * Fixed once in forUrl and not recomputed for the lifetime of the cached instance.
     */
    private boolean needContinue = false;

    static public PackageFile forUrl(URL url)
    {
        String key = url.toExternalForm();

        Object entry = cache.get(key);
        if (entry != null)
        {
            return (PackageFile)entry;
        }
        
        PackageFile res = new PackageFile();
        res.setUrl(url);
        res.resolveFilePath();
        res.setContinue();
        cache.put(key, res);
        return res;
    }

    PackageFile()
    {
    }

    void setUrl(URL url)
    {
        this.url = url;
    }

    void setFilePath(String filePath)
    {
        this.filePath = filePath;
        int pos = filePath.lastIndexOf(System.getProperty("file.separator"));
        // If the path has no separator, fileName keeps its previous value.
        fileName = (pos == -1) ? fileName : filePath.substring(pos + 1);
    }

    void resolveFilePath() {
    	// 로컬 패키지 URL이면 그 경로를, 아니면 패키지 디렉토리를 설치 경로로 사용한다.
    	String pkgUrl = PackageRegistry.getInstance().getBaseUrl();
        String rootDir = null;
        // The base URL's own directory serves as install root only for a file: base URL under
        // DefaultProperties configuration; otherwise the environment's package directory is used.
        if (pkgUrl != null && pkgUrl.startsWith("file:") && WebtopConfig.getInstance() instanceof DefaultProperties) {
        	rootDir = UrlUtils.toFilePath(pkgUrl);
        } else {
            rootDir = SystemEnv.getCurrent().getPackageDirectory();
        }
    	String actualPath = UrlUtils.toRelativePath(url);
    	
    	setFilePath(rootDir + System.getProperty("file.separator") + actualPath);
    }

    private void setContinue() {
        ReleaseInfo stored = getStoredInfo();
        ReleaseInfo managed = getManagerInfo();
        int state = getStoredState();
        // True only when stored and catalogue release info match, the stored release number is the
        // current one and the stored state is 1, the code updateState uses for a length mismatch.
        needContinue = (stored != null && managed != null && managed.matches(stored) && stored.getReleaseNumber() == PackageRegistry.getInstance().getReleaseNumber() && state == 1);
        DebugLog.debug(DebugCategory.WEBTOP, "Package.setContinue : " + this.fileName + "'s needContinue is " + needContinue);
    }

    private void cacheRemoteDatum() {
        try {
            URLConnection connection = url.openConnection();
            url.openConnection();
            DebugLog.debug(DebugCategory.WEBTOP, "Package.cacheRemoteDatum");
            remoteDate = connection.getDate();
            remoteSize = connection.getContentLength();
            DebugLog.debug(DebugCategory.WEBTOP, "Package.cacheRemoteDatum : done");
        } catch (IOException e) {
            // On failure both fields keep their previous values, so getRemoteSize still reports
            // -1.
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
    }

    URL getUrl()
    {
        return url;
    }

    String getFilePath()
    {
        return filePath;
    }

    String getFileName()
    {
        return fileName;
    }

    String getDisplayName()
    {
        String name = ResourceManager2.getString(getFileName());
        
        return name == null ? getFileName() + " Module" : name;
    }

    // Local info
    long getFileLength()
    {
    		return new File(filePath).length();
    }

    long getChecksum()
    {
        // Reads the whole file through a 4096-byte buffer; a missing file or a null path leaves
        // the result at -1.
        if (checksum == -1 && filePath != null && new File(this.filePath).exists()) {
            try {
                if (buffer == null)
                    buffer = new byte[4096];
                Checksum check = new Adler32();
                try (CheckedInputStream cin = new CheckedInputStream(new FileInputStream(this.filePath), check)) {
                    for (; cin.read(buffer) != -1;) ;
                }

                checksum = check.getValue();
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
                checksum = -1;
            }
        }
        return checksum;
    }

    long getRemoteSize()
    {        
        remoteSize = PackageRegistry.getInstance().getPackageLength(fileName);
        // Falls back to the URL connection's content length only when the registry has no length
        // for this file name.
        if (remoteSize == -1) {
            cacheRemoteDatum();
        }
        return remoteSize;
    }

    long getPlaceholderSize()
    {
        // Always -1; passed to PackageState as its last value.
        return -1;
    }

    // Manager info
    ReleaseInfo getManagerInfo()
    {
        return PackageRegistry.getInstance().getReleaseInfo(fileName);
    }

    long getManagerSize()
    {
        // Returns the catalogue checksum, which updateState and isChecksumMatching compare with
        // the local Adler32 value.
        return PackageRegistry.getInstance().getPackageChecksum(fileName);
    }

    // Stored info
    long getStoredSize()
    {
        PackageState ps = manager.getState(fileName);
        return ps != null ? ps.getSize() : -1;
    }

    long getStoredTimestamp()
    {
        PackageState ps = manager.getState(fileName);
        return ps != null ? ps.getTimestamp() : -1;
    }

    ReleaseInfo getStoredInfo()
    {
        PackageState ps = manager.getState(fileName);
        return ps != null ? ps.getReleaseInfo() : null;
    }

    int getStoredState()
    {
        PackageState ps = manager.getState(fileName);
        return ps != null ? ps.getState() : -1;
    }

    boolean isRemoteChanged()
    {
        long stored = getFileLength();
        long remote = getRemoteSize();
        // True only when both lengths are known, differ and neither is 0, e.g. local 1000 and
        // remote 1200 give true, while remote -1 gives false.
        return !valuesMatch(stored, remote) && stored != 0 && remote != 0;
    }

    boolean isChecksumMatching()
    {
        return valuesMatch(getManagerSize(), getChecksum());

    }

    public boolean isReady()
    {
        ReleaseInfo info = this.getStoredInfo();
        return info == null ? false : info.getReleaseNumber() == PackageRegistry.getInstance().getReleaseNumber() && this.getStoredState() == 0;
    }

    /**
     * A package found in the package directory but not yet known to be ready is checked against
     * the catalogue (release, length, checksum) and its state stored.
     */
    boolean verify()
    {
        // A file that is missing is left untouched, so the result then rests on whatever state was
        // stored before.
        if (!isReady() && new File(filePath).exists()) {
            saveState();
            updateState();
        }
        return isReady();
    }

    boolean needsContinue()
    {
        return needContinue;
    }

    //	Logic methods
    void saveState()
    {
        ReleaseInfo info = this.getManagerInfo();
        long managerSize = this.getManagerSize();

        // Stores state 1 until updateState has compared the file, so a check that stops in between
        // leaves the package not ready.
        PackageState ps = new PackageState(info, managerSize, 1, this.getRemoteSize(), this.getPlaceholderSize());
        manager.putState(this.fileName, ps);
    }

    void updateState()
    {
        PackageState ps = manager.getState(fileName);
        if (ps == null) {
            return;
        }

        int state = 0;

        // 0: 정상 또는 정보 없음, 1: 크기 불일치, 2: 체크섬 불일치
        if (getRemoteSize() == -1 || getManagerSize() == -1) {
            state = 0;
        } else if (valuesMatch(getRemoteSize(), getFileLength())) {
            if (!valuesMatch(getManagerSize(), getChecksum()))
                state = 2;
            else
                state = 0;
        } else
            state = 1;

        ps.setState(state);
        manager.putState(this.fileName, ps);
    }

    private static boolean valuesMatch(long v1, long v2)
    {
        // -1 marks an unknown value and never matches, not even another -1.
        return v1 != -1 && v2 != -1 && v1 == v2;
    }

    private static long parseSize(String str)
    {
        long size = -1;
        try {
            size = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return size;
    }

    @Override
    public String toString()
    {
        return "[" + getClass().getName() + ",url=" + url + ",file=" + filePath + "]";
    }

    @Override
    public boolean equals(Object obj)
    {
        if (! (obj instanceof PackageFile)) {
            return false;
        }
        // Two instances are equal when their URLs have the same external form, the same key forUrl
        // caches by.
        return ((PackageFile) obj).url.toExternalForm().equals(url.toExternalForm());
    }
}
