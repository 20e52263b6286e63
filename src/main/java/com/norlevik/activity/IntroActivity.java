/*
 * Runs the launch splash: it applies brand-specific runtime setup, records the installed version,
 * animates the logo and then hands off to LoginActivity. onCreate either sets the temp directory
 * and runs the tamper check or loads plugins. It may then open the chat, and it finishes at once
 * when this activity is not the task root. Otherwise it shows the splash and calls init, which
 * stores version data in Configuracao and preferences and starts anima, and it runs the one-time
 * cleanup in verifyClearData. The logo fades in, holds and fades out, after which the intent built
 * in init is started and the splash finishes.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.daldadex.plugin.PluginLoader;
import com.daldadex.messenger.util.OpenMessengerHelper;
import com.daldadex.securityi.SecurePreferences;
import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public abstract class IntroActivity extends Activity {

	private ImageView imgSplashLogo;

	private Intent intent;
	/**
	 * Set to the application context at the start of onCreate, before super.onCreate.
	 */
	public static Context context;

	private static final String TAG = IntroActivity.class.getSimpleName();

	private static final String APP_VERSION = "appVersion";
	private static final String APP_DATE = "appDate";
	private String mVersionName;
	/**
	 * Set to true by init when the installed version differs from the one stored in preferences.
	 */
	private Boolean appFirstTimeOpen = false;
	/**
	 * Marker key in SecurePreferences; once it holds a non-empty value, verifyClearData skips its
	 * cleanup.
	 */
	private static final String KEY_CARDS_ALREADY_CLEANED = "KEY_CARDS_ALREADY_CLEANED_V2";

	public Boolean getAppFirstTimeOpen() {
		return appFirstTimeOpen;
	}

	public void setAppFirstTimeOpen(Boolean appFirstTimeOpen) {
		this.appFirstTimeOpen = appFirstTimeOpen;
	}

	/**
	 * Método para inicialização dos objetos envolvidos
	 */
	private void init() {

		try {
			String pkg = getApplicationContext().getPackageName();
			// If the package lookup fails, a fixed version is chosen by whichever brand check
			// matches first.
			mVersionName = (getApplicationContext().getPackageManager().getPackageInfo(pkg, 0)).versionName;
		} catch (NameNotFoundException e) {
			/*
			 * Versão padrão de acordo com a regional da instalação
			 */
			if (ApplicationGeral.getInstance().isNorlevik()) {
				mVersionName = "3.3";
			} else if (ApplicationGeral.getInstance().isCredicard()) {
				mVersionName = "3.1";
			} else if (ApplicationGeral.getInstance().isHipercard()) {
				mVersionName = "2.3";
			}
			Log.printStackTrace(e);

		}
		Configuracao.setUserAgent(mVersionName);
		Configuracao.setInfoAplicativo(mVersionName);

		// A stored version that differs, ignoring case, or no stored version at all, counts as a
		// first open after an install or update.
		if (!mVersionName.equalsIgnoreCase(PrefUtils.getString(getBaseContext(), APP_VERSION))) {

			setAppFirstTimeOpen(true);

			PrefUtils.setString(getBaseContext(), APP_VERSION, mVersionName);

			long timeInMillis;

			try {
				PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);

				// With no stored date this is treated as a fresh install and the install time is
				// saved; otherwise the last update time replaces the stored date. Both are written
				// as dd/MM/yyyy in the default locale.
				if (PrefUtils.getString(getBaseContext(), APP_DATE) == null) {
					timeInMillis = packageInfo.firstInstallTime;
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					String date = sdf.format(new Date(timeInMillis));
					PrefUtils.setString(getBaseContext(), APP_DATE, date);
				} else {
					timeInMillis = packageInfo.lastUpdateTime;
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					String date = sdf.format(new Date(timeInMillis));
					PrefUtils.setString(getBaseContext(), APP_DATE, date);
				}
			} catch (NameNotFoundException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		// Built before anima starts, so the fade-out listener has a target; that listener skips
		// the hand-off if intent is null.
		intent = new Intent(getApplicationContext(), LoginActivity.class);
		anima();
	}

	public void onCreate(Bundle savedInstanceState) {
		context = getApplicationContext();
		if (ApplicationGeral.getInstance().isNorlevik()) {
			// Points the JVM temp directory at an app-private folder and then runs the tamper
			// check; the other branch loads plugins instead.
			System.setProperty("java.io.tmpdir", getApplicationContext().getDir("files", MODE_PRIVATE).getPath());
			TamperGuard.exitIfTampered(this);
		} else {
			new PluginLoader().load(getApplicationContext());
		}

		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate(Bundle savedInstanceState) ");

		// With a loaded menu and the chat preference set, the chat opens and the splash is
		// finished.
		if (SingletonLogin.getInstance().getMenu() != null && PrefUtils.getShowPushNotificationChat(getBaseContext())) {
			OpenMessengerHelper.openChat(SingletonLogin.getInstance(), this);
			finish();
		}

		// If this activity is not the root of its task, it only finishes and never shows the
		// splash.
		if (!isTaskRoot()) {
			finish();
		} else {
			setContentView(R.layout.activity_splash);

			imgSplashLogo = (ImageView) findViewById(R.id.img_splash_logo);
			imgSplashLogo.setVisibility(View.GONE);

			try {
				Configuracao.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (NameNotFoundException e) {
				Log.e(TAG, e.getMessage(), e);
			}

			init();

			TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Carregamento");

			FacebookUtils.activateApp(getApplicationContext());
			// Remove notificações anteriores caso haja alguma
			LocalNotificationUtils.checkRemoveNotifications(this);

			verifyClearData();

		}

	}

	/**
	 * An empty marker clears the last-login preferences and the saved cards, then writes a
	 * non-empty value so later launches skip this; the stored text "false" matters only because it
	 * is non-empty.
	 */
	private void verifyClearData() {
		if (TextUtils.isEmpty(SecurePreferences.get(this, KEY_CARDS_ALREADY_CLEANED))) {
			// Firstlogin
			PrefUtils.removePreferencesFromLastLogin(this);
			// Clean Cards.
			SecurePreferences.set(this, "key_card_cartoes_salvos", "");
			// Register for not be cleaned again.
			SecurePreferences.set(this, KEY_CARDS_ALREADY_CLEANED, "false");
		}
	}

	private void anima() {

		// Fade-out, started last; when it ends, the login intent is started and the splash
		// finishes.
		Animation logoMotion1 = new AlphaAnimation(1.0f, 0.0f);
		logoMotion1.setDuration(500);
		logoMotion1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// not used for now
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// not used for now
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgSplashLogo.setVisibility(View.GONE);
				if (intent != null) {
					startActivity(intent);
					finish();
				}
			}
		});

		// Fade-in over 500 ms, then a 500 ms pause through Handler before the 500 ms fade-out, so
		// the logo is on screen for about 1.5 s in all.
		Animation logoMotion0 = new AlphaAnimation(0.0f, 1.0f);
		logoMotion0.setDuration(500);
		logoMotion0.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				imgSplashLogo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// not used for now
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						imgSplashLogo.startAnimation(logoMotion1);
					}
				}, 500);
			}
		});

		imgSplashLogo.startAnimation(logoMotion0);
	}

	protected void openTutorialPage() {
		// NovoTutorialActivity is abstract: the brand's own tutorial is the one to open.
		Intent tutorial = new Intent(getApplicationContext(), ApplicationGeral.getInstance().isCredicard() ? com.norlevik.tutorial.activity.TutorialCCActivity.class
				: ApplicationGeral.getInstance().isHipercard() ? com.norlevik.tutorial.activity.TutorialHCActivity.class : com.norlevik.tutorial.activity.TutorialICActivity.class);
		startActivity(tutorial);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is consumed: Back finishes the splash and all other keys do nothing.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true; // always eat it!
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The conversion is reported on every resume, not only when the activity is first created.
		super.onResume();
		// AdWords
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "IntroActivity");
	}

}
