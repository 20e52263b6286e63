package com.norlevik.utils;

import com.norlevik.facelift.service.ItemService;

/**
 * Says which services of the Services list (and of the deep links) the user may open: a service
 * must be offered by the app's brand and allowed for the logged card's role.
 */
public class ItemServiceUtils {

	public boolean isEnabled(ItemService.Type type) {
		return isEnabledByApp(type) && isEnabledByRole(type);
	}

	/**
	 * The virtual card and the points program are Norlevik-only, as the context menu's virtual card
	 * entry and the timeline's points header are. A null type (unknown deep link) is never
	 * enabled.
	 */
	public boolean isEnabledByApp(ItemService.Type type) {
		if (type == null) {
			return false;
		}
		switch (type) {
		case VIRTUAL_CARD:
		case POINT_PROGRAM:
			return ApplicationGeral.getInstance().isNorlevik();
		default:
			return true;
		}
	}

	/**
	 * An additional card may only unlock a card, see the benefits, ask for a new card and use the
	 * chat; the rest belongs to the holder, as in the "adicional" list of the side menu (menu.txt).
	 * A null type is never enabled.
	 */
	public boolean isEnabledByRole(ItemService.Type type) {
		if (type == null) {
			return false;
		}
		if (!SingletonLogin.getInstance().isCartaoAdicional()) {
			return true;
		}
		switch (type) {
		case UNLOCK_CARD:
		case BENEFIT:
		case REQUEST_NEW_CARD:
		case OFFLINE_SERVICE:
			return true;
		default:
			return false;
		}
	}
}
