/*
 * Builds the FAQ request, whose only positional argument is the filter value.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.FaqsJsonEntity;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderFaqs extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		FaqsJsonEntity faqsJsonEntity = new FaqsJsonEntity();
		int length = args.length;
		// An empty array returns the entity without a filter, leaving it unchanged.
		if (length > 0) {
			faqsJsonEntity.setFiltro(args[0]);
		}
		return faqsJsonEntity;
	}

}
