package log;

/** Log level of the UPI SDK. */
public final class LogConfig {
    public static int level = 0;

    private LogConfig() {
    }
}
