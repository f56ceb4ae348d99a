package oracle.cloud.cpi.agent.store;

import java.io.Serializable;

/**
 * Defines a Artifacts.
 *
 */
public interface Artifacts extends Serializable {

    /**
     * Returns the artifact's content
     * @return - content
     */
    byte[] getArtifacts();

    /**
     * Returns the endpoint id of the associated endpoint
     * @return - endpoint id
     */
    String getId();
}
