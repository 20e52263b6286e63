/*
 * Groups the three parts of a boleto (details, beneficiary, payer), which Gson fills as the boleto
 * field of FaturaPDFModel.
 */
package com.norlevik.faturapdf.model;

import java.io.Serializable;

public class BoletoModel implements Serializable {

	/**
	 * Gson matches these capitalized field names against the JSON keys, so renaming them leaves
	 * the parts null.
	 */
	private DetalheBoletoModel DetalheBoleto;
	private BeneficiarioBoletoModel BeneficiarioBoleto;
	private PagadorBoletoModel PagadorBoleto;

	public DetalheBoletoModel getDetalheBoleto() {
		return DetalheBoleto;
	}

	public BeneficiarioBoletoModel getBeneficiarioBoleto() {
		return BeneficiarioBoleto;
	}

	public PagadorBoletoModel getPagadorBoleto() {
		return PagadorBoleto;
	}

}
