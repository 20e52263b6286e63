package com.norlevik.utils;

/**
 * 
 * Classe responsável por converter link de imagens de cartões
 *
 */
public class UrlImageUtils {


	/**
	 * Método responsável por gerenciar o endereço da imagem do cartão para o projeto hipercard.
	 * @return
	 */
	public static String getUrl(String nomeImage){
		//Converte a imagem para o hiper
		if(ApplicationGeral.getInstance().isHipercard() && nomeImage != null && !"".equals(nomeImage)){
			// The name is lowercased and trimmed before the extension checks, so ".PNG" also
			// matches.
			nomeImage = nomeImage.toLowerCase().trim();
			String urlImage;
			if(nomeImage.contains(".png") || nomeImage.contains(".jpg")){
				int posicao = nomeImage.lastIndexOf("/") + 1;
				urlImage = "https://cards.example/imagens/CartoesCredito/mobile/"+nomeImage.substring(posicao, nomeImage.length());
				if(nomeImage.contains(".jpg")){
					// Only a .jpg name is replaced by the built address with a .png extension. A
					// .png name returns lowercased and trimmed but otherwise as given.
					nomeImage = urlImage.replace(".jpg", ".png").trim();
				}

			}
		}
		return nomeImage;
	}
}
