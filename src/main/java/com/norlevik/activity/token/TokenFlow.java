package com.norlevik.activity.token;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.daldadex.profilemanager.Helper;
import com.daldadex.util.Log;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.TokenFlowCallBack;
import com.norlevik.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Abre a tela do iToken que cabe ao estado do aparelho que o servidor manda no menu
 * (Status_Dispositivo). Com "01" e uma semente nova no menu, grava e instala a semente antes
 * (fora da tela). Uma falha volta à tela de origem pelo TokenFlowCallBack.
 */
public class TokenFlow extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "TokenFlow";

	/** iToken deste cliente neste aparelho. */
	public static final String STATUS_HABILITADO = "01";

	/** Os outros estados do Status_Dispositivo e a tela de cada um. */
	private static final Map<String, Class<?>> TELAS = new HashMap<String, Class<?>>();

	static {
		TELAS.put("02", OptarPorDescadastramentoActivity.class); // iToken do cliente em outro aparelho
		TELAS.put("03", MensagemUtilizadoOutroClienteActivity.class); // aparelho com o iToken de outro cliente
		TELAS.put("04", IrNoPFECancelarActivity.class); // iToken no app PF / Personnalité
		TELAS.put("05", IrNoEmpresasECancelarActivity.class); // iToken no app Empresas
		TELAS.put("06", IrNoTokpagECancelarActivity.class); // iToken no Tokpag
		TELAS.put("07", CancelarEmTodosOsAplicativosActivity.class); // iToken em vários apps
	}

	private final Activity activity;
	private final MenuLinkHelper menu;
	private final boolean isLoginToToken;
	private Class<?> proximaTela;

	public TokenFlow(Activity activity, MenuLinkHelper menu, boolean isLoginToToken) {
		this.activity = activity;
		this.menu = menu;
		this.isLoginToToken = isLoginToToken;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (STATUS_HABILITADO.equals(menu.statusDispositivo)) {
				boolean sementeNova = menu.semente != null && menu.semente.length() > 15
						&& !menu.semente.equals(Utils.carregaSemente(activity));
				if (sementeNova) {
					Utils.gravaSemente(activity, menu);
					if (!instalaSemente()) {
						Utils.apagaSemente(activity);
						return false;
					}
					proximaTela = HabilitadoActivity.class;
				} else if (Utils.possuiSemente(activity)) {
					proximaTela = CancelariToken.class;
				}
			} else if (TELAS.containsKey(menu.statusDispositivo)) {
				proximaTela = TELAS.get(menu.statusDispositivo);
			} else if ("S".equals(menu.habilitaToken)) {
				proximaTela = SolicitaTelefoneActivity.class;
			} else if (menu.isCorrentista()) {
				proximaTela = CadastroPFActivity.class;
			}
		} catch (Exception e) {
			Log.e(TAG, "Erro no fluxo do iToken", e);
		}
		return proximaTela != null;
	}

	private boolean instalaSemente() {
		try {
			Helper.attachContext(activity);
			Helper.getConfigValue();
			return Helper.verifySignature(Utils.carregaSemente(activity), new byte[0]) != null;
		} catch (Exception e) {
			Log.e(TAG, "Semente do iToken não instalada", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			Intent intent = new Intent(activity, proximaTela);
			intent.putExtra("isLoginToToken", isLoginToToken);
			activity.startActivity(intent);
		} else if (activity instanceof TokenFlowCallBack) {
			((TokenFlowCallBack) activity).erroConfigurarToken();
		}
	}
}
