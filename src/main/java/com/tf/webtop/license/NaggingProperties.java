/*
 * Keeps license values such as the serial key, user name, company and pid in a properties file in
 * the system directory, passing each value through StringCodec before it is stored and after it is
 * read. NaggingManager works through the shared instance from getInstance. newInstance gives a
 * separate object that loadFile fills from another path, as activateFromLauncher does. Each
 * successful set call writes the whole property set to the ini path from
 * LicenseManager.getIniPath. Getters return -1 or null when a key is missing or its value cannot
 * be decoded or parsed.
 */
package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.PlatformChecks;
import com.tf.common.util.TFProperties;
import com.tf.webtop.util.StringCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NaggingProperties extends TFProperties {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1427537797503780914L;

    /** singleton pattern */
    private static NaggingProperties instance = null;

    /**
     * Passed to store as the header comment written at the top of the file.
     */
    private static final String EMPTY_COMMENT = "";

    private NaggingProperties() {
    }

    /**
     * Returns a separate object, not the shared one, so loading another file into it leaves the
     * shared values unchanged.
     */
    static NaggingProperties newInstance() {
        return new NaggingProperties();
    }

    /**
     * Replaces the shared object that later getInstance calls return; after passing null, the next
     * getInstance call builds a new, empty one.
     */
    static void setInstance(NaggingProperties instance) {
        NaggingProperties.instance = instance;
    }

    /**
     * The shared object starts empty; it holds nothing from disk until load2 is called on it.
     */
    public static NaggingProperties getInstance() {
        if(instance==null)
            instance = new NaggingProperties();
        return instance;
    }

    /**
     * Reads the ini file at the store path into this object.
     */
    public void load2() {
        loadFile(getStorePath());
    }

    /**
     * A missing or unreadable file is ignored without a log entry, leaving the object as it was;
     * the stream is closed in the finally block either way.
     */
    void loadFile(String storePath) {
        InputStream is = null;

        try {
            File f = new File(storePath);

            is = new FileInputStream(f);
            load(is);
        } catch (IOException ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Writes every entry to the canonical ini path and returns true, or logs and returns false on
     * an IOException.
     */
    private boolean save() {
        OutputStream storeOut = null;

        try {
            File f = new File(getStorePath()).getCanonicalFile();

            if(!f.exists()){
                // A missing file gets its parent directories first; on Linux or Mac it is also
                // created and given mode 777, waiting for chmod to finish, and an interruption is
                // only logged.
                f.getParentFile().mkdirs();

                if (PlatformChecks.isLinux() || PlatformChecks.isMac()) {            
        			f.createNewFile();
        			
        			try {
        			    String[] cmd = new String[] { "chmod", "777", f.getPath() };
        			    Runtime.getRuntime().exec(cmd).waitFor();
        			} catch (InterruptedException e) {
        				DebugLog.error(DebugCategory.WEBTOP,
        						"NaggingProperties.getStringValueFromProperties : failed to change file permission");
        			}        			
        		}                
            }

            // Opening the stream truncates the file, so afterwards it holds exactly the entries in
            // this object.
            storeOut = new FileOutputStream(f);
            this.store(storeOut, EMPTY_COMMENT);
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP,
                    "NaggingProperties.getStringValueFromProperties : putKeyIntoProperties fail!!!");
            return false;
        } finally {
            if (storeOut != null) {
                try {
                    storeOut.close();
                } catch (IOException ioe) {
                    // do nothing
                }
            }
        }

        DebugLog.info(DebugCategory.WEBTOP,
                "NaggingProperties.getStringValueFromProperties : Success!!! Key");

        return true;
    }

    /**
     * Get store path.
     * @return the full path of the ini file
     */
    private static String getStorePath() {
        return LicenseManager.getIniPath();
    }

    static String resolvePath(String fileName) {
        return LicenseManager.resolvePath(fileName);
    }

    /**
     * Stores the encoded decimal text, so 30 is kept as the encoding of "30"; the result is that
     * of save.
     */
    public boolean setInt(String key, int val) {
        this.put(key, encode(String.valueOf(val)));
        return this.save();
    }

    /**
     * Returns false without writing when encoding fails.
     */
    public boolean setLong(String key, long val) {
        String encoded = encode(String.valueOf(val));
        if (encoded == null) return false;
        this.put(key, encoded);
        return this.save();
    }

    public boolean setString(String key, String val) {
        // A null value, or one that cannot be encoded, is not stored: the result is false.
        String encoded = encode(val);
        if (encoded == null) return false;
        this.put(key, encoded);
        return this.save();
    }

    /**
     * Get int value from property.
     * @param key
     * @return the value, or -1 if missing or unreadable
     */
    public int getInt(String key) {
        // -1 also comes back when the stored number is -1, so callers cannot tell that case from a
        // missing key. A failed decode gives null, parseInt throws, and the catch returns -1.
        int val = -1;

        try {
            String tmp = getProperty(key);
            if(tmp==null) return val;
            tmp = decode(tmp);
            val = Integer.parseInt(tmp);

            DebugLog.info(DebugCategory.WEBTOP,
                    "NaggingProperties.getIntValueFromProperties : Success!!! Key = "
                            + key + ", int val = " + val);
        } catch (Throwable t) {
            DebugLog.logException(DebugCategory.WEBTOP, "", t);
            return -1;
        }

        return val;
    }

    /**
     * Get long value from property.
     * @param key
     * @return the value, or -1 if missing or unreadable
     */
    public long getLong(String key) {
        // A null key is refused with a warning and -1 before any lookup.
        if (key == null) {
            DebugLog.warn(DebugCategory.WEBTOP,
                    "NaggingProperties.getLongValueFromProperties : key must not be NULL!!!");
            return -1;
        }

        long val = -1;

        try {
            String tmp = getProperty(key);
            if(tmp==null) return val;
            tmp = decode(tmp);
            val = Long.parseLong(tmp);

            DebugLog.info(DebugCategory.WEBTOP,
                    "NaggingProperties.getLongValueFromProperties : Success!!! Key = "
                            + key + ", long val = " + val);

        } catch (Throwable t) {
            DebugLog.logException(DebugCategory.WEBTOP, "", t);
            return -1;
        }
        return val;
    }

    /**
     * Get string value from property.
     * @param key
     * @return the value, or null if missing or unreadable
     */
    public String getString(String key) {
        // A value that fails to decode gives null, the same as a missing key.
        String tmp = null;
        try {
            tmp = getProperty(key);
            if(tmp==null) return tmp;
            tmp = decode(tmp);
            DebugLog.info(DebugCategory.WEBTOP,
                    "NaggingProperties.getStringValueFromProperties : Success!!! Key = "
                            + key);

        } catch (Throwable ex) {
            DebugLog.logException(DebugCategory.WEBTOP, "", ex);
            return null;
        }

        return tmp;
    }

    /**
     * Returns null for null input or when StringCodec throws; setString and setLong depend on that
     * null to refuse the write.
     */
    private String encode(String strVal) {
        try {
            if(strVal==null) return null;
            return StringCodec.encode(strVal);
        } catch (Exception e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }

        return null;
    }

    /**
     * Returns null for null input or when StringCodec throws, which the getters then treat as
     * unreadable.
     */
    private String decode(String encoded) {
        try {
            if(encoded==null) return null;
            return StringCodec.decode(encoded);
        } catch (Exception e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }

        return null;
    }
}
