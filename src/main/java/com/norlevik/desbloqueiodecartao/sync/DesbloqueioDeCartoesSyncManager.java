/*
 * Starts card-unblock service calls in the background. Both public methods funnel into
 * acaoDesbloqueio, and the results reach the caller only through the ServicesCallBack.
 */
package com.norlevik.desbloqueiodecartao.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class DesbloqueioDeCartoesSyncManager {
	
	public static void ObterListaDesbloqueio(ServicesCallBack servicesCallBack) {
		acaoDesbloqueio("ObterListaDesbloqueioCartao", servicesCallBack, "", "", "");
	}
	
	public static void ValidarDesbloqueioDeCartoes(ServicesCallBack servicesCallBack, String id_cartao, String cvv, String senha) {	
		acaoDesbloqueio("ValidarDesbloqueioCartoes", servicesCallBack, id_cartao, cvv, senha);
	}
	
	private static void acaoDesbloqueio(String endPoint, ServicesCallBack servicesCallBack, String id_cartao, String cvv, String senha) {
		// A new MyAsyncTask is built for every call because an AsyncTask instance can execute only
		// once. The arguments keep a fixed order: endpoint, id_cartao, cvv, senha.
		new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute(endPoint, id_cartao, cvv, senha);
	}
	
}
