package com.daldadex.security;

/**
 * Preenche os salts do Cryptor quando ele os encontra ausentes. Não há chave de licença neste
 * app: os valores são os mesmos marcadores que o Cryptor já traz ("saltplaceholder" + índice).
 */
final class License {

	/**
	 * Preenche as posições nulas e devolve o índice da licença, que aqui não existe (null).
	 */
	static String fillSalts(String[] salts) {
		for (int i = 0; i < salts.length; i++) {
			if (salts[i] == null) {
				salts[i] = "saltplaceholder" + i;
			}
		}
		return null;
	}
}
