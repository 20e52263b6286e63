/*
 * Base for every screen in the card-unlock flow. It holds back the screen's setup until the view
 * exists and the host activity implements DesbloqueioDeCartaoCallback. Subclasses put their setup
 * in onViewCreatedAndAttached, report their neighbouring steps through back() and next(), and use
 * the callback for the session, navigation, progress, errors and keyboard.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;

public abstract class DesbloqueioDeCartaoBaseFragment extends Fragment {

	/**
	 * Built from the runtime subclass's name, so each screen logs under its own tag.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	
	// startup data
	private Bundle savedInstanceState = null;
	
	// transient components
	protected DesbloqueioDeCartaoCallback callback = null;
	  
	@Override
	public void onAttach(Activity activity)
	{
	    super.onAttach(activity);
	    // A host that does not implement the callback leaves callback null, so setup never runs.
	    if(!(activity instanceof DesbloqueioDeCartaoCallback))
	        return;
	 
	    callback = (DesbloqueioDeCartaoCallback) activity;
	    // Setup runs here only if onViewCreated already stored a non-null saved state; otherwise
	    // onViewCreated handles it.
	    if(savedInstanceState != null)
	        onViewCreatedAndAttached(getView(), savedInstanceState);
	
	}
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
	    super.onViewCreated(view, savedInstanceState);
	 
	    this.savedInstanceState = savedInstanceState;
	    // Setup needs the callback, so it is skipped when the activity has not yet attached it.
	    if(callback != null)
	        onViewCreatedAndAttached(view, savedInstanceState);
	}

	protected abstract void onViewCreatedAndAttached(View view, Bundle savedInstanceState);	
	public abstract DesbloqueioDeCartaoSteps back();
	public abstract DesbloqueioDeCartaoSteps next();
	
	public interface DesbloqueioDeCartaoCallback {
		DesbloqueioDeCartaoSessaoModel getSessionModel();
		void setSessionModel(DesbloqueioDeCartaoSessaoModel model);
        void nextStep(DesbloqueioDeCartaoSteps step);
        void showProgressCallBaseMenu();
        void hideProgressCallBaseMenu();
		String postIDOPNoCacheCallBaseMenu(String caminho, String body,
										   String contentType, Object token, Object service);
		void showErrorMessage(String error);
		void showErrorMessage(int error);
		void hiddenErrorMessage();
		void hideKeyBoardFor();
		void showKeyBoardFor();
	}
}
