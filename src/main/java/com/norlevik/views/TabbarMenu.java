/*
 * A vertical tab bar with a thin divider line on top of a horizontal row of four TabbarCustomItem
 * tabs. When a listener is set, a click on a tab sends a tracker action label, resets all four
 * tabs to normal, selects the clicked one and then calls the matching callback. setItemSelected
 * selects a tab from code with no callback and no tracking. Without a listener a click changes
 * nothing, not even the highlight.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.norlevik.activity.R;
import com.norlevik.utils.TrackerUtil;

public class TabbarMenu extends LinearLayout {
    /**
     * Receives one callback per tab, called after the tab highlight has already changed.
     */
    public interface OnClickTabbarItem {
        void onHomeItemSelected();
        void onServiceItemSelected();
        void onHelpItemSelected();
        void onConfigItemSelected();
    }
    public static final int RIGHT_MARGIN_CUSTOM_ITEM_HOME = 36;
    public static final int RIGHT_MARGIN_CUSTOM_ITEM_SERVICE = 36;
    public static final int RIGHT_MARGIN_CUSTOM_ITEM_HELP = 22;
    public static final int HOME_TAB_ITEM = 1;
    public static final int SERVICE_TAB_ITEM = 2;
    public static final int HELP_TAB_ITEM = 3;
    public static final int SETTINGS_TAB_ITEM = 4;
    private static final int HEIGHT_DEFAULT_VIEWLINE = 1;

    private TabbarCustomItem mTabbarCustomItemHome;
    private TabbarCustomItem mTabbarCustomItemService;
    private TabbarCustomItem mTabbarCustomItemHelp;
    private TabbarCustomItem mTabbarCustomItemSettings;
    private LinearLayout mLinearLayoutGroupTabs;
    private OnClickTabbarItem mOnClickTabbarItem;
    private View mViewLine;

    public TabbarMenu(Context context) {
        super(context);
        init();
    }

    public TabbarMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Runs from both constructors after super(); the click-listener fields are field initializers,
     * so they are already set when it attaches them to the tabs.
     */
    private void init( ){
        this.setClickable( true );
        this.setOrientation( LinearLayout.VERTICAL );
        this.setBackgroundColor( getContext().getResources().getColor(R.color.tabbar_background_color ));
        // The divider is 1dp high, converted to pixels for this screen by applyDimension.
        LinearLayout.LayoutParams layoutParamsViewLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mViewLine = new View( getContext());
        mViewLine.setLayoutParams(layoutParamsViewLine);
        mViewLine.setBackgroundColor(getContext().getResources().getColor(R.color.cinzac8));

        LinearLayout.LayoutParams layoutParamsGroupTab = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLinearLayoutGroupTabs = new LinearLayout( getContext());
        mLinearLayoutGroupTabs.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayoutGroupTabs.setLayoutParams(layoutParamsGroupTab);

        // Each tab has a base width of 72 pixels and weight 1, so any extra row width is split
        // evenly and the four equal tabs end up the same width.
        LinearLayout.LayoutParams layoutParamsCustomItemHome = new LinearLayout.LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);
        mTabbarCustomItemHome = new TabbarCustomItem(getContext());
        mTabbarCustomItemHome.init(R.string.icon_ico_outline_cartao, R.string.icon_ico_full_cartao, getContext().getResources().getString(R.string.menu_tabbar_label_home));
        mTabbarCustomItemHome.setOnClickListener( mOnClickListenerHome );
        mTabbarCustomItemHome.setLayoutParams(layoutParamsCustomItemHome);
        mLinearLayoutGroupTabs.addView( mTabbarCustomItemHome );

        LinearLayout.LayoutParams layoutParamsCustomItemService = new LinearLayout.LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);
        mTabbarCustomItemService = new TabbarCustomItem(getContext());
        mTabbarCustomItemService.init(R.string.icon_ico_outline_produtos_servicos, R.string.icon_ico_full_produtos_servicos, getContext().getResources().getString(R.string.menu_tabbar_label_service));
        mTabbarCustomItemService.setOnClickListener( mOnClickListenerService );
        mTabbarCustomItemService.setLayoutParams(layoutParamsCustomItemService);
        mLinearLayoutGroupTabs.addView( mTabbarCustomItemService );

        LinearLayout.LayoutParams layoutParamsCustomItemHelp = new LinearLayout.LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);
        mTabbarCustomItemHelp = new TabbarCustomItem(getContext());
        mTabbarCustomItemHelp.init(R.string.icon_itaufonts_atendimento_2, R.string.icon_itaufonts_full_atendimento, getContext().getResources().getString(R.string.menu_tabbar_label_help));
        mTabbarCustomItemHelp.setOnClickListener( mOnClickListenerHelp );
        mTabbarCustomItemHelp.setLayoutParams(layoutParamsCustomItemHelp);
        mLinearLayoutGroupTabs.addView( mTabbarCustomItemHelp );

        LinearLayout.LayoutParams layoutParamsCustomItemSettings = new LinearLayout.LayoutParams(72, LayoutParams.WRAP_CONTENT, 1);
        mTabbarCustomItemSettings = new TabbarCustomItem(getContext());
        mTabbarCustomItemSettings.init(R.string.icon_ico_outline_configuracoes, R.string.icon_ico_full_configuracoes, getContext().getResources().getString(R.string.menu_tabbar_label_settings));
        mTabbarCustomItemSettings.setOnClickListener( mOnClickListenerConfig );
        mTabbarCustomItemSettings.setLayoutParams(layoutParamsCustomItemSettings);
        mLinearLayoutGroupTabs.addView( mTabbarCustomItemSettings );
        // Centres the tabs vertically within the row.
        mLinearLayoutGroupTabs.setGravity(Gravity.CENTER_VERTICAL);

        this.addView( mViewLine);
        this.addView( mLinearLayoutGroupTabs);

        // The padding is in raw pixels, not dp.
        mLinearLayoutGroupTabs.setPadding(16,0, 16, 0);
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by the horizontal dpi over the 160 dpi baseline and rounds: with xdpi 480, 10 dp
        // gives 30 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    private OnClickListener mOnClickListenerHome = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mOnClickTabbarItem != null ){
                // Records the click with TrackerUtil before the highlight changes and before the
                // callback runs.
                TrackerUtil.registerAction(v.getContext(), "Tabbar > Home");
                managerStatus(v);
                mOnClickTabbarItem.onHomeItemSelected();
            }
        }
    };
    private OnClickListener mOnClickListenerService = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mOnClickTabbarItem != null ){
                TrackerUtil.registerAction(v.getContext(), "Tabbar > Servicos");
                managerStatus( v );
                mOnClickTabbarItem.onServiceItemSelected();
            }
        }
    };
    private OnClickListener mOnClickListenerHelp = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mOnClickTabbarItem != null ){
                TrackerUtil.registerAction(v.getContext(), "Tabbar > Ajuda");
                managerStatus( v );
                mOnClickTabbarItem.onHelpItemSelected();
            }

        }
    };
    private OnClickListener mOnClickListenerConfig = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mOnClickTabbarItem != null ){
                TrackerUtil.registerAction(v.getContext(), "Tabbar > Configuracoes");
                managerStatus( v );
                mOnClickTabbarItem.onConfigItemSelected();
            }
        }
    };

    /**
     * Until this is called, all four click handlers do nothing.
     */
    public void setOnClickTabbarItem( OnClickTabbarItem onClickTabbarItem ){
        mOnClickTabbarItem = onClickTabbarItem;
    }

    private void resetItems(){
        mTabbarCustomItemHome.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_NORMAL );
        mTabbarCustomItemService.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_NORMAL );
        mTabbarCustomItemHelp.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_NORMAL );
        mTabbarCustomItemSettings.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_NORMAL );
    }

    /**
     * Resetting first means getNewStatus always sees NORMAL and returns SELECTED, so clicking the
     * tab that is already selected leaves it selected. The cast holds because these click handlers
     * are attached only to TabbarCustomItem views.
     */
    private void managerStatus( View v ){
        resetItems();
        TabbarCustomItem tabItem = (TabbarCustomItem)v;
        tabItem.setStatus( tabItem.getNewStatus() );
    }

    /**
     * Takes one of the *_TAB_ITEM constants; any other value leaves every tab in the normal look.
     */
    public void setItemSelected( int tabItem ){
        resetItems();
        switch ( tabItem ){
            case HOME_TAB_ITEM:
                mTabbarCustomItemHome.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_SELECTED );
                break;
            case SERVICE_TAB_ITEM:
                mTabbarCustomItemService.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_SELECTED );
                break;
            case HELP_TAB_ITEM:
                mTabbarCustomItemHelp.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_SELECTED );
                break;
            case SETTINGS_TAB_ITEM:
                mTabbarCustomItemSettings.setStatus( TabbarCustomItem.STATUS_OF_ELEMENT_SELECTED );
                break;
        }
    }
}
