/*
 * Holds an artifact id and zip bytes, fetching the bytes on demand when none were supplied and
 * caching them after a successful fetch.
 */
package oracle.cloud.cpi.agent.store;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZipArtifacts implements Artifacts {
    private static final long serialVersionUID = 2307195283387842285L;
    private final static Logger LOGGER = Logger.getLogger(ZipArtifacts.class.getName());
    private byte[] content = null;
    private String artifactId = null;

    public ZipArtifacts(String id, byte[] content) {
        this.content = content;
        this.artifactId = id;
    }

    /**
     * {@inheritDoc}
     */
    public byte[] getArtifacts() {
        if (content != null) {
            return content;
        }

        try {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO, "Getting artifacts from the agent remote store for activation {0}", this.artifactId);
            }
            // The fetcher is looked up by class name and invoked as a static method with a null
            // receiver and the artifact id, so this class compiles without a direct reference to
            // it.
            Class clz = Class.forName("oracle.cloud.cpi.agent.util.CpiUtils");
            Method method = clz.getMethod("getAgentArtifacts", String.class);

            content = (byte[]) method.invoke(null, this.artifactId);

        } catch (Exception e) {
            // Failures are logged and null is returned; content stays null, so the next call tries
            // the fetch again.
            LOGGER.log(Level.SEVERE, "Unable to get artifacts from the agent remote store for activation " + this.artifactId, e);
        }
        return content;
    }

    public void setArtifacts(byte[] content) {
        this.content = content;
    }

    public String getId(){
        return this.artifactId;
    }
}
