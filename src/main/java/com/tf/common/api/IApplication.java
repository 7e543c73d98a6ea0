package com.tf.common.api;

import java.awt.Window;
import java.io.File;

/**
 * An office application shown in a window of the launcher: Calc (type 1), Write (2), Show (3),
 * the premium file manager (4) or another kind (0, 11, 12).
 */
public interface IApplication {

    /**
     * @return the application type, which picks its KongApp in the session manager
     */
    int getType();

    /**
     * @return the path of the open document, exactly as it was opened, or null when empty
     */
    String getFilePath();

    /**
     * @return true while the window holds no document and can take one
     */
    boolean canOpen();

    /**
     * Asks the application to quit.
     * 
     * @param mode the reason (3: its window is closing)
     * @return false to refuse
     */
    boolean quit(int mode);

    /**
     * The launcher window the application is shown in.
     */
    Window getWindow();

    IDocument getDocument();

    /**
     * Opens the document at the path. Called on the event thread.
     */
    IDocument open(String path);

    /**
     * Takes the document as a file rather than a path.
     */
    IDocument open(File file);
}
