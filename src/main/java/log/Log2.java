package log;

/** Log text builder: builder(prefix) is a real StringBuilder, since binding data is built with it. */
public final class Log2 {
    private Log2() {
    }

    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder log(String prefix) {
        return builder(prefix);
    }
}
