package oracle.cloud.cpi.agent.alert;

/**
 * Kind of an alert.
 *
 */
public enum AlertType {
    CUSTOM,
}
