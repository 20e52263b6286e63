/*
 * Holds fixed label strings for page views, actions and context keys, with one nested final class
 * per screen or flow, read as TrackerTags.Group.NAME. Every value is a literal-initialized static
 * final String, so the compiler copies it into each class that reads it. After a value is edited,
 * every reader must be recompiled or it keeps the old text. Two forms appear: path-style labels
 * joined by '>' (with or without spaces), and short dotted keys with the fl., fa., tl. and lg.
 * prefixes.
 */
package com.norlevik.facelift.tags;

/**
 * The nested classes are inner rather than static, so on language levels that bar static members
 * in inner classes they may hold only constant variables. A static method, or a field set from a
 * non-constant expression, would not compile there. Simple names such as FaturaDigital,
 * CartaoVirtual and Login repeat names in the other tag classes, so importing two of them by
 * simple name clashes; qualify them with the outer class.
 */
public final class TrackerTags {

	private TrackerTags() {
	}

	public final class Messenger {
		/**
		 * The first label starts from the help path, while the other five share the messenger
		 * label as their prefix. It differs from Help.ACTION_CHAT only after 'Ajuda > '.
		 */
		public static final String ACTION_ACESSA_CHAT = "Ajuda > Itaú Messenger";
		public static final String ACTION_SELECAO_ASSUNTO = "Itaú Messenger > Seleção de Assunto";
		public static final String ACTION_RECEBE_MENSAGEM = "Itaú Messenger > Recebe Mensagem";
		public static final String ACTION_ENVIA_MENSAGEM = "Itaú Messenger > Envia Mensagem";
		public static final String ACTION_SELECAO_CARTAO = "Itaú Messenger > Seleção de Cartão";
		public static final String ACTION_ENCERRA_CHAT = "Itaú Messenger > Encerra Chat";

		private Messenger() {
		}
	}

	public final class SelecaoCartaoDesbloqueio {
		/**
		 * Same text as FacebookTags.DesbloqueiroCartao.SELECAO_CARTAO, so both classes yield one
		 * identical string; editing one does not change the other.
		 */
		public static final String PAGE_VIEW = "Desbloqueio de cartão > Seleção de Cartão";

		private SelecaoCartaoDesbloqueio() {
		}
	}

	public final class ConfirmacaoCompra {
		public static final String PAGE_VIEW = "Confirmação de Compra";

		private ConfirmacaoCompra() {
		}
	}

	public final class CartaoVirtualGerado {
		public static final String PAGE_VIEW = "Cartão Virtual > Cartão Gerado";

		private CartaoVirtualGerado() {
		}
	}

	public final class ComunicacaoDigital {
		/**
		 * Despite the class name, the value is the SMS notice contract/cancel path, identical to
		 * FacebookTags.AvisoSMS.CONTRATAR_CANCELAR.
		 */
		public static final String PAGE_VIEW = "Aviso SMS > Contratar/Cancelar";

		private ComunicacaoDigital() {
		}
	}

	public final class FaturaDigital {
		public static final String PAGE_VIEW = "Fatura Digital v2 > Lista de cartões";

		private FaturaDigital() {
		}
	}

	public final class Atendimento {
		public static final String PAGE_VIEW = "Menu Atendimento";
		
		private Atendimento(){
		}
	}

	public final class MenuParcelamento {
		public static final String PAGE_VIEW = "Menu Parcelamento de Fatura";
		
		private MenuParcelamento(){
		}
	}
	
	public final class IncentivoIToken {
		/**
		 * The three values differ only in their trailing digit. There is no array or lookup, so a
		 * caller picks one by its constant name.
		 */
		public static final String PAGE_VIEW1 = "Incentivo > InstalariToken1";
		public static final String PAGE_VIEW2 = "Incentivo > InstalariToken2";
		public static final String PAGE_VIEW3 = "Incentivo > InstalariToken3";
		
		private IncentivoIToken(){
		}
	}

	public final class Chat {
		public static final String PAGE_VIEW = "Chat";
		
		private Chat(){
		}
	}

	public final class Intro {
		public static final String PAGE_VIEW = "Carregamento";
		
		private Intro(){
		}
	}
	
	public final class CartaoVirtual {
		/**
		 * PAGEVIEW and ACTION_CONTINUAR are lower-case, and the action is the page-view text plus
		 * ' > continuar'. PAGEVIEW3 equals FacebookTags.CartaoVirtual.CONFIRMAR. These names use
		 * PAGEVIEW without the underscore used elsewhere, so a search for PAGE_VIEW misses them.
		 */
		public static final String PAGEVIEW = "cartaovirtual > limitezerado";
		public static final String ACTION_CONTINUAR = "cartaovirtual > limitezerado > continuar";
		public static final String PAGEVIEW2 = "Cartão Virtual > Senha do Cartão";
		public static final String PAGEVIEW3 = "Cartão Virtual > Confirmar";
		
		private CartaoVirtual(){
		}
	}

   public final class CoachMark {
      /**
       * The twelve PAGE_VIEW_ labels use '>' without spaces, unlike most other labels in this
       * class.
       */
      public static final String PAGE_VIEW_DET_FATURA = "Tutorial>DetFatura";
      public static final String PAGE_VIEW_INFO_CARTAO = "Tutorial>InfoCartao";
      public static final String PAGE_VIEW_PAGAMENTO = "Tutorial>Pagamento";
      public static final String PAGE_VIEW_LIMITE = "Tutorial>Limite";
      public static final String PAGE_VIEW_ABA_FATURA = "Tutorial>AbaFatura";
      public static final String PAGE_VIEW_EXPANDIR_HEADER = "Tutorial>ExpandirHeader";
      public static final String PAGE_VIEW_BOTAO_DE_CONTEXTO = "Tutorial>BotaoDeContexto";
      public static final String PAGE_VIEW_PDF = "Tutorial>PDF";
      public static final String PAGE_VIEW_TROCA_DE_CARTOES = "Tutorial>TrocaDeCartoes";
      public static final String PAGE_VIEW_STATUS_E_VCTO = "Tutorial>StatusEVcto";
      public static final String PAGE_VIEW_INFO_FATURA = "Tutorial>InfoFatura";
      public static final String PAGE_VIEW_TABBAR = "Tutorial>Tabbar";

      /**
       * Same string as PAGE_VIEW_DET_FATURA, so the value by itself cannot tell which of the two
       * constants produced it.
       */
      public static final String ACTION_VIEW_DET_FATURA = "Tutorial>DetFatura";
      public static final String ACTION_VIEW_DET_CARTAO = "Tutorial>DetCartao";
      public static final String ACTION_VIEW_FEEDBACK = "Tutorial>Feedback";
      public static final String ACTION_VIEW_LINHA_DO_TEMPO = "Tutorial>LinhaDoTempo";
      public static final String ACTION_VIEW_FATURA = "Tutorial>Fatura";
      public static final String ACTION_VIEW_CHAT = "Tutorial>Chat";
      /**
       * Each PULAR value is the matching page-view label plus '>Pular'. For example, PAGE_VIEW_PDF
       * 'Tutorial>PDF' pairs with 'Tutorial>PDF>Pular'. Eight of the twelve page views have such a
       * pair; DetFatura, InfoCartao, Pagamento and Tabbar do not.
       */
      public static final String ACTION_VIEW_PULAR_PDF = "Tutorial>PDF>Pular";
      public static final String ACTION_VIEW_PULAR_INFOFATURA = "Tutorial>InfoFatura>Pular";
      public static final String ACTION_VIEW_PULAR_STATUS_E_VCTO = "Tutorial>StatusEVcto>Pular";
      public static final String ACTION_VIEW_PULAR_ABA_FATURA = "Tutorial>AbaFatura>Pular";
      public static final String ACTION_VIEW_PULAR_LIMITE = "Tutorial>Limite>Pular";
      public static final String ACTION_VIEW_PULAR_EXPANDIR_HEADER = "Tutorial>ExpandirHeader>Pular";
      public static final String ACTION_VIEW_PULAR_BOTAO_DE_CONTEXTO = "Tutorial>BotaoDeContexto>Pular";
      public static final String ACTION_VIEW_PULAR_TROCA_DE_CARTOES = "Tutorial>TrocaDeCartoes>Pular";

      private CoachMark() {
      }
   }

   public final class ComprasParceladas {
      /**
       * The four variants are PAGE_VIEW plus a '_<n>_m' suffix, with n of 12, 3, 6 and 9, declared
       * in that order. They use underscores and no '>' path.
       */
      public static final String PAGE_VIEW = "Compras_parceladas";
      public static final String COMPRAS_PARCELADAS_12_M = "Compras_parceladas_12_m";
      public static final String COMPRAS_PARCELADAS_3_M = "Compras_parceladas_3_m";
      public static final String COMPRAS_PARCELADAS_6_M = "Compras_parceladas_6_m";
      public static final String COMPRAS_PARCELADAS_9_M = "Compras_parceladas_9_m";

      private ComprasParceladas() {
      }
   }

   public final class Timeline {
      /**
       * The two action labels are paths. ACTION_CONTENT_FL_SCROLLTO holds a dotted key, while the
       * two VALUE constants are bare words.
       */
      public static final String ACTION_TIMELINE_INICIO = "Inicio > Timeline";
      public static final String ACTION_TIMELINE_LANCAMENTOS_SCROLL = "Inicio > Timeline Scroll";
      /**
       * The same three strings appear in FaceliftFaturaDigital. Each copy is its own constant, so
       * changing one leaves the other unchanged.
       */
      public static final String ACTION_CONTENT_FL_SCROLLTO = "fl.scrollTo";
      public static final String ACTION_CONTENT_VALUE_INICIO = "inicio";
      public static final String ACTION_CONTENT_VALUE_FIM = "fim";

      private Timeline() {
      }
   }

   public final class FaturaHome {
      /**
       * The first action starts at the home path, while the other four share the 'Faturas > '
       * prefix. ACTION_FATURA_PDF here differs from FaceliftFaturaDigital.ACTION_FATURA_PDF, which
       * uses the Pg_Fatura form.
       */
      public static final String ACTION_FATURA_INICIO = "Inicio > Fatura";
      public static final String ACTION_FATURA_ABERTA = "Faturas > Fatura aberta";
      public static final String ACTION_FATURA_FECHADA = "Faturas > Fatura fechada";
      public static final String ACTION_FATURA_PAGA = "Faturas > Fatura paga";
      public static final String ACTION_FATURA_PDF = "Faturas > Fatura pdf";

      /**
       * Same key body as FaceliftFaturaDigital.ACTION_CONTEXT_CARTAO_DN, but with the 'fa.' prefix
       * instead of 'tl.', so the two are distinct strings.
       */
      public static final String ACTION_CONTEXT_CARTAO_DN = "fa.cartaodn";

      private FaturaHome() {
      }
   }

   public final class Fatura {
      public static final String PAGE_VIEW = "Faturas";

      private Fatura() {
      }
   }

   public final class FaceliftFaturaDigital {
      /**
       * Labels here are underscore-joined identifiers beginning 'Pg_Fatura' or 'Pg_fatura' rather
       * than '>' paths. The case differs between them, so the exact text matters.
       */
      public static final String PAGE_VIEW = "Pg_Fatura";
      public static final String ACTION_CONTENT_FL_SCROLLTO = "fl.scrollTo";
      public static final String ACTION_CONTENT_VALUE_INICIO = "inicio";
      public static final String ACTION_CONTENT_VALUE_FIM = "fim";
      /**
       * Seven of the context keys carry the 'tl.' prefix, while ACTION_CONTEXT_ADICIONAL is the
       * bare word 'adicional'.
       */
      public static final String ACTION_CONTEXT_CARTAO_DN = "tl.cartaodn";
      public static final String ACTION_CONTEXT_STATUS_FATURA_DIG = "tl.status_fatura_digital";
      public static final String ACTION_CONTEXT_STATUS_DEBITO_AUTO = "tl.status_debito_auto";
      public static final String ACTION_CONTEXT_STATUS_CORRENTISTA = "tl.status_correntista";
      public static final String ACTION_CONTEXT_STATUS_BLOQUEADO = "tl.status_bloqueado";
      public static final String ACTION_CONTEXT_EVENT_LIMITE_80 = "tl.Event_lim_80";
      public static final String ACTION_CONTEXT_CUSTOMER_ID = "tl.customerId";
      public static final String ACTION_CONTEXT_ADICIONAL = "adicional";

      public static final String ACTION_FATURA_ATUAL = "Pg_Fatura_FaturaAtual";
      public static final String ACTION_PROXIMA_FATURA = "Pg_Fatura_ProxFatura";
      public static final String ACTION_FATURA_PDF = "Pg_Fatura_FaturaPdf";
      public static final String ACTION_ICONE_CARTEIRA = "Pg_Fatura_Icone_carteira";
      public static final String ACTION_GERAR_CODIGO_PAG = "Pg_Fatura_Gerar_cod_pg";
      /**
       * The copy and share actions are the generate action's text with '_Copiar' or
       * '_Compartilhar' appended; for example, 'Pg_Fatura_Gerar_cod_pg' becomes
       * 'Pg_Fatura_Gerar_cod_pg_Copiar'.
       */
      public static final String ACTION_COPIAR_CODIGO_PAG = "Pg_Fatura_Gerar_cod_pg_Copiar";
      public static final String ACTION_COMPARTILHAR_CODIGO_PAG = "Pg_Fatura_Gerar_cod_pg_Compartilhar";
      public static final String ACTION_PAG_CONTAS_INSTALAR_APP = "Pg_Fatura_Pg_Pague_contas_instalar";
      public static final String ACTION_PAG_CONTAS_ABRIR_APP = "Pg_Fatura_Pg_Pague_conta_abrir";
      public static final String ACTION_ITAU_INSTALAR_APP = "Pg_Fatura_Pg_Itau_Instalar";
      public static final String ACTION_ITAU_ABRIR_APP = "Pg_Fatura_Pg_Itau_Itau_Abrir";
      public static final String ACTION_PERSON_INSTALAR_APP = "Pg_Fatura_Pg_Itau_Itau person_Instalar";
      public static final String ACTION_PERSON_ABRIR_APP = "Pg_Fatura_Pg_Itau_person_abrir";
      public static final String ACTION_PG_FATURA_LANCAMENTOS_SCROLL = "Pg_fatura_lancamentos_Scroll";
      public static final String ACTION_PG_FATURA_LANCAMENTOS = "Pg_Fatura_lancamentos";
      public static final String ACTION_PG_FATURA_COMPRAS_PARC = "Pg_Fatura_compras_parc";

      private FaceliftFaturaDigital() {
      }
   }

	public final class Home {
		/**
		 * All three share the 'Header > Botão de contexto > ' prefix and sit under Home rather
		 * than Header.
		 */
		public static final String ACTION_CONTEXT_VIRTUAL_CARD = "Header > Botão de contexto > Cartão virtual";
		public static final String ACTION_CONTEXT_PAY_A_BILL = "Header > Botão de contexto > Pagar fatura";
		public static final String ACTION_CONTEXT_CONFIG = "Header > Botão de contexto > Configurações";

		private Home() {
		}
	}

	public final class Help {
		public static final String PAGE_VIEW = "Ajuda";
		public static final String ACTION_CHAT = "Ajuda > Chat";
		public static final String ACTION_FEEDBACK = "Ajuda > Feedback";
		public static final String ACTION_TUTORIAL = "Ajuda>Tutoriais";

		private Help() {
		}

	}

	public final class Service {
		public static final String PAGE_VIEW = "Servicos";
		public static final String ACTION_VIRTUAL_CARD = "Servicos > Cartao virtual";
		public static final String ACTION_UNLOCK_CARD = "Servicos > Desbloqueio de cartao";
		/**
		 * The only Service value without the 'Servicos > ' prefix.
		 */
		public static final String ACTION_OFFLINE_SERVICE = "incentivoChat";
		public static final String ACTION_BENEFIT = "Servicos > Beneficios";
		public static final String ACTION_POINT_PROGRAM = "Servicos > Programa de pontos";
		public static final String ACTION_CONFIRM_BUY = "Servicos > Confirmação de compra";
		public static final String ACTION_REQUEST_NEW_CARD = "Servicos > Quero um cartao";
		public static final String ACTION_INSTALLMENT_INVOICE = "Servicos > Parcelamento de fatura";
		public static final String ACTION_NOTICE_SMS = "Servicos > Aviso sms";
		public static final String ACTION_DIGITAL_BILL = "Servicos > Fatura digital";

		private Service() {
		}

	}

	public final class Configuration {
		public static final String PAGE_VIEW = "Configuracoes";
		public static final String ACTION_NOTIFICATION = "Configuracoes > Notificacoes";
		public static final String ACTION_ITOKEN = "Configuracoes > iToken";
		public static final String ACTION_TOUCHID = "Configuracoes > Touch id";
		public static final String ACTION_TERMS = "Configuracoes > Termos de uso";
		public static final String ACTION_PHOTO = "Configuracoes > Foto";
		public static final String ACTION_FEEDBACK = "Configuracoes > Feedback";

		private Configuration() {
		}
	}

	public final class Header {
		/**
		 * The only constant in this class. The CoachMark and Home labels that also mention the
		 * header live in their own classes.
		 */
		public static final String ACTION_CONSULTA_PROGRAMA_PONTOS = "Header > Expandirlimite > Consultarpontos";

		private Header() {
		}
	}

	public final class Login {
		/**
		 * The page view and actions are '>' paths, while the three CONTEXT_DATA constants at the
		 * end are 'lg.' dotted keys.
		 */
		public static final String PAGE_VIEW = "Login > NumeroDecartaoeSenha";
		public static final String ACTION_ACESSAR = "Login > Acessar";
		public static final String ACTION_ITOKEN = "Login > iToken";
		public static final String ACTION_QUERO_CARTAO = "Login > QueroCartao";
      public static final String ACTION_CONTINUAR = "Login > Continuar";
		public static final String ACTION_ATIVOU_CAMERA = "Login > AtivouCamera";
		public static final String ACTION_OUTRO_CARTAO = "Login > OutroCartao";
		/**
		 * The constant name says SOBRE, but its text ends in 'ParaVoce'; readers get the text, not
		 * the name.
		 */
		public static final String ACTION_SOBRE = "Login > ParaVoce";
		public static final String CONTEXT_DATA_LOGIN_ERROR_NAME = "lg.nameerrorlogin";
		public static final String CONTEXT_DATA_LOGIN_ERROR_EVENT = "lg.errorloginevent";
		public static final String CONTEXT_DATA_LOGIN_SUCESS_EVENT = "lg.loginevent";

		private Login() {
		}

	}

}
