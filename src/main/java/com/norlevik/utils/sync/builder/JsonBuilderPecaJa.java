/*
 * Maps up to thirteen positional arguments onto a PejaJaOut, which is shared by the catalogue,
 * form and agency/account validation services.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.JsonEntity;
import com.norlevik.utils.sync.model.PejaJaOut;

public class JsonBuilderPecaJa extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		PejaJaOut cepOutJSON = new PejaJaOut();
		if (args.length > 0)
			cepOutJSON.setPagina(args[0]);
		if (args.length > 1)
			cepOutJSON.setOcorrencia(args[1]);
		if (args.length > 2)
			cepOutJSON.setId_categoria(args[2]);
		if (args.length > 3)
			cepOutJSON.setValor_renda(args[3]);
		if (args.length > 4)
			cepOutJSON.setBandeira(args[4]);
		// Slot 5 and slot 7 both feed setBody; when both are present, args[7] is applied last and
		// is the value that remains.
		if (args.length > 5)
			cepOutJSON.setBody(args[5]);
		if (args.length > 6)
			cepOutJSON.setId_produto(args[6]);
		if (args.length > 7)
			cepOutJSON.setBody(args[7]);
		if (args.length > 8)
			cepOutJSON.setNumero_cartao(args[8]);
		// Slots 9 to 12 carry the agency, account, check digit and password; a caller must fill
		// every earlier slot to reach them.
		if (args.length > 9)
			cepOutJSON.setPAgencia(args[9]);
		if (args.length > 10)
			cepOutJSON.setPConta(args[10]);
		if (args.length > 11)
			cepOutJSON.setPDac(args[11]);
		if (args.length > 12)
			cepOutJSON.setPSenha(args[12]);
		return cepOutJSON;
	}

}
