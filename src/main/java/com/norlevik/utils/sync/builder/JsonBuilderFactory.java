/*
 * Chooses the concrete builder for a named service. The name is fixed at construction, and
 * getBuilder returns a new instance on each call, so builder state is not shared between callers.
 * Several service names share one builder class, because their requests use the same argument
 * layout.
 */
package com.norlevik.utils.sync.builder;

public class JsonBuilderFactory {

  private String service;

  public JsonBuilderFactory(String service) {
    this.service = service;
  }

  public JsonBuilder getBuilder(){
    JsonBuilder builder = null;
    // A switch on a String throws NullPointerException when service is null, so the constructor
    // argument must not be null.
    switch (service) {
      // Names falling through to the same case, such as these three, produce identical builder
      // types.
      case "ObterComunicacaoDigitalNorlevik":
      case "ContratarComunicacaoDigitalNorlevik":
      case "CancelarComunicacaoDigitalNorlevik":
        builder = new JsonBuilderComunicaoDigital();
        break;
      case "ConsultarCep":
        builder = new JsonBuilderConsultaCEP();
        break;
      case "ObterAquisicaoNorlevik":
      case "EnviarPropostaAquisicaoNorlevik":
      case "ObterFormalizacaoAquisicaoNorlevik":
        builder = new JsonBuilderAquisicao();
        break;
      case "ObterProdutosPecaJaNorlevik":
      case "ObterFiltroPecaJaNorlevik":
      case "CompararProdutosPecaJaNorlevik":
      case "FormularioPecaJaNorlevik":
      case "ObterDadosComplementaresNorlevik":
      case "DetalheProdutoPecaJaNorlevik":
      case "ValidacaoAgenciaContaCartoes":
        builder = new JsonBuilderPecaJa();
        break;
      case "ObterFaturaPDFNorlevik":
      case "ObterFaturaPDFNorlevikHistorico":
        builder = new JsonBuilderFaturaPDF();
        break;
      case "ObterTimelineNorlevikAsync":
      case "ObterTimelineNorlevik":
      case "ObterTimelineAdicionalNorlevik":
        builder = new JsonBuilderTimeline();
        break;
      case "ObterListaDesbloqueioCartao":
      case "ValidarDesbloqueioCartoes":
        builder = new JsonBuilderDesbloqueioDeCartao();
        break;
      case "ObterProgramaPontosCartoes":
        builder = new JsonBuilderProgramaPontos();
        break;
      case "ObterComprasParceladasNorlevik":
        builder = new JsonBuilderComprasParceladas();
        break;
      case "RetornarFaqsAutoAtendimento":
        builder = new JsonBuilderFaqs();
        break;
    }
    // Any name without a matching case leaves builder null, so callers must check for null before
    // chaining setters.
    return builder;
  }
}
