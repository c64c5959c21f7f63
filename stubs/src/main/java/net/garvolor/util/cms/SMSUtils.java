/*
 * Stand-in for the platform's SMS gateway: a message is written to the log instead of being sent to
 * the phone.
 */
package net.garvolor.util.cms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMSUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(SMSUtils.class);

    /** Sends content to mobile in the name of the system systemName. */
    public static void sendendSMS(String systemName, String mobile, String content) {
        LOGGER.info("SMS of {} to {}: {}", systemName, mobile, content);
    }
}
