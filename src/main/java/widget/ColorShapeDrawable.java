/*
 * Fills a triangle pointing in one of four directions with an anti-aliased paint, in place of
 * ColorDrawable's solid fill. The path is rebuilt from the bounds on every bounds change, or
 * lazily on the first draw. Color, alpha and filter changes go to the paint, and opacity is
 * derived from that paint.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class ColorShapeDrawable extends ColorDrawable {
   public final Paint paint;
   public final int backgroundColor;
   public final int shape;
   public Path path;

   public ColorShapeDrawable(int color, int shape) {
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.backgroundColor = 0;
      this.paint.setColor(color);
      this.shape = shape;
   }

   // Shapes 0..3 are triangles pointing left, up, right and down.
   public final synchronized void buildPath(Rect bounds) {
      this.path = new Path();
      // Points are placed from the origin using the bounds' width and height, with integer
      // halving; a height of 25 puts the apex at y 12. A shape outside 0..3 leaves an empty path,
      // so draw paints nothing.
      switch (this.shape) {
         case 0:
            this.path.moveTo(bounds.width(), bounds.height());
            this.path.lineTo(0.0F, bounds.height() / 2);
            this.path.lineTo(bounds.width(), 0.0F);
            this.path.lineTo(bounds.width(), bounds.height());
            break;

         case 1:
            this.path.moveTo(0.0F, bounds.height());
            this.path.lineTo(bounds.width() / 2, 0.0F);
            this.path.lineTo(bounds.width(), bounds.height());
            this.path.lineTo(0.0F, bounds.height());
            break;

         case 2:
            this.path.moveTo(0.0F, 0.0F);
            this.path.lineTo(bounds.width(), bounds.height() / 2);
            this.path.lineTo(0.0F, bounds.height());
            this.path.lineTo(0.0F, 0.0F);
            break;

         case 3:
            this.path.moveTo(0.0F, 0.0F);
            this.path.lineTo(bounds.width() / 2, bounds.height());
            this.path.lineTo(bounds.width(), 0.0F);
            this.path.lineTo(0.0F, 0.0F);
      }

      this.path.close();
   }

   @Override
   public void draw(Canvas canvas) {
      // backgroundColor is always 0, and drawing a fully transparent color with drawColor's
      // default blending leaves the canvas unchanged.
      canvas.drawColor(this.backgroundColor);
      // The path is null until the first bounds change or draw, so it is built here from the
      // current bounds.
      if (this.path == null) {
         this.buildPath(this.getBounds());
      }

      canvas.drawPath(this.path, this.paint);
   }

   @Override
   public int getOpacity() {
      if (this.paint.getColorFilter() != null) {
         return PixelFormat.TRANSLUCENT;
      } else {
         // The top byte of the ARGB color is its alpha. For example, 0x80FF0000 gives 128, which
         // is TRANSLUCENT. Because setAlpha writes to the paint, it changes the value reported
         // here.
         int alpha = this.paint.getColor() >>> 24;
         if (alpha == 255) {
            return PixelFormat.OPAQUE;
         } else {
            return alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
         }
      }
   }

   @Override
   public void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.buildPath(bounds);
   }

   @Override
   public void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   @Override
   public void setColor(int color) {
      this.paint.setColor(color);
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      this.paint.setColorFilter(colorFilter);
   }
}
