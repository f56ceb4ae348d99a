package oracle.cloud.cpi.agent.alert;

import java.util.Map;

/**
 * One alert: what failed, its type and level, the action that remedies it and its context.
 *
 */
public final class AlertRecord {

    private final String description;
    private final AlertType type;
    private final AlertLevel level;
    private final String action;
    private final Map<String, String> context;

    private AlertRecord(String description, AlertType type, AlertLevel level, String action, Map<String, String> context) {
        this.description = description;
        this.type = type;
        this.level = level;
        this.action = action;
        this.context = context;
    }

    /**
     * Creates an alert record
     * @param description - what failed
     * @param type - the alert type
     * @param level - the alert level
     * @param action - the action that remedies it
     * @param context - details of the failure by name
     * @return AlertRecord
     */
    public static AlertRecord toAlertRecord(String description, AlertType type, AlertLevel level, String action, Map<String, String> context) {
        return new AlertRecord(description, type, level, action, context);
    }

    @Override
    public String toString() {
        return description + " [type=" + type + ", level=" + level + ", action=" + action + ", context=" + context + "]";
    }
}
