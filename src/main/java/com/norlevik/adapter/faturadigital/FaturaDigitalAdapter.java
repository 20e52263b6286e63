/*
 * Builds one row per CartaoFaturaDigital with the card's image, name and final number. Each
 * getView inflates a new row and first rewrites the card's name and final number through
 * replaceNumeroFinalCartao, but only under the brand check in ApplicationGeral. It then starts a
 * DownloadImagem task whose callback swaps the placeholder for the downloaded image. Under the
 * same check, removerFade resizes the image and pulls it down with a negative margin.
 */
package com.norlevik.adapter.faturadigital;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.CartaoUtils;
import com.norlevik.utils.DownloadImagem;
import com.norlevik.utils.RetornoAsyncTask;

import java.util.List;

/**
 * Adapter que irá preencher cada elemento da lista de cartões
 */

public class FaturaDigitalAdapter extends BaseAdapter {
    
    private static final String TAG = FaturaDigitalAdapter.class.getSimpleName();

    private LayoutInflater layoutInflater;
    private Context context;
    private List<CartaoFaturaDigital> cartoes;
    /**
     * Holds only the task started by the latest getView call; each row's callback works on its own
     * captured views.
     */
    private DownloadImagem downloadImagem;
    
    public FaturaDigitalAdapter(final Context context, final List<CartaoFaturaDigital> cartoes) {
        this.context = context;
        this.cartoes = cartoes;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cartoes.size();
    }

    @Override
    public CartaoFaturaDigital getItem(int position) {
        return cartoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row = layoutInflater.inflate(R.layout.list_card, parent, false);
        final ImageView imgCartao = (ImageView) row.findViewById(R.id.list_card_img);
        final ImageView placeHolder = (ImageView) row.findViewById(R.id.list_card_img_placeholder);
        final TextView txtNomeCartao = (TextView) row.findViewById(R.id.list_card_name);
        final TextView txtFinalCartao = (TextView) row.findViewById(R.id.list_card_final_numbers);
        final CartaoFaturaDigital cartao = cartoes.get(position);
        // This runs before the texts are set, so the row shows the rewritten name and final
        // number. It changes the shared model, and once the final number is filled, later calls
        // leave it alone.
        replaceNumeroFinalCartao(cartao);
        // The image stays hidden until a download succeeds. A success with no bitmap leaves the
        // views as they are.
        imgCartao.setVisibility(View.GONE);
        downloadImagem = new DownloadImagem(context);
        downloadImagem.setParams(cartao.getImagem());
        downloadImagem.executeTask(false, new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<Bitmap>>() {
            @Override
            public void onBaseAsyncTaskSuccess(RetornoAsyncTask<Bitmap> retorno) {
                if (retorno.getRetorno() != null && retorno.isSucesso()) {
                    imgCartao.setImageBitmap(retorno.getRetorno());
                    imgCartao.setVisibility(View.VISIBLE);
                    placeHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBaseAsyncTaskFailed(Exception cause) {
                // On failure the placeholder is shown in place of the image.
                placeHolder.setVisibility(View.VISIBLE);
                imgCartao.setVisibility(View.GONE);
                Log.e(TAG, cause.getMessage(), cause);
            }
        });
        
        txtNomeCartao.setText(CartaoUtils.adjustProductName(cartao.getNome()));
        txtFinalCartao.setText(context.getString(R.string.lc_final_cartao, cartao.getNumeroFinalCartao()));
        if(ApplicationGeral.getInstance().isHipercard()){
            removerFade(imgCartao);
        }
     
        return row;
    }

    public void removerFade(ImageView image) {
        // Converts 26 dp to pixels, rounding half up: at density 2.0 that is 26 * 2 + 0.5 = 52.5,
        // cast to 52, giving a bottom margin of -52.
        float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (26 * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, -pixels);
        // Fixed width and height from dimension resources replace the WRAP_CONTENT passed to the
        // constructor.
        params.width = (int) context.getResources().getDimension(R.dimen.widthImgCartao);
        params.height = (int) context.getResources().getDimension(R.dimen.heightImgCartao);
        image.setLayoutParams(params);
    }
    
    // Moves a trailing "Final ..." part of the card name into the final number field
    public CartaoFaturaDigital replaceNumeroFinalCartao(CartaoFaturaDigital cartao){
        if(ApplicationGeral.getInstance().isHipercard()){
            String nomeCartao = cartao.getNome().trim();
            String numeroFinalCartao = cartao.getNumeroFinalCartao();
            
            // Only acts when the final number is an empty string and the name contains Final with
            // a capital F.
            if(numeroFinalCartao != null && "".equals(numeroFinalCartao) && nomeCartao.contains("Final")){
                int posicaoCartao = nomeCartao.indexOf("Final");
                // For the name "Gold Final 1234" this takes "Final 1234", from the index of Final
                // to the end. Removing it and trimming leaves "Gold" as the name, and "final 1234"
                // is stored as the final number.
                numeroFinalCartao = nomeCartao.substring(posicaoCartao,nomeCartao.length());
                nomeCartao = nomeCartao.replace(numeroFinalCartao, "").trim();
                cartao.setNome(nomeCartao);
                cartao.setNumeroFinalCartao(numeroFinalCartao.toLowerCase());
            }
        }
        return (cartao);
    }
 
}
