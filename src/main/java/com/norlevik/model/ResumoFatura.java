/*
 * Public String fields summarizing one statement. The three SINAL_ fields start as empty strings,
 * while every amount and date field starts null until assigned.
 */
package com.norlevik.model;

public class ResumoFatura{
    public String SINAL_VALORFATURAANTERIOR = "";
    public String VALORFATURAANTERIOR;
    public String SINAL_TOTALFATURANACIONAL = "";
    public String TOTALFATURANACIONAL;
    public String DESPESASINTERNACIONAIS;
    public String DESPINTERNACIONAISUS;
    public String VALORDODOLAR;
    public String DATACOTACAODOLAR;
    public String SINAL_TOTALFATURANACINTER = "";
    public String TOTALFATURANACINTER;
    public String PGTOMINIMO;
    public String VALORDEBITOSDESPESAS;
    public String VALORCREDITOSEPGTOS;
}
