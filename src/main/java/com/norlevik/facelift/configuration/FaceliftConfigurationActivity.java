/*
 * Shows the settings screen inside the side-menu drawer. onCreate inflates the settings layout
 * into the drawer's content frame, fills in the last-access line and the user name, and wires each
 * row to its action, from starting the token flow to opening the photo popup. The name and the row
 * visibility come from the session held by SingletonLogin, and the last-access text comes from the
 * static LoginActivity.lastTime. onResume hides the rows the current session may not use and
 * redraws the profile picture, so changes made in the popup show once this screen returns.
 */
package com.norlevik.facelift.configuration;

import android.content.Intent;
import com.norlevik.configuration.Configuracao;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.activity.token.TokenFlow;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.CircleImageView;
import com.norlevik.views.TabbarMenu;
import com.norlevik.views.TextIconView;
import com.norlevik.views.widgets.SwitchButton;

/**
 * The Configuration Activity.
 */
public class FaceliftConfigurationActivity extends BaseMenuDrawerActivity {

	/** The Constant TAG. */
	private static final String TAG = FaceliftConfigurationActivity.class.getSimpleName();

	/** The m tabbar menu. */
	private TabbarMenu mTabbarMenu;

	/**
	 * Profile-picture views looked up in onCreate and switched between photo and placeholder by
	 * populateUserPicture on every resume.
	 */
	private TextIconView mTextIconView_tivChangePhoto;
	private RelativeLayout mRelativeLayout_ContainerProfilePlaceholder;
	private CircleImageView mCircleImageView_UserPicture;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The drawer layout must be set first, since the settings layout below is added into its
		// content_frame container.
		setContentView(R.layout.menulateral_activity);

		// With a null root the inflater ignores the layout_ attributes on the XML root, so the
		// view is added to content_frame with default layout parameters.
		View configurationLayout = LayoutInflater.from(this).inflate(R.layout.facelift_activity_configuration, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(configurationLayout);

		setTitle(getString(R.string.fc_configuration_activity_label));

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState,
				"Configuracoes");
		
		// These lookups only succeed after the inflated layout has been added to content_frame
		// above.
		mRelativeLayout_ContainerProfilePlaceholder = (RelativeLayout) findViewById(R.id.containerProfilePlaceholder);
		mTextIconView_tivChangePhoto = (TextIconView) findViewById(R.id.tivChangePhoto);
		mCircleImageView_UserPicture = (CircleImageView) findViewById(R.id.civProfile);
		
		findViewById(R.id.containerItoken).setOnClickListener(
				itokenOnClickListener);
		findViewById(R.id.containerNotification).setOnClickListener(
				notificationOnClickListener);
		findViewById(R.id.containerFeedback).setOnClickListener(
				feedbackOnClickListener);
		findViewById(R.id.containerDigitalAccess).setOnClickListener(
				digitalAccessOnClickListener);
		findViewById(R.id.containerTerms).setOnClickListener(
				termsOnClickListener);
		findViewById(R.id.containerChangePhoto).setOnClickListener(changePhotoOnClickListener);
		findViewById(R.id.containerExit).setOnClickListener(
				exitOnClickListener);

		mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
		// Tab index 4 marks this screen in the tab bar; onResume selects the same index again, so
		// both must change together.
		configureMenuTabbar(4, mTabbarMenu);

		TextView tvLastAccess = (TextView) findViewById(R.id.tvLastAccess);
		TextView tvName = (TextView) findViewById(R.id.tvName);

		// Static text left by the login screen; when it is empty the line falls back to a welcome
		// message.
		String ultimoAcessoData = LoginActivity.lastTime;

		if (StringUtils.isEmpty(ultimoAcessoData)) {
			tvLastAccess.setText(R.string.bem_vindo);
		} else {
			// Every hyphen becomes the literal "às" with no spaces added, so a value shaped like
			// "A - B" reads "A às B" before the "último acesso: " prefix is put in front.
			ultimoAcessoData = ultimoAcessoData.replace("-", "\u00e0s");
			tvLastAccess.setText(String.format("\u00faltimo acesso: %s",
					ultimoAcessoData));
		}

		// The name starts empty so that any failure while reading the session menu, such as a
		// missing session, is only logged and leaves the name field blank.
		String name = "";
		try {
			MenuLinkHelper mlh = SingletonLogin.getInstance().getMenu();
			name = Utils.getNameAndLastName(mlh.ILCP_ListaNomes);
			name = StringUtils.toCamelCase(name);
		} catch (Exception e) {
			Log.e(FaceliftConfigurationActivity.class.getSimpleName(),
					e.getMessage(), e);
		}

		tvName.setText(name);
		
		setMainScreen(true);
	}

	/**
	 * The itoken onClickListener.
	 */
	private final View.OnClickListener itokenOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(
					FaceliftConfigurationActivity.this,
					"Login > iToken");

			// Logs the action and then starts the token flow with the current session menu, which
			// is read at click time rather than when the listener was created.
			new TokenFlow(FaceliftConfigurationActivity.this, SingletonLogin
					.getInstance().getMenu(), false).execute();
		}
	}; //end private View.OnClickListener itokenOnClickListener

	/**
	 * The notification onClickListener.
	 */
	private final View.OnClickListener notificationOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(v.getContext(),
					"Configuracoes > Notificacoes");

			Intent it = new Intent(FaceliftConfigurationActivity.this, MenuNotificacaoActivity.class);
			startActivity(it);
		}
	}; //end private View.OnClickListener notificationOnClickListener

	/**
	 * The feedbackOnClickListener onClickListener.
	 */
	private final View.OnClickListener feedbackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(v.getContext(),
					"Configuracoes > Feedback");

			new LembreteAvaliacaoDialog(FaceliftConfigurationActivity.this,
					TAG, true).show();
		}
	}; //end private View.OnClickListener feedbackOnClickListener

	/**
	 * The digitalAccessOnClickListener onClickListener.
	 */
	private final View.OnClickListener digitalAccessOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(v.getContext(),
					"Configuracoes > Touch id");

			// The whole row acts as the switch: the switch is found on each click and its checked
			// state is inverted.
			SwitchButton swDigitalAccess = (SwitchButton) findViewById(R.id.swDigitalAccess);
			swDigitalAccess.setChecked(!swDigitalAccess.isChecked());
		}
	}; //end private View.OnClickListener digitalAccessOnClickListener

	/**
	 * The termsOnClickListener onClickListener.
	 */
	private final View.OnClickListener termsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(v.getContext(),
					"Configuracoes > Termos de uso");

			Intent it = new Intent(FaceliftConfigurationActivity.this, TermosDeUsoActivity.class);
			// The PDF address is plain string concatenation onto Configuracao.getUrl(), so that
			// base must already end with the separator the fixed path needs.
			it.putExtra(TermosDeUsoActivity.KEY_URL,
					Configuracao.getUrl() + "M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf");
			startActivity(it);
		}
	}; //end private View.OnClickListener termsOnClickListener

	/**
	 * The exitOnClickListener onClickListener.
	 */
	private final View.OnClickListener exitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			abrirDialogSair();
		}
	}; //end private View.OnClickListener exitOnClickListener	
	
	private final View.OnClickListener changePhotoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			TrackerUtil.registerAction(v.getContext(),
					"Configuracoes > Foto");

			// The popup opens with a fade; when it finishes, this activity's onResume runs again
			// and redraws the picture from storage.
			FaceliftConfigurationActivity.this.startActivity(new Intent(FaceliftConfigurationActivity.this, FaceliftPopupConfigurationActivity.class));
			FaceliftConfigurationActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			
		}
	}; 

  	/**
  	 * Populate user picture.
  	 */
  	private void populateUserPicture() {
  		// Reads the stored picture through the base activity; a null result selects the
  		// placeholder branch below.
  		Bitmap photo = getImageForUser(getApplicationContext());
  
  		if (photo != null && mCircleImageView_UserPicture != null) {
  			mRelativeLayout_ContainerProfilePlaceholder.setVisibility(View.INVISIBLE);
  			mCircleImageView_UserPicture.setVisibility(View.VISIBLE);
  			mTextIconView_tivChangePhoto.setText(R.string.icon_ico_outline_educacao_uso_consc);
  		} else {
  			mRelativeLayout_ContainerProfilePlaceholder.setVisibility(View.VISIBLE);
  			mTextIconView_tivChangePhoto.setText(R.string.icon_ico_outline_mais);
  			if (mCircleImageView_UserPicture != null) {
  				mCircleImageView_UserPicture.setVisibility(View.INVISIBLE);
  			}
  		}
  
  		// Runs in both branches, so a null photo also clears any picture left from an earlier
  		// resume.
  		mCircleImageView_UserPicture.setImageBitmap(photo);
  
  	}//end private void populateUserPicture()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The visibility rules need both the session and its menu; if either is missing, the rows
		// keep whatever visibility they already had.
		if(SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() !=  null) {
			boolean isCartaoAdicional = SingletonLogin.getInstance().isCartaoAdicional();
			boolean isCorrentista =  SingletonLogin.getInstance().getMenu().isCorrentista();
			
			// For example, an account holder on a primary card gets notifications hidden but
			// feedback shown, while an additional card hides notifications, feedback and the token
			// row alike.
			int notificationVisibiltiy =  (!isCartaoAdicional && !isCorrentista) ? View.VISIBLE : View.GONE;
			int feedbackVisibility = !isCartaoAdicional ? View.VISIBLE : View.GONE;
			// The digital-access row is set to GONE for every session.
			int digitalAccessVisibility = View.GONE;
			// The token row also needs the application-wide flag from ApplicationGeral to be
			// false.
			int itokenVisibility = !ApplicationGeral.getInstance().isCredicard() && !isCartaoAdicional ?  View.VISIBLE : View.GONE;
			
			findViewById(R.id.containerItoken).setVisibility(itokenVisibility);
			findViewById(R.id.containerNotification).setVisibility(notificationVisibiltiy);
			findViewById(R.id.containerFeedback).setVisibility(feedbackVisibility);
			findViewById(R.id.containerDigitalAccess).setVisibility(digitalAccessVisibility);
		}
		
		// Re-selects this screen's tab each time it returns to the front, matching the index given
		// in onCreate.
		mTabbarMenu.setItemSelected(4);
		
		// Refreshed on every resume, which is how a photo saved or removed in the popup shows up
		// here.
		populateUserPicture();
	}
} //end public class FaceliftConfigurationActivity extends BaseMenuDrawerActivity
