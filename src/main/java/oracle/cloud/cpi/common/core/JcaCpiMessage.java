package oracle.cloud.cpi.common.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The message a caller builds to have an artifact transmitted, its location and name given as
 * headers.
 *
 * @param <T> type of the payload
 */
public class JcaCpiMessage<T> implements CpiMessage<T> {

    private final Map<String, Object> headers = new HashMap<String, Object>();

    /**
     * {@inheritDoc}
     */
    public Map<String, Object> getHeaders() {
        return headers;
    }
}
