/*
 * Turns a card-list JSON response into CardModel objects and attaches statement days to them.
 * getListaCartoes reads the "cartoes" array by hand with org.json. It fills string fields through
 * extractString, derives the last four digits and an image URL, and hands only gradiente_cartao to
 * Gson. getDatas supplies the due day and best purchase day, which go to the first card, or to a
 * chosen index through the other overload. GradienteCartaoModel and CorModel hold gradient colours
 * as RGB triplets, and equality and hashing use only idCartao.
 */
package com.norlevik.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardModel implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = CardModel.class.getSimpleName();
	
	private static final String CARTOES = "cartoes";
	private static final String NUMERO_CARTAO = "numero_cartao";
	private static final String NOME_CARTAO = "nome_cartao";
	private static final String ID_CARTAO = "id_cartao";
	private static final String CODIGO_PRODUTO = "codigo_produto";
	private static final String NOME_CLIENTE = "nome_cliente";
    private static final String DN = "dn";
    private static final String BANDEIRA_CARTAO = "bandeira_cartao";
    private static final String GRADIENTE_CARTAO = "gradiente_cartao";
	private static final String FATURAS = "faturas";
	private static final String PROXIMA = "proxima";
	private static final String DATA_VENCIMENTO = "data_vencimento";
	private static final String FATURA_RESUMO = "fatura_resumo";
	private static final String FATURA_ABERTA_RESUMO = "fatura_aberta_resumo";
	private static final String DATA_MELHOR_COMPRA = "data_melhor_compra";

    @SerializedName("numero_cartao")
	private String numeroCartao;
    @SerializedName("nome_cartao")
	private String nomeCartao;
    @SerializedName("id_cartao")
	private String idCartao;
    @SerializedName("codigo_produto")
	private String codigoProduto;
    @SerializedName("nome_cliente")
	private String nomeCliente;
    /**
     * getListaCartoes never sets nomeTitular, idCartaoTitular, valorAnuidade,
     * nomeProgramaRecompensas, indicadorAlertas, tarifaAlertas or url; in this class only their
     * setters fill them.
     */
    @SerializedName("nome_titular")
	private String nomeTitular;
    @SerializedName("id_cartao_titular")
	private String idCartaoTitular;
    @SerializedName("valor_anuidade")
	private double valorAnuidade;
    @SerializedName("nome_programa_recompensas")
	private String nomeProgramaRecompensas;
    @SerializedName("dn")
    private String dnCard;
    @SerializedName("indicador_alertas")
    private String indicadorAlertas;
    @SerializedName("tarifa_alertas")
    private String tarifaAlertas;
    @SerializedName("url")
    private String url;

    //Bandeira do cartão
    @SerializedName("bandeira_cartao")
    private String bandeiraCartao;

    //Cores do gradiente
    @SerializedName("gradiente_cartao")
    private GradienteCartaoModel gradienteCartao;

    /**
     * Cached by getFinalCard. A value given to the constructor or the setter wins over the one
     * derived from numeroCartao.
     */
    @SerializedName("finalCard")
    private String finalCard;

    @SerializedName("url_imagem")
    private String urlImagem;

	 //Constantes da bandeira_cartao
    public static final String VISA = "VISA";
    public static final String MASTERCARD = "MASTERCARD";

	@SerializedName("check")
    private boolean check;

    @SerializedName("dia_vencimento")
	private String diaVencimento;

    @SerializedName("melhor_data_compra")
	private String melhorDataCompra;

    @SerializedName("position")
	private int position;

	public String getDn() {
		return dnCard;
	}

	public String getIndicadorAlertas() {
		return indicadorAlertas;
	}

	public void setIndicadorAlertas(String indicadorAlertas) {
		this.indicadorAlertas = indicadorAlertas;
	}

	public String getTarifaAlertas() {
		return tarifaAlertas;
	}

	public void setTarifaAlertas(String tarifaAlertas) {
		this.tarifaAlertas = tarifaAlertas;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getValorAnuidade() {
		return valorAnuidade;
	}

	public void setValorAnuidade(double valorAnuidade) {
		this.valorAnuidade = valorAnuidade;
	}

    public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}	

    public int getPosition() {
		return position;
	}
    
    public void setPosition(int position) {
		this.position = position;
	}    
	
	public String getUrlImagem() {
		return urlImagem;
	}

	public void setUrlImagem(String urlImagem) {
		this.urlImagem = urlImagem;
	}

    /**
     * On first use, when finalCard is null, derives and caches the last four characters of
     * numeroCartao. For example, a number ending in 4821 yields "4821", and a null or shorter
     * number yields "----". A later setNumeroCartao does not refresh the cached value unless
     * setFinalCard(null) is called first.
     */
    public String getFinalCard() {
    	if (finalCard == null) {
			finalCard = extractFinalCardNumber(numeroCartao);
		}
		return finalCard;
	}

	public void setFinalCard(String finalCard) {
		this.finalCard = finalCard;
	}

	public String getDiaVencimento() {
		return diaVencimento;
	}

	public void setDiaVencimento(String diaVencimento) {
		this.diaVencimento = diaVencimento;
	}

	public String getMelhorDataCompra() {
		return melhorDataCompra;
	}

	public void setMelhorDataCompra(String melhorDataCompra) {
		this.melhorDataCompra = melhorDataCompra;
	}

	public String getNumeroCartao() {
		return numeroCartao;
	}

	public void setNumeroCartao(String numeroCartao) {
		this.numeroCartao = numeroCartao;
	}

	public String getNomeCartao() {
		return nomeCartao;
	}

	public void setNomeCartao(String nomeCartao) {
		this.nomeCartao = nomeCartao;
	}

	public String getIdCartao() {
		return idCartao;
	}

	public void setIdCartao(String idCartao) {
		this.idCartao = idCartao;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getNomeTitular() {
		return nomeTitular;
	}

	public void setNomeTitular(String nomeTitular) {
		this.nomeTitular = nomeTitular;
	}

	public String getIdCartaoTitular() {
		return idCartaoTitular;
	}

	public void setIdCartaoTitular(String idCartaoTitular) {
		this.idCartaoTitular = idCartaoTitular;
	}

	/**
	 * Leaves every field at its Java default: null, 0 or false.
	 */
	public CardModel() {
		super();
	}

	/**
	 * Sets only the ten fields that getListaCartoes parses; the days, alert, titular, check and
	 * position fields keep their defaults. finalCartao is stored as given, so passing null defers
	 * to getFinalCard.
	 */
	public CardModel(String numeroCartao, String nomeCartao, String idCartao, String codigoProduto, String nomeCliente, String finalCartao, String urlImagem, String dn, String bandeiraCartao, GradienteCartaoModel gradienteCartao) {
		this.numeroCartao = numeroCartao;
		this.nomeCartao = nomeCartao;
		this.idCartao = idCartao;
		this.codigoProduto = codigoProduto;
		this.nomeCliente = nomeCliente;
		this.finalCard = finalCartao;
		this.urlImagem = urlImagem;
		this.dnCard = dn;
		this.bandeiraCartao = bandeiraCartao;
        this.gradienteCartao = gradienteCartao;
	}

    /**
     * Builds one card per element of "cartoes", in order. A JSONException is logged and the list
     * built so far is returned. It comes from unparseable text, a missing array or a non-object
     * element, so one bad element drops itself and every later one. context is used only for the
     * default gradient.
     */
    public static ArrayList<CardModel> getListaCartoes(String json, Context context) {
        ArrayList<CardModel> listaCard = new ArrayList<CardModel>();
        Gson gson = Utils.buildGson();
        try {
            JSONObject mObj = new JSONObject(json);
            JSONArray mJArray = mObj.getJSONArray(CARTOES);

            for (int i = 0; i < mJArray.length(); i++) {
                JSONObject jItem = mJArray.getJSONObject(i);

                // extractString turns a missing key into "", so every string here is non-null.
                String numeroCartao = extractString(jItem, NUMERO_CARTAO);
                String nomeCartao = extractString(jItem, NOME_CARTAO);
                String idCartao = extractString(jItem, ID_CARTAO);
                String codProduto = extractString(jItem, CODIGO_PRODUTO);
                String nomeCliente = extractString(jItem, NOME_CLIENTE);
                // When numero_cartao is absent, the empty string has no four trailing characters,
                // so this yields "----".
                String finalCartao = extractFinalCardNumber(numeroCartao);
                String dn = extractString(jItem, DN);
                // The URL is built from dn even when dn is empty; nothing checks it.
                String urlImage = extractUrlImage(dn);
                String bandeiraCartao = extractString(jItem, BANDEIRA_CARTAO);

                GradienteCartaoModel gradienteCartao = extractGradienteCartao(context, gson, jItem, GRADIENTE_CARTAO);

                CardModel card = new CardModel(numeroCartao, nomeCartao, idCartao, codProduto, nomeCliente, finalCartao, urlImage, dn, bandeiraCartao, gradienteCartao);

                // As datas da fatura vêm uma vez por resposta e são atribuídas ao primeiro cartão
                if (i == 0) {
                    // getDatas returns null when the statement objects are missing, which leaves
                    // the first card's days null.
                    String[] datas = getDatas(mObj);
                    if (datas != null) {
                        card.setDiaVencimento(datas[0]);
                        card.setMelhorDataCompra(datas[1]);
                    }
                }
                listaCard.add(card);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return listaCard;
    }

    /**
     * Concatenates the fixed image path, the prefix from Configuracao, dn and the "_000.jpg"
     * suffix, and logs the result at debug level.
     */
    private static String extractUrlImage(String dn) {
        String urlImage = "https://images.bank.example/imagens/" + Configuracao.PREFIX_MOBILE_IMG + dn + "_000.jpg";
        Log.d(TAG, "IMG_URL: " + urlImage);
        return urlImage;
    }

    /**
     * Returns the parsed gradient only when it holds exactly two colours. Anything else falls
     * through to Utils.generateDefaultGradienteCartao: a missing key, malformed JSON, a JSON null
     * (Gson reads "null" as a null model) or a list of another length. Parse exceptions are
     * logged, never rethrown.
     */
    private static GradienteCartaoModel extractGradienteCartao(Context context, Gson gson, JSONObject jItem, String key) {
        GradienteCartaoModel model;
        if(jItem.has(key)) {
            try {
                // The org.json value is turned back into text so Gson can read it as an array
                // whose elements become CorModel objects.
                model = gson.fromJson(jItem.get(key).toString(), GradienteCartaoModel.class);
                if (model != null && model.size() == 2) {
                    return model;
                }
            } catch (JsonSyntaxException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        model = Utils.generateDefaultGradienteCartao(context);
		return model;
	}

    /**
     * Sets the days of the existing card at posicao from a separate statement response, and
     * returns the same mutated list. posicao must be a valid index, because the
     * IndexOutOfBoundsException from get is not caught. If the response lacks the statement
     * objects, the card is left unchanged.
     */
    public static ArrayList<CardModel> getListaCartoes(String json, int posicao, ArrayList<CardModel> listaCard) {
		try {
			JSONObject mObj = new JSONObject(json);
			String[] datas = getDatas(mObj);
			if (datas != null) {				
                listaCard.get(posicao).setDiaVencimento(datas[0]);
                listaCard.get(posicao).setMelhorDataCompra(datas[1]);
			}

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return listaCard;
	}

	/**
	 * Returns {due day, best purchase day}, or null on any JSONException. getJSONObject and
	 * getString throw rather than return null, so a missing fatura_resumo, fatura_aberta_resumo or
	 * data_vencimento ends in the catch.
	 */
	private static String[] getDatas(JSONObject mObj) {
		String[] datas = new String[2];
		try {
			if (mObj.getJSONObject(FATURA_RESUMO) != null) {
				JSONObject jFaturaResumo = mObj.getJSONObject(FATURA_RESUMO).getJSONObject(FATURA_ABERTA_RESUMO);
				String melhorDiaCompra = null;
				// data_melhor_compra is optional: if it is absent or JSON null, the value stays
				// null and becomes "--". When present, it must be an object holding a key of the
				// same name.
				if (!mObj.isNull(DATA_MELHOR_COMPRA)) {
					melhorDiaCompra = mObj.getJSONObject(DATA_MELHOR_COMPRA).getString(DATA_MELHOR_COMPRA);
				}
				melhorDiaCompra = extractDaysYYYYMMDD(melhorDiaCompra);

				String diaVencimento = jFaturaResumo.getString(DATA_VENCIMENTO);
				// Falls back to faturas.proxima only when the open-statement date is empty. If
				// that fallback path is missing, the JSONException discards both days, not just
				// the due day.
				if (TextUtils.isEmpty(diaVencimento)) {
					if (!TextUtils.isEmpty(mObj.getJSONObject(FATURAS).getJSONObject(PROXIMA).getString(DATA_VENCIMENTO))) {
						diaVencimento = mObj.getJSONObject(FATURAS).getJSONObject(PROXIMA).getString(DATA_VENCIMENTO);
					}					
				}
				diaVencimento = extractDaysYYYYMMDD(diaVencimento);
							
				datas[0] = diaVencimento;
				datas[1] = melhorDiaCompra;
				return datas;
			}
		} catch (JSONException e) {
			Log.w(TAG, e.getMessage(), e);
			return null;
		}
		return null;
	}

	/**
	 * Keeps the last two characters, the day of a yyyyMMdd string; for example, a string ending in
	 * 07 gives "07". A null, empty or one-character input throws inside the try and leaves "--".
	 * The format itself is not checked.
	 */
	public static String extractDaysYYYYMMDD(String date) {
		String s = "--";
		try {
			s = date.substring(date.length() - 2);
		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Keeps the last four characters. A null input or one shorter than four throws inside the try
	 * and leaves "----".
	 */
	public static String extractFinalCardNumber(String numeroCard) {
		String s = "----";
		try {
			s = numeroCard.substring(numeroCard.length() - 4);
		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Returns "" both for an absent key and when getString fails, so callers cannot tell a missing
	 * value from an empty one.
	 */
	private static String extractString(JSONObject jItem, String jsonKey) {
		String jsonValue = "";
		if (jItem.has(jsonKey)) {
			try {
				jsonValue = jItem.getString(jsonKey);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return jsonValue;
	}

    @Override
    public CardModel clone() {
        return new CardModel(numeroCartao, nomeCartao, idCartao, codigoProduto, nomeCliente, finalCard, urlImagem, dnCard, bandeiraCartao, gradienteCartao);
	}

	@Override
	public String toString() {
        return "CardModel [numero_cartao=" + numeroCartao + ", id_cartao=" + idCartao + ", indicador_alertas=" + indicadorAlertas + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idCartao == null) ? 0 : idCartao.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CardModel other = (CardModel) obj;
		if (idCartao == null) {
			if (other.idCartao != null)
				return false;
		} else if (!idCartao.equals(other.idCartao))
			return false;
		return true;
	}

	public String getNomeProgramaRecompensas() {
		return nomeProgramaRecompensas;
	}

	public void setNomeProgramaRecompensas(String nomeProgramaRecompensas) {
		this.nomeProgramaRecompensas = nomeProgramaRecompensas;
	}

    public String getBandeiraCartao() {
        return bandeiraCartao;
    }

    public void setBandeiraCartao(String bandeiraCartao) {
        this.bandeiraCartao = bandeiraCartao;
    }

    public GradienteCartaoModel getGradienteCartao() {
        return gradienteCartao;
    }

    public void setGradienteCartao(GradienteCartaoModel gradienteCartao) {
        this.gradienteCartao = gradienteCartao;
    }

    /**
     * Gradient colours, with index 0 as the start and index 1 as the end. Because it extends
     * ArrayList, Gson can read a JSON array straight into it.
     */
    public static class GradienteCartaoModel extends ArrayList<CorModel> implements Serializable {

        private static final long serialVersionUID = 1L;

        public GradienteCartaoModel() {

        }
        /**
         * Stores only each colour's RGB; CorModel drops the alpha.
         */
        public GradienteCartaoModel(int startColor, int endColor) {
            this();
            this.add(new CorModel(startColor));
            this.add(new CorModel(endColor));
        }

        /**
         * Returns 0 for an empty list. Color.rgb always sets full alpha, so 0 never equals a
         * stored colour.
         */
        public int getStartColor() {
            if (this.size() >=1) {
                return this.get(0).getColor();
            }
            return 0;
        }

        /**
         * Returns 0 when fewer than two colours are held.
         */
        public int getEndColor() {
            if (this.size() >=2) {
                return this.get(1).getColor();
            }
            return 0;
        }
    }

    /**
     * Integer rather than int, so a component missing from the JSON stays null.
     */
    public static class CorModel implements Serializable {

        private static final long serialVersionUID = 1L;
        private Integer red;
        private Integer green;
        private Integer blue;

        public CorModel() {

        }

        /**
         * Splits a colour int into its components; for example, 0x80336699 gives red 51, green 102
         * and blue 153, and the 0x80 alpha is lost.
         */
        public CorModel(int cor) {
            this.red = Color.red(cor);
            this.green = Color.green(cor);
            this.blue = Color.blue(cor);
        }

        public Integer getRed() {
            return red;
        }

        public void setRed(Integer red) {
            this.red = red;
        }

        public Integer getGreen() {
            return green;
        }

        public void setGreen(Integer green) {
            this.green = green;
        }

        public Integer getBlue() {
            return blue;
        }

        public void setBlue(Integer blue) {
            this.blue = blue;
        }

        /**
         * Rebuilds an opaque colour, so the example above gives 0xFF336699. Any null component
         * yields 0, and components reach Color.rgb without range checks.
         */
        public int getColor() {
            if (red != null && green != null && blue != null) {
                return Color.rgb(red, green, blue);
            }
            return 0;
        }
    }
}
