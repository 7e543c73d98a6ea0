/*
 * Runnable that shows a parentless warning dialog whose message and title come from
 * ResourceManager2 keys.
 */
package com.tf.webtop;

import javax.swing.JOptionPane;

class NotInstalledMessageTask implements Runnable
{
    @Override
    public void run()
    {
        JOptionPane.showMessageDialog(null, 
                ResourceManager2.getString("WAMNotInstalledPackageException"), 
                ResourceManager2.getString("FrameTitleKey"),
                JOptionPane.WARNING_MESSAGE);
    }
}
