/*
 * A Kong application that shows the updater's release note in a read-only, word-wrapping text area
 * with a vertical scroll bar, above a large Update button handled by NoticeButtonListener. It is
 * not an editor and opens no documents: canOpen returns false, open and getDocument return null,
 * getType returns 0, and quit always returns true so closing is never refused.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.api.IDocument;
import com.tf.common.kong.Kong;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Update Notice Application Main Editor
 * 
 */
public class UpdateNoticeApplication extends Kong implements IApplication {
    private static final long serialVersionUID = 3621546001294793534L;    
    /**
     * Holds the release note; init configures it, and the note accessors read and write its text.
     */
    private JTextArea releaseNoteArea = new JTextArea();

    @Override
    protected void init() {
        this.setDocumentTitle("Update Notice");
        this.setLayout(new BorderLayout());      
        JPanel center = new JPanel();
        TitledBorder title = new TitledBorder("Release Note");
        center.setLayout(new BorderLayout());
        center.setBorder(title);
        
        releaseNoteArea.setLineWrap(true);
        releaseNoteArea.setWrapStyleWord(true);
        releaseNoteArea.setEditable(false);
        // The note is read from the updater once, when init runs; setNote and appendNote later
        // replace or extend it.
        setNote(com.tf.updater.client.Updater.getReleaseNote());
        
        center.add(new JScrollPane(releaseNoteArea, 
          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        // The label is HTML, so Swing renders the large Update word centered above the warning
        // line.
        JButton bt =
          new JButton("<html><center><div style='font-size:30pt'>Update</div>(All open windows will be closed)</center></html>");        
          
        bt.addActionListener(new NoticeButtonListener(this));
        this.add(center, BorderLayout.CENTER);
        this.add(bt, BorderLayout.SOUTH);
        
    }
    
    /**
     * Add Status Notice
     * 
     */
    public void appendNote(String str) {
        this.releaseNoteArea.append(str);     
    }
    /**
     * set Status Notice
     * 
     */
    public void setNote(String str) {
        this.releaseNoteArea.setText(str);     
    }
    
    /**
     * get SetNotice
     * 
     */
    public String getNote() {
        return this.releaseNoteArea.getText();     
    }

    /**
     * get Window
     * 
     */
    public Window getWindow() {
        // Returns the dialog owner of the Kong window rather than the Kong window itself.
        return getKongWindow().getDialogOwner();    
    }

    @Override
    protected void dispose() {
    }    
    
    @Override
    public boolean isEditor() {
        return false;
    }

    public boolean canOpen() {
        return false;
    }

    public IDocument getDocument() {
        return null;
    }

    public String getFilePath() {
        return null;
    }

    public int getType() {
        return 0;
    }

    public IDocument open(String path) {
        return null;
    }

    public IDocument open(File file) {
        return null;
    }

    public boolean quit(int mode) {
        return true;
    }

}
