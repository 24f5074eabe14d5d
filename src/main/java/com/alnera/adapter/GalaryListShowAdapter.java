/*
 * Shows media items with thumbnails and marks those found in the shared Constants.selectedData
 * list. The page value, fixed at construction, picks both the selection icon and the thumbnail
 * source: page 1 uses cached file thumbnails, and any other page uses temporary thumbnails loaded
 * fresh each time. Taps go to the RecycleViewClickListener with the item and its position.
 * Selection is changed outside this adapter, and rows show the change only after noifyRecycleView.
 */
package com.alnera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.utils.Constants;
import com.app.utils.ItemHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.videocreator.R;
import com.alnera.EventListener.RecycleViewClickListener;

import java.util.ArrayList;

public class GalaryListShowAdapter extends RecyclerView.Adapter<GalaryListShowAdapter.MyViewHolder> {

    private RecycleViewClickListener clickListener;
    private Context mContext;
    private ArrayList<ItemHolder> allData = new ArrayList<ItemHolder>();
    private int page = 1;

    public GalaryListShowAdapter(Context context, ArrayList<ItemHolder> allfiles, int page) {
        this.mContext = context;
        this.allData = allfiles;
        this.page = page;
    }

    public void noifyRecycleView() {
        notifyDataSetChanged();
    }

    public void setClickListener(RecycleViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout_list_view;
        public ImageView icon;
        public ImageView checkIcon;

        public MyViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imageView1);
            checkIcon = (ImageView) view.findViewById(R.id.imageView_click);
            layout_list_view = (RelativeLayout) view.findViewById(R.id.layout_list_view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.galaryshow_listview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Membership uses the list's contains, so it depends on ItemHolder equality; selected
        // items show trans on page 1 and add_text on other pages.
        if (Constants.selectedData.contains(allData.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.trans);
            if (page == 1)
                holder.checkIcon.setImageResource(R.drawable.trans);
            else
                holder.checkIcon.setImageResource(R.drawable.add_text);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so unselected rows
            // do not shift.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // On pages other than 1, disk and memory caching are turned off, so a temporary thumbnail
        // rewritten under the same path is loaded again instead of coming from an old cache entry.
        if (page == 1)
            Glide.with(mContext).load(allData.get(position).getFileThumb()).apply(new RequestOptions().error(R.drawable.no_image)
                    .placeholder(R.drawable.load_image)).into(holder.icon);
        else
            Glide.with(mContext).load(allData.get(position).getTempThumb()).apply(new RequestOptions().error(R.drawable.no_image)
                    .placeholder(R.drawable.load_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.icon);
        // The position is fixed at bind time, so rows must be rebound after list changes for the
        // reported item to match the tapped row.
        holder.layout_list_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(allData.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }
}
