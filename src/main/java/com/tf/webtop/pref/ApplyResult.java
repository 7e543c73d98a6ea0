package com.tf.webtop.pref;

/**
 * What applying every page gave: whether all pages took their input, and whether one needs a
 * restart.
 */
class ApplyResult {
    final AdvancedSettingsDlg dialog;
    private final boolean allApplied;
    private final boolean needExit;

    /**
     * The two flags are independent; CommonPrefPage checks allApplied first, so needExit counts
     * only when all pages applied.
     */
    ApplyResult(AdvancedSettingsDlg dialog, boolean allApplied, boolean needExit) {
        this.dialog = dialog;
        this.allApplied = allApplied;
        this.needExit = needExit;
    }

    boolean isAllApplied() {
        return allApplied;
    }

    boolean isNeedExit() {
        return needExit;
    }
}
