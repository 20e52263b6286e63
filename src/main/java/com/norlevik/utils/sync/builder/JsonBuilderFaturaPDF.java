/*
 * Fills the invoice PDF entity from positional arguments in the order card number, card id, then
 * closed-invoice date.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.FaturaPDFOutJson;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderFaturaPDF extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		FaturaPDFOutJson faturaPDFOutJson = new FaturaPDFOutJson();
		// Fewer arguments leave the later fields uncalled; one element sets only the card number.
		if (args.length > 0)
			faturaPDFOutJson.setNumero_cartao(args[0]);
		if (args.length > 1)
			faturaPDFOutJson.setId_cartao(args[1]);
		if (args.length > 2)
			faturaPDFOutJson.setData_fatura_fechada(args[2]);
		return faturaPDFOutJson;
	}

}
