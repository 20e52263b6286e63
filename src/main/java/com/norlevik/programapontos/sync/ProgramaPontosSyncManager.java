/*
 * Starts the points lookup by running a MyAsyncTask with only a service identifier; results reach
 * the caller's ServicesCallBack.
 */
package com.norlevik.programapontos.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class ProgramaPontosSyncManager {

    public static void ObterFaturaNorlevik(final ServicesCallBack asyncResponse) {
        acaoProgramaPontos("ObterProgramaPontosCartoes", asyncResponse);
    }

    // Métodos
    private static void acaoProgramaPontos(String identifier, ServicesCallBack callback) {
        MyAsyncTask task = new MyAsyncTask(ApplicationGeral.getInstance(), callback);
        // No request data follows the identifier, unlike the PecaJa calls.
        task.execute(identifier);
    }
}
