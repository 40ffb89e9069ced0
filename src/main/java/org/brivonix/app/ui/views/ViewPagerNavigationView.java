/*
 * Page indicator with previous and next buttons that forwards clicks to one listener and shows the
 * current page out of the maximum. Pages are 1-based. setCurrentPage refreshes both the button
 * visibility and the text. setMaxPageCount refreshes only the text, so a new count changes the
 * buttons only on the next setCurrentPage.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.brivonix.app.R;

public class ViewPagerNavigationView extends RelativeLayout {

	private View nextButton;
	private View previousButton;
	
	private TextView currentPageTextView;
	
	private final int FIRST_PAGE = 1;
	private int currentPage = FIRST_PAGE;
	private int maxPageCount = 1;
	
	private OnPagerClickedListener onPagerClickedListener;
	
	public ViewPagerNavigationView(Context context) {
		super(context);
		inflate(getContext(), R.layout.view_viewpager_navigation, this);

		init();
	}

	public ViewPagerNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.view_viewpager_navigation, this);

		init();
	}

	void init(){
		nextButton = findViewById(R.id.next);
		// Clicks are forwarded to whatever listener was last passed to setOnPagerClickedListener.
		nextButton.setOnClickListener(view -> {
			onPagerClickedListener.onNextClicked();
		});

		previousButton = findViewById(R.id.previous);
		previousButton.setOnClickListener(view -> {
			onPagerClickedListener.onPreviousClicked();
		});

		currentPageTextView = (TextView) findViewById(R.id.current_page);
	}
	
	public void setCurrentPage(int pageIndex) {
		currentPage = pageIndex;
		updateButtonVisibilities();
		updatePageTextView();
	}

	/**
	 * Example: with maxPageCount 3, page 3 hides next and shows previous, and page 1 shows only
	 * next. A count of 1 or less hides both buttons.
	 */
	private void updateButtonVisibilities() {
		if (maxPageCount <= 1) {
			nextButton.setVisibility(GONE);
			previousButton.setVisibility(GONE);
		} else {
			nextButton.setVisibility(VISIBLE);
			previousButton.setVisibility(VISIBLE);
			
			nextButton.setVisibility(currentPage >= maxPageCount ? GONE : VISIBLE);
			previousButton.setVisibility(currentPage > 1 ? VISIBLE : GONE);
		}
	}
	
	public void setMaxPageCount(int pageCount) {
		maxPageCount = pageCount;
		updatePageTextView();
	}

	private void updatePageTextView() {
		// The format string receives the current page first and the max page count second.
		String text = getContext().getString(R.string.master_module_current_page_indicator, currentPage, maxPageCount);
		currentPageTextView.setText(text);
	}

	public void setOnPagerClickedListener(OnPagerClickedListener listener){
		onPagerClickedListener = listener;
	}

	public interface OnPagerClickedListener {
		void onPreviousClicked();

		void onNextClicked();
	}
}
