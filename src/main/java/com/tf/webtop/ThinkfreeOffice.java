/*
 * Starts the desktop office process. A static initializer merges the config and product property
 * files into the JVM system properties and resolves the UI and application locales. main then
 * installs pluggable managers, keeps a single instance running, and acts on the command-line
 * arguments to open files, launch an application or show the toolbar. A single instance is kept
 * through a standby file, a locked port file and a UDP query to a local command server; a second
 * process forwards its arguments by UDP and exits. Shared static flags coordinate shutdown: exit
 * runs once, only after the session manager agrees, and trayBuilt tells disposeTray whether
 * finishInit built a tray.
 */
package com.tf.webtop;

import com.tf.common.ad.WidgetFactory;
import com.tf.common.awt.AntialiasingSettings;
import com.tf.common.control.notifier.Notifier;
import com.tf.common.control.notifier.NotifierFactory;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.filesystem.FileSystemManager;
import com.tf.common.font.FontListCache;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.manager.AppEnvironment;
import com.tf.common.manager.AbstractNaggingManager;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.manager.SystemEnv;
import com.tf.common.net.login.LoginManager;
import com.tf.common.oem.OemHooks;
import com.tf.common.security.TFAclManager;
import com.tf.common.swing.TFUIManager;
import com.tf.common.util.DebugConstants;
import com.tf.common.util.GcTimerThread;
import com.tf.common.util.PlatformChecks;
import com.tf.common.util.UpdateChecks;
import com.tf.common.util.WindowShower;
import com.tf.io.XFUtil;
import com.tf.registration.RegistrationFactory;
import com.tf.updater.client.Updater;
import com.tf.updater.client.ui.AnimationNotifierWindow;
import com.tf.updater.client.ui.ResourceManager;
import com.tf.webtop.ad.WebtopWidgetProvider;
import com.tf.webtop.launcher.LauncherApp;
import com.tf.webtop.license.NaggingManager;
import com.tf.webtop.license.NaggingProperties;
import com.tf.webtop.license.TimeBombManager;
import com.tf.webtop.pkg.AppPackageManager;
import com.tf.webtop.pkg.FilePackageManager;
import com.tf.webtop.toolbar.ToolbarController;
import com.tf.webtop.toolbar.TrayBase;
import com.tf.webtop.util.PropertyDecoder;
import com.tf.webtop.util.SessionState;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Holds only static state and methods; the static initializer runs before main, so the property
 * files and locales are already settled when main starts.
 */
public class ThinkfreeOffice{

  /**
   * Read once at class load from tfo.use.swt, default false; together with useSwtTray it decides
   * whether main releases SWT resources at its end.
   */
  public static boolean useSwt = Boolean.parseBoolean(System.getProperty("tfo.use.swt", "false"));
  /**
   * Starts from tfo.use.swttray (default true), and main narrows it to false when quick launch is
   * unsupported; a value that starts false stays false.
   */
  public static boolean useSwtTray = Boolean.parseBoolean(System.getProperty("tfo.use.swttray", "true"));
  public static boolean eclipseMode = false;
  /**
   * Copies useSwt at class load; later writes to useSwt do not change it.
   */
  public static boolean swtMode = useSwt;
  /**
   * Set only by finishInit, after the toolbar refresh, and read by disposeTray so that a tray that
   * was never built is not disposed.
   */
  private static boolean trayBuilt = false;
  
   /**
    * System Properties of this virtual machine.
    */
  private static Properties systemProps;

   /**
    * if true, exit was already started
    */
  private static boolean exitStarted = false;

   /**
    * if true, TF Office was already running
    */
  public static boolean tfoAlreadyRunning = false;

  static{
    // initialize must come first, because determineLocale reads WebtopConfig settings and system
    // properties that initialize loads.
    initialize();
    determineLocale();
    
    DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.static initialize : VERSION = 4.0.1480.97");
    DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.static initialize : TFOLOCALE(NEW) = " + Locale.getDefault());
    DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.static initialize : TFOLOCALE(SYSTEM) = " + System.getProperty("user.language"));
  }

   /**
    * Initialize tfoffice resource mananger.
    */
  private static void initialize(){

    String tfoffice_home = System.getProperty("tfo.home");
    if(tfoffice_home != null){
      // One surrounding double quote is stripped from each end, so a home passed as "C:\TFO"
      // becomes C:\TFO; the cleaned value is written back for later readers.
      if(tfoffice_home.startsWith("\""))
        tfoffice_home = tfoffice_home.substring(1);
      if(tfoffice_home.endsWith("\""))
        tfoffice_home = tfoffice_home.substring(0, tfoffice_home.length()-1);
      System.setProperty("tfo.home", tfoffice_home);
    }

    NaggingProperties.getInstance().load2();

    // The snapshot is taken before any file is loaded, and restoreSystemProperties later writes
    // every snapshot entry back. A value set when the JVM starts therefore wins over the same key
    // from the files: -Dfoo=1 with foo=2 in the config file ends as foo=1. Keys found only in the
    // files survive.
    systemProps = copySystemProperties();
    loadConfigFile();
    decodeDataListProperties();
    loadProductProperties();
    restoreSystemProperties(systemProps);
    // Settings are loaded after the merge, so they see keys that came from the config and product
    // files.
    WebtopConfig.getInstance().loadSettings();

    // Proxy settings are applied only for editions that require a license check.
    if( EditionManager.isLicenseCheckRequired() ) {
      configureProxy();
    }

    archiveLogFile();
  }

   /**
    * configure the proxy system environment for premium share service.
    */

  private static void configureProxy(){
    // Only the text true, in any case, turns the proxy on. A missing host or port is written as an
    // empty string rather than left unset, which replaces any http.proxyHost or http.proxyPort
    // already present.
    String use_proxy = WebtopConfig.getInstance().getProperty("premium.use.proxy", "false");
    if(use_proxy.equalsIgnoreCase("true")){

      String proxyHost = WebtopConfig.getInstance().getProperty("premium.http.proxyHost");
      if(proxyHost == null) proxyHost = "";
      java.lang.System.setProperty("http.proxyHost", proxyHost);

      String proxyPort = WebtopConfig.getInstance().getProperty("premium.http.proxyPort");
      if(proxyPort == null) proxyPort = "";
      java.lang.System.setProperty("http.proxyPort", proxyPort);

      String use_proxy_auth = WebtopConfig.getInstance().getProperty("premium.use.auth", "false");
      // Credentials are applied only when premium.use.auth is also true, and they are stored as
      // ordinary system properties.
      if(use_proxy_auth.equalsIgnoreCase("true")){
        String proxyUsername = WebtopConfig.getInstance().getProperty("premium.http.proxyUsername");
        if(proxyUsername == null) proxyUsername = "";
        java.lang.System.setProperty("http.proxyUsername", proxyUsername);

        String proxyPassword = WebtopConfig.getInstance().getProperty("premium.http.proxyPassword");
        if(proxyPassword == null) proxyPassword = "";
        java.lang.System.setProperty("http.proxyPassword", proxyPassword);
      }
    }
  }

   /**
    * Decode System Properties specified in the "tfo_data_list" List.
    */
  private static void decodeDataListProperties(){
    try{
      String dataList = System.getProperty("tfo_data_list");
      if(dataList == null) return;

      String key = null;
      String property = null;
      // tfo_data_list names other system properties, separated by commas; with a,b both a and b
      // are replaced by their decoded values, and a listed name with no property is skipped.
      StringTokenizer commaToken = new StringTokenizer(dataList, ",");
      int size = commaToken.countTokens();

      if(size <= 0) return;

      for(int i=0; commaToken.hasMoreTokens(); i++){
        key = commaToken.nextToken();
        property = System.getProperty(key);
        if(property == null) continue;

        System.setProperty(key, PropertyDecoder.decode(property));
      }
    }catch(Exception e) {
      // The try encloses the whole loop, so a decoding failure on one key logs the error and
      // leaves the remaining listed keys undecoded.
      DebugLog.error(DebugCategory.WEBTOP, "", e);
    }
  }

   /**
    * Get System Properties of virtual machine.
    */
  private static Properties copySystemProperties(){
    // The default is put on the live properties before cloning, so it is part of the snapshot and
    // survives the restore.
    if(System.getProperty("tfo.sysfolder") == null){
      System.getProperties().put("tfo.sysfolder", "3.0");
      DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.setDefaultProperties : tfo.sysfolder = " + System.getProperty("tfo.sysfolder"));
    }
    // A clone, so later loads into System.getProperties() do not alter the snapshot.
    return (Properties)System.getProperties().clone();
  }

  private static void loadConfigFile(){
    String configPath = SystemEnv.getCurrent().getConfigPath();
    if(configPath == null)
      return; //load nothing

    loadPropertyFile(configPath);

  }

  /**
   * Reads a UTF-8 file of key=value lines straight into the system properties. Lines that start
   * with '#' after trimming are comments, and blank lines and lines without '=' are ignored.
   */
  private static void loadPropertyFile(String path){
    LineNumberReader reader = null;
    try{
      reader = new LineNumberReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
      String line = null;
      String key = null;
      String value = null;

      while(reader.ready()){
        line = reader.readLine();
        if(line == null)
          continue;

        line = line.trim();
        if(line.startsWith("#"))
          continue;
        // The split is at the first '=', so x=a=b gives key x and value a=b. Key and value are not
        // trimmed separately, so "x = 1" gives key "x " and value " 1".
        if(line.indexOf("=") > -1) {// key=value
          int separatorIndex = line.indexOf("=");
          key = line.substring(0, separatorIndex);
          value = line.substring(separatorIndex + 1);
          java.lang.System.getProperties().setProperty(key, value);
        }
      }
      reader.close();
      // Cleared after a normal close so the finally block does not close it a second time; after
      // an exception the finally block does the closing.
      reader = null;
    }catch(Exception e){
      DebugLog.error(DebugCategory.WEBTOP, "", e);
    }
    finally{
        try {
          if(reader != null) {
            reader.close();
          }
        } catch(Exception e) {
        }
    }
  }

   /**
    * Get properties from ProductProperty file.
    */
  private static void loadProductProperties(){
    // The product file is read from the class path; any failure, including a missing resource, is
    // logged at info level and startup continues.
    InputStream is = ClassLoader.getSystemResourceAsStream(new String("com/tf/webtop/resources/NagResource_tf.properties"));
    // try-with-resources closes the wrapping stream whether or not the load succeeds.
    try (ProductPropertyStream propertyStream = new ProductPropertyStream(is, "TFOffice")) {
      System.getProperties().load(propertyStream);
    }catch(Exception e){
      DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.getProductProperties : Cannot read Product Properties");
    }

  }

   /**
    * Restore properties to system properties from Properties.
    */
  private static void restoreSystemProperties(Properties sysProps){
    Enumeration e = sysProps.keys();

    for(;e.hasMoreElements();){
      String key = (String)e.nextElement();
      // Every snapshot key is put back with its snapshot value; nothing is removed, so keys added
      // since the snapshot are kept.
      System.getProperties().put(key, sysProps.get(key));
    }

    DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.restorePageProperties : sysProps = " + System.getProperties());
  }

   /**
    * Resolve a locale in the given list. If the list does not contain the current locale, returns the default one.
    */
  private static String resolveLocale(Vector availLocales, String current, boolean ui){
    // Order of choice: the requested locale, or the current UI or application locale when it is
    // null or "auto". If that is not in the list, use the configured default for UI or
    // application. If that is also absent, use the first listed locale.
    String locale = current;
    if(locale == null || locale.equals("auto"))
      locale = (ui ? LocaleProvider.getCurrent() : LocaleProvider.getAppLocale()).toString();

    // Example: with available locales en_US and ko_KR, current "auto" and a current UI locale of
    // fr_FR, fr_FR is not listed, so tfo.locale.ui.default is tried. If that is en_US it is
    // returned; if it is unset or unlisted, en_US is still returned as the first element.
    boolean defined = availLocales != null && availLocales.contains(locale);

    if(defined)
      return locale;

    if(ui){
      locale = System.getProperty("tfo.locale.ui.default");
    }else{
      locale = System.getProperty("tfo.locale.app.default");
    }

    if(!availLocales.contains(locale))
      locale = (String)availLocales.elementAt(0);

    return locale;
  }
  
   /**
    * Determine a user interface locale
    */
  private static void determineLocale(){
    // Explicit tfo.ui-locale and tfo.application-locale values are applied first so that
    // LocaleProvider reflects them when the config value is "auto". The resolved
    // values below then overwrite both, which keeps the System property, WebtopConfig and
    // LocaleProvider in agreement.
    String sysLocale = System.getProperty("tfo.ui-locale");
    if(sysLocale != null && !sysLocale.equalsIgnoreCase("auto")){
      LocaleProvider.setUiLocale(LocaleProvider.parseLocale(sysLocale));
    }
    sysLocale = System.getProperty("tfo.application-locale");
    if(sysLocale != null && !sysLocale.equalsIgnoreCase("auto")){
      LocaleProvider.setAppLocale(LocaleProvider.parseLocale(sysLocale));
    }

    // 여기부터는 Locale을 보정해주는 logic이다.

    String locale = WebtopConfig.getInstance().getUiLocale();
    locale = resolveLocale(AppEnvironment.getInstance().getUiLocales(), locale, true);
    DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.determineLocale : UILocale = " + locale);

    Locale uiLocale = LocaleProvider.parseLocale(locale);

    System.getProperties().put("tfo.ui-locale", locale);
    WebtopConfig.getInstance().setUiLocale(locale);
    LocaleProvider.setUiLocale(uiLocale);

    // The application locale is resolved against its own list, and an "auto" value falls back to
    // LocaleProvider's application locale, not the UI locale just set.
    locale = WebtopConfig.getInstance().getApplicationLocale();
    locale = resolveLocale(AppEnvironment.getInstance().getAppLocales(), locale, false);
    DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.determineLocale : AppLocale = " + locale);

    System.getProperties().put("tfo.application-locale", locale);
    WebtopConfig.getInstance().setApplicationLocale(locale);
    LocaleProvider.setAppLocale(LocaleProvider.parseLocale(locale));
  }

   /**
    * Initialize the webtop manager
    * @see {WebtopManager}
    */
  private static void initializeWebtop(String args[]){

    WebtopConfig.getInstance().markStarted();

    WebtopQueuedApplicationManager.createInstance();

    WindowShower shower = null;
    String windowShower = System.getProperty("tfo.window.shower");

    // A class named by tfo.window.shower is created through its no-argument constructor. An empty
    // name, a missing class, a failed cast or any construction failure falls back to
    // WebtopWindowShower, with a warning in the log.
    if(windowShower != null && !windowShower.equalsIgnoreCase("")){
      try {
        shower = (WindowShower)Class.forName(windowShower).newInstance();
      }
      catch(Exception e) {
        DebugLog.warn(DebugCategory.WEBTOP, "Class Not Found : " + windowShower);
        shower = new WebtopWindowShower();
      }
    }else{
      shower = new WebtopWindowShower();
    }
    WindowShower.setShower(shower);

    String sessionManager = System.getProperty("tfo.session.manager");

    // Same pattern for the session manager, except that a failure is logged as an error with its
    // stack trace.
    if(sessionManager != null && !sessionManager.equalsIgnoreCase("")){
      try {
        SessionManager.setManager((SessionManager)Class.forName(sessionManager).newInstance());
      }
      catch(Exception e) {
        DebugLog.error(DebugCategory.WEBTOP, "", e);
        SessionManager.setManager(new WebtopSessionManager());
      }
    }else{
      SessionManager.setManager(new WebtopSessionManager());
    }

      WebtopManager.getInstance().initFileManager();
      AbstractNaggingManager.setInstance(new NaggingManager());

    String codeBase = AppEnvironment.getInstance().getCodeBase();

    // A code base that starts with file: gets the file-based package loader; anything else,
    // including a null code base, gets AppPackageManager.
    if(codeBase != null && codeBase.startsWith("file:") == true)
      ClassLoaderManager.setLoader(new FilePackageManager());
    else
      ClassLoaderManager.setLoader(new AppPackageManager());

    // The edition's set-up may put libraries on the class path, so it runs once the loader is set.
    EditionManager.initialize();

    AppEnvironment.getInstance().initialize();
    // getInstance is called here only for its side effect; the result is not kept.
    ToolbarController.getInstance();

    if(args.length > 0){
      DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.initializeWebtop : args[0] = " + args[0]);
    }

    // Any first argument other than "OFFLINE", or none, takes the online path.
    if(args.length > 0 && args[0].equalsIgnoreCase("OFFLINE")){
      DebugLog.info(DebugCategory.WEBTOP, "Offline Launching");
      // Offline mode is recorded through a static flag. The online path instead passes the
      // username system property to setLun when it is present.
      WebtopConfig.setFlag(true);
    }
    else{
      DebugLog.info(DebugCategory.WEBTOP, "Online Launching : args[0] = " + (args.length > 0 ? args[0] : null));
      String lun = System.getProperty("username");
      if (lun != null) {
        WebtopConfig.getInstance().setLun(lun);
      }
    }

    if (PlatformChecks.isMac()) {
      // On macOS the application setup is skipped when embedded, but the menu handler is
      // initialised either way.
      if (!UpdateChecks.isEmbedded()) {
        MacApplicationSetup.install(args);
      }

      MacMenuHandler.init(args);
    }

    // install LAF switcher (only for debug purpose)
    if (!Boolean.getBoolean("tfo.debug.laf")) {
      // Boolean.getBoolean reads the system property tfo.debug.laf, so the switcher appears only
      // when that property is true, ignoring case.
      return;
    }
    final JFrame frm = new JFrame("LAF Switcher");
    // The window ignores the close box; it closes only through the Close button's listener.
    frm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    ButtonGroup group = new ButtonGroup();
    LafSwitchListener lsl = new LafSwitchListener(frm);
    AbstractButton system = new JRadioButton("System LAF");
    // Each radio button carries its look-and-feel class name as the client property laf, and both
    // buttons share one listener. The ButtonGroup keeps at most one selected. On macOS a separate
    // look-and-feel class is named instead of the system one.
    system.putClientProperty("laf",  PlatformChecks.isMac() ? "ch.randelshofer.quaqua.QuaquaLookAndFeel" : UIManager.getSystemLookAndFeelClassName());
    system.addActionListener(lsl);
    group.add(system);
    AbstractButton touch = new JRadioButton("Touch LAF");
    touch.putClientProperty("laf", "com.tf.plaf.sugarcraft.SugarcraftLookAndFeel");
    touch.addActionListener(lsl);
    group.add(touch);
    JPanel buttons = new JPanel(null);
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
    buttons.add(system);
    buttons.add(touch);
    JButton button = new JButton("Close");
    button.addActionListener(new CloseButtonListener(frm));
    frm.add(buttons);
    frm.add(button, BorderLayout.EAST);
    frm.setAlwaysOnTop(true);
    frm.pack();
    // The width is fixed at 250 while pack decides the height, and the frame is shown later on the
    // event dispatch thread.
    frm.setSize(250, frm.getHeight());

    SwingUtilities.invokeLater(new LafWindowRunnable(frm));
  }

  /**
   * Create the widget factory and register it.
   */
  private static void initializeWidgets() {
    // The factory is initialised before it is registered, so a lookup under widget.factory finds a
    // ready instance.
    final WidgetFactory widgetFactory = new WidgetFactory();
    widgetFactory.init();
    
    // register widgetFactory
    final EditionManager editionMgr = EditionManager.getInstance();
    editionMgr.register("widget.factory", widgetFactory);

    WidgetFactory.setProvider(new WebtopWidgetProvider());

    // An edition may have no login manager, and then the factory is not handed on.
    final LoginManager logInManager = editionMgr.getLoginManager();
    if (logInManager != null) {
      logInManager.setWidgetFactory(widgetFactory);
    }
  }

   /**
    * Initialize environment variables.
    */
  private static void initializeEnvironment(){
    // An explicit com.tf.common.awt.textAntialiasing property skips this whole block. Otherwise a
    // stored preference wins. With none stored, anti-aliasing defaults on when os.name contains
    // mac and off elsewhere, and the default is saved so the next start finds a stored value.
    if (System.getProperty("com.tf.common.awt.textAntialiasing") == null) {
      Boolean antiAlias = WebtopConfig.getInstance().getUseAntiAliasing();
      if (antiAlias != null) {
        AntialiasingSettings.setEnabled(antiAlias.booleanValue());
      } else {
        String osName = System.getProperty("os.name");
        // Lowercasing with Locale.US keeps the match independent of the default locale's case
        // rules.
        if (osName != null && osName.toLowerCase(Locale.US).indexOf("mac") > -1) {
          WebtopConfig.getInstance().setUseAntiAliasing(true);
          AntialiasingSettings.setEnabled(true);
        } else {
          WebtopConfig.getInstance().setUseAntiAliasing(false);
          AntialiasingSettings.setEnabled(false);
        }
      }
    }

    String temp_dir = SystemEnv.getCurrent().getTempDir();
    if(temp_dir != null){
      System.setProperty("temp.dir", temp_dir);
    }

    // create a verbose notifier
    if (Boolean.getBoolean("tfo.useVerboseNotifier")) {
      String notifierKey = System.getProperty("tfo.notifierFactory.verbose");
      Notifier notifier = null;
      if (notifierKey != null) {
        notifier = NotifierFactory.create(notifierKey);
      }
      // If tfo.notifierFactory.verbose is unset or create returns null, the default notifier is
      // registered; otherwise the created notifier's build result is registered.
      EditionManager.getInstance().register("verboseNotifier", notifier != null ? notifier.build() : NotifierFactory.getDefault());
    }
    
    // Init AWT hook
    String hook = System.getProperty("tfo.debug.hook");
    // The focus-event hook is installed only when tfo.debug.hook equals the debug hook name,
    // ignoring case.
    if (hook != null && hook.equalsIgnoreCase(DebugConstants.HOOK_NAME)) {
      Toolkit.getDefaultToolkit().addAWTEventListener(new DebugHookListener(), AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    }
  }

  private static void initializeAcl(){
    String acl = System.getProperty("tfo.common.acl");
    // Without tfo.common.acl, a built-in default ACL string is used for DefaultUser; the
    // per-application ACLs below are added only when their properties are set.
    if(acl == null){
      acl = "insert/picture/from flickr:2,insert/hyperlink/delicious:2";
    }
    TFAclManager.addAcl("DefaultUser", acl);

    addAclFromProperty(2, "tfo.write.acl");
    addAclFromProperty(1, "tfo.calc.acl");
    addAclFromProperty(3, "tfo.show.acl");
  }

  /**
   * Adds the property's ACL for DefaultUser under the numeric application id app; a missing
   * property adds nothing.
   */
  private static void addAclFromProperty(int app, String property) {
    String acl = System.getProperty(property);
    if (acl != null) {
      TFAclManager.addAcl("DefaultUser", app, acl);
    }
  }

   /**
    * Make a copy of log file in order to archive information to solve issues.
    */
  private static void archiveLogFile(){
    try {
      // Nothing is archived unless debugging is enabled, and any Throwable is logged so that
      // startup continues.
      if(WebtopConfig.getInstance().isDebugEnabled()){

        String logFilename = System.getProperty("tfo.debug.filename", "tfo.log");

        // Here from is the directory that holds the current log (the DESKTOP location, created if
        // needed), and to is the log directory that receives the archived copy.
        File to = new File(SystemEnv.getCurrent().getLogDir());
        File from = new File(FileSystemManager.getInstance().getLocation("DESKTOP"));
        from.mkdirs();
        File file = new File(from, logFilename);
        if(file.exists()){
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss");
          // The archived name adds the file's last-modified time in yyyyMMdd.HHmmss form plus
          // .txt, so tfo.log becomes tfo.log.<yyyyMMdd>.<HHmmss>.txt in the log directory.
          file.renameTo(new File(to, logFilename + "." + sdf.format(new Date(file.lastModified())) + ".txt"));
        }

        // The original path is passed on whether or not a previous file was moved away.
        DebugLog.archive(file.getPath());
      }
    } catch (Throwable t) {
      DebugLog.error(DebugCategory.WEBTOP, "", t);
    }
  }

  /**
   * Synchronized on the class, like exit and finishInit. It returns the session manager's cleanup
   * result, so false means a session refused to close.
   */
  public static synchronized boolean canExit() {
    if (!SessionManager.getManager().cleanup()) {
      return false;
    }
    return true;
  }

  private static void startBackgroundTask() {
    // ConfigResetTask runs on the shared executor, so the caller does not wait for it.
    XFUtil.getExecutor().execute(new ConfigResetTask());
  }

   /**
    * Make stable status of tfoffice.
    */
  private static void refreshToolbarState(){
    // The toolbar is rebuilt only when quick launch is supported; the SWT panel is hidden in both
    // cases.
    if( WebtopConfig.getInstance().supportQuickLaunch() ) {
      WebtopManager.getInstance().rebuildToolbar();
    }

    WebtopManager.getInstance().hideSwtPanel();
  }

   /**
    * Starts exiting once the session manager allows it.
    */
  public static synchronized boolean exit(boolean poweroff, boolean dlgEnabled) {

      // exitStarted doubles as the return value. A repeat call while an exit is under way returns
      // true at once, and a refused cleanup resets it to false so that a later call can try again.
      if(exitStarted == true) return exitStarted;
      exitStarted = true;

      exitStarted = canExit();
      if(exitStarted == false)
          return false;

      // The session manager is told before teardown is queued, and teardown runs on the shared
      // executor, so this returns before disposal finishes.
      SessionManager.getManager().tfoExit();

      // DisposeTask takes dlgEnabled before poweroff, the reverse of this method's parameter
      // order.
      XFUtil.getExecutor().execute(new DisposeTask(dlgEnabled, poweroff));

      return exitStarted;
  }

  public static boolean requestExit() {
    // Plain exit, with no power-off and no dialog.
    return exit(false, false);
  }


  static void disposeTray() {
    if (trayBuilt)
      TrayBase.getInstance().dispose();
  }

  static void completeExit() {
    // Ends through WebtopConfig with status 0 rather than calling System.exit here.
    WebtopConfig.getInstance().exit(0);
  }

  public static synchronized void finishInit() {

    DebugLog.info(DebugCategory.WEBTOP, "isSupportQuickLaunch: " + WebtopConfig.getInstance().supportQuickLaunch() + " isLinux " + PlatformChecks.isLinux());
    // trayBuilt is set only after the refresh. The method holds the class lock throughout, so exit
    // and canExit cannot run in between.
    WebtopManager.getInstance().refreshToolbar();
    trayBuilt = true;

    // The OEM hook fires after the toolbar is ready, and widgets are set up only when the widget
    // factory reports itself enabled.
    OemHooks.fire("webtop.afterInit", null);
    
    if (WidgetFactory.isEnabled()) {
      initializeWidgets();
    }
  }

  private static void checkForUpdates() {
    // Power-tool builds skip the preference and interval checks and always query the version URL.
    // Other builds check only when tray notification and the updater are both allowed and
    // shouldCheckUpdate says the interval has passed.
    boolean powerTool = UpdateChecks.isPowerTool();
    boolean newerVersionAvailable = false;
    if (!powerTool) {

      WebtopConfig conf = WebtopConfig.getInstance();

      boolean trayNotify = conf.isTrayNotifyEnabled();
      boolean autoUpdate = conf.isUpdaterAllowed();

      if (!(trayNotify && autoUpdate)) {
        return;
      }

      // check update time and interval
      if (!conf.shouldCheckUpdate()) {
        return; // not yet.
      }
    }

    if (powerTool) {
      newerVersionAvailable = isNewerVersionAvailable();
    } else if (LauncherApp.isInstalled() || LauncherApp.isRunning()) {
      if (Updater.existLatestVersion()) {
        newerVersionAvailable = true;
      }
    } else {
      if (Updater.isAvailable() == 1) {
        newerVersionAvailable = true;
      }
    }

    if (newerVersionAvailable) {
      // The update flag is stored before the notifier is shown. Power-tool builds also get their
      // own message, and the listener is told which kind of build it serves.
      WebtopConfig.getInstance().setUpdateAvailable(true);
      AnimationNotifierWindow notifier = Updater.getNotifier();
      if (powerTool)
        notifier.setMessage(ResourceManager.getMessage("message_notify_powertool"));
      notifier.setActionListener(new UpdateDownloadListener(powerTool));
      notifier.showSomeAnimation();
    }
  }

  private static boolean isNewerVersionAvailable() {
    String url = System.getProperty("tfo.updater.powertool.versionurl", "http://www.vendor.example/powertool/powertool.version");
    String thisVersion = Updater.CURRENT_VERSION;
    boolean newer = false;
    try {
      InputStream is = null;

      is = new URL(url).openConnection().getInputStream();

      StringBuilder sb = new StringBuilder();
      int c = -1;
      try {
        // The response is read to its end one byte at a time, with each byte cast to a char, so
        // only single-byte text comes through as written. Surrounding whitespace such as a
        // trailing newline is trimmed.
        while((c=is.read()) != -1) {
          sb.append((char)c);
        }
      } finally {
        is.close();
      }

      String latestVersion = sb.toString().trim();

      // The versions are compared numerically part by part, so "4.0.1480.100" is newer than
      // "4.0.1480.97"; a missing part counts as 0.
      if (Updater.compareVersions(thisVersion, latestVersion) < 0)
        newer = true;

    } catch (MalformedURLException e) {
      // A bad URL or any I/O error is logged and reported as no newer version.
      DebugLog.error(DebugCategory.WEBTOP, "", e);
    } catch (IOException e) {
      DebugLog.error(DebugCategory.WEBTOP, "", e);
    }
    return newer;
  }

   /**
    * Ensure the only single instance.
    * If there is a already running TF OFFICE, this instance is terminated.
    */
  public static void ensureSingleInstance(String args[]) {

    // When another instance answers, the arguments are forwarded to it over UDP, the launcher lock
    // file is removed and this JVM exits. Otherwise this instance records the startup command from
    // args[1] (null when there is none), and then starts its own command server.
    if (isAlreadyRunning()) {

      DebugLog.info(DebugCategory.WEBTOP, "TFO already running");

      // delete the launch lock file (before sending, since a successful send ends this JVM)
      File lockFile = new File(SystemEnv.getCurrent().getLogDir(), ".launcher.lock");
      lockFile.delete();

      sendCommand(args);
      DebugLog.info(DebugCategory.WEBTOP, "complete sending UDP Command Server");

      DebugLog.info(DebugCategory.WEBTOP, "Other TFO already running - TERMINATE");

      // Fallback exit for this second process, reached whenever sendCommand returns.
      System.exit(0);
    } else {

      SessionState.setStartupCommand(args.length > 1 ? args[1] : null);

      DebugLog.info(DebugCategory.WEBTOP, "launching command server");

      // The command server is started only in the instance that found no other one.
      boolean launchCommandServer = startCommandServer();
      DebugLog.info(DebugCategory.WEBTOP, "complete launching Command Server");
      DebugLog.info(DebugCategory.WEBTOP, "launchCommandServer = " + launchCommandServer);

    }
  }

  public static void main(String args[]){
    try{
      if(useSwtTray) {
        // useSwtTray can only be narrowed here; it stays true only when quick launch is supported.
        useSwtTray = WebtopConfig.getInstance().supportQuickLaunch();
      }

      // The SWT panel is shown before initialisation and hidden after the try block, even if
      // startup threw, unless the macOS early return below is taken.
      WebtopManager.getInstance().showSwtPanel();

      initializeWebtop(args);
      boolean license = EditionManager.isLicenseCheckRequired();
      // Licensed editions check the time bomb and then keep a single instance, server editions
      // only keep a single instance, and any other edition disables quick launch instead. A light
      // edition disables quick launch in every case.
      if(license) {
        TimeBombManager.checkTimeBomb();
        ensureSingleInstance(args);
      } else if( EditionManager.isServerEdition()) {
        ensureSingleInstance(args);
      } else {
        WebtopConfig.getInstance().setQuickLaunchEnabled(false);
      }
      if( EditionManager.isLightEdition()) {
        WebtopConfig.getInstance().setQuickLaunchEnabled(false);
      }

      DebugLog.info(DebugCategory.WEBTOP, "complete checking the command server");

      TFUIManager.initialize();

      initializeEnvironment();

      initializeAcl();

      initRegistrationFactory();

      startGcTimer();

      // An args[1] of office, in any case, puts the config into offline mode before the update
      // check.
      boolean appOffice = args.length >= 2 && args[1].equalsIgnoreCase("office");
      if (appOffice) {
        WebtopConfig.getInstance().setOffline(true);
      }

      checkForUpdates();

      DebugLog.info(DebugCategory.WEBTOP, "tfo.home = " + System.getProperty("tfo.home"));

      DebugLog.info(DebugCategory.WEBTOP, "end init login listener");

      // This return leaves main at once, so the later hideSwtPanel call, the font cache scheduling
      // and the SWT disposal do not run on this path.
      if (PlatformChecks.isMac() && license && MacApplicationSetup.enabled) {
        if (WebtopConfig.getInstance().supportQuickLaunch()) {
          finishInit();
        }
        return;
      }

      // With three arguments, args[1] selects the mode and args[2] is its target. office, Config,
      // FileManager and start are handled specially. Any other value is launched as an
      // application, unless a launcher start is in progress with the macOS setup enabled.
      if(args.length == 3) {
        if(appOffice) {
          if (WebtopConfig.getInstance().supportQuickLaunch())
            finishInit();
          else
            requestExit();
          // Without quick launch, office asks to exit right away; the start is recorded either
          // way.
          SessionState.markStarted(args[1]);
        } else if(args[1].equalsIgnoreCase("Config")){
          if (WebtopConfig.getInstance().supportQuickLaunch()){
            finishInit();
            ToolbarController.getInstance().refresh();
          } else {
            ToolbarController.getInstance().setVisible(true);
          }
          SessionState.markStarted(args[1]);
        } else if(args[1].equalsIgnoreCase("FileManager")){
          if (WebtopConfig.getInstance().supportQuickLaunch())
            finishInit();
          CommandExecutor.launchApplication(args[1], args[2]);
        } else if(args[1].equalsIgnoreCase("start")) {
          CommandExecutor.launchApplication(args[1], args[2]);
        } else {
          if (WebtopConfig.getInstance().supportQuickLaunch())
            finishInit();
          // check if it's from LauncherApp
          if (LauncherApp.isLaunching()) {
            if(!MacApplicationSetup.enabled) {
              CommandExecutor.launchApplication(args[1], args[2]);
            }
          } else {
            CommandExecutor.launchApplication(args[1], args[2]);
          }
        }
      }
      else if(args.length == 4) {
        // With four arguments, weblaunch in args[3] marks a web launch. Otherwise args[1] to
        // args[3] go to openFile, and a file that cannot be opened ends in a request to exit.
        if(args[3].equalsIgnoreCase("weblaunch")) {
          System.setProperty("tfo.web.launch", "true");
          if (WebtopConfig.getInstance().supportQuickLaunch())
            finishInit();
          else
            requestExit();
          SessionState.markStarted(args[1]);
        }
        else {
          if (WebtopConfig.getInstance().supportQuickLaunch())
            finishInit();
          boolean opened = CommandExecutor.openFile(args[1], args[2], args[3]);
          if( !opened ) {
            DebugLog.trace(DebugCategory.WEBTOP, "ThinkfreeOffice.main : Webtop-Hide - Open Doc mode Launching, but that file is not openable ( because not exist or a directory ) , so System.out()");
            requestExit();
          }
        }
      }
      else if(args.length > 4) {
        if (WebtopConfig.getInstance().supportQuickLaunch())
          finishInit();

        // The files start at args[3]: with six arguments the array holds args[3], args[4] and
        // args[5].
        String[] array = new String[args.length-3];

        for(int i=0; i<array.length; i++)
          array[i] = args[i+3];

        boolean opened = CommandExecutor.openFiles(args[1], args[2], array);
        if( !opened ) {
          DebugLog.info(DebugCategory.WEBTOP, "Webtop-Hide : Open Doc mode Launching, but that file is not openable ( because not exist or a directory ) , so System.out()");
          requestExit();
        }
      }
      else {
        // With zero, one or two arguments, the toolbar is finished when quick launch is supported
        // and exit is requested otherwise; args[1] is recorded when present, else null.
        if (WebtopConfig.getInstance().supportQuickLaunch())
          finishInit();
        else
          requestExit();

        SessionState.markStarted(args.length > 1 ? args[1] : null);
      }
    }catch(Throwable t){
      // Any Throwable is logged, so the steps after the try block still run.
      DebugLog.error(DebugCategory.WEBTOP, "", t);
    }
    WebtopManager.getInstance().hideSwtPanel();
    
    // schedule validation of the font list cache
    long delay = FontListCache.getValidationDelay();
    // A negative delay disables font list cache validation; otherwise a named Timer runs one
    // FontPreloadTask after the delay.
    if (delay >= 0) {
      DebugLog.info(DebugCategory.WEBTOP, "ThinkfreeOffice.main : fontlist cache validation delay - " + delay);
      Timer timer = new Timer("FontListCacheValidator");
      timer.schedule(new FontPreloadTask(), delay);
    }
    
    // SWT resources are released at the very end of main when either SWT flag is set.
    if (useSwt || useSwtTray) {
      // Release SWT resources
      com.tf.common.swt.SwtManager.getInstance().dispose();
    }
  }

  private static void startGcTimer() {
    String tfoGcInterval = System.getProperty("tfo.gc.interval");
    // The default is 1000 * 60 = 60000. A tfo.gc.interval value such as 30000 replaces it, and a
    // value that does not parse as an integer keeps the default.
    long interval = 1000 * 60;
    if (tfoGcInterval != null) {
      try {
        interval = new Integer(tfoGcInterval).intValue();
      } catch(NumberFormatException e) {
      }
    }
    new GcTimerThread(interval).start();
  }

  private static void initRegistrationFactory(){
    String factoryClass = System.getProperty("tfo.registration.factory", "com.tf.registration.impl.def.DefaultRegistrationFactory");
    // The class named by tfo.registration.factory, or the default class, is created through its
    // no-argument constructor. The three reflection failures are logged and leave the factory
    // unset. Other exceptions, such as a failed cast, reach main's catch block and skip the rest
    // of its startup steps.
    if(factoryClass != null && !factoryClass.equals("")){
      try {
        RegistrationFactory.setFactory( (RegistrationFactory)Class.forName(factoryClass).newInstance() );
      } catch (ClassNotFoundException e) {
        DebugLog.error(DebugCategory.WEBTOP, "initializeActivation", e);
      } catch (InstantiationException e) {
        DebugLog.error(DebugCategory.WEBTOP, "initializeActivation", e);
      } catch (IllegalAccessException e) {
        DebugLog.error(DebugCategory.WEBTOP, "initializeActivation", e);
      }
    }
  }

  /**
   * 현재 실행중인 서버인지 확인
   * @return true if command server is running
   */
  private static boolean isAlreadyRunning(){

    // Two files decide the outcome. The standby file is created atomically by whichever process
    // gets there first, and only that process tests the lock on the command server's port file.
    File portFile = CommandServer.getStandbyFile();

    FileOutputStream stream = null;
    CommandServer instance;
    
    try {
      boolean created = portFile.createNewFile();
      instance = CommandServer.getInstance();
      if (created) { // if this instance is first one
        File lockFile = instance.getPortFile();
        stream = new FileOutputStream(lockFile, true);
        FileLock lock = stream.getChannel().tryLock();
        // Getting the lock and releasing it at once shows that no other process holds it, so this
        // is the first instance; the standby file is left in place here.
        if (lock != null) {
          lock.release();
          return false;
        } else {
          // okay, we can't get exclusive lock
          portFile.delete();
          // Another process holds the lock, so another instance is reported without a UDP probe,
          // and tfoAlreadyRunning keeps its earlier value.
          return true;
        }
      }
    } catch (IOException e) {
      // ignore
      return false;
    } catch (java.nio.channels.OverlappingFileLockException e) {
      // The port file is locked by this JVM: its port probe found a running server.
      portFile.delete();
      return true;
    } finally {
      try {
        if (stream != null) stream.close();
      } catch (IOException e) {
        // ignored
        stream = null;
      }
    }

    // A process that did not create the standby file waits for it to disappear, checking once a
    // second. After the sixteenth wait the count exceeds 15, the file is deleted anyway and the
    // probe goes ahead.
    int count = 0;
    while( portFile.exists() ) {
    	// wait for 1 second
      count++;
      try { Thread.sleep(1000L); } catch(InterruptedException e) {}
      if(count > 15) { //Failure
        // try to delete anyway
        portFile.delete();
        break;
      }
    }

    int port = instance.getPort();
    String message = CommandExecutor.toCommand(CommandServer.QUERY_MESSAGE);
    InetAddress address;
    try {
      // InetAddress.getByName(null) gives the loopback address, so only a server on this machine
      // is queried.
      address = InetAddress.getByName(null);
    } catch(Exception e){
      DebugLog.warn(DebugCategory.WEBTOP, "ThinkfreeOffice.isTfoAlreadyRunning : Can't bind socket with unknown reasons.");
      return tfoAlreadyRunning;
    }

    try {
      // The probe result is kept in the static tfoAlreadyRunning, which sendCommand reads later;
      // if the probe throws, the earlier value is returned.
      tfoAlreadyRunning = instance.probeServer(address, port, message);
    }catch(IOException ioe){
      DebugLog.warn(DebugCategory.WEBTOP, "ReceiveDatagrams - Failed I/O", ioe);
    }
    return tfoAlreadyRunning;
  }

   /**
    * If no running TF Office is valid, try to run TF Port.
    */
  private static boolean startCommandServer(){
    // Returns true whenever start returns normally.
    CommandServer instance = CommandServer.getInstance();
    instance.start();

    return true;
  }

   /**
    * CommandClient should send message to CommandServer in order to call Office application from CommandClient.
    */
  private static void sendCommand(String args[]){

    byte[] msgBuf = null;
    int port = CommandServer.getInstance().getPort();

    // The whole argument array becomes one command string, sent as a single UDP datagram to the
    // command server port on the loopback address.
    String message = CommandExecutor.buildCommand(args);
    try {
      msgBuf = message.getBytes("UTF-8");
    }catch(Exception e){
      DebugLog.error(DebugCategory.WEBTOP, "sendCommand", e);
      // If UTF-8 encoding fails, the platform default encoding is used instead.
      msgBuf = message.getBytes();
    }
    DebugLog.info(DebugCategory.WEBTOP, "sendCommand().sMsg: " + message);

    InetAddress address;
    try{
      address = InetAddress.getByName(null);
    } catch(Exception ex){
      DebugLog.info(DebugCategory.WEBTOP, "sendCommand : Can't bind socket with unknown reasons.");
      return;
    }

    DatagramSocket socket;
    DatagramPacket packet;

    try{
      packet = new DatagramPacket(msgBuf, msgBuf.length, address, port);
      // A new socket is used for this one send. A failure to build or send the packet is logged,
      // and the method returns without exiting.
      socket = new DatagramSocket();
      socket.send(packet);
    }catch(Exception e){
      DebugLog.info(DebugCategory.WEBTOP, "sendCommand : Can't create reply datagram.");
      return;
    }

    // tfoAlreadyRunning is true only when the UDP probe found the server. When the lock test alone
    // detected it, this method returns and ensureSingleInstance ends the process.
    if(tfoAlreadyRunning == true)
      WebtopConfig.getInstance().exit(0);
  }

  /**
   * Package-level entry points that let other classes in this package refresh the toolbar state
   * and start background work.
   */
  static void refreshState() {
    refreshToolbarState();
  }

  static void startBackground() {
    startBackgroundTask();
  }

}
