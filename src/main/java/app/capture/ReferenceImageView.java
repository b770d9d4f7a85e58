/*
 * An `AppCompatImageView` that can take its measured size from another view. After
 * `setReferenceView`, `onMeasure` copies the reference's measured width and height and ignores the
 * specs passed in. It falls back to normal measurement when the reference is unset, has been
 * collected, or reading it throws. The reference is held weakly, so this view does not keep it
 * alive.
 */
package app.capture;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import androidx.appcompat.widget.AppCompatImageView;

public class ReferenceImageView extends AppCompatImageView {

    public WeakReference referenceView;

    public ReferenceImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {

            // Without a reference, or once it is gone, normal measurement applies.
            if (referenceView == null) {

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                return;
            }

            View refView = (View) referenceView.get();

            if (refView != null) {

                setMeasuredDimension(refView.getMeasuredWidth(), refView.getMeasuredHeight());

            } else {

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } catch (Exception exception) {

            exception.printStackTrace();

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setReferenceView(View referenceView) {

        this.referenceView = new WeakReference(referenceView);
    }
}
