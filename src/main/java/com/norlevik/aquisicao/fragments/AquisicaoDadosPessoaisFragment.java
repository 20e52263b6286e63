/*
 * Collects the applicant's personal data on one step of a multi-step acquisition flow, reading and
 * writing the shared session model through the inherited callback. onViewCreated binds the fields
 * and fills the spinners from string arrays and from the session's profession and occupation
 * lists. If the session already holds a DadosPessoaisModel, it also refills every widget from it.
 * The continue button runs verifyText, which marks empty required fields and compares the income
 * with the selected card's minimum. Only when both pass does it build a new DadosPessoaisModel,
 * store it in the session and advance to the address step. The birth-state spinner is shown only
 * while the nationality text equals the "brasileira" string.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerFloatHint;
import com.norlevik.component.SpinnerModel;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.textwatcher.MascaraMoedaReal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AquisicaoDadosPessoaisFragment extends AquisicaoBaseFragment implements
                                                                                                SpinnerFloatHint.ClickObserver
{
    private EditTextAnimationHint      editRG;

    private EditTextAnimationHint      editCidade;

    private EditTextAnimationHint      editNomeMae;

    private EditTextAnimationHint      editNomePai;

    /**
     * Every spinner in the order verifyText checks them. This list is null until onViewCreated
     * builds it.
     */
    private List<SpinnerAnimationHint> spinners;

    private SpinnerAnimationHint       spinnerUfOrgExp;

    private SpinnerAnimationHint       spinnerNacionalidade;

    private SpinnerAnimationHint       spinnerNascimentoUf;

    private SpinnerAnimationHint       spinnerSexo;
    
    private SpinnerAnimationHint       spinnerOcupacao;
    
    private SpinnerAnimationHint       spinnerProfissao;

    private SpinnerAnimationHint       spinnerOrgExpeditor;

    private SpinnerAnimationHint       spinnerEstadoCivil;

    private EditTextAnimationHint      editRenda;

    /**
     * Holds the session's saved data while the screen loads. setDataInModel later replaces it with
     * a fresh object, which ContinuarListener writes back into the session.
     */
    private DadosPessoaisModel         dadosPessoaisModel;

    private Button                     btnContinue;

    private ViewGroup                  viewGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The continue listener is attached here, before onViewCreated binds the fields it reads.
        // This is harmless because a click can only arrive once the view is showing.
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_dados_pessoais, container, false);
        btnContinue = (Button) viewGroup.findViewById(R.id.button_continuar_id);
        btnContinue.setOnClickListener(new ContinuarListener());
        btnContinue.setEnabled(true);
        return viewGroup;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SolicitacaoModel solicitacaoSelecionada = callback.sessaoModel().getSolicitacaoSelecionada();
        TextView saudacaoMsg = (TextView) view.findViewById(R.id.aquisicao_dados_pessoais_saudacao_msg);
        saudacaoMsg.setText(getString(R.string.preencha_dados_pessoais_saudacao, solicitacaoSelecionada.getNome_completo()));
        editRG = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_rg_id);
        spinnerOrgExpeditor = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_org_expedidor_id);
        spinnerOrgExpeditor.newRightArrow(0);
        editCidade = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_cidade_nasc_id);
        editNomeMae = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_nome_mae_id);
        editNomePai = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_nome_pai_id);
        spinnerOcupacao = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_ocupacao_id);
        spinnerProfissao = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_profissao_id);
        editRenda = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_renda_principal_id);
        // The watcher from MascaraMoedaReal.insert is registered on the inner text field. The
        // income text that validateRendaMinina parses and setDataInModel stores is whatever this
        // mask leaves in the field.
        TextWatcher currency = MascaraMoedaReal.insert(editRenda.editTextFloatHint);
        editRenda.editTextFloatHint.addTextChangedListener(currency);
        spinnerUfOrgExp = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_uf_org_expedidor_id);
        // This model carries only display values and is shared by the issuing-body state spinner
        // and the birth-state spinner.
        SpinnerModel spinnerModelUFOrgExp = new SpinnerModel();
        spinnerModelUFOrgExp.setValue(getResources().getStringArray(R.array.uf_array));
        spinnerUfOrgExp.setEntries(getActivity().getString(R.string.selecione), spinnerModelUFOrgExp);
        spinnerUfOrgExp.setClickObserver(this);
        spinnerNacionalidade = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_nacionalidade_id);
        SpinnerModel spinnerModelNacionalidade = new SpinnerModel();
        spinnerModelNacionalidade.setValue(getResources().getStringArray(R.array.nacionalidade_array));
        // Keys and values come from parallel arrays. The restore step relies on the label and ID
        // arrays having the same order to turn a saved label into its ID.
        spinnerModelNacionalidade.setKey(getResources().getStringArray(R.array.nacionalidadeID_array));
        spinnerNacionalidade.setEntries(getActivity().getString(R.string.selecione), spinnerModelNacionalidade);
        spinnerNacionalidade.setClickObserver(this);
        spinnerNacionalidade.setOnSelectedListener(new NacionalidadeSelectedListener());
        spinnerNascimentoUf = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_nasc_id);
        spinnerNascimentoUf.setEntries(getActivity().getString(R.string.selecione), spinnerModelUFOrgExp);
        spinnerNascimentoUf.setClickObserver(this);
        spinnerSexo = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_sexo_id);
        SpinnerModel spinnerModelSexo = new SpinnerModel();
        spinnerModelSexo.setValue(getResources().getStringArray(R.array.sexo_array));
        spinnerSexo.setEntries(getActivity().getString(R.string.selecione), spinnerModelSexo);
        spinnerSexo.setClickObserver(this);
        
        AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
        
        List<ProfissaoModel> listaProfissoes = sessaoModel.getListaProfissoes();
        List<OcupacaoModel> listaOcupacoes= sessaoModel.getListaOcupacoes();
        
        // Both lists come from the session and are shown sorted by description. The hint is the
        // field name rather than the "selecione" text used elsewhere.
        spinnerProfissao.setEntries(getString(R.string.profissao), convertToSpinModelProfissoes(listaProfissoes));
        spinnerOcupacao.setEntries(getString(R.string.natureza_ocupacao), convertToSpinModelOcupacao(listaOcupacoes));
        
        final String[] orgExpedArray = getResources().getStringArray(R.array.org_expedidor_array);
        SpinnerModel spinnerModel = new SpinnerModel();
        // The same array serves as keys and values, so the selected key is identical to the shown
        // text.
        spinnerModel.setKey(orgExpedArray);
        spinnerModel.setValue(orgExpedArray);
        spinnerOrgExpeditor.setEntries(getString(R.string.org_expedidor), spinnerModel);

        spinnerEstadoCivil = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_estado_civil_id);
        final SpinnerModel spinnerModelEstadoCivil = new SpinnerModel();
        spinnerModelEstadoCivil.setKey(getResources().getStringArray(R.array.estado_civil_cod_array));
        spinnerModelEstadoCivil.setValue(getResources().getStringArray(R.array.estado_civil_label_array));
        spinnerEstadoCivil.setEntries(getString(R.string.estado_civil), spinnerModelEstadoCivil);
        spinners =
                        Arrays.asList(spinnerOrgExpeditor,
                                      spinnerUfOrgExp,
                                      spinnerNacionalidade,
                                      spinnerNascimentoUf,
                                      spinnerOcupacao,
                                      spinnerProfissao,
                                      spinnerSexo,
                                      spinnerEstadoCivil);
        // A null model means nothing was saved for this step yet, so every field is left as set up
        // above.
        dadosPessoaisModel = sessaoModel.getDadosPessoais();
        if (dadosPessoaisModel != null)
        {
            // Selections are restored by code first; the shown texts are then set separately from
            // the saved descriptions.
            spinnerOcupacao.setValueSelected(dadosPessoaisModel.getCodigoOcupacao());
            spinnerEstadoCivil.setValueSelected(dadosPessoaisModel.getCodigoEstadoCivil());
            spinnerProfissao.setValueSelected(dadosPessoaisModel.getCodigoProfissao());
            
            // setDataInModel stores the nationality as its display label, so the label's index in
            // the label array picks the matching ID. For example, index 2 selects the third entry
            // of the ID array. A label that is not found gives -1, and the selection is then left
            // untouched.
            int indiceNacionalidade = Arrays.asList(getResources().getStringArray(R.array.nacionalidade_array)).indexOf(dadosPessoaisModel.getNacionalidade());
            if (indiceNacionalidade >= 0)
                spinnerNacionalidade.setValueSelected(getResources().getStringArray(R.array.nacionalidadeID_array)[indiceNacionalidade]);
            editRG.setText(dadosPessoaisModel.getRG());

            spinnerOrgExpeditor.setText(dadosPessoaisModel.getOrgExpedidor());
            editCidade.setText(dadosPessoaisModel.getCidadeNascimento());
            editNomeMae.setText(dadosPessoaisModel.getNomeMae());
            editNomePai.setText(dadosPessoaisModel.getNomePai());
            spinnerProfissao.setText(dadosPessoaisModel.getDescricaoProfissao());
            spinnerOcupacao.setText(dadosPessoaisModel.getDescricaoOcupacao());
            editRenda.setText(dadosPessoaisModel.getRenda());
            spinnerUfOrgExp.setText(dadosPessoaisModel.getUFOrgaoExpedidor());
            spinnerNascimentoUf.setText(dadosPessoaisModel.getUFNascimento());
            spinnerSexo.setText(dadosPessoaisModel.getSexo());
            spinnerNacionalidade.setText(dadosPessoaisModel.getNacionalidade());
            spinnerEstadoCivil.setText(dadosPessoaisModel.getEstadoCivil());
            
            // Raises the floating hint on each spinner that now shows restored text. Spinners left
            // empty keep their hint down.
            for (SpinnerAnimationHint spinner : spinners)
            {
                if(!TextUtils.isEmpty(spinner.getText())) {
                    spinner.forceUpAnima();
                }
            }
        }
        // Applies the nationality rule to whatever text the spinner holds before any selection
        // event. A restored nationality other than "brasileira" therefore hides the birth-state
        // spinner from the start.
        visibilityNascimentoUFSpinner(spinnerNacionalidade.getText());
        editRG.nextFocus(editCidade);
    }
    
    /**
     * Sorts a copy of the list, so the session's list keeps its order. It then fills parallel key
     * and value arrays, both lowercased. For example, ("A1", "Medico") and ("B2", "advogado")
     * yield values ["advogado", "medico"] and keys ["b2", "a1"]. An empty list gives empty arrays.
     */
    private SpinnerModel convertToSpinModelProfissoes(List<ProfissaoModel> listaProfissoes){
        final SpinnerModel model = new SpinnerModel();
        final String[] keys = new String[listaProfissoes.size()];
        final String[] values = new String[listaProfissoes.size()];

        // ordena pela descricao mantendo cada codigo junto da sua descricao
        final List<ProfissaoModel> ordenada = new ArrayList<ProfissaoModel>(listaProfissoes);
        Collections.sort(ordenada, new Comparator<ProfissaoModel>() {
            @Override
            public int compare(ProfissaoModel first, ProfissaoModel second) {
                return first.getDescricao_profissao().toLowerCase().compareTo(second.getDescricao_profissao().toLowerCase());
            }
        });

        for (int i=0; i<ordenada.size();i++) {
            ProfissaoModel profissaoModel = ordenada.get(i);
            keys[i] = profissaoModel.getCodigo_profissao().toLowerCase();
            values[i] = profissaoModel.getDescricao_profissao().toLowerCase();
        }

        model.setKey(keys);
        model.setValue(values);

        return model;
    }
    
    /**
     * Works the same way as the profession converter. The sorted order keeps each code at the same
     * index as its description, and both are lowercased.
     */
    private SpinnerModel convertToSpinModelOcupacao(List<OcupacaoModel> lista){
        final SpinnerModel spinModel = new SpinnerModel();
        final String[] keys = new String[lista.size()];
        final String[] values = new String[lista.size()];

        // ordena pela descricao mantendo cada codigo junto da sua descricao
        final List<OcupacaoModel> ordenada = new ArrayList<OcupacaoModel>(lista);
        Collections.sort(ordenada, new Comparator<OcupacaoModel>() {
            @Override
            public int compare(OcupacaoModel first, OcupacaoModel second) {
                return first.getDescricaoOcupacao().toLowerCase().compareTo(second.getDescricaoOcupacao().toLowerCase());
            }
        });

        for (int i=0; i<ordenada.size();i++) {
            OcupacaoModel model = ordenada.get(i);
            
            keys[i] = model.getCodigoOcupacao().toLowerCase();
            values[i] = model.getDescricaoOcupacao().toLowerCase();
        }
        
        spinModel.setKey(keys);
        spinModel.setValue(values);

        return spinModel;
    }
    
    class ContinuarListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The session is updated only after verifyText succeeds. verifyText has just rebuilt
            // dadosPessoaisModel through setDataInModel, so the stored object reflects the current
            // widgets.
            if (verifyText())
            {
                callback.sessaoModel().setDadosPessoais(dadosPessoaisModel);
                callback.nextStep(next());
            }
        }
    }

    /**
     * Returns true only when no required field is empty and the income reaches the card minimum.
     * Every other path ends at the final return false.
     */
    public boolean verifyText()
    {
        boolean valid = true;
        final EditTextAnimationHint[] editText = { editRG, editCidade, editNomeMae, editNomePai, editRenda };
        // Stays true while no edit text has been found empty. It is also read at the end as the
        // "all text fields filled" signal.
        Boolean flagEdittextFirstFocus = true;
        for (EditTextAnimationHint element : editText)
        {
            // Each empty field gets its own error message naming its hint and a "required" error.
            // Only the first one receives focus and opens the keyboard.
            if (element.getText().toString().isEmpty())
            {
                callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, element.getHint());
                if (flagEdittextFirstFocus)
                {
                    flagEdittextFirstFocus = false;
                    element.requestFocus();
                    callback.showKeyBoardFor();
                }
                element.setError(getString(R.string.campo_obrigatorio));
            }
        }
        // verifica os Text dos spinners
        boolean flagSpinnerFirstFocus = true;
        for (SpinnerAnimationHint element : spinners)
        {
            // Hidden spinners are skipped. When the nationality is not "brasileira", the gone
            // birth-state spinner never blocks the step.
            if (element.getVisibility() == View.VISIBLE && element.getText().toString().isEmpty())
            {
                callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, element.getHint());
                if (flagSpinnerFirstFocus)
                {
                    flagSpinnerFirstFocus = false;
                    element.requestFocus();
                    // Spinners take input from a list rather than typing, so the keyboard is
                    // hidden instead of shown.
                    callback.hideKeyBoardFor();
                }
                element.setError(getString(R.string.campo_obrigatorio));
            }
        }
        // Both flags still true means no field was empty. Only then is the minimum-income error
        // also shown as a message.
        if (flagEdittextFirstFocus && flagSpinnerFirstFocus)
        {
            if (validateRendaMinina())
            {
                setDataInModel();
                return valid;
            }
            else
            {
                msgErroRenda();
            }
        }
        else
        {
            // When some field was empty, a low income is still flagged on the income field. The
            // check is skipped if the field already has an error, such as the "required" error set
            // when it was itself empty, so that error is not overwritten.
            if ((!editRenda.hasError()) && (!validateRendaMinina()))
            {
                editRenda.setError(getActivity().getString(R.string.renda_insuficiente));
            }
        }
        return false;
    }

    class NacionalidadeSelectedListener implements SpinnerFloatHint.OnSelectedListener
    {
        @Override
        public void notifySelection(String description)
        {
            visibilityNascimentoUFSpinner(description);
        }
    }

    /**
     * Marks the income field, clears any message already shown and then shows the card minimum.
     * The minimum is parsed from the session and formatted in reais with two decimals.
     */
    private void msgErroRenda()
    {
        editRenda.setError(getActivity().getString(R.string.renda_insuficiente));
        callback.hiddenErrorMessage();
        double rendaMinima = MoneyUtils.getDouble(getRendaMinima());
        callback.showErrorMessage(R.string.msg_renda_minima,
                                  MoneyUtils.formatReais(Double.valueOf(rendaMinima), 2, false));
    }

    /**
     * Builds a new object rather than editing the old one, so it holds only the fields set here.
     * The nationality is stored as text, which the restore step maps back to an ID. Occupation,
     * profession and marital status are stored both as the selected code and as the shown text.
     */
    private void setDataInModel()
    {
        dadosPessoaisModel = new DadosPessoaisModel();
        dadosPessoaisModel.setRG(editRG.getText());
        dadosPessoaisModel.setOrgExpedidor(spinnerOrgExpeditor.getText());
        dadosPessoaisModel.setUFOrgaoExpedidor(spinnerUfOrgExp.getText());
        dadosPessoaisModel.setNacionalidade(spinnerNacionalidade.getText());
        dadosPessoaisModel.setCidadeNascimento(editCidade.getText());
        dadosPessoaisModel.setUFNascimento(spinnerNascimentoUf.getText());
        dadosPessoaisModel.setNomeMae(editNomeMae.getText());
        dadosPessoaisModel.setNomePai(editNomePai.getText());
        dadosPessoaisModel.setCodigoOcupacao(spinnerOcupacao.getValueSelected());
        dadosPessoaisModel.setDescricaoOcupacao(spinnerOcupacao.getText());
        dadosPessoaisModel.setCodigoProfissao(spinnerProfissao.getValueSelected());
        dadosPessoaisModel.setDescricaoProfissao(spinnerProfissao.getText());
        dadosPessoaisModel.setRenda(editRenda.getText().toString());
        dadosPessoaisModel.setSexo(spinnerSexo.getText().toString());
        dadosPessoaisModel.setCodigoEstadoCivil(spinnerEstadoCivil.getValueSelected());
        dadosPessoaisModel.setEstadoCivil(spinnerEstadoCivil.getText());

    }

    /**
     * Parses both amounts with MoneyUtils.getDouble and passes when they are equal or greater. For
     * example, an entry equal to the minimum returns true.
     */
    private boolean validateRendaMinina()
    {
        String renda = editRenda.getText();
        double rendaPreenchida = MoneyUtils.getDouble(renda);
        
        String renda_minima_cartao = getRendaMinima();
        double rendaMinima = MoneyUtils.getDouble(renda_minima_cartao);
        return (rendaPreenchida >=rendaMinima);
    }

    /**
     * Reads the minimum from the card data of the solicitation that
     * AquisicaoEscolherCartaoFragment.notifyClick stored as selected.
     */
    private String getRendaMinima()
    {
        AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
        SolicitacaoModel solicitacaoSelecionada = sessaoModel.getSolicitacaoSelecionada();
        String renda_minima_cartao = solicitacaoSelecionada.getDadosCartoes().getRenda_minima_cartao();
        return renda_minima_cartao;
    }

    @Override
    public AquisicaoSteps back()
    {
        callback.hideKeyBoardFor();
        // Whether the applicant is already a client decides which of the two five-field steps
        // comes before this one.
        return callback.sessaoModel().isCliente() ? AquisicaoSteps.PECAJA_CINCO_CAMPOS : AquisicaoSteps.PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE;
    }

    @Override
    public AquisicaoSteps next()
    {
        return AquisicaoSteps.ENDERECO;
    }

    @Override
    public void onClick(View view)
    {
        // Runs when any of the four spinners registered through setClickObserver is clicked: both
        // state spinners, nationality and sex. It hides the soft keyboard.
        callback.hideKeyBoardFor();
    }

    /**
     * The comparison is exact and case-sensitive against the "brasileira" string resource.
     */
    private void visibilityNascimentoUFSpinner(String description)
    {
        String brasileira = getString(R.string.brasileira);
        boolean isVisible = brasileira.equals(description);
        if (isVisible)
        {
            spinnerNascimentoUf.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hiding also empties the text and calls setSuccess on the spinner. setDataInModel
            // then saves an empty birth state, and verifyText skips the spinner because it is not
            // VISIBLE.
            spinnerNascimentoUf.setVisibility(View.GONE);
            spinnerNascimentoUf.setText("");
            spinnerNascimentoUf.setSuccess();
        }
    }

}
