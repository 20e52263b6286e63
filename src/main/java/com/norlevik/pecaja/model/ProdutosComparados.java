/*
 * Holds a product comparison read from JSON with Gson. Six lists, each stored under its own JSON
 * key, hold per-product entries for one compared aspect. Every entry repeats the product's id,
 * description and image next to values of its own. Beneficio, Incentivo and Vantagens entries each
 * nest a list of detail records of their own type (Detalhe, Detalhe_ and Detalhe__), so the data
 * runs root list, then entry, then detail list. Mensagen is a separate record of api, response
 * code and response body that none of these lists hold. Accessors read and replace fields
 * directly, with no checks or copies, and every nested type is an inner (non-static) class.
 */
package com.norlevik.pecaja.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization needs every object reachable from the root to be Serializable. ArrayList and
 * every nested element type here implement it, so a whole comparison can be written out as one
 * object graph.
 */
public class ProdutosComparados implements Serializable {

    @SerializedName("anuidade")
    @Expose
    private List<Anuidade> anuidade = new ArrayList<Anuidade>();
    @SerializedName("renda_minima")
    @Expose
    private List<RendaMinima> rendaMinima = new ArrayList<RendaMinima>();
    @SerializedName("pontuacao")
    @Expose
    private List<Pontuacao> pontuacao = new ArrayList<Pontuacao>();
    @SerializedName("beneficio")
    @Expose
    private List<Beneficio> beneficio = new ArrayList<Beneficio>();
    @SerializedName("incentivo")
    @Expose
    private List<Incentivo> incentivo = new ArrayList<Incentivo>();
    @SerializedName("vantagens")
    @Expose
    private List<Vantagens> vantagens = new ArrayList<Vantagens>();
    /**
     * Java serialization compares this value when reading a stream. Keeping it at 1L lets streams
     * written before a field was added still load, with the new field at its default; changing it
     * makes those streams fail with InvalidClassException.
     */
    private final static long serialVersionUID = 1L;

    /**
     * 
     * @return
     *     The anuidade
     */
    public List<Anuidade> getAnuidade() {
        // Returns the held list itself, not a copy, so adding to or removing from the result
        // changes this object.
        return anuidade;
    }

    /**
     * 
     * @param anuidade
     *     The anuidade
     */
    public void setAnuidade(List<Anuidade> anuidade) {
        // Stores the given reference as is, including null, and drops the default empty list.
        // After setAnuidade(null), getAnuidade() returns null and iterating it throws
        // NullPointerException.
        this.anuidade = anuidade;
    }

    /**
     * 
     * @return
     *     The rendaMinima
     */
    public List<RendaMinima> getRendaMinima() {
        return rendaMinima;
    }

    /**
     * 
     * @param rendaMinima
     *     The renda_minima
     */
    public void setRendaMinima(List<RendaMinima> rendaMinima) {
        this.rendaMinima = rendaMinima;
    }

    /**
     * 
     * @return
     *     The pontuacao
     */
    public List<Pontuacao> getPontuacao() {
        return pontuacao;
    }

    /**
     * 
     * @param pontuacao
     *     The pontuacao
     */
    public void setPontuacao(List<Pontuacao> pontuacao) {
        this.pontuacao = pontuacao;
    }

    /**
     * 
     * @return
     *     The beneficio
     */
    public List<Beneficio> getBeneficio() {
        return beneficio;
    }

    /**
     * 
     * @param beneficio
     *     The beneficio
     */
    public void setBeneficio(List<Beneficio> beneficio) {
        this.beneficio = beneficio;
    }

    /**
     * 
     * @return
     *     The incentivo
     */
    public List<Incentivo> getIncentivo() {
        return incentivo;
    }

    /**
     * 
     * @param incentivo
     *     The incentivo
     */
    public void setIncentivo(List<Incentivo> incentivo) {
        this.incentivo = incentivo;
    }

    /**
     * 
     * @return
     *     The vantagens
     */
    public List<Vantagens> getVantagens() {
        return vantagens;
    }

    /**
     * 
     * @param vantagens
     *     The vantagens
     */
    public void setVantagens(List<Vantagens> vantagens) {
        this.vantagens = vantagens;
    }

    public ProdutosComparados get(int index) {
        return null;
    }

    /**
     * One product's entry in the "vantagens" list. As an inner class it can only be created with
     * new from an enclosing ProdutosComparados instance, for example outer.new Vantagens(). Each
     * instance keeps a hidden reference to that enclosing object, which Java serialization also
     * writes out.
     */
    public class Vantagens implements Serializable
    {

        @SerializedName("id_produto")
        @Expose
        private String idProduto;
        @SerializedName("descricao_produto")
        @Expose
        private String descricaoProduto;
        @SerializedName("imagem")
        @Expose
        private String imagem;
        @SerializedName("descricao_vantagem")
        @Expose
        private String descricaoVantagem;
        /**
         * Uses Detalhe__, whose JSON keys are titulo_vantangem and descricao_vantangem. Keeping
         * the three detail types separate lets each detail list map its own key names.
         */
        @SerializedName("detalhes")
        @Expose
        private List<Detalhe__> detalhes = new ArrayList<Detalhe__>();
        /**
         * Serialization checks the version id of each class on its own, so every nested class
         * declares its own id rather than sharing the outer one.
         */
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The idProduto
         */
        public String getIdProduto() {
            return idProduto;
        }

        /**
         * 
         * @param idProduto
         *     The id_produto
         */
        public void setIdProduto(String idProduto) {
            this.idProduto = idProduto;
        }

        /**
         * 
         * @return
         *     The descricaoProduto
         */
        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        /**
         * 
         * @param descricaoProduto
         *     The descricao_produto
         */
        public void setDescricaoProduto(String descricaoProduto) {
            this.descricaoProduto = descricaoProduto;
        }

        /**
         * 
         * @return
         *     The imagem
         */
        public String getImagem() {
            return imagem;
        }

        /**
         * 
         * @param imagem
         *     The imagem
         */
        public void setImagem(String imagem) {
            this.imagem = imagem;
        }

        /**
         * 
         * @return
         *     The descricaoVantagem
         */
        public String getDescricaoVantagem() {
            return descricaoVantagem;
        }

        /**
         * 
         * @param descricaoVantagem
         *     The descricao_vantagem
         */
        public void setDescricaoVantagem(String descricaoVantagem) {
            this.descricaoVantagem = descricaoVantagem;
        }

        /**
         * 
         * @return
         *     The detalhes
         */
        public List<Detalhe__> getDetalhes() {
            // Like the outer getters, this returns the live list; changes made through it are
            // visible to anyone else holding this entry.
            return detalhes;
        }

        /**
         * 
         * @param detalhes
         *     The detalhes
         */
        public void setDetalhes(List<Detalhe__> detalhes) {
            this.detalhes = detalhes;
        }

    }

    /**
     * One product's entry in the "renda_minima" list. The amount is kept as text, and nothing here
     * converts it to a number.
     */
    public class RendaMinima implements Serializable
    {

        @SerializedName("id_produto")
        @Expose
        private String idProduto;

        @SerializedName("descricao_produto")
        @Expose
        private String descricaoProduto;

        @SerializedName("imagem")
        @Expose
        private String imagem;
        @SerializedName("renda")
        @Expose
        private String renda;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The idProduto
         */
        public String getIdProduto() {
            return idProduto;
        }

        /**
         * 
         * @param idProduto
         *     The id_produto
         */
        public void setIdProduto(String idProduto) {
            this.idProduto = idProduto;
        }

        /**
         * 
         * @return
         *     The descricaoProduto
         */
        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        /**
         * 
         * @param descricaoProduto
         *     The descricao_produto
         */
        public void setDescricaoProduto(String descricaoProduto) {
            this.descricaoProduto = descricaoProduto;
        }

        /**
         * 
         * @return
         *     The imagem
         */
        public String getImagem() {
            return imagem;
        }

        /**
         * 
         * @param imagem
         *     The imagem
         */
        public void setImagem(String imagem) {
            this.imagem = imagem;
        }

        /**
         * 
         * @return
         *     The renda
         */
        public String getRenda() {
            return renda;
        }

        /**
         * 
         * @param renda
         *     The renda
         */
        public void setRenda(String renda) {
            this.renda = renda;
        }

    }

    /**
     * One product's entry in the "pontuacao" list. Its String field pontuacao shadows the outer
     * List field of the same name. Inside this class the bare name means the String, and the outer
     * list is reached with ProdutosComparados.this.pontuacao.
     */
    public class Pontuacao implements Serializable
    {

        @SerializedName("id_produto")
        @Expose
        private String idProduto;
        @SerializedName("descricao_produto")
        @Expose
        private String descricaoProduto;
        @SerializedName("imagem")
        @Expose
        private String imagem;
        @SerializedName("pontuacao")
        @Expose
        private String pontuacao;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The idProduto
         */
        public String getIdProduto() {
            return idProduto;
        }

        /**
         * 
         * @param idProduto
         *     The id_produto
         */
        public void setIdProduto(String idProduto) {
            this.idProduto = idProduto;
        }

        /**
         * 
         * @return
         *     The descricaoProduto
         */
        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        /**
         * 
         * @param descricaoProduto
         *     The descricao_produto
         */
        public void setDescricaoProduto(String descricaoProduto) {
            this.descricaoProduto = descricaoProduto;
        }

        /**
         * 
         * @return
         *     The imagem
         */
        public String getImagem() {
            return imagem;
        }

        /**
         * 
         * @param imagem
         *     The imagem
         */
        public void setImagem(String imagem) {
            this.imagem = imagem;
        }

        /**
         * 
         * @return
         *     The pontuacao
         */
        public String getPontuacao() {
            return pontuacao;
        }

        /**
         * 
         * @param pontuacao
         *     The pontuacao
         */
        public void setPontuacao(String pontuacao) {
            this.pontuacao = pontuacao;
        }

    }

    /**
     * A response record with the api name, the response code and the response body text. It
     * carries no product fields and no list, unlike the entry types.
     */
    public class Mensagen implements Serializable
    {

        @SerializedName("api")
        @Expose
        private String api;
        @SerializedName("codigo_resposta")
        @Expose
        private Integer codigoResposta;
        @SerializedName("corpo_resposta")
        @Expose
        private String corpoResposta;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The api
         */
        public String getApi() {
            return api;
        }

        /**
         * 
         * @param api
         *     The api
         */
        public void setApi(String api) {
            this.api = api;
        }

        /**
         * 
         * @return
         *     The codigoResposta
         */
        public Integer getCodigoResposta() {
            return codigoResposta;
        }

        /**
         * 
         * @param codigoResposta
         *     The codigo_resposta
         */
        public void setCodigoResposta(Integer codigoResposta) {
            this.codigoResposta = codigoResposta;
        }

        /**
         * 
         * @return
         *     The corpoResposta
         */
        public String getCorpoResposta() {
            return corpoResposta;
        }

        /**
         * 
         * @param corpoResposta
         *     The corpo_resposta
         */
        public void setCorpoResposta(String corpoResposta) {
            this.corpoResposta = corpoResposta;
        }

    }

    /**
     * One product's entry in the "incentivo" list. Its key "descricao_incentivo" is also used by
     * Detalhe_, one level down. Gson picks the field from the Java type of the object it is
     * filling, so the two do not clash.
     */
    public class Incentivo implements Serializable
    {

        @SerializedName("id_produto")
        @Expose
        private String idProduto;
        @SerializedName("descricao_produto")
        @Expose
        private String descricaoProduto;
        @SerializedName("imagem")
        @Expose
        private String imagem;
        @SerializedName("descricao_incentivo")
        @Expose
        private String descricaoIncentivo;
        @SerializedName("detalhes")
        @Expose
        private List<Detalhe_> detalhes = new ArrayList<Detalhe_>();
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The idProduto
         */
        public String getIdProduto() {
            return idProduto;
        }

        /**
         * 
         * @param idProduto
         *     The id_produto
         */
        public void setIdProduto(String idProduto) {
            this.idProduto = idProduto;
        }

        /**
         * 
         * @return
         *     The descricaoProduto
         */
        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        /**
         * 
         * @param descricaoProduto
         *     The descricao_produto
         */
        public void setDescricaoProduto(String descricaoProduto) {
            this.descricaoProduto = descricaoProduto;
        }

        /**
         * 
         * @return
         *     The imagem
         */
        public String getImagem() {
            return imagem;
        }

        /**
         * 
         * @param imagem
         *     The imagem
         */
        public void setImagem(String imagem) {
            this.imagem = imagem;
        }

        /**
         * 
         * @return
         *     The descricaoIncentivo
         */
        public String getDescricaoIncentivo() {
            return descricaoIncentivo;
        }

        /**
         * 
         * @param descricaoIncentivo
         *     The descricao_incentivo
         */
        public void setDescricaoIncentivo(String descricaoIncentivo) {
            this.descricaoIncentivo = descricaoIncentivo;
        }

        /**
         * 
         * @return
         *     The detalhes
         */
        public List<Detalhe_> getDetalhes() {
            return detalhes;
        }

        /**
         * 
         * @param detalhes
         *     The detalhes
         */
        public void setDetalhes(List<Detalhe_> detalhes) {
            this.detalhes = detalhes;
        }

    }

    public class Detalhe__ implements Serializable
    {

        @SerializedName("titulo_vantangem")
        @Expose
        private String tituloVantangem;
        @SerializedName("descricao_vantangem")
        @Expose
        private String descricaoVantangem;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The tituloVantangem
         */
        public String getTituloVantangem() {
            return tituloVantangem;
        }

        /**
         * 
         * @param tituloVantangem
         *     The titulo_vantangem
         */
        public void setTituloVantangem(String tituloVantangem) {
            this.tituloVantangem = tituloVantangem;
        }

        /**
         * 
         * @return
         *     The descricaoVantangem
         */
        public String getDescricaoVantangem() {
            return descricaoVantangem;
        }

        /**
         * 
         * @param descricaoVantangem
         *     The descricao_vantangem
         */
        public void setDescricaoVantangem(String descricaoVantangem) {
            this.descricaoVantangem = descricaoVantangem;
        }

    }

    /**
     * Detail record used only by Incentivo.detalhes. It pairs a title with a description under the
     * keys titulo_incentivo and descricao_incentivo.
     */
    public class Detalhe_ implements Serializable
    {

        @SerializedName("titulo_incentivo")
        @Expose
        private String tituloIncentivo;
        @SerializedName("descricao_incentivo")
        @Expose
        private String descricaoIncentivo;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The tituloIncentivo
         */
        public String getTituloIncentivo() {
            return tituloIncentivo;
        }

        /**
         * 
         * @param tituloIncentivo
         *     The titulo_incentivo
         */
        public void setTituloIncentivo(String tituloIncentivo) {
            this.tituloIncentivo = tituloIncentivo;
        }

        /**
         * 
         * @return
         *     The descricaoIncentivo
         */
        public String getDescricaoIncentivo() {
            return descricaoIncentivo;
        }

        /**
         * 
         * @param descricaoIncentivo
         *     The descricao_incentivo
         */
        public void setDescricaoIncentivo(String descricaoIncentivo) {
            this.descricaoIncentivo = descricaoIncentivo;
        }

    }

    /**
     * Detail record used only by Beneficio.detalhes. Its title key is "titulo_detalhes" while its
     * description key is "descricao_beneficio". The Java field names follow those keys, so
     * getTituloDetalhes and getDescricaoBeneficio read the two halves of one detail.
     */
    public class Detalhe implements Serializable
    {

        @SerializedName("titulo_detalhes")
        @Expose
        private String tituloDetalhes;
        @SerializedName("descricao_beneficio")
        @Expose
        private String descricaoBeneficio;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The tituloDetalhes
         */
        public String getTituloDetalhes() {
            return tituloDetalhes;
        }

        /**
         * 
         * @param tituloDetalhes
         *     The titulo_detalhes
         */
        public void setTituloDetalhes(String tituloDetalhes) {
            this.tituloDetalhes = tituloDetalhes;
        }

        /**
         * 
         * @return
         *     The descricaoBeneficio
         */
        public String getDescricaoBeneficio() {
            return descricaoBeneficio;
        }

        /**
         * 
         * @param descricaoBeneficio
         *     The descricao_beneficio
         */
        public void setDescricaoBeneficio(String descricaoBeneficio) {
            this.descricaoBeneficio = descricaoBeneficio;
        }

    }

    /**
     * One product's entry in the "beneficio" list: the shared product fields, one description
     * string, and a list of Detalhe records.
     */
    public class Beneficio implements Serializable
    {

        @SerializedName("id_produto")
        @Expose
        private String idProduto;
        @SerializedName("descricao_produto")
        @Expose
        private String descricaoProduto;
        @SerializedName("imagem")
        @Expose
        private String imagem;
        @SerializedName("descricao_beneficio")
        @Expose
        private String descricaoBeneficio;
        @SerializedName("detalhes")
        @Expose
        private List<Detalhe> detalhes = new ArrayList<Detalhe>();
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The idProduto
         */
        public String getIdProduto() {
            return idProduto;
        }

        /**
         * 
         * @param idProduto
         *     The id_produto
         */
        public void setIdProduto(String idProduto) {
            this.idProduto = idProduto;
        }

        /**
         * 
         * @return
         *     The descricaoProduto
         */
        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        /**
         * 
         * @param descricaoProduto
         *     The descricao_produto
         */
        public void setDescricaoProduto(String descricaoProduto) {
            this.descricaoProduto = descricaoProduto;
        }

        /**
         * 
         * @return
         *     The imagem
         */
        public String getImagem() {
            return imagem;
        }

        /**
         * 
         * @param imagem
         *     The imagem
         */
        public void setImagem(String imagem) {
            this.imagem = imagem;
        }

        /**
         * 
         * @return
         *     The descricaoBeneficio
         */
        public String getDescricaoBeneficio() {
            return descricaoBeneficio;
        }

        /**
         * 
         * @param descricaoBeneficio
         *     The descricao_beneficio
         */
        public void setDescricaoBeneficio(String descricaoBeneficio) {
            this.descricaoBeneficio = descricaoBeneficio;
        }

        /**
         * 
         * @return
         *     The detalhes
         */
        public List<Detalhe> getDetalhes() {
            return detalhes;
        }

        /**
         * 
         * @param detalhes
         *     The detalhes
         */
        public void setDetalhes(List<Detalhe> detalhes) {
            this.detalhes = detalhes;
        }

    }

    /**
     * One product's entry in the "anuidade" list. It is the only entry type with two aspect values
     * instead of one, read from the keys primeira_anuidade and segunda_anuidade.
     */
    public class Anuidade implements Serializable
    {

        @SerializedName("id_produto")
        @Expose
        private String idProduto;
        @SerializedName("descricao_produto")
        @Expose
        private String descricaoProduto;
        @SerializedName("imagem")
        @Expose
        private String imagem;
        /**
         * The two values are separate keys, so a payload may carry one without the other. The
         * missing one stays null, and callers reading both need to handle each on its own.
         */
        @SerializedName("primeira_anuidade")
        @Expose
        private String primeiraAnuidade;
        @SerializedName("segunda_anuidade")
        @Expose
        private String segundaAnuidade;
        private final static long serialVersionUID = 1L;

        /**
         * 
         * @return
         *     The idProduto
         */
        public String getIdProduto() {
            // Every entry type repeats id_produto, descricao_produto and imagem. An id found in
            // one list can be matched to entries with the same id in the other lists by string
            // equality, with equals rather than ==.
            return idProduto;
        }

        /**
         * 
         * @param idProduto
         *     The id_produto
         */
        public void setIdProduto(String idProduto) {
            this.idProduto = idProduto;
        }

        /**
         * 
         * @return
         *     The descricaoProduto
         */
        public String getDescricaoProduto() {
            return descricaoProduto;
        }

        /**
         * 
         * @param descricaoProduto
         *     The descricao_produto
         */
        public void setDescricaoProduto(String descricaoProduto) {
            this.descricaoProduto = descricaoProduto;
        }

        /**
         * 
         * @return
         *     The imagem
         */
        public String getImagem() {
            return imagem;
        }

        /**
         * 
         * @param imagem
         *     The imagem
         */
        public void setImagem(String imagem) {
            this.imagem = imagem;
        }

        /**
         * 
         * @return
         *     The primeiraAnuidade
         */
        public String getPrimeiraAnuidade() {
            return primeiraAnuidade;
        }

        /**
         * 
         * @param primeiraAnuidade
         *     The primeira_anuidade
         */
        public void setPrimeiraAnuidade(String primeiraAnuidade) {
            this.primeiraAnuidade = primeiraAnuidade;
        }

        /**
         * 
         * @return
         *     The segundaAnuidade
         */
        public String getSegundaAnuidade() {
            return segundaAnuidade;
        }

        /**
         * 
         * @param segundaAnuidade
         *     The segunda_anuidade
         */
        public void setSegundaAnuidade(String segundaAnuidade) {
            this.segundaAnuidade = segundaAnuidade;
        }

    }

}
