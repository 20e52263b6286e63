/*
 * Feeds a ViewPager with up to two invoice detail pages, the current invoice and the next one,
 * built from a TimeLineModel. The page count depends on which of the two invoices the model has.
 * For each position, instantiateItem picks the fragment's role, keeps a reference to it, gives it
 * that role's coach-mark listener and fills it from the model. setData swaps the model and card
 * id, makes the pager rebuild its pages and refreshes any fragments already held.
 */
package com.norlevik.facelift.fatura;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norlevik.coachmark.CoachMarkReadyListener;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.DataUtils;

public class FaturasPagerAdapter extends FragmentPagerAdapter {

    public static final int POSITION_ATUAL = 0;
    public static final int POSITION_PROXIMA = POSITION_ATUAL + 1;
    private TimeLineModel mTimeLineModel;
    private String mIdCartao;
    /**
     * References to the fragments last returned by instantiateItem for each role; each stays null
     * until its page is instantiated.
     */
    private DetalheFaturaFragment mFaturaFragmentAtual;
    private DetalheFaturaFragment mFaturaFragmentProxima;
    private CoachMarkReadyListener coachMarkFatAtualListener;
    private CoachMarkReadyListener coachMarkFatProximaListener;

    public FaturasPagerAdapter(FragmentManager fm, String idCartao, CoachMarkReadyListener coachMarkFatAtualListener,
                               CoachMarkReadyListener coachMarkFatProximaListener) {
        super(fm);
        this.coachMarkFatAtualListener = coachMarkFatAtualListener;
        this.coachMarkFatProximaListener = coachMarkFatProximaListener;
        this.mIdCartao = idCartao;
    }

    public void setData(final TimeLineModel timeLineModel, final String idCartao) {
        mTimeLineModel = timeLineModel;
        mIdCartao = idCartao;

        // The fields are set before this call, so any page that instantiateItem builds again reads
        // the new model and card id.
        notifyDataSetChanged();

        if (mTimeLineModel == null || mTimeLineModel.getFaturas() == null) {
            return;
        }
        // A held fragment is refreshed only when the new model still has its invoice; otherwise it
        // keeps its old content.
        if (mFaturaFragmentAtual != null && mTimeLineModel.getFaturas().hasAtual()) {
            setupFaturaFragmentAtual();
        }
        if (mFaturaFragmentProxima != null && mTimeLineModel.getFaturas().hasProxima()) {
            setupFaturaFragmentProxima();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // A position may change which invoice it shows, so pages are always instantiated again.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return new DetalheFaturaFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already held for this position or a new empty one
        // from getItem, so it is always filled here.
        DetalheFaturaFragment fragment = (DetalheFaturaFragment) super.instantiateItem(container, position);

        // Example: with only a next invoice, getCount is 1 and isFaturaAtual(0) is false, so page
        // 0 becomes the next-invoice fragment with coachMarkFatProximaListener.
        if(isFaturaAtual(position)) {
            mFaturaFragmentAtual = fragment;
            mFaturaFragmentAtual.setCoachMarkListener(coachMarkFatAtualListener);

            setupFaturaFragmentAtual();
        } else {
            mFaturaFragmentProxima = fragment;
            mFaturaFragmentProxima.setCoachMarkListener(coachMarkFatProximaListener);

            setupFaturaFragmentProxima();
        }
        return fragment;
    }

    /**
     * The current page has no previous invoice and sees the next invoice as its following one;
     * setupListView runs after all the data setters.
     */
    private void setupFaturaFragmentAtual() {
        if (mTimeLineModel != null && mFaturaFragmentAtual != null) {
            mFaturaFragmentAtual.setIdCartao(mIdCartao);
            mFaturaFragmentAtual.setFaturaResumo(mTimeLineModel.getFatura_resumo());
            mFaturaFragmentAtual.setFaturaAnterior(null);
            mFaturaFragmentAtual.setFatura(mTimeLineModel.getFaturas().getAtual());
            mFaturaFragmentAtual.setFaturaProxima(mTimeLineModel.getFaturas().getProxima());
            mFaturaFragmentAtual.setupListView();
        }
    }

    /**
     * Mirror of the current page: the current invoice becomes this page's previous one, and there
     * is no following one.
     */
    private void setupFaturaFragmentProxima() {
        if (mTimeLineModel != null && mFaturaFragmentProxima != null) {
            mFaturaFragmentProxima.setIdCartao(mIdCartao);
            mFaturaFragmentProxima.setFaturaResumo(mTimeLineModel.getFatura_resumo());
            mFaturaFragmentProxima.setFaturaAnterior(mTimeLineModel.getFaturas().getAtual());
            mFaturaFragmentProxima.setFatura(mTimeLineModel.getFaturas().getProxima());
            mFaturaFragmentProxima.setFaturaProxima(null);
            mFaturaFragmentProxima.setupListView();
        }
    }

    @Override
    public int getCount() {
        // A null model or null faturas gives 0 pages; otherwise 1 or 2.
        int count = 0;
        if (mTimeLineModel != null && mTimeLineModel.getFaturas() != null) {
            if (mTimeLineModel.getFaturas().hasAtual()) count++;
            if (mTimeLineModel.getFaturas().hasProxima()) count++;
        }
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the month name of the chosen invoice's due date, which FaturaUtils derives
        // from the summary and that invoice, with the yyyy-MM-dd pattern passed along.
        return isFaturaAtual(position)
                ? DataUtils.getNomeMes(FaturaUtils.getDataVencFaturaAtual(
                        mTimeLineModel.getFatura_resumo(), mTimeLineModel.getFaturas().getAtual()), "yyyy-MM-dd")
                : DataUtils.getNomeMes(FaturaUtils.getDataVencFaturaProx(
                        mTimeLineModel.getFatura_resumo(), mTimeLineModel.getFaturas().getProxima()), "yyyy-MM-dd");
    }

    /**
     * Needs a model with non-null faturas; when there is no current invoice, every position counts
     * as the next one.
     */
    private boolean isFaturaAtual(int position) {
        return mTimeLineModel.getFaturas().hasAtual() && position == POSITION_ATUAL;
    }

    public DetalheFaturaFragment getFaturaFragmentAtual() {
        return mFaturaFragmentAtual;
    }

    public DetalheFaturaFragment getFaturaFragmentProxima() {
        return mFaturaFragmentProxima;
    }
}
