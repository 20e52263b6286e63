/*
 * Collects a postal address for the digital-invoice flow, filled by hand, by a CEP lookup started
 * from the CEP field, or from the device location turned into an address by
 * FetchAddressIntentService. onCreateView builds the form, prefills it from an Endereco stored
 * under "Endereco" in dadosCartao's additional properties, attaches the mask and lookup watchers,
 * and connects a GoogleApiClient whose onConnected only caches the last known location. The GPS
 * button clears that cache and runs getLocation, which either starts the geocoding service or
 * requests live location updates, each bounded by an 8-second ForceFinishRequestRunnable.
 * flagLocation and flagLastLocation are shared between those paths and the runnable, telling it
 * whether a request is still pending and which one to cancel. Confirming validates the fields,
 * writes the new Endereco back into dadosCartao and passes the card data to the
 * password-validation fragment through the host's ComunicacaoEntreFragments callback.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.sync.FetchAddressIntentService;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerModel;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.fragment.DialogAlertaCancelamentoFragment;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.FragmentDialog;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.utils.textwatcher.CEPWatcher;
import com.norlevik.utils.textwatcher.FindAddressByCEPTextWatcher;
import com.norlevik.utils.textwatcher.MascaraCep;
import com.norlevik.views.ViewButtonContinuar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FaturaDigitalAlteracaoCadastralFragment extends Fragment
        implements
        View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Timeout in milliseconds after which a pending location fix or geocoding request is abandoned
     * and an error is shown.
     */
    private static final int _08_SEGUNDOS = 8000;
    private static final String ARG_DADOS_CARTAO = "dados_cartao";
    private static final String ARG_CARTAO = "cartao";
    private static final String ARG_RDI = "rdi";
    private static final String TAG = FaturaDigitalAlteracaoCadastralFragment.class.getSimpleName();
    /**
     * Set in onAttach; onCreate reads the title view through it, so onAttach must run first.
     */
    private FaturaDigitalActivity activity;
    private EditTextAnimationHint etaEndereco;
    private EditTextAnimationHint etaNumero;
    private EditTextAnimationHint etaComplemento;
    private EditTextAnimationHint etaBairro;
    private EditTextAnimationHint etaCep;
    private EditTextAnimationHint etaCidade;
    private SpinnerAnimationHint spaEstado;
    private EditText etEndereco;
    private EditText etNumero;
    private EditText etComplemento;
    private EditText etBairro;
    private EditText etCep;
    private EditText etCidade;

    private List<EditText> editTexts;
    private Button btMinhaLocalizacao;
    private DadosCartao dadosCartao;
    private String rdi;

    private ComunicacaoEntreFragments mCallback;
    private FindAddressByCEPTextWatcher findAddressByCEPTextWatcher;
    private CartaoFaturaDigital cartao;

    /**
     * True while a location fix or address conversion is pending; the timeout runnable acts only
     * while it is set, and the result receiver and CEP callback clear it once they answer.
     */
    private boolean flagLastLocation = false;
    /**
     * Tells the timeout which request to cancel: true when the geocoding service was started from
     * a known fix, false when live location updates were requested.
     */
    private boolean flagLocation = false;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Either the cached fix from getLastLocation in onConnected or the first fix from
     * onLocationChanged; the GPS button nulls it so each tap waits for a fresh fix.
     */
    private Location mLastLocation;

    /**
     * Kept so the timeout runnable can stop the geocoding service it started.
     */
    private Intent intentServiceLocation;

    private AddressResultReceiver mResultReceiver;


    /**
     * Arguments are read back in onCreate; cartao and dadosCartao travel as Serializable extras,
     * and onCreateView needs dadosCartao to be non-null.
     */
    public static FaturaDigitalAlteracaoCadastralFragment newInstance(CartaoFaturaDigital cartao, DadosCartao dadosCartao, String rdi) {
        FaturaDigitalAlteracaoCadastralFragment fragment = new FaturaDigitalAlteracaoCadastralFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARTAO, cartao);
        args.putSerializable(ARG_DADOS_CARTAO, dadosCartao);
        args.putString(ARG_RDI, rdi);
        fragment.setArguments(args);

        return fragment;
    }

    //------------------------------------------------------------------------------------------------------------
    // GPS PART
    //------------------------------------------------------------------------------------------------------------

    private void buildAlertMessageNoGps() {

        // Not cancelable with the back key: the user must choose between opening the system
        // location settings or dismissing with the negative button, which has no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.ativar_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.configurar), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                })
                .setNegativeButton(getString(R.string.agora_nao), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The client is created once and reused, while connect runs on every call; onConnectionFailed
     * calls this again, so a failed connection is retried at once with the same client.
     */
    protected synchronized void buildGoogleApiClient() {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        mGoogleApiClient.connect();
    }

    //------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        // The host is cast to FaturaDigitalActivity before super runs, so any other host type
        // fails here with a ClassCastException; the second cast rethrows with a message naming the
        // required interface.
        this.activity = (FaturaDigitalActivity) activity;
        super.onAttach(activity);
        try {
            mCallback = (ComunicacaoEntreFragments) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement ComunicacaoEntreFragments");
        }
    }

    @Override
    public void onClick(View v) {
        // The analytics event is sent on every press, before validation and even when the form is
        // rejected.
        EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
                .createEvent("ui_action", "button_press",
                        "FaturaDigital_AlteracaoCadastral",//descrição do local do botao
                        null)
                .build()
        );

        // mCallback is nulled in onDetach, so a press after detaching does nothing.
        if (mCallback != null) {

            // Passing true makes each empty required field show its error marker.
            boolean validarCampos = validarCampos(true);
            if (validarCampos) {
                Endereco endereco = new Endereco(etEndereco.getText().toString(), etNumero.getText().toString(),
                        etBairro.getText().toString(), etCidade.getText().toString(), etComplemento.getText().toString(),
                        etCep.getText().toString(), spaEstado.getText());

                // Stored under the same key onCreateView reads, so returning to this screen
                // prefills the form, and the next fragment receives the address inside
                // dadosCartao.
                dadosCartao.getPropriedadesAdicionais().put("Endereco", endereco);

                FaturaDigitalAlteracaoCadastralValidarSenha f = FaturaDigitalAlteracaoCadastralValidarSenha.newInstance(cartao, dadosCartao, rdi);
                // Hands control to the password step through the host, with the same index 3 that
                // taskAlteracaoCadastral uses for the confirmation fragment.
                mCallback.carregarFragment(3, f);
                activity.atualizaEnderecoCartao(endereco);
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Only caches the last known fix; no lookup starts until the GPS button is pressed.
        verifyLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        buildGoogleApiClient();
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        Log.d(TAG, "onConnectionSuspended");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cartao = (CartaoFaturaDigital) getArguments().getSerializable(ARG_CARTAO);
            dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
            rdi = getArguments().getString(ARG_RDI);
        }

        // Reads a view owned by the host activity, so the activity layout must already be inflated
        // when this fragment is created.
        TextView title = (TextView) activity.findViewById(R.id.fatura_digital_title);
        title.setText(getString(R.string.preencha_os_dados_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fatura_digital_alteracao_cadastral, container, false);

        // The cancellation dialog is shown each time the view is created, before the form is
        // wired.
        showAlertCancelamento();
        btMinhaLocalizacao = (Button) view.findViewById(R.id.btMinhaLocalizacao);
        btMinhaLocalizacao.setOnClickListener(new UseGPSClickListener());
        etaEndereco = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_endereco);
        etEndereco = etaEndereco.getEditTextFloatHint();

        etaNumero = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_numero);
        etNumero = etaNumero.getEditTextFloatHint();

        etaComplemento = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_complemento);
        etComplemento = etaComplemento.getEditTextFloatHint();

        etaBairro = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_bairro);
        etBairro = etaBairro.getEditTextFloatHint();

        etaCep = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_cep);
        etCep = etaCep.getEditTextFloatHint();

        etaCidade = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_cidade);
        etCidade = etaCidade.getEditTextFloatHint();

        spaEstado = (SpinnerAnimationHint) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_sp_estado);
        // Entries are sorted alphabetically with keys holding each state's index in the unsorted
        // array, which is the same index setUf selects by.
        spaEstado.setEntries(getString(R.string.UF), convertToSpinModel(getResources().getStringArray(R.array.uf)));

        // The mask gives a full CEP nine characters, which is the length validarCampos requires.
        etCep.addTextChangedListener(MascaraCep.insert("#####-###", etCep));

        // A previously confirmed address refills every field and the state; its CEP is reformatted
        // through the same mask.
        Endereco endereco = (Endereco) dadosCartao.getPropriedadesAdicionais().get("Endereco");
        if (endereco != null) {
            etaEndereco.setText(endereco.getLogradouro());
            etaNumero.setText(endereco.getNumero());
            etaComplemento.setText(endereco.getComplemento());
            etaBairro.setText(endereco.getBairro());
            etaCep.setText(new CEPWatcher("#####-###", endereco.getCep()).getMask());
            etaCidade.setText(endereco.getCidade());
            setUf(endereco.getEstado());
        }

        // CEP edits reach the mask, then this lookup watcher, then textWatcherCampos, in the order
        // they are registered.
        findAddressByCEPTextWatcher = new FindAddressByCEPTextWatcher(new ConsultarCEPServiceCallback());
        etCep.addTextChangedListener(findAddressByCEPTextWatcher);
        etEndereco.addTextChangedListener(textWatcherCampos);
        etNumero.addTextChangedListener(textWatcherCampos);
        etComplemento.addTextChangedListener(textWatcherCampos);
        etBairro.addTextChangedListener(textWatcherCampos);
        etCep.addTextChangedListener(textWatcherCampos);
        etCidade.addTextChangedListener(textWatcherCampos);


        ViewButtonContinuar btnContinuar = (ViewButtonContinuar) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_btn_continuar);
        TextView tvConfirmar = (TextView) btnContinuar.findViewById(R.id.view_button_continuar_tv_confirmar);
        tvConfirmar.setText(R.string.confirmar);
        btnContinuar.setOnClickListener(this);

        // Complemento and CEP are left out of this list.
        if (editTexts == null) {
            editTexts = new ArrayList<EditText>();
            editTexts.add(etEndereco);
            editTexts.add(etNumero);
            editTexts.add(etBairro);
            editTexts.add(etCidade);
        }
        ///// Builder Google Play Service ///
        buildGoogleApiClient();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback stops onClick and taskAlteracaoCadastral from navigating after the
        // fragment has left its activity.
        mCallback = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed after the first fix, so this is one-shot; getLocation then sees a
        // non-null fix and starts the geocoding service with its own timeout.
        mLastLocation = location;
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        getLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with collectLifecycleData in onResume so Adobe lifecycle data is only gathered
        // while this screen is visible.
        com.adobe.mobile.Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdobeMobileUtils.trackStateAdobe("Fatura Digital > Op\u00e7\u00e3o Endere\u00e7o", null);
        Config.collectLifecycleData(getActivity());

    }

    /**
     * Returns false if any required field fails; with showError false every field is marked as
     * success and the result is true, which callers use to clear old markers. Complemento is never
     * checked.
     */
    private boolean validarCampos(boolean showError) {
        boolean validarCampos = true;

        //Validar os campos Text View
        if ((etEndereco.getText().toString().equals("")) && showError) {
            etaEndereco.setError(getResources().getString(R.string.campo_obrigatorio));
            validarCampos = false;
                    } else {
            etaEndereco.setSucess();
        }

        if ((etNumero.getText().toString().equals("")) && showError) {
            etaNumero.setError(getResources().getString(R.string.campo_obrigatorio));
            validarCampos = false;
        } else {
            etaNumero.setSucess();
        }

        if ((etBairro.getText().toString().equals("")) && showError) {
            etaBairro.setError(getResources().getString(R.string.campo_obrigatorio));
            validarCampos = false;
        } else {
            etaBairro.setSucess();
        }

        if ((etCidade.getText().toString().equals("")) && showError) {
            etaCidade.setError(getResources().getString(R.string.campo_obrigatorio));
            validarCampos = false;
        } else {
            etaCidade.setSucess();
        }

        // The CEP must be non-empty and at least nine characters, so "12345-678" passes while
        // "12345-67" shows the invalid-data message.
        String cep = etCep.getText().toString();
        if ((cep.equals("")) && showError) {
            etaCep.setError(getResources().getString(R.string.campo_obrigatorio));
            validarCampos = false;
                    }else if (cep.length() < 9 && showError){
            etaCep.setError(getResources().getString(R.string.dados_invalido, activity.getString(R.string.cep)));
            validarCampos = false;
        } else {
            etaCep.setSucess();
        }

        // A missing spinner selection is treated as an empty state.
        String uf = spaEstado.getValueSelected();
        if (uf == null) {
            uf = "";
        }

        if ((uf.isEmpty()) && showError) {
            spaEstado.setError(getResources().getString(R.string.campo_obrigatorio));
            validarCampos = false;
        } else {
            spaEstado.setSuccess();
        }
        return validarCampos;
    }

    /**
     * Fills the form from a looked-up address; the number is always cleared because neither source
     * supplies one, and the state is not touched here, so callers set it separately.
     */
    private void setCamposEndereco(Endereco end) {

        etaEndereco.setText(end.getLogradouro());
        etaNumero.setText("");
        etaNumero.changeRefreshEditTextFloatHint(false);
        etaComplemento.setText(end.getComplemento());
        if (etaComplemento.getText().toString().isEmpty()) {
            etaComplemento.changeRefreshEditTextFloatHint(false);
        }
        etaBairro.setText(end.getBairro());
        if (etaBairro.getText().toString().isEmpty()) {
            etaBairro.changeRefreshEditTextFloatHint(false);
        }
        etaCep.setText(end.getCep());
        if (etaCep.getText().toString().isEmpty()) {
            etaCep.changeRefreshEditTextFloatHint(false);
        }
        etaCidade.setText(end.getCidade());

    }

    /**
     * Searches the unsorted state array and selects by the index string, matching the keys built
     * in convertToSpinModel; the loop does not stop at the first match, and an unknown state
     * leaves the spinner unchanged while the host error is still hidden.
     */
    private void setUf(String uf) {
        String[] aux = getResources().getStringArray(R.array.uf);
        for (int i = 0; i < aux.length; i++) {
            String model = aux[i];
            if (model.equals(uf)) {
                spaEstado.setValueSelected("" + i);
                spaEstado.setText(uf);
            }
        }
        activity.hiddenErrorMessage();
    }

    protected void startIntentServiceConvertLocationToAddres() {

        // The Handler is created on the calling thread, which is the main thread here, so
        // onReceiveResult updates the views on the UI thread.
        mResultReceiver = new AddressResultReceiver(new Handler());

        intentServiceLocation = new Intent(getActivity(), FetchAddressIntentService.class);
        // The extras use the keys the service reads; mLastLocation is non-null here because
        // getLocation only calls this from its non-null branch.
        intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
        intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);
        getActivity().startService(intentServiceLocation);
    }

    private void startListernerLocation() {
        // High accuracy with a one-second interval; onLocationChanged removes the request after
        // the first fix.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    private void verifyLocation() {

        // An existing fix is kept, and getLastLocation may return null when the device has none,
        // which leaves the GPS button to request live updates.
        if (mLastLocation == null) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    /**
     * Values are sorted alphabetically, and each key stays the index string of its value in the
     * original list.
     */
    private SpinnerModel convertToSpinModel(String[] lista) {

        // For example {"SP","AC","RJ"} gives values {"AC","RJ","SP"} and keys {"1","2","0"}; a
        // value listed twice gets the index of its first occurrence both times.
        SpinnerModel spinModel = new SpinnerModel();
        String[] keys = new String[lista.length];
        String[] values = new String[lista.length];
        for (int i = 0; i < lista.length; i++) {
            String model = lista[i];
            keys[i] = "" + i;
            values[i] = model;
        }

        // An empty array yields a model with two empty arrays.
        if (lista.length > 0) {
            Arrays.sort(values);
            for (int i = 0; i < values.length; i++) {
                keys[i] = "" + Arrays.asList(lista).indexOf(values[i]);
            }
        }
        spinModel.setKey(keys);
        spinModel.setValue(values);
        return spinModel;
    }

    /**
     * Keeps only digits and puts a dash after the fifth when there are more than five, so
     * "12345678" becomes "12345-678" and "1234" stays "1234"; null or empty gives "". Callers keep
     * the result only when it is longer than six characters.
     */
    private String formatCep(String cep) {
        String sReturn = "";
        if (!TextUtils.isEmpty(cep)) {
            sReturn = cep.replaceAll("[^0-9]", "");
            if (sReturn.length() > 5) {
                StringBuffer s = new StringBuffer(sReturn);
                s.insert(5, "-");
                sReturn = s.toString();
            }
        }
        return sReturn;
    }

    private void getLocation() {
        // Marks a request as pending before either branch; the timeout runnable checks this flag.
        flagLocation = true;

        // With a fix, the address conversion starts at once and flagLastLocation tells the timeout
        // to stop the service.
        if (mLastLocation != null) {
            DialogUtis.showProgress(getActivity(), R.string.aguardeGPS);
            startIntentServiceConvertLocationToAddres();
            new Handler().postDelayed(new ForceFinishRequestRunnable(), _08_SEGUNDOS);
            flagLastLocation = true;
        } else {
            // Without a fix, the request is first marked as not pending; if GPS is off, only the
            // settings dialog appears and no timeout is scheduled.
            DialogUtis.hideProgress(getActivity());
            flagLocation = false;
                final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps();
                } else {
                    // GPS is on, so live updates are requested and the timeout knows to remove
                    // them rather than stop the service.
                    DialogUtis.showProgress(getActivity(), R.string.aguardeGPS);
                    flagLocation = true;
                    flagLastLocation = false;
                    startListernerLocation();
                    new Handler().postDelayed(new ForceFinishRequestRunnable(), _08_SEGUNDOS);
                }
        }
    }

    /**
     * Clears the six text fields but leaves the state spinner as it is.
     */
    private void limparCampos() {
        etaEndereco.setText("");
        etaNumero.setText("");
        etaComplemento.setText("");
        etaBairro.setText("");
        etaCep.setText("");
        etaCidade.setText("");

    }

    class UseGPSClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Nulling the fix makes getLocation skip any cached location and wait for a new one,
            // and validarCampos(false) clears stale error markers right away.
            activity.hiddenErrorMessage();
            mLastLocation = null;
            getLocation();
            validarCampos(false);
        }
    }

    /**
     * Scheduled with every request; it acts only if flagLocation is still set, meaning neither the
     * receiver nor the CEP callback has answered in time.
     */
    private final class ForceFinishRequestRunnable implements Runnable {
        private String tag = this.getClass().getSimpleName();

        public ForceFinishRequestRunnable() {
            Log.d(tag, "Iniciando delay");
        }

        @Override
        public void run() {
            Log.d(tag, "finalizando delay");
            Log.d(tag, "finalizando listener, tempo esgotado");
            // Cancels whichever request is pending, then hides the progress and reports that no
            // location was obtained.
            if (flagLocation) {
                flagLocation = false;
                if (flagLastLocation) {
                    if (intentServiceLocation != null) {
                        activity.stopService(intentServiceLocation);
                    }
                } else {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, FaturaDigitalAlteracaoCadastralFragment.this);
                }
                DialogUtis.hideProgress(activity);
                activity.showErrorMessage(R.string.nao_obteve_localizacao);
            }
        }

    }

    /**
     * Receives the geocoding service's answer on the main thread.
     */
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            String cep = "";
            Address address = (Address) resultData.getParcelable("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            // Result code 0 with a non-null Address counts as success; anything else hides the
            // progress and shows the no-location error.
            if (resultCode == 0 && address != null) {

                String city = address.getLocality();
                // Falls back to the sub-admin area when the locality is empty.
                if (TextUtils.isEmpty(city)) {
                    city = address.getSubAdminArea();
                }

                cep = address.getPostalCode();
                cep = formatCep(cep);
                Endereco endereco = new Endereco();
                // A CEP is kept only when the formatted result has more than six characters, so a
                // five-digit "12345" is dropped and the field is left empty.
                endereco.setCep(cep.length() > 6 ? cep : "");
                endereco.setLogradouro(address.getThoroughfare());
                endereco.setBairro(address.getSubLocality());
                endereco.setCidade(city);

                // The state is not set from the geocoded address, so the spinner keeps its
                // previous value.
                setCamposEndereco(endereco);
                DialogUtis.hideProgress(getActivity());
            } else {
                DialogUtis.hideProgress(getActivity());
                activity.showErrorMessage(R.string.nao_obteve_localizacao);
            }
            // Clearing the flag makes a pending timeout do nothing when it fires.
            flagLocation = false;
        }
    }

    /**
     * Reacts to the CEP lookup started by FindAddressByCEPTextWatcher; onPreExecute turns the
     * watcher off so writing the looked-up CEP back into the field does not start another lookup,
     * and the finally block turns it on again.
     */
    class ConsultarCEPServiceCallback implements ServicesCallBack {
        @Override
        public void onPostExecute(String result) {
            try {
                // Faz um parse do resultado no formato JSON
                activity.hiddenErrorMessage();
                etaCep.setSucess();
                Log.d(TAG, "json response CEP service: " + result);
                Endereco endereco = new Endereco();
                // Expects an "endereco" object with "rua", "bairro", "cep", "cidade" and "estado";
                // any missing key throws a JSONException and lands in the catch block.
                JSONObject jObj = new JSONObject(result).getJSONObject("endereco");
                endereco.setLogradouro(jObj.getString("rua"));
                endereco.setBairro(jObj.getString("bairro"));
                String cep = jObj.getString("cep");
                cep = formatCep(cep);
                endereco.setCep(cep.length() > 6 ? cep : "");
                endereco.setCidade(jObj.getString("cidade"));
                setUf(jObj.getString("estado"));

                setCamposEndereco(endereco);
                etNumero.requestFocus();

            } catch (Exception e) {
                // On a failed parse the CEP field is marked as required only when it is empty; any
                // text the user typed is left without a marker.
                if (etCep.getText().toString().equals("")) {
                    etaCep.setError(getResources().getString(R.string.campo_obrigatorio));
                }
                Log.d(TAG, e.getMessage(), e);
            } finally {
                // Runs on success and failure alike: re-enables lookup, hides the progress, clears
                // the pending flag and refreshes the field markers without errors.
                findAddressByCEPTextWatcher.on();
                DialogUtis.hideProgress(getActivity());
                flagLocation = false;
                validarCampos(false);
            }
        }

        @Override
        public void onPreExecute() {
            findAddressByCEPTextWatcher.off();
            activity.hiddenErrorMessage();
            DialogUtis.showProgress(getActivity());
        }
    }

    /**
     * Shared by the text fields so typing hides the host's error message.
     */
    private TextWatcher textWatcherCampos = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters just inserted, so only single-character typing
            // hides the error; pastes of several characters and deletions, where count is 0, leave
            // it visible.
            if (count == 1) {
                activity.hiddenErrorMessage();
            }
        }
    };

    /**
     * Completion listener for the address-change task: on success it loads the confirmation
     * fragment with the ENDERECO delivery code and clears the form; otherwise it shows the server
     * message or, failing that, the generic communication error.
     */
    public BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskAlteracaoCadastral = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {
        @Override
        public void onBaseAsyncTaskFailed(Exception cause) {
            Log.e(TAG, cause.getMessage());
            activity.setMensagemErro(getString(R.string.msg_erro_comunicacao));
        }

        @Override
        public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> retorno) {
            // A null result, a failed result or a detached fragment all fall through to the error
            // branches.
            if (retorno != null && retorno.isSucesso() && mCallback != null) {

                mCallback.carregarFragment(3, FaturaDigitalConfirmacaoFragment.newInstance(FormaRecebimentoFaturaDigitalEnum.ENDERECO.getCodigo(), FaturaDigitalAlteracaoCadastralFragment.this, dadosCartao));
                limparCampos();
            } else if (retorno != null && retorno.getMensagem() != null) {
                activity.setMensagemErro(retorno.getMensagem());
            } else {
                activity.setMensagemErro(getString(R.string.msg_erro_comunicacao));
            }
        }
    };

    /**
     * Tracks the popup pageview and shows a non-cancelable dialog offering history, the PDF
     * invoice, or continuing the cancellation.
     */
    private void showAlertCancelamento() {
        AdobeMobileUtils.trackStateAdobe("Pageview: Fatura Digital v2 > Cancelar > Popup", null);
        FacebookUtils.logEvent("Pageview: Fatura Digital v2 > Cancelar > Popup", activity.getApplicationContext());

        DialogAlertaCancelamentoFragment dialogCancel = DialogAlertaCancelamentoFragment.newInstance();
        dialogCancel.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // History opens menu item 2 and keeps the activity; the PDF button opens menu item
                // 3 and then finishes the activity.
                if (v.getId() == R.id.btHistorico) {
                    EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "Fatura Digital v2 > Cancelar > Popup > Histórico", null).build());
                    activity.actionClickMenuItem(2);

                } else if (v.getId() == R.id.btFaturaPDF) {
                    EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "Fatura Digital v2 > Cancelar > Popup > Fatura.pdf", null).build());
                    activity.actionClickMenuItem(3);
                    activity.finish();
                }
            }
        });

        FragmentDialog dialog = FragmentDialog.newInstance(dialogCancel);
        dialog.setCancelable(false);
        dialog.withLaranjaButton(R.string.dialog_cancelamento_continuar_cancelamento, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "Fatura Digital v2 > Cancelar > Popup > continuar cancelamento", null).build());

                final String CANCELA_CANCELAMENTO = "cancela_cancelamento";

                // Looks up the dialog by the tag it is shown with below, so this button dismisses
                // its own dialog and leaves the form in place.
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(CANCELA_CANCELAMENTO);
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
            }
        }).show(activity.getSupportFragmentManager(), "cancela_cancelamento");
    }

}
