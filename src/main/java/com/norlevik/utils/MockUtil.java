/*
 * Supplies canned data so screens can run without a backend: a list of 200 generated card models,
 * two fixed response bodies built as strings (an XML card list and a JSON object of links and
 * cards), and five saved-login entries. Each method is static and builds its result fresh on every
 * call, so a caller can change what it gets back without affecting later calls. The response
 * strings are not parsed here, and whatever reads them must cope with the padded field values they
 * hold.
 */
package com.norlevik.utils;

import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.model.CardModel;

import java.util.ArrayList;
import java.util.Date;

public class MockUtil {

	/**
	 * Builds 200 cards indexed 0 to 199. Two naming and pricing patterns alternate by parity, and
	 * indices 1 and 2 are overridden afterwards.
	 */
	public static ArrayList<CardModel> getCards(){

		ArrayList<CardModel> cards = new ArrayList<>();

		for(int i = 0; i < 200; i++){
			String nomeCartao;
			double valorAnuidade;
			boolean isPar;

			// isPar is true for even indices and drives both the name and the annual fee chosen
			// below.
			if(i%2 == 0){
				isPar = true;
			}else{
				isPar = false;
			}

			if(isPar){
				nomeCartao = "Itau Card Master " + i;
			}else{
				nomeCartao = "Itau Card Master Blaster " + i;
			}

			if(isPar){
				valorAnuidade = 100.00;
			}else{				
				// Odd indices get a fee that grows with the index, computed as an int and widened
				// to double: i=3 gives 600.0 and i=199 gives 39800.0, well inside int range.
				valorAnuidade = 200 * i;
			}



			// This runs after the parity choices, so it replaces them: i=1 (odd) and i=2 (even)
			// both end with a 300.0 fee and their own names, while i=0 keeps the even default of
			// 100.0.
			if(i > 0 && i < 3){
				valorAnuidade = 300.00;

				if(isPar){
					nomeCartao = "Itau Card [" + i + "] Master Blaster " + "Platinum ";
				}else{				
					nomeCartao = "Norlevik [00" + i + "] Nacional Mastercard Multiplo Platinum Gold";
				}
			}

			CardModel mdl = new CardModel();


			// The card number is the index offset by 5432, as text, so values run from "5432" to
			// "5631" and are unique within the list. The id appends the index to a fixed
			// 16-character prefix, so id lengths vary: 17 for i below 10 and 19 from 100.
			mdl.setNumeroCartao( (i+5432) + "");
			mdl.setNomeCartao( nomeCartao );
			mdl.setIdCartao("4892375982375923" + i );
			// These fields are set to empty strings rather than left unset, and every card shares
			// the same image URL.
			mdl.setCodigoProduto( "" );
			mdl.setNomeCliente( "" );
			mdl.setIndicadorAlertas( "" );
			mdl.setTarifaAlertas( "" );
			mdl.setValorAnuidade( valorAnuidade );
			mdl.setUrl("https://www.cartoes.example/img/cartao-gold-completo-316x195.jpg");
			cards.add(mdl);
		}

		return cards;
	}


	/**
	 * Returns one XML document holding a header element, a status code and message, a single card
	 * entry and one link entry, built by plain concatenation with no escaping.
	 */
	public static String getListCartaoVirtual(){
		StringBuilder sb = new StringBuilder();

		// The declaration names ISO-8859-1, but this is a Java String, so the encoding only
		// matters if the text is later turned into bytes.
		sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> ");
		sb.append("<RESPOSTA xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">    ");
		sb.append("<CAB_WEB ST=\"OK\" TIPO=\"2\" CODT=\"SPX7\" INST=\"EW\" COD_OP=\"000000000\" CNPJ=\"000000000000000\" TELA=\"Tela Lista de Cartoes\" />");
		// Tabs and runs of spaces between elements are part of the data, and so are the trailing
		// spaces inside the message, product name and embossed name; readers need to trim text
		// content.
		sb.append("\t<DADOS>                       <COD-MENSAGEM>000</COD-MENSAGEM> <MENSAGEM>CONSULTA EFETUADA                                 </MENSAGEM>\t");
		sb.append("<LISTA-CARTOES>\t");
		sb.append("<ORG-CARTAO>004</ORG-CARTAO>\t");
		sb.append("<LOGO-CARTAO>329</LOGO-CARTAO>\t");
		sb.append("<NUMERO-CARTAO>0004893910228084739</NUMERO-CARTAO> <DN-PRODUTO>01177</DN-PRODUTO>\t");
		sb.append("<NOME-PRODUTO>ITAU UNICLASS 2.0 VISA PLATINUM              </NOME-PRODUTO> <BANDEIRA-PRODUTO>0</BANDEIRA-PRODUTO>\t");
		sb.append("<VARIANTE-PRODUTO>6</VARIANTE-PRODUTO>\t");
		sb.append("<NOME-EMBOSSING>FULANO D TAL              </NOME-EMBOSSING>\t");
		sb.append("<MELHOR-DIA-COMPRA>18/01/2016</MELHOR-DIA-COMPRA>\t");
		sb.append("<LIMITE-DISPONIVEL>123.122.865,66</LIMITE-DISPONIVEL> <DATA-VALIDADE>23/02</DATA-VALIDADE>\t");
		sb.append("<DIA-VENCIMENTO-FATURA>28</DIA-VENCIMENTO-FATURA> <SISTEMA-SENHA>O</SISTEMA-SENHA>\t");
		sb.append("<TERMOS-CONDICOES>S</TERMOS-CONDICOES>\t");
		sb.append("<IMAGEM-CARTAO>/imagens/cartoes/01177_000.jpg</IMAGEM-CARTAO>\t");
		sb.append("<LITERAL-MOEDA-LIMITE>R</LITERAL-MOEDA-LIMITE>\t");
		sb.append("</LISTA-CARTOES>                 <LINKS>\t");
		sb.append("<LINK> <ACTION>/GRIPNET/bklcom.dll?8566</ACTION> <ID>U221GEPKMDEGNBIGMNIKIECAIGIJLLF000000000000000000005SIWT[BACA2376D21D2B5F30E9063207363E23840FA21050EF34B7D88C49D1BC787783</ID> <OP>940B800FBCE7769803EEC566ED9401B28BD9BF372EE20DB5F22DFDC8F5B0119A48333F4B7A62682A03145B737997D547D928F77D98DC3A72EFAEF2DDDB02E279DE14C595DCBC56175162A73C73D4F616F9DC08E8D32BF23C</OP> <ID_SERV>TOKEN</ID_SERV>\t");
		sb.append("</LINK>                                      \t");
		sb.append("</LINKS>\t");
		sb.append("</DADOS> </RESPOSTA>");

		return sb.toString();
	}

	/**
	 * Returns a JSON object whose DADOS member holds LINKS.LINK, an array of two link objects, and
	 * CARTOES.CARTAO, an array of six card objects.
	 */
	public static String getListCartaoFaturaDigital(){

		StringBuilder sb = new StringBuilder();

		sb.append("{\"DADOS\":{\"LINKS\":{\"LINK\":[");
		sb.append("{\"ACTION\":\"/GRIPNET/bklcom.dll?1932\",");
		sb.append("\"ID\":\"U231FFJHPEHBNAKGNKNLIECALGFJOMI000000000000000000016SIWT[52B4E8DA2A3757EAEE7A423273698A8A840FA21050EF34B7D88C49D1BC787783\",");
		sb.append("\"OP\":\"A36A9E29D53212B5312BE8DB2F0DE00BAA31800FE1D67666C833DD9D0CEA98172747F0C3AAD10246E3E009E3D8F1B242BD2706FFC4BF02126550A603F99128A1FCBCA3C9B9EB8B64898B398CEE750C6E8ED980B852FED3FEB697CC18D8779BEC35A4A8EC37B52173AB503035C69C9FB67C4BAE3274F12BA6\",");
		sb.append("\"ID_SERV\":\"ALTERACAO_CADASTRAL\",\"VISIBILIDADE\":\"S\"},");
		sb.append("{\"ACTION\":\"/GRIPNET/bklcom.dll?8244\",");
		sb.append("\"ID\":\"U241FFJHPEHBNAKGNKNLIECALGFJOMI000000000000000000016SIWT[52B4E8DA2A3757EAEE7A423273698A8A840FA21050EF34B7D88C49D1BC787783\",");
		// Only this second link carries a FIMLISTA key, and it is set to null.
		sb.append("\"OP\":\"CF409446EFBC4CC3312BE8DB2F0DE00B22B01A4FBE7B5EDD7E5D9AA4485235768156E8B170C011EA312BE8DB2F0DE00B3DD8E62BB2D95847DF850264619421EBA021925C300980432F5BC52DE18B10ED0191964352F73B8E\",\"FIMLISTA\":null,");
		sb.append("\"ID_SERV\":\"FATURA_ELETRONICA\",\"VISIBILIDADE\":\"S\"}");
		sb.append("]},");
		// In each card exactly one of CHECKRDI and CHECKRDI2 is "TRUE" and the other is null. The
		// name and image values are right-padded with spaces.
		sb.append("\"CARTOES\":{\"CARTAO\":[");
		sb.append("{\"NOMECARTAO\":\"ITAU UNICLASS 2.0 VISA GOLD                       final 1135\",\"IMAGEM\":\"CartoesCredito/01176.jpg                                         \",\"RDI\":\"1\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"R EXEMPLO A\",\"NUMERO\":\"100\",\"BAIRRO\":\"BAIRRO A\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APT 10\",\"CEP\":\"01000000\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"},");

		sb.append("{\"NOMECARTAO\":\"TUDOAZUL NORLEVIK 2.0 PLATINUM VS                 final 8762\",\"IMAGEM\":\"CartoesCredito/02422_000.jpg                                     \",\"RDI\":\"2\",\"CHECKRDI\":null,\"CHECKRDI2\":\"TRUE\",\"LOGRADOURO\":\"R EXEMPLO B\",\"NUMERO\":\"200\",\"BAIRRO\":\"BAIRRO B\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APTO 20\",\"CEP\":\"02000000\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"0\"},");

		sb.append("{\"NOMECARTAO\":\"ITAU UNICLASS MULTIPLO 2.0 MASTERCARD GOLD        final 4907\",\"IMAGEM\":\"CartoesCredito/01215.jpg                                         \",\"RDI\":\"3\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"AV EXEMPLO C\",\"NUMERO\":\"300\",\"BAIRRO\":\"BAIRRO C\",\"CIDADE\":\"SAO CARLOS\",\"COMPLEMENTO\":null,\"CEP\":\"13000000\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"},");
		// Entries four to six repeat entries one to three field for field, so the array holds each
		// card twice.
		sb.append("{\"NOMECARTAO\":\"ITAU UNICLASS 2.0 VISA GOLD                       final 1135\",\"IMAGEM\":\"CartoesCredito/01176.jpg                                         \",\"RDI\":\"1\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"R EXEMPLO A\",\"NUMERO\":\"100\",\"BAIRRO\":\"BAIRRO A\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APT 10\",\"CEP\":\"01000000\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"},");
		sb.append("{\"NOMECARTAO\":\"TUDOAZUL NORLEVIK 2.0 PLATINUM VS                 final 8762\",\"IMAGEM\":\"CartoesCredito/02422_000.jpg                                     \",\"RDI\":\"2\",\"CHECKRDI\":null,\"CHECKRDI2\":\"TRUE\",\"LOGRADOURO\":\"R EXEMPLO B\",\"NUMERO\":\"200\",\"BAIRRO\":\"BAIRRO B\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APTO 20\",\"CEP\":\"02000000\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"0\"},");

		sb.append("{\"NOMECARTAO\":\"ITAU UNICLASS MULTIPLO 2.0 MASTERCARD GOLD        final 4907\",\"IMAGEM\":\"CartoesCredito/01215.jpg                                         \",\"RDI\":\"3\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"AV EXEMPLO C\",\"NUMERO\":\"300\",\"BAIRRO\":\"BAIRRO C\",\"CIDADE\":\"SAO CARLOS\",\"COMPLEMENTO\":null,\"CEP\":\"13000000\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"}");


		// Closes, in order, the CARTAO array, the CARTOES object, DADOS and the root object; the
		// LINK array and LINKS object were already closed before CARTOES opened.
		sb.append("]}}}");

		return sb.toString();
	}

	/**
	 * Five entries that differ in their first two labels, in the letter code ("ZZZ" in the last)
	 * and in the two trailing flags, which cover all four true/false pairs with true,true used
	 * twice. Each entry takes the current time from new Date() when the method is called.
	 */
	public static ArrayList<CardLoginSaveModel> getListasCartoesLoginsSalvos(){
		ArrayList<CardLoginSaveModel> listaCards = new ArrayList<CardLoginSaveModel>();

		listaCards.add(new CardLoginSaveModel("Black Master", "Teste 1", "2222 2222 2222 2222", "2222", "V", new Date(), "11111111111", true, true));
		listaCards.add(new CardLoginSaveModel("Dourado", "Teste 2", "2222 2222 2222 2222", "2222", "M", new Date(), "11111111111", true, false));
		listaCards.add(new CardLoginSaveModel("Preateado", "Teste 3", "2222 2222 2222 2222", "2222", "M", new Date(), "11111111111", false, true));
		listaCards.add(new CardLoginSaveModel("Diamond", "Teste 4", "2222 2222 2222 2222", "2222", "V", new Date(), "11111111111", true, true));
		listaCards.add(new CardLoginSaveModel("Blaster", "Teste 5", "2222 2222 2222 2222", "2222", "ZZZ", new Date(), "11111111111", false, false));

		return listaCards;
	}
}
