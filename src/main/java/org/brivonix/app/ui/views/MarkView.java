/*
 * Paints a filled magenta triangle over the top-right corner of a frame layout, with both legs as
 * long as the module corner radius. The paint is built once at construction. The triangle path
 * depends on the width, so it is rebuilt on every size change. onDraw draws nothing until the
 * first size change has produced a path.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import org.brivonix.app.R;

public class MarkView extends FrameLayout {

    private Paint paint;
    private Path path;
    private int cornerRadius;

    public MarkView(Context context) {
        super(context);
        init();
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A FrameLayout skips onDraw by default, so clearing this flag is needed for the triangle
        // to be painted at all.
        setWillNotDraw(false);
        // Truncated to whole pixels; this value is the length of both triangle legs.
        cornerRadius = (int) getResources().getDimension(R.dimen.module_corner_radius);
        createPaint();
    }

    private void createPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.magenta));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.module_marker_stroke));
        // With FILL_AND_STROKE, the stroke width widens the triangle slightly past its path edges.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    // Triangle in the top right corner
    private void createPath() {
        // Traced for width 200 and radius 16: the points are (184,0), (200,0) and (200,16),
        // running along the top and right edges.
        Point start = new Point();
        start.set(getWidth() - cornerRadius, 0);
        Point corner = new Point();
        corner.set(getWidth(), 0);
        Point end = new Point();
        end.set(getWidth(), cornerRadius);

        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(start.x, start.y);
        path.lineTo(corner.x, corner.y);
        path.lineTo(end.x, end.y);
        path.lineTo(start.x, start.y);
        path.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is only known here, so the path is rebuilt on every resize.
        createPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path stays null until the first size change.
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

}
