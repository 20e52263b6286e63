/*
 * Maps a JSON configuration with Gson into two nested objects, one holding access rules and one
 * holding feature toggles. @SerializedName binds each field to its key, and @Expose marks it for
 * Gson setups that keep only exposed fields. Toggle values are the strings "0" and "1". Several
 * getters supply a default when the key was absent, and the is…Enabled checks compare the result
 * with "1".
 */
package com.norlevik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileAdm {

    @SerializedName("regrasAcessos")
    @Expose
    private RegrasAcessos regrasAcessos;

    @SerializedName("regrasFuncionalidades")
    @Expose
    private RegrasFuncionalidades regrasFuncionalidades;

    public RegrasAcessos getRegrasAcessos() {
        return regrasAcessos;
    }

    public void setRegrasAcessos(RegrasAcessos regrasAcessos) {
        this.regrasAcessos = regrasAcessos;
    }

    public RegrasFuncionalidades getRegrasFuncionalidades() {
        return regrasFuncionalidades;
    }

    public void setRegrasFuncionalidades(RegrasFuncionalidades regrasFuncionalidades) {
        this.regrasFuncionalidades = regrasFuncionalidades;
    }

    /**
     * Holds one access-rule string, returned exactly as mapped and null when the key is absent.
     */
    class RegrasAcessos{

        @SerializedName("verificaBloqueioDeVersoesCartoes")
        @Expose
        private String verificaBloqueioDeVersoesCartoes;

        public String getVerificaBloqueioDeVersoesCartoes() {
            return verificaBloqueioDeVersoesCartoes;
        }

        public void setVerificaBloqueioDeVersoesCartoes(String verificaBloqueioDeVersoesCartoes) {
            this.verificaBloqueioDeVersoesCartoes = verificaBloqueioDeVersoesCartoes;
        }

    }

    /**
     * Of the toggle getters, four return the raw field, which may be null; the other seven
     * substitute TOGGLE_DISABLED or TOGGLE_ENABLED when their key was absent.
     */
    public class RegrasFuncionalidades {

        @SerializedName("toggleAvisoSMS")
        @Expose
        private String toggleAvisoSMS;
        @SerializedName("togglePecaJa")
        @Expose
        private String togglePecaJa;
        @SerializedName("toggleTimelineCredicard")
        @Expose
        private String toggleTimelineCredicard;
        @SerializedName("toggleFaturaPDFCredicard")
        @Expose
        private String toggleFaturaPDFCredicard;
        @SerializedName("toggleTimelineHipercard")
        @Expose
        private String toggleTimelineHipercard;
        @SerializedName("toggleFaturaPDFHipercard")
        @Expose
        private String toggleFaturaPDFHipercard;
        @SerializedName("toggleHeaderProgramaPontos")
        @Expose
        private String toggleHeaderProgramaPontos;
        @SerializedName("toggleComprasParceladas")
        @Expose
        private String toggleComprasParceladas;
        @SerializedName("toggleChatNativo")
        @Expose
        private String toggleChatNativo;
        @SerializedName("toggleIncentivoChatServicosNorlevik")
        @Expose
        private String toggleIncentivoChatServicosNorlevik;
        @SerializedName("toggleIncentivoChatServicosCredicard")
        @Expose
        private String toggleIncentivoChatServicosCredicard;
        @SerializedName("toggleIncentivoChatServicosHipercard")
        @Expose
        private String toggleIncentivoChatServicosHipercard;

        /**
         * Only "1" counts as enabled in the is…Enabled checks, so any other string, such as
         * "true", reads as off.
         */
        public static final String TOGGLE_DISABLED = "0";
        public static final String TOGGLE_ENABLED = "1";

        /**
         * Equals TOGGLE_ENABLED, the same fallback the three incentive getters use when their key
         * is absent.
         */
        public static final String DEFAULT_TOGGLE_INCENTIVO_CHAT_SERVICOS = TOGGLE_ENABLED;

        public String getToggleAvisoSMS() {
            return toggleAvisoSMS;
        }

        public void setToggleAvisoSMS(String toggleAvisoSMS) {
            this.toggleAvisoSMS = toggleAvisoSMS;
        }

        public String getTogglePecaJa() {
            return togglePecaJa;
        }

        public void setTogglePecaJa(String togglePecaJa) {
            this.togglePecaJa = togglePecaJa;
        }

        public String getToggleTimelineCredicard() {
            return toggleTimelineCredicard;
        }

        public void setToggleTimelineCredicard(String toggleTimelineCredicard) {
            this.toggleTimelineCredicard = toggleTimelineCredicard;
        }

        /**
         * Has no fallback, unlike the Hipercard counterpart, so it returns null when the key was
         * absent.
         */
        public String getToogleFaturaPDFCredicard() {
            return toggleFaturaPDFCredicard;
        }

        public void setToogleFaturaPDFCredicard(String toogleFaturaPDFCredicard) {
            this.toggleFaturaPDFCredicard = toogleFaturaPDFCredicard;
        }

        public String getToggleTimelineHipercard() {
            // A missing key falls back to TOGGLE_DISABLED, so this stays off unless the payload
            // sends "1".
            return toggleTimelineHipercard == null ? TOGGLE_DISABLED : toggleTimelineHipercard;
        }

        public void setToggleTimelineHipercard(String toggleTimelineHipercard) {
            this.toggleTimelineHipercard = toggleTimelineHipercard;
        }

        public String getToggleFaturaPDFHipercard() {
            return toggleFaturaPDFHipercard == null ? TOGGLE_DISABLED : toggleFaturaPDFHipercard;
        }

        public void setToggleFaturaPDFHipercard(String toggleFaturaPDFHipercard) {
            this.toggleFaturaPDFHipercard = toggleFaturaPDFHipercard;
        }

        public String getToggleHeaderProgramaPontos() {
            // A missing key falls back to TOGGLE_ENABLED, so this stays on unless the payload
            // sends another value.
            return toggleHeaderProgramaPontos == null ? TOGGLE_ENABLED : toggleHeaderProgramaPontos;
        }

        public void setToggleHeaderProgramaPontos(String toggleHeaderProgramaPontos) {
            this.toggleHeaderProgramaPontos = toggleHeaderProgramaPontos;
        }

        public String getToggleComprasParceladas() {
            // Defaults to TOGGLE_DISABLED when absent.
            return toggleComprasParceladas == null ? TOGGLE_DISABLED : toggleComprasParceladas;
        }

        public void setToggleComprasParceladas(String toggleComprasParceladas) {
            this.toggleComprasParceladas = toggleComprasParceladas;
        }

        public String getToggleChatNativo() {
            // Defaults to TOGGLE_ENABLED when absent.
            return toggleChatNativo == null ? TOGGLE_ENABLED : toggleChatNativo;
        }

        public void setToggleChatNativo(String toggleChatNativo) {
            this.toggleChatNativo = toggleChatNativo;
        }

        public String getToggleIncentivoChatServicosNorlevik() {
            return toggleIncentivoChatServicosNorlevik == null ? TOGGLE_ENABLED : toggleIncentivoChatServicosNorlevik;
        }

        public void setToggleIncentivoChatServicosNorlevik(String toggleIncentivoChatServicosNorlevik) {
            this.toggleIncentivoChatServicosNorlevik = toggleIncentivoChatServicosNorlevik;
        }

        public boolean isToggleIncentivoChatServicosNorlevikEnabled(){
            // The getter never returns null, so equals cannot throw. Example: an absent key gives
            // "1" and this returns true, while a sent "0" returns false.
            return this.getToggleIncentivoChatServicosNorlevik().equals(TOGGLE_ENABLED);
        }

        public String getToggleIncentivoChatServicosCredicard() {
            return toggleIncentivoChatServicosCredicard == null ? TOGGLE_ENABLED : toggleIncentivoChatServicosCredicard;
        }

        public void setToggleIncentivoChatServicosCredicard(String toggleIncentivoChatServicosCredicard) {
            this.toggleIncentivoChatServicosCredicard = toggleIncentivoChatServicosCredicard;
        }

        public boolean isToggleIncentivoChatServicosCredicardEnabled(){
            return this.getToggleIncentivoChatServicosCredicard().equals(TOGGLE_ENABLED);
        }

        public String getToggleIncentivoChatServicosHipercard() {
            return toggleIncentivoChatServicosHipercard == null ? TOGGLE_ENABLED : toggleIncentivoChatServicosHipercard;
        }

        public void setToggleIncentivoChatServicosHipercard(String toggleIncentivoChatServicosHipercard) {
            this.toggleIncentivoChatServicosHipercard = toggleIncentivoChatServicosHipercard;
        }

        public boolean isToggleIncentivoChatServicosHipercardEnabled(){
            return this.getToggleIncentivoChatServicosHipercard().equals(TOGGLE_ENABLED);
        }
    }
}
