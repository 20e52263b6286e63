/*
 * Shows habilitar_no_cei_activity in the drawer frame with tIrParaLabel removed from the layout,
 * and handles leaving the screen. Back and every action-bar item open drawer item 1 when the
 * starting intent has isLoginToToken true, and drawer item 16 otherwise. It also holds a
 * footer-list setup that fills the menu_meucartao ListView from a one-entry array and routes taps
 * by position.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ListViewUtils;

public class HabilitarNoCEI extends BaseMenuDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menulateral_activity);
        View view = LayoutInflater.from(this).inflate(R.layout.habilitar_no_cei_activity, null, false);

        ViewGroup frame = (ViewGroup) findViewById(R.id.content_frame);
        frame.addView(view);

        Log.i("ITAU", "[Activity] " + getClass().getSimpleName());

        // GONE, unlike INVISIBLE, also frees the space the label would take.
        findViewById(R.id.tIrParaLabel).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    private void configureFooterMenuItens() {
        ListView itens_menu = (ListView) findViewById(R.id.menu_meucartao);

        // This array is the adapter's only data, and getCount, getItem and getItemId all come from
        // it, so one entry gives one row, at position 0.
        final String[] links = {getString(R.string.mapa)};

        itens_menu.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated fresh, and convertView is not reused.
                View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.lista_botoes_inferiores, null);
                TextView tv = (TextView) view.findViewById(R.id.tvbotaoinferior);
                tv.setText((String) getItem(position));

                ImageView iv = (ImageView) view.findViewById(R.id.iconLista);

                if (position == 1) {
                    iv.setImageResource(R.drawable.icon_compra_cinza);
                }
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return links[position];
            }

            @Override
            public int getCount() {
                return links.length;
            }
        });

        // Runs after setAdapter, so the helper sees the rows the adapter provides.
        ListViewUtils.setListViewHeightBasedOnChildren(itens_menu);

        itens_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, the map entry, calls clickMapa; other positions do nothing.
                switch (position) {
                    case 0:
                        clickMapa();
                        break;
                }
            }
        });
    }

    private void clickMapa() {
    }


    @Override
    public void configActionBar(ActionBar actionBar) {
        actionBar.setIcon(R.drawable.ic_action_voltar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action-bar item, not just the home icon, is treated as Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // isLoginToToken defaults to false when the extra is absent, which sends the user to item
        // 16.
        if (getIntent().getExtras().getBoolean("isLoginToToken", false)) {
            actionClickMenuItem(1);
        } else {
            actionClickMenuItem(16);
        }

    }
}
