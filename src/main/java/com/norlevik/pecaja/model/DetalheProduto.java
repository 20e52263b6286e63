/*
 * Product-detail record read from JSON with Gson, where each @SerializedName gives the snake_case
 * key for a camelCase field. The nested StatusServico and Mensagen describe the response status,
 * and Beneficio holds benefit entries. PecaJaDetalhesProdutosContainer pairs a DetalheProduto with
 * a DetalheProduto.StatusServico. @Expose only filters fields when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; a plain new Gson() reads every field. Being Serializable,
 * a parsed instance can be kept in PecajaSessaoModel.
 */
package com.norlevik.pecaja.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetalheProduto implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * The key is id_produto while the field is idProduto. Renaming the field is harmless, but
     * changing the annotation value breaks the mapping.
     */
    @Expose
    @SerializedName("id_produto")
    private String idProduto;
    @Expose
    @SerializedName("descricao")
    private String descricao;
    @Expose
    @SerializedName("segmento")
    private String segmento;
    /**
     * The annotation must match the JSON's spelling portifolio exactly, or the field stays null.
     */
    @Expose
    @SerializedName("portifolio")
    private String portifolio;
    @Expose
    @SerializedName("variante")
    private String variante;
    @Expose
    @SerializedName("bandeira")
    private String bandeira;
    @Expose
    @SerializedName("funcao")
    private String funcao;
    /**
     * These values are kept as strings, so any numeric formatting or comparison is left to
     * callers.
     */
    @Expose
    @SerializedName("renda_minima")
    private String rendaMinima;
    @Expose
    @SerializedName("primeira_anuidade")
    private String primeiraAnuidade;
    @Expose
    @SerializedName("demais_anuidades")
    private String demaisAnuidades;
    @Expose
    @SerializedName("pontuacao")
    private String pontuacao;
    /**
     * This is a boxed Boolean that is null when the key is absent, so unboxing
     * getHabilitaFormulario() without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("habilita_formulario")
    private Boolean habilitaFormulario;
    @Expose
    @SerializedName("url_imagem_maior")
    private String urlImagemMaior;
    @Expose
    @SerializedName("url_imagem_menor")
    private String urlImagemMenor;
    /**
     * Stored as a plain id string; nothing in this class resolves it to another DetalheProduto.
     */
    @Expose
    @SerializedName("id_produto_gemeo")
    private String idProdutoGemeo;
    @Expose
    @SerializedName("contrato")
    private String contrato;
    /**
     * Starts as an empty list, so a response without beneficios yields an empty list rather than
     * null when Gson builds the object through its implicit no-argument constructor. setBeneficios
     * can still replace it with null.
     */
    @Expose
    @SerializedName("beneficios")
    private List<Beneficio> beneficios = new ArrayList<Beneficio>();

    public String getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(String idProduto) {
        this.idProduto = idProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSegmento() {
        return segmento;
    }

    public void setSegmento(String segmento) {
        this.segmento = segmento;
    }

    public String getPortifolio() {
        return portifolio;
    }

    public void setPortifolio(String portifolio) {
        this.portifolio = portifolio;
    }

    public String getVariante() {
        return variante;
    }

    public void setVariante(String variante) {
        this.variante = variante;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public String getFuncao() {
        return funcao;
    }

    public void setFuncao(String funcao) {
        this.funcao = funcao;
    }

    public String getRendaMinima() {
        return rendaMinima;
    }

    public void setRendaMinima(String rendaMinima) {
        this.rendaMinima = rendaMinima;
    }

    public String getPrimeiraAnuidade() {
        return primeiraAnuidade;
    }

    public void setPrimeiraAnuidade(String primeiraAnuidade) {
        this.primeiraAnuidade = primeiraAnuidade;
    }

    public String getDemaisAnuidades() {
        return demaisAnuidades;
    }

    public void setDemaisAnuidades(String demaisAnuidades) {
        this.demaisAnuidades = demaisAnuidades;
    }

    public String getPontuacao() {
        return pontuacao;
    }

    public void setPontuacao(String pontuacao) {
        this.pontuacao = pontuacao;
    }

    public Boolean getHabilitaFormulario() {
        return habilitaFormulario;
    }

    public void setHabilitaFormulario(Boolean habilitaFormulario) {
        this.habilitaFormulario = habilitaFormulario;
    }

    public String getUrlImagemMaior() {
        return urlImagemMaior;
    }

    public void setUrlImagemMaior(String urlImagemMaior) {
        this.urlImagemMaior = urlImagemMaior;
    }

    public String getUrlImagemMenor() {
        return urlImagemMenor;
    }

    public void setUrlImagemMenor(String urlImagemMenor) {
        this.urlImagemMenor = urlImagemMenor;
    }

    public String getIdProdutoGemeo() {
        return idProdutoGemeo;
    }

    public void setIdProdutoGemeo(String idProdutoGemeo) {
        this.idProdutoGemeo = idProdutoGemeo;
    }

    public String getContrato() {
		return contrato;
	}

	public void setContrato(String contrato) {
		this.contrato = contrato;
	}

	public List<Beneficio> getBeneficios() {
        return beneficios;
    }

    public void setBeneficios(List<Beneficio> beneficios) {
        this.beneficios = beneficios;
    }

    /**
     * Status block of the details response, holding the sucesso flag, the mensagens list and
     * data_requisicao. Unlike DadosComplementaresContainer.StatusServico, getSucesso returns the
     * raw Boolean, so callers must handle null.
     */
    public class StatusServico implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("sucesso")
        private Boolean sucesso;
        /**
         * Empty by default for the same reason as beneficios.
         */
        @Expose
        @SerializedName("mensagens")
        private List<Mensagen> mensagens = new ArrayList<Mensagen>();
        /**
         * Kept as the raw response string with no date parsing.
         */
        @Expose
        @SerializedName("data_requisicao")
        private String dataRequisicao;

        public Boolean getSucesso() {
            return sucesso;
        }

        public void setSucesso(Boolean sucesso) {
            this.sucesso = sucesso;
        }

        public List<Mensagen> getMensagens() {
            return mensagens;
        }

        public void setMensagens(List<Mensagen> mensagens) {
            this.mensagens = mensagens;
        }

        public String getDataRequisicao() {
            return dataRequisicao;
        }

        public void setDataRequisicao(String dataRequisicao) {
            this.dataRequisicao = dataRequisicao;
        }

    }



    /**
     * One message entry per call. Unlike the top-level Mensagen class, its annotations map the
     * snake_case keys codigo_resposta and corpo_resposta onto camelCase fields.
     */
    public class Mensagen implements Serializable {

        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("api")
        private String api;
        /**
         * Boxed, so an absent code stays null instead of becoming 0.
         */
        @Expose
        @SerializedName("codigo_resposta")
        private Integer codigoResposta;
        @Expose
        @SerializedName("corpo_resposta")
        private String corpoResposta;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public Integer getCodigoResposta() {
            return codigoResposta;
        }

        public void setCodigoResposta(Integer codigoResposta) {
            this.codigoResposta = codigoResposta;
        }

        public String getCorpoResposta() {
            return corpoResposta;
        }

        public void setCorpoResposta(String corpoResposta) {
            this.corpoResposta = corpoResposta;
        }

    }

    /**
     * One benefit entry with a title and a detail text, filled from titulo_beneficio and
     * detalhes_beneficio.
     */
    public class Beneficio implements Serializable {


        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("detalhes_beneficio")
        private String detalhesBeneficio;
        @Expose
        @SerializedName("titulo_beneficio")
        private String tituloBeneficio;

        public String getTituloBeneficio() {
            return tituloBeneficio;
        }

        public void setTituloBeneficio(String tituloBeneficio) {
            this.tituloBeneficio = tituloBeneficio;
        }

        public String getDetalhesBeneficio() {
            return detalhesBeneficio;
        }

        public void setDetalhesBeneficio(String detalhesBeneficio) {
            this.detalhesBeneficio = detalhesBeneficio;
        }

    }
}
