package oracle.cloud.cpi.agent.util;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.cloud.cpi.filetransmitter.core.FileOperationsFactory;
import oracle.cloud.cpi.filetransmitter.core.FileTransmitterException;

/**
 * Fetches activation artifacts from the agent remote store, whose base URL is the system property
 * cloud.cpi.agent.remote.store.url.
 *
 */
public final class CpiUtils {

    /**
     * Reads an activation's artifacts zip from the agent remote store at base URL/activation id.
     *
     * @param activationId - the activation id
     * @return the zip's content
     * @throws MalformedURLException when the base URL is missing or not a URL
     * @throws FileTransmitterException when the read fails
     */
    public static byte[] getAgentArtifacts(String activationId) throws MalformedURLException, FileTransmitterException {
        URL location = new URL(System.getProperty("cloud.cpi.agent.remote.store.url") + "/" + activationId);
        return FileOperationsFactory.createFileOperationsFactory().createFileOperations().read(location);
    }
}
