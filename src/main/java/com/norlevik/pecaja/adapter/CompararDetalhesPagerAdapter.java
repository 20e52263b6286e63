/*
 * Supplies the comparison pager with one page per entry in tipos, titled by that entry. Each page
 * is a new PecaJaCompararCartoesSwipeViewFragment. It receives the same ProdutosComparados,
 * callback and row click listener, plus its own page index.
 */
package com.norlevik.pecaja.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.norlevik.pecaja.fragments.PecaJaBaseFragment;
import com.norlevik.pecaja.fragments.PecaJaCompararCartoesSwipeViewFragment;
import com.norlevik.pecaja.model.ProdutosComparados;

import java.util.List;

/**<p>
 * Adapter para o SliderPager
 * </p>
 *
 */
public class CompararDetalhesPagerAdapter extends FragmentPagerAdapter {
	
	private ProdutosComparados cartoes;
	private List<String> tipos;
	private AdapterView.OnItemClickListener onItemClickListener;
	private PecaJaBaseFragment.PecaJaCallback callback;

	public CompararDetalhesPagerAdapter(FragmentManager fm, ProdutosComparados produtosComparados, List<String> tipos, AdapterView.OnItemClickListener listener, PecaJaBaseFragment.PecaJaCallback callback) {
		super(fm);
		this.cartoes = produtosComparados ;
		this.tipos = tipos;
		this.onItemClickListener = listener;
		this.callback = callback;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tipos.get(position);
	}
	
	@Override
	public int getCount() {
		return tipos.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the page, so all
		// setup of the page is done here.
		PecaJaCompararCartoesSwipeViewFragment viewPagerFragment = new PecaJaCompararCartoesSwipeViewFragment();
		viewPagerFragment.setListViewListener(onItemClickListener);
		viewPagerFragment.setCartoes(cartoes, position, callback);
		return viewPagerFragment;
	}
}
