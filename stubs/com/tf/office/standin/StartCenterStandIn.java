/*
 * Stand-in for the start center (outside code, like the office applications): a window of type 12
 * with one button per registered application, each started through the launcher's own launch
 * command.
 */
package com.tf.office.standin;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

import com.tf.common.api.IApplication;
import com.tf.common.api.IDocument;
import com.tf.common.kong.Kong;
import com.tf.webtop.CommandExecutor;
import com.tf.webtop.launcher.LaunchEntry;

public class StartCenterStandIn extends Kong implements IApplication {

    private static final long serialVersionUID = 1L;

    public StartCenterStandIn() {
    }

    @Override
    protected void init() {
        setDocumentTitle("Start");
        setLayout(new GridLayout(0, 1, 8, 8));
        for (final LaunchEntry entry : LaunchEntry.values()) {
            if (!entry.isEnabled()) {
                continue;
            }
            JButton button = new JButton(entry.getAppName());
            button.setName(entry.getAppName());
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CommandExecutor.launchApplication(entry.getAppName(), CommandExecutor.RUN_OP);
                }
            });
            add(button);
        }
    }

    @Override
    protected void dispose() {
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    public int getType() {
        return 12;
    }

    public String getFilePath() {
        return null;
    }

    public boolean canOpen() {
        return false;
    }

    public boolean quit(int mode) {
        return true;
    }

    public Window getWindow() {
        return getKongWindow().getDialogOwner();
    }

    public IDocument getDocument() {
        return null;
    }

    public IDocument open(String path) {
        return null;
    }

    public IDocument open(File file) {
        return null;
    }
}
