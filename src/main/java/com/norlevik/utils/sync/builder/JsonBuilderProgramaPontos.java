/*
 * Returns an empty points-program entity and ignores all arguments, so only the common fields set
 * by the template reach the output.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.JsonEntity;
import com.norlevik.utils.sync.model.ProgramaPontosOutJson;

public class JsonBuilderProgramaPontos extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		ProgramaPontosOutJson out = new ProgramaPontosOutJson();
		return out;
	}

}
