/*
 * Runnable that shows the input/output error warning dialog, with no parent window and its text
 * and title taken from ResourceManager2.
 */
package com.tf.webtop;

import javax.swing.JOptionPane;

class ErrorMessageTask implements Runnable {
    public void run() {
        JOptionPane.showMessageDialog(null, 
                ResourceManager2.getString("WAMIoException"),
                ResourceManager2.getString("FrameTitleKey"),
                JOptionPane.WARNING_MESSAGE);
    }    
}
