/*
 * Runnable that shows its stored message in a parentless warning dialog titled with the
 * FrameTitleKey resource string.
 */
package com.tf.webtop;

import javax.swing.JOptionPane;

class ErrorMessageTask2 implements Runnable
{
    final String message;
    final WebtopQueuedApplicationManager owner;

    ErrorMessageTask2(final WebtopQueuedApplicationManager owner, final String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        JOptionPane.showMessageDialog(null, message, 
                ResourceManager2.getString("FrameTitleKey"), JOptionPane.WARNING_MESSAGE);
    }
}
