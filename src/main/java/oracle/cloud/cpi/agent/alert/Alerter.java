package oracle.cloud.cpi.agent.alert;

/**
 * Raises alerts about agent failures.
 *
 */
public interface Alerter {

    /**
     * Raises an alert
     * @param record - the alert
     */
    void alert(AlertRecord record);
}
