package oracle.cloud.cpi.common.core;

/**
 * Base checked exception of the CPI components.
 *
 */
public class CpiException extends Exception {

    /**
     * Constructs new CPI Exception with no detail message.
     */
    public CpiException() {
    }

    /**
     * Constructs new CPI Exception with the specified detail message.
     *
     * @param message
     */
    public CpiException(String message) {
        super(message);
    }

    /**
     * Constructs new CPI Exception with the specified detail message and cause.
     *
     * @param message
     * @param cause
     */
    public CpiException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs new CPI Exception with the specified cause.
     *
     * @param cause
     */
    public CpiException(Throwable cause) {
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
    public CpiException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
