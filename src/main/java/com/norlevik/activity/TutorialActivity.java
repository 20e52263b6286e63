package com.norlevik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norlevik.fragment.Tela1Tutorial;
import com.norlevik.fragment.Tela2Tutorial;
import com.norlevik.fragment.Tela3Tutorial;
import com.norlevik.fragment.Tela4Tutorial;
import com.norlevik.fragment.Tela5Tutorial;
import com.norlevik.fragment.UltimaTelaTutorial;

/**
 * The older tutorial: a pager over the screens Tela1Tutorial..Tela5Tutorial and
 * UltimaTelaTutorial, whose own buttons call swipeLeft (next), swipeRight (previous) and
 * onClickAcessar (leave). It shares NovoTutorialActivity's layout, whose close button also leaves;
 * it is not a NovoTutorialActivity, whose pages are ItemTutorial images with a footer and whose
 * onClickAcessar() closes at once instead of giving the listener these screens need.
 */
public class TutorialActivity extends FragmentActivity {

	private ViewPager viewPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tutorial_view_page);
		viewPage = (ViewPager) findViewById(R.id.tutorial_pager);
		viewPage.setAdapter(new TelasAdapter());
		findViewById(R.id.fragment_tutorial_btn_fechar).setOnClickListener(onClickAcessar());
	}

	/**
	 * Goes on to the next screen (the pages move left).
	 */
	public void swipeLeft() {
		viewPage.setCurrentItem(viewPage.getCurrentItem() + 1);
	}

	/**
	 * Goes back to the previous screen.
	 */
	public void swipeRight() {
		viewPage.setCurrentItem(viewPage.getCurrentItem() - 1);
	}

	/**
	 * Listener of "skip" and "start using": leaves the tutorial.
	 */
	public View.OnClickListener onClickAcessar() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	private class TelasAdapter extends FragmentStatePagerAdapter {

		TelasAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new Tela1Tutorial();
			case 1:
				return new Tela2Tutorial();
			case 2:
				return new Tela3Tutorial();
			case 3:
				return new Tela4Tutorial();
			case 4:
				return new Tela5Tutorial();
			default:
				return new UltimaTelaTutorial();
			}
		}

		@Override
		public int getCount() {
			return 6;
		}
	}
}
