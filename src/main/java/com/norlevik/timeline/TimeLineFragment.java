/*
 * Builds the card timeline list and shows it in a ListView. When the view is created, it wires a
 * touch listener that reports vertical scrolling and starts an asynchronous purchase-confirmation
 * check, which may add a warning header. updateTimeLine receives the timeline model and the card.
 * Unless the list already starts with a "white_space" marker, it passes the list through
 * verifyList, which adds welcome, incentive, limit-warning, new-year and month-header entries,
 * normalises dates, sorts descending and prepends the marker, before the result goes to the
 * adapter. Incentive dates are stored per card in SecurePreferences as JSON objects keyed by the
 * card's getFinalCard() value, read through getIncentivos and written through setIncentivos.
 * onViewCreated must run before updateTimeLine, because it assigns lvTimeLine.
 */
package com.norlevik.timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.securityi.SecurePreferences;
import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.activity.R;
import com.norlevik.adapter.ADPTimeLineEvents;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.menu.MenuBuild;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.RecebimentoFaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.PurchaseConfirmationAsyncTask;
import com.norlevik.utils.sync.PurchaseConfirmationServiceCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TimeLineFragment extends Fragment {

    /**
     * Placeholder stored under the virtual-card key the first time a card has no entry there;
     * getIncentivos swaps it for a real timestamp on the following read, so the first pass returns
     * an empty date.
     */
    private static final String FIRST_ACCESS = "FIRST_ACCESS";

    private static final String TAG = "TimeLineFragment";

    /**
     * SecurePreferences keys; each value is a JSON object mapping a card's final value to a date
     * string or, for the flag key, to "true" or "false".
     */
    private static final String ULTIMO_INCENTIVO_CARTAO_VIRTUAL = "UltimoIncentivoCartaoVirtual";
    private static final String ULTIMO_INCENTIVO_FATURA_DIGITAL = "UltimoIncentivoFaturaDigital";
    private static final String ULTIMO_INCENTIVO_AACD = "UltimoIncentivoAACD";
    private static final String ULTIMO_AVISO_LIMITE = "UltimoAvisoLimite";
    private static final String ULTIMO_AVISO_LIMITE_FLAG = "UltimoAvisoLimiteFlag";

    /**
     * Dates written by setIncentivos use the longer pattern; parsing one with this shorter pattern
     * reads only the leading date part, giving midnight of that day.
     */
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Each check subtracts (period − 1) days from now, so with 20 a stored date is renewed once it
     * is more than 19 days old.
     */
    private static final int PERIODO_INCENTIVO_CARTAO_VIRTUAL = 20; // dias;
    private static final int PERIODO_AVISO_LIMITE = 30; // dias;
    private static final int PERIODO_INCENTIVO_AACD = 30; // dias;
    private static final int PERIODO_INCENTIVO_FATURA_DIGITAL = 6; // dias;

    private ListView lvTimeLine;
    private ListViewTouchListener listViewTouchListener;
    private ADPTimeLineEvents mAdapterTimeLine;
    private CardModel mCardModel;
    private TimeLineModel mTimeLine;
    /**
     * Maps a year to the month numbers "1" to "12" that still have no header; addMonth removes a
     * month when it emits its header, so each month of each year gets at most one header per pass.
     */
    private Map<Integer, List<String>> arMonthId = new HashMap<Integer, List<String>>();
    private OnVerticalScrollListener onVerticalScrollListener;

    private boolean isCartaoTitular;

    private PurchaseConfirmationServiceCallback onPurchaseConfirmationServiceCallback;
    private View.OnClickListener onPurchaseWarningClickListener;
    private View purchaseWarning;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	// Inflated without attaching, because the fragment container attaches the returned view
	// itself.
	return inflater.inflate(R.layout.fragment_time_line, container, false);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View mView, Bundle savedInstanceState) {
	super.onViewCreated(mView, savedInstanceState);
	// ListView da TimeLine
	lvTimeLine = (ListView) mView.findViewById(R.id.lvTimeLine);
	// Setando o adapter nulo
	lvTimeLine.setAdapter(null);

	// Receives whatever scroll listener was set before the view existed;
	// setOnVerticalScrollListener forwards later ones, so the two calls can come in either order.
	listViewTouchListener = new ListViewTouchListener(getActivity());
	listViewTouchListener.setOnVerticalScrollListener(onVerticalScrollListener);
	lvTimeLine.setOnTouchListener(listViewTouchListener);
	
	// Runs on every view creation, so the pending-purchase check repeats when the view is rebuilt.
	retrievePendingPurchases(savedInstanceState);
    }
    
    /**
     * Prepares the warning click handler and the result callback, then starts the async task that
     * reports the number of pending purchases and whether to show the warning.
     */
    private void retrievePendingPurchases(final Bundle savedInstanceState) {
	// Opens the confirmation screen in push mode when the "referida_id" preference is non-empty,
	// and in SMS mode otherwise (including when it is null).
	this.onPurchaseWarningClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("ui_action", "button_press", "Cartões_EntrarConfirmaçãoDeCompra", null).build());
		String strPreference = PrefUtils.getString(getActivity(), "referida_id");
		Intent intent = new Intent(getActivity(), ConfirmacaoCompraActivity.class);
		if (strPreference != null && !strPreference.equals("")) {
		    intent.putExtra("tagConfirmacao", "CONFIRMACAO_PUSH");
		} else {
		    intent.putExtra("tagConfirmacao", "CONFIRMACAO_SMS");
		}
		startActivity(intent);
	    }
	};
	
	// The callback may run more than once across view creations; removing the old header first
	// keeps warnings from stacking.
	this.onPurchaseConfirmationServiceCallback = new PurchaseConfirmationServiceCallback() {
	    @Override
	    public void purchaseConfirmationResult(int quantity, boolean mustShowPurchaseWarning) {
		Log.i(PurchaseConfirmationServiceCallback.class.getSimpleName(), "quantity: " + quantity + " | mustShowPurchaseWarning: " + mustShowPurchaseWarning);
		if (purchaseWarning != null) {
		    lvTimeLine.removeHeaderView(purchaseWarning);
		}
		if (mustShowPurchaseWarning) {
		    // The header is inflated against lvTimeLine but not attached by the inflater, and the
		    // reference is kept so the next result can remove it.
		    lvTimeLine.addHeaderView(purchaseWarning = getLayoutInflater(savedInstanceState).inflate(R.layout.timeline_header_purchase_warning, lvTimeLine, false));
		    purchaseWarning.findViewById(R.id.warning_button).setOnClickListener(onPurchaseWarningClickListener);
		}
	    }
	};
	
	// The host activity must be a BaseMenuDrawerActivity, or this cast throws ClassCastException.
	PurchaseConfirmationAsyncTask purchaseConfirmation = new PurchaseConfirmationAsyncTask((BaseMenuDrawerActivity) getActivity(), onPurchaseConfirmationServiceCallback);
	purchaseConfirmation.execute();
    }
    
    /**
     * Stores the listener so onViewCreated can pass it on, and forwards it at once if the touch
     * listener already exists.
     */
    public void setOnVerticalScrollListener(OnVerticalScrollListener onVerticalScrollListener) {
	this.onVerticalScrollListener = onVerticalScrollListener;
	if (listViewTouchListener != null) {
	    listViewTouchListener.setOnVerticalScrollListener(onVerticalScrollListener);
	}
    }

    /**
     * Popula a lista de eventos
     *
     * @param timeLine
     * @param cardModel
     */
    public void updateTimeLine(TimeLineModel timeLine, CardModel cardModel) {
        // Both fields must be set before verifyList runs, because its helpers read mTimeLine and
        // call getActualCard.
        mTimeLine = timeLine;
        mCardModel = cardModel;

        // Only a holder card gets the paid-invoice header and the holder-only incentives in
        // verifyList and configureFixedItems.
        isCartaoTitular = !SingletonLogin.getInstance().isCartaoAdicional();

        ArrayList<LancamentosModel> tempBean;
        // When no last access is stored, a zero timestamp is passed to the adapter instead.
        String mUltAccess = Utils.getUltAccess(getActivity());
        if (mUltAccess == null) {
            mUltAccess = "0000-00-00 00:00:00";
        }

        // verifica se já foi colocado o item para clean
        if (!mTimeLine.getHistorico_autorizacoes().isEmpty()
                && mTimeLine.getHistorico_autorizacoes().get(0).getStatus_compra().equals("white_space")) {
            // A list that already starts with the white_space marker has been through verifyList,
            // which places that marker at index 0; running verifyList again would add a second
            // welcome item, incentives and marker.
            tempBean = mTimeLine.getHistorico_autorizacoes();
        } else {
            // verifica se pode adicionar o item se já está na lista
            arMonthId.clear();
            // Month bookkeeping must be emptied so headers can be produced again for this pass.
            tempBean = verifyList(mTimeLine.getHistorico_autorizacoes());
        }
        // The host activity must be a TimeLineActivity for this cast to succeed.
        mAdapterTimeLine = new ADPTimeLineEvents((TimeLineActivity) getActivity(), tempBean, getResources(), mUltAccess);
        lvTimeLine.setAdapter(mAdapterTimeLine);

    }

    /**
     * Does nothing until onViewCreated has set the list view.
     */
    public void resetScroll() {
        if (lvTimeLine != null) {
            lvTimeLine.setSelection(0);
        }
    }

    /**
     * Verifica a lista e decide se vai ser adicionado o item.
     */
    private ArrayList<LancamentosModel> verifyList(ArrayList<LancamentosModel> historicoAutorizacoes) {
        // Adicionando cabeçalho de Fatura Paga
        if (isCartaoTitular) {
            // Only holder cards get the paid and closed invoice entries.
            mTimeLine.addFaturaPagaEFechada(historicoAutorizacoes);
        }

        // Adicionando os itens fixos
        configureFixedItems(historicoAutorizacoes);

        // Adiciona a data em todos os Boxes
        configureDynamicItems(historicoAutorizacoes);

        // Adiciona os meses
        Collections.sort(mTimeLine.getHistorico_autorizacoes(), Collections.reverseOrder()); // Está em ordem DESC
        // Month headers are built only after configureDynamicItems has removed undated entries and
        // normalised the date strings that addMonth parses.
        configureMonthItems(historicoAutorizacoes);
        // Sorting again (reverse natural order of LancamentosModel) moves the newly appended month
        // headers into place.
        Collections.sort(mTimeLine.getHistorico_autorizacoes(), Collections.reverseOrder()); // Está em ordem DESC
        // configureDynamicItems cleared this flag on every item, so after this line only the head
        // of the sorted list carries it; an empty list would throw here.
        historicoAutorizacoes.get(0).setFlagFirstElement(true);

        // Ordena a lista
        Collections.sort(mTimeLine.getHistorico_autorizacoes(), Collections.reverseOrder()); // Está em ordem DESC
        // Adicionando o item de limpar o fundo da TimeLine
        addWhiteSpace(historicoAutorizacoes);
        // Returns the same list object it received, now modified in place.
        return historicoAutorizacoes;
    }

    /**
     * Walks the list from its last index to 0 and asks addMonth for a header on each eligible
     * entry. Headers are appended at the end, and since i only decreases, they are never visited
     * by this loop.
     */
    private void configureMonthItems(ArrayList<LancamentosModel> historicoAutorizacoes) {
        /** Verifica se tem "É muito bom te ver aqui!" */
        boolean flagBemVindo = false;

        for (int i = historicoAutorizacoes.size() - 1; i > -1; i--) {
            if (historicoAutorizacoes.size() <= i) {
                continue;
            }

            // setando a data para montar o mês
            LancamentosModel lancamentosModel = historicoAutorizacoes.get(i);

            // Once the welcome item is the oldest entry, on the Norlevik build entries of welcome
            // or incentive types create no month header. On other brands only veja_como_funciona
            // and bem_vindo are excluded.
            String statusCompra = lancamentosModel.getStatus_compra();

            // Verifica se o último item é o de boas-vindas
            if (i == (historicoAutorizacoes.size() - 1) && "bem_vindo".equals(statusCompra)) {
                // Tested only on the first iteration, when i equals the last index: the welcome
                // rule applies only if the bem_vindo item is the last element after the descending
                // sort.
                flagBemVindo = true;
            }

            // bandeira de módulo Itaú
            boolean norlevik = ApplicationGeral.getInstance().isNorlevik();
            // Status para validar o mês de Itaú
            boolean possoAdicionarMesNorlevik = norlevik && !"veja_como_funciona".equals(statusCompra)
                    && !"bem_vindo".equals(statusCompra) && !"incentivo_cartao_virtual".equals(statusCompra)
                    && !"incentivo_fatura_digital".equals(statusCompra) && !"aviso_limite".equals(statusCompra)
                    && !"aacd".equals(statusCompra);
            // Status para validar o mês que não é Itaú
            boolean possoAdicionarMesOutrasBandeiras = !norlevik && !"veja_como_funciona".equals(statusCompra)
                    && !"bem_vindo".equals(statusCompra);

            // Se não há boas-vindas ou o item valida as regras, adiciona
            // normalmente
            if (!flagBemVindo || possoAdicionarMesNorlevik || possoAdicionarMesOutrasBandeiras) {
                // addMonth ignores a null date, so no header comes from an undated entry.
                String createdAt = lancamentosModel.getData_do_registro();
                addMonth(createdAt, historicoAutorizacoes);
            }

            if (i == 0) {
                break;
            }
        }
    }

    /**
     * Iterates backwards so that remove(i) shifts only elements that have already been visited.
     */
    private void configureDynamicItems(ArrayList<LancamentosModel> historicoAutorizacoes) {
        for (int i = historicoAutorizacoes.size() - 1; i > -1; i--) {

            if (historicoAutorizacoes.size() <= i) {
                continue;
            }

            LancamentosModel lancamento = historicoAutorizacoes.get(i);
            String temp = historicoAutorizacoes.get(i).getData_do_registro();

            // Referral entries and entries without a date are dropped. This also covers the
            // welcome, incentive and new-year items added just before, so a welcome item whose
            // date failed to parse is removed here.
            if (lancamento.getStatus_compra().equalsIgnoreCase("referida") || temp == null) {
                historicoAutorizacoes.remove(i);
            } else {

                /** Utilizado para verificar o objeto a ser instaciado */
                if (lancamento.getStatus_compra().equalsIgnoreCase("pendente")) {
                    // Pending purchases are relabelled so they are handled as approved ones.
                    lancamento.setStatus_compra("aprovada");
                }

                // A date with a T between the date and the time becomes space separated, matching
                // the yyyy-MM-dd HH:mm:ss layout parsed later.
                temp = temp.trim().replace("T", " ");

                lancamento.setData_do_registro(temp);
                Log.i("TIMELINE", "temp = " + temp);

                // Cleared on every kept item so that verifyList can mark exactly one first element
                // after sorting.
                lancamento.setFlagFirstElement(false);

            }

        }
    }

    private void configureFixedItems(ArrayList<LancamentosModel> historicoAutorizacoes) {
        addFixedItens(historicoAutorizacoes);

        // Relies on updateTimeLine having set mCardModel; a null card throws here.
        String finalCard = getActualCard().getFinalCard();

        // Controla a exibição dos Incentivos
        ArrayList<LancamentosModel> incentivos = new ArrayList<LancamentosModel>();

        // Added first and for every card type, so each later add call sees a non-empty list and
        // its date is shifted by getSecondsToSum, while this one keeps its stored date unchanged.
        addIncentivoVejaComoFunciona(incentivos, finalCard);

        // The remaining incentives and the limit warning are added only for holder cards.
        if (isCartaoTitular) {
            MenuBuild menu = new MenuBuild(getActivity());

            if (ApplicationGeral.getInstance().isNorlevik() && !SingletonLogin.getInstance().isCartaoAdicional()
                    && menu.isActive("cartaoVirtual")) {
                // Cartão Virtual
                addIncentivoCartaoVirtual(incentivos);
            }

            // The AACD incentive is added only on the Hipercard build.
            if (ApplicationGeral.getInstance().isHipercard()) {
                // AACD
                addIncentivoAACD(incentivos);
            }
            // The digital invoice incentive is skipped on Credicard builds and when the
            // faturaDigital menu entry is inactive.
            if (!ApplicationGeral.getInstance().isCredicard() && !SingletonLogin.getInstance().isCartaoAdicional()
                    && menu.isActive("faturaDigital")) {
                // Fatura Digital
                addIncentivoFaturaDigital(incentivos);
            }
            addAvisoLimite(incentivos);
        }

        // Adicionando os incenticos na lista principal
        historicoAutorizacoes.addAll(incentivos);
        // Adds a new-year entry only when the current month is January.
        newYear(historicoAutorizacoes);
    }

    private void addFixedItens(ArrayList<LancamentosModel> historicoAutorizacoes) {
        // Makes sure a first-entry timestamp exists for this card before it is read back for the
        // welcome date.
        String finalCard = getActualCard().getFinalCard();
        // Aqui é setado no SharedPreferences a primeira data
        // Se não estiver lá, ele ira ser perenizado, caso contrário irá ler a
        // memória perena
        Utils.setFirstTimeEnter(getActivity(), finalCard);
        // Aqui é o item estático e de controle do mês de bem vindo
        LancamentosModel itemBemVindo = new LancamentosModel();
        // Tratar a data para que não de repeat
        try {
            // If the stored first-entry value does not match the pattern, the welcome item keeps
            // no date and configureDynamicItems later removes it.
            SimpleDateFormat dd = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS);
            Date parse = dd.parse(Utils.getFirstTimeEnter(getActivity(), finalCard));
            itemBemVindo.setData_do_registro(getWelcomeDate(parse));
        } catch (ParseException e1) {
            Log.e(TAG, e1.getMessage(), e1);
        }
        // Any failure while reading or formatting the holder name falls back to an empty suffix,
        // so the title is still built.
        String verifyNameLenght = null;
        try {
            MenuLinkHelper mlh = SingletonLogin.getInstance().getMenu();

            verifyNameLenght = Utils.verifyNameLenght(mlh.ILCP_ListaNomes);
            verifyNameLenght = StringUtils.toCamelCase(verifyNameLenght);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (TextUtils.isEmpty(verifyNameLenght)) {
            verifyNameLenght = "";
        }

        // The title is the welcome string, a space, then the camel-cased name (or nothing).
        itemBemVindo.setNome_estabelecimento(getResources().getString(R.string.timeline_bem_vindo_tit) + " " + verifyNameLenght);
        itemBemVindo.setDescricao_estabelecimento(getResources().getString(R.string.timeline_bem_vindo_desc));
        // checkDates reads mTimeLine's list before configureDynamicItems has normalised its dates.
        itemBemVindo.setBG(checkDates());
        itemBemVindo.setStatus_compra("bem_vindo");
        historicoAutorizacoes.add(itemBemVindo);
    }

    /**
     * Uses the stored first-access date for this card. Called with an empty list, so
     * mudaDataIncentivo returns the date unchanged; a parse failure is logged and the item is
     * still added with the raw value.
     */
    private void addIncentivoVejaComoFunciona(ArrayList<LancamentosModel> incentivos, String finalCard) {
        // Nesse caso, a data é perene igual ao "É muito bom te ver aqui!"
        String dataIncentivo = Utils.getFirstAccessVejaComoFunciona(getActivity(), finalCard);
        try {
            dataIncentivo = mudaDataIncentivo("veja_como_funciona", dataIncentivo, incentivos.isEmpty());
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        LancamentosModel itemVejaComoFunciona = new LancamentosModel();
        itemVejaComoFunciona.setData_do_registro(dataIncentivo);
        itemVejaComoFunciona.setNome_estabelecimento(getResources().getString(R.string.timeline_veja_como_funciona_tit));
        itemVejaComoFunciona.setDescricao_estabelecimento(getResources().getString(R.string.timeline_veja_como_funciona_desc));
        itemVejaComoFunciona.setStatus_compra("veja_como_funciona");
        incentivos.add(itemVejaComoFunciona);
    }

    /**
     * Verifica se no histórico de compras existe uma compra anterior à data
     * de primeiro acesso do aplicativo e no mesmo mês dela.
     *
     * @return true se existe essa compra, usado para alterar o relevo do
     * background.
     */
    private Boolean checkDates() {
        // Returns true at the first entry dated before the first-entry timestamp whose characters
        // 5 to 7 (the MM field of yyyy-MM-dd) equal those of that timestamp.
        ArrayList<LancamentosModel> arrayTemp = mTimeLine.getHistorico_autorizacoes();
        String finalCard = getActualCard().getFinalCard();
        String endDate = Utils.getFirstTimeEnter(getActivity(), finalCard);
        for (int i = 0; i < arrayTemp.size(); i++) {
            String startDate = arrayTemp.get(i).getData_do_registro();
            try {
                if (Utils.strToDate(startDate).before(Utils.strToDate(endDate))) {
                    String monthStart = startDate.substring(5, 7);
                    String monthEnd = endDate.substring(5, 7);
                    if (monthStart.equals(monthEnd)) {
                        return true;
                    }
                }
            } catch (android.net.ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Não tem bg
        return false;
    }

    /**
     * Inserted at index 0 after the last sort so it stays first; updateTimeLine checks for this
     * marker to recognise an already processed list.
     */
    private void addWhiteSpace(ArrayList<LancamentosModel> historicoAutorizacoes) {
        LancamentosModel item = new LancamentosModel();
        item.setStatus_compra("white_space");
        historicoAutorizacoes.add(0, item);
    }

    // Método que adiciona o Incentivo de Fatura Digital na Timeline
    private void addIncentivoFaturaDigital(ArrayList<LancamentosModel> incentivos) {
        try {
            // Each level may be absent; when the invoice summary or the receipt model is missing,
            // the option stays "" and the incentive is shown.
            FaturaResumoModel faturaResumoModel = mTimeLine.getFatura_resumo();

            RecebimentoFaturaModel recebimentoFaturaModel = null;
            String opcaoRecebimentoFatura = "";
            if (faturaResumoModel != null) {
                recebimentoFaturaModel = faturaResumoModel.getRecebimento_fatura();
            }
            if (recebimentoFaturaModel != null) {
                opcaoRecebimentoFatura = recebimentoFaturaModel.getOpcao_recebimento_fatura();
            }
            Context ctx = getActivity();
            String finalCard = getActualCard().getFinalCard();

            // "internet" means digital invoice is already active, so this card's stored incentive
            // date is cleared instead. A present receipt model with a null option throws here and
            // is caught below, so no item is added.
            if (!opcaoRecebimentoFatura.equals("internet")) { // Fatura digital
                // nao esta ativo
                DateFormat df = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS);
                String ultimo = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_FATURA_DIGITAL);
                // caso não tenha a data ele é adicionada
                LancamentosModel item = new LancamentosModel();
                // No stored date yet: setIncentivos with "" stores the current timestamp, or the
                // first-entry timestamp plus 1 ms when the two are equal.
                if (ultimo.isEmpty()) {
                    setIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_FATURA_DIGITAL, "");
                } else {

                    Date lastDateOfIncentivo = df.parse(ultimo);

                    // aqui ele verifica se o período passou, caso tenha passado a data é substituida
                    Calendar cal = Calendar.getInstance();
                    // With a 6-day period the reference is now minus 5 days; a stored date older
                    // than that is re-stamped with the current time.
                    cal.add(Calendar.DATE, -(PERIODO_INCENTIVO_FATURA_DIGITAL - 1));

                    if (cal.getTime().after(lastDateOfIncentivo)) {
                        // remove a data anterior para reiniciar o processo
                        setIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_FATURA_DIGITAL, "");
                    }
                }
                // Read again because either branch above may have replaced the stored value.
                String dataIncentivo = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_FATURA_DIGITAL);
                dataIncentivo = mudaDataIncentivo("incentivo_fatura_digital", dataIncentivo, incentivos.isEmpty());
                item.setData_do_registro(dataIncentivo);
                item.setStatus_compra("incentivo_fatura_digital");

                incentivos.add(item);
            } else {
                clearUltimoIncentivoFaturaDigital(ctx, finalCard);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes this card's entry under nameSecure, keeping other cards' entries.
     */
    private void removeIncentivo(Context ctx, String finalCard, String nameSecure) {
        try {
            String string = SecurePreferences.get(ctx, nameSecure);
            // A missing or empty stored object leaves nothing to change; removing a key that is
            // not present has no effect.
            if (string != null && !string.isEmpty()) {
                JSONObject jDates = new JSONObject(string);
                jDates.remove(finalCard);
                SecurePreferences.set(ctx, nameSecure, jDates.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes this card's digital invoice date, and writes back only when the key was present.
     */
    private void clearUltimoIncentivoFaturaDigital(Context ctx, String finalCard) {
        try {
            String string = SecurePreferences.get(ctx, ULTIMO_INCENTIVO_FATURA_DIGITAL);
            if (string != null && !string.isEmpty()) {

                JSONObject jDates = new JSONObject(string);
                if (jDates.has(finalCard)) {
                    jDates.remove(finalCard);
                    SecurePreferences.set(ctx, ULTIMO_INCENTIVO_FATURA_DIGITAL, jDates.toString());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void addIncentivoCartaoVirtual(ArrayList<LancamentosModel> incentivos) {
        Context ctx = getActivity();
        String finalCard = getActualCard().getFinalCard();
        // On a card's first pass this stores FIRST_ACCESS and returns "", so parsing below throws
        // and no item is added; on the next pass FIRST_ACCESS becomes a real timestamp and the
        // incentive appears.
        String ultimo = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_CARTAO_VIRTUAL);
        try {
            // Login counts are stored per card; a card with no count makes getInt throw, which is
            // caught, so at least two recorded logins are needed.
            String string = SecurePreferences.get(ctx, "COUNT_LOGIN");
            JSONObject jLogin = (string == null) ? new JSONObject() : new JSONObject(string);

            if (jLogin.getInt(finalCard) >= 2) {
                // The stored value uses the long pattern, but this shorter pattern reads only its
                // date part.
                DateFormat df = new SimpleDateFormat(YYYY_MM_DD);
                LancamentosModel item = new LancamentosModel();

                Date lastDateOfIncentivo = df.parse(ultimo);

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -(PERIODO_INCENTIVO_CARTAO_VIRTUAL - 1));

                if (cal.getTime().after(lastDateOfIncentivo)) {
                    // remove a data anterior para reiniciar o processo
                    setIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_CARTAO_VIRTUAL, "");
                }

                // Read again because the stored value may have just been reset to the current
                // time.
                String dataIncentivo = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_CARTAO_VIRTUAL);
                dataIncentivo = mudaDataIncentivo("incentivo_cartao_virtual", dataIncentivo, incentivos.isEmpty());
                item.setData_do_registro(dataIncentivo);
                item.setStatus_compra("incentivo_cartao_virtual");
                incentivos.add(item);
            }
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage(), e1);
        }
    }

    /**
     * Adiciona o aviso de limite de crédito do cartão
     */
    private void addAvisoLimite(ArrayList<LancamentosModel> incentivos) {
        try {
            Context ctx = getActivity();
            String finalCard = getActualCard().getFinalCard();

            LancamentosModel item = new LancamentosModel();
            // Usage percentage truncated to int; for example, credit 1000 and used 850 give 85. A
            // zero credit value gives Infinity (or NaN when usage is also zero), which the cast
            // turns into Integer.MAX_VALUE or 0.
            double db_credito = MoneyUtils.getDouble(mTimeLine.getLimites().getLimite_credito_valor().toString());
            double db_utilizado = MoneyUtils.getDouble(mTimeLine.getLimites().getLimite_credito_utilizado_valor().toString());
            double pp = (100 * db_utilizado) / db_credito;
            int percentage_utilizado = (int) pp;
            // reseta o alerta de limite, depois que o limite em uso fica
            // abaixo de 80%
            String flag = getIncentivos(ctx, finalCard, ULTIMO_AVISO_LIMITE_FLAG);
            if (flag == null) {
                flag = "";
            }
            if (percentage_utilizado >= 80 && !(flag.equals("true"))) {
                setIncentivos(ctx, finalCard, ULTIMO_AVISO_LIMITE, "");
                setIncentivos(ctx, finalCard, ULTIMO_AVISO_LIMITE_FLAG, "true");
            } else if (percentage_utilizado < 80) {
                setIncentivos(ctx, finalCard, ULTIMO_AVISO_LIMITE_FLAG, "false");
            }
            DateFormat df = new SimpleDateFormat(YYYY_MM_DD);

            String dataAviso = getIncentivos(ctx, finalCard, ULTIMO_AVISO_LIMITE);

            // With no stored warning date, no item is added.
            if (!TextUtils.isEmpty(dataAviso)) {
                Date lastDateOfAviso = df.parse(dataAviso);

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -(PERIODO_AVISO_LIMITE - 1));

                // After 29 days both the date and the flag are removed, but the local dataAviso
                // still holds the value read before, so this pass can still add the item.
                if (cal.getTime().after(lastDateOfAviso)) {
                    // remove a data anterior para reiniciar o processo
                    removeIncentivo(ctx, finalCard, ULTIMO_AVISO_LIMITE);
                    removeIncentivo(ctx, finalCard, ULTIMO_AVISO_LIMITE_FLAG);
                }

                // Flexible limits get no warning; a null limit type throws and is caught below.
                if (!StringUtils.isEmpty(dataAviso) && !mTimeLine.getLimites().getTipo_limite().equals("flexivel")) {
                    dataAviso = mudaDataIncentivo("aviso_limite", dataAviso, incentivos.isEmpty());
                    item.setData_do_registro(dataAviso);
                    item.setStatus_compra("aviso_limite");
                    incentivos.add(item);
                }
            }

        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage(), e1);
        }

    }

    private void addMonth(String _date, ArrayList<LancamentosModel> historicoAutorizacoes) {
        if (_date != null) {
            // Calendar.MONTH is zero based, so adding 1 gives 1 to 12, matching the strings built
            // by createMonths.
            Calendar strToDate = Utils.strToDate(_date);

            int _mes = strToDate.get(Calendar.MONTH) + 1;
            int _ano = strToDate.get(Calendar.YEAR);
            // Cria aqui a chave para cada ano na lista hash
            if (!arMonthId.containsKey(_ano)) {
                // Each year's month list is created on first use.
                arMonthId.put(_ano, createMonths());
            }

            List<String> arMonth = arMonthId.get(_ano);

            if (arMonth == null) {
                return;
            }

            // se tiver o mês, é adicionado o item no Box e retirado o mês do
            // Array
            if (arMonth.contains(_mes + "")) {
                // The argument is a String, so remove(Object) deletes that month entry instead of
                // removing by index.
                arMonth.remove(_mes + "");

                // The header is dated on the first of the month at 00:00:00; MILLISECOND is not
                // reset, so it keeps the source entry's milliseconds.
                strToDate.set(Calendar.DAY_OF_MONTH, 1);
                // Zera as horas do objeto Calendar.
                strToDate.set(Calendar.HOUR_OF_DAY, 0);
                strToDate.set(Calendar.MINUTE, 0);
                strToDate.set(Calendar.SECOND, 0);

                LancamentosModel item = new LancamentosModel();
                item.setData_do_registro(new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS).format(strToDate.getTime()));
                // The month number is stored as the name so the adapter can label the header.
                item.setNome_estabelecimento(Integer.toString(_mes));
                item.setStatus_compra("mes");
                historicoAutorizacoes.add(item);
            }
        }
    }

    private void newYear(ArrayList<LancamentosModel> historicoAutorizacoes) {
        Calendar c = Calendar.getInstance();

        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is 0 only in January; the entry is dated one second into the current
        // year.
        if (month == 0) {
            LancamentosModel item = new LancamentosModel();
            item.setData_do_registro(c.get(Calendar.YEAR) + "-01-01 00:00:01");
            item.setStatus_compra("ano_novo");
            historicoAutorizacoes.add(item);
        }

    }

    /**
     * Adiciona o incentivo AACD, renovando a data caso não exista ou caso ja
     * tenha passado o período desde a última vez
     */
    private void addIncentivoAACD(ArrayList<LancamentosModel> incentivos) {

        Context ctx = getActivity();
        String finalCard = getActualCard().getFinalCard();
        // Pegando os incentivos salvos.
        String dataIncentivo = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_AACD);
        // Criano novo item para incentivos
        LancamentosModel item = new LancamentosModel();
        try {
            boolean atualizarAACD = false;
            // An empty stored date, or one more than 29 days old, is re-stamped with the current
            // time, so the incentive date is refreshed at most once per period.
            if (dataIncentivo.isEmpty()) {
                atualizarAACD = true;
            } else {
                DateFormat df = new SimpleDateFormat(YYYY_MM_DD);
                Date lastDateOfIncentivo = df.parse(dataIncentivo);

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -(PERIODO_INCENTIVO_AACD - 1));

                if (cal.getTime().after(lastDateOfIncentivo)) {
                    atualizarAACD = true;
                }
            }

            if (atualizarAACD) {
                // remove a data anterior para reiniciar o processo
                setIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_AACD, "");
                // Read again to get the timestamp setIncentivos just wrote.
                dataIncentivo = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_AACD);
            }
            // ajusta a data em que o incentivo ira aparecer no Box
            dataIncentivo = mudaDataIncentivo("aacd", dataIncentivo, incentivos.isEmpty());

            // Adicionando o icentivo AACD para ser apresentado na Timeline
            item.setData_do_registro(dataIncentivo);
            item.setStatus_compra("aacd");

            incentivos.add(item);
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage(), e1);
        }
    }

    /**
     * Adds a fixed number of seconds per incentive type so that items sharing a base timestamp
     * keep a stable order; unlisted types get 0, and a null type would throw.
     */
    private static int getSecondsToSum(String tipo) {
        int second = 0;
        switch (tipo) {
            case "bem_vindo":
                second = 1;
                break;
            case "veja_como_funciona":
                second = 2;
                break;
            case "aacd":
            case "incentivo_cartao_virtual":
                second = 3;
                break;
            case "incentivo_fatura_digital":
                second = 4;
                break;
            case "aviso_limite":
                second = 5;
        }
        return second;
    }

    /**
     * When vazia is false, parses the long-pattern date and adds the type's seconds; for example,
     * a time of 10:00:00.000 for incentivo_fatura_digital becomes 10:00:04.000. An empty or
     * short-pattern value throws ParseException to the caller.
     */
    private static String mudaDataIncentivo(String tipo, String dataIncentivo, boolean vazia) throws ParseException {
        // Vamos obter a data e adicionar alguns segundos para exibir na timeline em ordem
        if (!vazia) {
            DateFormat df = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS);
            // Resgatamos a data para ser utilizada
            Date dataLimpa = df.parse(dataIncentivo);
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(dataLimpa);
            // Adicionando os segundos no objeto Calendar
            calDate.add(Calendar.SECOND, getSecondsToSum(tipo));
            // Data formatada e salvando para exibir no Box
            dataIncentivo = df.format(calDate.getTime());
        }
        return dataIncentivo;
    }



    /**
     * Gera a data do "É muito bom ter você aqui!" a partir da data informada,
     * fixando os segundos em 1 para que permaneça sempre no mesmo lugar
     * @param date
     * @return
     */
    private static String getWelcomeDate(Date date) {
        // Fixing the seconds at 1 gives the welcome item the same timestamp on every rebuild; the
        // milliseconds from the parsed date are kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 1);
        return new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS).format(calendar.getTime());
    }

    /**
     * Returns the card passed to updateTimeLine, or null before the first call.
     */
    private CardModel getActualCard() {
        return mCardModel;
    }

    /**
     * Returns this card's stored value for the key, or "" when the key is absent or reading fails.
     * For the virtual card key, a missing entry is seeded with FIRST_ACCESS (still returning ""),
     * and a FIRST_ACCESS entry is replaced by a timestamp that is then read back through
     * recursion.
     */
    private String getIncentivos(Context ctx, String finalCard, String nameSecure) {
        try {
            String string = SecurePreferences.get(ctx, nameSecure);
            JSONObject jDates = (string == null) ? new JSONObject() : new JSONObject(string);
            if (nameSecure.equals(ULTIMO_INCENTIVO_CARTAO_VIRTUAL)) {
                if (jDates.has(finalCard)) {
                    String StringLido = jDates.getString(finalCard);
                    if (StringLido.equals(FIRST_ACCESS)) {
                        setIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_CARTAO_VIRTUAL, "");
                        StringLido = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_CARTAO_VIRTUAL);
                    }
                    return StringLido;
                } else {
                    setIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_CARTAO_VIRTUAL, "");
                }
            } else if (jDates.has(finalCard)) {
                return jDates.getString(finalCard);
            }
            return "";
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * Stores a value for this card under the key, read-modify-write on the whole JSON object. An
     * empty value means stamp now, except the first write for the virtual card key, which stores
     * FIRST_ACCESS.
     */
    private void setIncentivos(Context ctx, String finalCard, String nameSecure, String value) {
        try {
            String string = SecurePreferences.get(ctx, nameSecure);
            JSONObject jDates = (string == null) ? new JSONObject() : new JSONObject(string);
            if (value.isEmpty()) {
                if (!jDates.has(finalCard) && nameSecure.equals(ULTIMO_INCENTIVO_CARTAO_VIRTUAL)) {
                    value = FIRST_ACCESS;
                } else {
                    Date mDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS);
                    String date = sdf.format(mDate);
                    // Não podemos setar a data atual que pode já existir dentro da TimeLine
                    String parametro = "";
                    if (nameSecure.equals(ULTIMO_INCENTIVO_CARTAO_VIRTUAL)) {
                        // Buscar a data referente à Fatura Digital
                        parametro = getIncentivos(ctx, finalCard, ULTIMO_INCENTIVO_FATURA_DIGITAL);
                    } else {
                        // Buscar a data do primeiro acesso
                        parametro = Utils.getFirstTimeEnter(ctx, finalCard);
                    }
                    // When the current timestamp equals the reference exactly, 1 ms is added to
                    // it; for example, 10:00:00.000 becomes 10:00:00.001, so the two entries do
                    // not share a timestamp.
                    if (date.equals(parametro)) {
                        mDate = sdf.parse(parametro);
                        mDate.setTime(mDate.getTime() + 1);
                        value = sdf.format(mDate);
                    } else {
                        value = date;
                    }
                }
                jDates.put(finalCard, value);
            } else {
                // A non-empty value, such as the limit flag "true", is stored as given.
                jDates.put(finalCard, value);
            }
            SecurePreferences.set(ctx, nameSecure, jDates.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Month numbers as strings "1" to "12", matching the keys addMonth looks up.
     */
    private List<String> createMonths() {
        List<String> arMonth = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            arMonth.add("" + i);
        }
        return arMonth;
    }

    /**
     * Reports scrolling to the top and to the bottom alternately: reaching the top sets
     * lastItemTop to 1 and records "inicio", then reaching the end resets it to 0 and records
     * "fim", so each event is sent once until the other end is reached.
     */
    @SuppressWarnings("unused")
    private class OnScrollListenerTracker implements AbsListView.OnScrollListener {

        private int lastItemTop = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // An empty list is ignored, because a zero count would satisfy both conditions.
            if (totalItemCount != 0) {

                // Registra o scroll até o início ou o fim da TimeLine
                if (lastItemTop == 0 && firstVisibleItem == 0) {
                    lastItemTop = 1;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fl.scrollTo", "inicio");
                    TrackerUtil.registerAction(getActivity(), "Inicio > Timeline Scroll", map);
                } else if (lastItemTop == 1 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    lastItemTop = 0;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fl.scrollTo", "fim");
                    TrackerUtil.registerAction(getActivity(), "Inicio > Timeline Scroll", map);
                }

            }
        }
    }

}
