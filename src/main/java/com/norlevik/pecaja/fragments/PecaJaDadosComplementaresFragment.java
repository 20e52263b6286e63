/*
 * Shows a step of the PecaJa flow that collects supplementary personal data. It greets the user by
 * full name and fills occupation and profession spinners from lists held in the session's
 * acquisition model. A marital status spinner is filled from string resources, and income goes
 * into a currency-masked field. Previously saved personal data, when present, is restored after
 * the spinner entries are set. Pressing continue runs validate; only when it passes and a network
 * connection exists are the widget values copied into the session's DadosPessoaisModel and the
 * inherited callback asked to advance.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerModel;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.textwatcher.MascaraMoedaReal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PecaJaDadosComplementaresFragment extends PecaJaBaseFragment {

    private SpinnerAnimationHint spinnerOcupacao;

    private SpinnerAnimationHint spinnerProfissao;

    private EditTextAnimationHint editRenda;

    private SpinnerAnimationHint spinnerEstadoCivil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initalViews(inflater, container);
    }

    private View initalViews(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.fragment_peca_ja_dados_complementares, container, false);
        TextView txtSaudacao = (TextView) layout.findViewById(R.id.peca_ja_dados_complementares_saudacao);
        spinnerOcupacao      = (SpinnerAnimationHint) layout.findViewById(R.id.peca_ja_dados_complementares_spinner_ocupacao);
        spinnerProfissao     = (SpinnerAnimationHint) layout.findViewById(R.id.peca_ja_dados_complementares_spinner_profissao);
        editRenda            = (EditTextAnimationHint) layout.findViewById(R.id.peca_ja_dados_complementares_edit_renda_principal);
        spinnerEstadoCivil   = (SpinnerAnimationHint) layout.findViewById(R.id.peca_ja_dados_complementares_spinner_estado_civil);
        Button btnContinue   = (Button) layout.findViewById(R.id.button_continuar_id);

        // The session's full name is passed as the format argument of the greeting string
        // resource.
        txtSaudacao.setText(getString(R.string.peca_ja_dados_complementares_saudacao, callback.getSessaoModel().getNomeCompleto()));

        // Both lists are read from the acquisition model on every view creation, so each spinner
        // reflects whatever the session currently holds.
        List<ProfissaoModel> listaProfissoes = callback.getSessaoModel().getAquisicaoSessaoModel().getListaProfissoes();
        List<OcupacaoModel> listaOcupacoes   = callback.getSessaoModel().getAquisicaoSessaoModel().getListaOcupacoes();
		
        spinnerOcupacao.setEntries(getString(R.string.natureza_ocupacao), ocupacoesToSpinnerModel(listaOcupacoes));
        spinnerProfissao.setEntries(getString(R.string.profissao), profissoesToSpinnerModel(listaProfissoes));

        // The watcher returned by MascaraMoedaReal.insert is attached to the inner edit text, so
        // it runs on every text change of the income field.
        TextWatcher currency =  MascaraMoedaReal.insert(editRenda.editTextFloatHint);
        editRenda.editTextFloatHint.addTextChangedListener(currency);

        spinnerEstadoCivil.setEntries(getString(R.string.estado_civil), getEstadoCivilEntries());

        btnContinue.setOnClickListener(new ContinuarListener());
        btnContinue.setEnabled(true);

        // Runs after all setEntries calls, so saved codes and labels are applied to spinners that
        // already hold their options.
        setFields();

        return layout;
    }

    private void setFields() {
        AquisicaoSessaoModel aquisicao = callback.getSessaoModel().getAquisicaoSessaoModel();
        // With no acquisition model or no saved personal data, the widgets are left empty and
        // validate will flag them.
        if(aquisicao != null && aquisicao.getDadosPessoais()!= null) {
            DadosPessoaisModel dadosPessoais = aquisicao.getDadosPessoais();

            // Each spinner gets both the saved code and the saved label, because the label shown
            // is what validate checks and what setDadosPessoais stores.
            spinnerOcupacao.setValueSelected(dadosPessoais.getCodigoOcupacao());
            spinnerOcupacao.setText(dadosPessoais.getDescricaoOcupacao());
            spinnerProfissao.setValueSelected(dadosPessoais.getCodigoProfissao());
            spinnerProfissao.setText(dadosPessoais.getDescricaoProfissao());
            editRenda.setText(dadosPessoais.getRenda());
            spinnerEstadoCivil.setValueSelected(dadosPessoais.getCodigoEstadoCivil());
            spinnerEstadoCivil.setText(dadosPessoais.getEstadoCivil());
        }

    }

    /**
     * Keys and labels are parallel arrays matched by index, so the two resource arrays must have
     * the same order and length.
     */
    private SpinnerModel getEstadoCivilEntries() {
        SpinnerModel spinnerModel = new SpinnerModel();
        spinnerModel.setKey(getResources().getStringArray(R.array.estado_civil_cod_array));
        spinnerModel.setValue(getResources().getStringArray(R.array.estado_civil_label_array));
        return spinnerModel;
    }

    /**
     * Builds parallel key and label arrays from a sorted copy, leaving the session list's own
     * order untouched.
     */
    private SpinnerModel ocupacoesToSpinnerModel(List<OcupacaoModel> listaOcupacoes){
        SpinnerModel model = new SpinnerModel();
        // An empty list yields zero-length arrays and a spinner with no options.
        String[] keys   = new String[listaOcupacoes.size()];
        String[] values = new String[listaOcupacoes.size()];
        // Sort by description so that each code stays paired with its own description
        List<OcupacaoModel> ordenadas = new ArrayList<OcupacaoModel>(listaOcupacoes);
        Collections.sort(ordenadas, new Comparator<OcupacaoModel>() {
            @Override
            public int compare(OcupacaoModel o1, OcupacaoModel o2) {
                // The comparison is on lowercased text by UTF-16 code units, so accented letters
                // sort after plain ones: "zelador" comes before "área" because 'á' is above 'z'.
                return o1.getDescricaoOcupacao().toLowerCase().compareTo(o2.getDescricaoOcupacao().toLowerCase());
            }
        });
        OcupacaoModel ocupacaoModel;
        for (int i = 0; i < ordenadas.size(); i++) {
            ocupacaoModel = ordenadas.get(i);
            // Codes and labels are both lowercased, so the spinner returns lowercase codes even if
            // the source codes were uppercase.
            keys[i]       = ocupacaoModel.getCodigoOcupacao().toLowerCase();
            values[i]     = ocupacaoModel.getDescricaoOcupacao().toLowerCase();
        }
        model.setKey(keys);
        model.setValue(values);
        return model;
    }

    /**
     * Same approach as the occupation conversion, using the profession getters for sorting, keys
     * and labels.
     */
    private SpinnerModel profissoesToSpinnerModel(List<ProfissaoModel> listaProfissoes){
        SpinnerModel model = new SpinnerModel();
        String[] keys   = new String[listaProfissoes.size()];
        String[] values = new String[listaProfissoes.size()];
        // Sort by description so that each code stays paired with its own description
        List<ProfissaoModel> ordenadas = new ArrayList<ProfissaoModel>(listaProfissoes);
        Collections.sort(ordenadas, new Comparator<ProfissaoModel>() {
            @Override
            public int compare(ProfissaoModel p1, ProfissaoModel p2) {
                return p1.getDescricao_profissao().toLowerCase().compareTo(p2.getDescricao_profissao().toLowerCase());
            }
        });
        ProfissaoModel profissaoModel;
        for (int i = 0; i < ordenadas.size(); i++) {
            profissaoModel = ordenadas.get(i);
            keys[i]        = profissaoModel.getCodigo_profissao().toLowerCase();
            values[i]      = profissaoModel.getDescricao_profissao().toLowerCase();
        }
        model.setKey(keys);
        model.setValue(values);
        return model;
    }

    @Override
    public PecaJaSteps back() {
        // Back returns to the identification step.
        return PecaJaSteps.IDENTIFICACAO;
    }

    @Override
    public PecaJaSteps next() {
        // Continue leads to the address step of the acquisition.
        return PecaJaSteps.AQUISICAO_ENDERECOS;
    }

    /**
     * Returns true only when all three spinners and the income field are non-empty; each empty
     * field is marked with the required-field error, and each filled one is marked as successful.
     */
    public boolean validate() {
        boolean result      = true;
        boolean clearFocus  = true;
        SpinnerAnimationHint[] spinners =
                new SpinnerAnimationHint[]{spinnerOcupacao, spinnerProfissao, spinnerEstadoCivil};
        for (SpinnerAnimationHint spinner : spinners) {
            // Emptiness is judged by the visible label text, not by the selected code.
            if (spinner.getText().toString().isEmpty()) {
                callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos,spinner.getHint());
                // Only the first empty spinner, in the order occupation, profession, marital
                // status, takes focus and hides the keyboard.
                if(clearFocus) {
                    clearFocus = false;
                    spinner.requestFocus();
                    callback.hideKeyBoardFor();
                }

                result = false;
                spinner.setError(getString(R.string.campo_obrigatorio));
            } else {
                spinner.setSuccess();
            }
        }

        String value = editRenda.getText().toString();
        if( value.isEmpty() ){
            // The income message is shown only when every spinner passed, so it does not replace a
            // spinner's message.
            if(result) callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, editRenda.getHint());
            result = false;
            editRenda.setError(getString(R.string.campo_obrigatorio));
            // Income takes focus only if no spinner already did.
            if(clearFocus) {
                editRenda.requestFocus();
                callback.hideKeyBoardFor();
            }
        } else {
            editRenda.setSucess();
        }

        // The error message is cleared only when every field passed.
        if(result) callback.hiddenErrorMessage();

        return  result;
    }

    /**
     * Overwrites the fields of the session's existing DadosPessoaisModel in place, so later steps
     * read the same instance; the stored income is the masked text as displayed.
     */
    private void setDadosPessoais(){
        DadosPessoaisModel dadosPessoais = callback.getSessaoModel().getAquisicaoSessaoModel().getDadosPessoais();
        dadosPessoais.setCodigoOcupacao(spinnerOcupacao.getValueSelected());
        dadosPessoais.setDescricaoOcupacao(spinnerOcupacao.getText());
        dadosPessoais.setCodigoProfissao(spinnerProfissao.getValueSelected());
        dadosPessoais.setDescricaoProfissao(spinnerProfissao.getText());
        dadosPessoais.setRenda(editRenda.getText().toString());
        dadosPessoais.setCodigoEstadoCivil(spinnerEstadoCivil.getValueSelected());
        dadosPessoais.setEstadoCivil(spinnerEstadoCivil.getText());

    }

    /**
     * Orders the continue flow: validation first, then the connectivity check, then saving and
     * advancing.
     */
    class ContinuarListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if(validate()){
                // Without a connection nothing is saved and the step does not change; only an
                // alert dialog is shown.
                if( Utils.isConnected(getActivity()) ) {
                    setDadosPessoais();
                    // Values are saved before the step change, so the next screen already sees the
                    // updated personal data.
                    callback.nextStep(next());
                } else {
                    DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
                }
            }
        }
    }
}
