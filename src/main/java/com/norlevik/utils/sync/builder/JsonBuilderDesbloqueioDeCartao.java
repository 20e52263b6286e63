/*
 * Fills the card-unlock entity from positional arguments: card id, security code, then password.
 */
package com.norlevik.utils.sync.builder;

import com.norlevik.utils.sync.model.DesbloqueioDeCartaoJsonEntity;
import com.norlevik.utils.sync.model.JsonEntity;

public class JsonBuilderDesbloqueioDeCartao extends JsonBuilderTemplate {

	@Override
	protected JsonEntity getEntity(String[] args) {
		DesbloqueioDeCartaoJsonEntity desbloqueioDeCartaoJsonEntity = new DesbloqueioDeCartaoJsonEntity();
		int length = args.length;
		// Each guard reads one more slot; a two-element array leaves the password setter uncalled,
		// and an empty array returns a bare entity.
		if (length > 0) {
			desbloqueioDeCartaoJsonEntity.setId_cartao(args[0]);
		}
		if (length > 1) {
			desbloqueioDeCartaoJsonEntity.setCodigo_seguranca(args[1]);
		}
		if (length > 2) {
			desbloqueioDeCartaoJsonEntity.setSenha(args[2]);
		}
		return desbloqueioDeCartaoJsonEntity;
	}

}
