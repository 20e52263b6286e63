/*
 * Static entry points that each start a new MyAsyncTask with the application instance and the
 * caller's callback, then pass it an endpoint name followed by positional string arguments. The
 * three acquisition calls go through acaoAquisicao, which fixes the argument order and fills
 * unused slots with empty strings. The product calls build their own argument lists. Every method
 * is void, so nothing comes back to the caller directly; the callback given is handed to the task.
 */
package com.norlevik.aquisicao.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class AquisicaoSyncManager {

    public static void obterFormalizacao(ServicesCallBack servicesCallBack, String idAquisicao, String dadosFormalizacao) {
        acaoAquisicao("ObterFormalizacaoAquisicaoNorlevik", servicesCallBack, "", idAquisicao, "", dadosFormalizacao);
    }

    public static void obterAquisicao(ServicesCallBack servicesCallBack, String cpf){
        acaoAquisicao("ObterAquisicaoNorlevik", servicesCallBack, cpf, "", "", "");
    }

    public static void enviarProposta(ServicesCallBack servicesCallBack, String idAquisicao, String dadosProposta){
        acaoAquisicao("EnviarPropostaAquisicaoNorlevik",servicesCallBack, "", idAquisicao,dadosProposta,"");
    }

    /**
     * The task receives the endpoint first, then cpf, idAquisicao, dadosProposta and
     * dadosFormalizacao in that order, so callers fill unused slots with "". For example,
     * obterAquisicao(cb, cpf) sends ["ObterAquisicaoNorlevik", cpf, "", "", ""].
     */
    private static void acaoAquisicao(String endPoint, ServicesCallBack servicesCallBack, String cpf, String idAquisicao, String dadosProposta, String dadosFromalizacao) {
        new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute(endPoint, cpf, idAquisicao, dadosProposta,dadosFromalizacao);
    }

    public static void ObterProdutosPecaJaNorlevik(ServicesCallBack servicesCallBack,int pagina,int ocorrencia,String idCategoria,String valorRenda,String bandeira) {
        // Page and count become strings by concatenation with "", so pagina 2 is sent as "2".
        new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute("ObterProdutosPecaJaNorlevik",""+pagina,""+ocorrencia,idCategoria,valorRenda,bandeira);
    }

    public static void obterFiltrosPecaJaNorlevik(ServicesCallBack servicesCallBack) {
        new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute("ObterFiltroPecaJaNorlevik");
    }

    public static void CompararProdutosPecajaNorlevik(ServicesCallBack servicesCallBack, String id_produto) {
        // The product id goes after six empty strings, which makes it the eighth argument counting
        // the endpoint; the detail call below uses the same layout.
        new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute("CompararProdutosPecaJaNorlevik", "", "", "", "", "", "",id_produto);
    }

    public static void DetalherProdutosPecajaNorlevik(ServicesCallBack servicesCallBack, String id_produto) {
        new MyAsyncTask(ApplicationGeral.getInstance(), servicesCallBack).execute("DetalheProdutoPecaJaNorlevik", "", "", "", "", "", "",id_produto);
    }


}
