/*
 * Shows a support menu as a list in one of two modes set by the openHome extra. In standalone mode
 * it uses its own layout and offers only the rate-the-app item. Otherwise it embeds the same
 * layout in the side-menu frame and offers chat plus rate-the-app, or rate-the-app alone for an
 * additional-card login. onCreate reads the ids and op of the CENTRALTAREFAS menu entry from
 * SingletonLogin, picks the layout, then montaTela binds the list through configLista. A click
 * either opens the rating dialog, which receives those ids and op, or starts chat; an expired
 * session goes to LoginActivity first.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.List;

public class AtendimentoActivity extends BaseMenuDrawerActivity {

	/**
	 * Ids and op of the first CENTRALTAREFAS menu entry, handed to the rating dialog; they stay
	 * null if no such entry exists or reading the menu throws.
	 */
	private String								idRL;
	private String								opRL;

	private ListView							lAtendimento					= null;
	private ArrayList<String>					opcoesAtendimento;

	/**
	 * Labels for analytics events sent under the ui_action category with the select_row action.
	 */
	private static final String					ATENDIMENTO_CHAT				= "Atendimento_Chat";
	private static final String					ATENDIMENTO_FALE_SOBRE_O_APP	= "Atendimento_FaleSobreOApp";
	private static final String					UI_ACTION						= "ui_action";
	private static final String					SELECT_ROW						= "select_row";

	/**
	 * Read from the openHome intent extra; it switches the layout, list contents, click handling,
	 * action bar icon and options menu.
	 */
	private boolean								openHome;
	SingletonLogin								sLogin;
	/**
	 * Passed unchanged to LembreteAvaliacaoDialog; nothing in this class changes it from false.
	 */
	private boolean								exibirDialogo					= false;
	private ImageView							voltar;

	SingletonMenu								menuLateral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ITAU", "[Activity] Atendimento");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.titulo_atendimento));
		// Any exception while walking the menu, for instance from a null menu, is logged and
		// leaves idRL and opRL null instead of stopping the screen.
		try {
			this.sLogin = SingletonLogin.getInstance();

			// Stops at the first entry whose mod equals CENTRALTAREFAS, so later entries with the
			// same mod are ignored.
			for(int i=0; i<sLogin.getMenu().getMenus().size();i++){
				if(sLogin.getMenu().getMenus().get(i).getMod().equals("CENTRALTAREFAS")){
					this.idRL=sLogin.getMenu().getMenus().get(i).getIds();
					this.opRL=sLogin.getMenu().getMenus().get(i).getOp();
					break;
				}
			}
		} catch (Exception e) {
			Log.e("MeuCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		openHome = getIntent().getBooleanExtra("openHome", false);
		
		// Standalone mode sets its own layout. Otherwise the atendimento layout is inflated into
		// content_frame of the side-menu layout, so montaTela finds the list by id in both cases.
		if(openHome){
			setContentView(R.layout.atendimento_activity);
			configActionBar(actionBar);
			montaTela();
		} else{
			setContentView(R.layout.menulateral_activity);
			View view = LayoutInflater.from(this).inflate(R.layout.atendimento_activity, null, false);
			ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
			contentFrame.addView(view);
			montaTela();
		}
		menuLateral = SingletonMenu.getInstance();
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Menu Atendimento");
	}
	
	private void montaTela() {
		lAtendimento = (ListView) findViewById(R.id.listaAtendimento);
		configLista();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu in standalone mode; side-menu mode keeps the base
		// class menu.
		return openHome ? false : super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the rows so that chat is at position 0 only for a non-additional card. For example, a
	 * regular login gives [chat, rate app] and an additional card gives [rate app], which
	 * onItemClickNorlevik has to mirror.
	 */
	private void configLista() {
		opcoesAtendimento = new ArrayList<String>();
		if(openHome){
			opcoesAtendimento.add(getString(R.string.falesobreoapp));
		} else{
			if (!SingletonLogin.getInstance().isCartaoAdicional()){
				opcoesAtendimento.add(getString(R.string.chat_atendimento));
				opcoesAtendimento.add(getString(R.string.falesobreoapp));
			} else
				opcoesAtendimento.add(getString(R.string.falesobreoapp));
		}
		lAtendimento.setAdapter(new AdapterAtendimento(opcoesAtendimento, this.getBaseContext()));
		lAtendimento.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Standalone mode has a single rate-the-app row, so the position is not checked.
				if(openHome){
					avaliarApp();
					return;
				}
				onItemClickNorlevik(position);
			}
		});
	}
	
	private void onItemClickNorlevik(int position){
		// Positions follow configLista. For an additional card, position 0 is rate-the-app, so the
		// card type is checked again here rather than assuming chat.
		switch (position) {
		case 0:
			if (!SingletonLogin.getInstance().isCartaoAdicional()) {
				EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent(UI_ACTION, SELECT_ROW, ATENDIMENTO_CHAT, null).build());
				showChat();
			} else {
				EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent(UI_ACTION, SELECT_ROW, ATENDIMENTO_FALE_SOBRE_O_APP, null).build());
				avaliarApp();
			}
			break;
		case 1:
			EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent(UI_ACTION, SELECT_ROW, ATENDIMENTO_FALE_SOBRE_O_APP, null).build());
			avaliarApp();
			break;
		case 2:
			Toast.makeText(getBaseContext(), R.string.nao_implementado, Toast.LENGTH_LONG).show();
			break;
		}		
	}

	private void showChat() {
		// An expired session opens LoginActivity for a result, with a slide-in animation, instead
		// of the chat.
		if (ApplicationGeral.serviceSessionHasExpired()) {
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
			overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
		} else{
			// When habilitaChatNativo is true, abrirChat handles the chat and this screen stays
			// open; otherwise ChatActivity starts and this screen finishes.
			if(habilitaChatNativo()){
				abrirChat();
				return;
			} else{
				Intent intent = new Intent(getApplicationContext(), com.norlevik.activity.ChatActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Tracks the Adobe state and stores in preferences that the rate dialog was shown before
	 * opening it. The dialog then receives the menu entry's ids and op.
	 */
	private void avaliarApp() {
		AdobeMobileUtils.trackStateAdobe("Fale Sobre o App", null);
		PrefUtils.setRateDialogHasShowed(getApplicationContext(), true);
		LembreteAvaliacaoDialog lDialog = new LembreteAvaliacaoDialog(this, AtendimentoActivity.class.getName(), exibirDialogo);
		lDialog.setIDOP(idRL, opRL);
		lDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMainScreen(false);
		// Reports an AdWords conversion tagged with this activity name on every resume.
		AdWordsUtils.reportWithConversionId(this.getApplicationContext(), "AtendimentoActivity");
	}

	/**
	 * Adapter over the option strings; a null list counts as empty in getCount and getItem.
	 */
	class AdapterAtendimento extends BaseAdapter {
		private List<String>	list	= null;
		private LayoutInflater	inflater;

		public AdapterAtendimento(List<String> list, Context mContext) {
			this.list = list;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return this.list != null ? this.list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.list != null ? this.list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, which the lint
			// suppressions cover; each row shows its option text in tNome.
			View view = inflater.inflate(R.layout.rowlist_menu_atendimento, null);
			TextView tv;
			tv = (TextView) view.findViewById(R.id.tNome);
			tv.setText(list.get(position));
			return view;
		}
	}

	/**
	 * Standalone mode shows a back icon; side-menu mode uses the menu icon as both icon and logo.
	 */
	@Override
	public void configActionBar(ActionBar actionBar) {
		if(openHome){
			actionBar.setIcon(R.drawable.ic_action_voltar);
		}
		else{
			actionBar.setIcon(R.drawable.ic_action_menu);
			actionBar.setLogo(R.drawable.ic_action_menu);
		}
	}
}
