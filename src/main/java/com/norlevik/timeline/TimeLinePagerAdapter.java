/*
 * Supplies a two-page pager, timeline and invoices, and keeps the latest timeline data so that
 * both pages show it whenever they exist. instantiateItem captures the fragment instance the pager
 * actually uses, which may be a restored one rather than a new one from getItem. It then attaches
 * the shared scroll listener and pushes any stored data. updateTimeline stores new data and pushes
 * it to whichever fragments have already been captured.
 */
package com.norlevik.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norlevik.activity.R;
import com.norlevik.faturadigital.fragments.FaturaHomeFragment;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.BaseMenuDrawerActivity;

public class TimeLinePagerAdapter extends FragmentPagerAdapter {
    public static final int POSITION_TIMELINE = 0;
    public static final int POSITION_FATURAS = 1;

    private final BaseMenuDrawerActivity context;
    private final OnVerticalScrollListener onVerticalScrollListener;

    /**
     * Kept so that a page created after updateTimeline still receives the data.
     */
    private TimeLineModel timeLineModel;
    private CardModel cardModel;
    private TimeLineFragment timeLineFragment;
    private FaturaHomeFragment faturaHomeFragment;

    public TimeLinePagerAdapter(FragmentManager fm, BaseMenuDrawerActivity context, OnVerticalScrollListener onVerticalScrollListener) {
        super(fm);
        this.context = context;
        this.onVerticalScrollListener = onVerticalScrollListener;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Only called when the fragment manager has no fragment for the page; any other index gives
     * null.
     */
    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case POSITION_TIMELINE:
                return new TimeLineFragment();
            case POSITION_FATURAS:
                return new FaturaHomeFragment();
            default:
                return null;
        }
    }

    /**
     * Returns null until instantiateItem has run for that position.
     */
    public Fragment getItemAtPosition(int pos) {
        if (pos == 0) {
            return timeLineFragment;
        } else if (pos == 1) {
            return faturaHomeFragment;
        }
        return null;
    }

    public TimeLineFragment getTimeLineFragment() {
        return timeLineFragment;
    }

    public FaturaHomeFragment getFaturaHomeFragment() {
        return faturaHomeFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment, so the references are taken here rather
        // than in getItem.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case POSITION_TIMELINE:
                timeLineFragment = (TimeLineFragment) createdFragment;
                timeLineFragment.setOnVerticalScrollListener(onVerticalScrollListener);
                // Data is pushed only when both the model and the card are set.
                if (timeLineModel != null && cardModel != null) timeLineFragment.updateTimeLine(timeLineModel, cardModel);
                break;
            case POSITION_FATURAS:
                faturaHomeFragment = (FaturaHomeFragment) createdFragment;
                faturaHomeFragment.setOnVerticalScrollListener(onVerticalScrollListener);
                if (timeLineModel != null && cardModel != null) faturaHomeFragment.updateTimeLine(context, timeLineModel, cardModel);
                break;
        }

        return createdFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == POSITION_TIMELINE) {
            return context.getString(R.string.viewpager_timeline);
        } else {
            return context.getString(R.string.viewpager_faturas);
        }
    }

    /**
     * A fragment that has not been instantiated yet gets this data later, from instantiateItem.
     */
    public void updateTimeline(TimeLineModel timeLineModel, CardModel cardModel) {
        this.timeLineModel = timeLineModel;
        this.cardModel = cardModel;
        if (timeLineFragment != null) {
            timeLineFragment.updateTimeLine(timeLineModel, cardModel);
        }

        if (faturaHomeFragment != null) {
            faturaHomeFragment.updateTimeLine(context, timeLineModel, cardModel);
        }
    }
}
