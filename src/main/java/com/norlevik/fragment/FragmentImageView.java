/*
 * Shows one tutorial page from an ItemTutorial. onCreateView inflates the layout, caches its views
 * and then calls setImageInViewPager. That method picks a layout by isPrimeiraTela. The first page
 * gets a large image, an icon, an enlarged title pushed down by a fixed margin, and a description.
 * Every other page shows only its image. The nested BitmapLoader works out a sample size and
 * decodes a resource bitmap scaled down.
 */
package com.norlevik.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.ItemTutorial;
import com.norlevik.views.ResizableImageView;

/**
 * item is not stored in the arguments. setImageList must give a non-null item before onCreateView;
 * a recreated fragment takes it back from its saved state.
 */
public class FragmentImageView extends Fragment {

	private ResizableImageView imgTutorialPrimeiraTela;
	private ImageView imgTutorialDemaisTela;
	private TextView tvTitulo;
	private TextView tvDescricao;
	private ImageView ivIcone;
	private ItemTutorial item;
	/**
	 * Bundle key under which item is saved. ItemTutorial must be Serializable for putSerializable
	 * to accept it.
	 */
	private static final String ITEM = "item";

	public static FragmentImageView newInstance() {

		FragmentImageView f = new FragmentImageView();
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An item given through setImageList before onCreate wins over the saved one; only a
		// missing item is restored.
		if (item == null && savedInstanceState != null) {
			item = (ItemTutorial) savedInstanceState.getSerializable(ITEM);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(ITEM, item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_tutorial_image_view,
				container, false);

		imgTutorialPrimeiraTela = (ResizableImageView) root
				.findViewById(R.id.img_tutorial_primeira_tela);

		imgTutorialDemaisTela = (ImageView) root
				.findViewById(R.id.img_tutorial_demais_telas);

		tvTitulo = (TextView) root
				.findViewById(R.id.fragment_tutorial_tv_titulo);

		tvDescricao = (TextView) root
				.findViewById(R.id.fragment_tutorial_tv_descricao);

		ivIcone = (ImageView) root
				.findViewById(R.id.fragment_tutorial_iv_icone);

		setImageInViewPager();

		return root;
	}
	
	

	public void setImageList(ItemTutorial item)
	{
		this.item = item;
	}

	/**
	 * The item's ints are resource ids, and 0 means absent. With no image neither branch runs, and
	 * every view keeps its layout defaults. A title and description are applied only on the first
	 * page.
	 */
	public void setImageInViewPager() {

		if (item.getImagem() != 0 && item.isPrimeiraTela()) {
			// setTextSize(float) takes sp units, so 20 and 16 scale with the user's font size.
			tvTitulo.setTextSize(20);
			// The cast assumes the title's parent gives it MarginLayoutParams, otherwise it throws
			// ClassCastException.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvTitulo
					.getLayoutParams();
			// Margins are raw pixels, so 440 covers a different physical distance on each screen
			// density.
			lp.bottomMargin = 10;
			lp.topMargin = 440;
			tvTitulo.setLayoutParams(lp);

			tvDescricao.setTextSize(16);

			ivIcone.setVisibility(View.VISIBLE);
			imgTutorialPrimeiraTela.setVisibility(View.VISIBLE);
			imgTutorialPrimeiraTela.setImageResource(item.getImagem());

			if (item.getTitulo() != 0) {
				tvTitulo.setVisibility(View.VISIBLE);
				tvTitulo.setText(item.getTitulo());
			}

			if (item.getDescricao() != 0) {
				tvDescricao.setVisibility(View.VISIBLE);
				tvDescricao.setText(item.getDescricao());
			}
		}

		// Other pages use a separate ImageView, and their title and description are not set here.
		if (item.getImagem() != 0 && !item.isPrimeiraTela()) {
			imgTutorialDemaisTela.setVisibility(View.VISIBLE);
			imgTutorialDemaisTela.setImageResource(item.getImagem());
		}
	}
	
	private static class BitmapLoader {

		/**
		 * Returns 1 when the image already fits. Otherwise it divides the smaller side by its
		 * required size and rounds. Example: 2000x1000 against 500x500 uses the height, giving
		 * round(1000/500) = 2. For 1200x100 against 1000x1000 it gives round(0.1) = 0, which
		 * BitmapFactory treats as 1.
		 */
		public static int getScale(int originalWidth, int originalHeight,
				int requiredWidth, int requiredHeight) {
			int scale = 1;
			if (originalWidth > requiredWidth || originalHeight > requiredHeight) {

				if (originalWidth < originalHeight) {
					scale = Math.round((float) originalWidth / requiredWidth);

				} else {
					scale = Math.round((float) originalHeight / requiredHeight);
				}
			}
			return scale;
		}

		/**
		 * Two-pass decode. The first pass, with inJustDecodeBounds set, fills outWidth and
		 * outHeight without allocating pixels. The flag is then cleared, because options that
		 * still had it set would make loadBitmap decode no bitmap.
		 */
		public static BitmapFactory.Options getOptions(Context c, int id,
				int requiredWidth, int requiredHeight) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(c.getResources(), id, options);
			options.inSampleSize = getScale(options.outWidth,
					options.outHeight, requiredWidth, requiredHeight);
			options.inJustDecodeBounds = false;
			return options;
		}

		/**
		 * The resource is decoded twice: once for its bounds in getOptions, then once for the
		 * pixels with the computed inSampleSize.
		 */
		public static Bitmap loadBitmap(Context c, int id, int requiredWidth,
				int requiredHeight) {
			BitmapFactory.Options options = getOptions(c, id, requiredWidth,
					requiredHeight);
			return BitmapFactory.decodeResource(c.getResources(), id, options);
		}
	}
}
