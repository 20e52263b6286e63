/*
 * Builds the installment-purchase request by copying card id, start month and end month from the
 * first three positional arguments.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.ComprasParceladasJsonEntity;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderComprasParceladas extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		ComprasParceladasJsonEntity comprasParceladasJsonEntity = new ComprasParceladasJsonEntity();
		int length = args.length;
		// The length checks let callers omit trailing values; for example, passing one element
		// sets only idCartao, and any fourth element is never read.
		if (length > 0) {
			comprasParceladasJsonEntity.setIdCartao(args[0]);
		}
		if (length > 1) {
			comprasParceladasJsonEntity.setMesInicio(args[1]);
		}
		if (length > 2) {
			comprasParceladasJsonEntity.setMesFim(args[2]);
		}
		return comprasParceladasJsonEntity;
	}

}
