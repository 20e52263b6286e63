/*
 * Binds login sync work to a LoginActivity. It reads a config token through Helper, returns a
 * fixed endpoint URL, and looks up the card-data menu item. getDadosMeuCartao picks the item that
 * matches the card-data tag from the given menu helper and posts its ids and op through
 * Http.postIDOPCached. getMeuCartaoLink instead searches the menu held by SingletonLogin for that
 * same tag.
 */
package com.norlevik.activity.login.sync;

import com.daldadex.profilemanager.Helper;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

public class LoginSyncUtils
{

	/**
	 * Uses LoginActivity's class name, so these log lines share that activity's tag.
	 */
	private static final String TAG = LoginActivity.class.getName();
	private LoginActivity mLoginActivity;


	public LoginSyncUtils (LoginActivity pLoginActivity)
	{
		this.mLoginActivity = pLoginActivity;
	}

	public String getIdTokenApl() {
	    Log.i(TAG, "getIdTokenApl() ");

	    // The activity is attached as the context before the config value is read, so each call
	    // re-attaches the current activity first.
	    Helper.attachContext(mLoginActivity);
	    return Helper.getConfigValue();
	}

	public String getUrl(){
		Log.i(TAG, "getUrl()");

	    return "https://ww70.cardbank.example//GRIPNET/bkl.dll";
	}

	public String getDadosMeuCartao(MenuCartaoLinkHelper mclh) throws Exception {
		Log.i(TAG, " RequisitaCartao getDadosMeuCartao(MenuCartaoLinkHelper mclh) throws Exception  ");

		ItemMeuCartaoLinkHelper imlh_meucartao = Utils.getItemByMod(
				Configuracao.getTagDadosCartao(), mclh);
		return Http.postIDOPCached(getUrl(), imlh_meucartao.ids, imlh_meucartao.op,
				null, "MeuCartaoActivity");
	}

	public ItemLinkHelper getMeuCartaoLink() {
		Log.i(TAG, " getMeuCartaoLink() ");

		SingletonLogin login = SingletonLogin.getInstance();
		int mSize = login.getMenu().getMenus().size();
		// Scans in menu order and returns the first item whose mod matches. It returns null when
		// none match, so callers must check for null.
		for (int i = 0; i < mSize; i++) {
			ItemLinkHelper linkHelper = login.getMenu()
					.getMenus().get(i);

			if (linkHelper.getMod().equals(Configuracao.getTagDadosCartao())) {
				return linkHelper;
			}
		}
		return null;
	}

}
