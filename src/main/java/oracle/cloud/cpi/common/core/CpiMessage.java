package oracle.cloud.cpi.common.core;

import java.util.Map;

/**
 * A message exchanged between the CPI components: a payload and its named headers.
 *
 * @param <T> type of the payload
 */
public interface CpiMessage<T> {

    /**
     * Header holding the URL of the artifact to be transmitted, e.g. a file: URL.
     */
    public static final String ARTIFACT_LOCATION = "ArtifactLocation";

    /**
     * Header holding the artifact's file name under the agent data home, e.g. "/a.zip".
     */
    public static final String ARTIFACT_NAME = "ArtifactName";

    /**
     * Returns the message's headers
     * @return headers by name
     */
    public Map<String, Object> getHeaders();
}
