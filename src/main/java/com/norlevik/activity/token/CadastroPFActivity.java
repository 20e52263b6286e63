/*
 * Shows a fixed list of two apps inside the side-menu drawer layout, and opens the one tapped or
 * offers its store page. onCreate builds Aplicativo records and maps them, in the same order, to
 * MenuPrincipal rows drawn by the inner AdapterAplicativos. The click listener indexes back into
 * the same apps list, so both lists must keep matching order. isInstalled asks the PackageManager
 * whether a package exists and feeds the installed-or-free label. Back and home both read the
 * launching intent's isLoginToToken extra to choose between a drawer menu action and closing.
 */
package com.norlevik.activity.token;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.model.Aplicativo;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CadastroPFActivity extends BaseMenuDrawerActivity {

	private ListView aplicativos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ITAU", "[Activity] "+this.getClass().getSimpleName());
		// The drawer layout must be set first so that content_frame exists; the screen's own
		// layout is then inflated without a parent and added into that frame.
		setContentView(R.layout.menulateral_activity);
		
		View view = LayoutInflater.from(this).inflate(R.layout.cadastro_pf_activity, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(view);
		
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		
		aplicativos = (ListView) findViewById(R.id.aplicativos);
		
		// Declared final so the click listener can read it; row position N in the adapter is index
		// N here.
		final ArrayList<Aplicativo> apps = new ArrayList<Aplicativo>();
		// The fourth argument is the package name, used for the install check, for launching and
		// for the store lookup.
		Aplicativo itau = new Aplicativo("itau.png", getString(R.string.itau_30_horas), getString(R.string.descritivo_30_horas), "com.daldadex", isInstalled("com.daldadex"), false);
		Aplicativo personallite = new Aplicativo("personnalite.png", getString(R.string.itau_personnalite), getString(R.string.descritivo_personnalite), "com.daldadex.pers", isInstalled("com.daldadex.pers"), false);
			 
		apps.add(itau);
		apps.add(personallite);
		
		List<MenuPrincipal> arMenu = new ArrayList<MenuPrincipal>();
		for (int i = 0; i < apps.size(); i++) {
			// The extension is stripped so the name can be matched to a drawable resource; install
			// state is queried again for each row.
			arMenu.add(new MenuPrincipal(Utils.removeImageExtension(apps.get(i).getImageName()), apps.get(i).getName(), isInstalled(apps.get(i).getLinkMarket()), apps.get(i).isHeader()));
		}
		aplicativos.setAdapter(new AdapterAplicativos(arMenu, getBaseContext()));
		
		
		
		

		aplicativos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int id,
					long position) {
				
				// The int parameter named id carries the clicked row position, so it indexes apps
				// directly; tapping the second row gives 1 and the second entry.
				Aplicativo aplicativo = apps.get(id);
				String appName = aplicativo.getLinkMarket();
				PackageManager manager = getPackageManager();
				try {
					Intent i = manager
							.getLaunchIntentForPackage(appName);
					// A null launch intent means the package is missing or has no launcher
					// activity; throwing NameNotFoundException sends that case into the same store
					// fallback.
					if (i == null) {
						throw new PackageManager.NameNotFoundException();
					}
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(i);
				} catch (PackageManager.NameNotFoundException e) {
					try {
						// Opens the store page for the package; if no activity handles that URI,
						// an incompatibility alert is shown instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {
						DialogUtis.alertDialog(CadastroPFActivity.this, R.string.nao_compatibilidade, R.string.ok);
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle analytics are collected on every resume, not only on creation.
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	/**
	 * Returns true when the PackageManager knows the package; the NameNotFoundException from the
	 * lookup is the only false path.
	 */
	private boolean isInstalled(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	
	/**
	 * Inflates a fresh row on every call and ignores convertView; the icon comes from a drawable
	 * looked up by name.
	 */
	class AdapterAplicativos extends BaseAdapter{
		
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
			// A null list is treated as empty, so the ListView shows no rows.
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
			View row = inflater.inflate(R.layout.rowlist_menu_aplicativos, parent, false);
			
			ImageView imgIcon = (ImageView) row.findViewById(R.id.icone_menu);
			TextView txtTitle = (TextView) row.findViewById(R.id.titulo_menu);
			TextView txtInstalado = (TextView) row.findViewById(R.id.tInstalado);
			ImageView imgFlecha = (ImageView) row.findViewById(R.id.imgFlecha);
			
			txtTitle.setText(item.title);
			String uri = "drawable/" + item.icon; //poderia ser jpg ou png, só a extensão da imagem
			// getIdentifier resolves "drawable/name" in this package; an unknown name yields 0,
			// which is passed straight to setImageResource.
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			imgIcon.setImageResource(imageResource);
			
			if (txtInstalado != null){
				txtInstalado.setText(item.instaled ? context.getString(R.string.instalado) : context.getString(R.string.gratis));
			}
			
			return row;
		}
		
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including home, is routed through onBackPressed.
		onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed() {
		Bundle params = getIntent().getExtras();
		// When the screen was reached from login, the extra is true and navigation is handed to a
		// drawer menu action instead of finishing; an absent key reads as false.
		if (params.getBoolean("isLoginToToken", false)) {
			actionClickMenuItem(16);
		} else {
			finish();
		}
	}
}
