/*
 * Keeps one string, encrypted, in a single fixed file on external storage. Every public method
 * first calls getArquivoDoSdCard, which picks a directory depending on whether the app runs as
 * Credicard and creates that directory and the file if they are absent. salvarArquivo writes the
 * data through Utils, removerArquivo overwrites it with an empty string, and getDados reads and
 * decrypts it. Encryption and decryption use the context passed to the constructor.
 */
package com.norlevik.utils;

import android.content.Context;
import android.os.Environment;

import com.daldadex.util.Log;

import java.io.File;
import java.io.IOException;

public class SalvarDadosAvaliacao {

	private final String TAG = SalvarDadosAvaliacao.class.getSimpleName();
	private Context context;

	public SalvarDadosAvaliacao() {
	}

	public SalvarDadosAvaliacao(Context context) {
		this.context = context;
	}

	public File getArquivoDoSdCard() {
		File diretorio;
		
		Environment.getExternalStorageDirectory();

		// The directory path starts with the enum ordinal, so reordering the TipoAplicativo
		// constants changes the path and previously saved files are no longer found.
		if (ApplicationGeral.getInstance().isCredicard()) {
			diretorio = new File(Environment.getExternalStorageDirectory()
					+ "/"+ TipoAplicativo.CREDICARD.ordinal()+"/credicard/file");
		} else {
			diretorio = new File(Environment.getExternalStorageDirectory()
					+ "/"+ TipoAplicativo.NORLEVIK.ordinal()+"/norlevik/file");
		}
		
 

		diretorio.mkdirs(); // Criar diretorio

		File arquivo = new File(diretorio, "/-12013032311212"); //Arquivo

		// If createNewFile throws, the error is only logged and the File object is still returned.
		if (!arquivo.exists()) {

			try {
				arquivo.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, "getArquivoDoSdCard() - IOException "
						+ e.getMessage());
				Log.printStackTrace(e);
			}
		}

		return arquivo;
	}

	/**
	 * Returns false when an exception is thrown while locating or writing the file, and true
	 * otherwise.
	 */
	public boolean salvarArquivo(String dados) {
		boolean ok = false;
		File fDados;
		try {
			fDados = getArquivoDoSdCard();

			Utils.saveEncryptedDataToFile(context, fDados, dados);
		
			ok = true;
		} catch (Exception e) {
			Log.e(TAG, "salvarArquivo()");
			e.printStackTrace();
		}

		return ok;
	}
	
	public boolean removerArquivo() {
		boolean ok = false;
		File fDados;
		try {
			fDados = getArquivoDoSdCard();

			Utils.saveEncryptedDataToFile(context, fDados, "");
		
			ok = true;
		} catch (Exception e) {
			Log.e(TAG, "removerArquivo()");
			e.printStackTrace();
		}

		return ok;
	}

	public String getDados() {

		String dados = null;

		File fDados = getArquivoDoSdCard();

		if (fDados != null)
			try {
				// If decryption throws, the exception is logged and null is returned.
				dados = Utils.encryptedDataFromFile(context, fDados);
			} catch (Exception e) {
				Log.e(TAG, "getDados(Context context)  - Exception "
						+ e.getMessage());
			}

		return dados;
	}
	
	
}
