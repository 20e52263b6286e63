/*
 * Shows a two-entry installment menu inside the side-menu layout and passes the chosen entry to
 * ParcelamentoActivity. configLista builds the labels, binds them through the inner adapter and
 * sends a screen hit to Google Analytics. It then maps each tapped position to a "tagParcelamento"
 * extra, so the order of the labels must match the switch cases. On every resume the activity also
 * reports an AdWords conversion under its own class name.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuParcelamentoActivity extends BaseMenuDrawerActivity{
    
    SingletonMenu menuLateral;
    private ListView ListaMenuParcelamento = null;
    private ArrayList<String> opcoesMeuParcelamento;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.menulateral_activity);
      final View view = LayoutInflater.from(this).inflate(R.layout.menu_activity, null, false);
      final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
      contentFrame.addView(view);
      Log.i("ITAU", "[Activity] Menu de Parcelamentos");
      getSupportActionBar().setTitle(getString(R.string.titulo_parcelamento));
      // The list is looked up from the activity window, which finds it only because the inflated
      // view was already added to content_frame.
      ListaMenuParcelamento = (ListView) findViewById(R.id.itens_parcelamento_fatura);
      configLista();
      TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Menu Parcelamento de Fatura");
    } 


    private void configLista() {
        // Index 0 is the installment entry and index 1 the consult entry; onItemClick switches on
        // these same positions.
        opcoesMeuParcelamento = new ArrayList<String>();
        opcoesMeuParcelamento.add(getString(R.string.parcelar_fatura));
        opcoesMeuParcelamento.add(getString(R.string.consultar_parcelamento));
           
        // The base context is used only to obtain the adapter's LayoutInflater.
        ListaMenuParcelamento.setAdapter(new AdapterMenuParcelamento(opcoesMeuParcelamento, getBaseContext()));
           
        HashMap<String, String> param = new HashMap<String, String>();
        // The "&cd" key carries the screen name "MenuParcelamento" in the parameter map given to
        // the tracker.
        param.put("&cd", "MenuParcelamento");
        GoogleAnalyticsUtils.sendTracker(param,this);

        /**
         * Ao clicar em algum dos itens da lista do menu navegamos para a activity de parcelamento
         */
        ListaMenuParcelamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> arg0, View arg1, int posisao, long id) {

                // A fresh intent is built on each tap, but it is started only for positions 0 and
                // 1.
                Intent navegaParcelamento = new Intent(getApplicationContext(), ParcelamentoActivity.class);
                String noMenu;
                switch (posisao) {

                    // For example, tapping the first row sends the ParcelarFatura event and starts
                    // ParcelamentoActivity with tagParcelamento = "NET_PARCELAR_FATURA".
                    case 0:
                        EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("ui_action", "select_row", "ParcelamentoDaFatura_ParcelarFatura", null).build());
                        noMenu = "NET_PARCELAR_FATURA";
                        navegaParcelamento.putExtra("tagParcelamento", noMenu);
                        startActivity(navegaParcelamento);
                        break;
                    case 1:
                        EasyTracker.getInstance(getApplicationContext()).send(MapBuilder.createEvent("ui_action", "select_row", "ParcelamentoDaFatura_ConsultarParcelamento", null).build());
                        noMenu = "CONSULTA_PARCELAMENTO";
                        navegaParcelamento.putExtra("tagParcelamento", noMenu);
                        startActivity(navegaParcelamento);
                        break;
                    // With only two rows, no other position can occur, so this branch does
                    // nothing.
                    default:
                        break;   
                }   

            }
        });
    }  

    /**
     * Adapter over a list of label strings, rendering each one into the tNome field of an
     * attendance-style row layout.
     */
    class AdapterMenuParcelamento extends BaseAdapter {
        private List<String> list;
        private LayoutInflater inflater;
       

        public AdapterMenuParcelamento(List<String> list, Context context) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }
 
        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never asked for a position and its
            // unguarded list.get is not reached.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so the ids follow the label order.
            return position;
        }

        @SuppressLint({ "ViewHolder", "InflateParams" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView; the annotation
            // silences the lint warnings this raises.
            View view = inflater.inflate(R.layout.rowlist_menu_atendimento, null);
           
            TextView tv = (TextView) view.findViewById(R.id.tNome);
            tv.setText(list.get(position));
            return view;
        }
    }
    
    /**
     * These lifecycle overrides only delegate to super.
     */
    @Override
    protected void onDestroy() {        
        super.onDestroy();    
    }
        
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {        
        super.onStop();        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Runs on every resume, including returns from ParcelamentoActivity, so the conversion is
        // reported each time.
        AdWordsUtils.reportWithConversionId(getApplicationContext(), "MenuParcelamentoActivity");
    }
}
