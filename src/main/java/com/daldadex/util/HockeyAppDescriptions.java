/*
 * Holds fixed Portuguese error texts in nested final classes, one group per screen, task or
 * service. Callers refer to a text as HockeyAppDescriptions.Group.CONSTANT and can pass it as the
 * description to HockeyAppTracker.saveException, which returns it from getDescription. Each
 * constant is a compile-time String, so its text is inlined into the calling classes, and a change
 * takes effect only once those callers are recompiled. Private constructors stop code outside each
 * class from creating instances, so only the static fields are used.
 */
package com.daldadex.util;

/**
 * Classe que contém as descriptions utilizadas no HockeyAppTracker.
 */
public final class HockeyAppDescriptions {
	private HockeyAppDescriptions() {
	}
	
	//Classe LoginActivity
		public final class LoginActivity {
			private LoginActivity() {
			}
			
			public static final String DESCRIPTION_ERROR_CLICK_CARTAO_SALVO = "Erro ao clicar no botao voltar";
			public static final String DESCRIPTION_ERROR_COUNT_LOGIN = "Erro no contador de login";
			public static final String DESCRIPTION_ERROR_ESCONDER_AQUISICAO = "Erro ao esconder aquisicao";
			public static final String DESCRIPTION_ERROR_MOBILE_ADM = "Erro ao obter informacoes do mobile adm";
			public static final String DESCRIPTION_ERROR_PARSE_MOBILE_ADM = "Erro no parse das informacoes do mobile adm";
			/**
			 * The text names the RequisitaCartao AsyncTask, so a report using it points at that
			 * task's completion step rather than at the activity itself.
			 */
			public static final String DESCRIPTION_ERROR_POST_EXECUTE = "Erro ao terminar a execucao da AsyncTask RequisitaCartao";
			public static final String DESCRIPTION_ERROR_GET_LAST_CARD_LOGIN = "Erro ao obter ultimo cartao do login";
			public static final String DESCRIPTION_ERROR_VALIDA_CARTAO = "Erro ao validar cartao";
			public static final String DESCRIPTION_ERROR_PROCESSAR_LOGIN = "Erro ao processar o login";
			public static final String DESCRIPTION_ERROR_VALIDAR_LOGIN = "Erro ao validar login";
			public static final String DESCRIPTION_ERROR_EXECUTA_LOGIN = "Erro ao passar pelo metodo executaLoginNormal ";
			public static final String DESCRIPTION_ERROR_MIDDLEWARE_LOGIN = "Erro ao montar o JSON para realizar o loggin no middleware." ;
            
	}
	
	//Classe CartaoVirtualActivity
	public final class CartaoVirtualActivity {
		private CartaoVirtualActivity() {
		}
		
		public static final String DESCRIPTION_GERAR_CARTAO = "Erro ao gerar cartao virtual";
		public static final String DESCRIPTION_REQUISITA_CARTOES = "Erro ao requisitar cartoes (fluxo cartao virtual)";
		public static final String DESCRIPTION_CARREGAR_PROXIMA = "Erro ao carregar tela do cartao virtual";
	}
	
	//Classe ParcelamentoActivity
	public final class ParcelamentoActivity {
		private ParcelamentoActivity() {
		}
		
		public static final String DESCRIPTION_CONFIRMAR_SAIR = "Erro ao confirmar saída do parcelamento";
		public static final String DESCRIPTION_REQ_VALIDA_PERIODO = "Erro ao requisitar serviço que valida o período de parcelamento";
	}
	
	//Classe PecaJaIdentificacaoFragment
		public final class PecaJaIdentificacaoFragment {
			private PecaJaIdentificacaoFragment() {
			}
			
			public static final String DESCRIPTION_EXECUTA_LOGIN_NORMAL = "Erro ao executar login em fluxo de peca já";
			public static final String DESCRIPTION_REQ_CARTAO = "Erro ao requisitar cartao (Peca ja)";
			public static final String DESCRIPTION_VALIDA_CARTAO = "Erro ao requisitar serviço valida cartão";
	}
	
	//Classe Services
	public final class Services {
		private Services() {
		}
		public static final String DESCRIPTION_SEND_SMS = "Erro ao enviar SMS";
		public static final String DESCRIPTION_SEND_EMAIL = "Erro ao enviar email";
	}
	
	//Classe RegistraCartaoAsyncTask
	public final class RegistraCartaoAsyncTask {
		private RegistraCartaoAsyncTask() {
		}
		public static final String DESCRIPTION_REQ_REGISTRA_CARTAO = "Erro ao registrar cartao";
	}	

	//Classe BuscaCpfAsyncTask
	public final class BuscaCpfAsyncTask {
		private BuscaCpfAsyncTask() {
		}
		public static final String DESCRIPTION_REQ_BUSCA_CPF = "Erro ao requisitar serviço que busca CPF";
	}	
	
	//Classe ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask
	public final class ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask {
		private ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask() {
		}
		public static final String DESCRIPTION_REQ_ALTERACAO_CADASTRAL_FATURA = "Erro ao requisitar serviço de alteração cadastral da fatura";
	}
	
	//Classe ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask
	public final class ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask {
		private ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask() {
		}
		public static final String DESCRIPTION_REQ_ALTERACAO_ELETRONICA_FATURA = "Erro ao requisitar serviço com alteração eletrônica da fatura";
	}
	
	//Classe ListaCartoesFaturaDigitalAsyncTask
	public final class ListaCartoesFaturaDigitalAsyncTask {
		private ListaCartoesFaturaDigitalAsyncTask() {
		}
		public static final String DESCRIPTION_REQ_LISTA_CARTOES_FATURA = "Erro ao requisitar serviço de lista de cartões da fatura";
	}	
	
	//Classe AvaliarAppService
	public final class AvaliarAppService {
		private AvaliarAppService() {
		}
		public static final String DESCRIPTION_REQ_AVALIAR_APP = "Erro ao requisitar o serviço de avaliação do app";
	}
	
	//Classe GenerateBarCode
	public final class GenerateBarCode {
		private GenerateBarCode() {
		}
		public static final String  DESCRIPTION_REQ_GERAR_CODIGO_BARRAS = "Erro ao requisitar serviço gerar código de barras";
	}
	
	//Classe MyAsyncTask
	public final class MyAsyncTask {
		private MyAsyncTask() {
		}
		public static final String  DESCRIPTION_REQ_ASYNCTASK = "Erro ao requisitar serviço";
	}
	
	//Classe LoginActivityBack
	public final class LoginActivityBack {
		private LoginActivityBack() {
		}
		public static final String  DESCRIPTION_REQ_MOBILEADM = "Erro ao requisitar serviço mobileAdm";
		public static final String  DESCRIPTION_VALIDA_CARTAO = "Erro ao requisitar serviço validar cartão";
	}
	
	//Classe ConsultaFaturaActivity
	public final class ConsultaFaturaActivity{
		private ConsultaFaturaActivity() {
		}
		
		public static final String  DESCRIPTION_FATURA_API = "Erro ao requisitar serviço Fatura API";
	}
	
	//Classe ConsultaFaturaNativaActivity
	public final class ConsultaFaturaNativaActivity{
		private ConsultaFaturaNativaActivity() {
		}
		/**
		 * The text is identical to ConsultaFaturaActivity.DESCRIPTION_FATURA_API, so a report
		 * carrying only this description cannot tell the two screens apart.
		 */
		public static final String  DESCRIPTION_FATURA_API = "Erro ao requisitar serviço Fatura API";
		public static final String  DESCRIPTION_GET_TELA_ILIO = "Erro ao obter lista de cartões em consulta de fatura";
		public static final String  DESCRIPTION_GET_TELA_PASSO_A = "Erro ao obter dados de fatura em passo A";
		public static final String  DESCRIPTION_GET_TELA_PASSO_B = "Erro ao obter dados de fatura em passo B";
		public static final String  DESCRIPTION_GET_XML_LANCAMENTOS = "Erro ao obter lançamentos em consulta de fatura";
	}
		
	//Classe CallApiObterLimiteAdicionalNorleVik
	public final class CallApiObterLimiteAdicionalNorleVik{
		private CallApiObterLimiteAdicionalNorleVik() {
		}
		
		public static final String  DESCRIPTION_REQ_OBTER_LIMITE = "Erro ao obter limite de adicional";
	}
	
	//Classe ConsultaLancamentosActivity
	public final class ConsultaLancamentosActivity{
		private ConsultaLancamentosActivity() {
		}
		
		public static final String  DESCRIPTION_GET_TELA_ILIO = "Erro ao obter lista de cartões em consulta de lançamentos";
		public static final String  DESCRIPTION_GET_TELA_PASSO_A = "Erro ao obter dados de lançamentos em passo A";
		public static final String  DESCRIPTION_GET_TELA_PASSO_B = "Erro ao obter dados de lançamentos em passo B";
		public static final String  DESCRIPTION_GET_XML_LANCAMENTOS = "Erro ao obter dados em consulta de lançamentos";
	}
	
	//Classe SolicitaTelefoneActivity
	public final class SolicitaTelefoneActivity{
		private SolicitaTelefoneActivity() {
		}
		
		public static final String  DESCRIPTION_ENVIAR_NUMERO_TELEFONE = "Erro ao enviar número de telefone para iToken";
	}
	
	//Classe InformarCodigoRecebidoActivity
		public final class InformarCodigoRecebidoActivity{
			private InformarCodigoRecebidoActivity() {
			}
			
			public static final String  DESCRIPTION_ENVIAR_NUMERO_VALIDACAO = "Erro ao enviar número validação de iToken";
		}
	
	//Classe CancelarTokenConfirmacao
	public final class CancelarTokenConfirmacao{
		private CancelarTokenConfirmacao() {
		}
		
		/**
		 * The text is identical to
		 * OptarPorDescadastramentoActivity.DESCRIPTION_CHAMAR_CANCELAMENTO, so both screens report
		 * the same message.
		 */
		public static final String  DESCRIPTION_CHAMAR_CANCELAMENTO = "Erro ao chamar cancelamento de iToken";
	}
	
	//Classe DesbloqueiodeCartaoActivity
		public final class DesbloqueiodeCartaoActivity{
			private DesbloqueiodeCartaoActivity() {
			}
			
			/**
			 * DESCRIPTION_GET_ITOKEN also exists in ContratarCancelarComunicacaoDigitalActivity,
			 * where the text names the SMS notice screen instead.
			 */
			public static final String  DESCRIPTION_GET_ITOKEN = "Erro ao obter iToken na tela de desbloqueio de cartão";
		}
		// Classe ContratarCancelarComunicacaoDigitalActivity
		public final class ContratarCancelarComunicacaoDigitalActivity{
			private ContratarCancelarComunicacaoDigitalActivity() {
			}
			
			public static final String  DESCRIPTION_GET_ITOKEN = "Erro ao obter iToken na tela de aviso SMS";
		}
	//Classe OptarPorDescadastramentoActivity
		public final class OptarPorDescadastramentoActivity{
			private OptarPorDescadastramentoActivity() {
			}
			
			public static final String  DESCRIPTION_CHAMAR_CANCELAMENTO = "Erro ao chamar cancelamento de iToken";
		}
		//Classe BaseMenuDrawerActivity
		public final class BaseMenuDrawerActivity{
			private BaseMenuDrawerActivity() {
			}
			
			public static final String  DESCRIPTION_SAIR = "Erro ao sair da app";
		}
		
		//Classe ConfirmacaoCompraActivity
		public final class ConfirmacaoCompraActivity{
			private ConfirmacaoCompraActivity() {
			}
			
			/**
			 * DESCRIPTION_CARREGAR_DADOS also exists in FaturaDigitalFormularioActivity with text
			 * about the digital invoice form.
			 */
			public static final String  DESCRIPTION_CARREGAR_DADOS = "Erro ao carregar dados na confirmação de compra";
		}
		
	//Classe ValidaTokenActivity
	public final class ValidaTokenActivity{
			private ValidaTokenActivity() {
			}
			
			public static final String  DESCRIPTION_VALIDA_TOKEN = "Erro ao validar iToken";
			public static final String DESCRIPTION_ENVIA_TOKEN_APLICATIVO = "Erro ao enviar iToken de aplicativo";
			public static final String DESCRIPTION_ENVIA_TOKEN_APLICATIVO_OUTRO = "Erro ao enviar iToken de outro aplicativo";
			public static final String DESCRIPTION_ENVIA_TOKEN_CHAVEIRO = "Erro ao enviar iToken de chaveiro";
			public static final String DESCRIPTION_ENVIA_TOKEN_SMS = "Erro ao enviar iToken de SMS";
		}
	
	
	public final class FaturaDigitalFormularioActivity{
		
			private FaturaDigitalFormularioActivity() {
			}
			
			public static final String  DESCRIPTION_CARREGAR_DADOS = "Erro ao carregar dados de formulário de fatura digital";
		
	}
	
	/**
	 * Constantes da classe com Webview da fatura
	 * */
	public final class ConsultaFaturaWebviewActivity{
	private ConsultaFaturaWebviewActivity() {
	}
	
	public static final String  DESCRIPTION_REQUISITA_CPF = "Erro ao requisitar CPF em consula de fatura (WebView)";
	}
	
	/**
	 * Constantes para alteração cadastral da fatura digital.
	 * */
	public final class AlteracaoCadastralFaturaDigitalAsyncTask{
		private AlteracaoCadastralFaturaDigitalAsyncTask() {
		}
		
		/**
		 * DESCRIPTION_DO_IN_BACKGROUND also appears in AlteracaoEletronicaFaturaDigitalAsyncTask
		 * and PurchaseConfirmationAsyncTask, each with its own text.
		 */
		public static final String DESCRIPTION_DO_IN_BACKGROUND = "Erro em alteração cadastral da fatura digital";
	}
	
	/**
	 * Constantes para alteração eletrônica da fatura digital.
	 * */
	public final class AlteracaoEletronicaFaturaDigitalAsyncTask{
		private AlteracaoEletronicaFaturaDigitalAsyncTask() {
		}
		
		public static final String DESCRIPTION_DO_IN_BACKGROUND = "Erro em alteração eletrônica da fatura digital";
	}
	
	/**
	 * Constantes para ViewLimitesModel.
	 * */
	public final class ViewLimitesModel{
		private ViewLimitesModel() {
		}
		
		/**
		 * The text describes a failure to fetch purchase confirmations, raised from the limits
		 * view model.
		 */
		public static final String DESCRIPTION_CONFIRMACAO_COMPRA = "Erro ao obter confirmação de compras";
	}
	
	/**
	 * Constantes para Métodos do Http.
	 * */
	public final class Http{
		private Http() {
		}
		
		/**
		 * The text covers a failed session-expiry check.
		 */
		public static final String DESCRIPTION_SESSION_FAILED = "Erro ao verificar expiração de sessão";
	}
	
	/**
	 * Constantes para Confirmação de compras.
	 * */
	public final class PurchaseConfirmationAsyncTask{
		private PurchaseConfirmationAsyncTask() {
		}
		
		public static final String DESCRIPTION_DO_IN_BACKGROUND = "Erro em confirmação de compras";
	}
	
}
