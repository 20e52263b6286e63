/*
 * Shows a three-character code entry screen with a lock icon, a card image and a confirm button,
 * switching between an entry layout and an error layout. When the field reaches exactly three
 * characters, the text watcher enables the button, hides the keyboard and goes straight to the
 * error layout through errorBehavior, which sets checkError. A button tap while checkError is set
 * runs okBehavior, which restores the entry layout and clears the flag; in the entry layout the
 * tap does nothing. The close icon finishes the activity.
 */
package com.daldadex.messenger.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.messenger.util.FormatUtils;
import com.norlevik.activity.R;

public class ValidationActivity extends Activity {

    private TextView txtFirstPhrase;
    private TextView txtSecondPhrase;
    private TextView txtIcoCadeado;
    private TextView txtIcoCheck;
    private TextView txtIcoFechar;
    private TextView txtFinalCard;
    private TextView txtSubPhrase;

    private EditText editCodigo;
    private Button btnConfirmar;

    private ImageView imgViewCartao;

    private android.view.View viewLine;
    private LinearLayout linearMain;

    /**
     * True only while the error layout is shown. errorBehavior sets it and okBehavior clears it,
     * and it decides whether the confirm button restores the entry layout.
     */
    private Boolean checkError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_validation);
        // hideActionBar calls hide on the result of getActionBar, so the theme must provide a
        // framework action bar.
        hideActionBar();

        linearMain = (LinearLayout) findViewById(R.id.linear_main);
        txtIcoCadeado = (TextView) findViewById(R.id.validation_ico_cadeado);
        txtIcoCheck = (TextView) findViewById(R.id.validation_ico_check);
        txtIcoFechar = (TextView) findViewById(R.id.validation_ico_fechar);
        txtFirstPhrase = (TextView) findViewById(R.id.txt_first_phrase);
        txtSecondPhrase = (TextView) findViewById(R.id.txt_second_phrase);
        txtSubPhrase = (TextView) findViewById(R.id.txt_subtext);
        txtFinalCard = (TextView) findViewById(R.id.txt_final_cartao);
        imgViewCartao = (ImageView) findViewById(R.id.imgViewCartao);
        viewLine = findViewById(R.id.view_line);

        // The close icon is hidden in the error layout, so closing works only from the entry
        // layout or with back.
        txtIcoFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationActivity.this.finish();
            }
        });

        // Icons setting.
        FormatUtils.setIcon(txtIcoCadeado, getString(R.string.icon_ico_cadeado), false);
        FormatUtils.setIcon(txtIcoCheck, getString(R.string.icon_ico_check), true);
        FormatUtils.setIcon(txtIcoFechar, getString(R.string.icon_ico_fechar), false);


        editCodigo = (EditText) findViewById(R.id.validation_edit_codigo);

        editCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly three characters triggers the switch. A fourth character, or deleting
                // one, disables the button and hides the check icon again.
                if (s.length() == 3) {
                    enableButton(true);
                    txtIcoCheck.setVisibility(View.VISIBLE);
                    hideSoftInput();
                    // Runs last, so it overrides the check icon made visible just above, hiding it
                    // again along with the field.
                    errorBehavior();
                } else {
                    enableButton(false);
                    txtIcoCheck.setVisibility(View.GONE);
                }

                // Text is shown at 40sp once anything is typed and at 18sp when the field is
                // empty.
                if (s.length() != 0) {
                    editCodigo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                } else {
                    editCodigo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirm button
        btnConfirmar = (Button) findViewById(R.id.validation_btn_confirmar);
        btnConfirmar.setAllCaps(false);
        // The button starts disabled and gray until three characters are entered.
        enableButton(false);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Only the error layout reacts, returning to entry through okBehavior. Taps in the
            // entry layout are ignored.
            if (checkError) {
                    okBehavior();
                }
            }
        });
    }

    /**
     * Replaces the entry layout with the error message. Most entry views become GONE, and the
     * first phrase is pushed down by a 250-pixel top margin, since setMargins takes pixels. The
     * button stays enabled with new text so the user can acknowledge the error.
     */
    private void errorBehavior() {

        linearMain.setBackgroundResource(R.drawable.validation_background_error_gradient);
        FormatUtils.setIcon(txtFirstPhrase, getString(R.string.icon_ico_cadeado), false);
        txtSecondPhrase.setText(getString(R.string.txt_error_validation_incorrect_code));
        txtFinalCard.setText(getString(R.string.txt_error_validation_verify_code));

        txtSubPhrase.setVisibility(View.GONE);
        txtIcoCadeado.setVisibility(View.GONE);
        txtIcoFechar.setVisibility(View.GONE);
        txtIcoCheck.setVisibility(View.GONE);
        editCodigo.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        imgViewCartao.setVisibility(View.GONE);

        btnConfirmar.setText(getString(R.string.txt_error_validation_ok_understand));
        btnConfirmar.setTextColor(getResources().getColor(R.color.chat_itau_blue_45));

        // New WRAP_CONTENT params replace whatever the layout file gave txtFirstPhrase. okBehavior
        // builds the same params with zero margins to undo this.
        LinearLayout.LayoutParams linearMainParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearMainParams.setMargins(0, 250, 0, 0); //setting the top margin
        txtFirstPhrase.setLayoutParams(linearMainParams);

        checkError = true;
    }

    /**
     * Undoes errorBehavior by restoring the background, texts, visibility and button color. The
     * field's text is not cleared, so it still holds three characters and the button stays
     * enabled.
     */
    private void okBehavior() {
        checkError = false;
        linearMain.setBackgroundResource(R.drawable.validation_background_gradient);
        txtFirstPhrase.setText(getString(R.string.txt_validation_security_code));
        txtSecondPhrase.setText(getString(R.string.txt_validation_card));
        txtFinalCard.setText("final 4361");

        txtSubPhrase.setVisibility(View.VISIBLE);
        txtIcoCadeado.setVisibility(View.VISIBLE);
        txtIcoFechar.setVisibility(View.VISIBLE);
        txtIcoCheck.setVisibility(View.VISIBLE);
        editCodigo.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
        imgViewCartao.setVisibility(View.VISIBLE);

        btnConfirmar.setText(getString(R.string.confirmar));
        btnConfirmar.setTextColor(getResources().getColor(R.color.chat_itau_orange));

        LinearLayout.LayoutParams linearMainParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearMainParams.setMargins(0, 0, 0, 0);
        txtFirstPhrase.setLayoutParams(linearMainParams);
    }

    // Hide the numeric keyboard after user write down the last value.
    private void hideSoftInput() {
        // Does nothing when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Color and enabled state change together: orange when enabled, gray when not.
     */
    private void enableButton(boolean enable) {
        if (enable) {
            btnConfirmar.setTextColor(getResources().getColor(R.color.chat_itau_orange));
        } else {
            btnConfirmar.setTextColor(getResources().getColor(R.color.chat_itau_gray_96));
        }

        btnConfirmar.setEnabled(enable);
    }

    private void hideActionBar() {
            ActionBar mActionBar = getActionBar();
            mActionBar.hide();
    }
}
