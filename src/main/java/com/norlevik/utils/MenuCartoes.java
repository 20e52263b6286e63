/*
 * Card data record that can be written to and rebuilt from an Android Parcel. It carries the card
 * image, name, number, two date strings, the limit text and the currency. ListaCartaoAdapter reads
 * these public fields to fill its rows.
 */
package com.norlevik.utils;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MenuCartoes implements Parcelable {
	
	public Bitmap imagem;
	public String nomeCartao;
	public String numCartao;
	public String vencimento;
	public String melhordata;
	public String limite;
	public String moeda;
	
	public MenuCartoes() {
	}
	
	public MenuCartoes(Bitmap imagem, String nomeCartao,
			String numCartao, String vencimento, String melhordata, String limite, String moeda) {
		this.imagem = imagem;
		this.nomeCartao = nomeCartao;
		this.numCartao = numCartao;
		this.vencimento = vencimento;
		this.melhordata = melhordata;
		this.limite = limite;
		this.moeda = moeda;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of these writes is the Parcel format; the private Parcel constructor must read the
	 * fields in exactly the same order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(imagem,flags);
		out.writeString(nomeCartao);
		out.writeString(numCartao);
		out.writeString(vencimento);
		out.writeString(melhordata);
		out.writeString(limite);	
		out.writeString(moeda);
	}

	/**
	 * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances and
	 * arrays.
	 */
	public static final Parcelable.Creator<MenuCartoes> CREATOR = new Parcelable.Creator<MenuCartoes>() {

		@Override
		public MenuCartoes createFromParcel(Parcel in) {
			return new MenuCartoes(in);
		}

		@Override
		public MenuCartoes[] newArray(int size) {
			return new MenuCartoes[size];
		}

	};
	
	private MenuCartoes(Parcel in) {
		// The Bitmap class loader lets readParcelable rebuild the image written by
		// writeParcelable.
		imagem = in.readParcelable(Bitmap.class.getClassLoader());
		nomeCartao = in.readString();
		numCartao = in.readString();
		vencimento = in.readString();
		melhordata = in.readString();
		limite = in.readString();			
		moeda = in.readString();
	}

}
