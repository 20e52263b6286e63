/*
 * Keeps a horizontal row of tabs in step with a ViewPager. setViewPager hooks an internal listener
 * onto the pager and builds the tabs. The pager's scroll and selection events then flow through
 * that listener, which moves the TabStrip's bar, scrolls this view so the current tab stays in
 * view, marks the selected tab and forwards each event to the optional outside listener. Tab
 * clicks go the other way and set the pager's current item. The custom tab view and even
 * distribution are read only while tabs are built.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip above a ViewPager: one tab per page, titled by PagerAdapter.getPageTitle, with a bar
 * under the selected tab that follows the pager's scroll. Its only child (getChildAt(0)) is the
 * strip holding the tabs, in page order.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Both sizes are in dp and are turned into pixels with the screen density in the constructor.
	 */
	private static final int DEFAULT_INDICATOR_DP = 3;
	private static final int TITLE_OFFSET_DP = 24;

	/**
	 * The only child. Tab index equals page position.
	 */
	private final TabStrip mTabStrip;
	private final int mTitleOffset;
	/**
	 * Zero means no custom layout, so populateTabStrip builds plain centred TextViews instead.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	/**
	 * A single instance, so setViewPager can remove exactly the listener it added before.
	 */
	private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to this view's width when the tabs are narrower, so weighted tabs
		// can share the full width.
		setFillViewport(true);
		float density = getResources().getDisplayMetrics().density;
		mTitleOffset = (int) (TITLE_OFFSET_DP * density);
		// For example, 3 dp at density 2 gives a 6 px bar.
		mTabStrip = new TabStrip(context, (int) (DEFAULT_INDICATOR_DP * density));
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Colours of the selected-tab bar, used in turn by tab position (one colour serves all tabs).
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	/** Height in pixels of the selected-tab bar. */
	public void setSelectedIndicatorSize(int size) {
		mTabStrip.setSelectedIndicatorSize(size);
	}

	/** Every tab takes the same share of the width. */
	public void setDistributeEvenly(boolean distributeEvenly) {
		// Read only in populateTabStrip, so it takes effect at the next setViewPager.
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Tabs are inflated from layoutResId and titled through its TextView textViewId. Must be set
	 * before setViewPager.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/** Receives the pager's events; may be set before or after setViewPager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * Builds one tab per page of the pager's current adapter. Calling it again rebuilds the tabs.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs go first, so a rebuild keeps no stale tabs. With a null pager the strip stays
		// empty.
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			// Otherwise the previous pager would keep moving this strip.
			mViewPager.removeOnPageChangeListener(mInternalListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mInternalListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		// A pager with no adapter gives no tabs. An adapter set later needs another setViewPager
		// call.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView tabTitleView;
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				// If the layout has no view with textViewId, this is null and the tab is added
				// untitled.
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			} else {
				tabTitleView = new TextView(getContext());
				tabTitleView.setGravity(Gravity.CENTER);
				tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// 16 dp of padding, e.g. 32 px at density 2.
				int padding = (int) (16 * getResources().getDisplayMetrics().density);
				tabTitleView.setPadding(padding, padding, padding, padding);
				tabView = tabTitleView;
			}
			if (mDistributeEvenly) {
				// Inflated with the strip as parent, so a custom tab already has LinearLayout
				// params. A plain TextView has none yet.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				}
				// Width 0 with weight 1 splits the strip's width equally among all tabs.
				lp.width = 0;
				lp.weight = 1;
				tabView.setLayoutParams(lp);
			}
			if (tabTitleView != null) {
				tabTitleView.setText(adapter.getPageTitle(i));
			}
			// Tab i selects page i.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tabView);
			// Marks the current page's tab, which a tab layout can style through the selected
			// state.
			tabView.setSelected(i == mViewPager.getCurrentItem());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mViewPager != null) {
			// Brings the current page's tab into view once attached.
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		// Out-of-range indexes, including any index while the strip is empty, are ignored.
		if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
			return;
		}
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		// Example: tab 2 with left 200, offset 0 and a title offset of 48 px (24 dp at density 2)
		// scrolls to 152. The first tab at rest scrolls to 0, with no offset.
		int targetScrollX = selectedChild.getLeft() + positionOffset;
		if (tabIndex > 0 || positionOffset > 0) {
			// Leaves part of the previous tab in view
			targetScrollX -= mTitleOffset;
		}
		scrollTo(targetScrollX, 0);
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last scroll state. onPageSelected reads it to tell a drag from a jump.
		 */
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// positionOffset runs from 0 to 1 as the pager moves from page position toward
			// position+1.
			if (position >= 0 && position < mTabStrip.getChildCount()) {
				mTabStrip.onViewPagerPageChanged(position, positionOffset);
				View selectedTitle = mTabStrip.getChildAt(position);
				// For example, offset 0.5 on a 120 px tab adds 60 px, so the strip scrolls along
				// with the swipe.
				int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
				scrollToTab(position, extraOffset);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A tap on a tab jumps without scroll events, so the bar is moved here.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				// Offset 0 puts the bar under the whole selected tab. During a drag,
				// onPageScrolled has already placed it.
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			// Only the tab matching the new page stays selected.
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(position == i);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	/**
	 * The row of tabs; draws the selected-tab bar along its bottom edge, blended between two
	 * tabs while the pager scrolls.
	 */
	private static class TabStrip extends LinearLayout {
		private final Paint mIndicatorPaint = new Paint();
		/**
		 * Stays black until setSelectedIndicatorColors receives colours. A null or empty array
		 * keeps the current ones.
		 */
		private int[] mIndicatorColors = new int[] { Color.BLACK };
		private int mIndicatorSize;
		/**
		 * The page under the bar and how far (0 to 1) it has moved toward the next one. Both are
		 * set by onViewPagerPageChanged.
		 */
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context, int indicatorSize) {
			super(context);
			// LinearLayout skips onDraw by default, and without this call the bar would never be
			// drawn.
			setWillNotDraw(false);
			mIndicatorSize = indicatorSize;
		}

		void setSelectedIndicatorColors(int... colors) {
			if (colors != null && colors.length > 0) {
				mIndicatorColors = colors;
			}
			invalidate();
		}

		void setSelectedIndicatorSize(int size) {
			mIndicatorSize = size;
			invalidate();
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			invalidate();
		}

		private int colorAt(int position) {
			// Colours repeat by position. With colours {A, B}, tab 2 uses A.
			return mIndicatorColors[position % mIndicatorColors.length];
		}

		@Override
		protected void onDraw(Canvas canvas) {
			final int childCount = getChildCount();
			// Nothing is drawn before tabs exist or when the position is past the last tab.
			if (childCount == 0 || mSelectedPosition >= childCount) {
				return;
			}
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = colorAt(mSelectedPosition);
			// The bar blends only toward a tab that exists. On the last tab it stays put.
			if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
				int nextColor = colorAt(mSelectedPosition + 1);
				if (color != nextColor) {
					// nextColor is passed first, so as the offset grows the colour leans more
					// toward the next tab's.
					color = blendColors(nextColor, color, mSelectionOffset);
				}
				View nextTitle = getChildAt(mSelectedPosition + 1);
				// Linear interpolation: with offset 0.25, a left of 0 and a next left of 200, the
				// bar starts at 50.
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}
			mIndicatorPaint.setColor(color);
			int height = getHeight();
			// The bar fills the strip's bottom mIndicatorSize pixels.
			canvas.drawRect(left, height - mIndicatorSize, right, height, mIndicatorPaint);
		}

		/** ratio 1 gives color1, ratio 0 gives color2. */
		private static int blendColors(int color1, int color2, float ratio) {
			final float inverseRation = 1f - ratio;
			float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
			float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
			float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
			float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRation);
			// Each channel is truncated to an int, so 127.5 becomes 127.
			return Color.argb((int) a, (int) r, (int) g, (int) b);
		}
	}
}
