package oracle.cloud.cpi.agent.alert;

/**
 * Severity of an alert.
 *
 */
public enum AlertLevel {
    MEDIUM,
}
