package com.norlevik.views.widgets.limite;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.Limite;
import com.norlevik.utils.DimenUtils;
import com.norlevik.views.widgets.interfaces.WidgetLimiteListeners;
import com.norlevik.views.widgets.interfaces.WidgetLimiteOnClickListeners;

/**
 * Widget Limite<br />
 * 
 * @see com.norlevik.views.widgets.interfaces.WidgetLimiteListeners
 * @see com.norlevik.views.widgets.interfaces.WidgetLimiteOnClickListeners
 */
public class WidgetLimite extends RelativeLayout implements WidgetLimiteListeners,View.OnClickListener{

	private static final String TAG = WidgetLimite.class.getSimpleName();
	
	//View
	private LinearLayout widgetLimiteFechado, widgetLimiteAberto, widgetLimiteAbertoHeader;
	//Button
	private Button btnOcultar;
	//TexView
	private TextView tvLimiteUtilizadoValor, tvLimiteDisponivalValor,tvLimiteValorTotal, tvTotal;
	//Image
	private ImageView imgLineHideHeaderDivider;
	//Atributes
	private boolean widgetAberto,widgetHideHeader,widgetLineHideHeader,widgetClickable;
	private int widgetBackgroundLimiteAberto, widgetBackgroundLimiteFechado;
	//Listeners
	private WidgetLimiteListeners widgetLimiteListeners;
	private WidgetLimiteOnClickListeners widgetLimiteOnClickListeners;
	private boolean isButtonoOcultarClicado;
	//Porcentagem Utilizada
	private TextView progressBar,progressBarFundo;
	private int porcentagemUtilizada;
	private int widthPreenchido;
	
	/**
	 * Setar LimiteListeners
	 * 
	 * @param widgetLimiteListeners - Listeners
	 */
	public void setWidgetLimiteListeners(WidgetLimiteListeners widgetLimiteListeners) {
		// During construction initListenrs makes the widget its own listener. Calling this
		// afterwards replaces that default.
		this.widgetLimiteListeners = widgetLimiteListeners;
	}
	
	/**
	 * Setar no widgetLimiteOnClickListeners
	 * 
	 * @param widgetLimiteOnClickListeners - Listeners
	 */
	public void setWidgetLimiteOnClickListeners(WidgetLimiteOnClickListeners widgetLimiteOnClickListeners) {
		this.widgetLimiteOnClickListeners = widgetLimiteOnClickListeners;
	}

	/**
	 * Usado quando o construtor invocado no modo de XML da Programaca.
	 * 
	 * @param context - Context
	 */
	public WidgetLimite(Context context) {
		super(context);
		if (!isInEditMode()) {
			// With null attrs every XML attribute takes its default: closed, header shown,
			// clickable.
			initView(context, null);
		}
	}

	/**
	 * Usado quando o construtor invocado no modo de XML.
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 */
	public WidgetLimite(Context context, AttributeSet attrs) {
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
	public WidgetLimite(Context context, AttributeSet attrs, int defStyle) {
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
		inflate(getContext(), R.layout.widget_limite, this);
		widgetLimiteFechado = (LinearLayout) findViewById(R.id.widget_limite_fechado);
		widgetLimiteAberto = (LinearLayout) findViewById(R.id.widget_limite_aberto);
		widgetLimiteAbertoHeader = (LinearLayout) findViewById(R.id.widget_limite_aberto_header);
		
		btnOcultar = (Button) findViewById(R.id.widget_limite_btn_ocultar);
		
		tvLimiteUtilizadoValor = (TextView) findViewById(R.id.widget_limite_valor_utilizado_inteiro);  
		tvLimiteDisponivalValor = (TextView) findViewById(R.id.widget_limite_valor_disponivel_inteiro);
		tvTotal =(TextView) findViewById(R.id.label_total);
		tvLimiteValorTotal = (TextView) findViewById(R.id.widget_limite_valor_total_inteiro);

		
		progressBarFundo = (TextView) findViewById(R.id.widget_limite_progress_bar_fundo);
		progressBar = (TextView) findViewById(R.id.widget_limite_progress_bar);

		
		//ImageClickable
		imgLineHideHeaderDivider = (ImageView) findViewById(R.id.img_line_hide_header_divider); 
		// Attributes must be read before initListenrs, because it checks widgetClickable.
		initViewAttrs(context, attrs);
		initListenrs();
	}

	/**
	 * Invocar componentes de UI
	 */
	private void initListenrs() {
		// When the widget is not clickable, no click listeners are attached and
		// widgetLimiteListeners stays null.
		if (widgetClickable) {
			if (widgetLimiteListeners == null) {
				widgetLimiteListeners = this;
			}

			widgetLimiteFechado.setOnClickListener(this);
			widgetLimiteAberto.setOnClickListener(this);
			btnOcultar.setOnClickListener(this);
		}
	}

	/**
	 * Invocar atributos XML
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 */
	private void initViewAttrs(Context context, AttributeSet attrs) {
		// Defaults when absent: closed, header visible, divider visible, clickable, cartoes_box
		// and box_cartoes_fechado backgrounds.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WidgetLimite, 0, 0);
		try {
			widgetAberto = typedArray.getBoolean(R.styleable.WidgetLimite_widget_aberto, false);
			widgetHideHeader = typedArray.getBoolean(R.styleable.WidgetLimite_widget_hide_header, false);
			widgetLineHideHeader  =typedArray.getBoolean(R.styleable.WidgetLimite_widget_line_hide_header, false);
			widgetClickable = typedArray.getBoolean(R.styleable.WidgetLimite_widget_clickable, true);
			widgetBackgroundLimiteAberto = typedArray.getResourceId(R.styleable.WidgetLimite_widget_background_limite_aberto, R.drawable.cartoes_box);
			widgetBackgroundLimiteFechado = typedArray.getResourceId(R.styleable.WidgetLimite_widget_background_limite_fechado, R.drawable.box_cartoes_fechado);
			
			widgetLimiteAberto.setBackgroundResource(widgetBackgroundLimiteAberto);
			widgetLimiteFechado.setBackgroundResource(widgetBackgroundLimiteFechado);
			
			if (widgetHideHeader) {
				widgetLimiteAbertoHeader.setVisibility(View.GONE);
			}
			
			// Only opens the widget. When false, the visibility from the layout XML is kept.
			if (widgetAberto) {
				widgetLimiteAberto.setVisibility(View.VISIBLE);
				widgetLimiteFechado.setVisibility(View.GONE);
			}
			
			if (widgetLineHideHeader) {
				// INVISIBLE hides the divider but keeps its space in the layout.
				imgLineHideHeaderDivider.setVisibility(View.INVISIBLE);
			}
		}finally {
			// Recycling in finally returns the TypedArray even if a setter above throws.
			typedArray.recycle();

		}
	}

	/**
	 * Implementacao do OnClick na view
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id, because one listener serves both panels and the hide button.
		if (v.getId() == R.id.widget_limite_fechado) {
			widgetLimiteListeners.openWidget(widgetLimiteAberto, widgetLimiteFechado);
		} else if (v.getId() == R.id.widget_limite_aberto) {
			isButtonoOcultarClicado = false;
			if (widgetLimiteOnClickListeners != null && !isButtonoOcultarClicado) {
				// The click listener receives the closed panel, not the clicked view.
				widgetLimiteOnClickListeners.onClickWidgetLimite(widgetLimiteFechado);
			}
		} else if (v.getId() == R.id.widget_limite_btn_ocultar) {
			isButtonoOcultarClicado = true;
			// Goes through widgetLimiteListeners, so an external listener set later can replace
			// the default close behaviour.
			widgetLimiteListeners.closeWidget(widgetLimiteAberto, widgetLimiteFechado);
		}
	}

	/**
	 * Implementacao da interface WidgetLimiteListeners
	 * 
	 * @param widgetLimiteAberto - Linear Layout Limite Aberto
	 * @param widgetLimiteFechado - Linear Layout Limite Fechado
	 */
	@Override
	public void openWidget(ViewGroup widgetLimiteAberto, ViewGroup widgetLimiteFechado) {
		Log.v(TAG, "View Fechada");
		widgetLimiteAberto.setVisibility(View.VISIBLE);
		widgetLimiteFechado.setVisibility(View.GONE);

	}

	/**
	 * Implementacao da interface WidgetLimiteListeners
	 * 
	 * @param widgetLimiteAberto - Linear Layout Limite Aberto
	 * @param widgetLimiteFechado - Linear Layout Limite Fechado
	 */
	@Override
	public void closeWidget(ViewGroup widgetLimiteAberto, ViewGroup widgetLimiteFechado) {
		widgetLimiteAberto.setVisibility(View.GONE);
		widgetLimiteFechado.setVisibility(View.VISIBLE);

		Log.v(TAG, "View Aberta");
	}
	
	
	/**
	 * Setar valor utilizado
	 * 
	 * @param limiteUtilizado - valor para configurar
	 */
	public void setLimiteUtilizado(String limiteUtilizado) {
		tvLimiteUtilizadoValor.setText(limiteUtilizado);
	}

	/**
	 * Setar valor disponível
	 * 
	 * @param limiteDisponivel - valor para configurar 
	 */
	public void setLimiteDisponivel(String limiteDisponivel) {
		tvLimiteDisponivalValor.setText(limiteDisponivel);
	}
	
	/**
	 * Setar valor total; se vazio, oculta o total
	 * 
	 * @param limiteDisponivel - valor para configurar
	 */
	public void setLimiteTotal(String limiteDisponivel) {
		// An empty string hides both the amount and its label. A null value throws
		// NullPointerException.
		if(limiteDisponivel.equals("")){
			tvLimiteValorTotal.setVisibility(View.GONE);
			tvTotal.setVisibility(View.GONE);
		}else{
			tvLimiteValorTotal.setText(limiteDisponivel);
			tvLimiteValorTotal.setVisibility(View.VISIBLE);
			tvTotal.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Setar valores limites
	 * @param limite - Objeto da model Limite
	 */
	public void setLimite(Limite limite){
		// limite must not be null.
		setLimiteUtilizado(limite.getLimiteUtilizado());
		setLimiteDisponivel(limite.getLimiteDisponivel()); 
		setLimiteTotal(limite.getLimiteTotal());
		
		//calcular o valor porcentagem que ja foi utilizado
		//Essa abordagem so é se o limite não for BLACK
		if (!limite.getIsBlack()) {
			// For BLACK limits the progress bar keeps whatever width it already had.
			calcularPorcentagemUtiizado(limite);
		}
	}
	
	/**
	 * Calcula porcentagem do utilizado em PROCENTAGEM
	 * @param limite - Objeto da model Limite
	 */
	private void calcularPorcentagemUtiizado(Limite limite) {

		//Pegar os valores
		String limiteTotal 		= limite.getLimiteTotal();
		String limiteUtilizado 	= limite.getLimiteUtilizado();

		//Retirar letras e simbolos do limite
		limiteTotal = limiteTotal.replaceAll("[^0-9]", "");
		if (limiteTotal.isEmpty()) {
			return;
		}
		// Strips everything but digits, so "R$ 2.000,00" becomes "200000". A minus sign is dropped
		// too, and a used amount with no digits makes parseDouble throw.
		limiteUtilizado	  = limiteUtilizado.replaceAll("[^0-9]", "");

		//Converter para Double
		double bDlimiteTotal 		= Double.parseDouble(limiteTotal) / 100;
		double bDlimiteUtilizado 	= Double.parseDouble(limiteUtilizado) / 100;
		
		//Calcular porcetagem utilizada
		porcentagemUtilizada = Math.min((int) (bDlimiteUtilizado * 100.0 / bDlimiteTotal), 100);

		//Preencher Progress Bar de acordo com a porcentagem utilizada
		preencherProgressBar();

	}

	/**
	 * Preencher progress Bar de acordo com a porcentagem utilizada
	 */
	private void preencherProgressBar() {

		//Pegar o largura total do barProgress
		int marginProgressBar = (int) DimenUtils.getDimen(getContext(), R.dimen.oito_dp);
		// getWidth is 0 until the view has been laid out, so setLimite needs to run after layout.
		int widthProgrssBarFundo = progressBarFundo.getWidth();

		//A largura a ser preenchida. O valor de margem está somado ao backgroundProgress
		widthPreenchido = ((widthProgrssBarFundo - marginProgressBar) *  porcentagemUtilizada ) / 100;
		progressBar.setWidth(widthPreenchido);
		// Grows only horizontally from 0 to full width, pivoting on the left edge. The Y pivot has
		// no effect because Y scale stays 1.
		Animation anim = new ScaleAnimation( 0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f , Animation.RELATIVE_TO_SELF, 1f);
		// Keeps the final frame after the 1000ms animation, so the bar does not snap back.
		anim.setFillAfter(true); 
		anim.setDuration(1000);
		progressBar.startAnimation(anim);



	}
}
