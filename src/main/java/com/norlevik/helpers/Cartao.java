/*
 * Card record whose public string fields can pass between Android components as a Parcelable.
 */
package com.norlevik.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class Cartao implements Parcelable {

	public String 	tipo, 
	bandeira, 
	nome, 
	cartaold, 
	anuidade1, 
	anuidade2, 
	rendaminima, 
	aceitacao, 
	recompensa, 
	milhas, 
	mercado, 
	carro, 
	correntistas, 
	imagem1;
	/**
	 * Not written to the parcel, so a copy rebuilt through CREATOR always has filtrado false.
	 */
	public boolean filtrado;

	public Cartao(){

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tipo);
		dest.writeString(bandeira);
		dest.writeString(nome);
		dest.writeString(cartaold);
		dest.writeString(anuidade1);
		dest.writeString(anuidade2);
		dest.writeString(rendaminima);
		dest.writeString(aceitacao);
		dest.writeString(recompensa);
		dest.writeString(milhas);
		dest.writeString(mercado);
		dest.writeString(carro);
		dest.writeString(correntistas);
		dest.writeString(imagem1);
	}
	
	 /**
	  * Required by the Parcelable contract; createFromParcel delegates to the private Parcel
	  * constructor.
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
	  * Reads the fields in the exact order writeToParcel wrote them, since a parcel is read back
	  * by position. A new field must be added at the same position in both methods.
	  */
	 private Cartao(Parcel in) {  
		 tipo = in.readString(); 
		 bandeira = in.readString(); 
		 nome = in.readString(); 
		 cartaold = in.readString();
		 anuidade1 = in.readString();
		 anuidade2 = in.readString();
		 rendaminima = in.readString();
		 aceitacao = in.readString();
		 recompensa = in.readString();
		 milhas = in.readString();
		 mercado = in.readString();
		 carro = in.readString();
		 correntistas = in.readString();
		 imagem1 = in.readString();
	    }
	 
		/**
		 * Sets every string field to null; filtrado keeps its value.
		 */
		public void destroy() {
			this.tipo = null;
			this.rendaminima = null;
			this.recompensa = null;
			this.nome = null;
			this.milhas = null;
			this.mercado = null;
			this.imagem1 = null;
			this.correntistas = null;
			this.cartaold = null;
			this.carro = null;
			this.anuidade2 = null;
			this.anuidade1 = null;
			this.aceitacao = null;
			this.bandeira = null;
		}


}
