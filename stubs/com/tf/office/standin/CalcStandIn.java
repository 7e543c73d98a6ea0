/*
 * Stand-in for the Calc application (outside code): see StandInApplication.
 */
package com.tf.office.standin;

public class CalcStandIn extends StandInApplication {

    private static final long serialVersionUID = 1L;

    public CalcStandIn() {
    }

    public int getType() {
        return 1;
    }

    @Override
    protected String getAppName() {
        return "Calc";
    }

    @Override
    protected String getDefaultExtension() {
        return "csv";
    }

    /**
     * Saves the changes at once, as the automatic save would (SaveTaskThread).
     */
    public void coerceAutoSave() {
        saveChanges();
    }
}
