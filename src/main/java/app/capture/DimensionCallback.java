/*
 * One call per measurement; width comes before height in the arguments.
 */
package app.capture;

/** The size of a rendered widget, in dp. */
public interface DimensionCallback {
    void onSize(int width, int height);
}
