package oracle.cloud.cpi.filetransmitter.core;

import oracle.cloud.cpi.common.core.CpiException;

/**
 * Exception observed during file transmission activity
 *
 */
public class FileTransmitterException extends CpiException {

    /**
     * Constructs new CPI Exception with no detail message.
     */
    public FileTransmitterException() {
    }

    /**
     * Constructs new CPI Exception with the specified detail message.
     *
     * @param message
     */
    public FileTransmitterException(String message) {
        // Used for failures raised by this package itself rather than wrapped I/O or JMS errors.
        super(message);
    }

    /**
     * Constructs new CPI Exception with the specified detail message and cause.
     *
     * @param message
     * @param cause
     */
    public FileTransmitterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs new CPI Exception with the specified cause and a detail
     * message of (cause==null ? null : cause.toString()) (which typically
     * contains the class and detail message of cause).
     *
     * @param cause
     */
    public FileTransmitterException(Throwable cause) {
        // Wraps IOException and similar causes so callers only need to handle one checked
        // exception type.
        super(cause);
    }

    /**
     * Constructs new CPI Exception with the specified detail message, cause,
     * suppression enabled or disabled, and writable stack trace enabled or
     * disabled.
     *
     * @param message
     * @param cause
     * @param enableSuppression
     * @param writableStackTrace
     */
    public FileTransmitterException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
