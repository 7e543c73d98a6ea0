/*
 * Routes time-bomb action codes 0 and 1 to an inform or an expire message dialog built from
 * TimeBombResources text. Both read the chosen option after the dialog returns, and option 0 opens
 * the URL in tfo.premium.download.page. Codes other than 0 and 1 are ignored.
 */
package com.tf.webtop.license.timebomb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.GuiUtil;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.license.TimeBombResources;

import java.awt.Component;

/**
 * Shows the premium edition expiry notices. Choosing the first option opens the download page;
 * after the expiry notice the program exits.
 */

public class PremiumTimeBomb {

    /**
     * Package-visible keys and image path, readable by other classes in this package.
     */
    static final String TITLE_KEY = "PremiumTimeBombTitle";
    static final String YES_BUTTON_KEY = "PremiumTimeBombYesButton";
    static final String NO_BUTTON_KEY = "PremiumTimeBombNoButton";
    private static final String INFORM_MESSAGE_KEY = "PremiumTimeBombInformMessage";
    private static final String EXPIRE_MESSAGE_KEY = "PremiumTimeBombExpireMessage";
    static final String IMAGE_PATH = "com/tf/webtop/images/premium_timebomb.gif";

    private static final int ACTION_INFORM = 0;
    private static final int ACTION_EXPIRE = 1;

    public static void onTimeBombAction(int action, String date) {

	switch (action) {
	case ACTION_INFORM:
	    // Inform
	    if (showInformDialog() == 0) {
		openDownloadPage();
	    }
	    break;
	case ACTION_EXPIRE:
	    if (showExpireDialog() == 0) {
		openDownloadPage();
	    }
	    // Exit follows the dialog whatever the choice, after any browser launch.
	    WebtopConfig.getInstance().exit(0);
	    break;
	default:
	    break;
	}
    }

    /**
     * Packs the dialog and centers it on the screen (null component) before showing it. The
     * selected option is read once setVisible returns.
     */
    private static int showExpireDialog() {
	String message = TimeBombResources.getString(EXPIRE_MESSAGE_KEY);

	TimeBombMessageDialog frame = new TimeBombMessageDialog(message);
	frame.pack();
	GuiUtil.centerWindowOn(frame, (Component) null);
	frame.setVisible(true);

	return frame.getSelectedOption();
    }

    private static int showInformDialog() {
	String message = TimeBombResources.getString(INFORM_MESSAGE_KEY);

	TimeBombMessageDialog frame = new TimeBombMessageDialog(message);
	frame.pack();
	GuiUtil.centerWindowOn(frame, (Component) null);
	frame.setVisible(true);

	return frame.getSelectedOption();
    }

    /**
     * Returns with no action when the property is unset. Launch errors are logged.
     */
    private static void openDownloadPage() {
	try {
	    String url = System.getProperty("tfo.premium.download.page");
	    if (url == null) {
		return;
	    }
	    TFSystemUtil.openBrowser(url);
	} catch (Throwable ex) {
	    DebugLog.error(DebugCategory.WEBTOP, "", ex);
	}
    }
}
