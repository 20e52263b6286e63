/*
 * Abstract base for tutorial screens that pages a list of ItemTutorial through a ViewPager and
 * adds a footer fragment linked to the same pager. The adapter and the footer receive the images
 * list reference during onCreate, so subclasses assign it before calling super.onCreate. The close
 * button and the back key on the first page both end the activity.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norlevik.adapter.FragmentPagerAdapter;
import com.norlevik.fragment.TutorialFooterFragment;
import com.norlevik.model.ItemTutorial;
import com.norlevik.utils.AdWordsUtils;

import java.util.List;

public abstract class NovoTutorialActivity extends FragmentActivity implements View.OnClickListener {

	
	private ViewPager viewPage;
	private FragmentPagerAdapter mPagerAdapter;
	private ImageView btnFechar;
	protected List<ItemTutorial> images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tutorial_view_page);
		btnFechar = (ImageView) findViewById(R.id.fragment_tutorial_btn_fechar);
		viewPage = (ViewPager) findViewById(R.id.tutorial_pager);
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), images);
		viewPage.setAdapter(mPagerAdapter);
		btnFechar.setOnClickListener(this);
		setViewPagerTodas();
	}

	@Override
	public void onClick(View v) {
		onClickAcessar();
	}
	
	public void onClickAcessar() {
		this.finish();
	}


	public void setVisibilidadeBotao(int visibilidade) {
		// Clickability is flipped only when the visibility really changes, so it stays in step
		// with visibility as long as the two start in step.
		if(btnFechar.getVisibility() != visibilidade){
			btnFechar.setVisibility(visibilidade);
			btnFechar.setClickable(!btnFechar.isClickable());
		}
	}
	
	private void addFragment(Fragment f) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.fragment_footer_titles, f);
		
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// On page 0 the normal back handling runs and the activity finishes; on any later page
		// back moves one page to the left instead.
		if(viewPage.getCurrentItem() == 0){
			super.onBackPressed();	
			finish();
		} else {
			viewPage.setCurrentItem(viewPage.getCurrentItem() - 1);
		}
	}
	
	@Override
	protected void onResume() {
			super.onResume();

			AdWordsUtils.reportWithConversionId(getApplicationContext(), "TutorialActivity");
	}
	
	private void setViewPagerTodas() {
		// The footer gets the same pager and list, so its titles follow the pages shown above it.
		TutorialFooterFragment f = new TutorialFooterFragment(this);
		f.setViewPager(viewPage, images);
		addFragment(f);
	}
}
