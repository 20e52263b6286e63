/*
 * Builds a rounded, title-less Android Dialog from a fixed acquisition layout. The with and
 * without setters only store resource ids, texts and listeners; build then creates the dialog,
 * fills the title and message views, shows or hides the three buttons and finally sets the
 * background. Passing ID_OCULTAR as a text id hides the matching view. buildLayout skips all
 * filling and just wraps the given layout.
 */
package com.norlevik.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlevik.activity.R;

public class DialogBuilder {
	
	/**
	 * Sentinel for no text: a view whose text resource id equals this is set to GONE.
	 */
	public static final int ID_OCULTAR = -1;

	/**
	 * Default listener for every button: a click shows a short toast of the view's toString, using
	 * the outer builder's context.
	 */
	class NullObjectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Toast.makeText(context, v.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	// Listeners
	private View.OnClickListener cinzaListener = new NullObjectListener();

	private View.OnClickListener laranjaListener = new NullObjectListener();
	
	private View.OnClickListener linkListener = new NullObjectListener();

	private Dialog dialog;

	// String's
	private int rIdTitle = R.string.Aplicativos;

	private int rIdMessage = R.string.app_name;

	private int rIdLaranjaTextButton = R.string.Aplicativos;

	private int rIdCinzaTextButton = R.string.Aplicativos;
	
	/**
	 * The link button starts hidden, so it only appears after withLinkTextButton.
	 */
	private int rIdLinkTextButton = ID_OCULTAR;
	
	/**
	 * Empty texts mean the resource id is used; build checks their length, so a non-empty value
	 * from withTitle or withMessage overrides rIdTitle or rIdMessage.
	 */
	private CharSequence title = "";
	
	private CharSequence message = "";

	private Context context;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder withLaranjaTextButton(int resourceIdText) {
		this.rIdLaranjaTextButton = resourceIdText;
		return this;
	}

	public DialogBuilder withCinzaTextButton(int resourceIdText) {
		this.rIdCinzaTextButton = resourceIdText;
		return this;
	}
	
	public DialogBuilder withLinkTextButton(int resourceIdText) {
		this.rIdLinkTextButton = resourceIdText;
		return this;
	}
	
	public DialogBuilder withoutCinzaTextButton() {
		this.rIdCinzaTextButton = ID_OCULTAR;
		return this;
	}

	public DialogBuilder withoutTitle() {
		rIdTitle = ID_OCULTAR;
		return this;
	}

	public DialogBuilder withTitle(int resourceIdText) {
		this.rIdTitle = resourceIdText;
		return this;
	}
	
	public DialogBuilder withTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public DialogBuilder withMessage(int resourceIdText) {
		this.rIdMessage = resourceIdText;
		return this;
	}
	
	public DialogBuilder withLinkListener(View.OnClickListener link) {
		this.linkListener = link;
		return this;
	}
	
	public DialogBuilder withMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public DialogBuilder withCinzaListener(View.OnClickListener listener) {
		this.cinzaListener = listener;
		return this;
	}

	public DialogBuilder withLaranjaListener(View.OnClickListener listener) {
		this.laranjaListener = listener;
		return this;
	}

	public Dialog build() {
		
		preConfig(R.layout.layout_aquisicao_dialog);
		// For a CharSequence title the view's visibility is not touched, so withoutTitle has no
		// effect once a non-empty title is set. Example: withTitle("") then withoutTitle() hides
		// the title, while withTitle("Aviso") shows it.
		if(title.length() == 0){
			configMessage(R.id.titulo_aquisicao_id, rIdTitle);
		} else {
			configMessage(R.id.titulo_aquisicao_id, title);
		}
		if(message.length() == 0){
			configMessage(R.id.msg_aquisicao_id, rIdMessage);
		} else {
			configMessage(R.id.msg_aquisicao_id, message);
		}
		configButton(R.id.btn_link_id, linkListener , rIdLinkTextButton);
		configButton(R.id.btn_cinza_id, cinzaListener, rIdCinzaTextButton);
		configButton(R.id.btn_laranja_id, laranjaListener, rIdLaranjaTextButton);

		// The link text is underlined after configButton has set it; this runs even when the
		// button is hidden.
		Button button = (Button) dialog.findViewById(R.id.btn_link_id);
		SpannableString content = new SpannableString(button.getText());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		button.setText(content);

		posConfig();
		return dialog;
	}

	/**
	 * Each call, like build, creates a new Dialog and replaces the stored one, so earlier dialogs
	 * are no longer referenced by the builder.
	 */
	public Dialog buildLayout(int resourceIdLayout) {
		preConfig(resourceIdLayout);
		posConfig();
		return dialog;
	}
	
	
	private void posConfig(){
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rounded_dialog_insets));
	}

	/**
	 * requestWindowFeature must come before setContentView, since Android rejects feature requests
	 * once content is set; every findViewById in build depends on this content.
	 */
	private void preConfig(int layoutId) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
	}

	private void configMessage(int idComponent, int idTextValue) {
		TextView textComponent = ((TextView) dialog.findViewById(idComponent));
		if (idTextValue != ID_OCULTAR) {
			textComponent.setVisibility(View.VISIBLE);
			textComponent.setText(idTextValue);
		} else {
			textComponent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * LinkMovementMethod makes link spans inside the given text clickable.
	 */
	private void configMessage(int idComponent, CharSequence textValue) {
		TextView textComponent = ((TextView) dialog.findViewById(idComponent));
		textComponent.setMovementMethod(LinkMovementMethod.getInstance());
		textComponent.setText(textValue);
	}

	private void configButton(int id, View.OnClickListener listener, int text) {
		Button btn = (Button) dialog.findViewById(id);
		// The listener is attached only when the button is shown, so a hidden button gets no
		// listener from this call.
		btn.setVisibility(text != ID_OCULTAR ? View.VISIBLE : View.GONE);
		if (btn.getVisibility() == View.VISIBLE) {
			btn.setText(text);
			btn.setOnClickListener(listener);
		}
	}

}
