/*
 * Builds the services screen inside the drawer layout: onCreate inflates the content, then
 * configureList fills a list of ItemService entries that ServiceAdapter renders. A default entry
 * is kept only when both ItemServiceUtils and MenuBuild enable it, and an OFFLINE_SERVICE chat
 * entry is appended last when the brand toggles allow it. Row taps and taps on the adapter's chat
 * button reach one shared listener, which checks connectivity and then switches on the item's type
 * to open the matching screen and log a tracker action. The helpers used by configureList are
 * created lazily by addDefaultItemService, so it must run before the offline check and before the
 * adapter is built.
 */
package com.norlevik.facelift.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.activity.BeneficiosActivity;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.menu.MenuBuild;
import com.norlevik.model.MobileAdm;
import com.norlevik.pecaja.PecaJaActivity;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.ItemServiceUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.TabbarMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceliftServiceActivity extends BaseMenuDrawerActivity {

    /**
     * Created in onCreate after configureList and wrapping the same list instance, so entries must
     * already be in the list by then.
     */
    private ServiceAdapter mAdapter;
    private ListView listView;
    /**
     * Built lazily by the first addDefaultItemService call; the order of additions is the
     * on-screen row order.
     */
    private List<ItemService> mListServiceItems;
    private TabbarMenu mTabbar;

    /**
     * Both helpers stay null until the first addDefaultItemService call creates them;
     * shouldShowOfflineServices relies on that having happened.
     */
    private ItemServiceUtils mItemServiceUtils;
    private MenuBuild mMenuBuild;

    /**
     * Shared by the ListView and by the adapter's chat button, so both kinds of tap go through the
     * same connectivity check and dispatch.
     */
    private AdapterView.OnItemClickListener itemServiceOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemService item = mAdapter.getItem(position);
            // With no network, only an alert is shown: nothing opens and no action is tracked.
            if (!AndroidUtils.isNetworkAvailable(FaceliftServiceActivity.this)) {
                DialogUtis.alertDialog(FaceliftServiceActivity.this, R.string.erro_conex_o_com_a_internet, android.R.string.ok);
            } else {
                openService(item);
            }
        }

        // Dispatches on the item type; each case starts its destination first and then records its
        // tracker label.
        public void openService(ItemService service){
            switch (service.getType()) {
                case VIRTUAL_CARD:
                    showTutorialOrOpenCartaoVirtual();
                    registerActionTracker("Servicos > Cartao virtual");
                    break;
                case DIGITAL_BILL:
                    openFaturaDigital();
                    registerActionTracker("Servicos > Fatura digital");
                    break;
                case NOTICE_SMS:
                    openAvisoSMS();
                    registerActionTracker("Servicos > Aviso sms");
                    break;
                case UNLOCK_CARD:
                    openDesbloqueioDeCartao();
                    registerActionTracker("Servicos > Desbloqueio de cartao");
                    break;
                case POINT_PROGRAM:
                    abrirProgramaDePontos();
                    registerActionTracker("Servicos > Programa de pontos");
                    break;
                case CONFIRM_BUY:
                    openConfirmacaoCompra();
                    registerActionTracker("Servicos > Confirmação de compra");
                    break;
                case BENEFIT:
                    Intent beneficios_activity = new Intent(FaceliftServiceActivity.this, BeneficiosActivity.class);
                    // The benefits page is a web page whose path depends on the brand check;
                    // openHome is passed along with the URL.
                    if (ApplicationGeral.getInstance().isNorlevik()) {
                        beneficios_activity.putExtra("url", Configuracao.getUrl() + "static/html/app/beneficios/index.html");
                    } else {
                        beneficios_activity.putExtra("url", Configuracao.getUrl() + "static/html/card/beneficios.html");
                    }
                    beneficios_activity.putExtra("openHome", true);
                    startActivity(beneficios_activity);
                    registerActionTracker("Servicos > Beneficios");
                    break;
                case REQUEST_NEW_CARD:
                    Intent solicitecartao_activity;
                    // The in-app request screen is used only when the admin config and its rules
                    // exist and the PecaJa toggle equals "1"; otherwise the URL from resources is
                    // opened through ACTION_VIEW.
                    if (Configuracao.getMobileAdm() != null && Configuracao.getMobileAdm().getRegrasFuncionalidades() != null && Configuracao.getMobileAdm().getRegrasFuncionalidades().getTogglePecaJa().equals("1")) {
                        solicitecartao_activity = new Intent(getApplicationContext(), PecaJaActivity.class);
                    } else {
                        String url = getString(R.string.url_peca_ja);
                        solicitecartao_activity = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                    }
                    startActivity(solicitecartao_activity);
                    registerActionTracker("Servicos > Quero um cartao");
                    break;
                case INSTALLMENT_INVOICE:
                    openMenuParcelamento();
                    registerActionTracker("Servicos > Parcelamento de fatura");
                    break;
                case OFFLINE_SERVICE:
                    // The chat entry logs "incentivoChat" directly, without the card parameter
                    // that registerActionTracker adds.
                    abrirChat();
                    TrackerUtil.registerAction(FaceliftServiceActivity.this, "incentivoChat");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);
        // The screen content is inflated on its own and added to content_frame, so the drawer and
        // tab bar from menulateral_activity stay around it.
        View layout1 = LayoutInflater.from(this).inflate(R.layout.facelift_activity_service, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(layout1);

        mTabbar = (TabbarMenu) findViewById(R.id.tabbar_menu);
        // Index 2 marks this screen's tab; onResume selects the same index again.
        configureMenuTabbar(2, mTabbar);

        listView = (ListView) findViewById(R.id.lvServices);
        // Must run before the adapter is built, because it creates mListServiceItems and the
        // helpers used in the offline check.
        configureList();

        mAdapter = new ServiceAdapter(this, mListServiceItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemServiceOnClickListener);
        // The adapter gets the same listener so the chat button in the offline row can report its
        // click as an item click.
        mAdapter.setOnItemClickListener(itemServiceOnClickListener);

        TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Servicos");
        setMainScreen(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-selects tab 2 each time the screen returns to the front, so the tab bar matches this
        // screen again.
        mTabbar.setItemSelected(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Hides the home and up controls of the action bar; no menu items are inflated.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        return true;
    }

    /**
     * The card key is added only when Utils.isLogado reports a session; otherwise the action is
     * sent with an empty map.
     */
    private void registerActionTracker(String labelTracker) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        SingletonLogin sLogin = SingletonLogin.getInstance();

        if (Utils.isLogado(SingletonLogin.getInstance())) {
            params.put("hl.cartaodn", sLogin.getMenu().dnCartao);
        }

        TrackerUtil.registerAction(this, labelTracker, params);
    }

    /**
     * Adds candidate rows in a fixed display order, each filtered by addDefaultItemService.
     * Example: if only the virtual card and benefits pass both checks, the list holds those two in
     * that order, plus the chat row when enabled.
     */
    private void configureList(){

        addDefaultItemService(new DefaultItemService(ItemService.Type.VIRTUAL_CARD, R.string.icon_ico_outline_cartao, R.string.cartao_virtual), "cartaoVirtual");
        addDefaultItemService(new DefaultItemService(ItemService.Type.DIGITAL_BILL, R.string.icon_ico_outline_email_resp_rapida, R.string.fatura_digital), "faturaDigital");
        addDefaultItemService(new DefaultItemService(ItemService.Type.NOTICE_SMS, R.string.icon_ico_outline_autoriz_pelo_celular, R.string.aviso_sms), "avisoSMS");
        addDefaultItemService(new DefaultItemService(ItemService.Type.UNLOCK_CARD, R.string.icon_ico_outline_desbloqueio, R.string.desbloqueio_cartao), "desbloqueioCartao");
        addDefaultItemService(new DefaultItemService(ItemService.Type.POINT_PROGRAM, R.string.icon_ico_outline_programa_de_pontos, R.string.programa_pontos), "programaPontos");
        addDefaultItemService(new DefaultItemService(ItemService.Type.CONFIRM_BUY, R.string.icon_ico_outline_curtir, R.string.confirmacao_compra), "confirmacaoCompra");
        addDefaultItemService(new DefaultItemService(ItemService.Type.BENEFIT, R.string.icon_ico_outline_exclusivo_beneficios, R.string.beneficios), "beneficios");
        addDefaultItemService(new DefaultItemService(ItemService.Type.REQUEST_NEW_CARD, R.string.icon_ico_outline_mais, R.string.quero_um_cartao), "queroUmCartao");
        addDefaultItemService(new DefaultItemService(ItemService.Type.INSTALLMENT_INVOICE, R.string.icon_ico_outline_parcelamento, R.string.parcelamento_fatura), "parcelamentoFatura");

        // The chat row always comes after the default rows, and the list background color changes
        // with whether it is shown.
        if(shouldShowOfflineServices()){
            listView.setBackgroundColor(getResources().getColor(R.color.Munsell));
            addCustomItemService(new CustomItemService(ItemService.Type.OFFLINE_SERVICE));
        }else{
            listView.setBackgroundColor(getResources().getColor(R.color.White));
        }
    }

    /**
     * When the admin config or its rules are missing, the result is true and the chat row is
     * shown. Otherwise the OFFLINE_SERVICE type must be enabled in ItemServiceUtils and the chat
     * toggle for the current brand must be on; a brand matching none of the three checks gets
     * false.
     */
    private boolean shouldShowOfflineServices() {
        boolean showOffline;
        if(Configuracao.getMobileAdm() == null || Configuracao.getMobileAdm().getRegrasFuncionalidades() == null){
            String toggleIncentivo = "1";
            showOffline = toggleIncentivo.equals("1");
        } else {
            MobileAdm.RegrasFuncionalidades rf = Configuracao.getMobileAdm().getRegrasFuncionalidades();
            // mItemServiceUtils is non-null here only because the earlier addDefaultItemService
            // calls in configureList created it.
            showOffline = mItemServiceUtils.isEnabled(ItemService.Type.OFFLINE_SERVICE) &&
                    (ApplicationGeral.getInstance().isNorlevik() && rf.isToggleIncentivoChatServicosNorlevikEnabled() ||
                    ApplicationGeral.getInstance().isCredicard() && rf.isToggleIncentivoChatServicosCredicardEnabled() ||
                    ApplicationGeral.getInstance().isHipercard() && rf.isToggleIncentivoChatServicosHipercardEnabled());
        }
        return showOffline;
    }

    /**
     * Custom items skip the enable checks applied to default items; the caller has already decided
     * to show them.
     */
    private void addCustomItemService(CustomItemService itemService){
        mListServiceItems.add(itemService);
    }

    /**
     * actionId is the key checked by MenuBuild.isActive; an item is dropped unless both that check
     * and the type check pass. The null checks make this the lazy initializer for the list and
     * both helpers.
     */
    private void addDefaultItemService(DefaultItemService itemService, String actionId) {
        if(mMenuBuild == null) mMenuBuild = new MenuBuild(this);
        if(mItemServiceUtils == null) mItemServiceUtils = new ItemServiceUtils();
        if(mListServiceItems == null) mListServiceItems = new ArrayList<ItemService>();
        if (mItemServiceUtils.isEnabled(itemService.getType()) && mMenuBuild.isActive(actionId)) {
            mListServiceItems.add(itemService);
        }
    }

}
