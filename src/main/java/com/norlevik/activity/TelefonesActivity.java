/*
 * Shows a contact screen as an expandable list in which each group is a Telefone header and each
 * child is a TelefonesFilhos row. onCreate chooses a layout from the "openHome" extra and fills
 * listaDeItens plus a child map through criaTelaNorlevik or criaTelaCredicard, depending on the
 * brand. It then hands both to AdapterListaTelefones, which acts as the list adapter and as the
 * group-click listener. Tapping a child that has a number places a call. On Credicard, tapping
 * either of the two groups opens the chat or a rating dialog instead of expanding it.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.model.Telefone;
import com.norlevik.model.TelefonesFilhos;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelefonesActivity extends BaseMenuDrawerActivity {
	
	/**
	 * Group headers created by criaTelaNorlevik; they stay null when the Credicard screen is
	 * built.
	 */
	public Telefone norlevik;
	public Telefone sacNorlevik;
	public Telefone defNorlevik;
	public Telefone ouvidoriaItau;
	
	
	/**
	 * Group headers created by criaTelaCredicard; getGroupView and onGroupClick recognise them by
	 * title text, not by these references.
	 */
	public Telefone chat;
	public Telefone faleSobreApp;
	
	/**
	 * Display order of the groups; the adapter stores this same list object, so position N in the
	 * list is group N on screen.
	 */
	private List<Telefone> listaDeItens;
    /**
     * Comes from the intent's "openHome" extra and selects both the standalone layout and the back
     * icon in configActionBar.
     */
    private boolean openHome;
    private AdapterListaTelefones adapter;
    /**
     * Not reassigned in this class, so every rating dialog opened from group 1 receives true.
     */
    private boolean exibirDialogo=true;
	
	/**
	 * Filled from the first menu entry whose mod is "CENTRALTAREFAS"; both stay null if no entry
	 * matches, and both are passed to the rating dialog.
	 */
	private String idRL;
	private String opRL;
	private SingletonLogin sLogin;
	
    
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ITAU", "[Activity] Atendimento - telefones");
		ActionBar actionBar = getSupportActionBar();	
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		 
		sLogin = SingletonLogin.getInstance();
		// The break keeps the first match, so a later entry with the same mod does not override
		// idRL and opRL.
		for(int i=0; i < sLogin.getMenu().getMenus().size(); i ++){
			if(sLogin.getMenu().getMenus().get(i).getMod().equals("CENTRALTAREFAS")){
				idRL = sLogin.getMenu().getMenus().get(i).getIds();
				opRL = sLogin.getMenu().getMenus().get(i).getOp();
				break;
			}
		}    
        
        openHome = getIntent().getBooleanExtra("openHome", false);
      
		// Standalone mode uses the phone layout as the whole content. Otherwise the drawer layout
		// is set and the phone layout is inflated into its content_frame. Either way, findViewById
		// below finds listaAtendimentoTelefones.
		if(openHome){
			   setContentView(R.layout.telefones_activity);
		       configActionBar(actionBar);
		}else{   
			   setContentView(R.layout.menulateral_activity);
		       Log.i("ITAU", "[Activity] Atendimento - telefones");
		       View   mView = LayoutInflater.from(this).inflate(R.layout.telefones_activity, null, false);
			   ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		       contentFrame.addView(mView);
		       
		}
			
        getSupportActionBar().setTitle(getString(R.string.atendimento));
        
        ExpandableListView telefonesList;
        
        telefonesList = (ExpandableListView) findViewById(R.id.listaAtendimentoTelefones); 
         
    	// Must exist before criaTela* runs, because both methods append to it and then read the
    	// groups back by index to key the child map.
    	listaDeItens = new ArrayList<Telefone>();
    	
    	HashMap<Telefone, List<TelefonesFilhos>> listDataChild;
    	
    	//Ajustando espaco dos menus expansiveis
    	DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;			  
				
		// Puts the group arrow between 35 dp and 5 dp from the right edge. Example: a width of
		// 1080 px at density 3 gives bounds 975 to 1065. API 18 and later use relative bounds,
		// which follow the layout direction.
		if (android.os.Build.VERSION.SDK_INT < 18) {
			telefonesList.setIndicatorBounds(width - GetPixelFromDips(35), width - GetPixelFromDips(5));		
		}else{
			telefonesList.setIndicatorBoundsRelative(width - GetPixelFromDips(35), width - GetPixelFromDips(5));		
		}
				
        if(ApplicationGeral.getInstance().isCredicard())
        {        	
        	listDataChild = criaTelaCredicard();
        }
        else
        {            
            listDataChild = criaTelaNorlevik();
        }
                
        // The adapter receives listaDeItens itself, so it serves whichever groups the chosen
        // criaTela* method added.
        adapter = new AdapterListaTelefones(listaDeItens,listDataChild,this);

        telefonesList.setAdapter(adapter);  
        // The same adapter handles group taps; its return value decides whether a tapped group
        // also expands.
        telefonesList.setOnGroupClickListener(adapter);
        

        telefonesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
        		@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
        				int childPosition, long id) {

          	    	// Read through the adapter, so the positions map to the same group list and
          	    	// child map that were used to draw the row.
          	    	TelefonesFilhos c = (TelefonesFilhos) adapter.getChild(groupPosition, childPosition);

        			// Only rows built with a phone number dial. Hours rows have a null number and
        			// do nothing on tap. ACTION_CALL starts the call directly instead of opening
        			// the dialer.
        			if(c.getCampoTelefone()!=null && c.getCampoTelefone()!=""){
        				  Intent callIntent = new Intent(Intent.ACTION_CALL);
                 		  callIntent.setData(Uri.parse("tel:"+c.getCampoTelefone()));
                 		  startActivity(callIntent);                 		
                 	}

        		// Returning false leaves the list's default child-click handling in place.
        		return false;
        		}
        	});


    }
    
    /**
     * Builds four groups. Insertion order into listaDeItens is the display order, and get(0..3)
     * below relies on that same order. Ouvidoria is third and receives listFilhos3; defNorlevik is
     * fourth and receives listFilhos4.
     */
    private HashMap<Telefone, List<TelefonesFilhos>> criaTelaNorlevik(){
        norlevik      = new Telefone(getString((Configuracao.getAppName())),/*TitlePrincipal*/
    		               getString(R.string.telefones_msg));/*mensagem*/
    	
    	sacNorlevik   = new Telefone(getString(R.string.sac_norlevik),/*TitlePrincipal*/
		               getString(R.string.telefones_msg9));/*mensagem*/

        // Empty message, so this header's second text line shows nothing.
        defNorlevik   = new Telefone(getString(R.string.def_norlevik),/*TitlePrincipal*/
	               "");/*mensagem*/
	
    		
    	ouvidoriaItau = new Telefone(getString(R.string.ouvidoria_itau),/*TitlePrincipal*/
    		               getString(R.string.telefones_msg6));/*mensagem*/
    		
    	    listaDeItens.add(norlevik);
    	    listaDeItens.add(sacNorlevik);
    		listaDeItens.add(ouvidoriaItau);
    	    listaDeItens.add(defNorlevik);
            	
    	//filhos Norlevik
    	List<TelefonesFilhos> listFilhos1 = new ArrayList<TelefonesFilhos>();
    	   // Each child holds an icon name, a number and a description. getChildView resolves the
    	   // icon name as a drawable, and rows whose icon is icon_relogio hide the right arrow.
    	   listFilhos1.add(new TelefonesFilhos("icon_atendimento", getString(R.string.num1),
    			                                                   getString(R.string.telefones_msg2)));
    	   listFilhos1.add(new TelefonesFilhos("icon_atendimento", getString(R.string.num2),
 			                   							           getString(R.string.telefones_msg3)));
    	   listFilhos1.add(new TelefonesFilhos("icon_atendimento", getString(R.string.num6), 
											                       getString(R.string.telefones_msg8)));
    	   // A null number makes this an hours row: it is not dialable, and getChildView leaves
    	   // its number view as the layout defines it.
    	   listFilhos1.add(new TelefonesFilhos("icon_relogio", null,
 			                                                   getString(R.string.telefones_msg4)));

    	List<TelefonesFilhos> listFilhos2 = new ArrayList<TelefonesFilhos>();
    	   listFilhos2.add(new TelefonesFilhos("icon_atendimento",getString(R.string.num3),null));                                                         
    	   listFilhos2.add(new TelefonesFilhos("icon_relogio",  null,
 			                                                getString(R.string.telefones_msg5)));
       	    	   
    	List<TelefonesFilhos> listFilhos3 = new ArrayList<TelefonesFilhos>();
     	   listFilhos3.add(new TelefonesFilhos("icon_atendimento",getString(R.string.num5),null));                                                         
     	   listFilhos3.add(new TelefonesFilhos("icon_relogio",  null,
     			  										     getString(R.string.telefones_msg7)));
        	    	  
    	List<TelefonesFilhos> listFilhos4 = new ArrayList<TelefonesFilhos>();
     	   listFilhos4.add(new TelefonesFilhos("icon_atendimento",getString(R.string.num4),null));                                                         
     	   listFilhos4.add(new TelefonesFilhos("icon_relogio",  null,
			                                                    getString(R.string.telefones_msg5)));
         
    	//Agrupando os filhos
    	HashMap<Telefone,List<TelefonesFilhos>> listDataChild = new HashMap<Telefone,List<TelefonesFilhos>>();
          	// The map keys are the Telefone instances taken from listaDeItens. The adapter finds
          	// children by looking up list.get(position), so these exact objects must serve as
          	// keys.
          	listDataChild.put(listaDeItens.get(0), listFilhos1);
          	listDataChild.put(listaDeItens.get(1), listFilhos2);
          	listDataChild.put(listaDeItens.get(2), listFilhos3);
          	listDataChild.put(listaDeItens.get(3), listFilhos4);
          	return listDataChild;
    	
    }
    
    
    /**
     * Builds two groups, chat and talk-about-the-app, each mapped to an empty child list, so
     * neither group has rows. What they do on tap is decided in onGroupClick.
     */
    private HashMap<Telefone, List<TelefonesFilhos>> criaTelaCredicard(){
    	
	    // The title goes through AjustaNome.setAjustarNome. getGroupView and onGroupClick compare
	    // against the same call, so all three places must keep building the title identically.
	    chat          = new Telefone(AjustaNome.setAjustarNome(getString(R.string.chat_atendimento)),/*TitlePrincipal*/
			               getString(R.string.chat_descricao));/*mensagem*/	

		faleSobreApp = new Telefone(getString(R.string.falesobreoapp_credicard),
        		                     getString(R.string.falesobreoapp_mensagem));

    	    listaDeItens.add(chat);
    	    listaDeItens.add(faleSobreApp);
            	
    	//filhos Credicard
    	List<TelefonesFilhos> listFilhos1 = new ArrayList<TelefonesFilhos>();
    	

    	
    	List<TelefonesFilhos> listFilhos5 = new ArrayList<TelefonesFilhos>();
  
    	//Agrupando os filhos
    	HashMap<Telefone,List<TelefonesFilhos>> listDataChild = new HashMap<Telefone,List<TelefonesFilhos>>();
    	    // Empty lists rather than absent keys, because getChildrenCount calls size() on
    	    // whatever the map returns.
    	    listDataChild.put(listaDeItens.get(0), listFilhos1);
        	listDataChild.put(listaDeItens.get(1), listFilhos5);
        	
        	return listDataChild;
    	
    }
        
     
    
    
    /**
     * Supplies groups from list and children from filhos, looked up by the group's Telefone
     * object, and also decides what a group tap does. Every group view and child view is inflated
     * fresh from its layout on each call.
     */
    @SuppressLint({"InflateParams", "ViewHolder"})
    class AdapterListaTelefones extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener
    {

    	 private List<Telefone> list;
    	 private HashMap<Telefone,List<TelefonesFilhos>> filhos;
    	 private Context context;
    	 // Holds the rating dialog most recently opened from group 1; each qualifying tap creates
    	 // a new one.
    	 private LembreteAvaliacaoDialog dialog;

    	 
    	
          
        public AdapterListaTelefones(List<Telefone> listaDeItens ,  HashMap<Telefone,List<TelefonesFilhos>> listFilhos , Context context){
        	this.list = listaDeItens;
        	this.filhos = listFilhos;
        	this.context = context;
        }

        @Override
        public int getGroupCount() {
    		return this.list.size();
    	}

    	@Override
    	public int getChildrenCount(int groupPosition) {
    		// Precondition: every group in list needs a key in filhos, otherwise get returns null.
    		// Both criaTela* methods map every group they add.
    		return this.filhos.get(this.list.get(groupPosition)).size();
    	}

    	@Override
    	public Object getGroup(int groupPosition) {
    		return this.list.get(groupPosition);
    	}

    	@Override
    	public Object getChild(int groupPosition, int childPosition) {
    		return  this.filhos.get( this.list.get(groupPosition)).get(childPosition);
    	}

    	@Override
    	public long getGroupId(int groupPosition) {
    		// Positions double as ids, which agrees with hasStableIds returning false below.
    		return groupPosition;
    	}

    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    		return childPosition;
    	}

    	@Override
    	public boolean hasStableIds() {
    		return false;
    	}
    
    	@Override
    	@SuppressLint("ResourceAsColor")
    	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
    			ViewGroup parent) {
    		
    		Telefone item = (Telefone) getGroup(groupPosition); 
    		
    		LayoutInflater infalInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View view = infalInflater.inflate(R.layout.telefones_generico, null);
    		TextView tv  =(TextView)view.findViewById(R.id.primeiroTexto);
    		TextView tv2  =(TextView)view.findViewById(R.id.segundoTexto);
    		ImageView img1  =(ImageView)view.findViewById(R.id.image_seta);
    		
    	    tv.setText(item.getPrimeiroTexto());
    	    tv2.setText(item.getSegundoTexto());
    	    
    	    
    	    // The chat and talk-about-the-app groups always get the normal style and a right
    	    // arrow, whatever their expansion state, because tapping them opens something instead
    	    // of expanding. They are matched by exact title, so the strings here must equal those
    	    // used in criaTelaCredicard.
    	    if(item.getPrimeiroTexto().equals(AjustaNome.setAjustarNome(getString(R.string.chat_atendimento)))){
    	    		tv.setTextAppearance(getApplicationContext(), R.style.normalText);
    	    		tv2.setTextAppearance(getApplicationContext(), R.style.cinzaDescricao);
    	    		int id = getResources().getIdentifier("seta_direita", "drawable", getPackageName());
   	    	   	    img1.setImageResource(id);	    	   
    	    }
    	    else if(item.getPrimeiroTexto().equals(getString(R.string.falesobreoapp_credicard))){
	    		tv.setTextAppearance(getApplicationContext(), R.style.normalText);
	    		tv2.setTextAppearance(getApplicationContext(), R.style.cinzaDescricao);
	    		int id = getResources().getIdentifier("seta_direita", "drawable", getPackageName());
	    	   	img1.setImageResource(id);
    	    }
    	    else{
	    	    // Expandable groups switch style with their state: bold text and an up arrow when
	    	    // open, normal text and a down arrow when closed.
	    	    if(isExpanded){
	    	    	tv.setTextAppearance(getApplicationContext(), R.style.boldText);
	    	    	tv2.setTextAppearance(getApplicationContext(), R.style.telefonesDescricao);		    	    	
	    	    	int id = getResources().getIdentifier("seta_cima", "drawable", getPackageName());
	    	    	img1.setImageResource(id);
	    	    	
	    	    }else{
	    	    	tv.setTextAppearance(getApplicationContext(), R.style.normalText);
	    	    	tv2.setTextAppearance(getApplicationContext(), R.style.cinzaDescricao);
	    	    	int id = getResources().getIdentifier("seta_baixo", "drawable", getPackageName());
	    	    	img1.setImageResource(id);
	    	    }	    	    	    	    
    	    }  	    	    
    		return view;
    	}

    	
    	
    	@Override
    	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
    			View convertView, ViewGroup parent) {
    		
    		TelefonesFilhos item = (TelefonesFilhos) getChild(groupPosition, childPosition); 
    		
    		LayoutInflater infalInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View view = infalInflater.inflate(R.layout.telefones_listitem_child, null);
    		
    	    ImageView img1  	=(ImageView)view.findViewById(R.id.imagemIconeId);
    	    ImageView img2  	=(ImageView)view.findViewById(R.id.setaDireita);
    	    ImageView img3  	=(ImageView)view.findViewById(R.id.linha_branca);
    	    TextView  numTelefone = (TextView)view.findViewById(R.id.numeroDoTelefone);
    	    TextView  descricao   = (TextView)view.findViewById(R.id.campoDescricao);
    	    
    	    if(isLastChild){
    	    	// 8 is View.GONE; this hides the divider line under the last row of a group.
    	    	img3.setVisibility(8);
    	    }
    	   
    	    // The icon name becomes a resource path, so "icon_atendimento" resolves to
    	    // drawable/icon_atendimento. 0 is View.VISIBLE.
    	    if(item.getIcone()!=null && item.getIcone()!=""){
    	       String imageResource = "drawable/"+item.getIcone();
    	       img1.setImageResource(context.getResources().getIdentifier(imageResource, null, context.getPackageName()));
    	       img1.setVisibility(0);
    	    };
    	    // The number and description views are shown only when their value is non-null, so a
    	    // row built with a null description shows just its number.
    	    if(item.getCampoTelefone() !=null){
    	    	numTelefone.setText(item.getCampoTelefone());
    	    	numTelefone.setVisibility(0);	    	    
    	    };    	    
    	    if(item.getCampoDescricao() != null){
    	    	descricao.setText(item.getCampoDescricao());
    	    	descricao.setVisibility(0);
    	    }
    	    // getIcone must be non-null here. 4 is View.INVISIBLE, so hours rows hide the arrow
    	    // but keep its space, which keeps the text aligned with the dialable rows.
    	    if(item.getIcone().equalsIgnoreCase("icon_relogio")){
    	    	img2.setVisibility(4);
    	    };    	    
    		return view;
    	}

    	@Override
    	public boolean isChildSelectable(int groupPosition, int childPosition) {
    		// Returning true keeps every child row enabled, so the child click listener in
    		// onCreate receives taps.
    		return true;
    	}

    	@Override
    	public boolean onGroupClick(ExpandableListView parent, View v,
    			int groupPosition, long id) {
    		
    		
    		
    		// For Credicard, positions 0 and 1 consume the click, so those action groups never
    		// expand; other brands expand normally. Only the title check decides whether anything opens.
    		if(groupPosition == 0){
    			// Uses the activity's adapter field, which is this same instance once onCreate has
    			// run.
    			Telefone c = (Telefone) adapter.getGroup(groupPosition); 
    			   
    	 		  if(c!=null && c.getPrimeiroTexto()!=null && !"".equals(c.getPrimeiroTexto())) {
    	 			  // Chat opens only when the group's title matches the chat title; a Norlevik
    	 			  // header in this position never matches.
    	 			  if ((c.getPrimeiroTexto().equals(AjustaNome.setAjustarNome(getString(R.string.chat_atendimento))))) {
    	 				 showChat();      	    	
    	 			   
    	 			  }	   		  			
    	 		  }
    			
    	 		  return ApplicationGeral.getInstance().isCredicard();
    			
    		}else if(groupPosition == 1){
    			Telefone c = (Telefone) adapter.getGroup(groupPosition); 
    			   
     		  	if(c!=null && c.getPrimeiroTexto()!=null && !"".equals(c.getPrimeiroTexto())) {
                     if ((c.getPrimeiroTexto().equals(getString(R.string.falesobreoapp_credicard)))) {
                    	 
                    	 // Records in preferences that the rating dialog has been shown before the
                    	 // dialog is opened.
                    	 PrefUtils.setRateDialogHasShowed(getApplicationContext(), true);
                    	 
                    	 dialog = new LembreteAvaliacaoDialog(TelefonesActivity.this, TelefonesActivity.class.getName(),exibirDialogo);
         				 dialog.setIDOP(idRL, opRL);
         				 dialog.show();                    	 
                    	 
     		      		
     		      	}   		  			
     		    }
    
     		  return ApplicationGeral.getInstance().isCredicard();
    			
    		}else{
    			return false;
    		}
    		
    	}

    	
    	
    	
    }
    
    /**
     * Converts a dp value to pixels, rounding to the nearest pixel. Example: 35 at density 2.625
     * gives 91.875 + 0.5 = 92.375, which truncates to 92.
     */
    public int GetPixelFromDips(float pixels) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);

    } 
    

    /**
     * An expired session sends the user to LoginActivity with request code 0 and a slide-in
     * animation. Otherwise abrirChat runs when habilitaChatNativo returns true, and ChatActivity
     * opens when it returns false; in the ChatActivity case this screen finishes.
     */
    private void showChat(){

        if (ApplicationGeral.serviceSessionHasExpired()) {    

             Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
	         startActivityForResult(intent, 0 );	    	
        	 overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation); 

        } else {

             if (habilitaChatNativo()) {                   
                           
            	 abrirChat();

             } else {
                   
            	 Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
            	 startActivity(intent);
            	 finish();
             }
             
        }
		
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a conversion under "TelefonesActivity" every time the screen resumes, not just
		// the first time.
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "TelefonesActivity");
	}
    
	@Override
	public void configActionBar(ActionBar actionBar) {
		// Standalone mode shows a back icon; drawer mode shows the menu icon as both icon and
		// logo.
		if(openHome){
	   		actionBar.setIcon(R.drawable.ic_action_voltar);	
		}else{
			actionBar.setIcon(R.drawable.ic_action_menu);	
			actionBar.setLogo(R.drawable.ic_action_menu);
		}
		
	}
    
	 @Override
	    public void onBackPressed() {	        	        	       	    	        
		// Norlevik closes this screen directly. Other brands use the base class back handling.
		if(ApplicationGeral.getInstance().isNorlevik()){ 
			finish();
		}else{
			super.onBackPressed();
		}
	        
	    }    

    
}
