/*
 * Lets the applicant pick the card's due day from the days held in the session model.
 * onViewCreated fills the spinner and then restores any day chosen earlier. The continue listener
 * refuses an empty choice with a "required" error. Otherwise it writes the shown text back to the
 * session and moves to the settings step.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerModel;

import java.util.List;

public class AquisicaoDataVencimentoFragment extends AquisicaoBaseFragment
{
    private SpinnerAnimationHint dataVencSpinner;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_aquisicao_data_vencimento, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        dataVencSpinner = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_spinner_data_venc_id);
        // Holds only display values built from the session's day list. The day saved later is
        // therefore the shown text itself.
        SpinnerModel spinnerModelNacionalidade = new SpinnerModel();
        List<String> diasVencimento = callback.sessaoModel().getDiasVencimento();
        spinnerModelNacionalidade.setValue(diasVencimento.toArray(new String[diasVencimento.size()]));
        dataVencSpinner.setEntries(getActivity().getString(R.string.selecione), spinnerModelNacionalidade);
        Button btnContinue = (Button) view.findViewById(R.id.button_continuar_id);
        btnContinue.setOnClickListener(new NextClickListener());
        btnContinue.setEnabled(true);
        // Runs after setEntries, so a restored day is set on a spinner that already has its
        // entries.
        setDataInComponent();
    }
    
    class NextClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            String text = dataVencSpinner.getText();
            // TextUtils.isEmpty treats both null and "" as no choice.
            if(TextUtils.isEmpty(text))
            {
                dataVencSpinner.setError(getString(R.string.campo_obrigatorio));
            }
            else
            {
                setDataInModel();
                callback.nextStep(next());
            }
        }
    }
    
    private void setDataInModel()
    {
        AquisicaoSessaoModel sessaoModel = getSessaoModel();
        sessaoModel.setDiaVencimentoSelecionadoSelecionado(dataVencSpinner.getText());
    }
    
    private void setDataInComponent()
    {
        AquisicaoSessaoModel sessaoModel = getSessaoModel();
        String diaVencimentoSelecionado = sessaoModel.getDiaVencimentoSelecionado();
        if(!TextUtils.isEmpty(diaVencimentoSelecionado))
        {
            // The restore is skipped for a null or empty saved day, so the spinner keeps its
            // initial state.
            dataVencSpinner.setText(diaVencimentoSelecionado);
        }
    }
    
    private AquisicaoSessaoModel getSessaoModel()
    {
        AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
        return sessaoModel;
    }
    
    @Override
    public AquisicaoSteps back()
    {
        return AquisicaoSteps.INICIAR;
    }
    
    @Override
    public AquisicaoSteps next()
    {
        return AquisicaoSteps.CONFIGURACOES;
    }
}
