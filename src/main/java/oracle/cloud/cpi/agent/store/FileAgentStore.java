/*
 * Stores activation artifacts on the local file system under a data home directory, one directory
 * per activation or per composite endpoint. Adding clears that directory, writes the artifact
 * bytes to a zip inside it and unpacks them there; deleting removes the directory, or the whole
 * composite directory when there is no activation id. getArtifactsRoot is the one place that maps
 * an activation to its directory, and getArtifactsLocation exposes it to other classes. Failures
 * are logged, and on add also raised as alerts, instead of being thrown.
 */
package oracle.cloud.cpi.agent.store;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.cloud.cpi.agent.alert.AlertLevel;
import oracle.cloud.cpi.agent.alert.AlertRecord;
import oracle.cloud.cpi.agent.alert.AlertType;
import oracle.cloud.cpi.agent.alert.Alerter;
import oracle.cloud.cpi.agent.alert.JDKLoggerAlerter;
import oracle.cloud.cpi.common.util.CpiCommonUtils;
import oracle.cloud.cpi.filetransmitter.core.FileOperations;
import oracle.cloud.cpi.filetransmitter.core.FileOperationsFactory;

/**
 * This class manages activation in local file store
 */

public class FileAgentStore implements AgentStore {

    private final static Logger LOGGER = Logger.getLogger(FileAgentStore.class.getName());
    private static final Path dataHome;

    static {
        // Resolved once when the class loads; every artifact path is built under it.
        dataHome = Paths.get(CpiCommonUtils.getAgentDataHome());
    }

    private static final Alerter ALERTER = JDKLoggerAlerter.getInstance();

    /**
     * {@inheritDoc}
     */

    public void addActivation(ActivationObject aObj) {

        //
        //  We already have aObj. Our job is to get the artifacts inside.
        //
        Path p = getArtifactsRoot(aObj.getActivationId(), aObj.getEndpointId(), aObj.getDirection());
        try {
            LOGGER.log(Level.INFO, "Adding artifacts to agent local file store for activation {0}", aObj);
            // Clearing first means files left from a previous add do not survive next to the newly
            // extracted ones.
            StoreUtils.deleteFiles(p);
            Artifacts artifacts = aObj.getArtifacts();
            // The zip is named after the current time in milliseconds and placed inside the
            // directory it will be extracted into; extractZipBundle deletes it afterwards.
            String artifactsZipLocation = p.resolve(System.currentTimeMillis() + ".zip").toAbsolutePath().normalize().toString();
            FileOperations ftFile = FileOperationsFactory.createFileOperationsFactory().createFileOperations();
            // getArtifacts here is where bytes are fetched for artifacts created with null
            // content, such as those from getActivation.
            ftFile.write(artifactsZipLocation, artifacts.getArtifacts());
            StoreUtils.extractZipBundle(artifactsZipLocation, p.toAbsolutePath().normalize().toString());
        } catch (Exception e) {
            // The alert depends on the exception text: a message containing "Disk quota exceeded"
            // gets a disk-space alert, anything else a generic one, and neither is rethrown, so
            // callers cannot tell the add failed.
            if (null != e.getMessage() && e.getMessage().contains("Disk quota exceeded")) {
                logAlerts("Unable to add artifacts to the agent local file store for activation. Disk quota exceeded", AlertType.CUSTOM, AlertLevel.MEDIUM, "Insufficient disk space. Free up or add additional disk space to store agent artifacts. The action will be re-tried and will succeed once additional space becomes available.", e, aObj.toString());
            } else {
                logAlerts("Unable to syncup artifacts", AlertType.CUSTOM, AlertLevel.MEDIUM, "Please check the agent logs for the root cause ", e, aObj.toString());
            }
            LOGGER.log(Level.SEVERE, "Unable to add artifacts to the agent local file store for activation " + aObj, e);
        }
    }

    /**
     * Null, empty and whitespace-only strings count as absent, so an id of "  " selects the
     * endpoint-based layout.
     */
    private static boolean isValid(String s) {
        return (s != null) && !(s.trim().isEmpty());
    }

    public void updateActivation(ActivationObject aObj) {
        System.out.println("FileAgentStore.updateActivation --- Most likely a no-op");
    }

    public void deleteActivation(ActivationObject aObj) {
        LOGGER.log(Level.INFO, "Deleting artifacts from the agent local file store for activation {0}", aObj);
        Path p = getArtifactsRoot(aObj.getActivationId(), aObj.getEndpointId(), aObj.getDirection());
        try {

            // With an activation id only that activation's own directory is removed.
            if (isValid(aObj.getActivationId())) {
                StoreUtils.deleteFiles(p);
            } else {
                // Without one, the endpoint path is climbed back to its composite:
                // dataHome/Comp/inbound/Ep up two levels or dataHome/Comp/Ep up one both end at
                // dataHome/Comp, so every endpoint of that composite is deleted.
                if (aObj.getDirection() == ActivationObject.Direction.INBOUND) {
                    StoreUtils.deleteFiles(p.getParent().getParent()); //Delete the composite dir above inbound/<endpointName>
                } else {
                    StoreUtils.deleteFiles(p.getParent()); //Delete the composite dir above <endpointName>
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unable to delete artifacts from the agent local file store for activation " + aObj, e);

        }
    }

    public ActivationObject getActivation(String id, String endpointName, ActivationObject.Direction direction) {
        // The artifacts start without bytes, so ZipArtifacts loads them on the first getArtifacts
        // call; the agent group id stays null.
        Artifacts artifacts = AgentStore.createAgentArtifacts(id, null);
        return new FileActivationObject(id, null, endpointName, direction, artifacts);
    }

    /**
     * The method returns the directory path of endpoint or activation.
     *
     * @param activationId - the Activation Id
     * @param endpointId   - The endpoint name
     * @param direction    - direction of flow whether INBOUND or OUTBOUND
     * @return - The resolved directory path
     */
    private static Path getArtifactsRoot(String activationId, String endpointId, ActivationObject.Direction direction) {
        Path resolvedPath = null;

        // With a valid activation id the directory sits directly under data home: id 42 gives
        // dataHome/42 outbound and dataHome/42!i inbound, keeping the two directions apart.
        if (isValid(activationId)) {
            //Inbound activations use a separate directory from outbound ones
            if (direction == ActivationObject.Direction.INBOUND) {
                resolvedPath = dataHome.resolve(activationId + "!i");
            } else {
                resolvedPath = dataHome.resolve(activationId);
            }
        } else {
            // Otherwise endpointId must have the composite|endpoint form built by
            // StoreUtils.getFullEndpointName: "Comp|Ep" gives dataHome/Comp/inbound/Ep inbound or
            // dataHome/Comp/Ep outbound. The pipe is quoted because split takes a regex, and an id
            // without it fails with an index error.
            String[] compositeAndEndpoint = endpointId.split(Pattern.quote("|"));
            if (direction == ActivationObject.Direction.INBOUND) {
                resolvedPath = dataHome.resolve(compositeAndEndpoint[0]).resolve("inbound").resolve(compositeAndEndpoint[1]);
            } else {
                resolvedPath = dataHome.resolve(compositeAndEndpoint[0]).resolve(compositeAndEndpoint[1]);
            }
        }
        return resolvedPath;
    }

    public static AgentStore createAgentStore() {
        return new FileAgentStore();
    }

    public static Path getArtifactsLocation(ActivationObject aObj) {
        return getArtifactsRoot(aObj.getActivationId(), aObj.getEndpointId(), aObj.getDirection());
    }

    private void logAlerts(String alertDesc, AlertType alertType, AlertLevel level, String action, Exception exp, String activationDetails) {

        Map<String, String> context = new HashMap<String, String>();
        context.put("activationInfo", activationDetails);
        // A null exception message is stored as a null value under Error, which HashMap permits.
        context.put("Error", exp.getMessage());

        AlertRecord record = AlertRecord.toAlertRecord(alertDesc, alertType, level, action, context);
        ALERTER.alert(record);
    }
}
