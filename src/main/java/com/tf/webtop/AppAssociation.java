package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ApplicationRegistry;
import com.tf.common.manager.SystemEnv;
import com.tf.webtop.plaf.ie.Win32;

import java.io.File;
import java.util.List;

/**
 * The Windows file associations of the applications, in the registry (HKEY_CLASSES_ROOT): each
 * extension the application opens has as default value the application's program id, whose open command runs the
 * application's executable with the document. Off Windows there is no registry: nothing is
 * registered and nothing can be written.
 */
enum AppAssociation {

    WRITE("Office.Write"),
    CALC("Office.Calc"),
    SHOW("Office.Show");

    final String progId;

    /** The registration given to {@link #register}, written by {@link #applyAll()}. */
    private String pendingExe;

    /**
     * Null when nothing is pending. apply skips the application then, and resets this to null
     * after writing.
     */
    private Boolean pendingEnable;

    AppAssociation(String progId) {
        this.progId = progId;
    }

    /** The extensions the application opens (the application registry's, first the main one). */
    List<String> extensions() {
        return ApplicationRegistry.getInstance().getAttribute(name()).getExtensions();
    }

    /** True when the application's main extension is associated with it. */
    boolean isRegistered() {
        // Only the main extension is checked, so the other extensions may still point elsewhere.
        return progId.equals(Win32.getRegistryValue(Win32.HKEY_CLASSES_ROOT, "." + extensions().get(0), ""));
    }

    /**
     * Notes the association to write: with the executable given (a name in the install directory
     * or a full path) when enabled, removed when not.
     */
    synchronized void register(String exe, boolean enable) {
        // Only the last call before applyAll takes effect.
        pendingExe = exe;
        pendingEnable = Boolean.valueOf(enable);
    }

    /** Writes the associations noted by {@link #register} to the registry. */
    static void applyAll() {
        for (AppAssociation a : values()) {
            a.apply();
        }
    }

    private synchronized void apply() {
        if (pendingEnable == null) {
            return;
        }
        boolean ok = true;
        if (pendingEnable.booleanValue()) {
            // The open command is written before the extensions are pointed at the program id.
            ok = Win32.setRegistryValue(Win32.HKEY_CLASSES_ROOT, progId + "\\shell\\open\\command", "", command(pendingExe));
            for (String ext : extensions()) {
                // Using &= keeps going after a failure, so every extension is still tried, and ok
                // ends false if any write failed.
                ok &= Win32.setRegistryValue(Win32.HKEY_CLASSES_ROOT, "." + ext, "", progId);
            }
        } else {
            for (String ext : extensions()) {
                // Only extensions that still point at this program id are removed, so another
                // application's association is left alone.
                if (progId.equals(Win32.getRegistryValue(Win32.HKEY_CLASSES_ROOT, "." + ext, ""))) {
                    ok &= Win32.deleteRegistryValue(Win32.HKEY_CLASSES_ROOT, "." + ext, "");
                }
            }
        }
        if (!ok) {
            DebugLog.warn(DebugCategory.WEBTOP, "AppAssociation : " + progId + " not written, registry not available");
        }
        // Cleared even after a failed write, so the next applyAll does not retry it.
        pendingEnable = null;
    }

    /** The open command: the executable (found in the install directory unless a full path) with the document. */
    String command(String exe) {
        File file = new File(exe);
        if (!file.isAbsolute()) {
            file = new File(SystemEnv.getCurrent().getInstallDirectory(), exe);
        }
        // Both parts are quoted so paths with spaces work. "C:\Program Files\Office\write.exe"
        // gives "\"C:\Program Files\Office\write.exe\" \"%1\"".
        return "\"" + file.getPath() + "\" \"%1\"";
    }
}
