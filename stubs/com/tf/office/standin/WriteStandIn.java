/*
 * Stand-in for the Write application (outside code): see StandInApplication.
 */
package com.tf.office.standin;

public class WriteStandIn extends StandInApplication {

    private static final long serialVersionUID = 1L;

    public WriteStandIn() {
    }

    public int getType() {
        return 2;
    }

    @Override
    protected String getAppName() {
        return "Write";
    }

    @Override
    protected String getDefaultExtension() {
        return "txt";
    }

    /**
     * Saves the changes when the system shuts down (SaveTaskThread).
     */
    public void saveEnforcelyWhenSystemShuttingDown() {
        saveChanges();
    }
}
