/*
 * A small HTTP listener bound to the loopback address serves resources from the class path and
 * handles "/invoke" requests. An "/invoke" request checks or performs a login, then launches an
 * application or starts a sync, and answers with a GIF image on success. start runs run() on a
 * thread, which accepts one connection at a time. handleClient passes only the request line to
 * handleCommand, which routes GET targets either to handleInvoke or to handleResources. Subclasses
 * supply the thread name, extra response headers and the login step. lastRequest and
 * lastRequestTime carry over between requests, so a repeated invoke within 500 ms is not acted on
 * twice.
 */
package com.tf.webtop.premium.abs.kotakji;

import com.tf.common.control.MessagePane;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginSession;
import com.tf.common.oem.OemSettings;
import com.tf.common.util.ResourceSet;
import com.tf.io.XFUtil;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.ResourceBundles;
import com.tf.webtop.launcher.LaunchEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JDialog;

public abstract class KotakjiServer implements Runnable {
    
    /**
     * Supplies the localized text that showLoginFailedDialog looks up with loginFailedKey.
     */
    protected ResourceSet resources = ResourceBundles.loadBundle("com.tf.webtop.resources.LoginResource");
    private final String loginFailedKey = "IDS_LOGIN_FAILED_FROM_ONLIE_DIRECTORY_OPEN";
    
    /**
     * Kept between requests so that a later failed login raises the dialog already on screen
     * instead of opening a second one.
     */
    protected JDialog loginDialog;

    /**
     * Declared as Object but holds a String, so queryMap.get finds the entries that parseQuery
     * stored under String keys.
     */
    private static final Object USERNAME_PARAM = "username";
    private static final Object NOS_PARAM = "nos";    
    
    public static final int DEFAULT_PORT = 21121;
    
    protected static final String OPEN_PARAM = "open";
    protected static final String APP_PARAM = "app";
    protected static final String SYNC_COMMAND = "SYNC";

    /**
     * Each entry pairs a suffix with its type; getContentType takes the first suffix that the
     * lowercased target ends with.
     */
    private static final String[][] MIME_TYPES = {{"gif", "image/gif"},
                                            {"png", "image/png"},
                                            {"jpg", "image/jpg"},};

    /**
     * Both port and daemon are fixed at construction; run reads port and start reads daemon.
     */
    private int port;
    private boolean daemon = false;

    public KotakjiServer() {
        this(false);
    }

    public KotakjiServer(boolean daemon) {
        this(DEFAULT_PORT, daemon);
    }

    public KotakjiServer(int port, boolean daemon) {
        this.port = port;
        this.daemon = daemon;
    }
    
    private Thread thread;
    private ServerSocket serverSocket;
    
    /**
     * Does nothing while a listener thread exists, so a second start is ignored until stop clears
     * thread.
     */
    public void start() {
        if (thread == null) {
            thread = new Thread(this, getThreadName());
            thread.setDaemon(daemon);
            thread.start();
        }
    }

    protected abstract String getThreadName();

    public void stop() {
        if (thread != null) {
            // Closing the socket frees the port and ends the accept loop.
            try {
                if (serverSocket != null) serverSocket.close();
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }
            thread.stop();
            // Clearing the reference lets a later start create a fresh listener thread.
            thread = null;
        }
    }

    /**
     * Connections are served strictly one after another on this thread, and a second client waits
     * in the backlog until the first socket is closed.
     */
    public void run() {
        ServerSocket ss = null;
        try {

            // Loopback address, so the listener accepts connections only from the same machine.
            byte[] address = {(byte) 127, (byte) 0, (byte) 0, (byte) 1};

            InetAddress localhost = InetAddress.getByAddress(address);
            // The backlog is 10 pending connections. The socket is also stored in the field so
            // that stop can close it. If the port is taken, the IOException is logged and run
            // returns.
            ss = serverSocket = new ServerSocket(port, 10, localhost); 

            // When stop closes the socket, accept throws; the inner catch logs that, and this
            // check then ends the loop.
            while (!ss.isClosed()) {
                Socket s = null;
                try {

                    s = ss.accept();

                    handleClient(s);

                } catch (Exception ignore) {
                    // Any failure while serving one client is logged and the loop keeps serving
                    // later clients.
                    DebugLog.error(DebugCategory.WEBTOP, "HTTPD - following exception is ignored", ignore);
                } finally {
                    if (s != null) {
                        s.close();
                    }
                }

            }
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
            return;
        } finally {
            // However the loop ends, this thread's own socket is freed (not one a later start made).
            try {
                if (ss != null) ss.close();
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }
        }
    }

    
    /**
     * The response is written while the first line is handled; the rest of the header lines are
     * then read and dropped until the blank line that ends them. If the stream ends first, the
     * method returns early.
     */
    private void handleClient(Socket s) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;


        try {

            is = s.getInputStream();
            os = s.getOutputStream();

            reader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(reader);


            String line = null;
            boolean isFirstLine = true;

            // line starts as null so the loop runs at least once; it stops on the empty line after
            // the headers.
            while (line == null || line.length() > 0) {
                line = bufferedReader.readLine();
                DebugLog.debug(DebugCategory.WEBTOP, "KotakjiServer.handleClient : FirstLine = "+isFirstLine+" " +line);
                if (line == null)
                    return;
                
                if (isFirstLine) {
                    handleCommand(line, is, os);
                    isFirstLine = false;
                }
            }
        } finally {
            if (bufferedReader != null) bufferedReader.close();
            if (reader != null) reader.close();
            if (is != null) is.close();
            if (os != null) os.close();
        }
    }

    /**
     * Only GET is answered. For "GET /invoke?app=SYNC HTTP/1.1" the target is "/invoke?app=SYNC",
     * which goes to handleInvoke. Any other method is only logged and gets no response bytes
     * before the socket closes.
     */
    private void handleCommand(String commandLine, InputStream is, OutputStream os) {
        if (commandLine.startsWith("GET")) {
            StringTokenizer tokenizer = new StringTokenizer(commandLine);
            tokenizer.nextToken(); // should be "GET"
            String target = tokenizer.nextToken();
            if (target.startsWith("/invoke")) {
                handleInvoke(target, is, os);
            } else {
                handleResources(target, is, os);
            }
        } else {
            DebugLog.warn(DebugCategory.WEBTOP, "KotakjiServer.handCommand : Unknown command : " + commandLine);
        }
    }
    
    /**
     * The leading "/" is stripped and the rest is parsed as a URL on localhost, which drops any
     * query. For example "/img/a.png?v=2" becomes "img/a.png". The name is then looked up through
     * this class's class loader.
     */
    private void handleResources(String requestedResource, InputStream is, OutputStream os) {
        ClassLoader cl = KotakjiServer.class.getClassLoader();
        String resourceName = requestedResource.substring(1);
        String strUrl = "http://localhost/"+resourceName; 
        
        try {
            URL url = new URL(strUrl);
            resourceName = url.getPath();
            DebugLog.debug(DebugCategory.WEBTOP, "KotakjiServer.handleResources : "+resourceName);
            
            if(resourceName.startsWith("/")) {
                resourceName = resourceName.substring(1);
            }
        } catch (MalformedURLException ex) {
            DebugLog.error(DebugCategory.WEBTOP, "", ex);
        }
        
        
        URL url = cl.getResource(resourceName);
        // Unknown resources get a 404 with headers only and no body.
        if (url == null) {
            //error
            try {
                os.write("HTTP/1.1 404 Not Found\n".getBytes());
                os.write("Cache-Control: no-cache\n".getBytes());
                os.write("Connection: close\n".getBytes());
                os.write("\n".getBytes());
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }            
        } else {
            InputStream inputStream = null;
            try {
                inputStream = url.openStream();

                os.write("HTTP/1.1 200 OK\n".getBytes());
                os.write("Cache-Control: no-cache\n".getBytes());
                os.write("Connection: close\n".getBytes());
                // The content type is chosen from the raw target, query included. The blank line
                // ends the headers before the resource bytes are streamed.
                os.write(("Content-Type: " + getContentType(requestedResource) + "\n\n").getBytes());

                XFUtil.copy(inputStream, os);
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            
        }
    }
    
    /**
     * The comparison is case-insensitive and uses the suffix alone, so "/IMG/LOGO.PNG" maps to
     * image/png. Unlisted suffixes fall back to application/octet-stream.
     */
    private String getContentType(String resourceName) {
        resourceName = resourceName.toLowerCase();
        
        for (int i = 0; i < MIME_TYPES.length; i++) {
            if (resourceName.endsWith(MIME_TYPES[i][0])) {
                return MIME_TYPES[i][1];
            }
        }
        return "application/octet-stream";
    }
    
    /**
     * Pieces between "&" are trimmed. Empty pieces and pieces with an empty name are skipped. A
     * piece with no value maps to "". Only values are URL-decoded as UTF-8, and a later duplicate
     * name replaces an earlier one. For example "app=Write&open=%2Fa.docx&&=x&flag" gives
     * {app=Write, open=/a.docx, flag=""}.
     */
    protected static Map parseQuery(String urlOrQuery) {
        Map map = new HashMap();

        final StringTokenizer t = new StringTokenizer(urlOrQuery, "&");
        String str = null;

        while (t.hasMoreTokens()) {
            str = t.nextToken().trim();
            
            if (str == null || str.equals("")) {
                continue;
            }
            
            // Only the first "=" splits, so a value may hold "=" itself ("nos=abc==").
            String[] paramValue = str.split("=", 2);
            
            if (paramValue[0] == null || paramValue[0].equals("")) {
                continue;
            }
            
            String param = paramValue[0];
            String value = null;
            
            if (paramValue.length >= 2 && paramValue[1] != null && !paramValue[1].equals("")) {
                value = paramValue[1];
            } else {
                value = "";
            }
            
            try {
                // URL decoding also turns "+" into a space.
                value = URLDecoder.decode(value, "utf8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }
            
            map.put(param, value);
        }
        
        return map;
    }
       
    /**
     * These remember the last invoke target and the time it was acted on, for the 500 ms repeat
     * check in handleInvoke.
     */
    private String lastRequest = "";
    private long lastRequestTime = System.currentTimeMillis();
    
    /**
     * A target without "?" does nothing and gets the 406 reply. Otherwise the user is checked or
     * logged in first, then the target application is resolved and launched, unless the same
     * request came within 500 ms.
     */
    private void handleInvoke(String request, InputStream is, OutputStream os) {
        int pos = request.indexOf('?');
        StringBuilder headers = new StringBuilder();
        
        boolean succeeded = false;
        
        if (pos >= 0) {
            Map queryMap = parseQuery(request.substring(pos + 1));
            String app = (String) queryMap.get(APP_PARAM);
            final String open = (String) queryMap.get(OPEN_PARAM);
            String username = (String) queryMap.get(USERNAME_PARAM);
            
            final LoginSession session = EditionManager.getInstance().getLoginSession();
            
            // --
            // -- Non application control
            // --
            if(app != null && app.equalsIgnoreCase(SYNC_COMMAND)) {
                System.setProperty("sync.autostart", "true");
            }

            boolean sameUsername = false;
            // With a session already open, the username must equal the session's; a missing
            // username fails and shows the dialog. Without a session, the subclass logs in, and
            // that result becomes both succeeded and sameUsername.
            if (session.isLoggedIn()) {

                sameUsername = session.getUserName().equals(username);
                if (!sameUsername) {
                    showLoginFailedDialog();
                }

            } else {
                succeeded = authenticate(session, username, (String) queryMap.get(NOS_PARAM), queryMap);
                sameUsername = succeeded;
            }

            // ------------------------------------
            // - Application control
            // -
            String targetApp = resolveApplication(app, open);

            // A repeated target is not relaunched. For example, with the same target at 0 ms and
            // 300 ms, the second only reports the user check. lastRequestTime is not refreshed
            // here, so the window is counted from the request that was acted on.
            if (lastRequest.equals(request) && System.currentTimeMillis() - lastRequestTime < 500L) {
                succeeded = sameUsername;
            } else {
                lastRequest = request;
                lastRequestTime = System.currentTimeMillis();

                // In the sync branch, succeeded is left as set above. With a session already open
                // it stays false, so the reply is 406 even when sync starts.
                if (SYNC_COMMAND.equalsIgnoreCase(targetApp)) {
                    if (sameUsername) {
                        WebtopManager.getInstance().getFileManager().startSync(true);
                        
                    }
                } else if (targetApp != null && sameUsername) {
                    // An application is launched only after the user check passed, and its result
                    // decides the status.
                    succeeded = launchApplication(targetApp, open);
                }
            }
        }
        
        if (succeeded) {
            headers.append("HTTP/1.1 200 OK\n");
            headers.append("Content-Type: image/gif\n");
        } else {
            // The failure reply carries no body.
            headers.append("HTTP/1.0 406 Check parameters\n");
        }
        
        headers.append("Cache-Control: no-cache\n");
        headers.append("Connection: close\n");
        
        // Subclass headers go in as they are, before the blank line. Each header therefore needs
        // its own trailing "\n", or the blank line would not stand alone.
        headers.append(getExtraHeaders());
        headers.append('\n');
        
        byte[] raw = headers.toString().getBytes();
        
        try {
            os.write(raw);
            int c;
            if(succeeded) {
                // The success body is the GIF from the class path, copied byte by byte to match
                // the image/gif content type.
                URL url = KotakjiServer.this.getClass().getClassLoader().getResource("com/tf/common/images/browse.gif");
                InputStream in = url.openConnection().getInputStream();
                c = -1;
                try {
                    while ((c = in.read()) != -1) {
                        os.write(c);
                    }
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        } 
    }

    
    /**
     * An empty path is passed as null. The result is true whenever the OEM setting allows the app,
     * whatever the launch call itself does.
     */
    private boolean launchApplication(String app, String filePath) {
        boolean succeeded = false;
        
        if (isLaunchEnabled(app)) {
            
            if (filePath != null && !filePath.equals("")) {
                EditionManager.getInstance().launchApplication(app, filePath);
            } else {
                EditionManager.getInstance().launchApplication(app, null);
            }

            succeeded = true;
        }
        
        return succeeded;
    }
    
    /**
     * Looks up the OEM setting under this app's key; when no value is set, launching is allowed.
     */
    private boolean isLaunchEnabled(String app) {
        boolean result = true; // enable on default

        Boolean value = (Boolean) OemSettings.getValue("webtop.launchApplicationOnKTJ", app);

        if (value != null) {
            result = value;
        }

        return result;
    }
        
    /**
     * An explicit app wins. Otherwise the extension after the last "." of the open path picks the
     * first LaunchEntry that matches, so "/docs/report.xlsx" looks up "xlsx". A path with no dot,
     * or with a dot only at index 0, leaves the result null or empty.
     */
    private String resolveApplication(String app, String filePath) {
        String targetApp = app;
        
        if ((app == null || app.equals("")) && filePath != null) {
            int pos = filePath.lastIndexOf('.');
            
            if (pos > 0) {
                String type = filePath.substring(pos + 1, filePath.length());
                
                LaunchEntry[] entries = LaunchEntry.values();
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].matchesExtension(type)) {
                        targetApp = entries[i].getAppName();
                        break;
                    }
                }
            }
        }
        
        return targetApp;
    }

    
    
    
    /**
     * Returns header lines to append to every invoke reply.
     */
    protected abstract String getExtraHeaders();
    
    /**
     * Called only when no session is logged in; true means the login succeeded, and queryMap gives
     * access to the remaining parameters.
     */
    protected abstract boolean authenticate(LoginSession session, String username, String nos, Map queryMap);


    
    /**
     * When an earlier dialog is still visible, always-on-top is switched on and off again, so the
     * dialog comes to the front without staying pinned there. Otherwise a new dialog is created
     * and shown.
     */
    protected void showLoginFailedDialog() {
        MessagePane dialogCreator = new MessagePane(resources.getString(loginFailedKey), 1,
                -1, null, null, null);
        
        if (loginDialog != null && loginDialog.isVisible()) {
            loginDialog.setAlwaysOnTop(true);
            loginDialog.toFront();
            loginDialog.setAlwaysOnTop(false);
        } else {
            loginDialog = dialogCreator.createDialog(null, "Message", null, false);
            loginDialog.setVisible(true);
            loginDialog.toFront();
        }
    }
}
