/*
 * Builds android PathInterpolator curves, either from the two control points of a cubic Bézier or
 * from a Path. The outer static methods only forward to the nested Factory, which creates a new
 * interpolator on each call.
 */
package app.animation;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Factory for Interpolators
 */
public abstract class Interpolators {
    public static Interpolator cubicBezier(float x1, float y1, float x2, float y2){
        return Factory.cubicBezier(x1, y1, x2, y2);
    }

    public static Interpolator fromPath(Path path)
    {
        return Factory.fromPath(path);
    }

    public abstract static class Factory
    {
        public static Interpolator cubicBezier(float x1, float y1, float x2, float y2)
        {
            // The curve runs from (0,0) to (1,1), and (x1,y1) and (x2,y2) are its control points.
            return new PathInterpolator(x1, y1, x2, y2);
        }

        public static Interpolator fromPath(Path path)
        {
            return new PathInterpolator(path);
        }
    }
}
