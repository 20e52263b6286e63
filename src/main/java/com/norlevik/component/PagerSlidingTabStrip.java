package com.norlevik.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

/**
 * Row of tabs over a ViewPager, one per page titled with the adapter's getPageTitle. Tapping a tab
 * opens its page, and an orange line under the tabs follows the pager as it scrolls.
 * Use: setWindowManager (screen width, shared by the tabs when they fit), initial(), then
 * setViewPager once the pager has its adapter.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_HEIGHT_DP = 3;
	private static final int TAB_PADDING_DP = 12;

	private final PageListener pageListener = new PageListener();

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private Paint indicatorPaint;
	private int indicatorHeight;
	private int tabPadding;
	private int screenWidth;
	private int selectedColor;
	private int textColor;

	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setWindowManager(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Builds the (empty) tab row and the indicator paint. Call once, before setViewPager.
	 */
	public void initial() {
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);

		removeAllViews();
		tabsContainer = new LinearLayout(getContext());
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DP, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_PADDING_DP, dm);

		selectedColor = getResources().getColor(R.color.laranja);
		textColor = getResources().getColor(R.color.cinza);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(selectedColor);
	}

	/**
	 * Rebuilds the tabs from the pager's adapter, which must already be set.
	 */
	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);

		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, adapter.getPageTitle(i), count);
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, CharSequence title, int count) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, indicatorHeight);
		// Few tabs share the whole width; many keep their own width and the row scrolls.
		if (screenWidth > 0) {
			tab.setMinWidth(screenWidth / count);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == pager.getCurrentItem() ? selectedColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			// Keeps the current tab in the middle of the strip.
			scrollTo(child.getLeft() + offset - (getWidth() - child.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer == null || tabsContainer.getChildCount() == 0) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// While scrolling, the line slides between the current tab and the next.
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && next != null) {
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View child = tabsContainer.getChildAt(position);
			scrollToChild(position, child == null ? 0 : (int) (positionOffset * child.getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
