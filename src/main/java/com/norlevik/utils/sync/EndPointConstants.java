/*
 * Holds the operation names that callers pass as the first argument to MyAsyncTask, which uses
 * them to choose a JSON builder and to label the encrypted request. JSONManager reads the digital
 * communication, contract, cancel and postcode names; the remaining names are only declared here
 * and are picked up by callers elsewhere in the program.
 */
package com.norlevik.utils.sync;

public class EndPointConstants {
    /**
     * This is a distinct operation from OBTER_TIMELINE_NORLEVIK below, and the two values are not
     * interchangeable.
     */
    public static final String OBTER_TIMELINE_NORLEVIK_OLD = "ObterTimelineNorlevik";
    /**
     * Both timeline names are kept, so a caller must pick the one its builder and server operation
     * expect.
     */
    public static final String OBTER_TIMELINE_NORLEVIK = "ObterTimelineNorlevikAsync";
    public static final String OBTER_FATURA = "ObterFaturaPDFNorlevik";
    public static final String OBTER_PDF_FATURA = "ObterFaturaPDFNorlevikHistorico";
    public static final String OBTER_FORMALIZACAO = "ObterFormalizacaoAquisicaoNorlevik";
    public static final String ENVIAR_PROPOSTA_NORLEVIK = "EnviarPropostaAquisicaoNorlevik";
    public static final String OBTER_AQUISICAO_NORLEVIK = "ObterAquisicaoNorlevik";
    public static final String OBTER_DADOS_COMPLEMENTARES_NORLEVIK = "ObterDadosComplementaresNorlevik";
    public static final String OBTER_LIMITE_ADICIONAL_NORLEVIK = "ObterLimitesAdicionalNorlevik";
    public static final String OBTER_TIMELINE_ADICIONAL_NORLEVIK = "ObterTimelineAdicionalNorlevik";
    public static final String OBTER_FAQS = "RetornarFaqsAutoAtendimento";
    /**
     * This name and the two below are sent by JSONManager.acaoComunicacaoDigital, which fills the
     * same five-slot argument list for all three.
     */
    public static final String OBTER_COMUNICACAO_DIGITAL_NORLEVIK = "ObterComunicacaoDigitalNorlevik";
    public static final String CONTRATAR_COMUNICACAO_DIGITAL_ITAU_CARD = "ContratarComunicacaoDigitalNorlevik";
    public static final String CANCELAR_COMUNICACAO_DIGITAL_ITAU_CARD = "CancelarComunicacaoDigitalNorlevik";
    public static final String VALIDACAO_AGENCIA_CONTA_CARTOES = "ValidacaoAgenciaContaCartoes";
    public static final String VALIDAR_DESBLOQUEIO_DE_CARTOES = "ValidarDesbloqueioCartoes";
    public static final String OBTER_PROGRAMA_PONTOS = "ObterProgramaPontosCartoes";
    public static final String OBTER_LISTA_DESBLOQUEIO_DE_CARTOES = "ObterListaDesbloqueioCartao";
    public static final String FORMULARIO_PECA_JA_NORLEVIK = "FormularioPecaJaNorlevik";
    /**
     * JSONManager.consultarCEP sends this with the postcode as the only argument after the
     * operation name.
     */
    public static final String CONSULTAR_CEP = "ConsultarCep";
    public static final String OBTER_FILTROS_PECA_JA_NORLEVIK = "ObterFiltroPecaJaNorlevik";
    public static final String OBTER_PRODUTOS_PECA_JA_NORLEVIK = "ObterProdutosPecaJaNorlevik";
    public static final String DETALHE_PRODUTOS_PECA_JA_NORLEVIK = "DetalheProdutoPecaJaNorlevik";
    public static final String COMPARAR_PRODUTOS_PECA_JA_NORLEVIK = "CompararProdutosPecaJaNorlevik";

    public static final String OBTER_COMPRAS_PARCELADAS = "ObterComprasParceladasNorlevik";
}
