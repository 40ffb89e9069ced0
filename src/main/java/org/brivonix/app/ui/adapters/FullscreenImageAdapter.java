/*
 * Pages through a list of image paths in a ViewPager, inflating one full-screen page per position.
 * Each page passes its ImageView, its path, the display width and a background LinearLayout to the
 * FullScreenImageLoader set from outside, which does the actual loading. The loader has to be set
 * before the pager asks for its first page.
 */
package org.brivonix.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.brivonix.app.R;

/**
 * A view pager adapter for full screen image
 */

public class FullscreenImageAdapter extends PagerAdapter {

    /**
     * Image paths in page order; getCount and instantiateItem index straight into this list.
     */
    private final List<String> images;

    private FullScreenImageLoader fullScreenImageLoader;

    public FullscreenImageAdapter(List<String> images) {

        this.images = images;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate item_image_fullscreen.xml
        View view = inflater.inflate(R.layout.item_image_fullscreen, null);

        ImageView imageView = view.findViewById(R.id.iv);
        LinearLayout linearLayout = view.findViewById(R.id.ll);

        final String imageURL = images.get(position);
        // The width comes from the hosting Activity's default display, so the ImageView's context
        // must be an Activity or the cast in getScreenWidth throws ClassCastException.
        final int imageViewWidth = getScreenWidth(imageView.getContext());

        fullScreenImageLoader.loadFullScreenImage(imageView, imageURL, imageViewWidth, linearLayout);

        // The page is added here and removed in destroyItem; the same View is returned as the key
        // that isViewFromObject compares by identity.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        return view == object;
    }

    @Override
    public int getCount() {

        return this.images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    public void setFullScreenImageLoader(FullScreenImageLoader fullScreenImageLoader) {
        this.fullScreenImageLoader = fullScreenImageLoader;
    }

    /**
     * Returns the width in pixels reported by Display.getSize, e.g. 1080 on a 1080x2340 display.
     */
    private static int getScreenWidth(Context context){
        Point size = new Point();
        ((Activity)context)
                .getWindowManager()
                .getDefaultDisplay()
                .getSize(size);
        return size.x;
    }

    public interface FullScreenImageLoader {

        void loadFullScreenImage(
                ImageView imageView, String imagePath, int width, LinearLayout bglinearLayout);
    }
}
