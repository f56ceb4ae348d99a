/*
 * Defines how activations are added, updated, deleted and looked up in the agent's artifact store,
 * plus a static helper that builds artifacts from an id and raw zip bytes.
 */
package oracle.cloud.cpi.agent.store;

/**
 * Agent storage handler interface
 *
 */

public interface AgentStore {

    /**
     * Adds a new AgentActivation object to the Agent store.
     * @param aObj - The Activation object.
     */
    void addActivation(ActivationObject aObj);

    /**
     * Updates AgentActivation object in the Agent store.
     * @param aObj - The Activation object
     */
    void updateActivation(ActivationObject aObj);

    /**
     * Deletes an AgentActivation object in the Agent store.
     * @param aObj - The Activation object to be deleted
     */
     void deleteActivation(ActivationObject aObj);

    /**
     * Returns an AgentActivation object associated with a endpoint
     * @param id -  activation id
     * @param endpoint - endpoint name
     * @param direction - the dataflow direction
     * @return - ActivationObject
     */
     ActivationObject getActivation(String id, String endpoint, ActivationObject.Direction direction);

    /**
     * Creates Artifacts object associated with the zip file
     * @param id - activation id
     * @param contents - artifacts
     * @return - Artifacts object
     */
    static Artifacts createAgentArtifacts(String id, byte[] contents) {
        // Returns a proxy from ArtifactsFactory rather than the zip object itself; null contents
        // leave the bytes to be fetched on first getArtifacts call.
        return ArtifactsFactory.createZipArtifacts(id, contents);
    }
}
