/*
 * Stand-in for the office applications (Write, Calc, Show), which are outside code. The shared
 * part of the three stand-ins: a window that shows the text of its document, saves it and asks
 * before it quits with unsaved changes.
 */
package com.tf.office.standin;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.tf.common.api.IApplication;
import com.tf.common.api.IDocument;
import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.webtop.WebtopSessionManager;

public abstract class StandInApplication extends Kong implements IApplication {

    private static final long serialVersionUID = 1L;

    /**
     * The open document: its path.
     */
    public static class Document implements IDocument {

        final String path;

        Document(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private final JTextArea text = new JTextArea();

    private Document document;

    private boolean modified;

    private boolean loading;

    /**
     * @return the name of the application ("Write")
     */
    protected abstract String getAppName();

    /**
     * @return the extension a new document is saved with
     */
    protected abstract String getDefaultExtension();

    @Override
    protected void init() {
        setLayout(new BorderLayout());
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(item("Open...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openWithDialog();
            }
        }));
        file.add(item("Save", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        }));
        file.add(item("Save As...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        }));
        menuBar.add(file);
        add(menuBar, BorderLayout.NORTH);
        add(new JScrollPane(text), BorderLayout.CENTER);
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        if (EditionManager.getInstance() != null) {
            EditionManager.getInstance().addWindow(this, menuBar);
        }
    }

    private static JMenuItem item(String name, ActionListener action) {
        JMenuItem item = new JMenuItem(name);
        item.setName(name);
        item.addActionListener(action);
        return item;
    }

    private void changed() {
        if (!loading) {
            modified = true;
        }
    }

    @Override
    protected void dispose() {
    }

    @Override
    public boolean isEditor() {
        return true;
    }

    /**
     * An empty window takes a document unless a document is already on its way into it (the
     * session manager locks a window bound to a document).
     */
    public boolean canOpen() {
        SessionManager manager = SessionManager.getManager();
        return document == null && !modified
                && !(manager instanceof WebtopSessionManager && ((WebtopSessionManager) manager).isLock(this));
    }

    public String getFilePath() {
        return document != null ? document.path : null;
    }

    public IDocument getDocument() {
        return document;
    }

    public Window getWindow() {
        return getKongWindow().getDialogOwner();
    }

    public JTextArea getTextArea() {
        return text;
    }

    public boolean isModified() {
        return modified;
    }

    public IDocument open(File file) {
        return open(file.getPath());
    }

    /**
     * Shows the text of the document (read as UTF-8).
     */
    public IDocument open(String path) {
        try {
            InputStream in = XFUtil.getInputStream(new XFile(path));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1;) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            loading = true;
            try {
                text.setText(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                text.setCaretPosition(0);
            } finally {
                loading = false;
            }
            document = new Document(path);
            modified = false;
            setDocumentTitle(new File(path).getName());
            return document;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Cannot open " + path + ": " + e.getMessage(), getAppName(),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Asks whether to save the changes first; the user may cancel the quit.
     */
    public boolean quit(int mode) {
        if (!modified) {
            return true;
        }
        String name = document != null ? new File(document.path).getName() : "the new document";
        int answer = JOptionPane.showConfirmDialog(getKongWindow() != null ? getWindow() : null,
                "Save the changes to " + name + "?", getAppName(), JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            return save();
        }
        return answer == JOptionPane.NO_OPTION;
    }

    private void openWithDialog() {
        IFileDialog dialog = FileDialogFactory.createFileDialog(this, "Open", FileDialog.LOAD, 0);
        dialog.setVisible(true);
        if (dialog.getResult() != IFileDialog.RESULT_OK || dialog.getFile() == null) {
            return;
        }
        String path = dialog.getDirectory() + dialog.getFile();
        if (canOpen()) {
            open(path);
        } else {
            EditionManager.getInstance().openFile(path);
        }
    }

    public boolean save() {
        if (document == null) {
            return saveAs();
        }
        return write(document.path);
    }

    public boolean saveAs() {
        IFileDialog dialog = FileDialogFactory.createFileDialog(this, "Save As", FileDialog.SAVE, 0);
        dialog.setFileFilters(new String[][] { { getAppName() + " document", getDefaultExtension() } }, 0);
        dialog.setFile(document != null ? new File(document.path).getName() : "Untitled." + getDefaultExtension());
        dialog.setVisible(true);
        if (dialog.getResult() != IFileDialog.RESULT_OK || dialog.getFile() == null) {
            return false;
        }
        return write(dialog.getDirectory() + dialog.getFile());
    }

    /**
     * Writes the text to the path, which becomes the document's path.
     */
    protected boolean write(String path) {
        if (!writeTo(path)) {
            return false;
        }
        document = new Document(path);
        modified = false;
        setDocumentTitle(new File(path).getName());
        return true;
    }

    /**
     * Writes the text to the path (UTF-8).
     */
    protected boolean writeTo(String path) {
        try {
            OutputStream out = XFUtil.getOutputStream(new XFile(path));
            try {
                out.write(text.getText().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Cannot save " + path + ": " + e.getMessage(), getAppName(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Saves a changed document into its file, without asking (the JVM is shutting down).
     */
    protected void saveChanges() {
        if (modified && document != null) {
            write(document.path);
        }
    }
}
