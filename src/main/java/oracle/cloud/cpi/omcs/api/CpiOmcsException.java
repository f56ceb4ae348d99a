package oracle.cloud.cpi.omcs.api;

import oracle.cloud.cpi.common.core.CpiException;

/**
 * Exception observed while talking to the messaging service
 *
 */
public class CpiOmcsException extends CpiException {

    /**
     * Constructs new exception with the specified cause.
     *
     * @param cause
     */
    public CpiOmcsException(Throwable cause) {
        super(cause);
    }
}
