/*
 * Stand-in for the adapter common API's CommonUtils, a component that is not available here. It
 * holds only the member this library calls.
 */
package oracle.cloud.adapter.common.api.util;

public final class CommonUtils {

    /**
     * Returns the given string, or an empty string for null.
     * @param value - the string to check
     * @return a non-null string
     */
    public static String getValidString(String value) {
        return value == null ? "" : value;
    }
}
