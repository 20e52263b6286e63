/*
 * Coordinates a collapsible header with a tabbed ViewPager. The constructor measures the header
 * once and wires the tabs, adapter and page listener; this object is also handed to the adapter as
 * its vertical-scroll listener. Scroll callbacks move the header and pager together by one
 * translation t, clamped between minTranslationY and 0, and onStopScroll snaps t to the open or
 * collapsed position. Every change of t also fades the header's children and blends the tab colors
 * toward white. Page selection updates the tab styles, records a tracker action, and may start the
 * invoice coach mark.
 */
package com.norlevik.timeline.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;
import com.norlevik.coachmark.CoachMarkReadyListener;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.OnVerticalScrollListener;
import com.norlevik.timeline.TimeLinePagerAdapter;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.SlidingTabLayout;
import com.norlevik.views.SwipeBlockableViewPager;

public class ViewPagerTimeline implements OnVerticalScrollListener {

	private final Context context;
	private final CoachMarkReadyListener coachMarkReadyListener;
	/**
	 * Pixel distance from either end position beyond which onScroll turns off horizontal paging.
	 */
	private final int blockHorizontalSwipeThreshold;

	private final View linear_viewPager;
	private final SlidingTabLayout slidingTabLayout;
	private final SwipeBlockableViewPager viewPager;
	private final ViewGroup viewHeader;
	private final View tabbarMenu;
	/**
	 * Measured once in the constructor and kept as a final value, so later changes in the header's
	 * content do not change it.
	 */
	private final int headerHeight;
	private final int minTranslationY;
	private final int minHeaderTranslationY;

	private TimeLinePagerAdapter adapter;

	 // Colors
	private int evaluatedTextColor;
	private int evaluatedSelectedTextColor;
	private int evaluatedSelectedIndicatorColor;

	public ViewPagerTimeline(BaseMenuDrawerActivity parentActivity, CoachMarkReadyListener coachMarkReadyListener) {
		this.context = parentActivity;
		this.coachMarkReadyListener = coachMarkReadyListener;
		this.linear_viewPager = parentActivity.findViewById(R.id.linear_viewPager);
		this.slidingTabLayout = (SlidingTabLayout) parentActivity.findViewById(R.id.slidingTabLayout);
		this.viewPager = (SwipeBlockableViewPager) parentActivity.findViewById(R.id.viewPager);
		this.viewHeader = (ViewGroup) parentActivity.findViewById(R.id.linearLayout_gradient);
		this.tabbarMenu = parentActivity.findViewById(R.id.tabbar_menu);

		this.blockHorizontalSwipeThreshold = context.getResources().getDimensionPixelOffset(R.dimen.timeline_swipe_threshold);

		// Measures at the exact screen width with unbounded height, so the header's natural height
		// is known before the first layout pass.
		viewHeader.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = viewHeader.getMeasuredHeight();

		// The content can move up only as far as this, leaving content_below_statusbar pixels of
		// the header's height uncovered.
		minTranslationY = -headerHeight + context.getResources().getDimensionPixelOffset(R.dimen.content_below_statusbar);
		// The header stops higher than the content, so a strip the height of the tab background
		// stays on screen. Example: with headerHeight 400 and a 100 px strip, the header stops at
		// -300.
		minHeaderTranslationY = -headerHeight + context.getResources().getDimensionPixelOffset(R.dimen.background_slidingTabLayout_height);

		// Places the pager directly under the header and sets the initial alpha and tab colors. It
		// needs viewPager and slidingTabLayout, which are assigned above.
		setTranslationY(0);

		// Configure the ViewPager Sliding Tabs
		slidingTabLayout.setSelectedIndicatorColors(parentActivity.getResources().getColor(R.color.facelift_default_color));
		slidingTabLayout.setSelectedIndicatorSize(parentActivity.getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
		slidingTabLayout.setCustomTabView(R.layout.timeline_custom_tabview, R.id.tabview_text);

		// Create the adapter that will return a fragment page
		adapter = new TimeLinePagerAdapter(parentActivity.getSupportFragmentManager(), parentActivity, this);

		// Set up the ViewPager with the sections adapter.
		this.viewPager.setAdapter(adapter);

		this.slidingTabLayout.setDistributeEvenly(true);
		this.slidingTabLayout.setViewPager(viewPager);
		this.slidingTabLayout.setOnPageChangeListener(new OnPageChangeTrackerListener());

		Utils.setTextTypefaces(slidingTabLayout, viewPager.getCurrentItem());
		this.viewPager.setSwipeEnabled(true);
	}

	public void updateTimeLine(TimeLineModel timeLine, CardModel cardModel) {
		adapter.updateTimeline(timeLine, cardModel);
		// The fragment's view is checked because the fragment may exist before its view has been
		// created.
		if (viewPager.getCurrentItem() == 1 && adapter.getFaturaHomeFragment() != null
				&& adapter.getFaturaHomeFragment().getView() != null) {
			coachMarkReadyListener.onInit((ViewGroup) adapter.getFaturaHomeFragment().getView());
		}
	}

	public Fragment getCurrentItem() {
		int pos = viewPager.getCurrentItem();
		return adapter.getItemAtPosition(pos);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}
	
	@Override
	public void onStopScroll(float flingVelocity) {
		if (Utils.getIntWith2Decimals(flingVelocity) == 0) {
			// The left side is the current t, because setTranslationY offsets the pager by
			// headerHeight. Example: with headerHeight 400, t = -150 is greater than -200 and
			// snaps open, while t = -250 collapses. The half is integer division.
			if (linear_viewPager.getTranslationY() - headerHeight > -headerHeight / 2) {
				snapOpened(true);
			} else {
				snapCollapsed(true);
			}
		} else if (flingVelocity > 0) {
			snapOpened(true);
		} else {
			snapCollapsed(true);
		}
		// Restores horizontal paging, which onScroll may have disabled during the drag.
		viewPager.setSwipeEnabled(true);
	}

	@Override
	public void onStartScroll() {
		// Stacks the tab menu on top, then the pager, then the header, so the moving content draws
		// over the header while scrolling.
		viewHeader.bringToFront();
		linear_viewPager.bringToFront();
		tabbarMenu.bringToFront();
        
		invalidateParentAfterReorder();
	}

	@Override
	public void onScroll(float scrolledY) {
		// The finger delta is applied to the current t and clamped. A positive scrolledY moves the
		// content up.
		float translationY = adjustTranslationY(linear_viewPager.getTranslationY() - headerHeight - scrolledY);
		int viewHeaderHeight = viewHeader.getMeasuredHeight();
				
		// Distance from the fully opened or fully collapsed position
		float translationFromOriginalClosedOrHidden =  Math.min(Math.abs(translationY), Math.abs(viewHeaderHeight + translationY));
		
		// Prevent horizontal swipe to interfere the vertical swipe
		if (translationFromOriginalClosedOrHidden > (float) blockHorizontalSwipeThreshold) {
			// Paging stays disabled until onStopScroll turns it back on.
			viewPager.setSwipeEnabled(false);
		}
		
		setTranslationY(translationY);
	}

	public void resetTimelineState(int currentTabToOpen) {
		if (adapter != null) {
			if (adapter.getTimeLineFragment() != null) {
				adapter.getTimeLineFragment().resetScroll();
			}
			if (adapter.getFaturaHomeFragment() != null) {
				adapter.getFaturaHomeFragment().resetScroll();
			}
		}
		// Snaps without animation, so the header is fully open before the requested tab is shown.
		this.snapOpened(false);
		viewPager.setCurrentItem(currentTabToOpen);
	}

	private float adjustTranslationY(float translationY) {
		// Clamps t to the range from minTranslationY to 0: never lower than the collapsed limit
		// and never below the opened position.
		return Math.min(Math.max(translationY, minTranslationY), 0f);
	}

	private void setTranslationY(float translationY) {
		calculateViewPagerHiddenPercentage(translationY);
		// The header is clamped further than the pager, while the pager sits headerHeight below
		// the header's original top.
		viewHeader.setTranslationY(Math.max(translationY, minHeaderTranslationY));
		linear_viewPager.setTranslationY(headerHeight + translationY);
	}

	// Affects OnTouch events so the touches in the invisible area are transfered.
	private void snapCollapsed(boolean animation) {
		// Same stacking as onStartScroll: the collapsed content stays above the header.
		viewHeader.bringToFront();
		linear_viewPager.bringToFront();
		tabbarMenu.bringToFront();
        
		invalidateParentAfterReorder();
		// Clamped, so the final position is minTranslationY whenever that is above -headerHeight.
		float adjustedTranslation = adjustTranslationY(-headerHeight);
		if (animation) {
			animateTranslation(adjustedTranslation);
		} else {
			setTranslationY(adjustedTranslation);
		}
	}

	// Affects OnTouch events so the touches in the invisible area are transfered.
	private void snapOpened(boolean animate) {
		// The header is brought to the front last, so the open header lies on top and receives
		// touches.
		linear_viewPager.bringToFront();
		tabbarMenu.bringToFront();
		viewHeader.bringToFront();
        
		invalidateParentAfterReorder();
        
		float adjustedTranslation = adjustTranslationY(0);
        if (animate) {
            animateTranslation(adjustedTranslation);
        } else {
            setTranslationY(adjustedTranslation);
        }
	}

	/**
	 * Snap animation length in milliseconds, used for both the header and the pager.
	 */
	private static final int animationDuration = 60;
	
	// Relayouts and redraws the parent after the children's z-order changed.
	private void invalidateParentAfterReorder() {
		((View)viewHeader.getParent()).requestLayout();
		((View)viewHeader.getParent()).invalidate();
	}

	private void animateTranslation(float translationY) {
		// Alpha and tab colors jump straight to their end values while the views move.
		calculateViewPagerHiddenPercentage(translationY);
		viewHeader.animate().translationY(Math.max(translationY, minHeaderTranslationY)).setDuration(animationDuration);
		linear_viewPager.animate().translationY(headerHeight + translationY).setDuration(animationDuration);
	}

	private void calculateViewPagerHiddenPercentage(float translationY) {
		float backgroundSlidingTabLayoutHeight = viewPager.getResources().getDimension(R.dimen.background_slidingTabLayout_height);
		// This is 1 at minTranslationY and falls to 0 once t is one strip height above it.
		// Example: with a 100 px strip and t = minTranslationY + 25, the result is 0.75.
		float hiddenPercentage = 1 - Math.min((translationY - minTranslationY) / backgroundSlidingTabLayoutHeight, 1);
		setContentHeaderAlpha(hiddenPercentage);
		calculateViewPagerTabColors(hiddenPercentage);
		setupTabLayoutColors();
	}

	private void calculateViewPagerTabColors(float hiddenPercentage) {
		// ArgbEvaluator blends each color channel by hiddenPercentage. The results are kept in
		// fields so that onPageSelected can reapply the last blend.
		ArgbEvaluator evaluator = new ArgbEvaluator();
		int textColor = context.getResources().getColor(R.color.timeline_dark_gray);
		int selectedTextColor = context.getResources().getColor(R.color.facelift_default_color);
		int selectedIndicatorColor = context.getResources().getColor(R.color.facelift_default_color);

		int hiddenHeaderTextColor = context.getResources().getColor(R.color.white);
		int hiddenHeaderSelectedTextColor = context.getResources().getColor(R.color.white);
		int hiddenHeaderSelectedIndicatorColor = context.getResources().getColor(R.color.white);

		evaluatedTextColor = (int) evaluator.evaluate(hiddenPercentage, textColor, hiddenHeaderTextColor);
		evaluatedSelectedTextColor = (int) evaluator.evaluate(hiddenPercentage, selectedTextColor, hiddenHeaderSelectedTextColor);
		evaluatedSelectedIndicatorColor = (int) evaluator.evaluate(hiddenPercentage, selectedIndicatorColor, hiddenHeaderSelectedIndicatorColor);
	}

	private void setupTabLayoutColors() {
		Utils.setTextColors(slidingTabLayout, viewPager.getCurrentItem(), evaluatedTextColor, evaluatedSelectedTextColor);
		slidingTabLayout.setSelectedIndicatorColors(evaluatedSelectedIndicatorColor);
	}

	private void setContentHeaderAlpha(float alpha) {
		int count = viewHeader.getChildCount();
		for (int i = 0; i < count; i++) {
			// The argument is the hidden fraction, so the children fade out as the header
			// collapses; the header container itself keeps its own alpha.
			viewHeader.getChildAt(i).setAlpha(1f - alpha);
		}
	}
	
	private class OnPageChangeTrackerListener implements ViewPager.OnPageChangeListener {
		
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	
        }

        @Override
        public void onPageSelected(int position) {
        	Utils.setTextTypefaces(slidingTabLayout, position);
        	setupTabLayoutColors();
        	
        	// Page 0 is tracked as the timeline, and every other position is tracked as the
        	// invoice page, which may also start the coach mark.
        	if (position == 0) {
        		TrackerUtil.registerAction(context, "Inicio > Timeline");
        	} else {
        		TrackerUtil.registerAction(context, "Inicio > Fatura");
        		
        		if (adapter.getFaturaHomeFragment() != null && adapter.getFaturaHomeFragment().getView() != null) {
    				coachMarkReadyListener.onInit((ViewGroup) adapter.getFaturaHomeFragment().getView());
    			}
        	}
        }

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
    }

}
