package oracle.cloud.cpi.agent.alert;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Alerter that writes each alert through java.util.logging.
 *
 */
public final class JDKLoggerAlerter implements Alerter {

    private static final Logger LOGGER = Logger.getLogger(JDKLoggerAlerter.class.getName());
    private static final JDKLoggerAlerter INSTANCE = new JDKLoggerAlerter();

    private JDKLoggerAlerter() {
    }

    /**
     * Returns the singleton alerter
     * @return JDKLoggerAlerter
     */
    public static JDKLoggerAlerter getInstance() {
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    public void alert(AlertRecord record) {
        LOGGER.log(Level.WARNING, "Alert: {0}", record);
    }
}
