/*
 * Shows the details of a generated virtual card, passed in as a Parcelable argument, and records
 * analytics events when it is created. It also lets the user save the card layout as a PNG in the
 * public Pictures folder. While the view exists, a clipboard listener strips spaces from copied
 * numeric text, and onDestroyView unregisters that listener. A save runs createImageFile, which
 * sets mCurrentPhotoPath, and then galleryAddPic, which hands that path to the media scanner.
 */
package com.norlevik.cartaovirtual.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlevik.activity.R;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.cartaovirtual.model.CartaoVirtual;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.tutorial.activity.AdjustTrackerUtils;
import com.norlevik.utils.CartaoUtils;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CartaoVirtualCartaoGeradoFragment extends Fragment{
    /**
     * This is the argument key under which newInstance stores the card and onCreate reads it back.
     */
    private static String CARTAO_VIRTUAL = "Cartao_Virtual";

    public static CartaoVirtualCartaoGeradoFragment newInstance(CartaoVirtual cartao) {
        CartaoVirtualCartaoGeradoFragment fragment = new CartaoVirtualCartaoGeradoFragment();
        Bundle args = new Bundle();
        args.putParcelable(CARTAO_VIRTUAL, cartao);
        fragment.setArguments(args);
        return fragment;
    }

    private CartaoVirtualActivity activity;
    private LinearLayout llImagemCartao;
    /**
     * Holds the absolute path of the last saved PNG. createImageFile writes it and galleryAddPic
     * reads it, so it is null until a file has been written.
     */
    String mCurrentPhotoPath;
    private ClipboardManager.OnPrimaryClipChangedListener mPrimaryChangeListener;


    private CartaoVirtual cartao;

    public CartaoVirtualCartaoGeradoFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException for any other host activity. The field is used later
        // for system services, display size and broadcasts.
        this.activity = (CartaoVirtualActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HashMap<String, String> param = new HashMap<>();
        param.put("&cd", "CartãoVirtual_CartãoGerado");
        GoogleAnalyticsUtils.sendTracker(param, getActivity());

        // Without arguments, cartao stays null, and onCreateView reads its fields directly. So the
        // fragment must be built through newInstance.
        if (getArguments() != null) {
            cartao = getArguments().getParcelable(CARTAO_VIRTUAL);
        }

        TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState, "Cartão Virtual > Cartão Gerado");

        // Conversion, event and Adjust tracking run only on a fresh creation, not when the
        // fragment is recreated from saved state.
        if (savedInstanceState == null) {
            TrackerUtil.registerConversion(getActivity(), R.string.adwords_cartao_virtual_id, true);
            FacebookUtils.logEvent("Cartão Virtual > Cartão Gerado", getActivity());
            AdjustTrackerUtils.trackEvent(getString(R.string.adjust_cartao_virtual));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_cartaovirtualgerado, null, false);
        llImagemCartao = (LinearLayout) view.findViewById(R.id.llImagemCartao);
        RelativeLayout menuIrpara = (RelativeLayout) view.findViewById(R.id.cv_menu_irpara);
        menuIrpara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the timeline and finishes the host activity, so Back does not return to
                // the generated card.
                startActivity(new Intent(getActivity(), TimeLineActivity.class));
                getActivity().finish();
            }
        });



        TextView tv_instruction = (TextView) view.findViewById(R.id.tv_copie_salve_instrucoes);
        TextView tv_importante = (TextView)view.findViewById(R.id.tv_importante_cartao_gerado);
        tv_importante.setText(Html.fromHtml(getString(R.string.cv_importante_cartao_gerado)));

        tv_instruction.setText(Html.fromHtml(getString(R.string.cv_copie_salve_instrucoes)));

        TextView txtNomeProduto = (TextView) view.findViewById(R.id.tvNomeProduto);
        txtNomeProduto.setText(CartaoUtils.adjustProductName(cartao.getNomeProduto()));

        TextView txtNomeImpresso = (TextView) view.findViewById(R.id.tvNomeEmbossing);
        txtNomeImpresso.setText(cartao.getNomeImpresso());

        TextView txtNumeroCartao = (TextView) view.findViewById(R.id.tvNumeroCartao);
        txtNumeroCartao.setText(CartaoUtils.formatCardNumber(cartao.getNumeroCartao()));

        TextView txtCVV = (TextView) view.findViewById(R.id.tvCodigoSeguranca);
        txtCVV.setText(cartao.getCvv());

        TextView txtDataVencimento = (TextView) view.findViewById(R.id.tvValidade);
        txtDataVencimento.setText(cartao.getDataVencimento());

        ImageView ivBandeiraCartao = (ImageView) view.findViewById(R.id.ivBandeiraCartao);
        atribuiBandeira(ivBandeiraCartao);

        TextView tvDataExpiracao = (TextView) view.findViewById(R.id.tvDataExpiracao);

        // The expiry hour is cut to its first five characters, so "14:30:00" becomes "14:30". The
        // string must therefore have at least five characters.
        tvDataExpiracao.setText(Html.fromHtml(getString(R.string.cv_data_expiracao,cartao.getDataExpiracao(),cartao.getHoraExpiracao().subSequence(0,5))));

        Button btSalvarImagem = (Button) view.findViewById(R.id.btSalvarImagem);
        // The save handler captures llImagemCartao, the layout that is drawn into the PNG.
        btSalvarImagem.setOnClickListener(onClickCartaoGerado());

        setupScrollFadeVisibility(view);

        // Gets a handle to the clipboard service.
        final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Creates a new listener that formats the copied number if it makes sense
        mPrimaryChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            public void onPrimaryClipChanged() {
                // Verifies if there is available text in the clipboard
                ClipDescription description = clipboard.getPrimaryClipDescription();
                if(description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Grabs the text from clipboard
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    // Formats the text
                    String value = item.getText().toString().replaceAll(" ", "");
                    // Verifies if text is a number; an unchanged value is left alone so setting it does not re-trigger this listener
                    if(StringUtils.isDouble(value) && !value.equals(item.getText().toString())) {
                        // Joins the number in the clipboard
                        ClipData clip = ClipData.newPlainText(null, value);
                        clipboard.setPrimaryClip(clip);
                    }
                }
            }
        };
        // The listener is registered each time the view is created. onDestroyView removes it so
        // that it does not outlive the view.
        clipboard.addPrimaryClipChangedListener(mPrimaryChangeListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mPrimaryChangeListener != null) {
            // This uses the activity field rather than getActivity(). The listener field is then
            // set to null, so a later call skips removal.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.removePrimaryClipChangedListener(mPrimaryChangeListener);
            mPrimaryChangeListener = null;
        }
        super.onDestroyView();
    }

    private void atribuiBandeira(ImageView ivBandeiraCartao) {
        // The default stays 0 when the code is not an integer, which leads to the hidden-icon
        // branch.
        int bandeira = 0;
        try{
            bandeira = Integer.parseInt(cartao.getBandeira());
        }catch (NumberFormatException e){}

        // Code 5 shows visa_troca and code 1 shows master_troca. Any other value hides the icon,
        // and INVISIBLE keeps its space in the layout.
        if(bandeira == 5){
            ivBandeiraCartao.setVisibility(View.VISIBLE);
            ivBandeiraCartao.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.visa_troca));

        }else

        if(bandeira == 1){
            ivBandeiraCartao.setVisibility(View.VISIBLE);
            ivBandeiraCartao.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.master_troca));
        }else{
            ivBandeiraCartao.setVisibility(View.INVISIBLE);
        }

    }

    private void setupScrollFadeVisibility(View parentView) {
        // The scroll_fade overlay is hidden when the height is at most 320, the width is at most
        // 240, or the device is older than KitKat.
        boolean largeScreen = Utils.getDisplayHeight(activity) > 320 && Utils.getDisplayWidth(activity) > 240;
        if (!largeScreen || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            parentView.findViewById(R.id.scroll_fade).setVisibility(View.INVISIBLE);
        }
    }


    private View.OnClickListener onClickCartaoGerado() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The order is needed because createImageFile sets mCurrentPhotoPath, which
                    // galleryAddPic reads. Any exception from either step, IOException included,
                    // shows the error toast instead of the success one.
                    createImageFile();
                    galleryAddPic();
                    Toast toastSucesso = Toast.makeText(getActivity(), "Imagem salva com sucesso", Toast.LENGTH_LONG);
                    toastSucesso.show();
                } catch (Exception e) {
                    Toast toastErro = Toast.makeText(getActivity(), "Erro ao salvar a imagem", Toast.LENGTH_LONG);
                    toastErro.show();
                }
                return;
            }
        };
    }


    private void galleryAddPic() {
        // Asks the media scanner to index the new file so that it appears in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    @SuppressLint("SimpleDateFormat")
    private void createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a random part between the timestamped prefix and the .png suffix.
        // This keeps two saves in the same second apart.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".png", /* suffix */
                storageDir /* directory */
        );

        FileOutputStream fOut = new FileOutputStream(image);
        // The bitmap takes the card layout's current size, so the layout must already be measured.
        // Drawing the layout onto the canvas renders the visible card into the image.
        Bitmap bitmap = Bitmap.createBitmap(llImagemCartao.getWidth(), llImagemCartao.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        llImagemCartao.draw(canvas);

        // PNG is lossless, so compress ignores the quality value 0.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
        fOut.flush();
        fOut.close();

        // The path is recorded only after the file has been written and closed, so a failed save
        // leaves the previous value.
        mCurrentPhotoPath = image.getAbsolutePath();
    }

}
