package com.norlevik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;

/**
 * loading and mAlert are static, so one progress dialog and one error alert are shared across all
 * activities.
 */
public class DialogUtis {
	
	private static final String TAG = "DialogUtils";
	private static ProgressDialog loading;
	private static AlertDialog mAlert;
	
	public interface OnClickDialog{
		void onPositive();
	}
	/**
	 * dialog padrao para confirmacao
	 * @param activity
	 * @param icon
	 * @param title
	 * @param message
	 * @param confirmButtonMessage
	 * @param runnableSuccess
	 * @param cancelButtonMessage
	 * @param runnableCancel
	 */
	public static void alertDialogConfirm(final Activity activity,final int icon,final String title,
			final String message, final String confirmButtonMessage, final Runnable runnableSuccess, 
			final String cancelButtonMessage, final Runnable runnableCancel) {
		// Nothing is shown when Utils.isFinished returns true for the activity.
		if(!Utils.isFinished(activity))	{
			// Posted to the UI thread so callers on a background thread can use it.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					final AlertDialog alert;
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						// Not cancelable, so the user must press one of the two buttons. The title
						// is always Configuracao.getAppName(). An icon of -1 is none (0): the
						// AppCompatImageView of an AppCompat activity throws on -1.
						builder.setMessage(message).setCancelable(false).setIcon(icon == -1 ? 0 : icon).setTitle(Configuracao.getAppName()).setPositiveButton(confirmButtonMessage,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										// Both runnables are optional and null is skipped.
										if(runnableSuccess != null)
											runnableSuccess.run();
										
									}
								}).setNegativeButton(cancelButtonMessage,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.dismiss();
										if(runnableCancel != null)
											runnableCancel.run();
									}
								});
						alert = builder.create();
						alert.show();
					} catch (Exception e) {
						// A failure while showing is only logged, never rethrown.
						Log.e(TAG , e.getMessage());
					}
				}
			});
		}
	}

	public static void alertDialog(final Activity activity,int message,int ok){
		if(!Utils.isFinished(activity)){
			// Unlike alertDialogConfirm, this is not posted to the UI thread, so the caller must
			// already be on it.
			new AlertDialog.Builder(activity)
				.setMessage(activity.getString(message))
				.setPositiveButton(activity.getString(ok), null)
				.show();
		}

	}

	/**
	 * Exibe a "nadega" de processamento no <code>Activity</code> atual
	 * 
	 * @return o <code>ProgressDialog</code> para poder ser cancelado
	 */
	public static ProgressDialog showProgress(Activity mActiv) {
		return builderProgress(mActiv, R.string.aguarde);
	}

	/**
	 * Exibe a "nadega" com a <code>String</code> parametrizada no
	 * <code>Activity</code> atual
	 * 
	 * @param string
	 *            dever ser do RIdStringOrColor
	 */
	public static void showProgress(Activity mActiv, int string) {
		if(!Utils.isFinished(mActiv)){
			builderProgress(mActiv, string);
		}

	}


	/**
	 * Constroi o "nadega" de espera para ser visualizada na tela do
	 * <code>Activity</code> atual.
	 * 
	 * @param mActiv
	 * @param string
	 *            deve ser o RId
	 */
	private static ProgressDialog builderProgress(final Activity mActiv, final int string) {

		// Only one progress dialog exists at a time. Any previous one is dismissed first.
		if (loading != null) {
			hideProgress();
		}
		loading = null;
		// loading is assigned inside the runnable. Called off the UI thread, the value returned
		// below is usually still null.
		mActiv.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Indeterminate and not cancelable. Any failure to show is silently ignored.
					loading = ProgressDialog.show(mActiv, null,
							mActiv.getString(string), false, false);
				} catch (Exception e) {
				}
			}
		});

		return loading;
	}


	/**
	 * Oculta a nadega de processamento
	 */
	public static void hideProgress() {
		hideVerifyingActivityState(loading);
		loading = null;
	}

	/**
	 * dismiss can throw IllegalArgumentException when the owning activity's window is gone, and
	 * this is caught and logged.
	 */
	public static void hideVerifyingActivityState(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException illegalArgumentException) {

			Log.e(TAG, "Trying to hideProgress with destroyed activity",
					illegalArgumentException);
		}
	}

	/**
	 * Oculta a nadega de processamento
	 * 
	 * @param mActiv
	 *            {@link Activity} do qual foi chamado o dialog loading.
	 */
	public static void hideProgress(Activity mActiv) {

		// Posts the dismissal to the UI thread. The no-argument hideProgress runs on the caller's
		// thread.
		mActiv.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgress();
			}
		});
	}

	/**
	 * Exibe um dialog de alerta customizado
	 * 
	 * @param mActiv
	 *            instancia da activity atual
	 * @param stringResource
	 *            RID string
	 * @param positiveResource
	 *            RId string texto a aparecer no botão positivo.
	 * @param listener
	 *            listener do botão positivo
	 */
	public static void mostrarDialogErro(Activity mActiv, int stringResource,
			int positiveResource, final OnClickDialog listener) {
		if(!Utils.isFinished(mActiv)){
			// The previous alert is dismissed before mAlert is replaced.
			if (mAlert != null) {
				hideVerifyingActivityState(mAlert);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mActiv);
			builder.setTitle(Configuracao.getAppName());
			builder.setMessage(stringResource);
			builder.setPositiveButton(positiveResource, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					if(listener != null){
						listener.onPositive();
					}

				}
			});
			// Cancelable, so closing with back never calls listener.onPositive.
			builder.setCancelable(true);
			mAlert = builder.create();
			mAlert.show();
		}
	}
	/**
	 * Exibe um dialog de alerta customizado
	 * 
	 * @param mActiv
	 *            instancia da activity atual
	 * @param stringResource
	 *            RID string
	 */
	public static void mostrarDialogErro(Activity mActiv, int stringResource){
		// Defaults to an R.string.ok button with no listener.
		mostrarDialogErro(mActiv, stringResource, R.string.ok, null);
	}

	public static void dialogList(Activity act,String []itens , String title,DialogInterface.OnClickListener click){
		if(!Utils.isFinished(act)){
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(title).setItems(itens, click);
			builder.create().show();
		}


	}
}
