/*
 * Turns a list of ListItem rows for an invoice detail screen into views, with one layout per row
 * type. getView switches on the item's type, inflates the matching layout and fills only the
 * fields that type uses, hiding optional parts whose value is null. Title rows log a tracking
 * event when their title contains the entries heading. The footer row uses a click listener that
 * must be supplied through setOnClickFooter before the list is drawn, because the listener is read
 * when the footer view is built.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.TextIconView;

import java.util.List;

public class DetalheFaturaAdapter extends BaseAdapter{
	private static final String SANS_SERIF_MEDIUM = "sans-serif-medium";
	private LayoutInflater mInflater;
    /**
     * This holds the row data in display order; the adapter keeps the reference it is given, so
     * each position maps directly onto a list index.
     */
    private List<ListItem> mItems;

    /**
     * This stays null until setOnClickFooter is called, so a footer row built before then gets a
     * null listener.
     */
    private View.OnClickListener onClickFooter;

    public DetalheFaturaAdapter(Activity activity, List<ListItem> items){
        this.mInflater = LayoutInflater.from(activity);
        this.mItems = items;
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    // Use the list position as a unique id.
    public long getItemId(int position) {
        // Because ids equal positions, they stay stable only while the list is unchanged.
        return position;
    }

    // Make a view to hold each row.
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // The item is final so the click listener created below for title rows can read this row's
        // title.
        final ListItem item = mItems.get(position);
        
        View result = null;
        
        // convertView is a recycled View provided by Android that we aren't using. Although
        // Android will switch out the View on which we call setText depending on
        // which row we are filling in, for each row we are recreating
        // the View again from scratch, which is wasteful.
        
        switch (mItems.get(position).getType()) {
            
            case TITLE:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_title, null);

                TextIconView tvIcon = (TextIconView)result.findViewById(R.id.txt_fatura_icon_view);
                
                // With no icon, the icon view is set GONE rather than left blank, so the title
                // moves into its space.
                if( item.getIcon() != null ){
                    tvIcon.setText(item.getIcon());
                }else{
                    tvIcon.setVisibility(View.GONE);
                }
                
                TextView tvTitle = (TextView) result.findViewById(R.id.txt_fatura_title);
                tvTitle.setText(item.getTitle());

                TextView tvRangeDate = (TextView) result.findViewById(R.id.txt_fatura_range_date);
                tvRangeDate.setText(item.getDate());

                result.setOnClickListener( new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The title is matched by substring against the localized entries heading,
                        // so a title that contains the heading plus extra words still counts;
                        // clicking any other title row does nothing.
                        if( item.getTitle().toString().contains(v.getContext().getString(R.string.detalhe_fatura_lancamentos)) ){
                            TrackerUtil.registerAction(v.getContext(), "Pg_Fatura_lancamentos");
                        }
                        
                    }
                });
                
                break;
                
            case TITLE_WHITE_BACKGROUND:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_title_white_background, null);

                TextIconView tvIconWBG = (TextIconView)result.findViewById(R.id.txt_fatura_icon_view);
                
                if( item.getIcon() != null ){
                    tvIconWBG.setVisibility(View.VISIBLE);
                    tvIconWBG.setText(item.getIcon());
                }else{
                    tvIconWBG.setVisibility(View.GONE);
                }
                
                TextView tvTitleWGB = (TextView) result.findViewById(R.id.txt_fatura_title);
                tvTitleWGB.setText(item.getTitle());

                TextView tvRangeDateWBG = (TextView) result.findViewById(R.id.txt_fatura_range_date);
                tvRangeDateWBG.setText(item.getDate());
                break;

            case SUBTITLE:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_subtitle, null);
                
                TextView tvSubTitle = (TextView) result.findViewById(R.id.txt_fatura_title);
                tvSubTitle.setText(item.getTitle());
                
                // Bold is added on top of the view's current typeface, so the layout's font family
                // is kept.
                tvSubTitle.setTypeface(Typeface.create(tvSubTitle.getTypeface(), Typeface.BOLD));
                break;

            case DIVIDER:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_divider, null);
                break;

            case WHITE_SPACE:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_white_space, null);
                break;

            case EMPTY:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_empty, null);
                break;

            case ACTION_FOOTER:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_action_footer, null);
                // The listener is read when the footer is built; a listener set later only affects
                // footers built after that.
                result.setOnClickListener(onClickFooter);
                break;

            case ITEM_LIST:
                result = mInflater.inflate(
                        R.layout.detalhe_fatura_item_lancamento, null);
                
                TextView tvDate = (TextView)result.findViewById(R.id.txt_fatura_date);
                TextView tvSubdate = (TextView)result.findViewById(R.id.txt_fatura_subdate);
                TextView tvValue = (TextView)result.findViewById(R.id.txt_fatura_range_lancamento_value);
                TextView tvSubValue = (TextView)result.findViewById(R.id.txt_fatura_subvalue);
                TextView tvTitleLancamento = (TextView)result.findViewById(R.id.txt_fatura_title);
                TextView tvSubtitle = (TextView)result.findViewById(R.id.txt_fatura_subtitle);
                TextIconView tiv = (TextIconView)result.findViewById(R.id.txt_fatura_icon_view);
                
                if( item.getIcon() != null ){
                    tiv.setText(item.getIcon());    
                }else{
                    tiv.setVisibility(View.GONE);
                }
                
                tvDate.setText(item.getDate());
                // Each optional field is set GONE when its value is null, so it takes no room in
                // the row.
                if( item.getDate() == null ){
                    tvDate.setVisibility(View.GONE);
                }
                
                tvSubdate.setText(item.getSubdate());
                if( item.getSubdate() == null ){
                    tvSubdate.setVisibility(View.GONE);
                }
                
                
                tvTitleLancamento.setText(item.getTitle());
                if( item.getTitle() == null ){
                    tvTitleLancamento.setVisibility(View.GONE);
                }
                
                if( item.isBoldTitle() ){
                    tvTitleLancamento.setTypeface(Typeface.create(tvTitleLancamento.getTypeface(), Typeface.BOLD));
                }
                
                if( item.isUseDefaultAppColor() ){
                	tvTitleLancamento.setTextColor(result.getContext().getResources().getColor(R.color.facelift_default_color));
                }
                
                
                tvSubtitle.setText(item.getSubtitle());
                if( item.getSubtitle() == null ){
                    tvSubtitle.setVisibility(View.GONE);
                }
                
                tvValue.setText(item.getValue());
                
                // A value whose text holds a minus sign, for example "-25,90", is painted green; a
                // "-" anywhere in the text triggers this.
                if( tvValue.getText().toString().contains("-") ){
                    tvValue.setTextColor(result.getContext().getResources().getColor(R.color.verde_6fa249));
                }
                
                if( item.isBoldValue() ){
                    tvValue.setTypeface(Typeface.create(tvValue.getTypeface(), Typeface.BOLD));
                }
                
                if( item.getValueSizeText() != null ){
                    // The size is converted with intValue() and passed to setTextSize, which reads
                    // it in scaled pixels, so a size of 18 gives 18sp.
                    tvValue.setTextSize(item.getValueSizeText().intValue());    
                }
                
                // This runs after the minus-sign check, so the default app color replaces green
                // when both apply.
                if( item.isUseDefaultAppColor() ){
                	tvValue.setTextColor(result.getContext().getResources().getColor(R.color.facelift_default_color));
                }
                
                tvSubValue.setText(item.getSubvalue());
                if( item.getSubvalue() == null ){
                    tvSubValue.setVisibility(View.GONE);
                }
                
                break;

        }

        return result;
    }
    
    /**
     * Call this before the list view asks for the footer row; DetalheFaturaFragment calls it
     * before setAdapter.
     */
    public void setOnClickFooter(View.OnClickListener onClickFooter) {
		this.onClickFooter = onClickFooter;
	}
    
}
