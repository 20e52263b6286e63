/*
 * Fragment for the logged-in home header, showing the card image or a loading spinner, the card
 * name, the masked final number, the due date and a toggle arrow for the card list. The host
 * activity must implement HomeHeaderInterface. After setHeaderInteraction(true), each header tap
 * reports the current list state to the host and then rotates the arrow. That state is a static
 * flag shared by all instances, flipped when a rotation ends and reset to false in onPause. The
 * setters use views found in onCreateView, so that method must have run first.
 */
package com.norlevik.fragment.homelogada;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.ApplicationGeral;

public class FragmentHeaderHomeLogada extends Fragment {
	
	// Public Interface
	public interface HomeHeaderInterface {
		/**
		 * Receives whether the card list was showing before the tap.
		 */
		public void onHeaderClick(Boolean cardsListShowing);
	}
	
	// Set in onAttach
	private HomeHeaderInterface homeHeaderInterface;
	
	// State and Views
	private static Boolean cardListShowing = false;
	private View mainLayout;
	private ImageView imgHomeCartao;
	private ImageView imgHomeShowCards; 
	private ProgressBar pgbHomeLoadingCard; 
	private TextView txvHomeNomeCartao; 
	private TextView txvHomeFinalCardNumber; 
	private TextView txvHomeVencimento; 
	private TextView txvSelectMeusCartoes; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainLayout = inflater.inflate(R.layout.fragment_cabecalho_area_logada, container, false);
		
		// Views
		imgHomeCartao = (ImageView)mainLayout.findViewById(R.id.imgHomeCartao);
		imgHomeShowCards = (ImageView)mainLayout.findViewById(R.id.imgHomeShowCards);
		txvHomeNomeCartao = (TextView)mainLayout.findViewById(R.id.txvHomeNomeCartao);
		txvHomeVencimento = (TextView)mainLayout.findViewById(R.id.txvHomeVencimento);
		txvSelectMeusCartoes = (TextView)mainLayout.findViewById(R.id.txvSelectMeusCartoes);
		txvHomeFinalCardNumber = (TextView)mainLayout.findViewById(R.id.txvHomeFinalCardNumber);
		pgbHomeLoadingCard = (ProgressBar)mainLayout.findViewById(R.id.pgbHomeLoadingCard);
		
		// Credicard layout sizes the card image from dimension resources and gives it a negative
		// bottom margin of 23dp so it overlaps what follows; at density 2.0, 23 * 2 + 0.5 = 46.5
		// truncates to 46 px.
		if(ApplicationGeral.getInstance().isCredicard()){
			final float scale = getResources().getDisplayMetrics().density;
			int pixels = (int) (23 * scale + 0.5f);
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, // width
					LinearLayout.LayoutParams.WRAP_CONTENT);// height
			params.setMargins(0, 0, 0, -pixels);
			params.width = (int) getResources().getDimension(R.dimen.widthImgCartao);
			params.height = (int) getResources().getDimension(R.dimen.heightImgCartao);
			imgHomeCartao.setLayoutParams(params);
			
			
		}
		
		return mainLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement HomeHeaderInterface.
		this.homeHeaderInterface = (HomeHeaderInterface)activity;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen resets the shared flag, so the next header shown starts as
		// list-not-showing.
		cardListShowing = false;
	}
	
	/**
	 * Uses rotate_image_view_from when the list is showing and rotate_image_view_to otherwise. The
	 * flag flips only in onAnimationEnd, so a tap during a running rotation still sees and reports
	 * the old value.
	 */
	private void rotateCardListSign(){
		if(cardListShowing){
			// Setup Animation
			Animation rotate180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_from);
			rotate180.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					cardListShowing = false;
				}
			});
			
			// Start Animation
			imgHomeShowCards.startAnimation(rotate180);
		} else {
			// Setup Animation
			Animation rotate180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_to);
			rotate180.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					cardListShowing = true;
				}
			});

			// Start Animation
			imgHomeShowCards.startAnimation(rotate180);
		}
	}
	
	// Public Methods
	/**
	 * Shows the card list controls and enables header clicks, or hides the controls.
	 * 
	 * @param yes
	 */
	public void setHeaderInteraction(Boolean yes){
		if(yes){
			txvSelectMeusCartoes.setVisibility(View.VISIBLE);
			imgHomeShowCards.setVisibility(View.VISIBLE);
			
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Notify the header listener
					homeHeaderInterface.onHeaderClick(cardListShowing);
					
					// Animate Card List Sign
					rotateCardListSign();
				}
			});
		} else {
			// Only hides the controls; a click listener installed by an earlier true call stays on
			// the layout.
			txvSelectMeusCartoes.setVisibility(View.INVISIBLE);
			imgHomeShowCards.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Both branches set the bitmap; visible=false hides the image and shows the progress bar in
	 * its place.
	 */
	public void setHeaderCardImage(Bitmap cardImage, Boolean visible){
		if(visible){
			imgHomeCartao.setVisibility(View.VISIBLE);
			imgHomeCartao.setImageBitmap(cardImage);
			pgbHomeLoadingCard.setVisibility(View.GONE);
		} else {
			imgHomeCartao.setVisibility(View.GONE);
			imgHomeCartao.setImageBitmap(cardImage);
			pgbHomeLoadingCard.setVisibility(View.VISIBLE);
		}
	}
	
	public void adjustHeaderCardImageForLancamentos(){
		float scale = getResources().getDisplayMetrics().density;
		// Converts dp to px with rounding. At density 1.5, the margin 10*1.5+0.5 = 15.5 becomes 15
		// px and the width 92*1.5+0.5 = 138.5 becomes 138 px; the negative top and bottom margins
		// let the image extend past its slot.
		int margin = (int) (10 * scale + 0.5f);
		int width = (int) (92 * scale + 0.5f);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT);// height
		params.setMargins(0, -margin, 0, -margin);
		params.width = width;
		params.height = (int) getResources().getDimension(R.dimen.heightImgCartao);
		imgHomeCartao.setLayoutParams(params);
	}
	
	/**
	 * Expects a non-null name; on Hipercard the name first goes through AjustaNome.
	 */
	public void setHeaderCardName(String cardName){
		
		if (ApplicationGeral.getInstance().isHipercard()) {
			cardName = AjustaNome.setAjustarNome(cardName);
		}
		
		
		// Spaces become non-breaking spaces so the name is not wrapped between words.
		txvHomeNomeCartao.setText(cardName.trim().replace(" ", "\u00A0"));
	}
	
	public void setHeaderCardFinalNumber(String cardFinalNumber){
		if(ApplicationGeral.getInstance().isNorlevik() || ApplicationGeral.getInstance().isHipercard()){
			// Replaces the word final with three groups of four bullets, so final 1234 is shown as
			// a masked number ending in 1234.
			cardFinalNumber = cardFinalNumber.replace("final", "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022");
		}
		txvHomeFinalCardNumber.setText(cardFinalNumber);
	}
	
	public void setHeaderCardDate(String cardDate, Boolean visible){
		if(visible){
			txvHomeVencimento.setVisibility(View.VISIBLE);
			txvHomeVencimento.setText(cardDate);
		} else {
			txvHomeVencimento.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The argument is not read; the rotation direction comes from the shared static flag.
	 */
	public void animateCardsListSign(Boolean cardsListShowing){
		rotateCardListSign();
	}
}
