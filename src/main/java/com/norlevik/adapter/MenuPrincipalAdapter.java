/*
 * Renders MenuPrincipal entries as rows with a title, an icon looked up by drawable name and an
 * installed-or-free label. getView reuses recycled rows through a static holder kept in the row
 * tag. getCount and getMenuPrincipal read the same list that is given to the constructor. getIcon,
 * used separately, fetches an image from a URL and decodes it.
 */
package com.norlevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.MenuPrincipal;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MenuPrincipalAdapter extends ArrayAdapter<MenuPrincipal> {
	Context context;
	int layoutResourceId;
	List<MenuPrincipal> data = null;

	public MenuPrincipalAdapter(Context context, int layoutResourceId,
			List<MenuPrincipal> arMenu) {
		super(context, layoutResourceId, arMenu);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = arMenu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ItauHolder holder;

		MenuPrincipal weather = getMenuPrincipal(position);

		if (row == null) {
			// The context must be an Activity, because it is cast to one to get the inflater.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ItauHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.icone_menu);
			holder.txtTitle = (TextView) row.findViewById(R.id.titulo_menu);
			holder.txtInstalado = (TextView) row.findViewById(R.id.tInstalado);
			holder.imgFlecha = (ImageView) row.findViewById(R.id.imgFlecha);
			row.setTag(holder);
		} else {
			holder = (ItauHolder) row.getTag();
		}
		holder.txtTitle.setText(weather.title);

		// Icon is resolved by its drawable name
		String imageResource = "drawable/" + weather.icon;
		// For an icon value of ic_apps this looks up drawable/ic_apps in the app's package.
		// getIdentifier returns 0 when no such drawable exists.
		holder.imgIcon.setImageResource(context.getResources().getIdentifier(
				imageResource, null, context.getPackageName()));

		// The view is looked up by id, so a layout without tInstalado yields null and the label is
		// skipped.
		if (holder.txtInstalado != null) {
			holder.txtInstalado
					.setText(weather.instaled ? context
							.getString(R.string.instalado) : context
							.getString(R.string.gratis));
		}

		return row;
	}

	private MenuPrincipal getMenuPrincipal(int position) {
		return data.get(position);
	}

	static class ItauHolder {
		ImageView imgIcon;
		ImageView imgFlecha;
		TextView txtTitle;
		TextView txtInstalado;
	}

	public Bitmap getIcon(String strUrl2) throws MalformedURLException,
			IOException {
		// This blocks on a network read, so it must not run on the main thread. The finally block
		// closes the stream even if decoding throws.
		InputStream in = (InputStream) new URL(strUrl2).getContent();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap;
		} finally {
			in.close();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}
}
