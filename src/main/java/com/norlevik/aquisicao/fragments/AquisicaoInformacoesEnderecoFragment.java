/*
 * Collects the customer's address in the acquisition flow and sends the proposal once the fields
 * are valid. The fields can be filled from the address already in the session, from a CEP lookup
 * whose JSON reply ConsultarCEPServiceCallback parses, or from the device location turned into an
 * address by FetchAddressIntentService. Every fill goes through setDataInComponent, which copies
 * the fields back into a new EnderecoModel in the session. A location request is tracked by
 * flagLocation and flagLastLocation, which an 8-second ForceFinishRequestRunnable reads to cancel
 * work that has not finished. The Continue button validates the fields, builds the proposal JSON
 * and, when the reply parses OK, moves on to DATA_VENCIMENTO.
 */
package com.norlevik.aquisicao.fragments;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.managers.PropostaParseManager;
import com.norlevik.aquisicao.managers.PropostaToJsonBuilder;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.aquisicao.sync.FetchAddressIntentService;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerFloatHint;
import com.norlevik.component.SpinnerModel;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.utils.textwatcher.CEPWatcher;
import com.norlevik.utils.textwatcher.FindAddressByCEPTextWatcher;

import org.json.JSONObject;

/**
 * Acts as its own Google API connection listener, fused location listener and spinner click
 * observer, so the client, the location updates and the UF spinner all call back into this
 * instance.
 */
public class AquisicaoInformacoesEnderecoFragment extends AquisicaoBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, SpinnerFloatHint.ClickObserver { 

	private Button btMinhaLocalizacao;
	private EditTextAnimationHint etComplemento;
	private EditTextAnimationHint etCep;
	private EditTextAnimationHint etCidade;
	private EditTextAnimationHint etLogradouro;
	private EditTextAnimationHint etNumero;
	private EditTextAnimationHint etBairro;
	private SpinnerAnimationHint spUF;
	
	private Button btContinuar;

	private AquisicaoActivity mActivity;
	private ViewGroup viewGroup;

	private CEPWatcher mascaraCep;

	/**
	 * Set when the user leaves for the location settings screen from the no-GPS dialog; onStart
	 * consumes it once to retry the location request on return.
	 */
	private boolean isOnGps = false;
	
	private FindAddressByCEPTextWatcher findAddressByCEPTextWatcher;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private AddressResultReceiver mResultReceiver;
	/**
	 * Filled by onConnected from the last known location or by onLocationChanged; when non-null,
	 * getLocation reverse-geocodes it instead of asking for new updates.
	 */
	private Location mLastLocation;
	/**
	 * Timeout in milliseconds after which a pending location or address request is abandoned.
	 */
	private static final int _08_SEGUNDOS = 8 * 1000;
	private Intent intentServiceLocation = null;
	/**
	 * True when the pending request is the address service rather than location updates, so the
	 * timeout knows which of the two to stop.
	 */
	private boolean flagLastLocation = false;
	/**
	 * True while a location request is in progress; every path that finishes one clears it, so a
	 * timeout firing afterwards does nothing.
	 */
	private boolean flagLocation = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		// The cast requires the host to be AquisicaoActivity, whose keyboard helpers are used
		// during validation.
		mActivity = (AquisicaoActivity) getActivity();
		
		viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_informacoes_endereco, container, false);
		
		initalViews();
		
		// Connecting here lets onConnected cache the last known location before the user presses
		// the location button.
		buildGoogleApiClient();
		
		return viewGroup;
	}
	
	@Override
	public void onStart() {
		super.onStart();		

		// Runs only after the user came back from the location settings screen.
		if (isOnGps) {
			isOnGps = false; 
			getLocation();
		}
	}

	private void initalViews() {
		
		btMinhaLocalizacao = (Button) viewGroup.findViewById(R.id.btMinhaLocalizacao);
		btContinuar = (Button) viewGroup.findViewById(R.id.button_continuar_id);

		spUF = (SpinnerAnimationHint) viewGroup.findViewById(R.id.spUF);
		SpinnerModel spinnerModelUF = new SpinnerModel();
		spinnerModelUF.setValue(getResources().getStringArray(R.array.uf_array));
		spUF.setEntries(getActivity().getString(R.string.selecione), spinnerModelUF);
		spUF.setClickObserver(this);
		
		etCep = (EditTextAnimationHint) viewGroup.findViewById(R.id.etCep);
		etLogradouro = (EditTextAnimationHint) viewGroup.findViewById(R.id.etLogradouro);
		etNumero = (EditTextAnimationHint) viewGroup.findViewById(R.id.etNumero);
		etComplemento = (EditTextAnimationHint) viewGroup.findViewById(R.id.etComplemento);
		etBairro = (EditTextAnimationHint) viewGroup.findViewById(R.id.etBairro);
		etCidade = (EditTextAnimationHint) viewGroup.findViewById(R.id.etCidade);
		// Masks the CEP field in the #####-### form as the user types.
		mascaraCep = new CEPWatcher("#####-###", etCep.editTextFloatHint);

		btContinuar.setEnabled(true);
		etComplemento.setRequired(false);
		
		btContinuar.setOnClickListener(new ContinuarClickListener());

		btMinhaLocalizacao.setOnClickListener(new UseGPSClickListener());

		// The mask watcher is attached before the saved address is written, but the lookup watcher
		// only after, so restoring a stored CEP does not start a lookup.
		etCep.editTextFloatHint.addTextChangedListener(mascaraCep);
		findAddressByCEPTextWatcher = new FindAddressByCEPTextWatcher(new ConsultarCEPServiceCallback());
		setDataInComponent(callback.sessaoModel().getEndereco());	
		etCep.editTextFloatHint.addTextChangedListener(findAddressByCEPTextWatcher);	
		spUF.requestFocus();
		etNumero.nextFocus(etComplemento);
	}
	
	@Override
	public AquisicaoSteps back() {		
		// A client whose data is not invalid goes back to the complementary data step; anyone else
		// goes back to personal data.
		return callback.sessaoModel().isCliente() && !callback.sessaoModel().dadosInvalidos() ? AquisicaoSteps.PECAJA_DADOS_COMPLEMENTARES : AquisicaoSteps.DADOS_PESSOAIS;
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.DATA_VENCIMENTO;
	}

	@Override
	public void onDestroyView() {
		flagLocation = false;
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			}
			mGoogleApiClient.disconnect();
		}
		super.onDestroyView();
	}
	
	/**
	 * Checks the five required text fields (complement is optional) and then the UF spinner; each
	 * empty one gets an error message and a required-field error, and the first empty text field
	 * takes focus with the keyboard shown. Returns true and writes the fields into the session
	 * only when none is empty.
	 */
	private boolean validarCamposSalvar() {
		
		boolean valid = true;
		
		EditTextAnimationHint[] editText = new EditTextAnimationHint[] {etCep, etLogradouro, etNumero, 
				etBairro, etCidade};
		
		Boolean flagEdittextFirstFocus = true;	
		for (EditTextAnimationHint element : editText) {

			if(element.getText().toString().isEmpty()){
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos,element.getHint() );

				if(flagEdittextFirstFocus) {
					flagEdittextFirstFocus = false;
					element.requestFocus();
					mActivity.showKeyBoardFor();
				}
				element.setError(getString(R.string.campo_obrigatorio));
			}
		}

		Boolean flagSpinnerFirstFocus = true;

		if(spUF.getText().toString().isEmpty()) {
			callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, spUF.getHint());

			if(flagSpinnerFirstFocus) {
				flagSpinnerFirstFocus = false;
				spUF.requestFocus();
				mActivity.hideKeyBoardFor();
			}
			spUF.setError(getString(R.string.campo_obrigatorio));
		}

		// Both flags still true means no field was empty.
		if(flagEdittextFirstFocus && flagSpinnerFirstFocus) {
			setDataInModel();
		}else {
			valid = false;
		}
				
		return valid;
	}

	/**
	 * Called by the UF spinner through ClickObserver so the keyboard closes when the list opens.
	 */
	@Override
	public void onClick(View view){
		callback.hideKeyBoardFor();
	}
	
	
	/**
	 * Handles the proposal reply: an OK parse stores due days, SMS notice, overlimit and
	 * protected-card choices in the session and advances; a business error shows the
	 * connection-lost message and stays; any other result opens the error page. The progress
	 * dialog is hidden in every case.
	 */
	class EnviarPropostaServiceCallback implements ServicesCallBack {

		@Override
		public void onPostExecute(String result) {
			
			Log.d(TAG, getClass().getSimpleName() + " onPostExecute: ");
			
			PropostaParseManager propostaParseManager = new PropostaParseManager();

			PropostaParseManager.ParserType parseType = propostaParseManager.parse(result);

			if (PropostaParseManager.ParserType.OK.equals(parseType)) {

				AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
				sessaoModel.setDiasVencimento(propostaParseManager.getDiasVencimento());
				sessaoModel.setAvisoSMS(propostaParseManager.getAvisoSms());
				sessaoModel.setOverlimit(propostaParseManager.getOverLimit());
				sessaoModel.setCartaoProtegido(propostaParseManager.getCartaoProtegido());

				DialogUtis.hideProgress(getActivity());
				flagLocation = false;
				callback.nextStep(next());
				
			} else if(PropostaParseManager.ParserType.BUSSINESS_ERROR.equals(parseType)) {
				DialogUtis.hideProgress(getActivity());
				flagLocation = false;
				callback.showErrorMessage(R.string.conexao_perdida);
			}else {
				DialogUtis.hideProgress(getActivity());
				callback.nextStep(AquisicaoSteps.ERROR_PAGE);
			}
		}

		@Override
		public void onPreExecute() {
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());
		}
	}

	/**
	 * Fills the fields from the CEP service reply; a missing key or bad JSON throws, which lands
	 * in the catch and shows the CEP-not-found message.
	 */
	class ConsultarCEPServiceCallback implements ServicesCallBack {

		@Override
		public void onPostExecute(String result) {
			
			try {
				callback.hiddenErrorMessage();
				
				Log.d(TAG, "json response CEP service: " + result);
				
				// The session address is replaced by an empty model here, but number and
				// complement survive because setDataInComponent leaves their fields untouched and
				// then reads every field back.
				EnderecoModel endereco = getNovoEnderecoModel();
				JSONObject jObj = new JSONObject(result);
				JSONObject jEndereco = jObj.getJSONObject("endereco");
				endereco.setLogradouro(jEndereco.getString("rua"));
				endereco.setBairro(jEndereco.getString("bairro"));
				
				String cep = jEndereco.getString("cep");
				String formattedCep = formatCep(cep);
				// A CEP with five or fewer digits has no dash and is dropped, e.g. "12345" stays
				// length 5 and becomes "", while "01310100" becomes "01310-100" and is kept.
				formattedCep = formattedCep.length() <= 6 ? "" : formattedCep;
				endereco.setCep(formattedCep);
				endereco.setCidade(jEndereco.getString("cidade"));
				endereco.setUf(jEndereco.getString("estado"));
				// The mask is paused while the fields are written so the already formatted CEP is
				// not masked again; the finally block turns it back on.
				mascaraCep.off();	
				setDataInComponent(endereco);
				
			} catch (Exception e) {
				callback.showErrorMessage(R.string.cep_nao_encontrado);
				Log.d(TAG, e.getMessage(), e);
			} finally {
				mascaraCep.on();
				// The lookup watcher was paused in onPreExecute so writing the CEP does not start
				// another lookup; it is re-enabled even when parsing failed.
				findAddressByCEPTextWatcher.on();
				DialogUtis.hideProgress(getActivity());
				flagLocation = false;
			}
		}

		@Override
		public void onPreExecute() {		
			findAddressByCEPTextWatcher.off();
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());
		}
	}
	
	/**
	 * The client is built once, but connect runs on every call; onConnectionFailed calls this
	 * again, so a failed connection is retried at once.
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
	
	class UseGPSClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			callback.hiddenErrorMessage();
			// Clearing the cached location makes getLocation request fresh updates instead of
			// reusing an older fix.
			mLastLocation = null;
			getLocation();
		}		
	}
	
	/**
	 * Takes one of two paths: with a cached location it starts reverse geocoding; without one it
	 * checks that GPS is on and requests location updates, which call back into this method once a
	 * fix arrives. Both paths show progress and schedule the timeout.
	 */
	private void getLocation() {
				
		flagLocation = true;
		
		if (mLastLocation != null) {
			DialogUtis.showProgress(mActivity, R.string.aguardeGPS);
			startIntentServiceConvertLocationToAddres();
			// Runnable que será usada para finalizar a requisição pelo tempo decorrido
			ForceFinishRequestRunnable forceFinishRequestRunnable = new ForceFinishRequestRunnable();
			
			// agendando a execução
			new Handler().postDelayed(forceFinishRequestRunnable, _08_SEGUNDOS);		
			// Tells the timeout to stop the address service rather than remove location updates.
			flagLastLocation = true;
		} else {
			
			// Any earlier progress is closed and the request is not marked active until GPS is
			// confirmed on, so declining the dialog leaves nothing pending.
			DialogUtis.hideProgress(mActivity);
			flagLocation = false;
			
			LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE );

			if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
				buildAlertMessageNoGps();
			} else{		
				flagLocation = true;
				flagLastLocation = false;
				DialogUtis.showProgress(mActivity, R.string.aguardeGPS);
				startListernerLocation();
				// Runnable que será usada para finalizar a requisição pelo tempo decorrido
				ForceFinishRequestRunnable r = new ForceFinishRequestRunnable();
				// agendando a execução
				new Handler().postDelayed(r, _08_SEGUNDOS);		
			}
		}
	}
	
	
	/**
	 * Only fills an empty cache, so a fix delivered by onLocationChanged is not replaced by the
	 * older last known location.
	 */
	private void verifyLocation() {
		if (mLastLocation == null) {
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);					       
		}
	}
	
	private void startListernerLocation() {		
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Updates are asked for every second, but onLocationChanged removes them after the first
		// fix.
		mLocationRequest.setInterval(1000);
			
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}
	
	protected void startIntentServiceConvertLocationToAddres() {
		// The service is given the result receiver and the location as extras; the Handler ties
		// the reply to this thread's looper.
		mResultReceiver = new AddressResultReceiver(new Handler());
		intentServiceLocation = new Intent(mActivity, FetchAddressIntentService.class);
		intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
    	intentServiceLocation.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);
    	mActivity.startService(intentServiceLocation);   	
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
      verifyLocation();
    }
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		buildGoogleApiClient();
	}
	
	@Override
    public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended");
	}

	/**
	 * Keeps the first fix, stops further updates and re-enters getLocation, which now takes the
	 * reverse-geocode branch.
	 */
	@Override
	public void onLocationChanged(Location location) {
		mLastLocation = location;
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		getLocation();
	}
	
	/**
	 * Receiver for data sent from FetchAddressIntentService.
	 */
	class AddressResultReceiver extends ResultReceiver {
		public AddressResultReceiver(Handler handler) {
			super(handler);
        }

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Fill in the address fields
            // or show an error message if no address was found.
			
            Address address = resultData.getParcelable("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            
            // Result code 0 with an address counts as success; anything else shows the
            // could-not-locate message.
            if (resultCode == 0 && address != null) {
            	String cidade = address.getLocality();
            	
            	// When the address has no locality, the sub-admin area is used as the city.
            	if (TextUtils.isEmpty(cidade)) {
            		cidade = address.getSubAdminArea();
				}

            	String zipCode = address.getPostalCode();
            	String formattedZipCode = formatCep(zipCode);
            	// No UF is taken from the address, so setDataInComponent keeps whatever the
            	// spinner already shows.
            	EnderecoModel endereco = getNovoEnderecoModel();
				formattedZipCode = formattedZipCode.length() <= 6 ? "" : formattedZipCode;
            	endereco.setCep(formattedZipCode);
            	endereco.setLogradouro(address.getThoroughfare());
            	endereco.setBairro(address.getSubLocality());
            	endereco.setCidade(cidade);
            	setDataInComponent(endereco);
            	DialogUtis.hideProgress(mActivity);
			} else {
            	DialogUtis.hideProgress(mActivity);
            	callback.showErrorMessage(R.string.nao_obteve_localizacao);
			}
            
            // Clearing the flag makes the pending timeout a no-op.
            flagLocation = false;
		}
	}

	class ContinuarClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {

			// Nothing is sent unless every required field is filled.
			if(validarCamposSalvar()) {

				setDataInModel();
				String dadosProposta = createDadosPropostaJson();
				String id_aquisicao = extractIdAquisicao();
				if (Utils.isConnected(getActivity())) {
					AquisicaoSyncManager.enviarProposta(new EnviarPropostaServiceCallback(),
							id_aquisicao, dadosProposta);
				} else {
					// With no connection only a weak-network dialog is shown and the proposal is
					// not sent.
					DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
				}
			}
		}

		private String extractIdAquisicao() {
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			SolicitacaoModel solicitacaoSelecionada = sessaoModel.getSolicitacaoSelecionada();
			String id_aquisicao = solicitacaoSelecionada.getId_aquisicao();
			return id_aquisicao;
		}

		/**
		 * Serialises the session's address and personal data together as the proposal body.
		 */
		private String createDadosPropostaJson() {
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			DadosPessoaisModel dadosPessoais = sessaoModel.getDadosPessoais();
			EnderecoModel endereco = sessaoModel.getEndereco();
			
			PropostaToJsonBuilder builder = new PropostaToJsonBuilder();
			
			return builder.comEndereco(endereco).comDadosPessoais(dadosPessoais).build();
		}
	}
	
	/**
	 * Writes an address into the form, skipping empty values so they do not wipe what is typed,
	 * then copies the whole form back into the session. The lookup watcher is off for the duration
	 * so setting the CEP cannot start a lookup, and the finally block turns it back on even when
	 * the address is null.
	 */
	private void setDataInComponent(EnderecoModel mEndereco) {
		try {			
			findAddressByCEPTextWatcher.off();
			if (mEndereco != null) {
	
				String cep = mEndereco.getCep();
				String logradouro = mEndereco.getLogradouro();
				String complemento = mEndereco.getComplemento();
				String bairro = mEndereco.getBairro();
				String numero = mEndereco.getNumero();
				String cidade = mEndereco.getCidade();
				String uf = mEndereco.getUf();
				
				if (!TextUtils.isEmpty(cep)) {
					etCep.setText(cep);
				}
				if (!TextUtils.isEmpty(logradouro)) {
					etLogradouro.setText(logradouro);
				}
				if (!TextUtils.isEmpty(complemento)) {
					etComplemento.setText(complemento);
				}
				if (!TextUtils.isEmpty(bairro)) {
					etBairro.setText(bairro);
				}
				if (!TextUtils.isEmpty(numero)) {
					etNumero.setText(numero);
				}
				if (!TextUtils.isEmpty(cidade)) {
					etCidade.setText(cidade);
				}
				if (!TextUtils.isEmpty(uf)) {
					spUF.setText(uf);
				}
				
				setDataInModel();
	
				// Focus goes to the first empty field in the order CEP, street, district, number,
				// city; if all are filled, none is moved.
				boolean isFocus = false;
				
				isFocus = verifyRequestFocus(etCep);
				isFocus = resolveFocus(isFocus,etLogradouro);
				isFocus = resolveFocus(isFocus,etBairro);
				isFocus = resolveFocus(isFocus,etNumero);
				isFocus = resolveFocus(isFocus,etCidade);
				
				if (!TextUtils.isEmpty(mEndereco.getUf())){
					spUF.forceUpAnima();
				}
			}
		} finally {
			findAddressByCEPTextWatcher.on();
		}
	}
	
	/**
	 * Once an earlier field took focus, later ones are skipped, e.g. an empty street stops the
	 * number from taking focus.
	 */
	private boolean resolveFocus(boolean isFocus, EditTextAnimationHint component) {
		return !isFocus ? verifyRequestFocus(component) : isFocus;
	}
	
	private boolean verifyRequestFocus(EditTextAnimationHint component) {
		boolean isRequest = false;
		if (component.getText().isEmpty()) {
			component.requestFocus();
			isRequest = true;
		}
		return isRequest;
	}
	
	
	private void setDataInModel() {
		EnderecoModel endereco = getNovoEnderecoModel();
		
		endereco.setBairro(etBairro.getText());
		endereco.setCep(etCep.getText());
		endereco.setCidade(etCidade.getText());
		endereco.setComplemento(etComplemento.getText());
		endereco.setLogradouro(etLogradouro.getText());
		endereco.setNumero(etNumero.getText());
		endereco.setUf(spUF.getText());
		
		callback.sessaoModel().setEndereco(endereco);
	}
	
	/**
	 * Replaces the session address with an empty model and returns it, so callers fill the
	 * session's copy in place.
	 */
	private EnderecoModel getNovoEnderecoModel() {
		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		sessaoModel.setEndereco(new EnderecoModel());
		return sessaoModel.getEndereco();
	}
	
	private void buildAlertMessageNoGps() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.ativar_gps))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.configurar),new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				// Marks the return from settings so onStart retries the location request.
				isOnGps = true;
				startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));			
			}
		})
		.setNegativeButton(getString(R.string.agora_nao),null);
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Keeps only digits and puts a dash after the fifth when there are more than five, e.g.
	 * "01310.100" gives "01310-100"; null or empty input gives "".
	 */
	private String formatCep(String cep) {
		String s = "";
		
		if(!TextUtils.isEmpty(cep)) {
			s = cep.replaceAll( "[^0-9]", "" );
			if(s.length() > 5) {
				s = new StringBuffer(s).insert(5, "-").toString();
			}
		}
		return s;
	}
	
	/**
	 * Scheduled by getLocation to end a request that has not answered within eight seconds.
	 */
	private final class ForceFinishRequestRunnable implements Runnable {
		
		private String tag = getClass().getSimpleName();
				
		public ForceFinishRequestRunnable() {
			Log.d(tag, "Iniciando delay");
		}		
		
		@Override
		public void run() {
			Log.d(tag, "finalizando delay");
			
			Log.d(tag, "finalizando listener, tempo esgotado");
    		// Acts only while a request is still active, stopping the address service or removing
    		// location updates as flagLastLocation says, then closes progress and shows the
    		// could-not-locate message.
    		if (flagLocation) {
    			flagLocation = false;
    			if (flagLastLocation) {
    				if (intentServiceLocation != null) mActivity.stopService(intentServiceLocation);    				
    			} else{
    				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, AquisicaoInformacoesEnderecoFragment.this);
    			}    			
    			DialogUtis.hideProgress(mActivity);
    			callback.showErrorMessage(R.string.nao_obteve_localizacao);
			}  
    	}
	}
}
