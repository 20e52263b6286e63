/*
 * Starts asynchronous service calls for invoice PDFs. Each public method picks an endpoint name
 * and hands it to acaoFaturaPDF, which runs a new MyAsyncTask under the application context and
 * reports to the given ServicesCallBack. Arguments go in a fixed order: endpoint, card number,
 * card id, closed invoice date.
 */
package com.norlevik.faturapdf.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class FaturaPDFSyncManager {
	
	public static void ObterFaturaNorlevik (ServicesCallBack servicesCallBack, String numero_cartao, String id_Cartao){
		// The closed invoice date does not apply here, so its slot is passed as an empty string.
		acaoFaturaPDF("ObterFaturaPDFNorlevik", servicesCallBack, numero_cartao, id_Cartao, "");
	}
	
	public static void ObterBoletoPDFNorlevik (ServicesCallBack servicesCallBack, String id_cartao, String data_fatura_fechada){
		// Calls the history endpoint, and the card number slot is empty because only the card id
		// and date are used.
		acaoFaturaPDF("ObterFaturaPDFNorlevikHistorico", servicesCallBack, "", id_cartao, data_fatura_fechada);
	}
	
	
	private static void acaoFaturaPDF (String endPoint , ServicesCallBack servicesCallBack,String numero_cartao,String id_cartao, String data_fatura_fechada){
		
		// The argument order here must match the order MyAsyncTask reads its parameters.
		new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute(endPoint,numero_cartao,id_cartao,data_fatura_fechada);
	}
	

}
