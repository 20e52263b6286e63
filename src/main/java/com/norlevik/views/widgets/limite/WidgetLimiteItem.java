package com.norlevik.views.widgets.limite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.views.widgets.interfaces.WidgetLimiteOnClickListeners;

/**
 * 
 * Widget Limite Item<br />
 * 
 * @see com.norlevik.views.widgets.interfaces.WidgetLimiteOnClickListeners
 * 
 */
public class WidgetLimiteItem extends LinearLayout implements View.OnClickListener{

	private static final String TAG = WidgetLimiteItem.class.getSimpleName();

	//LinearLayout
	private LinearLayout linMainWidgetLimiteItem;
	//TexView
	private TextView tvWidgetLimiteItem;
	//Image
	private ImageView imgDrawableLeftWidgetLimiteItem, imgDrawableRightWidgetLimiteItem;
	//Atributes
	private int widgetBackground,widgetDrawableLeft,widgetDrawableRight,widgetText;
	//Listeners
	private WidgetLimiteOnClickListeners widgetLimiteOnClickListeners;

	/**
	 * Setar no widgetLimiteOnClickListeners
	 * 
	 * @param widgetLimiteOnClickListeners - interface
	 */
	public void setOnClickListener(WidgetLimiteOnClickListeners widgetLimiteOnClickListeners) {
		// This overloads View.setOnClickListener rather than overriding it. Only this listener
		// receives clicks on the inner row.
		this.widgetLimiteOnClickListeners = widgetLimiteOnClickListeners;
	}

	/**
	 * Usado quando o construtor invocado no modo de XML da Programaca.
	 * 
	 * @param context - Context
	 */
	public WidgetLimiteItem(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context, null);
		}
	}

	/**
	 * Usado quando o construtor invocado no modo de XML.
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 */
	public WidgetLimiteItem(Context context, AttributeSet attrs) {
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
	public WidgetLimiteItem(Context context, AttributeSet attrs, int defStyle) {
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
		inflate(getContext(), R.layout.widget_limite_item, this);

		//View
		linMainWidgetLimiteItem = (LinearLayout) findViewById(R.id.widget_limite_item_lin_main);

		//ImageView
		imgDrawableLeftWidgetLimiteItem = (ImageView) findViewById(R.id.widget_limite_item_img_icon);
		imgDrawableRightWidgetLimiteItem = (ImageView) findViewById(R.id.widget_limite_item_img_seta);

		//TextView
		tvWidgetLimiteItem = (TextView) findViewById(R.id.widget_limite_item_tv_titulo);

		// Attributes are applied after findViewById, because each setter writes to the views found
		// above.
		initViewAttrs(context, attrs);
		initListenrs();
	}

	/**
	 * Invocar componentes de UI
	 */
	private void initListenrs() {
		//Clicks
		linMainWidgetLimiteItem.setOnClickListener(this);
	}

	/**
	 * Invocar atributos XML
	 * 
	 * @param context - Context
	 * @param attrs - AttributeSet
	 */
	private void initViewAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WidgetLimiteItem, 0, 0);
		try {
			// Defaults when absent: linha_cinza_escura background, icon_lancamento_branco icon,
			// seta_branca arrow, app_name text.
			widgetBackground = typedArray.getResourceId(R.styleable.WidgetLimiteItem_widget_background, R.drawable.linha_cinza_escura);
			widgetDrawableLeft = typedArray.getResourceId(R.styleable.WidgetLimiteItem_widget_drawable_left, R.drawable.icon_lancamento_branco);
			widgetDrawableRight = typedArray.getResourceId(R.styleable.WidgetLimiteItem_widget_drawable_right, R.drawable.seta_branca);
			widgetText = typedArray.getResourceId(R.styleable.WidgetLimiteItem_widget_text, R.string.app_name);

			//Setar parametros de acorco com o XML ou quando instanciado defaut
			setBackgroundDrawableMain(widgetBackground);
			setBackgroundDrawableLeft(widgetDrawableLeft);
			setBackgroundDrawableRight(widgetDrawableRight);

			setText(widgetText);

		}finally {
			// Recycling in finally returns the TypedArray even if a setter throws.
			typedArray.recycle();
		}
	}

	/**
	 * Implementacao do OnClick na view
	 */
	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored. v is the inner row linMainWidgetLimiteItem.
		if(widgetLimiteOnClickListeners!=null){
			widgetLimiteOnClickListeners.onClickWidgetLimite(v);
		}
	}

	/**
	 * Setar o drawable Background
	 * 
	 * @param resIdWidgetBackground - resource drawable para imagem do background
	 */
	public void setBackgroundDrawableMain(int resIdWidgetBackground){
		widgetBackground = resIdWidgetBackground;
		linMainWidgetLimiteItem.setBackgroundResource(widgetBackground);
	}



	/**
	 * Setar o drawable Left
	 * 
	 * @param resIdWidgetDrawavleLeft - resource drawable para imagem do Drawable Left
	 */
	public void setBackgroundDrawableLeft(int resIdWidgetDrawavleLeft){
		widgetDrawableLeft = resIdWidgetDrawavleLeft;
		// decodeResource returns null for resources it cannot decode as a bitmap, which leaves the
		// icon empty.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),widgetDrawableLeft);
		imgDrawableLeftWidgetLimiteItem.setImageBitmap(bitmap);
	}

	/**
	 * Setar o drawable Right
	 * @param resIdwidgetDrawavleRight 
	 */
	public void setBackgroundDrawableRight(int resIdwidgetDrawavleRight){
		widgetDrawableRight = resIdwidgetDrawavleRight;
		// The arrow is set as a background, so it stretches to the ImageView's size instead of
		// being scaled as image content.
		imgDrawableRightWidgetLimiteItem.setBackgroundResource(widgetDrawableRight);
	}

	
	/**
	 * Setar o texto
	 * @param resIdTitulo
	 */
	public void setText(int resIdTitulo){
		widgetText = resIdTitulo;
		// The int is treated as a string resource id, not a number to display.
		tvWidgetLimiteItem.setText(widgetText);
	}
}
