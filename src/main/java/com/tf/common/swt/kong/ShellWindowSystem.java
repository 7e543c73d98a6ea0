package com.tf.common.swt.kong;

import org.eclipse.swt.widgets.Display;

/**
 * Windows as SWT shells, one shell per window (see {@link SwtWindowSystem}).
 */
public class ShellWindowSystem extends SwtWindowSystem {

    public ShellWindowSystem(Display display) {
        super(display, null);
    }
}
