/*
 * Builds the postal-code lookup request, whose only entity field is the code taken from the first
 * argument, if one is present.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.CepOutJson;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderConsultaCEP extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		CepOutJson cepOutJSON = new CepOutJson();
		if (args.length > 0)
			cepOutJSON.setCep(args[0]);
		return cepOutJSON;
	}

}
