package com.norlevik.coachmark;

import android.content.Context;
import android.content.Intent;

import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe para gerenciar exibição de coach marks, garantindo que não serão exibidas várias ao mesmo tempo e permitindo
 * verificar se um coach mark já foi exibido para o usuário.
 */
public class CoachMarkManager {

    /**
     * Default delay passed to CoachMark.iniciar by the two-argument iniciar.
     */
    private static final int COACHMARK_START_DELAY = 50;

    private final Context mContext;
    private final Map<String, CoachMarkState> mCoachMarkStateMap;
    private final CoachMarkPreferences mCoachMarkPreferences;
    private CoachMark mCoachMarkAtual;
    private final CoachMarkLifeCycleListener mCoachMarkLifeCycleListener;

    public CoachMarkManager(Context context) {
        this(context, null);
    }

    public CoachMarkManager(Context context, CoachMarkLifeCycleListener mCoachMarkLifeCycleListener) {
        mContext = context;
        mCoachMarkStateMap = new HashMap<String, CoachMarkState>();
        // Preferences get the application context. mContext stays as given because onFinished
        // starts the tutorial activity with it.
        mCoachMarkPreferences = new CoachMarkPreferences(context.getApplicationContext());
        this.mCoachMarkLifeCycleListener = mCoachMarkLifeCycleListener;
    }

    /**
     * Verifica se o coach mark da chave especificada deve ser exibido.
     *
     * @param coachMarkKey chave do coach mark
     *
     * @return true se deve ser exibido
     */
    public boolean shouldShowCoachMarkOnPageView(String coachMarkKey) {
        // A null coachMarkShown means the preferences have not been read yet. They are read at
        // most once per key per manager. After that the cached value is used, and onStarted sets
        // it to true.
        CoachMarkState state = getCoachMarkState(coachMarkKey);
        if (state.coachMarkShown == null) {
            state.coachMarkShown = mCoachMarkPreferences.isCoachMarkShown(coachMarkKey);
        }
        return !state.coachMarkShown;
    }

    /**
     * Inicia coach mark. Verifica e cancela o coach mark ativo, se houver e então inicia o novo coach mark.
     *
     * @param coachMarkKey chave do coach mark
     * @param coachMark coach mark
     */
    public void iniciar(String coachMarkKey, CoachMark coachMark) {
        iniciar(coachMarkKey, coachMark, COACHMARK_START_DELAY);
    }

    /**
     * Inicia coach mark. Verifica e cancela o coach mark ativo, se houver e então inicia o novo coach mark.
     *
     * @param coachMarkKey chave do coach mark
     * @param coachMark    coach mark
     * @param delay        delay para exibição do coach mark após inflar
     */
    public void iniciar(String coachMarkKey, CoachMark coachMark, int delay) {
        // Only one coach mark is active at a time. The previous one is cancelled before the new
        // one gets its listener and becomes current.
        cancelarCoachMarkAtual();

        CoachMarkState state = getCoachMarkState(coachMarkKey);

        // The listener carries the key and state so onStarted can persist and cache "shown" for
        // this key.
        coachMark.setCoachMarkLifeCycleListener(new CoachMarkLifeCycleListenerImpl(coachMarkKey, state));

        state.coachMark = coachMark;
        // mCoachMarkAtual is never cleared on finish. isRunning and isPending ask the coach mark
        // itself.
        mCoachMarkAtual = coachMark;

        state.coachMark.iniciar(delay);
    }

    /**
     * Indica se o coach mark está sendo exibido
     *
     * @return true se estiver sendo exibido
     */
    public boolean isRunning() {
        return mCoachMarkAtual != null && mCoachMarkAtual.isRunning();
    }

    /**
     * Indica se o coach mark está esperando ser exibido
     *
     * @return true se estiver esperando
     */
    public boolean isPending() {
        return mCoachMarkAtual != null && mCoachMarkAtual.isPending();
    }

    /**
     * Passa para o step anterior do coach mark atual
     */
    public void anterior() {
        if (mCoachMarkAtual != null) {
            mCoachMarkAtual.anterior();
        }
    }

    /**
     * Cancela o coach mark atual.
     */
    private void cancelarCoachMarkAtual() {
        if (mCoachMarkAtual != null) {
            mCoachMarkAtual.cancelar();
        }
    }

    /**
     * Recupera o State de um coach mark específico à partir da sua chave. Caso não exista State, cria um novo.
     *
     * @param coachMarkKey chave do coach mark
     *
     * @return state do coach mark
     */
    private CoachMarkState getCoachMarkState(String coachMarkKey) {
        // States are created lazily, one per key. Starting the same key again reuses the state and
        // replaces state.coachMark.
        if (!mCoachMarkStateMap.containsKey(coachMarkKey))
            mCoachMarkStateMap.put(coachMarkKey, new CoachMarkState());
        return mCoachMarkStateMap.get(coachMarkKey);
    }

    /**
     * Classe interna com as informações de estado de um coach mark.
     */
    static class CoachMarkState {
        /**
         * Coach mark ao qual este estado se refere. Será salvo aqui quando for iniciado.
         */
        CoachMark coachMark;
        /**
         * Indica se o coach mark já foi exibido. É lido das {@link CoachMarkPreferences} quando verificamos se o
         * coach mark deve ser exibido e setado quando o coach mark é iniciado.
         */
        Boolean coachMarkShown;
    }

    /**
     * Implementação do {@link CoachMarkLifeCycleListener}, que repassa o evento para o listener recebido no construtor,
     * além de setar o valor do shown no state e salvá-lo nas preferências.
     */
    class CoachMarkLifeCycleListenerImpl implements CoachMarkLifeCycleListener {

        private final String coachMarkKey;
        private final CoachMarkState state;

        CoachMarkLifeCycleListenerImpl(String coachMarkKey, CoachMarkState state) {
            this.coachMarkKey = coachMarkKey;
            this.state = state;
        }

        @Override
        public void onStarted(CoachMark coachMark) {
            // atualiza status de exibição nas preferências e no state do manager
            mCoachMarkPreferences.setCoachMarkShown(coachMarkKey);
            // Marked shown on start, not on finish. A coach mark interrupted after starting is
            // therefore not offered again.
            state.coachMarkShown = true;

            // repassa o evento
            if (mCoachMarkLifeCycleListener != null)
                mCoachMarkLifeCycleListener.onStarted(coachMark);
        }

        @Override
        public void onFinished(CoachMark coachMark) {
            // In a complete flow, finishing opens the tutorial activity. REORDER_TO_FRONT brings
            // an existing instance forward instead of stacking another.
            if(coachMark.mIsCompleteFlow){
                Intent intentTutorial = new Intent(mContext, FaceliftTutorialActivity.class);
                intentTutorial.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intentTutorial);
            }
            // repassa o evento
            if (mCoachMarkLifeCycleListener != null)
                mCoachMarkLifeCycleListener.onFinished(coachMark);

            // Detached after forwarding, so later callbacks from this coach mark no longer reach
            // the manager.
            coachMark.setCoachMarkLifeCycleListener(null);
        }
    }
}
