/*
 * Shows a small context menu of quick actions over the logged-in home screen. The entries are
 * built once in onCreate from a feature flag read through MenuBuild, an app-wide check and a
 * boolean intent extra. A tap records a tracker action and hands a fixed index to
 * actionClickMenuItem from the base drawer activity. The screen then closes or stays open
 * depending on the entry. Tapping the surrounding container closes it with a fade.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldadex.securityi.SecurePreferences;
import com.norlevik.R;
import com.norlevik.activity.login.model.ItemContextMenu;
import com.norlevik.activity.login.utils.ContextMenuAdapter;
import com.norlevik.menu.MenuBuild;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuLoggedHomeActivity extends BaseMenuDrawerActivity {

    /**
     * Intent extra key. When the extra is true the pay-a-bill entry is left out; when it is absent
     * it reads as false and the entry is shown.
     */
    public static final String EXTRA_FATURA_SEM_LANCAMENTO = "fatura_sem_lancamento";

    private ContextMenuAdapter adapter;
    private boolean mShowVirtualCard;
    private boolean mFaturaSemLancamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_menu_logged_home);

        // Both flags must be set before configureList runs below, because it reads them to decide
        // which entries to add.
        mShowVirtualCard = new MenuBuild(this).isActive("cartaoVirtual");

        mFaturaSemLancamento = getIntent().getBooleanExtra(EXTRA_FATURA_SEM_LANCAMENTO, false);

        adapter = new ContextMenuAdapter(this, configureList());
        ListView listView = (ListView) findViewById(R.id.lvContextMenuSelection);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by position in the adapter, so the entry order that
                // configureList gives is the order taps resolve to.
                ItemContextMenu item = adapter.getItem(position);
                switch (item.getType()) {
                    case VIRTUAL_CARD:
                        TrackerUtil.registerAction(ContextMenuLoggedHomeActivity.this, "Header > Bot\u00e3o de contexto > Cart\u00e3o virtual");
                        actionClickMenuItem(6);
                        // The screen closes here only when the stored value is exactly "1". A null
                        // or any other value leaves it open, though openCartaoVirtual below also
                        // closes it when the base class calls it.
                        String isOpenTutorialCartaoVirtual = SecurePreferences.get(ContextMenuLoggedHomeActivity.this, "key_cartao_virtual_show");
                        if (isOpenTutorialCartaoVirtual != null && isOpenTutorialCartaoVirtual.equals("1")) {
                            finish();
                        }
                        break;
                    case PAY_A_BILL:
                        TrackerUtil.registerAction(ContextMenuLoggedHomeActivity.this, "Header > Bot\u00e3o de contexto > Pagar fatura");
                        // Pay-a-bill always closes the menu after dispatching. Config does not
                        // call finish, so the menu stays in the stack.
                        actionClickMenuItem(3);
                        finish();
                        break;
                    case CONFIG:
                        TrackerUtil.registerAction(ContextMenuLoggedHomeActivity.this, "Header > Bot\u00e3o de contexto > Configura\u00e7\u00f5es");
                        actionClickMenuItem(16);
                        break;
                }
            }
        });

        // The container is the area around the list, so a tap outside any entry dismisses the
        // menu.
        View root = findViewById(R.id.container);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
            }
        });
    }

    /**
     * Entries are added in a fixed order: virtual card, then pay a bill, then config. Virtual card
     * needs both isNorlevik and the flag; pay a bill needs the extra to be false; config is always
     * added. For example, with the extra true and the flag off, the list holds only config.
     */
    private List<ItemContextMenu> configureList() {
        List<ItemContextMenu> list = new ArrayList<ItemContextMenu>();

        if (ApplicationGeral.getInstance().isNorlevik() && mShowVirtualCard) {
            list.add(new ItemContextMenu(ItemContextMenu.Type.VIRTUAL_CARD,
                    R.string.icon_ico_outline_cartao,
                    R.string.context_menu_virtual_card));
        }

        if (!mFaturaSemLancamento) {
            list.add(new ItemContextMenu(ItemContextMenu.Type.PAY_A_BILL,
                    R.string.icon_ico_outline_pagamentos_contas,
                    R.string.context_menu_pay_a_bill));
        }

        list.add(new ItemContextMenu(ItemContextMenu.Type.CONFIG,
                R.string.icon_ico_outline_configuracoes,
                R.string.context_menu_configurations));

        return list;
    }

    /**
     * Closes this menu once the base class has opened the virtual card flow.
     */
    @Override
    public void openCartaoVirtual() {
        super.openCartaoVirtual();
        finish();
    }
}
