/*
 * Shows a card's image, name and final digits inside a layout inflated from view_cartao.
 * setDadosCartao fills the text right away and starts an image download with this view as its
 * callback. The download result then arrives in onBaseAsyncTaskSuccess or onBaseAsyncTaskFailed.
 * On success the bitmap is shown, and when the app reports isHipercard, removerFade also resizes
 * the image.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DownloadImagem;
import com.norlevik.utils.RetornoAsyncTask;

/**
 * View Cartao<br />
 */
public class ViewCartao extends LinearLayout implements BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<Bitmap>> {

	private static final String TAG = ViewCartao.class.getSimpleName();

	private ImageView imgCartao;
	private TextView tvNomeCartao;
	private TextView tvNumeroFinalCartao;
	
	public ViewCartao(Context context) {
		super(context);
		// In the layout editor nothing is inflated, so the child view fields stay null there.
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public ViewCartao(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public ViewCartao(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	private void initView(Context context) {
		// Children are inflated into this view, so findViewById below finds them.
		inflate(getContext(), R.layout.view_cartao, this);
		imgCartao = (ImageView) findViewById(R.id.view_cartao_img_cartao);
		tvNomeCartao = (TextView) findViewById(R.id.view_cartao_tv_nome_cartao);
		tvNumeroFinalCartao = (TextView) findViewById(R.id.view_cartao_tv_numero_final_cartao);
	}
	
	
	/**
	 * Setar dados do cartao
	 * <p>Deve ser enviado o objeto CartaoFaturaDigital depois da tela ja ter sido criado
	 * @param cartao  
	 */
	public void setDadosCartao(CartaoFaturaDigital cartao, Context context) {
		// A null card leaves every child view unchanged.
		if (cartao != null) {
			//Baixando imagem do Cartao
            DownloadImagem downloadImagem = new DownloadImagem(context);
            downloadImagem.setParams(cartao.getImagem());
            // The text below is set without waiting for the download.
            downloadImagem.executeTask(false, this);
            
            //Setando nome do Cartao
            tvNomeCartao.setText(cartao.getNome());
            
            // Hipercard shows the number as given, while other apps wrap it in the
            // fatura_digital_final_cartao format string.
            if(ApplicationGeral.getInstance().isHipercard()){
                tvNumeroFinalCartao.setText(cartao.getNumeroFinalCartao());
            }else{
                tvNumeroFinalCartao.setText(context.getString(R.string.fatura_digital_final_cartao, cartao.getNumeroFinalCartao()));
            }
		}
	}
	
	@Override
	public void onBaseAsyncTaskSuccess(RetornoAsyncTask<Bitmap> retorno) {
		// A null or unsuccessful result keeps whatever image was there before.
		if (retorno != null && retorno.isSucesso()) {
		    imgCartao.setImageBitmap(retorno.getRetorno());
		    if(ApplicationGeral.getInstance().isHipercard()){
		    	removerFade(imgCartao);
		    }
		}
	}

	@Override
	public void onBaseAsyncTaskFailed(Exception exception) {
		// A failure is only logged and the image is left untouched.
		exception.printStackTrace();
		Log.e(TAG, exception.getMessage());
	}
	public void removerFade(ImageView imgCartao){
		float density = getResources().getDisplayMetrics().density;
		// Converts 26dp to pixels with rounding; for example, density 2.0 gives 26*2+0.5 = 52.5,
		// which becomes 52.
		int marginPX = (int) ((26 * density) + 0.5f);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The negative bottom margin lets the image extend past its bottom edge.
		layout.setMargins(0, 0, 0, -marginPX);
		layout.width = (int) getResources().getDimension(R.dimen.widthImgCartao);
		layout.height = (int) getResources().getDimension(R.dimen.heightImgCartao);
		
		// These new params replace the image's previous ones entirely, so any earlier margins or
		// layout rules are lost.
		imgCartao.setLayoutParams(layout);

	}
}
