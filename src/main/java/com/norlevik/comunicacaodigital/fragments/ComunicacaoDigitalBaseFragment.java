/*
 * Base class for the steps of the digital communication flow. On attach it binds the host activity
 * as a ComunicacaoDigitalCallback, which subclasses use for navigation, progress, error display,
 * the contract-or-cancel mode and the shared session model. Each subclass reports its neighbouring
 * steps through back and next.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;

abstract public class ComunicacaoDigitalBaseFragment extends Fragment {
	
	/**
	 * getClass runs on the concrete subclass, so log tags carry the subclass name.
	 */
	final protected String TAG = getClass().getSimpleName();
	protected ComunicacaoDigitalCallback callback;
	
	public interface ComunicacaoDigitalCallback {
		public void nextStep(ComunicacaoDigitalSteps step);
		public void showProgressCallBaseMenu();
		public void hideProgressCallBaseMenu();
		public String postIDOPNoCacheCallBaseMenu(String urlService, String applicationJson,
				String subFlow, Object data,Object flow);
		public void showErrorMessage(String msg);
		public void hiddenErrorMessage();
		public void showErrorMessage(int errorId);
		public boolean isContratar();
		public ComunicacaoDigitalSessionModel getSessionModel();
	
	}	
	
	@Override
	public void onAttach(Activity activity) {
		try{
			super.onAttach(activity);
			// The host activity must implement ComunicacaoDigitalCallback; otherwise the cast
			// fails, the error is logged and callback stays null.
			callback=(ComunicacaoDigitalCallback)activity;
		}catch(Exception e){
			Log.e(TAG,"Erro ao realizar cast de "+activity.getClass().getSimpleName()+" para "+ComunicacaoDigitalCallback.class.getSimpleName());
		}
	}	
	
	
	abstract public ComunicacaoDigitalSteps back();
	abstract public ComunicacaoDigitalSteps next();
	
}
