/*
 * Shows the card solicitations held in the session as entries built by EscolherCartaoAdapter, with
 * this fragment as the click callback. A click stores the chosen solicitation as the session's
 * selected one and advances to the personal-data step, which reads its name and minimum income.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.adapter.EscolherCartaoAdapter;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;

public class AquisicaoEscolherCartaoFragment extends AquisicaoBaseFragment implements
                                                                                       EscolherCartaoAdapter.ClickCallback
{
    class VoltarLoginListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Goes to the step returned by back(), which is the CPF step.
            callback.nextStep(back());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return initalViews(inflater, container);
    }

    private View initalViews(LayoutInflater inflater, ViewGroup container)
    {
        View layout = inflater.inflate(R.layout.fragment_aquisicao_escolher_cartao, container, false);
        LinearLayout listaCartoesComponent = (LinearLayout) layout.findViewById(R.id.lista_cartoes_aquisicao_id);
        EscolherCartaoAdapter adapter = new EscolherCartaoAdapter(listaCartoesComponent, getActivity(), this);
        // The entries are built while the view is created, so the callback and its session
        // solicitations must be available by onCreateView.
        adapter.build(callback.sessaoModel().getSolicitacoes());
        return layout;
    }

    @Override
    public AquisicaoSteps back()
    {
        return AquisicaoSteps.CPF;
    }

    @Override
    public AquisicaoSteps next()
    {
        return AquisicaoSteps.DADOS_PESSOAIS;
    }

    @Override
    public void notifyClick(SolicitacaoModel solicitacaoModel)
    {
        AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
        // The selection must be stored before nextStep. The personal-data screen reads it in
        // onViewCreated for the greeting and the income minimum.
        sessaoModel.setSolicitacaoSelecionada(solicitacaoModel);
        callback.nextStep(next());
    }
}
