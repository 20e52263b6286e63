/*
 * Starts a background MyAsyncTask that carries an endpoint name and card details, bound to the
 * application instance and the caller's ServicesCallBack.
 */
package com.norlevik.timeline.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class TimelineSyncManager {
	
	public static void ObterFaturaNorlevik(ServicesCallBack servicesCallBack, String numero_cartao, String id_Cartao) {
		// There is no closed-invoice date for this request, so an empty string fills the fourth
		// execute argument.
		acaoFaturaPDF("ObterFaturaPDFNorlevik", servicesCallBack, numero_cartao, id_Cartao, "");
	}
	
	private static void acaoFaturaPDF(String endPoint, ServicesCallBack servicesCallBack, String numero_cartao, String id_cartao, String data_fatura_fechada) {
		// The order of the execute arguments is endpoint, card number, card id, date; MyAsyncTask
		// receives them in exactly this order.
		new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute(endPoint, numero_cartao, id_cartao, data_fatura_fechada);
	}
	
}
