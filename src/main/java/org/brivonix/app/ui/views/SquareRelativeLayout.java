/*
 * Keeps a relative layout square by measuring it with the width spec for both dimensions.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout{

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height makes the height follow the width: a view exactly
        // 300 px wide measures 300 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
