package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.utils.PecaJaSteps;

/**
 * Base for the Peça Já screens. The host activity must implement PecaJaCallback. Each screen
 * reports its neighbouring steps through back() and next().
 */
public abstract class PecaJaBaseFragment extends Fragment {
	protected final String TAG;
	protected PecaJaCallback callback;

	public PecaJaBaseFragment() {
		// Subclasses that declare their own static TAG hide this field, so their code logs under
		// that constant instead.
		TAG = getClass().getSimpleName();
	}

	@Override
	public void onAttach(Activity activity) {
		// If the activity does not implement PecaJaCallback, the failure is only logged and
		// callback stays null.
		try {
			super.onAttach(activity);
			callback = (PecaJaCallback) activity;
		} catch (Exception e) {
			Log.e(TAG, "Erro ao realizar cast de " + activity.getClass().getSimpleName()
					+ " para " + PecaJaCallback.class.getSimpleName());
		}
	}

	public abstract PecaJaSteps back();

	public abstract PecaJaSteps next();

	public interface PecaJaCallback {

		/**
		 * Show an user friendly error message
		 * 
		 * @param resId
		 *            - message resource string id
		 */
		public abstract void showErrorMessage(int resId);

		/**
		 * Show an user friendly error message
		 * 
		 * @param resId
		 *            - message resource string id
		 * @param param
		 */
		public abstract void showErrorMessage(int resId, String param);

		/**
		 * Hide the error message
		 */
		public abstract void hiddenErrorMessage();

		/**
		 * Go to the next screen in the Peça Já flow
		 * 
		 * @param step
		 *            - step to go
		 */
		public abstract void nextStep(final PecaJaSteps step);

		/** Hide the action text from the top menu */
		public abstract void hideActionText();

		public abstract void setActionText(int titleRes,
				View.OnClickListener listener);

		public abstract PecajaSessaoModel getSessaoModel();

		public abstract void showKeyBoardFor();

		public abstract void hideKeyBoardFor();
		
		public abstract void showErrorMessageString(String Message);

	}

}
