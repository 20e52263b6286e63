/*
 * Drives the app-rating dialog: it finds the dialog's widgets, applies brand styling, and reacts
 * to rating, touch, focus, text and category events. A submit sends the rating to a brand-specific
 * service and dismisses the dialog. The handlers share a few fields: the rating in idNota, the
 * chosen category in idCategoria, and the flags isExpandido and isObrigatorio. Touching the
 * comment field first expands the form, showing the email field and the category box. Typing, or
 * picking a category, then makes comment and email mandatory, and onClick enforces this before
 * submitting.
 */
package com.norlevik.dialogs.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlevik.activity.AtendimentoActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.dialogs.CustomSpinnerCategoria;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.dialogs.LembreteMensagemDialog;
import com.norlevik.dialogs.enums.TipoCategoria;
import com.norlevik.dialogs.enums.TipoMensagem;
import com.norlevik.dialogs.interfaces.SelecaoCategoria;
import com.norlevik.services.AvaliarAppCredicardService;
import com.norlevik.services.AvaliarAppHipercardService;
import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.PrefUtils;

/**
 * Dialog Personalizado
 * Avaliacao do App Rating
 *
 */

public class LembreteAvaliacaoDialogListeners implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, RatingBar.OnRatingBarChangeListener, SelecaoCategoria {
    /**
     * The dialog whose widgets are wired here; it is dismissed after any button click.
     */
    private LembreteAvaliacaoDialog view;
    private Context context;

    private EditText etEmail;
    private EditText etComentario;
    private LinearLayout llBoxSpinner;
    private TextView tvSpinner;
    private boolean isExpandido;
    private boolean isObrigatorio;
    private RatingBar lArtbAvaliacao;
    private Button lABtnAgoraNao;
    private Button lABtnAvaliar;
    private TextView tvBoxAlerta;
    private String idRL;
    /**
     * idRL and opRL are not used here except to be forwarded to the service as the ID and OP
     * extras.
     */
    private String opRL;
    /**
     * Forwarded as the FROM extra, and compared with the AtendimentoActivity class name to decide
     * whether a follow-up message dialog appears after submit.
     */
    private String from;

    /**
     * 0 means no category chosen yet; categoriaSelecionada replaces it with the picked category's
     * code.
     */
    private int idCategoria = 0;
    /**
     * 0 means no star rating yet; onRatingChanged sets it to the truncated rating.
     */
    private int idNota = 0;
    /**
     * Passed through unchanged to the service as the EXIBIR_DIALOGO extra.
     */
    private boolean exibirDialogo = false;

    /**
     * Construtor default
     * Padrao para dialogs
     *
     * @param view
     * @param context
     */
    public LembreteAvaliacaoDialogListeners(LembreteAvaliacaoDialog view, Context context, String from, String id, String op, boolean exibirDialogo) {
        this.view = view;
        this.context = context;
        this.from = from;
        this.idRL = id;
        this.opRL = op;
        this.exibirDialogo = exibirDialogo;

        tvBoxAlerta = (TextView) view.findViewById(R.id.aviso_lembrete_tv_alerta);
        tvSpinner = (TextView) view.findViewById(R.id.layout_lembrete_avaliacao_tv_feedback);
        tvBoxAlerta = (TextView) view.findViewById(R.id.aviso_lembrete_tv_alerta);
        llBoxSpinner = (LinearLayout) view.findViewById(R.id.layout_lembrete_avaliacao_ll_box_spinner);

        etEmail = (EditText) view.findViewById(R.id.layout_lembrete_avaliacao_et_email);
        etComentario = (EditText) view.findViewById(R.id.layout_lembrete_avaliacao_et_comentario);

        lABtnAgoraNao = (Button) view.findViewById(R.id.lABtnAgoraNao);
        lABtnAvaliar = (Button) view.findViewById(R.id.lABtnAvaliar);

        lArtbAvaliacao = (RatingBar) view.findViewById(R.id.lArtbAvaliacao);


        TextView lAtvwAvaliacaoTitle = (TextView) view.findViewById(R.id.lAtvwAvaliacaoTitle);
        lArtbAvaliacao = (RatingBar) view.findViewById(R.id.lArtbAvaliacao);

        // Credicard and Hipercard get their own title, button selector and alert colour. Norlevik
        // matches neither branch and keeps the layout's defaults.
        if (ApplicationGeral.getInstance().isCredicard()) {
            lAtvwAvaliacaoTitle.setText(R.string.aviso_lembrete_title_credicard);
            lABtnAvaliar.setBackgroundResource(R.drawable.selector_btn_roxo);
            tvBoxAlerta.setBackgroundResource(R.color.azul_credicard);

        } else if (ApplicationGeral.getInstance().isHipercard()) {
            lAtvwAvaliacaoTitle.setText(R.string.aviso_lembrete_title_hipercard);
            lABtnAvaliar.setBackgroundResource(R.drawable.selector_btn_vermelho);
            tvBoxAlerta.setBackgroundResource(R.color.vermelho_hipercard);
            ((TextView) view.findViewById(R.id.layout_lembrete_avaliaca_tv_aviso)).setVisibility(View.VISIBLE);
        }

        // The comment field takes both touch and focus events: the touch expands the form once,
        // and focus changes its border.
        etComentario.setOnTouchListener(this);
        etComentario.setOnFocusChangeListener(this);
        etEmail.setOnFocusChangeListener(this);
        lABtnAgoraNao.setOnClickListener(this);
        lABtnAvaliar.setOnClickListener(this);
        lArtbAvaliacao.setOnRatingBarChangeListener(this);
        // Touching the category box opens the category picker through a separate listener, not
        // through onTouch.
        llBoxSpinner.setOnTouchListener(onTouchListenerCategoria);

        // One watcher is shared by both fields, so typing in either one switches the labels to
        // mandatory.
        etComentario.addTextChangedListener(watcher);
        etEmail.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lABtnAvaliar:
                // A rating is required in all cases; with idNota still 0 the alert shows message
                // type 0 and nothing is sent.
                if (idNota == 0) {
                    tvBoxAlerta.setText(TipoMensagem.getTipoMensagem(0).getMensagem());
                    animarAbrirMensagemErros();
                    return;
                }
                // Category, comment and email are only checked once the form is expanded and
                // marked mandatory. They are checked in that order, and the first missing one
                // stops the submit.
                if (isExpandido && isObrigatorio) {

                    if (isExpandido && idCategoria == 0) {
                        tvBoxAlerta.setText(TipoMensagem.getTipoMensagem(1).getMensagem());
                        animarAbrirMensagemErros();
                        return;
                    } else if (etComentario.getText().toString().length() == 0) {
                        tvBoxAlerta.setText(R.string.por_favor_preencha_o_campo_coment_rio_para_enviar_sua_mensagem);
                        animarAbrirMensagemErros();
                        return;
                    } else if (etEmail.getText().toString().length() == 0) {
                        tvBoxAlerta.setText(R.string.por_favor_preencha_o_campo_e_mail_para_enviar_sua_mensagem);
                        animarAbrirMensagemErros();
                        return;
                    }
                }
                // The service is chosen by brand. Norlevik and Hipercard have their own, and any
                // other brand uses the Credicard service.
                final Intent intentAvaliarApp;
                if (ApplicationGeral.getInstance().isNorlevik()) {
                    intentAvaliarApp = new Intent(context, AvaliarAppNorlevikService.class);
                }
                else if (ApplicationGeral.getInstance().isHipercard()) {
                    intentAvaliarApp = new Intent(context, AvaliarAppHipercardService.class);
                }
                else {
                    intentAvaliarApp = new Intent(context, AvaliarAppCredicardService.class);
                }

                // The rate-dialog-shown preference is only set when the dialog was opened from the
                // login screen.
                if(context instanceof LoginActivity) {
                    PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
                }

                // All collected values travel to the service as intent extras. JSON_SALVO is
                // always true here, and CATEGORIA and NOTA may still be 0 when the form was never
                // expanded.
                intentAvaliarApp.putExtra("EMAIL", etEmail.getText().toString());
                intentAvaliarApp.putExtra("COMENTARIO", etComentario.getText().toString());
                intentAvaliarApp.putExtra("CATEGORIA", idCategoria);
                intentAvaliarApp.putExtra("NOTA", idNota);
                intentAvaliarApp.putExtra("FROM", from);
                intentAvaliarApp.putExtra("ID", idRL);
                intentAvaliarApp.putExtra("OP", opRL);
                intentAvaliarApp.putExtra("EXIBIR_DIALOGO", exibirDialogo);
                intentAvaliarApp.putExtra("JSON_SALVO", true);

                intentAvaliarApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(intentAvaliarApp);
                view.dismiss();

                // Only a submit from the service screen on Hipercard shows a follow-up message
                // dialog. It uses message type 1 with the rating and a rounded background.
                if (AtendimentoActivity.class.getName().equals(from)) {
                    if (ApplicationGeral.getInstance().isHipercard()) {
                        LembreteMensagemDialog dialog = new LembreteMensagemDialog(context, from);
                        dialog.setMensagem(1, idNota);
                        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rounded_dialog));
                        dialog.getWindow().getAttributes();
                        dialog.show();
                    }
                }
            // Other clicks, such as the "not now" button, just close the dialog.
            default:
                view.dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs only on the first touch of the comment field. It reveals the category box and
        // email, gives the field a brand border, and sets three lines with multi-line text. It
        // then removes itself as the touch listener, so later touches are handled normally.
        if (v.equals(etComentario) && !isExpandido) {
            isExpandido = true;
            llBoxSpinner.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.VISIBLE);
            if (ApplicationGeral.getInstance().isNorlevik()) {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_laranja);
            } else if (ApplicationGeral.getInstance().isHipercard()) {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_vermelho);
            }else {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_azul);
            }
            etComentario.setLines(3);
            etComentario.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etComentario.setOnTouchListener(null);
            // Returning true consumes the expanding touch.
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // For each brand the focused field gets the brand border and the other field gets grey.
        // Both fields are repainted on every focus event. For example, when the email field gains
        // focus, the comment field turns grey because v is not the comment field.
        if (ApplicationGeral.getInstance().isNorlevik()) {
            if (hasFocus && v.equals(etComentario)) {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_laranja);
            } else {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            }

            if (hasFocus && v.equals(etEmail)) {
                etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_laranja);
            } else {
                etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            }
        } else if (ApplicationGeral.getInstance().isHipercard()) {
            if (hasFocus && v.equals(etComentario)) {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_vermelho);
            } else {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            }

            if (hasFocus && v.equals(etEmail)) {
                etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_vermelho);
            } else {
                etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            }
        } else {
            if (hasFocus && v.equals(etComentario)) {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_azul);
            } else {
                etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            }

            if (hasFocus && v.equals(etEmail)) {
                etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_azul);
            } else {
                etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast truncates, so 3.5 stars becomes 3 and 0.5 becomes 0.
        idNota = (int) rating;
        // Any rating of at least one star enables submit and hides a visible alert. Below one star
        // the button is disabled and dimmed. setAlpha is only called from API 11 (HONEYCOMB) on.
        if (rating >= 1.0) {
            lABtnAvaliar.setEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                lABtnAvaliar.setAlpha(1.0f);
            }
            if (tvBoxAlerta.getVisibility() == View.VISIBLE) {
                animarFecharMensagemErro();
                tvBoxAlerta.setText("");
            }
        } else {
            lABtnAvaliar.setEnabled(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                lABtnAvaliar.setAlpha(0.5f);
            }
        }
    }

    /**
     * Shared by the comment and email fields.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is how many characters the edit inserted, so 0 means a pure deletion. For
            // example, typing "a" gives count 1 and makes the fields mandatory. Deleting it gives
            // count 0, but the labels only turn optional if both fields are empty and no category
            // is chosen.
            if (count == 0) {
                setLabelsOpcionais();
            } else {
                setLabelsObrigatorio();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit to either field hides the current error alert.
            animarFecharMensagemErro();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Resets both field borders to grey, then opens the category picker with this object as the
     * SelecaoCategoria callback. Returning false leaves the touch unconsumed.
     */
    private View.OnTouchListener onTouchListenerCategoria = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            etComentario.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            etEmail.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
            new CustomSpinnerCategoria().criarDialogo(context, LembreteAvaliacaoDialogListeners.this);
            return false;
        }
    };


    /**
     * The alert background follows the brand, and Norlevik keeps the layout's own. The animation
     * grows the height from 0 to full, anchored at the top, over 500 ms. It only runs when the
     * alert is GONE, so repeated errors just replace the text.
     */
    public void animarAbrirMensagemErros() {
        if (ApplicationGeral.getInstance().isCredicard()) {
            tvBoxAlerta.setBackgroundResource(R.drawable.shape_box_azul_top);
        } else if (ApplicationGeral.getInstance().isHipercard()) {
            tvBoxAlerta.setBackgroundResource(R.drawable.shape_box_vermelho_top);
        }
        if (tvBoxAlerta.getVisibility() == View.GONE) {
            tvBoxAlerta.setVisibility(View.VISIBLE);
            Animation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setFillAfter(true);
            anim.setDuration(500);
            tvBoxAlerta.startAnimation(anim);
        }
    }

    /**
     * The mirror of animarAbrirMensagemErros: the height shrinks from full to 0 over 500 ms,
     * anchored at the top. Visibility is set to GONE right after the animation starts, which lets
     * the next animarAbrirMensagemErros call animate again.
     */
    public void animarFecharMensagemErro() {
        if (tvBoxAlerta.getVisibility() == View.VISIBLE) {
            Animation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setFillAfter(true);
            anim.setDuration(500);
            tvBoxAlerta.startAnimation(anim);
            tvBoxAlerta.setVisibility(View.GONE);
        }
    }

    @Override
    public void categoriaSelecionada(TipoCategoria tipoCategoria) {
        // Choosing CATEGORIA_INVALIDA leaves the current category and labels as they were.
        if (tipoCategoria != TipoCategoria.CATEGORIA_INVALIDA) {
            idCategoria = tipoCategoria.getCodigo();
            tvSpinner.setText(tipoCategoria.getCategoria());
            animarFecharMensagemErro();
            // Focus moves to the category label, so onFocusChange is not involved and the text
            // fields keep their grey borders from the category touch.
            tvSpinner.requestFocus();
            setLabelsObrigatorio();
        }
    }

    /**
     * Switches both hints to mandatory and sets isObrigatorio, so onClick will require category,
     * comment and email.
     */
    private void setLabelsObrigatorio() {
        etEmail.setHint(R.string.seu_email_obrigatorio);
        etComentario.setHint(R.string.escrever_coment_rio_obrigat_rio_);
        isObrigatorio = true;
    }

    private void setLabelsOpcionais() {
        // Reverts to optional only when nothing has been entered at all: both fields empty and no
        // category. For example, an empty comment with a chosen category keeps the fields
        // mandatory.
        if (etEmail.getText().toString().length() == 0 && etComentario.getText().toString().length() == 0 && idCategoria == 0) {
            etEmail.setHint(R.string.aviso_lembrete_seu_email_opcional);
            etComentario.setHint(R.string.aviso_lembrete_escrever_comentario_opcional);
            isObrigatorio = false;
        }
    }

}
