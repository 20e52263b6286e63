/*
 * Builds the settings screen inside the shared side-menu layout: onCreate inflates the settings
 * content into content_frame, wires its rows and records a page view. Tapping the terms row opens
 * TermosDeUsoActivity on a PDF under the configured base URL. Tapping the token row logs an
 * analytics event and runs TokenFlow with the session's menu helper and this activity, which
 * implements TokenFlowCallBack. The action-bar item and the back key both just finish the
 * activity.
 */
package com.norlevik.activity;

import android.content.Intent;
import com.norlevik.configuration.Configuracao;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.token.TokenFlow;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TokenFlowCallBack;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

public class MenuConfiguracoesActivity extends BaseMenuDrawerActivity implements TokenFlowCallBack {
   
    
    private View mView;
    private LinearLayout linearNotificacaoAplicativo;
    private LinearLayout linearTermosUso;
    private LinearLayout linearItoken;
    private TextView txtVersionApp;
    
    
    
    
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.menulateral_activity);
      getSupportActionBar().setTitle(getString(R.string.configuracoes));
      // The content is inflated with no parent and attached by hand, so mView is the root that
      // every lookup in initialViews searches.
      mView = LayoutInflater.from(this).inflate(R.layout.activity_menu_configuracao, null, false);
      ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
      contentFrame.addView(mView);
      menuLateral = SingletonMenu.getInstance();
      initialViews();
      TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Configuracoes");
    }
    
    private void initialViews() {
        
        linearNotificacaoAplicativo = (LinearLayout) mView.findViewById(R.id.linearNotificacaoAplicativo);
        linearTermosUso = (LinearLayout) mView.findViewById(R.id.linearTermosUso); 
        linearItoken =  (LinearLayout) mView.findViewById(R.id.linearItoken);
        txtVersionApp  = (TextView) mView.findViewById(R.id.txtVersionApp);
      
        // When either the ApplicationGeral flag or SingletonLogin's additional-card flag is set,
        // the whole linearHideToken block is set GONE, so it takes no space and cannot be tapped.
        if (ApplicationGeral.getInstance().isCredicard() || SingletonLogin.getInstance().isCartaoAdicional()) {
        	LinearLayout linearHideToken = (LinearLayout) mView.findViewById(R.id.linearHideToken);
        	linearHideToken.setVisibility(View.GONE);
        }
      
        // This row is hidden unconditionally, so it receives no taps while it stays GONE.
        linearNotificacaoAplicativo.setVisibility(View.GONE);
        // The label is plain concatenation of the fixed prefix and whatever Utils.getVersionApp
        // returns for the application context.
        txtVersionApp.setText("Versão " + Utils.getVersionApp(getApplicationContext()));
      
        linearTermosUso.setOnClickListener(new ClickTermosUso());
        linearItoken.setOnClickListener(new ClickIToken());
        linearNotificacaoAplicativo.setOnClickListener(new ClickNotificacaoAplicativo());
    }  
    
    @Override
	public void erroConfigurarToken() {
		Utils.showAlertaGenericoComFinish(this, getString(R.string.erro_ao_configurar_o_token_por_favor_tente_novamente_mais_tarde));
	}
    

	
	class ClickNotificacaoAplicativo implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openMenuNotificacao();
		}
		
	};
	
	class ClickIToken implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openIToken();
		}
		
	};
	
	
	
	class ClickTermosUso implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final Intent it = new Intent(MenuConfiguracoesActivity.this, TermosDeUsoActivity.class);
			// The URL is built by plain string concatenation, so the relative PDF path joins
			// correctly only if the base from Configuracao.getUrl() ends with a slash.
			it.putExtra(TermosDeUsoActivity.KEY_URL, Configuracao.getUrl() + "M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf");
			startActivity(it);
		}
		
	}

	private void openIToken() {

		// The selection is logged to Google Analytics before the flow starts, so the event is sent
		// even if the flow fails.
		EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("ui_action", "select_row", "Menu_iTokenNoAplicativo", null).build());
		
		// The current session's MenuLinkHelper goes to TokenFlow together with this activity and a
		// false flag, and execute() starts the flow.
		final MenuLinkHelper mlh = SingletonLogin.getInstance().getMenu();
		new TokenFlow(this, mlh, false).execute();
	}
	
	private void openMenuNotificacao() {
		final Intent it = new Intent(this, MenuNotificacaoActivity.class);
		startActivity(it);
	}

	/**
	 * Replaces the home icon with the back arrow, which fits onOptionsItemSelected treating every
	 * item as back.
	 */
	@Override
    public void configActionBar(ActionBar actionBar) {
        // Change icon
        actionBar.setIcon(R.drawable.ic_action_voltar);
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

	@Override
	public void onBackPressed() {
		finish();
	}
}
