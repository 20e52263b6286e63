/*
 * Builds one page of a pager that shows a card benefit's details as HTML with clickable links for
 * a given position. newInstance stores the product model in a static field and the position in the
 * arguments. onCreate reads the position back, and onCreateView inflates the page and calls
 * putText. putText sets the text on a short timer, then on a second timer resizes the shared pager
 * container to the text's height.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.pecaja.model.DetalheProduto;

public class ViewPagerResumoFragment extends Fragment {

	/**
	 * mResumoModel is static, so each newInstance call overwrites it for every page. Only position is
	 * saved in the arguments Bundle.
	 */
	private static DetalheProduto mResumoModel;
	private LinearLayout mLinearViewpager;
	private static final String ARG_POSITION = "position";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private static final String WEBVIEWHTTP = "webviewhttp://";
	
	private int position;
	private TextView text;
	
	public static ViewPagerResumoFragment newInstance(int position, 
													DetalheProduto resumoModel,
													LinearLayout linearViewpager,
													Activity activity,
													PecaJaResumoCartaoSelecionadoFragment.ViewPagerAdapter mViewPagerAdapter) {
		
		ViewPagerResumoFragment f = new ViewPagerResumoFragment();

		mResumoModel = resumoModel;
		f.mLinearViewpager = linearViewpager;
		
		
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the fragment was not created through newInstance, because getArguments is then
		// null.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View layout = 
				inflater.inflate(R.layout.fragment_peca_ja_resumo_cartao_selecionado_viewpager, container, false);

		text = (TextView) layout.findViewById(R.id.txt_tab);
		putText();
		return layout;
		
	}
	
	/**
	 * SET manipulado para o txt tab
	 * */
	public void putText(){
		
		if (mResumoModel == null) {
			return;
		}
		String url = mResumoModel.getBeneficios().get(position).getDetalhesBeneficio().replace(HTTP, WEBVIEWHTTP);
		
		// With a 1 ms total and a 100 ms interval, onFinish runs almost at once, but later on the
		// main thread, after onCreateView has returned the layout.
		new CountDownTimer(1, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			public void onFinish() {
				if (text != null){
				text.setText(Html.fromHtml(url.replace(HTTPS,WEBVIEWHTTP)));
				text.setMovementMethod(LinkMovementMethod.getInstance());
 						
				new CountDownTimer(1, 100) {
	
					@Override
					public void onTick(long millisUntilFinished) {}
	
					@Override
					public void onFinish() {
	
						// The second timer reads text.getHeight() one run later, after setText,
						// and sets the container to that height at full width.
						if (mLinearViewpager != null)
						mLinearViewpager
								.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.MATCH_PARENT,
														text.getHeight()));
					}
				}.start();
				}
			}
		}.start();
	
	}

	}
