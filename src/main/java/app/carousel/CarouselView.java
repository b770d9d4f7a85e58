package app.carousel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.capture.MediaUtils;
import app.flow.ElementLayout;
import app.flow.IndicatorSettings;

/**
 * A CAROUSEL element: one item at a time, changed by a horizontal swipe or, when autoScroll is on,
 * every autoScrollDelay ms, with a row of dots under it marking the item shown.
 */
public class CarouselView extends LinearLayout {
    public final IndicatorSettings settings;
    public final List<View> items;
    public final FrameLayout pages;
    public final LinearLayout dots;
    public final List<View> dotViews = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final GestureDetector swipes;
    public int selected;

    public CarouselView(Context context, ElementLayout layout, List<View> itemViews) {
        super(context);
        setOrientation(VERTICAL);
        settings = layout.carouselSettings;
        items = itemViews;
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (View item : items) pages.addView(item);
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotsParams.topMargin = (int) MediaUtils.dpToPixels(settings.indicatorTopMargin);
        dotsParams.bottomMargin = (int) MediaUtils.dpToPixels(settings.indicatorBottomMargin);
        if (settings.showIndicators) addView(dots, dotsParams);
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(context);
            dotViews.add(dot);
            dots.addView(dot);
        }
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                select(selected + (vx < 0 ? 1 : -1));
                return true;
            }
        });
        select(settings.selectedIndex);
        if (settings.autoScroll) handler.postDelayed(this::autoScroll, settings.autoScrollDelay);
    }

    public void autoScroll() {
        if (!isAttachedToWindow() && getParent() == null) return;
        select((selected + 1) % Math.max(1, items.size()));
        handler.postDelayed(this::autoScroll, settings.autoScrollDelay);
    }

    public void select(int index) {
        if (items.isEmpty()) return;
        selected = Math.max(0, Math.min(items.size() - 1, index));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVisibility(i == selected ? VISIBLE : GONE);
            int size = (int) MediaUtils.dpToPixels(i == selected ? settings.activeSize : settings.inactiveSize);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor(i == selected ? settings.activeColor : settings.inactiveColor));
            View dot = dotViews.get(i);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = (int) MediaUtils.dpToPixels(settings.indicatorSpacing) / 2;
            dot.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return settings.interceptTouch && swipes.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipes.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
