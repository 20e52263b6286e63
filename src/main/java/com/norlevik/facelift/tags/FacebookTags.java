/*
 * Holds fixed label strings grouped by app flow, each in a nested final class. Each nested class
 * has a private constructor, like the outer class, so nothing outside this file can create
 * instances. Labels are read as FacebookTags.Group.NAME. Several match labels in the other tag
 * classes character for character, but each copy is its own literal.
 */
package com.norlevik.facelift.tags;

public final class FacebookTags {

    private FacebookTags() {
    }

    /**
     * These nested classes are inner, not static. On language levels that bar static members in
     * inner classes, they may hold only constant variables like these literal-initialized strings,
     * so adding any other static member would not compile there.
     */
    public final class Login {
        public static final String LOGIN = "Login";

        private Login() {
        }

    }

    public final class FaturaDigital {
        public static final String SELECIONAR_CARTAO = "Fatura Digital > Seleção de Cartão";
        public static final String OPCAO_RECEBIMENTO = "FaturaDigital > Opção de Recebimento";
        public static final String ATIVACAO = "FaturaDigital > Efetivação Email/SMS";

        private FaturaDigital() {
        }

    }

    public final class AvisoSMS {
        public static final String SELECAO_CARTAO = "Aviso SMS > Contratar > Seleção de Cartão";
        public static final String CONFIRMAR = "Aviso SMS > Contratar > Confirmar";
        public static final String EFETIVACAO_CONTRATACAO = "Aviso SMS > Efetivação Contratação";
        public static final String CONTRATAR_CANCELAR = "Aviso SMS > Contratar/Cancelar";

        private AvisoSMS() {
        }

    }

    public final class DesbloqueiroCartao {
        public static final String SELECAO_CARTAO = "Desbloqueio de cartão > Seleção de Cartão";
        public static final String VALIDAR_ECVV = "Desbloqueio de cartão > ValidarECVV";
        public static final String EFETIVACAO = "Desbloqueio de cartão > Efetivação";

        private DesbloqueiroCartao() {
        }

    }

    public final class CartaoVirtual {
        public static final String SELECAO_CARTAO = "Cartão Virtual > Seleção de Cartão";
        public static final String CONFIRMAR = "Cartão Virtual > Confirmar";
        public static final String CARTAO_GERADO = "Cartão Virtual > Cartão Gerado";

        private CartaoVirtual() {
        }

    }

}
