/*
 * Builds the timeline request from the card id in the first argument. For additional-card
 * sessions, it also copies the invoice ID and OP from the login singleton's menu.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.sync.model.JsonEntity;
import com.norlevik.utils.sync.model.TimelineOutJson;

public class JsonBuilderTimeline extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		TimelineOutJson timelineOutJson = new TimelineOutJson();

		if (args.length > 0)
			timelineOutJson.setId_cartao(args[0]);
		// Additional cards take the invoice ID/OP from the first usability menu entry
		if (SingletonLogin.getInstance().isCartaoAdicional()) {
			// The menu is read from the shared login singleton, so the result depends on the
			// session state at the moment build is called.
			MenuLinkHelper menuHelper = SingletonLogin.getInstance().getMenu();
			if (menuHelper != null && !menuHelper.getMenus().isEmpty()) {
				for (int i = 0; i < menuHelper.getMenus().size(); i++) {
					ItemLinkHelper itemLinkHelper = menuHelper.getMenus().get(i);
					// Calling equals on getMod means an entry with a null mod throws
					// NullPointerException; the break makes the first matching entry win.
					if (itemLinkHelper.getMod().equals("MENUUSABILIDADE")) {
						timelineOutJson.setFaturaID(itemLinkHelper.getIds());
						timelineOutJson.setFaturaOP(itemLinkHelper.getOp());
						break;
					}
				}
			}
		}
		return timelineOutJson;
	}

}
