/*
 * macOS settings: the user directory is the working directory (user.dir). Quick launch hands the
 * prelauncher bundle, found in the install directory's launch folder, to the open command.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.SystemEnv;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

class MacosProperties extends WebtopConfig {

    /**
     * Read once when the class loads; the tfo.mac.prelauncher system property overrides the bundle
     * name.
     */
    private static final String PRELAUNCHER_NAME = System.getProperty("tfo.mac.prelauncher", "ThinkFreeOfficeQuickLaunch.app");
    private static final long serialVersionUID = -4561742918912609859L;

    protected MacosProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public String getUserDirectory() {
        return System.getProperty("user.dir");
    }

    /**
     * replace the space in the path
     */
    private String escapeSpaces(String text) {

        // Each pass replaces the first remaining space with %20, so "a b c" becomes "a%20b%20c";
        // the loop ends because %20 contains no space.
        StringBuffer sb = new StringBuffer(text);
        String s = sb.toString();
        while ( s.indexOf(' ') > -1 ) {
            sb.replace(s.indexOf(' '), s.indexOf(' ') + 1, "%20");
            s = sb.toString();
        }
        return sb.toString();
    }

    @Override
    public void setQuickLaunchSupport(boolean isQuickLaunchOnOff){
        
    }


    @Override
    public void doQuickLaunch() throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(SystemEnv.getCurrent().getInstallDirectory());
        sb.append(File.separator).append("launch");
        sb.append(File.separator).append(PRELAUNCHER_NAME);
        String aPath = sb.toString();
        
        DebugLog.info(DebugCategory.WEBTOP, "MacosProperties.doQucikLaunchWhenExit : QL -> prelaunch path = " + aPath);
        
        // Passing the path as its own array element keeps spaces in it from splitting the
        // argument; exec returns without waiting for open to finish.
        String[] cmd = { "open", aPath };
        Runtime.getRuntime().exec(cmd);        
    }
}
