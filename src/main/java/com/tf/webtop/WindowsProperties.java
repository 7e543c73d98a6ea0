/*
 * Windows settings: the three editors' file associations are reported and applied through
 * AppAssociation as Thinkfree.* properties. The class also supplies a user directory and a signal
 * port; its quick-launch hooks have empty bodies.
 */
package com.tf.webtop;

import java.io.IOException;
import java.util.Properties;

class WindowsProperties extends WebtopConfig {
    
    boolean initialized = false;
    
    protected WindowsProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public String getUserDirectory() {
        // The first character of user.home is taken as the drive letter, so "C:\Users\x" yields
        // "C:\Program Files".
        return System.getProperty("user.home").charAt(0) + ":\\Program Files";
    }

    int getAvailSignalPort() {
        // Integer.getInteger falls back to 32768 when tfo.port.availsignal is unset or not a valid
        // integer.
        return Integer.getInteger("tfo.port.availsignal", 32768);        
    }
    
    
    @Override
    public void exit(int code){        
        
        super.exit(code);
    }
    
    
    @Override
    public Properties getDefaultProperties() {
        // Only registered associations get a key, set to "true"; absent keys are read as false by
        // applyProperties through Boolean.parseBoolean(null).
        Properties props = new Properties();

        if (AppAssociation.WRITE.isRegistered()) {
            props.put("Thinkfree.Write", "true");
        }
        if (AppAssociation.CALC.isRegistered()) {
            props.put("Thinkfree.Calc", "true");
        }
        if (AppAssociation.SHOW.isRegistered()) {
            props.put("Thinkfree.Show", "true");       
        }

        return props;   
    }

    @Override
    public void applyProperties(final Properties props) {
        
        // Each executable name can be overridden by a system property; applyAll is called once,
        // after all three associations are registered.
        final String writeExe = System.getProperty("tfo.write.executable", "tfwrite.exe");
        boolean bWrite = Boolean.parseBoolean(props.getProperty("Thinkfree.Write"));
        AppAssociation.WRITE.register(writeExe, bWrite);
        
        final String calcExe = System.getProperty("tfo.calc.executable", "tfcalc.exe");
        boolean bCalc = Boolean.parseBoolean(props.getProperty("Thinkfree.Calc"));
        AppAssociation.CALC.register(calcExe, bCalc);
        
        final String showExe = System.getProperty("tfo.show.executable", "tfshow.exe");
        boolean bShow = Boolean.parseBoolean(props.getProperty("Thinkfree.Show"));
        AppAssociation.SHOW.register(showExe, bShow);
        
        AppAssociation.applyAll();        
    }

    @Override
    public void setQuickLaunchSupport(boolean isQuickLaunchOnOff) {
        
    }

    @Override
    public void doQuickLaunch() throws IOException {
    }
}
