/*
 * Holds a virtual card's product name, printed name, number, CVV, dates, brand and expiry time as
 * plain strings, and moves them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, and Android rebuilds instances through
 * CREATOR.
 */
package com.norlevik.cartaovirtual.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartaoVirtual implements Parcelable{
	
	/**
	 * Integer brand codes, kept separate from mBandeira, which holds a String.
	 */
	public static final int BANDEIRA_MASTERCARD	= 1;
	public static final int BANDEIRA_VISA		= 5;	

	/**
	 * String key constants; nothing inside this class uses them.
	 */
	public static final String NOME_PRODUTO 			= "NOME-PRODUTO";
	public static final String NOME_EMBOSSING 			= "NOME-EMBOSSING";
	public static final String NUMERO_CARTAO_VIRTUAL	= "NUMERO-CARTAO-VIRTUAL";
	public static final String CVV					 	= "CVV";
	public static final String DATA_VALIDADE 			= "DATA-VALIDADE";
	public static final String BANDEIRA_PRODUTO 		= "BANDEIRA-PRODUTO";
	public static final String DATA_EXPIRACAO 			= "DATA-EXPIRACAO";
	public static final String HORA_EXPIRACAO 			= "HORA-EXPIRACAO";
	public static final String MSG_SENHA	 			= "MSG-SENHA";
	
	public static final String MENSAGEM	 				= "MENSAGEM";
	public static final String MESSAGEM	 				= "MESSAGEM";
	
	/**
	 * Any of these may be null, because writeString and readString carry null values through the
	 * parcel.
	 */
	private String mNomeProduto;
	private String mNomeImpresso;
	private String mNumeroCartao;
	private String mCvv;
	private String mDataVencimento;
	private String mBandeira;
	private String mDataExpiracao;
	private String mHoraExpiracao;
	
	public CartaoVirtual() {}
	
	public String getNomeProduto() {
		return mNomeProduto;
	}
	public void setNomeProduto(String nomeProduto) {
		this.mNomeProduto = nomeProduto;
	}
	public String getNomeImpresso() {
		return mNomeImpresso;
	}
	public void setNomeImpresso(String nomeImpreso) {
		this.mNomeImpresso = nomeImpreso;
	}
	public String getNumeroCartao() {
		return mNumeroCartao;
	}
	public void setNumeroCartao(String numeroCartao) {
		this.mNumeroCartao = numeroCartao;
	}
	public String getCvv() {
		return mCvv;
	}
	public void setCvv(String cvv) {
		this.mCvv = cvv;
	}
	public String getDataVencimento() {
		return mDataVencimento;
	}
	public void setDataVencimento(String dataVencimento) {
		this.mDataVencimento = dataVencimento;
	}
	public String getBandeira() {
		return mBandeira;
	}
	public void setBandeira(String bandeira) {
		this.mBandeira = bandeira;
	}
	public String getDataExpiracao() {
		return mDataExpiracao;
	}
	public void setDataExpiracao(String dataExpiracao) {
		this.mDataExpiracao = dataExpiracao;
	}
	public String getHoraExpiracao() {
		return mHoraExpiracao;
	}
	public void setHoraExpiracao(String horaExpiracao) {
		this.mHoraExpiracao = horaExpiracao;
	}
	
	//PARCELABLE METHODS
		public int describeContents() {
			// Zero, because the parcel holds only strings and no file descriptors.
			return 0;
		}
		
		/**
		 * This order is the parcel format, and the Parcel constructor reads fields in exactly this
		 * sequence, so adding or moving a field means changing both places.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mNomeProduto);
			dest.writeString(mNomeImpresso);
			dest.writeString(mNumeroCartao);
			dest.writeString(mCvv);
			dest.writeString(mDataVencimento);
			dest.writeString(mBandeira);
			dest.writeString(mDataExpiracao);
			dest.writeString(mHoraExpiracao);
		}
		
		/**
		 * Android finds this static CREATOR field by name when unparceling, for example from
		 * Intent extras or Bundle arguments.
		 */
		public static final Parcelable.Creator<CartaoVirtual> CREATOR
				= new Parcelable.Creator<CartaoVirtual>() {
			public CartaoVirtual createFromParcel(Parcel in) {
				return new CartaoVirtual(in);
			}

			public CartaoVirtual[] newArray(int size) {
				return new CartaoVirtual[size];
			}
		};

		/**
		 * Reads fields in the order writeToParcel wrote them; because every field is a String, a
		 * mismatch would silently put values in the wrong fields.
		 */
		protected CartaoVirtual(Parcel in) {
			mNomeProduto = in.readString();
			mNomeImpresso = in.readString();
			mNumeroCartao = in.readString();
			mCvv = in.readString();
			mDataVencimento = in.readString();
			mBandeira = in.readString();
			mDataExpiracao = in.readString();
			mHoraExpiracao = in.readString();
		}	
		

}
