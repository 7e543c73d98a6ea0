package com.tf.smartsave;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SystemEnv;
import com.tf.common.net.login.IUserInfo;
import com.tf.common.util.PathUtil;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;
import java.util.LinkedList;
import java.util.regex.Matcher;

/**
 * Static utility helpers used throughout the SmartSave feature.
 */
public class SmartSaveUtil {

    /**
     * Builds the local storage directory for a cached file and ensures it exists.
     *
     * @param onlinePath online file path being cached.
     * @return the absolute local storage path.
     */
    public static String getStoragePath(String onlinePath) {
        // The relative path becomes a directory under the user folder, and mkdirs() creates it;
        // the cache file is then written beside it by appending to this path.
        String baseName = SystemEnv.getCurrent().getDataPath() + "/" + getUserFolder() + "/" + toRelativePath(onlinePath);
        XFile baseFile = new XFile(baseName);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        return baseName;
    }

    /**
     * Returns the smart-save storage root for the current user, creating it if needed.
     *
     * @return the storage root path.
     */
    public static String getStorageRoot() {
        String baseName = SystemEnv.getCurrent().getDataPath() + "/" + getUserFolder() + "/";
        XFile baseFile = new XFile(baseName);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        return baseName;
    }

    /**
     * Builds the local cache file name from an online file name.
     *
     * @param fileName      file name to adjust.
     * @param isOnlineToLocal when true append the cache suffix; otherwise strip it.
     * @return the adjusted file name.
     */
    public static String toCacheName(String fileName, boolean isOnlineToLocal) {
        String baseName = null;
        if (isOnlineToLocal) {
            // add .sbf
            baseName = fileName + ".sbf";
        } else {
            // remove .sbf and the save's revision after the extension ("a.doc1734.sbf" is "a.doc")
            if (fileName.endsWith(".sbf")) {
                // Only one trailing ".sbf" is removed; "a.sbf.sbf" becomes "a.sbf".
                baseName = fileName.substring(0, fileName.length() - ".sbf".length()).replaceFirst("(\\.[A-Za-z]+)\\d+$", "$1");
            } else {
                baseName = fileName;
            }
        }
        return baseName;
    }

    /**
     * Recursively collects cached ".sbf" files under a directory.
     *
     * @param baseFile source directory.
     * @param list destination list of relative cache file paths.
     * @param relativePath current relative path prefix.
     * @return the same list instance containing cache file paths.
     */
    public static LinkedList listCacheFiles(File baseFile, LinkedList list, String relativePath) {
        File[] children = baseFile.listFiles();
        // listFiles() returns null for a missing or unreadable directory, which throws here.
        for (int i=0; i<children.length; i++) {
            File file = children[i];
            if (file.isDirectory()) {
                // A directory entry named "/" is walked without adding to the prefix.
                if (file.getName().equals("/")) {
                    listCacheFiles(file, list, relativePath);
                } else {
                    listCacheFiles(file, list, relativePath + file.getName()+"/");
                }
            } else {
                if (file.getName().endsWith(".sbf")) {
                    if (!relativePath.equals("")) {
                        list.add(relativePath + file.getName());
                    } else {
                        // Files directly under the root get a leading "/", so every entry in the
                        // list starts the same way.
                        list.add("/"+file.getName());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Recursively deletes empty directories under the given directory.
     *
     * @param folder the directory to prune.
     */
    public static void pruneEmptyDirs(File folder) {
        File[] children = folder.listFiles();
        File file = null;
        for (int i=0; i<children.length; i++) {
            file = children[i];
            if (file.isDirectory()) {
                // Children are pruned first, so a directory emptied by the recursion is deleted in
                // the same pass.
                if (file.listFiles().length > 0) {
                    pruneEmptyDirs(file);
                }
                if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns the WebDAV upload URL for the current user, or null if host or folder unknown.
     *
     * @return the WebDAV URL, or null.
     */
    public static String buildWebDavUrl() {
        StringBuffer ssBuffer = new StringBuffer();
        String serverHost = SmartSaveUtil.getServerHost();
        String userFolder = SmartSaveUtil.getUserFolder();
        // Both host and folder are read again while building; the null check guards only the first
        // read.
        if (serverHost == null || userFolder == null) {
            return null;
        }
        ssBuffer.append("http://");
        ssBuffer.append(SmartSaveUtil.getServerHost());
        ssBuffer.append("/");
        // SMB mode: the account's files are under one WebDAV folder, "/webdav/".
        if (EditionManager.getInstance().getLoginInfo() instanceof IUserInfo) {
            return ssBuffer.append("webdav/").toString();
        }
        ssBuffer.append("tfwebdav");
        ssBuffer.append("/");
        ssBuffer.append(SmartSaveUtil.getUserFolder());
        ssBuffer.append("/");

        return ssBuffer.toString();
    }

    /**
     * Replaces "@@@" in a resource string with the given value.
     *
     * @param key   resource id.
     * @param value substitution value.
     * @return the formatted string.
     */
    public static final String formatResource(String key, String value) {
        // quoteReplacement keeps "$" and "\" in the value literal, so a file name like "a$1.doc"
        // is inserted unchanged.
        return SmartSaveResources.getString(key).replaceAll("@@@", Matcher.quoteReplacement(value));
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Checks whether the given path string is valid.
     *
     * @param value path string.
     * @return true if valid, otherwise false.
     */
    public static boolean isValidPath(String value) {
        return PathUtil.isValidPath(value);
    }

    /**
     * Deletes a cached local file when it exists.
     *
     * @param localFile the cached file to delete.
     * @return true if deleted.
     */
    public static boolean deleteCacheFile(XFile localFile) {
        boolean result = false;
        if (localFile.exists()) {
            result = localFile.delete();
            if (result) {
                SmartSaveUtil.logMessage("Delete Cache File", localFile.getName());
            } else {
                SmartSaveUtil.logMessage("File Delete Fail :: File Lock Error", localFile.getName());
            }
        }
        return result;
    }

    /**
     * Returns whether the current user is logged in.
     *
     * @return true if logged in.
     */
    public static boolean isLoggedIn() {
        // Throws if no login info is set; UploadTask checks for null before calling isLoggedIn.
        return EditionManager.getInstance().getLoginInfo().isLoggedIn();
    }

    // Debug logging helpers.
    public static void logIntValue(String desc, int value) {
        logMessage(desc, String.valueOf(value));
    }

    public static void logLongValue(String desc, long value) {
        logMessage(desc, String.valueOf(value));
    }

    public static void logBooleanValue(String desc, boolean value) {
        logMessage(desc, String.valueOf(value));
    }

    public static void logMessage(String desc, String value) {
        DebugLog.debug(DebugCategory.WEBTOP, "SmartSaveUtil.printLog : "+desc+", "+value);
    }

    /** Returns the current user's online home folder. */
    private static String getUserFolder() {
        return EditionManager.getInstance().getLoginInfo().getUserFolder();
    }

    /**
     * Returns the smart-save server host.
     *
     * @return the server host from the login info.
     */
    private static String getServerHost() {
        return EditionManager.getInstance().getLoginInfo().getServerHost();
    }

    /**
     * Converts an online path to a relative path by stripping everything up to the
     * "online" segment, or else up to the WebDAV URL of the online folder, or else up to the
     * user folder segment.
     *
     * @param path online path.
     * @return the relative path.
     */
    public static String toRelativePath(String path) {
        String relativePath = null;
        int index = ("/" + path).indexOf("/online/");
        String url = index > -1 ? null : buildWebDavUrl();
        if (index>-1) {
            // Skips the folder "online" plus one separator; "/x/online/a/b.doc" gives "a/b.doc".
            relativePath = path.substring(index+1+"online".length(), path.length());
        } else if (url != null && path.startsWith(url)) {
            relativePath = path.substring(url.length());
        } else {
            // If the user folder is absent too, indexOf returns -1 and the cut begins at the
            // folder's length.
            relativePath = path.substring(path.indexOf(getUserFolder())+1+getUserFolder().length(), path.length());
        }
        return relativePath;
    }

    /**
     * Renames a file via the XFile API.
     *
     * @param origFile original file.
     * @param dstFile new file.
     * @return true if the rename succeeded.
     */
    private static boolean renameFile(XFile origFile, XFile dstFile) {
        if (origFile.exists() == false) {
            return false;
        }
        return origFile.renameTo(dstFile);
    }

    /**
     * Shows the save-as dialog and renames the file to the chosen name.
     *
     * @param parent dialog parent component.
     * @param sFile file being saved.
     * @return true if a target was chosen but the file could not be renamed, false otherwise.
     */
    public static boolean saveAs(Component parent, com.tf.io.XFile sFile) {
        String cacheName = SmartSaveUtil.toCacheName(sFile.getName(), false);
        int mask = 11;
        IFileDialog fd = FileDialogFactory.createFileDialog(parent, "Save As", FileDialog.SAVE, mask);
        String [][] fileTypeList = getFileTypeFilter(cacheName);
        fd.setFileFilters(fileTypeList, 0);
        fd.setFile(cacheName);
        String answer;
        String fileName;
        String extention;
        fd.setVisible(true);
        // Result 0 is taken as the accept button of this dialog.
        if (fd.getResult() == 0) {
            if ((fd.getFile() != null) && (fd.getDirectory() != null)) {
                answer = fd.getDirectory();
                fileName = fd.getFile();
                extention = fileTypeList[0][1];

                // The extension is appended only when missing; a name without extension has none.
                if(extention != null && fileName.endsWith("." + extention) == false) {
                    fileName += "." + extention;
                }

                // true means a name was chosen but the rename failed; cancel and success both
                // return false.
                if (renameFile(sFile, new XFile(answer + fileName)) == false) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a save-as file type filter from the source file name extension.
     *
     * @param fileName file name with extension.
     * @return the filter pair array.
     */
    private static String[][] getFileTypeFilter(String fileName) {
        String[][] fileTypeList = new String[1][2];
        if (fileName.endsWith(".ppt")) {
            fileTypeList[0][0] = "Microsoft PowerPoint Presentation";
            fileTypeList[0][1] = "ppt";
        } else if (fileName.endsWith(".doc")) {
            fileTypeList[0][0] = "Microsoft ";
            fileTypeList[0][1] = "doc";
        } else if (fileName.endsWith(".xls")) {
            fileTypeList[0][0] = "Microsoft ";
            fileTypeList[0][1] = "xls";
        } else if (fileName.lastIndexOf('.') > 0) {
            fileTypeList[0][1] = fileName.substring(fileName.lastIndexOf('.') + 1);
        }

        return fileTypeList;
    }
}
