/*
 * Base for the acquisition flow's fragments: onAttach stores the hosting activity as an
 * AquisicaoCallback, and each subclass reports which step back and next lead to.
 */
package com.norlevik.aquisicao.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;

public abstract class AquisicaoBaseFragment extends Fragment {

	/**
	 * Holds the runtime subclass's simple name, so logs show the concrete fragment.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected AquisicaoCallback callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // If the activity does not implement AquisicaoCallback, the cast fails, the error is
            // logged and callback stays null.
            callback = (AquisicaoCallback)activity;
        } catch (Exception e) {
            Log.e(TAG,"Erro ao realizar cast de "+activity.getClass().getSimpleName()+" para "+AquisicaoCallback.class.getSimpleName());
        }
    }

    public interface AquisicaoCallback {
        void nextStep(AquisicaoSteps step);
		void showKeyBoardFor();
		void hideKeyBoardFor();
		AquisicaoSessaoModel sessaoModel();
		void showHorizontalProgress();
		void hiddenHorizontalProgress();
        void showErrorMessage(int resId, String message);
        void showErrorMessage(int resId);
        void hiddenErrorMessage();
		boolean isFluxoJumio();
    }

    public abstract AquisicaoSteps back();

    public abstract AquisicaoSteps next();

}
