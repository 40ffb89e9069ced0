package org.brivonix.app.ui.activities.modules;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.adapters.FullscreenImageAdapter;

/**
 * Shows images full screen in a pager, starting at KEY_POSITION, with the copyright text of the
 * shown image below it. The loader must be set with setFullScreenImageLoader before the start.
 */
public class ImageFullscreenActivity extends BaseActivity {

    public static final String KEY_IMAGES = "KEY_IMAGES";
    public static final String KEY_IMAGE_COPYRIGHTS = "KEY_IMAGE_COPYRIGHTS";
    public static final String KEY_POSITION = "KEY_POSITION";

    /**
     * Static because a loader cannot travel in the intent. The last one set is used by every start.
     */
    private static FullscreenImageAdapter.FullScreenImageLoader fullScreenImageLoader;

    private List<String> imageCopyrights;
    private TextView copyrightTextView;

    public static void setFullScreenImageLoader(FullscreenImageAdapter.FullScreenImageLoader loader) {
        fullScreenImageLoader = loader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);
        setTitle("");
        enableCloseAction();

        List<String> images = getIntent().getStringArrayListExtra(KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        imageCopyrights = getIntent().getStringArrayListExtra(KEY_IMAGE_COPYRIGHTS);
        int position = getIntent().getIntExtra(KEY_POSITION, 0);

        copyrightTextView = findViewById(R.id.text_view_image_copyright);

        FullscreenImageAdapter adapter = new FullscreenImageAdapter(images);
        adapter.setFullScreenImageLoader(fullScreenImageLoader);

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                showCopyright(position);
            }
        });
        viewPager.setCurrentItem(position);
        showCopyright(position);
    }

    /**
     * The copyright list is built in the same order as the image list, so both share the index.
     */
    private void showCopyright(int position) {
        String copyright = (imageCopyrights != null && position >= 0 && position < imageCopyrights.size())
                ? imageCopyrights.get(position) : null;

        if (copyright == null || copyright.trim().isEmpty()) {
            copyrightTextView.setVisibility(View.GONE);
        } else {
            copyrightTextView.setText(copyright.trim());
            copyrightTextView.setVisibility(View.VISIBLE);
        }
    }
}
