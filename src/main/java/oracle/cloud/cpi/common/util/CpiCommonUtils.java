package oracle.cloud.cpi.common.util;

import java.io.File;

/**
 * Settings shared by the CPI components.
 *
 */
public final class CpiCommonUtils {

    /**
     * Returns the agent's data home, the data folder under the system property cloud.cpi.agent.home
     * @return data home path
     */
    public static String getAgentDataHome() {
        return System.getProperty("cloud.cpi.agent.home", "/tmp/CPI_AGENT_HOME") + File.separator + "data";
    }
}
