/*
 * Describes one activation as a serializable set of identifiers, a data flow direction and its
 * artifacts, which the file store uses to decide where those artifacts live on disk.
 */
package oracle.cloud.cpi.agent.store;

import java.io.Serializable;

/**
 * This interface defines an activation.
 *
 */
public  interface ActivationObject extends Serializable {

    /**
     * Returns the activation id
     * @return activation id
     */
    String getActivationId();

    /**
     * Returns the agent group id associated with the activtion
     * @return agent group id associated with the activation
     */
    String getAgentGroupId();

    /**
     * Returns the endpoint id associated with the activation
     * @return endpoint id
     */
    String getEndpointId();

    /**
     * Returns the direction of the activation
     * @return direction
     */
    Direction getDirection();

    /**
     * Returns the artifacts associated with the activation
     * @return Artifacts
     */
    Artifacts getArtifacts();

    /**
     * Data flow direction of the activation.
     */

    enum Direction {
        /**
         * The file store puts any direction other than INBOUND, null included, in the outbound
         * directory layout.
         */
        OUTBOUND,
        INBOUND,
    }

}
