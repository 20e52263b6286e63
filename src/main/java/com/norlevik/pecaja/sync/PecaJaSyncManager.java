/*
 * Static entry points that each create a MyAsyncTask bound to the ApplicationGeral instance and
 * the caller's ServicesCallBack, then execute it with a service identifier first and the request
 * data at a fixed argument position. The empty strings fill the slots in between, so each value's
 * position must not shift.
 */
package com.norlevik.pecaja.sync;

import com.google.gson.Gson;
import com.norlevik.pecaja.model.CincoCamposModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class PecaJaSyncManager {

    public static void enviarCincoCampos(final ServicesCallBack asyncResponse, CincoCamposModel responseCincoCampos) {
        // Default Gson leaves out null fields, so unset model fields are absent from the JSON.
        String requestJson = new Gson().toJson(responseCincoCampos);

        MyAsyncTask task = new MyAsyncTask(ApplicationGeral.getInstance(), asyncResponse);
        // The JSON is the ninth argument, the card number below is tenth, and the agency, account,
        // digit and password take eleventh to fourteenth.
        task.execute("FormularioPecaJaNorlevik","","","","","","","",requestJson);
    }

    public static void obterDadosComplementaresNorlevik(final ServicesCallBack asyncResponse, String numeroCartao) {
        MyAsyncTask task = new MyAsyncTask(ApplicationGeral.getInstance(), asyncResponse);
        task.execute("ObterDadosComplementaresNorlevik","","","","","","","","",numeroCartao);
    }

    public static void ValidacaoAgenciaContaCartoes(final ServicesCallBack asyncResponse, String numeroAgencia, String numeroConta, String digitoConta, String senhaConta){
        MyAsyncTask task = new MyAsyncTask(ApplicationGeral.getInstance(), asyncResponse);
        task.execute("ValidacaoAgenciaContaCartoes","","","","","","","","","",numeroAgencia, numeroConta, digitoConta, senhaConta);
    }
}
