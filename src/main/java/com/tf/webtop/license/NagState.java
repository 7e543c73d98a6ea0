package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.text.MessageFormat;

/**
 * The nag behaviour of an unactivated (or activated) install, chosen by NaggingManager.getNagState.
 * It also keeps the trial clock: the day of the first run, kept in the licence store. The trial
 * runs for "tfo.nag.trial.days" days (default 30) from that day; the start time this class gives
 * is the end of that period, when the nag starts.
 */
public abstract class NagState {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    /** The licence-store key of the day of the first run. */
    private static final String FIRST_RUN_KEY = "trial.first";

    /** The licence-store key of the time of the next check. */
    private static final String RECHECK_KEY = "trial.recheck";

    /** The nag levels of "tfo.nag.level", from no nag to the trial. */
    private static final String[] LEVELS = { "assa", "boja", "ubda", "bundle", "trial" };

    /**
     * Shows whatever the state asks of the user at start.
     */
    public abstract void refreshState();

    /**
     * @return true while the user is nagged
     */
    public abstract boolean isNagActive();

    /**
     * @return true once the trial is over (or its clock cannot be trusted or kept)
     */
    public boolean isExpired() {
        // Example with 30 days: a first run on day 0 gives a start of day 30. On day 10 the gap is
        // 20 days, not expired; a clock set back before day 0 makes the gap 30 or more. A start of
        // -1 is always expired, since now is never below it.
        long now = System.currentTimeMillis();
        long startTime = getStartTime();

        // The same rule as TrialNag: a start lying the trial length or more ahead counts as
        // expired, and so does any time from the start on.
        return (startTime - now) / DAY >= getTrialDays() || now >= startTime;
    }

    public boolean isOrganizationLicense() {
        return false;
    }

    /**
     * @return true when no buy page is set
     */
    public boolean isBuyNowDisabled() {
        // Only the presence of the property is checked, not its value.
        return System.getProperty("tfo.buynow.url") == null;
    }

    /**
     * @return the index of "tfo.nag.level" among assa, boja, ubda, bundle, trial; an unknown level
     *         is the trial
     */
    public static int getLevel() {
        // Matched case-insensitively, so "Bundle" gives 3.
        String level = System.getProperty("tfo.nag.level", "trial");
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equalsIgnoreCase(level)) {
                return i;
            }
        }
        return LEVELS.length - 1;
    }

    /**
     * Returns the end of the trial period. The first call on a fresh licence store records today
     * as the day of the first run. A recorded day that cannot be read, or a first run that cannot
     * be recorded, gives -1, which counts as expired.
     */
    protected long getStartTime() {
        NaggingProperties store = NaggingProperties.getInstance();
        long firstRun;

        if (store.getProperty(FIRST_RUN_KEY) == null) {
            // Whole days: the first day of the trial begins at its midnight (UTC).
            firstRun = System.currentTimeMillis() / DAY * DAY;
            // If storing fails, -1 is returned; the key stays unset, so the next call tries to
            // record the day again.
            if (!store.setLong(FIRST_RUN_KEY, firstRun)) {
                DebugLog.warn(DebugCategory.WEBTOP, "NagState.getStartTime : the trial start cannot be kept");
                return -1;
            }
        } else {
            firstRun = store.getLong(FIRST_RUN_KEY);
            if (firstRun < 0) {
                return -1;
            }
        }

        // The int day count is multiplied in long, so large counts do not overflow. Example: a
        // first run at midnight plus 30 × 86400000 ms gives midnight 30 days later.
        return firstRun + getTrialDays() * DAY;
    }

    protected int getTrialDays() {
        // An unset or non-numeric property gives 30; 0 or less makes the trial expire at once.
        return Integer.getInteger("tfo.nag.trial.days", 30);
    }

    protected void setRecheckTime(long time) {
        // The result of setLong is ignored here, unlike in getStartTime.
        NaggingProperties.getInstance().setLong(RECHECK_KEY, time);
    }

    /**
     * @param pattern a message with {0} for the number of days
     */
    protected String formatMessage(String pattern, int days) {
        // Boxed to Integer so MessageFormat formats it as a number, grouped for thousands in the
        // default locale.
        return MessageFormat.format(pattern, Integer.valueOf(days));
    }
}
