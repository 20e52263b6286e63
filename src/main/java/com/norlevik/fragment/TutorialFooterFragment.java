/*
 * Footer for a paged tutorial: it shows a page indicator and two buttons whose labels and actions
 * depend on the current page. The activity must call setViewPager before the view is created, so
 * that onCreateView can bind the indicator and count the pages. Every page change, whether swiped
 * or made with the buttons, passes through setPage, which sets the labels and the flags that
 * onClick reads to choose between moving one page and finishing through the activity.
 */
package com.norlevik.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlevik.activity.NovoTutorialActivity;
import com.norlevik.activity.R;
import com.norlevik.model.ItemTutorial;
import com.norlevik.utils.ApplicationGeral;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TutorialFooterFragment extends Fragment implements View.OnClickListener {

    /**
     * Number of pages, taken from the list in onCreateView; a value of 0 turns off the first-page
     * and last-page cases in setPage.
     */
    private int totalImage;
    private int position = 0;
    private ViewPager mPager;
    private CirclePageIndicator circleIndicator;
    private List<ItemTutorial> imagesList;

    private boolean isFinalizar;
    private boolean isPular = true;
    private Button btnAnterior, btnProximo;
    private NovoTutorialActivity novoTutorialActivity;

    public TutorialFooterFragment() {
    }

    public TutorialFooterFragment(NovoTutorialActivity novoTutorialActivity) {

        this.novoTutorialActivity = novoTutorialActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a NovoTutorialActivity host replaces the reference; any other host leaves whatever
        // the constructor stored, which may be null.
        if (activity instanceof NovoTutorialActivity) {
            novoTutorialActivity = (NovoTutorialActivity) activity;
        }
    }

    /**
     * setViewPager must be called before this runs. Otherwise no pager is attached to the
     * indicator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewFooter = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_footer, container, false);

        circleIndicator = (CirclePageIndicator) viewFooter.findViewById(R.id.fragment_tutorial_footer_titles);
        btnAnterior = (Button) viewFooter.findViewById(R.id.fragment_tutorial_footer_btn_pular);
        btnProximo = (Button) viewFooter.findViewById(R.id.fragment_tutorial_footer_btn_continuar);

        // The buttons and the indicator all take one brand color; the checks run in order, so the
        // first flag wins if both are set, and any other case falls back to the default color.
        if(ApplicationGeral.getInstance().isHipercard()){
            btnAnterior.setTextColor(getResources().getColor(R.color.vermelho_hipercard));
            btnProximo.setTextColor(getResources().getColor(R.color.vermelho_hipercard));
            circleIndicator.setFillColor(getResources().getColor(R.color.vermelho_hipercard));
            circleIndicator.setStrokeColor(getResources().getColor(R.color.vermelho_hipercard));

        } else if (ApplicationGeral.getInstance().isCredicard()) {
            btnAnterior.setTextColor(getResources().getColor(R.color.background_splash_credicard));
            btnProximo.setTextColor(getResources().getColor(R.color.background_splash_credicard));
            circleIndicator.setFillColor(getResources().getColor(R.color.background_splash_credicard));
            circleIndicator.setStrokeColor(getResources().getColor(R.color.background_splash_credicard));

        } else {
            btnAnterior.setTextColor(getResources().getColor(R.color.laranja));
            btnProximo.setTextColor(getResources().getColor(R.color.laranja));
            circleIndicator.setFillColor(getResources().getColor(R.color.laranja));
            circleIndicator.setStrokeColor(getResources().getColor(R.color.laranja));
        }

        btnAnterior.setOnClickListener(this);
        btnProximo.setOnClickListener(this);

        // Binding the indicator needs the mPager value from setViewPager; the page listener is
        // registered on the indicator, which passes page-selected events on to it.
        circleIndicator.setViewPager(mPager);
        circleIndicator.setOnPageChangeListener(pageChangeListener);

        // setPage uses totalImage to detect the first and last page. A fragment recreated by the
        // framework has no list yet; the activity then replaces it with a new footer.
        totalImage = imagesList == null ? 0 : imagesList.size();

        return viewFooter;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            TutorialFooterFragment.this.position = position;

            // The first page hides the activity's button and the indicator; every later page shows
            // them.
            if(position == 0){
                isPular = true;
                novoTutorialActivity.setVisibilidadeBotao(View.GONE);
                circleIndicator.setVisibility(View.GONE);
            } else {
                novoTutorialActivity.setVisibilidadeBotao(View.VISIBLE);
                circleIndicator.setVisibility(View.VISIBLE);
            }

            // Example: with 5 pages, selecting page 4 makes setPage give the buttons the last-page
            // labels and set isFinalizar.
            setPage(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public void swipeRight() {

        position--;
        setPage(position);
        mPager.setCurrentItem(position);
    }

    public void swipeLeft() {

        position ++;
        setPage(position);
        mPager.setCurrentItem(position);
    }

    public void setViewPager(ViewPager mPager, List<ItemTutorial> imagesList) {

        this.mPager = mPager;
        this.imagesList = imagesList;
    }

    @Override
    public void onClick(View v) {

        // Four cases: the left button goes back unless the first page is showing, where it
        // finishes instead; the right button advances unless the last page is showing, where it
        // finishes instead.
        if(v.equals(btnAnterior) && !isPular){
            swipeRight();
        } else if(v.equals(btnAnterior) && isPular){
            finalizar((Button) v);
        } else if(v.equals(btnProximo) && !isFinalizar){
            swipeLeft();
        } else if(v.equals(btnProximo) && isFinalizar){
            finalizar((Button) v);
        }
    }

    private void setPage(int page){

        // The flag is reset first, so only the last-page branch leaves isFinalizar true.
        isFinalizar = false;

        // The first-page test runs first, so with a single page (totalImage 1) page 0 gets the
        // first-page labels, and the right button advances instead of finishing.
        if(page == 0 && totalImage > 0){

            isPular = true;
            btnAnterior.setText(R.string.pular_tutorial);
            btnProximo.setText(R.string.continuar_tutorial);

        } else if(page == totalImage - 1 && totalImage > 0){

            isFinalizar = true;
            isPular = false;
            btnAnterior.setText(R.string.tutorial_anterior);
            btnProximo.setText(R.string.tutorial_finalizar);
        } else {

            isPular = false;
            btnAnterior.setText(R.string.tutorial_anterior);
            btnProximo.setText(R.string.tutorial_proxima);
        }
    }

    /**
     * Both finishing paths end in the activity's onClickAcessar, reached through the reference set
     * by the constructor or by onAttach.
     */
    private void finalizar(Button btn){

        novoTutorialActivity.onClickAcessar();
    }
}
