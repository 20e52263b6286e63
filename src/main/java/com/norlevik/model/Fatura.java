/*
 * Public-field statement record whose three nested blocks are created with it, so they start
 * non-null.
 */
package com.norlevik.model;

public class Fatura
{
	public String NOMETITULAR;
	public String NOMECARTAO;
	public String NUMEROFINALCARTAO;
	public String DATAFATURA;
	public ResumoFatura resumoFatura = new ResumoFatura();
	public BlocoMovNacional blocoMN = new BlocoMovNacional();
	public BlocoMovInternacional blocoMI = new BlocoMovInternacional();
}
