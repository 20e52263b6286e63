/*
 * Lets the user turn invoice-closing and due-date local notifications on or off, and clear
 * notifications that belong to other users on the device. onCreate places the layout in the
 * side-menu frame, migrates the stored notification data through LocalNotificationUtils and wires
 * the views. onStart then reloads both switch states and the clear row's visibility each time the
 * screen returns. Each switch writes its new state straight back through LocalNotificationUtils.
 * Clearing goes through a non-cancelable confirmation dialog tagged "DesativarNotificacoes", whose
 * confirm button removes the other-user notifications and recomputes the row's visibility.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.norlevik.fragment.IncentivoITokenFragment;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.FragmentDialog;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TokenFlowCallBack;

public class MenuNotificacaoActivity extends BaseMenuDrawerActivity implements TokenFlowCallBack {

    private View mView;
    private LinearLayout linearLimparNotificacoes;
    private Switch switchFechamentoFatura;
    private Switch switchVencimentoFatura;


    

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.menulateral_activity);
      getSupportActionBar().setTitle(getString(R.string.notificacoes));
      
      mView = LayoutInflater.from(this).inflate(R.layout.activity_menu_notificacao, null, false);
      ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
      contentFrame.addView(mView);
      // The migration runs before initialViews and before onStart reads the switch states, so the
      // switches always show post-migration values.
      LocalNotificationUtils.migrateLN(getApplicationContext());
      
      menuLateral = SingletonMenu.getInstance();
      initialViews();
    }
    
    
    
    @Override
	protected void onResume() {
		super.onResume();
		// Adobe lifecycle data is collected on every resume, including returns from the
		// confirmation dialog.
		AdobeMobileUtils.collectLifecycleData(this);
	}



	@Override
    protected void onStart() {
        super.onStart();
        // The listeners were attached in onCreate, so setChecked fires them only when the stored
        // value differs from the switch's current state. In that case the same value is written
        // back, and otherwise no write happens.
        switchVencimentoFatura.setChecked(LocalNotificationUtils.isActiveNotificationDataVencimento(this.getApplicationContext()));
        switchFechamentoFatura.setChecked(LocalNotificationUtils.isActiveNotificationFechamentoFatura(this.getApplicationContext()));
        
        // Recomputed on each start so the clear row reflects notifications added or removed while
        // the screen was not visible.
        verifyShowRemoveNotificationOtherUsers();
    }
    
    
    private void verifyShowRemoveNotificationOtherUsers() {
        // Defaults to GONE; the row is shown only when LocalNotificationUtils reports
        // notifications stored for another user.
        int visibility = View.GONE;
        if (LocalNotificationUtils.isNotificationOtherUser(this.getApplicationContext())) {
            visibility = View.VISIBLE;
        }
        linearLimparNotificacoes.setVisibility(visibility);
    }

    private void initialViews() {
        
        linearLimparNotificacoes = (LinearLayout) mView.findViewById(R.id.linearLimparNotificacoes); 
        switchFechamentoFatura = (Switch) mView.findViewById(R.id.switchFechamentoFatura);
        switchVencimentoFatura = (Switch) mView.findViewById(R.id.switchVencimentoFatura);
        
        linearLimparNotificacoes.setOnClickListener(new ClickLimparNotificacoes());
        
        // There is no save step: every toggle persists immediately through LocalNotificationUtils
        // using the application context.
        switchFechamentoFatura.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalNotificationUtils.setActiveNotificationFechamentoFatura(MenuNotificacaoActivity.this.getApplicationContext(), isChecked);
            }
        });
        
        switchVencimentoFatura.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalNotificationUtils.setActiveNotificationDataVencimento(MenuNotificacaoActivity.this.getApplicationContext(), isChecked);
            }
        });
    }
    
    /**
     * The dialog is made non-cancelable below, so the back key or an outside tap cannot close it;
     * one of its two buttons must.
     */
    public void showConfirmarDesativarNotificacao() {                       
        FragmentDialog dialog = FragmentDialog.newInstance(IncentivoITokenFragment.newInstance(0,
                R.string.deseja_realmente_desativar_notificacoes_de_outros_cartoes_que_acessem_esse_aparelho,
                0, 3));
        dialog.setCancelable(false);
        dialog.withLaranjaButton(R.string.limpar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is found again by the same tag passed to show(), so the two strings
                // must match. If no fragment is found, the removal still runs.
                FragmentManager fm = MenuNotificacaoActivity.this.getSupportFragmentManager();
                Fragment prev = fm.findFragmentByTag("DesativarNotificacoes");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }

                // After the removal, the visibility check runs again, so the clear row hides once
                // no other-user notifications remain.
                LocalNotificationUtils.removeNotificationOtherUser(MenuNotificacaoActivity.this.getApplicationContext());
                MenuNotificacaoActivity.this.verifyShowRemoveNotificationOtherUsers();
            }
        }).withLinkButton(R.string.cancelar_menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and leaves the stored notifications untouched.
                FragmentManager fm = MenuNotificacaoActivity.this.getSupportFragmentManager();
                Fragment prev = fm.findFragmentByTag("DesativarNotificacoes");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                
            }
        }).show(this.getSupportFragmentManager(), "DesativarNotificacoes");
    }


	

	class ClickLimparNotificacoes implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		    // The tap only opens the confirmation; nothing is removed until the user confirms.
		    showConfirmarDesativarNotificacao();
		}
		
	};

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
