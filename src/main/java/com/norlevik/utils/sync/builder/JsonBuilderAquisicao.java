/*
 * Fills an AquisicaoOutJson from up to four positional arguments, in the order cpf, idAquisicao,
 * dadosProposta, dadosFormalizacao.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.AquisicaoOutJson;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderAquisicao extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		AquisicaoOutJson cepOutJSON = new AquisicaoOutJson();
		// Each slot is guarded by length, so a two-element array sets only cpf and idAquisicao,
		// and elements past the fourth are ignored.
		if (args.length > 0)
			cepOutJSON.setCpf(args[0]);
		if (args.length > 1)
			cepOutJSON.setIdAquisicao(args[1]);

		if (args.length > 2)
			cepOutJSON.setDadosProposta(args[2]);

		if (args.length > 3)
			cepOutJSON.setDadosFormalizacao(args[3]);

		return cepOutJSON;
	}

}
