package com.tf.webtop.license;

import com.tf.webtop.WebtopConfig;

/**
 * This class implements standard trial behaviour.
 */
class TrialNag extends NagState {
    /**
     * The constants mark the trial states; only STARTED and EXPIRED count as nagging.
     */
    private static final int TRIAL_NOT_YET_STARTED = 10;
    private static final int TRIAL_READY_TO_STARTING = 12;
    private static final int TRIAL_STARTED = 15;
    private static final int TRIAL_EXPIRED = 16;

    /** Current machine state. */
    private int state;

    /** How much days remain in current state. */
    private int remainingDays;

    @Override
    public void refreshState() {
        updateState();

        String msg = getMessage();
        if (msg != null) {
            // A dialog is shown whenever a message exists, but the application exits only when the
            // trial has started or expired.
            CdKeyDialog.showDialog();
            if (state == TRIAL_STARTED || state == TRIAL_EXPIRED) {
                WebtopConfig.getInstance().exit(0);
            }
        }
    }

    /**
     * Returns the nag message for the current state, or null if there is none.
     */
    public String getMessage() {
        String msg = null;

        // Both STARTED and EXPIRED show the same nag message with a day count of 0.
        switch (state) {
            case TRIAL_NOT_YET_STARTED :
                msg = formatMessage(NagMessages.MSG_TRIAL_PENDING, remainingDays);
                break;

            case TRIAL_READY_TO_STARTING :
                msg = formatMessage(NagMessages.MSG_TRIAL_STARTING,
                        getTrialDays());
                break;

            case TRIAL_STARTED :
                msg = formatMessage(NagMessages.MSG_TRIAL_NAG, 0);
                break;

            case TRIAL_EXPIRED :
                msg = formatMessage(NagMessages.MSG_TRIAL_NAG, 0);
                break;
        }

        return msg;
    }

    @Override
    public boolean isNagActive() {
        // The state is recomputed from the current time on every call.
        updateState();

        return (state == TRIAL_STARTED || state == TRIAL_EXPIRED);
    }

    /**
     * Sets up time for next check depending on the time for trial to start and other options and
     * update current state according to current time.
     */
    private void updateState() {
        long now = System.currentTimeMillis();
        long startTime = getStartTime();
        // One day is 86400000 ms, so a 30-day trial ends 2592000000 ms after the start.
        long endTime = startTime + getTrialDays() * 86400000L;

        // This property sets the trial length in days and defaults to 30.
        int intTemp = Integer.getInteger("tfo.nag.trial.days", 30);

        // A start date that lies the trial length or more in the future counts as expired.
        if ((startTime - now) / 86400000L >= intTemp) {
            // pretend trial has expired if it isn't going to start
            // within reasonable interval
            state = TRIAL_EXPIRED;
            remainingDays = 0;
        } else if (now < startTime) {
            // Within the last day before the start the state becomes READY_TO_STARTING.
            if ((startTime - 86400000L) <= now) {
                state = TRIAL_READY_TO_STARTING;
                remainingDays = 0;
            } else {
                state = TRIAL_NOT_YET_STARTED;
                // Partial days round up, so 1.5 days until the start gives 2.
                remainingDays = (int) ((startTime - now) / 86400000L) + 1;

                // cap the remaining days at the configured trial length
                if (remainingDays > intTemp) {
                    remainingDays = intTemp;
                    setRecheckTime(now + intTemp * 86400000L);
                }
            }
        } else if (now < endTime) {
            // The earlier branch already handled now < startTime, so this test is never true here.
            if (now < startTime) {
                state = TRIAL_READY_TO_STARTING;
                remainingDays = 0;
            } else {
                state = TRIAL_STARTED;
                remainingDays = (int) ((endTime - now) / 86400000L);

                // On the final partial day the count shows 1 and never 0.
                if (remainingDays == 0) {
                    remainingDays++;
                }
            }
        } else {
            state = TRIAL_EXPIRED;
            remainingDays = 0;
        }
    }
}
