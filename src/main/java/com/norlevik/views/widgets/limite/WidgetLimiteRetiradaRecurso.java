package com.norlevik.views.widgets.limite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.Limite;

/**
 * View - Widget Limite Retirada de Recurso<br />
 * 
 */
public class WidgetLimiteRetiradaRecurso extends LinearLayout {

	private static final String TAG = WidgetLimiteRetiradaRecurso.class.getSimpleName();

	private TextView tvValorLimiteDisponivel, tvValorLimiteTotal;

	/**
	 * Usado quando o construtor invocado no modo de XML da Programaca.
	 * 
	 * @param context - Context
	 */
	public WidgetLimiteRetiradaRecurso(Context context) {
		super(context);
		if (!isInEditMode()) {
			// With null attrs the layout's own texts remain until the setters are called.
			initView(context, null);
		}
	}

	/**
	 * Usado quando o construtor invocado no modo de XML.
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 */
	public WidgetLimiteRetiradaRecurso(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context, attrs);
		}
	}

	/**
	 * Usado quando o construtor invocado no modo de XML.
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 * @param defStyle - Style
	 */
	public WidgetLimiteRetiradaRecurso(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initView(context, attrs);
		}
	}

	/**
	 * Inicializar componentes de UI
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 */
	private void initView(Context context, AttributeSet attrs) {
		//Inflando xml
		inflate(getContext(), R.layout.widget_limite_retirada_recurso, this);

		//View
		tvValorLimiteDisponivel = (TextView) findViewById(R.id.widget_limite_retirada_recurso_valor_limite_disponivel);
		tvValorLimiteTotal = (TextView) findViewById(R.id.widget_limite_retirada_recurso_valor_limite_total);

	}

	/**
	 * Setar o valor do limite disponível para uma nova retirada de recurso.
	 * 
	 * @param valorLimiteDisponivel
	 */
	public void setValorLimiteDisponivel(String valorLimiteDisponivel) {
		// A null or empty value keeps the previous text.
		if (valorLimiteDisponivel != null && !"".equals(valorLimiteDisponivel)) {
			tvValorLimiteDisponivel.setText(valorLimiteDisponivel);
		}
	}

	/**
	 * Setar o valor do limite total para uma nova retirada de recurso.
	 * 
	 * @param valorLimiteTotal
	 */
	public void setValorLimiteTotal(String valorLimiteTotal) {
		if(valorLimiteTotal != null && !"".equals(valorLimiteTotal)) {
		}
		// Always sets the text. A null or empty value clears the total, unlike the available
		// amount, which keeps its last text.
		tvValorLimiteTotal.setText(valorLimiteTotal);
	}
	
	/**
	 * Setar o limite direto através do objeto Limite.
	 * <p>Vai exibir o limite disponível e o total.</p>
	 * 
	 * @param limite
	 */
	public void setLimite(Limite limite) {
		// Shows the withdrawal (saque) limits, not the card's general limits. limite must not be
		// null.
		setValorLimiteDisponivel(limite.getLimiteSaqueDisponivel());
		setValorLimiteTotal(limite.getLimiteSaqueTotal());
	}
}
