/*
 * Feeds tutorial pages to a ViewPager through FragmentStatePagerAdapter, one FragmentImageView per
 * ItemTutorial. setListaDefault creates the fragments up front. getItem hands back the fragment at
 * the requested position after giving it that position's item, so the pager gets the same instance
 * whenever it asks for that position again.
 */
package com.norlevik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.norlevik.fragment.FragmentImageView;
import com.norlevik.model.ItemTutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link android.support.v4.app.FragmentStatePagerAdapter}
 * that uses a {@link FragmentImageView} for each tutorial page.
 */
public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<ItemTutorial> mImages;
    private FragmentImageView fragmentImageView;
    private List<FragmentImageView> fraImageViews=new ArrayList<FragmentImageView>();
    
    public FragmentPagerAdapter(FragmentManager fm, List<ItemTutorial> images) {
        super(fm);
        setListaDefault(images);
    }

    public void setListaDefault(List<ItemTutorial> images) {
        mImages = images;
        /**
         * Inicializar a lista de fraImageViews com objetos de Fragment
         */
        for (int i=0; i<images.size(); i++) {
        	FragmentImageView f = FragmentImageView.newInstance();
        	fraImageViews.add(f);
        }
    }
    
    @Override
    public int getCount() {
        return mImages.size();
    }


   @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	super.destroyItem(container, position, object);
    }

    
    @Override
    public Fragment getItem(int position) {
    	// fragmentImageView only keeps the last fragment returned.
    	fragmentImageView = fraImageViews.get(position);
    	fragmentImageView.setImageList(mImages.get(position));
    	return fragmentImageView;
    }

    
}
