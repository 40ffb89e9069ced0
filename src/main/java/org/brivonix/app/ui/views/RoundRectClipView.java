/*
 * Clips the drawing of a relative layout's children to a rounded rectangle the size of the view.
 * The radius comes from the module corner radius resource unless setCornerRadius replaces it. The
 * path is rebuilt on each size change and on each radius change, and dispatchDraw clips to it.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import org.brivonix.app.R;

public class RoundRectClipView extends RelativeLayout {
    private Path path;
    private float cornerRadius;

    public RoundRectClipView(Context context) {
        super(context);
        init();
    }

    public RoundRectClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = getResources().getDimension(R.dimen.module_corner_radius);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Saving and restoring limits the clip to the children's drawing.
        int saveCount = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        createPath(w, h);
    }

    private void createPath(int w, int h) {
        RectF rect = new RectF(0, 0, w, h);
        path = new Path();
        // For a 200×100 view with radius 16, each corner is rounded with a 16 px radius.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        path.close();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Before the first size change only the radius is stored; onSizeChanged then builds the
        // path with it.
        if (path != null) {
            createPath(getWidth(), getHeight());
        }
        invalidate();
    }
}
