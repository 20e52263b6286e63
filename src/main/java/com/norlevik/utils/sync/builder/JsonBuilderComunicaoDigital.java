/*
 * Fills a ComunicacaoDigitalJsonEntity from up to four positional arguments: account-holder flag,
 * card number, password and body.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.ComunicacaoDigitalJsonEntity;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderComunicaoDigital extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		ComunicacaoDigitalJsonEntity comunicacaoDigitalJsonEntity = new ComunicacaoDigitalJsonEntity();
		int length = args.length;
		// Arguments are read strictly by position, so a caller that needs to set the body must
		// also pass the three earlier slots, even as placeholders.
		if (length > 0) {
			comunicacaoDigitalJsonEntity.setCliente_correntista(args[0]);
		}
		if (length > 1) {
			comunicacaoDigitalJsonEntity.setNumero_cartao(args[1]);
		}
		if (length > 2) {
			comunicacaoDigitalJsonEntity.setSenha(args[2]);
		}
		if (length > 3) {
			comunicacaoDigitalJsonEntity.setBody(args[3]);

		}
		return comunicacaoDigitalJsonEntity;
	}

}
