/*
 * Turns an incoming launch intent into the intent of the screen to open. build checks whether the
 * intent carries a data URI, maps the URI host through getItemServiceType and
 * getMenuBuildActionId, and asks ItemServiceUtils and MenuBuild whether that feature is allowed.
 * Only when role, app and menu checks all pass does it return the feature's activity. Otherwise it
 * falls back to TimeLineActivity, flagging the case where the role alone blocks access.
 */
package com.norlevik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norlevik.activity.R;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.comunicacaodigital.ComunicacaoDigitalActivity;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.menu.MenuBuild;
import com.norlevik.timeline.TimeLineActivity;

public class DeepLinkLoginIntentBuilder {

	private static final String TAG = DeepLinkLoginIntentBuilder.class.getSimpleName();

	private final Context context;
	
	private final Intent intent;
	
	private final ItemServiceUtils itemServiceUtils;
	
	private final MenuBuild menuBuild;
	
	public DeepLinkLoginIntentBuilder(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		this.itemServiceUtils = new ItemServiceUtils();
		this.menuBuild = new MenuBuild(context);
	}
	
	/**
	 * Any intent with a data URI counts, whatever its scheme or host; a host matching none of the
	 * four resources simply maps to null in the lookups below.
	 */
	public static boolean isDeepLink(Intent intent) {
		return intent.getData() != null;
	}
	
	/**
	 * Compares the host with four string resources in turn; an unknown or null host yields null.
	 * These resources and their order must stay matched with getMenuBuildActionId and the switch
	 * in getIntentByItemServiceType.
	 */
	private ItemService.Type getItemServiceType(String host) {
		ItemService.Type type = null;
		
		if (context.getString(R.string.deep_link_app_host_cartao_virtual).equals(host)) {
			type = ItemService.Type.VIRTUAL_CARD;
			
		} else if (context.getString(R.string.deep_link_app_host_fatura_digital).equals(host)) {
			type = ItemService.Type.DIGITAL_BILL;
			
		} else if (context.getString(R.string.deep_link_app_host_comunicacao_digital).equals(host)) {
			type = ItemService.Type.NOTICE_SMS;
		
		} else if (context.getString(R.string.deep_link_app_host_desbloqueio_cartao).equals(host)) {
			type = ItemService.Type.UNLOCK_CARD;
		}
		
		return type;
	}
	
	/**
	 * Returns the menu action id for the same four hosts, e.g. the virtual card host gives
	 * "cartaoVirtual"; any other host gives null.
	 */
	private String getMenuBuildActionId(String host) {
		String actionId = null;
		
		if (context.getString(R.string.deep_link_app_host_cartao_virtual).equals(host)) {
			actionId = "cartaoVirtual";
			
		} else if (context.getString(R.string.deep_link_app_host_fatura_digital).equals(host)) {
			actionId = "faturaDigital";
			
		} else if (context.getString(R.string.deep_link_app_host_comunicacao_digital).equals(host)) {
			actionId = "avisoSMS";
		
		} else if (context.getString(R.string.deep_link_app_host_desbloqueio_cartao).equals(host)) {
			actionId = "desbloqueioCartao";
		}
		
		return actionId;
	}
	
	private Intent getIntentByItemServiceType(ItemService.Type type) {
		Intent intent = null;
		
		switch (type) {
		case VIRTUAL_CARD:
			intent = new Intent(context, CartaoVirtualActivity.class);
			break;
		case DIGITAL_BILL:
			intent = new Intent(context, FaturaDigitalActivity.class);
			break;
		case NOTICE_SMS:
			intent = new Intent(context, ComunicacaoDigitalActivity.class);
			break;
		case UNLOCK_CARD:
			intent = new Intent(context, DesbloqueioDeCartaoActivity.class);
			break;
		default:
			break;
		}
		
		return intent;
	}
	
	public Intent build() {
		// The local intent is the result being built, while this.intent is the incoming launch
		// intent being inspected.
		Intent intent = null;
		boolean additionalDeeplinkAccess = false;
		
		if (DeepLinkLoginIntentBuilder.isDeepLink(this.intent)) {
			Uri uri = this.intent.getData();
			Log.i(TAG, "Receive deep-link: " + uri.toString());
			
			String host = uri.getHost();
			
			ItemService.Type itemServiceType = getItemServiceType(host);
			//nome do item no xml do menu a partir do qual desejamos criar o acesso
			String menuBuildActionId = getMenuBuildActionId(host);  
			
			boolean isEnabledByRole = itemServiceUtils.isEnabledByRole(itemServiceType);
			boolean isEnabledByApp = itemServiceUtils.isEnabledByApp(itemServiceType);
			boolean isActivated = menuBuild.isActive(menuBuildActionId);
			
			if (isEnabledByRole && isEnabledByApp && isActivated) {
				intent = getIntentByItemServiceType(itemServiceType);
				
			} else if (intent == null && !isEnabledByRole && isEnabledByApp && isActivated) {
				additionalDeeplinkAccess = true;
			}
		}
		
		// Reached whenever no feature intent was built, including launches without a data URI, so
		// build never returns null.
		if (intent == null) {
			intent = new Intent(context, TimeLineActivity.class);
			intent.putExtra("additionalDeeplinkAccess", additionalDeeplinkAccess);
		}
		
		return intent;
	}
}
