/*
 * Wraps an inflated layout of a title and a subtitle text view so it can be painted straight onto
 * a canvas instead of living in a view hierarchy. Every constructor runs init, which inflates the
 * layout and caches both text views. The bind and style setters then write to those cached views,
 * and drawInto sizes, lays out and paints the whole frame inside a given rectangle.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EventView extends FrameLayout {

    private TextView titleView;
    private TextView subtitleView;

    public EventView(Context context) {
        super(context);
        init();
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before any setter or drawInto, since those methods dereference the two cached
     * views.
     */
    private void init() {
        inflate(getContext(), R.layout.event, this);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
    }

    public void bindEventData(WeekViewEvent event) {
        titleView.setText(event.getName());
        subtitleView.setText(event.getLocation());
    }

    public void setTextSize(int unit, int size) {
        titleView.setTextSize(unit, size);
        subtitleView.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
    }

    public void drawInto(Canvas canvas, RectF rect) {
        // Exact specs force the frame to the rectangle's size, truncated to whole pixels, so a
        // width of 120.7 becomes 120.
        int widthSpec = MeasureSpec.makeMeasureSpec((int) rect.width(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec((int) rect.height(), MeasureSpec.EXACTLY);
        measure(widthSpec, heightSpec);
        // Layout happens at the origin; the canvas translation below then places the drawing at
        // rect.left, rect.top.
        layout(0, 0, (int) rect.width(), (int) rect.height());

        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(rect.left, rect.top);
        draw(canvas);
        canvas.restore();
    }
}
