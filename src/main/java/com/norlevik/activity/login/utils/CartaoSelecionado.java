/*
 * Sets up the LoginActivity screen for one saved card. It hides the no-account views and fills in
 * the user name, card name, final digits, brand flag and gradient from a CardLoginSaveModel. The
 * constructor stores the password field and access button in the activity's public fields, so
 * activity code that uses them depends on it having run. Touching the password field sets
 * flagKeyBoard, and releasing Back clears it, and each change toggles the field's focus state.
 * Keyboard visibility events slide the content root and fade the logo, except when the activity
 * reports a new card.
 */
package com.norlevik.activity.login.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.component.EditTextPassword;
import com.norlevik.component.ListenerEditText;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.KeyboardVisibilityEvent;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.TextIconView;

public class CartaoSelecionado {

    public ImageView logo;
    public View root;
    /**
     * Becomes true on a touch of the password field and false on the next Back release. It is only
     * reset when it is set, so Back alone does not call changeStateinFocus again.
     */
    protected boolean flagKeyBoard;
    public TextIconView login_icon_ico_outline_cartoes;
    private View loginGradient;
    /**
     * Brand codes that are compared without regard to case when the flag image is chosen.
     */
    private static final String V = "V";
    private static final String M = "M";

    public CartaoSelecionado(final LoginActivity mActivty, Resources _resources, CardLoginSaveModel cardLoginSaveModel) {

        // The first child of the content frame is the inflated layout root, and every widget
        // lookup runs through it.
        final ViewGroup mView = (ViewGroup) ((ViewGroup) mActivty.findViewById(android.R.id.content)).getChildAt(0);

        mActivty.getActivityLoginLogined().setVisibility(View.VISIBLE);
        mActivty.getImageLogoNoAccount().setVisibility(View.GONE);

        mActivty.getLinearNoAccount().setVisibility(View.GONE);

        // The same content child, reached through the decor view. animateScreen translates this
        // view.
        root = ((ViewGroup) mActivty.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        View login_layout_flag_layout = mView.findViewById(R.id.login_layout_flag);
        // Hipercard builds hide the whole flag layout.
        if(ApplicationGeral.getInstance().isHipercard()){
            login_layout_flag_layout.setVisibility(View.GONE);
        }


        TextIconView login_icon_noflag = (TextIconView) mView.findViewById(R.id.login_icon_noflag);
        // Hidden by default and shown again only when the brand is empty.
        login_icon_noflag.setVisibility(View.GONE);
        logo = (ImageView) mView.findViewById(R.id.logo);

        TextView login_name = (TextView) mView.findViewById(R.id.login_name);

        TextView login_name_card = (TextView) mView.findViewById(R.id.login_name_card);

        ImageView login_img_flag = (ImageView) mView.findViewById(R.id.login_img_flag);
        login_img_flag.setVisibility(View.VISIBLE);

        TextView login_txt_end_card = (TextView) mView.findViewById(R.id.login_txt_end_card);

        // Assigns into the activity's fields, so the activity works with these exact widgets
        // afterwards.
        mActivty.login_et_passworld = (EditTextPassword) mView.findViewById(R.id.etPasswordlogged);
        mActivty.login_bt_acessar = (Button) mView.findViewById(R.id.btn_access_data_account);
        loginGradient = mView.findViewById(R.id.login_gradient);
        login_icon_ico_outline_cartoes = (TextIconView) mView.findViewById(R.id.login_icon_ico_outline_cartoes);

        mActivty.login_et_passworld.edittext_password.setKeyImeChangeListener(new ListenerEditText.KeyImeChange() {

            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {

                // Acts only on ACTION_UP, so each Back press resets the state once. Returning
                // false lets the key continue through normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (flagKeyBoard) {
                        flagKeyBoard = false;
                        mActivty.login_et_passworld.changeStateinFocus(false, 4);
                    }
                }

                return false;
            }
        });

        mActivty.login_et_passworld.edittext_password.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                flagKeyBoard = true;
                mActivty.login_et_passworld.changeStateinFocus(true, 4);
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and opens the keyboard.
                return false;
            }
        });

        KeyboardVisibilityEvent.setEventListener(
                mActivty,
                new KeyboardVisibilityEvent.KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // New-card mode keeps the screen still while the keyboard opens or closes.
                        if(!mActivty.isNewCard()) {
                            animateScreen(isOpen);
                        }
                    }
                }
        );

        // Clears any password typed earlier and restores the unfocused look before the card's data
        // is shown.
        mActivty.login_et_passworld.edittext_password.setText("");
        mActivty.login_et_passworld.setIconAndColorRight(R.string.icon_ico_outline_seguranca, R.color.text_color_bottom_acessar);
        mActivty.login_et_passworld.setColorText(R.color.preto);
        mActivty.login_et_passworld.setColorLine(R.color.cinza_D2D2D2);
        mActivty.login_et_passworld.setGravityComponents(Gravity.CENTER_HORIZONTAL);
        mActivty.login_et_passworld.changeStateinFocus(false, 4);

        login_name.setText(cardLoginSaveModel.getNameUser());

        // The card name is set only when it is non-empty; otherwise the layout's existing text
        // remains.
        if(! StringUtils.isEmpty(cardLoginSaveModel.getNameCard().toString())){
            login_name_card.setText(cardLoginSaveModel.getNameCard().toString());            
        }        
        
        if(! StringUtils.isEmpty(cardLoginSaveModel.getFinalCardNumber())){
        	login_txt_end_card.setText(_resources.getString(R.string.lc_final_cartao, cardLoginSaveModel.getFinalCardNumber()));
        }
        
        // "V" gives the Visa flag and "M" gives the Mastercard flag. Any other non-empty code
        // leaves the flag visible with no background set. An empty code swaps to the no-flag icon.
        if(! StringUtils.isEmpty(cardLoginSaveModel.getBandeiraCartao())){
        	if(cardLoginSaveModel.getBandeiraCartao().equalsIgnoreCase(V)){
            	login_img_flag.setBackgroundResource(R.drawable.bandeira_visa);
            }else if(cardLoginSaveModel.getBandeiraCartao().equalsIgnoreCase(M)){
            	login_img_flag.setBackgroundResource(R.drawable.bandeira_master);
            }
        }else{
        	login_icon_noflag.setVisibility(View.VISIBLE);
        	login_img_flag.setVisibility(View.GONE);
        }
        // LoginUtils builds the gradient from the card model, and it is applied as the gradient
        // view's background.
        setupGradienteCartao(mActivty, cardLoginSaveModel);
        
    }

    private void setupGradienteCartao(Context context, CardLoginSaveModel cardLoginSaveModel){
        Drawable drawable = LoginUtils.getGradientDrawable(context, cardLoginSaveModel);
        loginGradient.setBackground(drawable);
    }

    public void animateScreen(boolean isKeyboardOpen) {
        // The root slides by twice the logo height. For example, a 120 px logo moves the root up
        // 240 px.
        float tranlateSize = logo.getHeight() * 2;

        // When the keyboard opens, the logo fades out at 300 ms, while the root waits 350 ms and
        // then slides over 350 ms. When it closes, the logo fades back in at 300 ms and the root
        // returns at once over 250 ms.
        if (isKeyboardOpen) {
            showLogo(false, 300);
            root
                    .animate()
                    .translationY(-tranlateSize)
                    .setDuration(350)
                    .setStartDelay(350)
                    .start();
        } else {
            showLogo(true, 300);
            root
                    .animate()
                    .translationY(0)
                    .setDuration(250)
                    .setStartDelay(0)
                    .start();
        }
    }

    private void showLogo(final boolean show,  final long milis) {

        // Posted on root, so the 100 ms fade to alpha 1 or 0 runs on the UI thread after the given
        // delay.
        root.postDelayed(new Runnable() {

            @Override
            public void run() {
                float f = show ? 1 : 0;
                logo.animate().alpha(f).setDuration(100).start();
            }
        }, milis);

    }

}
