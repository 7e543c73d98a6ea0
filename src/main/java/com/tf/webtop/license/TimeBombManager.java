package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.webtop.license.timebomb.AspTimeBomb;
import com.tf.webtop.license.timebomb.PremiumTimeBomb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An ASP TimeBombManager
 */
public class TimeBombManager {
    /** TimeBomb Params */
    private static boolean   timeBombActive;
    /**
     * This holds the raw yyyyMMdd text from the property, and it is parsed only when the status is
     * checked.
     */
    private static String      expireDate;
    /**
     * The date is held as a yyyyMMdd integer, so 20240131 < 20240201 and plain integer order
     * matches date order.
     */
    private static int       systemDate;
    
    private static final String EXPDATE_PROPERTY = "tfo.timebomb.expdate";
    private static final String WARNDATE_PROPERTY = "tfo.timebomb.warndate";
    
    /** Hide Key */
    public static final String HIDE_KEY = "ATB_KEY_HIDE";

    /** Returned Check_Expire status */
    public static final int STATUS_EXPIRED = 1;
    public static final int STATUS_OK = 0;

    /** Whether checkTimeBomb has already run. */
    private static boolean initialized;
    static {
        // Resources are loaded before the parameters so that the handlers can look up message
        // strings.
        TimeBombResources.initialize(Locale.getDefault());
        
        // The parameters and today's date are read once, when the class loads, so a session that
        // runs past midnight keeps the old date.
        readTimeBombParams();
        initialized = false;
    }
    
    /**  Get TimeBomb Params */
    private static void readTimeBombParams() {
        // get from system property
        String expDate = null;
        expDate = System.getProperty(EXPDATE_PROPERTY);
        DebugLog.info(DebugCategory.WEBTOP,
                    "ASPTimebombManager.getTimeBombParams : " + EXPDATE_PROPERTY + " = " + expDate);

        // need to check timebomb
        if( expDate != null ) {
            // The time bomb is active only while the expiry property is set.
            timeBombActive = true;
            expireDate = expDate;

            // get current date
            systemDate = getSystemDate();
            DebugLog.info(DebugCategory.WEBTOP,
                        "ASPTimebombManager.getTimeBombParams : System Date = " + systemDate);

        } else {
            timeBombActive = false;
        }
    }

    /** Get the System date */
    public static int getSystemDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return Integer.parseInt( formatter.format( date ) );
    }

    /** Call Check_Expire function */
    public static void checkTimeBomb() {
        // This guard makes the handler run at most once per process, and the first call decides.
        if (!initialized) {
            initialized = true;
            // is timebomb activated
            if( timeBombActive ) {
                int isExpired = checkExpireStatus();
                DebugLog.info(DebugCategory.WEBTOP,
                            "ASPTimeBombManager.getTimeBombManager : Check_Expire = " + isExpired);

                // depending on returned status run global handler action
                if (EditionManager.isPremiumEdition()) {
                    // The premium edition uses its own handler, and all other editions use the ASP
                    // handler.
                    PremiumTimeBomb.onTimeBombAction(isExpired, expireDate);
                } else {
                    AspTimeBomb.handleAction(isExpired, expireDate);
                }
            }
        }
    }

    /** Compares the expiry date and the optional warning date with today's date. */
    private static int checkExpireStatus() {
        String warnDate = null;
        // Without a warning date this -1 is never greater than today, so the result is then 0.
        int retVal = -1; // initial the invalid value

        // if Warning Date Exist
        if( (warnDate = System.getProperty( WARNDATE_PROPERTY) ) != null){
            // A warning date that is not a number throws NumberFormatException out of this method.
            retVal = Integer.parseInt( warnDate );
        }

        //compare dates.
        int expDate = Integer.parseInt(expireDate);
        // if expire date is less than today
        if( expDate < systemDate ) {
            // return 1 - expired;
            return STATUS_EXPIRED;
        }else{ // today's date is less than or equal to expDate
            // Example: with today 20240110, warn 20240115 and expiry 20240120, the result is -1;
            // with warn 20240105 it is 0, and once today passes 20240120 it is STATUS_EXPIRED.
            if( retVal > systemDate ) { // warndate is greater than sysdate
                return -1;
            }else{
                return 0;
            }
        }
    }
}
