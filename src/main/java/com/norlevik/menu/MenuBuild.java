/*
 * Parses a JSON menu description with Gson and keeps the menu for the current brand. From that
 * menu it takes the item list for an additional card or for the holder, and wraps the same list in
 * a MenuAdapter. isActive then checks an action id against each item's active flag and its Android
 * version range. Every public method depends on the constructor having filled mItemsMenu.
 */
package com.norlevik.menu;

import android.content.Context;

import com.google.gson.Gson;
import com.norlevik.menu.adapter.MenuAdapter;
import com.norlevik.model.menu.AppMenuModel;
import com.norlevik.model.menu.MenuModel;
import com.norlevik.model.menu.NewItemMenuModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.util.ArrayList;

public class MenuBuild {

    private MenuModel mMenu;
	private Context mContext;
	private MenuAdapter mMenuAdapter;
    private ArrayList<NewItemMenuModel> mItemsMenu;

    public static final String ACTION_ID_BENEFIT = "beneficios";
    public static final String ACTION_ID_VIRTUAL_CARD = "cartaoVirtual";
    public static final String ACTION_ID_INSTALLMENT_INVOICE = "parcelamentoFatura";
    public static final String ACTION_ID_NOTICE_SMS = "avisoSMS";
    public static final String ACTION_ID_DIGITAL_BILL = "faturaDigital";
    public static final String ACTION_ID_CONFIRM_BUY = "confirmacaoCompra";
    public static final String ACTION_ID_REQUEST_NEW_CARD = "queroUmCartao";
    public static final String ACTION_ID_UNLOCK_CARD = "desbloqueioCartao";
    public static final String ACTION_ID_POINT_PROGRAM = "programaPontos";

	public MenuBuild(Context ctx){

		mContext = ctx.getApplicationContext();

        // The first source is parsed first; the second is parsed only when the first yields no
        // menu for the current brand.
        setupMenuJson(Utils.getMenu());

        if(mMenu == null){
            setupMenuJson(Utils.getMenuDirect());
        }

        // An additional card shows the adicional list, otherwise the titular list.
        if (SingletonLogin.getInstance().isCartaoAdicional()){
            mItemsMenu = mMenu.getAdicional();
        } else {
            mItemsMenu = mMenu.getTitular();
        }
        // The adapter receives this same list object and may set items' active flag to "0" in it,
        // so getItemsMenu and isActive see those changes.
        mMenuAdapter = new MenuAdapter(mItemsMenu, mContext);
	}

    /**
     * Chooses the brand by checking isNorlevik, then isHipercard, and otherwise takes the
     * CrediCard menu. Each call overwrites mMenu, possibly with null.
     */
    private void setupMenuJson(String json){

        MenuModel menuItau;
        MenuModel menuHiper;
        MenuModel menuCrediCard;

        Gson gson = new Gson();
        AppMenuModel appMenuModel = gson.fromJson(json, AppMenuModel.class);

        if(ApplicationGeral.getInstance().isNorlevik()){
            menuItau = appMenuModel.getItau();
            mMenu = menuItau;
        } else if(ApplicationGeral.getInstance().isHipercard()){
            menuHiper = appMenuModel.getHipercard();
            mMenu = menuHiper;
        } else{
            menuCrediCard = appMenuModel.getCrediCard();
            mMenu = menuCrediCard;
        }
    }

	public MenuAdapter getAdapter(){
		return mMenuAdapter;
	}

    public ArrayList<NewItemMenuModel> getItemsMenu(){
        return mItemsMenu;
    }

    /**
     * An action id that matches no item counts as active. The match ignores case, and the first
     * matching item that is switched off or out of range makes the result false. Example: app
     * version "3.2" with a minimum of "3.5" gives compareTo -1, so the result is false.
     */
    public boolean isActive(String actionId){

        boolean active = true;

        for(NewItemMenuModel item : this.getItemsMenu()){
            if(item.getActionId().equalsIgnoreCase(actionId)){
                if(item.getActive().equals("0") || compareTo(item.getMinVersionAndroid()) < 0
                        || compareTo(item.getMaxVersionAndroid()) > 0){
                    active = false;
                    break;
                }
            }
        }

        return active;
    }

    /**
     * Returns -1, 0 or 1 for the app version against the given one, compared numerically segment
     * by segment. A missing segment counts as 0, so "3.2" equals "3.2.0", and "3.10" is above
     * "3.9" because 10 > 9. Integer.parseInt throws on a segment that is not a number.
     */
    private int compareTo(String version) {

        int vnum = 0;

        String[] arg1 = Utils.getVersionApp(mContext).toString().split("\\.");
        String[] arg2 = version.split("\\.");
        int length = Math.max(arg1.length, arg2.length);
        for (int i = 0; i < length; i++) {
            int first = i < arg1.length ? Integer.parseInt(arg1[i]) : 0;
            int second = i < arg2.length ? Integer.parseInt(arg2[i]) : 0;

            if (first < second) {
                vnum = -1; // app version < version
                break;
            }
            if (first > second) {
                vnum = 1; // app version > version
                break;
            }
        }

        return vnum;
    }
}
