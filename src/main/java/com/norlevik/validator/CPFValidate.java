package com.norlevik.validator;

/**
 * Validação do CPF pelos dois dígitos verificadores (módulo 11).
 */
public class CPFValidate {

	/**
	 * Aceita só os 11 dígitos (sem máscara). Sequências de um dígito repetido ("111.111.111-11")
	 * passam na conta mas não são CPFs válidos.
	 */
	public static boolean verify(String cpf) {
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return digito(cpf, 9) == cpf.charAt(9) - '0' && digito(cpf, 10) == cpf.charAt(10) - '0';
	}

	/**
	 * Dígito verificador sobre os primeiros n dígitos, com pesos n+1 até 2.
	 */
	private static int digito(String cpf, int n) {
		int soma = 0;
		for (int i = 0; i < n; i++) {
			soma += (cpf.charAt(i) - '0') * (n + 1 - i);
		}
		int resto = (soma * 10) % 11;
		return resto == 10 ? 0 : resto;
	}
}
