/*
 * A Lottie animation view that sizes itself to another view's measured width and height, held
 * weakly through `setReferenceView`. `onMeasure` ignores the specs passed in whenever the
 * reference is still alive. It falls back to the normal Lottie measurement when the reference has
 * been collected or reading it throws. The reference's size is only meaningful after that view has
 * been measured.
 */
package app.capture;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

public class ReferenceLottieView extends LottieAnimationView {

    public WeakReference referenceView;

    public ReferenceLottieView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {

            // Without a reference, or once it is gone, the normal Lottie measurement applies.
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
