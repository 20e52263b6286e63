/*
 * Shows the card selected earlier in the unlock flow (image, name and last four digits), collects
 * a 3-digit CVV and a 4-digit password, and enables Continue only when both are complete. Continue
 * sends both values to DesbloqueioDeCartoesSyncManager with this fragment as the ServicesCallBack,
 * so the reply arrives in onPreExecute and onPostExecute. The reply is parsed as JSON and passes
 * only if the CVV, password and unlock stages all carry code "00"; otherwise an error message is
 * shown. A non-cancelable notice opens when the screen appears, and its acknowledged state is kept
 * across recreation through the saved instance state.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModel;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModelFalha;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.sync.DesbloqueioDeCartoesSyncManager;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.FragmentDialog;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.List;

public class ConfirmarDesbloqueioDeCartaoFragment extends
        DesbloqueioDeCartaoBaseFragment implements View.OnClickListener,
        ServicesCallBack {

    private static final String DIALOG_TAG = "PopupCvvDesbloqueioDeCartaoDialog";
    private static final String FIRST_SCREEN = "first_screen";
    private static final String DIALOG_DISMISSED = "dialog_dismissed";
    private static final String CARTOES = "cartoes/";
    /**
     * The card image URL is a fixed base, then CARTOES, then the card's dn, then this suffix.
     */
    private static final String SUFFIX_IMG = "_000.jpg";
    /**
     * Each of the three validation stages in the reply must return exactly this code to count as
     * passed.
     */
    private static final String SUCCESS = "00";

    private EditTextAnimationHint cvv;
    private EditText senha_cartao;
    private Button continuar;
    private DesbloqueioDeCartaoSessaoModel.Cartoes cartao;

    /**
     * Read from the arguments and used by back() to choose which step precedes this screen.
     */
    private boolean firstScreen = false;
    private Dialog dialog;
    /**
     * Set only when the user taps OK on the notice, and saved in onSaveInstanceState so a
     * recreated screen does not show it again.
     */
    private boolean dialogDismissed = false;
    private FragmentDialog cvvDialog;

    /**
     * The flag is stored in the arguments bundle so it survives recreation;
     * onViewCreatedAndAttached reads it back.
     */
    public static final ConfirmarDesbloqueioDeCartaoFragment newInstance(
            boolean firstScreen) {
        ConfirmarDesbloqueioDeCartaoFragment fragment = new ConfirmarDesbloqueioDeCartaoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FIRST_SCREEN, firstScreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_confirmacao_desbloqueio_de_cartao, container,
                false);

        return view;
    }

    @Override
    protected void onViewCreatedAndAttached(View layout,
                                            Bundle savedInstanceState) {

        // The session model must already hold a selected card, because every view below reads from
        // it.
        cartao = callback.getSessionModel().getCartaoSelecionado();
        final ImageView imagem_cartao = (ImageView) layout
                .findViewById(R.id.desbloqueio_imagem_cartao);
        TextView nome_cartao = (TextView) layout
                .findViewById(R.id.desbloqueio_nome_cartao);
        TextView final_cartao = (TextView) layout
                .findViewById(R.id.desbloqueio_final_cartao);

        configImg(imagem_cartao, cartao);

        nome_cartao.setText(cartao.getNomeCartao());

        // Takes the last four characters of the card number, so the number must be at least four
        // long; for example, "5500111122223333" becomes "3333".
        String numero = cartao.getNumeroCartao().substring(
                cartao.getNumeroCartao().length() - 4);
        final_cartao.setText(getActivity().getString(
                R.string.fatura_digital_final_cartao, numero));

        ImageView info_cvv = (ImageView) layout
                .findViewById(R.id.desbloqueio_info_cvv);
        info_cvv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogCvv();
            }
        });

        cvv = (EditTextAnimationHint) layout.findViewById(R.id.desbloqueio_cvv);
        senha_cartao = (EditText) layout
                .findViewById(R.id.desbloqueio_senha_cartao);
        continuar = (Button) layout.findViewById(R.id.desbloqueio_continuar);

        // One watcher instance is shared by both fields, so editing either field rechecks the
        // lengths of both.
        validacaoWatcher validacao = new validacaoWatcher();

        // Listeners go on the inner EditText of the animated-hint component, because that is the
        // field the user actually types into.
        cvv.getEditTextFloatHint().addTextChangedListener(validacao);
        cvv.getEditTextFloatHint().addTextChangedListener(new cvvWatcher());

        senha_cartao.addTextChangedListener(validacao);
        senha_cartao.addTextChangedListener(new senhaWatcher());

        continuar.setOnClickListener(this);

        // The restored flag must be set before showDialog() below, or the notice would pop up
        // again after a rotation.
        if (savedInstanceState != null) {
            dialogDismissed = savedInstanceState.getBoolean(DIALOG_DISMISSED);
        }

        if (getArguments() != null) {
            firstScreen = getArguments().getBoolean(FIRST_SCREEN);
        }

        // Runs only after dialogDismissed and firstScreen are settled, so the notice respects the
        // restored state.
        showDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DIALOG_DISMISSED, dialogDismissed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null saved state means the screen is new, so the event is not logged again on
        // recreation.
        if (savedInstanceState == null) {
            FacebookUtils.logEvent("Desbloqueio de cartão > ValidarECVV",
                    getActivity());
        }

    }

    /**
     * Moves focus to the password field as soon as the CVV holds 3 characters.
     */
    private class cvvWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 3) {
                senha_cartao.requestFocus();
            }
        }
    }

    /**
     * Hides the keyboard once the password holds 4 characters, since the form is then complete.
     */
    private class senhaWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 4) {
                callback.hideKeyBoardFor();
            }
        }
    }

    private class validacaoWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both lengths must match exactly; for example, CVV "12" with password "1234" leaves
            // Continue disabled.
            if (cvv.getEditTextFloatHint().getText().length() == 3
                    && senha_cartao.length() == 4) {
                continuar.setEnabled(true);
            } else {
                continuar.setEnabled(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        AdobeMobileUtils.trackStateAdobe("Desbloqueio de cartão > ValidarECVV",
                null);
    }

    /**
     * For example, a dn of 42 produces a URL ending in "cartoes/42_000.jpg"; Utils.loadImage then
     * loads it into the view.
     */
    private void configImg(ImageView img,
                           DesbloqueioDeCartaoSessaoModel.Cartoes cardModel) {
        StringBuilder sb = new StringBuilder(
                "https://images.card-issuer.example/imagens/");
        sb.append(CARTOES).append(cardModel.getDn()).append(SUFFIX_IMG);
        Utils.loadImage(img, sb.toString(), getActivity(), true);
    }

    private void showDialog() {
        // After the user has acknowledged the notice, nothing is built or shown.
        if (!dialogDismissed) {
            String clickText = "(www.card-issuer.example/cartões).";
            String msg = getActivity().getString(R.string.desbloqueio_popup);
            SpannableString message = new SpannableString(msg);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Tapping the linked text opens the URL from the url_peca_ja resource in an
                    // external viewer.
                    String url = getString(R.string.url_peca_ja);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(i, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            };

            // The desbloqueio_popup string must contain clickText exactly; the span covers it from
            // its index to its index plus its length.
            int start = msg.indexOf(clickText);
            int end = start + clickText.length();

            message.setSpan(clickableSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialog = new DialogBuilder(getActivity()).withTitle(-1)
                    .withCinzaTextButton(-1).withMessage(message)
                    .withLaranjaTextButton(R.string.desbloqueio_ok_entendi)
                    .withLaranjaListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marking the notice as dismissed here is the only path that sets the
                            // flag, which onSaveInstanceState then persists.
                            dialog.dismiss();
                            dialogDismissed = true;
                        }
                    }).build();

            // Back and outside taps cannot close the notice, so it only closes through the OK
            // button that records dismissal.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void showDialogCvv() {
        Fragment fragment = PopupCvvDesbloqueioDeCartaoFragment.newInstance();
        // Wraps the CVV help fragment in a FragmentDialog whose OK button dismisses it; it is
        // non-cancelable and added under DIALOG_TAG.
        cvvDialog = FragmentDialog
                .newInstance(fragment)
                .withLaranjaButton(R.string.desbloqueio_ok_entendi,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cvvDialog.dismiss();
                            }
                        });
        cvvDialog.setCancelable(false);
        cvvDialog.show(getFragmentManager(), DIALOG_TAG);
    }

    @Override
    public DesbloqueioDeCartaoSteps back() {
        // When this screen opened the flow, back goes to INIT; otherwise it returns to card
        // selection.
        return firstScreen ? DesbloqueioDeCartaoSteps.INIT
                : DesbloqueioDeCartaoSteps.SELECAO_CARTOES;
    }

    @Override
    public DesbloqueioDeCartaoSteps next() {
        return DesbloqueioDeCartaoSteps.EFETIVACAO;
    }

    @Override
    public void onClick(View v) {
        // Only the Continue button uses this listener. Any earlier error is cleared before the
        // card id, CVV and password are sent for validation.
        callback.hiddenErrorMessage();
        DesbloqueioDeCartoesSyncManager.ValidarDesbloqueioDeCartoes(this,
                cartao.getIdCartao(), cvv.getText(), senha_cartao.getText()
                        .toString());
    }

    @Override
    public void onPostExecute(String result) {
        // The progress indicator is hidden before parsing, so it closes on every outcome,
        // including exceptions.
        callback.hideProgressCallBaseMenu();
        try {
            Gson gson = new Gson();
            DesbloqueioDeCartaoModel model = gson.fromJson(result,
                    DesbloqueioDeCartaoModel.class);

            // When the service reports success, the stages are checked in order: CVV, then
            // password, then unlock. A missing stage shows the generic error, and the first stage
            // whose code is not "00" shows its own message. For example, CVV "00" with password
            // "05" shows the password message and never checks the unlock stage.
            if (model.getStatusServico().getSucesso()) {

                DesbloqueioDeCartaoModel.ValidacaoCvv validacaoCvv = model
                        .getValidacaoCvv();
                DesbloqueioDeCartaoModel.ValidacaoSenha validacaoSenha = model
                        .getValidacaoSenha();
                DesbloqueioDeCartaoModel.Desbloqueio desbloqueio = model
                        .getDesbloqueio();

                if (validacaoCvv == null) {
                    callback.showErrorMessage(R.string.desbloqueio_erro);
                } else if (!validacaoCvv.getCodigo().equals(SUCCESS)) {
                    callback.showErrorMessage(validacaoCvv.getMensagem());
                } else if (validacaoSenha == null) {
                    callback.showErrorMessage(R.string.desbloqueio_erro);
                } else if (!validacaoSenha.getCodigo().equals(SUCCESS)) {
                    callback.showErrorMessage(validacaoSenha.getMensagem());
                } else if (desbloqueio == null) {
                    callback.showErrorMessage(R.string.desbloqueio_erro);
                } else if (!desbloqueio.getCodigo().equals(SUCCESS)) {
                    callback.showErrorMessage(desbloqueio.getMensagem());
                } else {
                    callback.nextStep(next());
                }
            } else {
                // On service failure, the same JSON is parsed again as the failure model, and the
                // first message's response body supplies the text.
                DesbloqueioDeCartaoModelFalha modelFalha = gson.fromJson(result,
                        DesbloqueioDeCartaoModelFalha.class);
                List<DesbloqueioDeCartaoModelFalha.Mensagen> mensagens = modelFalha.getStatusServico()
                        .getMensagens();

                if (mensagens != null && mensagens.size() > 0) {

                    DesbloqueioDeCartaoModelFalha.CorpoResposta corpoResposta = mensagens.get(0)
                            .getCorpoResposta();

                    if (corpoResposta != null) {
                        callback.showErrorMessage(corpoResposta.getMensagem());
                    } else {
                        callback.showErrorMessage(R.string.desbloqueio_erro);
                    }
                } else {
                    callback.showErrorMessage(R.string.desbloqueio_erro);
                }
            }

        } catch (Exception e) {
            // Any exception here, such as unparsable JSON or a null model or field, falls back to
            // the generic error and logs the stack trace.
            callback.showErrorMessage(R.string.desbloqueio_erro);
            Log.printStackTrace(e);
        }
    }

    @Override
    public void onPreExecute() {
        // Shows the progress indicator while the validation request runs.
        callback.showProgressCallBaseMenu();
    }
}
