/*
 * Parcelable holder of card display strings: image path, names, due and best-purchase dates,
 * limit, conditions, last digits and a currency code. The nine strings travel through a Parcel as
 * one array in a fixed order, which the Parcel constructor reads back by index. A static table
 * turns the currency code into a symbol. getImageBitmap builds an image URL from the stored path
 * and loads it through Utils.
 */
package com.norlevik.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Cartao implements Parcelable {
	/**
	 * Filled once in the static block and read only by getLiteralTipoMoeda.
	 */
	private static final Map<String, String> literalMoeda = new HashMap<String, String>();
	private String imagem;
	private String nome;
	private String cartao;
	private String vencimento;
	private String melhorData;
	private String limite;
	private String condicoes;
	private String numeroFinalCartao;
	private String tipoMoeda;
	
	static {
        literalMoeda.put("R", "R$");
        literalMoeda.put("D", "US$");
        literalMoeda.put("E", "€");
        literalMoeda.put("L", "£");
    }
	
	public String getImagem() {
		return imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getCartao() {
		return cartao;
	}
	public void setCartao(String cartao) {
		this.cartao = cartao;
	}
	public String getVencimento() {
		return vencimento;
	}
	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}	
	public String getLimite() {
		return limite;
	}
	public void setLimite(String limite) {
		this.limite = limite;
	}

	
	public String getMelhorData() {
		return melhorData;
	}
	public void setMelhorData(String melhorData) {
		this.melhorData = melhorData;
	}
	public String getCondicoes() {
		return condicoes;
	}
	public void setCondicoes(String condicoes) {
		this.condicoes = condicoes;
	}
	public String getNumeroFinalCartao() {
		return numeroFinalCartao;
	}
	public void setNumeroFinalCartao(String numeroFinalCartao) {
		this.numeroFinalCartao = numeroFinalCartao;
	}	
	
	public String getTipoMoeda() {
		return tipoMoeda;
	}
	public void setTipoMoeda(String tipoMoeda) {
		this.tipoMoeda = tipoMoeda;
	}
	
	/**
	 * Maps the one-letter code to its symbol; for example, "D" gives "US$". An unknown or null
	 * code gives null.
	 */
	public String getLiteralTipoMoeda() {
		return literalMoeda.get(this.tipoMoeda);
	}
	
	public Cartao(String imagem, String nome, String cartao, String vencimento, String melhorData, 
			String limite, String condicoes, String numeroFinalCartao, String tipoMoeda) {
		this.imagem = imagem;
		this.nome = nome;
		this.cartao = cartao;
		this.vencimento = vencimento;
		this.melhorData = melhorData;
		this.limite = limite;
		this.condicoes = condicoes;
		this.numeroFinalCartao = numeroFinalCartao;
		this.tipoMoeda = tipoMoeda;
	}
	
	/**
	 * Reads back the array written by writeToParcel, and readStringArray expects the written
	 * length. Adding a field means changing both sides, keeping the same index order, and raising
	 * the size from 9.
	 */
	public Cartao(Parcel parcel) {
		String[] data = new String[9];
		parcel.readStringArray(data);
		imagem = data[0];
		nome = data[1];
		cartao = data[2];
		vencimento = data[3];
		melhorData = data[4];
		limite = data[5];
		condicoes = data[6];
		numeroFinalCartao = data[7];
		tipoMoeda = data[8];		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringArray(new String[] {
				imagem, nome, cartao, vencimento ,melhorData,
				limite, condicoes, numeroFinalCartao, tipoMoeda
		});
	}
	
	/**
	 * Parcelable requires this to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Cartao> CREATOR = new Parcelable.Creator<Cartao>() {
		public Cartao createFromParcel(Parcel in) {
			return new Cartao(in);
		}

		public Cartao[] newArray(int size) {
			return new Cartao[size];
		}
	};
	
	/**
	 * Passes the base path plus the adjusted image name through UrlImageUtils.getUrl before
	 * loading; loading failures reach the caller as IOException.
	 */
	public Bitmap getImageBitmap(Context context) throws IOException {
		 return Utils.getImageFromWebConsultaLancamentos(UrlImageUtils.getUrl("https://images.bank.example/imagens/" + ajustarNomeImagem(getImagem())),context);
	}
	
	/**
	 * Turns backslashes into slashes, then removes every "/imagens/", since the base already ends
	 * with it. For example, "\imagens\card.png" becomes "card.png". A null imagem throws
	 * NullPointerException.
	 */
	private String ajustarNomeImagem(String imagem) {
		String imagemAjustada = imagem.replace("\\", "/");
		return imagemAjustada.replace("/imagens/", "");
	}
}
