/*
 * Shows a full-screen loader over the current activity: a coloured FrameLayout with a centred
 * image that fades in, and that closes itself after a configured time. The constructor builds the
 * content immediately from LoaderConfig. show anchors the popup to the activity's root view and
 * only then starts the dismiss timer. Every dismissal, including the timed one, is posted to the
 * main looper, and failures in each step are printed rather than thrown.
 */
package app.plotline.ui;

import app.campaign.CampaignTrigger;
import app.campaign.Plotline;
import app.capture.MediaUtils;
import app.flow.LoaderConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

    public class TimedPopupWindow extends PopupWindow {
        public Context context;
        public View content;
        public final LoaderConfig config;
        public Handler handler;

        public TimedPopupWindow(LoaderConfig config) {
            // The window is created with Plotline's current activity, while the content and show
            // use the activity from CampaignTrigger, which show casts to Activity.
            super(Plotline.getInstance().getCurrentActivity());
            this.config = config;
            this.handler = new Handler(Looper.getMainLooper());
            this.context = CampaignTrigger.getCurrentActivity(null);
            // If that activity is null, initContent builds nothing and show later does nothing.
            initContent(this.context);
        }

        @SuppressLint("ResourceType")
        public final void initContent(Context ctx) {
            try {
                if (ctx != null) {
                    content = new FrameLayout(ctx);
                    // backgroundColor must be a string that Color.parseColor accepts. Otherwise it
                    // throws, the catch below prints the error, and the rest of the setup is
                    // skipped.
                    content.setBackgroundColor(Color.parseColor(config.backgroundColor));
                    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    setContentView(content);
                    setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                    setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                    // The popup is focusable with outside touches turned off, so taps outside do
                    // not dismiss it. Disabling clipping lets the window extend past the screen
                    // limits.
                    setFocusable(true);
                    setOutsideTouchable(false);
                    setClippingEnabled(false);
                    ImageView imgView = new ImageView(ctx);
                    // loaderWidth is given in dp and converted to pixels, while the height wraps
                    // the image.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            (int)MediaUtils.dpToPixels(config.loaderWidth),
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                    );
                    imgView.setLayoutParams(params);
                    MediaUtils.loadImage(config.loaderUrl, ctx, imgView);
                    ((FrameLayout)content).addView(imgView);
                    // The content starts fully transparent and fades in over 200 ms.
                    content.setAlpha(0f);
                    content.animate().alpha(1f).setDuration(200).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void dismissInternal() {
            try {
                super.dismiss();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void dismiss() {
            // Posting to the main looper lets dismiss be called from any thread. The actual
            // dismissal happens later, not during this call.
            new Handler(Looper.getMainLooper()).post(this::dismissInternal);
        }

        public final void autoDismiss() {
            dismiss();
        }

        public final void scheduleAutoDismiss() {
            try {
                // maxDuration is in milliseconds. A value of 0 or less sets no timer, so the popup
                // stays until dismiss is called elsewhere.
                if (config.maxDuration > 0) {
                    handler.postDelayed(this::autoDismiss, config.maxDuration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void show() {
            try {
                if (context != null) {
                    // The popup is shown centred on the decor view's root. The timer starts only
                    // after showAtLocation returns without throwing.
                    showAtLocation(((Activity)context).getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
                    scheduleAutoDismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
