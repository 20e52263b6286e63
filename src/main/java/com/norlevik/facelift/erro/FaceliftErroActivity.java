/*
 * Builds and shows a full-screen error page inside the side-menu layout, in either a network or a
 * generic variant. The two static factories pack four extras into an intent: the variant, the tab
 * bar item to select, the intent to retry and a main-screen flag. onCreate reads those extras back
 * to pick the icon and texts. The retry button starts the stored intent and closes this screen.
 */
package com.norlevik.facelift.erro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.views.TabbarMenu;

public class FaceliftErroActivity extends BaseMenuDrawerActivity {
    
    /**
     * These extra keys are shared by the factories and onCreate; changing one side without the
     * other makes onCreate fall back to its defaults.
     */
    private static final String EXTRA_TABBAR_ITEM = "tabbarItem";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_RETRY_INTENT = "retryIntent";
    private static final String EXTRA_MAIN_SCREEN = "mainScreen";
    private static final String TYPE_NETWORK = "network";
    private static final String TYPE_GENERIC = "generic";
    
    /**
     * Writes the same extras as newGenericErrorIntent except the type value, which is what makes
     * onCreate show the connection icon and the network texts.
     */
    public static Intent newNetworkErrorIntent(Context ctx, int tabbarItem, Intent retryIntent, boolean isMainScreen) {
        Intent intent = new Intent(ctx, FaceliftErroActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_NETWORK);
        intent.putExtra(EXTRA_TABBAR_ITEM, tabbarItem);
        intent.putExtra(EXTRA_RETRY_INTENT, retryIntent);
        intent.putExtra(EXTRA_MAIN_SCREEN, isMainScreen);
        return intent;
    }

    public static Intent newGenericErrorIntent(Context ctx, int tabbarItem, Intent retryIntent, boolean isMainScreen) {
        Intent intent = new Intent(ctx, FaceliftErroActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_GENERIC);
        intent.putExtra(EXTRA_TABBAR_ITEM, tabbarItem);
        intent.putExtra(EXTRA_RETRY_INTENT, retryIntent);
        intent.putExtra(EXTRA_MAIN_SCREEN, isMainScreen);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);
        // The error layout is inflated without a parent and then added to the content frame of the
        // drawer layout, so the page keeps the side menu and tab bar around it.
        View view = LayoutInflater.from(this).inflate(R.layout.facelift_activity_error, null, false);
        ViewGroup container = (ViewGroup) findViewById(R.id.content_frame);
        container.addView(view);
        
        TabbarMenu tabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
        // When the extra is absent, tab bar item 1 is selected.
        int tabbarItem = getIntent().getIntExtra(EXTRA_TABBAR_ITEM, 1);
        configureMenuTabbar(tabbarItem, tabbarMenu);

         findViewById(R.id.error_button_tentar_novamente).setOnClickListener(new
         TentarNovamenteClickListener());
         
         // Only the exact value "network" selects the network texts; a missing type or any other
         // value falls through to the generic ones.
         if (TYPE_NETWORK.equals(getIntent().getStringExtra(EXTRA_TYPE))) {
             ((TextView) findViewById(R.id.error_text_icon)).setText(R.string.icon_ico_outline_conexao);
             ((TextView) findViewById(R.id.error_text_titulo)).setText(R.string.fl_error_titulo_rede);
             ((TextView) findViewById(R.id.error_text_subtitulo)).setText(R.string.fl_error_subtitulo_rede);
         } else {
             ((TextView) findViewById(R.id.error_text_icon)).setText(R.string.icon_ico_outline_exclamacao);
             ((TextView) findViewById(R.id.error_text_titulo)).setText(R.string.fl_error_titulo_generico);
             ((TextView) findViewById(R.id.error_text_subtitulo)).setText(R.string.fl_error_subtitulo_generico);
         }
        
        // The main-screen flag defaults to false when the extra is absent, and it is applied after
        // the content and tab bar are in place.
        setMainScreen(getIntent().getBooleanExtra(EXTRA_MAIN_SCREEN, false));
    }

    private final class TentarNovamenteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Finishing right after starting the retry intent takes the error page off the back
            // stack, so going back from the retried screen does not return here.
            startActivity((Intent) getIntent().getParcelableExtra(EXTRA_RETRY_INTENT));
            finish();
        }
    }

}
