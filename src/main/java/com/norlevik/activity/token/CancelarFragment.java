/*
 * Lists a chosen subset of known apps and launches the tapped one or opens its store page. The
 * host picks the subset through setListApp before the view is built. onCreateView keeps the
 * Aplicativo records whose ListApp flag is present, maps them to MenuPrincipal rows for
 * AdapterAplicativos, and calls montaTela to send a screen event and attach the click handler. The
 * selection survives recreation because the ListApp array is saved in the instance state and read
 * back when the field is null. The apps field is shared by row building and the click handler, so
 * row position equals index in apps.
 */
package com.norlevik.activity.token;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.Aplicativo;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CancelarFragment extends Fragment {

	SingletonMenu menuLateral;
	public ListView aplicativos = null;
	public ArrayAdapter<String> apps_adapter = null;
	public List<Aplicativo> apps;
	public Aplicativo itau, itauTokPag, itauPers, itauCorretora,itauEmpresa;
	
	/**
	 * Selected entries. This is null until setListApp runs or saved state is restored; its order
	 * does not affect row order.
	 */
	private ListApp[] listaAplicativos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cancelar, null);
		// Restores only when setListApp was not called on this instance, as when the system
		// recreates the fragment and the saved array is the only copy left.
		if (listaAplicativos == null && savedInstanceState != null) {
			listaAplicativos = (ListApp[]) savedInstanceState.getSerializable("listaAplicativos");
		}
		aplicativos = (ListView) view.findViewById(R.id.aplicativos);
		
		apps = new ArrayList<Aplicativo>();
		
		itau = new Aplicativo("itau.png", getString(R.string.itau_30_horas), getString(R.string.descritivo_30_horas), "com.daldadex", isInstalled("com.daldadex"), false);
		itauPers = new Aplicativo("personnalite.png", getString(R.string.itau_personnalite), getString(R.string.descritivo_personnalite), "com.daldadex.pers", isInstalled("com.daldadex.pers"), false);
		itauTokPag = new Aplicativo("tokpag.png", getString(R.string.itau_tokpag), getString(R.string.descritivo_tokpag), "com.tokpag", isInstalled("com.tokpag"), false);
		itauCorretora = new Aplicativo("itau.png", getString(R.string.itau_corretora), getString(R.string.descritivo_corretora), "com.daldadex.broker", isInstalled("com.daldadex.broker"), false);
		itauEmpresa = new Aplicativo("itau.png", getString(R.string.itau_empresas), getString(R.string.descritivo_empresa), "com.daldadex.empresas", isInstalled("com.daldadex.empresas"), false);
		
		// These checks fix the row order as PF, EMPRESAS, TOKPAG, PERS. A request of TOKPAG,
		// ITAU_PF, ITAU_EMPRESAS gives rows PF, EMPRESAS, TOKPAG.
		if (listContains(ListApp.ITAU_PF)) 
			apps.add(itau);
		
		if(listContains(ListApp.ITAU_EMPRESAS))
			apps.add(itauEmpresa);
		if(listContains(ListApp.TOKPAG))
			apps.add(itauTokPag);
		
		if(listContains(ListApp.ITAU_PERS))
			apps.add(itauPers);

		List<MenuPrincipal> arMenu = new ArrayList<MenuPrincipal>();
		for (int i = 0; i < apps.size(); i++) {
			arMenu.add(new MenuPrincipal(Utils.removeImageExtension(apps
					.get(i).getImageName()), apps.get(i).getName(),
					isInstalled(apps.get(i).getLinkMarket()), apps.get(i)
							.isHeader()));
		}
		// The adapter gets the hosting activity as its context, used for resources, strings and
		// the inflater.
		aplicativos.setAdapter(new AdapterAplicativos(arMenu, getActivity()));
		
		montaTela();
		
		return view;
	}
	
	/**
	 * Linear equals scan over the selection. A value given twice still adds its app once, because
	 * each check in onCreateView runs a single time.
	 */
	private boolean listContains(ListApp searchApp){
		for(ListApp app : listaAplicativos){
			if(app.equals(searchApp)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Varargs, so callers pass any number of values; the resulting array is stored as given.
	 */
	public void setListApp(ListApp... aplicativos){
		listaAplicativos = aplicativos;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Enum arrays are serializable, so the whole selection can be stored under one key and
		// read back in onCreateView.
		outState.putSerializable("listaAplicativos", listaAplicativos);
	}
	
	
	/**
	 * Unlike the activity's adapter, it gives header items a section layout holding only the
	 * title; other rows get icon, title and the installed-or-free label.
	 */
	@SuppressLint({ "InflateParams", "ViewHolder" })
	class AdapterAplicativos extends BaseAdapter {

		private List<MenuPrincipal> list;
		private Context context;
		private LayoutInflater inflater;

		public AdapterAplicativos(List<MenuPrincipal> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuPrincipal item = (MenuPrincipal) getItem(position);

			View row;
			if (item.isHeader()) {
				// Inflated with no parent, so the section layout's own root layout parameters are
				// not applied against the list.
				row = inflater.inflate(R.layout.list_item_section, null);
				
				TextView tv = (TextView)row.findViewById(R.id.tNome);
				tv.setText(item.title);
			} else {
				row = inflater.inflate(
						R.layout.rowlist_menu_aplicativos, parent, false);
				ImageView imgIcon = (ImageView) row
						.findViewById(R.id.icone_menu);
				TextView txtTitle = (TextView) row.findViewById(R.id.titulo_menu);
				TextView txtInstalado = (TextView) row
						.findViewById(R.id.tInstalado);
				ImageView imgFlecha = (ImageView) row.findViewById(R.id.imgFlecha);

				txtTitle.setText(item.title);
				String uri = "drawable/" + item.icon; // poderia ser jpg ou png, só
														// a extensão da imagem
				int imageResource = context.getResources().getIdentifier(
						uri, null, context.getPackageName());
				imgIcon.setImageResource(imageResource);

				if (txtInstalado != null) {
					txtInstalado
							.setText(item.instaled ? context
									.getString(R.string.instalado) : context
									.getString(R.string.gratis));

				}
			}

			return row;
		}

	}

	/**
	 * Picks the action bar icon by login state: the menu icon when logged in, the back arrow
	 * otherwise. It overrides nothing here, so a caller has to invoke it.
	 */
	public void configActionBar(ActionBar actionBar) {

		if (Utils.isLogado(SingletonLogin.getInstance())) {
			actionBar.setIcon(R.drawable.ic_action_menu);
			actionBar.setLogo(R.drawable.ic_action_menu);
		} else {
			actionBar.setIcon(R.drawable.ic_action_voltar);
		}
	}

	public void montaTela() {
		

		HashMap<String, String> param = new HashMap<String, String>();
		// Sends one analytics hit that carries the screen label under the "&cd" key.
		param.put("&cd", "Aplicativos");
		GoogleAnalyticsUtils.sendTracker(param, getActivity());


		aplicativos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int id,
					long position) {

				// The int parameter named id is the clicked row position, which matches the index
				// in apps because rows were built from apps in order.
				Aplicativo aplicativo = apps.get(id);
				String appName = aplicativo.getLinkMarket();
				PackageManager manager = getActivity().getPackageManager();
				try {
					Intent i = manager.getLaunchIntentForPackage(appName);
					// No launch intent is handled like an unknown package, falling through to the
					// store page and then to the incompatibility alert.
					if (i == null) {
						throw new PackageManager.NameNotFoundException();
					}
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(i);
				} catch (PackageManager.NameNotFoundException e) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {
						DialogUtis.alertDialog(getActivity(),
								R.string.nao_compatibilidade, R.string.ok);
					}
				}
			}
		});


	}

	private boolean isInstalled(String uri) {
		// Relies on getActivity(), so it must run while the fragment is attached, as it is during
		// onCreateView.
		PackageManager packageManager = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	public enum ListApp{
		ITAU_PF,ITAU_PERS,TOKPAG,ITAU_EMPRESAS;
	}

}
