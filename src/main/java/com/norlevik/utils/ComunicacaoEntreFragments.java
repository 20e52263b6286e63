package com.norlevik.utils;

import android.support.v4.app.Fragment;

/**
 * Implementers load the given fragment into the container with replaceId.
 */
public interface ComunicacaoEntreFragments {
    
    // Usado para carregar os fragments em processos de reutilizacao de fragment 
    public void carregarFragment(int replaceId, Fragment frag);
}
