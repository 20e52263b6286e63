/*
 * Renders the card picker's rows. Each row shows a brand icon, the card name, the last digits, and
 * a gradient clipped to a card-shaped mask. The two mask bitmaps are decoded once in the
 * constructor and shared by every row. createGradientCardDrawable builds a new bitmap for each
 * row. The brand icon is hidden for Hipercard builds and for brands that are neither Visa nor
 * Mastercard.
 */
package com.norlevik.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.CardModel;
import com.norlevik.utils.ApplicationGeral;

import java.util.ArrayList;

public class CustomCardSelectAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<CardModel> mList;
	private final LayoutInflater mInflater;
	/**
	 * Both masks are decoded once here; the small one is used for every row but the last, and the
	 * big one for the last row.
	 */
	private final Bitmap mBitmapMaskSmall;
	private final Bitmap mBitmapMaskBig;

	private static final String MASTERCARD = "mastercard";
	private static final String VISA = "visa";
	private static final String M = "M";
	private static final String V = "V";

	public CustomCardSelectAdapter(ArrayList<CardModel> cardList, Context context) {
		mContext = context;
		mList = cardList;
		mInflater = LayoutInflater.from(context);
		mBitmapMaskSmall = BitmapFactory.decodeResource(context.getResources(),	R.drawable.card_mask_small);
		mBitmapMaskBig = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_mask_big);
	}

	@Override
	public int getCount() { return mList != null ? mList.size() : 0; }

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		CardModel card = mList.get(position);

		View viewRow = mInflater.inflate(R.layout.row_card_select, parent, false);
		ImageView ivBandeira = (ImageView) viewRow.findViewById(R.id.ivBandeira);
		TextView tvNomeCartao = (TextView) viewRow.findViewById(R.id.tv_cartao);
		ImageView ivDrawMask = (ImageView) viewRow.findViewById(R.id.iv_draw_mask);

		// The Hipercard check comes first, so brand matching is skipped entirely in that case.
		if(ApplicationGeral.getInstance().isHipercard()) {
			ivBandeira.setVisibility(View.GONE);
		}else if(isVisa(card.getBandeiraCartao())) {
			ivBandeira.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bandeira_visa));
		}else if(isMaster(card.getBandeiraCartao())) {
			ivBandeira.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bandeira_master));
		}else {
			ivBandeira.setVisibility(View.GONE);
		}

		// With 3 cards, positions 0 and 1 get the small mask and position 2 gets the big one.
		boolean partialMask = position<getCount()-1;

		CardModel.GradienteCartaoModel gradiente = card.getGradienteCartao();

		int colorIni;
		int colorEnd;

		// Cards without their own gradient fall back to the header's start and end colors.
		if(gradiente != null){
			colorIni = gradiente.getStartColor();
			colorEnd = gradiente.getEndColor();
		} else {
			colorIni = mContext.getResources().getColor(R.color.header_color_start);
			colorEnd = mContext.getResources().getColor(R.color.header_color_end);
		}

		ivDrawMask.setImageDrawable(createGradientCardDrawable(partialMask, colorIni, colorEnd));

		String nome = card.getNomeCartao();
		tvNomeCartao.setText(nome);
		TextView tvFinalCartao = (TextView) viewRow.findViewById(R.id.tvFinalCartao);

		// Without finalCard, the last four characters of the full number are shown. The number
		// must then have at least four characters, or substring throws.
		if(card.getFinalCard()==null) {
			tvFinalCartao.setText(card.getNumeroCartao().substring(card.getNumeroCartao().length()-4));
		} else {
			tvFinalCartao.setText(mContext.getString(R.string.header_cartao_final, card.getFinalCard()));
		}

		return viewRow;
	}

	private Drawable createGradientCardDrawable(boolean partialMask, int colorIni, int colorEnd) {
		Bitmap mask;

		if(partialMask){
			mask = mBitmapMaskSmall;
		} else {
			mask = mBitmapMaskBig;
		}

		Matrix rotateMatrix = new Matrix();
		// The gradient is rotated 30 degrees about the mask's center, so the color change runs
		// diagonally.
		rotateMatrix.setRotate(30, mask.getWidth()/2, mask.getHeight()/2);

		Paint gradientPaint = new Paint();
		// The gradient spans the mask's width horizontally before rotation; CLAMP keeps the end
		// colors past either edge.
		Shader gradientShader = new LinearGradient(0, 0, mask.getWidth(), 0, new int []{colorIni,colorEnd}, null, Shader.TileMode.CLAMP);
		gradientShader.setLocalMatrix(rotateMatrix);
		gradientPaint.setShader(gradientShader);

		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas tempCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the already-drawn gradient only where the mask is opaque, scaling its alpha
		// by the mask's alpha. The gradient must therefore be drawn before the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		tempCanvas.drawRect(0,0,mask.getWidth(), mask.getHeight(), gradientPaint);			 
		tempCanvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);

		return new BitmapDrawable(mContext.getResources(), result);
	}

	private boolean isVisa(String bandeira){
		// Accepts "visa" or "V" in any case; a null brand gives false.
		return VISA.equalsIgnoreCase(bandeira) || V.equalsIgnoreCase(bandeira);
	}

	private boolean isMaster(String bandeira){
		// Accepts "mastercard" or "M" in any case; a null brand gives false.
		return MASTERCARD.equalsIgnoreCase(bandeira) || M.equalsIgnoreCase(bandeira);
	}
}
