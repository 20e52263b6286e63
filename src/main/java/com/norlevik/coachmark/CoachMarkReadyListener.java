package com.norlevik.coachmark;

import android.view.ViewGroup;

/**
 * Interface para ser chamada quando um coach mark está pronto para ser exibido
 */
public interface CoachMarkReadyListener {

    /**
     * Método chamado quando o coach mark está pronto para ser exibido.
     *
     * @param container ViewGroup onde o coach mark será exibido
     */
    void onInit(ViewGroup container);
}
