/*
 * Shows a generated virtual card full-screen from intent extras: number, expiry, embossed name,
 * CVV, and the date and time when its single use ends. The card fields use the OCR-A font. Closing
 * or pressing back finishes with RESULT_CANCELED. Sharing renders the card layout to a PNG in the
 * public Pictures directory, asks the media scanner to index it and finishes with RESULT_OK, or
 * with RESULT_CANCELED if any step throws. createImageFile has to run before galleryAddPic because
 * it sets mCurrentPhotoPath.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.utils.TypefaceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CartaoVirtualGeradoActivity extends BaseActivity {
	private ImageView ivCloseCartao;
	private ImageView ivShareCartao;
	private RelativeLayout rlCartaoVirtual;
	private TextView tvNumero;
	private TextView tvValidade;
	private TextView tvNome;
	private TextView tvCVV;
	private TextView tvValidadeCartao;
	
	/**
	 * Absolute path of the last saved PNG, written by createImageFile and read by galleryAddPic.
	 */
	String mCurrentPhotoPath;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ITAU", "[Activity] Cartão Virtual Gerado View");
        ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
        setContentView(R.layout.cartaovirtualgerado_activity);
        
        ivCloseCartao = (ImageView)findViewById(R.id.ivCloseCartao);
        ivShareCartao = (ImageView)findViewById(R.id.ivShareCartao);
        rlCartaoVirtual = (RelativeLayout)findViewById(R.id.rlCartaoVirtual);
        tvNumero = (TextView)findViewById(R.id.tvNumero);
        tvValidade = (TextView)findViewById(R.id.tvValidade);
        tvNome = (TextView)findViewById(R.id.tvNome);
        tvCVV = (TextView)findViewById(R.id.tvCVV);
        tvValidadeCartao = (TextView)findViewById(R.id.tvValidadeCartao);
        
		montaTela();
    }
	
	private void montaTela() {
		ivCloseCartao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
	    	}
		});
		ivShareCartao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Any failure while writing or scanning the image, including an IOException from
				// file creation, ends the screen with RESULT_CANCELED instead of crashing; the
				// launching intent is returned as result data in both cases.
				try{
					createImageFile();
					galleryAddPic();
	                Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				} catch(Exception e){
					Intent intent = getIntent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}
	    	}
		});
		
		// Each card field is read by key from the launching intent's extras.
		tvNumero.setText(getIntent().getExtras().getString("NUMERO-CARTAO-VIRTUAL"));
		tvValidade.setText(getIntent().getExtras().getString("DATA-VALIDADE"));
		tvNome.setText(getIntent().getExtras().getString("NOME-EMBOSSING"));
		tvCVV.setText(getIntent().getExtras().getString("CVV"));
		
		// Html.fromHtml renders the expiry sentence with bold text and an orange highlight; the
		// expiration date and hour fill the two %s slots in that order.
		tvValidadeCartao.setText(Html.fromHtml(String.format("Esse cartão virtual poderá ser <b>utilizado uma única vez <font color=\"#ec7404\">até o dia %s as %s</span></b>.", getIntent().getExtras().getString("DATA-EXPIRACAO"), getIntent().getExtras().getString("HORA-EXPIRACAO"))));
			
		Typeface custom_font = TypefaceUtils.getInstance(this).getTypeface("fonts/OCR-A Regular.ttf");
		tvNumero.setTypeface(custom_font);
		tvValidade.setTypeface(custom_font);
		tvNome.setTypeface(custom_font);
		tvCVV.setTypeface(custom_font);
	}
	
	private void galleryAddPic() {
	    // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file Uri lets gallery apps list the
	    // new PNG.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	}

    private void createImageFile() throws IOException {
        // createTempFile adds a unique number after the timestamped prefix, giving
        // PNG_<yyyyMMdd_HHmmss>_<digits>.png, so two saves within the same second still get
        // distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".png", storageDir);
        
        FileOutputStream fOut = new FileOutputStream(image);
        
        // Renders the card layout into a bitmap saved as PNG
        Bitmap bitmap = Bitmap.createBitmap(rlCartaoVirtual.getWidth(), rlCartaoVirtual.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap has the card layout's current on-screen size; a zero width or height makes
        // createBitmap throw, which the share handler turns into RESULT_CANCELED.
        Canvas canvas = new Canvas(bitmap);
        rlCartaoVirtual.draw(canvas);
        
        // PNG is lossless, so the quality argument 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
        fOut.flush();
        fOut.close();

        // The path is stored only after the file has been written and closed.
        mCurrentPhotoPath = image.getAbsolutePath();
    }
    
    @Override
    public void onBackPressed() {
        // Back behaves like the close icon: it returns RESULT_CANCELED with the launching intent
        // as data.
        Intent intent = getIntent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
