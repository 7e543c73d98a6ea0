/*
 * Shows the ASP edition expiry notices from an action code and a yyyyMMdd date string. Code 0
 * shows a warning dialog with the formatted date unless the ATB_KEY_HIDE setting exists, which
 * TimeBombWarningDialog writes when the user opts out. Code 1 shows a two-button choice, opens the
 * login page for the first button and then exits. formatExpireMessage splits the date into year,
 * localized month name and day for MessageFormat, and lookupResource supplies resource text that
 * is never null.
 */
package com.tf.webtop.license.timebomb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.license.TimeBombResources;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import javax.swing.JOptionPane;

public class AspTimeBomb {

    /**
     * ASP 버전 日付 임베딩 키.
     */
    private static final String ASP_YES_BUTTON_KEY = "ASPTimeBombYesButton";
    /**
     * Resource keys for the two expiry choice buttons and the two message templates.
     */
    private static final String ASP_NO_BUTTON_KEY = "ASPTimeBombNoButton";
    private static final String ASP_INFORM_MESSAGE_KEY = "ASPTimeBombInformMessage";
    private static final String ASP_EXPIRE_MESSAGE_KEY = "ASPTimeBombExpireMessage";
    /**
     * Month-name keys looked up by formatExpireMessage. Each string must match its resource bundle
     * key exactly.
     */
    private static final String JANUARY_MONTH_KEY = "JANUARY_MONTH";
    private static final String FEBRUARY_MONTH_KEY = "FEBRURY_MONTH";
    private static final String MARCH_MONTH_KEY = "MARCH_MONTH";
    private static final String APRIL_MONTH_KEY = "APRIL_MONTH";
    private static final String MAY_MONTH_KEY = "MAY_MONTH";
    private static final String JUNE_MONTH_KEY = "JUNE_MONTH";
    private static final String JULY_MONTH_KEY = "JULLY_MONTH";
    private static final String AUGUST_MONTH_KEY = "AUGUST_MONTH";
    private static final String SEPTEMBER_MONTH_KEY = "SEPTEMBER_MONTH";
    private static final String OCTOBER_MONTH_KEY = "OCTOBER_MONTH";
    private static final String NOVEMBER_MONTH_KEY = "NOVEMBER_MONTH";
    private static final String DECEMBER_MONTH_KEY = "DECEMBER_MONTH";

    /**
     * Any code other than 0 or 1 does nothing.
     */
    public static void handleAction(int param, String item) {

	String message = null;

	switch (param) {
	// Inform, unless the user chose to hide it
	case 0:

	    if (WebtopConfig.getInstance().getProperty("ATB_KEY_HIDE") != null)
		break;
		        
            message = formatExpireMessage(lookupResource(ASP_INFORM_MESSAGE_KEY), item);
            TimeBombWarningDialog d = new TimeBombWarningDialog(message);
            d.setVisible(true);
            
	    break;
	// Expired
	case 1:

	    message = formatExpireMessage(lookupResource(ASP_EXPIRE_MESSAGE_KEY), item);
	    int choose = askChoice(message, ASP_YES_BUTTON_KEY, ASP_NO_BUTTON_KEY);

	    // YES_OPTION is 0, the index of the first option, so only the first button opens the login
	    // page. Closing the dialog returns -1.
	    if (choose == JOptionPane.YES_OPTION) {
		openLoginPage();
	    }
	    // Exits with status 0 whichever button was chosen, and also if the dialog was closed.
	    WebtopConfig.getInstance().exit(0);
	    break;
	}
    }

    /**
     * Requires at least eight characters: shorter input throws StringIndexOutOfBoundsException,
     * and non-digits throw NumberFormatException. Characters 4 and 5 pick the month key; for
     * example, 03 parses to 3 and selects MARCH_MONTH, while a month outside 1–12 leaves the name
     * null. The day is passed as an Integer, so 07 is formatted as 7.
     */
    private static String formatExpireMessage(String source, String rawDate) {
	// yyyyMMdd

	String convertMonth = null;
	String year = rawDate.substring(0, 4);
	int month = Integer.parseInt(rawDate.substring(4, 6));
	int date = Integer.parseInt(rawDate.substring(6, 8));

	switch (month) {
	case 1:
	    convertMonth = lookupResource(JANUARY_MONTH_KEY);
	    break;
	case 2:
	    convertMonth = lookupResource(FEBRUARY_MONTH_KEY);
	    break;
	case 3:
	    convertMonth = lookupResource(MARCH_MONTH_KEY);
	    break;
	case 4:
	    convertMonth = lookupResource(APRIL_MONTH_KEY);
	    break;
	case 5:
	    convertMonth = lookupResource(MAY_MONTH_KEY);
	    break;
	case 6:
	    convertMonth = lookupResource(JUNE_MONTH_KEY);
	    break;
	case 7:
	    convertMonth = lookupResource(JULY_MONTH_KEY);
	    break;
	case 8:
	    convertMonth = lookupResource(AUGUST_MONTH_KEY);
	    break;
	case 9:
	    convertMonth = lookupResource(SEPTEMBER_MONTH_KEY);
	    break;
	case 10:
	    convertMonth = lookupResource(OCTOBER_MONTH_KEY);
	    break;
	case 11:
	    convertMonth = lookupResource(NOVEMBER_MONTH_KEY);
	    break;
	case 12:
	    convertMonth = lookupResource(DECEMBER_MONTH_KEY);
	    break;
	}

	String message = null;
	if (source == null) {
	    DebugLog.warn(DebugCategory.WEBTOP, "TFOTimeBomb.getFormattedString : " + year + "year" + month + "month"
		    + date + "date");
	    message = "";
	} else {
	    message = MessageFormat.format(source, year, convertMonth, new Integer(date));
	}
	return message;
    }

    /**
     * Returns the index of the chosen button, or JOptionPane.CLOSED_OPTION (-1) if the dialog is
     * closed. The first label is the default button.
     */
    private static int askChoice(String message, String label1, String label2) {
	// Frame Title
	String frameTitle = ResourceManager2.getString("FrameTitleKey");

	// Button String
	String[] options = { TimeBombResources.getString(label1), TimeBombResources.getString(label2) };

	DebugLog.debug(DebugCategory.WEBTOP, "TFOTimeBomb.timeBombDialog : Label 1 = " + label1);
	DebugLog.debug(DebugCategory.WEBTOP, "TFOTimeBomb.timeBombDialog : Label 2 = " + label2);

	return JOptionPane.showOptionDialog(null, message, frameTitle, JOptionPane.DEFAULT_OPTION,
		JOptionPane.WARNING_MESSAGE, null, options, options[0]);

    }

    /**
     * Does nothing if tfo.login.page is unset. Any error from the browser launch is logged, not
     * thrown.
     */
    private static void openLoginPage() {
	try {
	    String url = System.getProperty("tfo.login.page");
	    if (url == null) {
		return;
	    }
	    TFSystemUtil.openBrowser(url);
	} catch (Throwable ex) {
	    DebugLog.error(DebugCategory.WEBTOP, "", ex);
	}
    }

    /**
     * Never returns null: a null key, a missing resource or a null value each yield an empty
     * string, and the first two are also logged.
     */
    private static String lookupResource(String key) {
	if (key == null) {
	    DebugLog.warn(DebugCategory.WEBTOP, "TFOTimeBomb.getResource : key is null");
	    return "";
	}

	String message = "";

	try {
	    message = TimeBombResources.getString(key);
	} catch (MissingResourceException ex) {
	    DebugLog.error(DebugCategory.WEBTOP, "Missing resource for key = " + key, ex);
	}

	if (message == null)
	    return "";
	return message;
    }
}
