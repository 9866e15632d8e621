/*
 * Logs info through a java.util.logging logger named by class.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

// Stands in for the platform's LogFactory: hands on to java.util.logging.
public class LogFactory {
    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message) {
                logger.info(message);
            }

            @Override
            public void info(String message, Throwable cause) {
                logger.log(Level.INFO, message, cause);
            }
        };
    }
}
