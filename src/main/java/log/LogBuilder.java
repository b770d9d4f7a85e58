/*
 * Each call returns a new StringBuilder already holding the prefix; nothing is shared between
 * calls.
 */
package log;

/** Log text builder: builder(prefix) is a real StringBuilder, since binding data is built with it. */
public final class LogBuilder {
    private LogBuilder() {
    }

    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }
}
