/*
 * Covers the whole view with a scrim in maskColor, with a transparent hole around a target
 * rectangle given in window coordinates and widened by padding. The mask is rendered once into an
 * offscreen bitmap of the measured size and redrawn only after a layout or when the bitmap is
 * gone. dispatchDraw simply blits that bitmap. shapeType 1 cuts a rectangle, 2 a rounded
 * rectangle, and any other value an oval.
 */
package widget;

import app.campaign.ViewResIds;

import app.capture.MediaUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class CutoutOverlayView extends View {
   public static final int defaultMode = ViewResIds.titleResId;
   public final int maskColor;
   public final float cornerRadius;
   public final int shapeType;
   public final float padding;
   public Bitmap maskBitmap;
   public RectF targetRect;
   public boolean needsRedraw = true;

   public CutoutOverlayView(Context context, RectF targetView, int shapeType, float padding, int maskColor, float cornerRadius) {
      super(context);
      this.targetRect = targetView;
      this.padding = padding;
      this.shapeType = shapeType;
      this.maskColor = maskColor;
      this.cornerRadius = cornerRadius;
   }

   public final void createMask() {
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredHeight();
      // With a zero measured size, no bitmap is made and needsRedraw stays true, so the next draw
      // tries again.
      if (width > 0 && height > 0) {
         // The previous bitmap is recycled before it is replaced, so only one mask bitmap is held
         // at a time.
         if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
            this.maskBitmap.recycle();
         }

         this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(this.maskBitmap);
         RectF scrimRect = new RectF(
            0,
            0,
            width,
            height
         );
         Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         paint.setColor(this.maskColor);
         paint.setAntiAlias(true);
         paint.setAlpha(Color.alpha(this.maskColor));
         canvas.drawRect(scrimRect, paint);
         // SRC_OUT clears the scrim where the hole shape is drawn.
         paint.setColor(Color.TRANSPARENT);
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
         RectF targetRect = this.targetRect;
         RectF holeWindow = MediaUtils.getRectInWindow(this);
         // The target is shifted into view-local coordinates by subtracting the view's window
         // origin, then grown by padding on every side. For example, target left 100, view left 20
         // and padding 8 give a hole left of 72; a 50-wide target gives a right of 100 − 20 + 50 +
         // 8 = 138.
         RectF holeRect = new RectF(
            targetRect.left - holeWindow.left - this.padding,
            targetRect.top - holeWindow.top - this.padding,
            targetRect.left - holeWindow.left + this.targetRect.right - this.targetRect.left + this.padding,
            targetRect.top - holeWindow.top + this.targetRect.bottom - this.targetRect.top + this.padding
         );
         if (this.shapeType == 1) {
            canvas.drawRect(holeRect, paint);
         } else if (this.shapeType == 2) {
            canvas.drawRoundRect(holeRect, this.cornerRadius, this.cornerRadius, paint);
         } else {
            canvas.drawOval(holeRect, paint);
         }

         this.needsRedraw = false;
      }
   }

   @Override
   public void dispatchDraw(Canvas canvas) {
      // The mask is also rebuilt when the bitmap is missing or has been recycled, not only after a
      // layout.
      if (this.needsRedraw || this.maskBitmap == null || this.maskBitmap.isRecycled()) {
         this.createMask();
      }

      if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
         canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, null);
      }
   }

   @Override
   public boolean isInEditMode() {
      return true;
   }

   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // Every layout pass marks the mask stale, even when changed is false, so the next draw
      // renders a bitmap that matches the new size and position.
      super.onLayout(changed, left, top, right, bottom);
      this.needsRedraw = true;
   }
}
