/*
 * Adapts the activity's list of ItemService entries into ListView rows of two kinds:
 * OFFLINE_SERVICE items get a chat-button row, and every other item gets an icon-and-title row
 * with a divider. getItemViewType picks the kind and getView routes to the matching builder, which
 * reuses recycled rows through a view holder kept in the row's tag. The chat button forwards its
 * click to the listener set by setOnItemClickListener, in the same form as a row tap.
 */
package com.norlevik.facelift.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.views.TextIconView;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_SERVICE = 0;
    private static final int VIEW_TYPE_OFFLINE_SERVICE = 1;

    /**
     * The same list instance the activity filled; the constructor stores the reference as given.
     */
    private List<ItemService> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays null unless setOnItemClickListener is called, and while it is null chat-button clicks
     * do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public ServiceAdapter(Context context, List<ItemService> list) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private View getDefaultServiceView(int position, View convertView, ViewGroup parent){

        DefaultServiceViewHolder holder;
        // Only a new row looks up its child views; a recycled row already carries its holder in
        // its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_list_service, parent, false);
            holder = new DefaultServiceViewHolder();
            holder.texticonviewService = (TextIconView) convertView.findViewById(R.id.tivService);
            holder.textviewService = (TextView) convertView.findViewById(R.id.tvService);
            holder.underline = convertView.findViewById(R.id.underline);
            holder.underlinePadding = convertView.findViewById(R.id.underlinePadding);
            convertView.setTag(holder);
        } else {
            holder = (DefaultServiceViewHolder) convertView.getTag();
        }

        DefaultItemService item = (DefaultItemService) getItem(position);
        holder.texticonviewService.setText(mContext.getResources().getString(item.getIcon()));
        holder.textviewService.setText(mContext.getResources().getString(item.getTitle()));

        // A trailing custom row does not count as the last default row
        int lastItem = mList.size()-1;
        if (mList.get(lastItem) instanceof CustomItemService){
            lastItem -= 1;
        }

        // Only the last default row shows the full-width underline, and every other row shows the
        // padded one. Example: with four items ending in the chat row, lastItem goes from 3 to 2,
        // so row 2 gets the full underline.
        if (position == lastItem) {
            holder.underlinePadding.setVisibility(View.GONE);
            holder.underline.setVisibility(View.VISIBLE);
        } else {
            holder.underlinePadding.setVisibility(View.VISIBLE);
            holder.underline.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View getOfflineServiceView(final int position, View convertView, final ViewGroup parent) {
        View rowView;
        OfflineServiceViewHolder holder;

        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.row_list_service_chat, parent, false);
            holder = new OfflineServiceViewHolder();
            holder.buttonChat = (Button) rowView.findViewById(R.id.btOfflineService);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (OfflineServiceViewHolder) convertView.getTag();
        }

        // Final copy so the click listener below can pass on the row that was bound.
        final View rowViewGlobal = rowView;

        // The listener is replaced on every bind so the captured position matches the row being
        // shown, not the one the recycled view held before.
        holder.buttonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The parent is cast to AdapterView, which relies on the ListView being the
                    // parent passed to getView.
                    onItemClickListener.onItemClick((AdapterView) parent, rowViewGlobal, position, getItemId(position));
                }
            }
        });

        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // ListView hands back recycled views only of the same view type, so each builder can cast
        // the tag to its own holder class.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_OFFLINE_SERVICE:
                view = getOfflineServiceView(position, convertView, parent);
            break;
            case VIEW_TYPE_SERVICE:
            default:
                view = getDefaultServiceView(position, convertView, parent);
            break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        ItemService item = getItem(position);
        return item.getType().equals(ItemService.Type.OFFLINE_SERVICE) ? VIEW_TYPE_OFFLINE_SERVICE : VIEW_TYPE_SERVICE;
    }

    /**
     * Must cover both view types so the ListView keeps separate recycle pools for the two layouts.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ItemService getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and the chat button passes that same value on.
        return position;
    }

    static class DefaultServiceViewHolder {
        TextIconView texticonviewService;
        TextView textviewService;
        View underline;
        View underlinePadding;
    }

    static class OfflineServiceViewHolder {
        Button buttonChat;
    }
}
