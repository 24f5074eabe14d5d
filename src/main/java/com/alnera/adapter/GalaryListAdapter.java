/*
 * Shows gallery folders in a RecyclerView, one row per ItemHolder, with the folder's name, file
 * count, selected-file count and thumbnail. The selected count is read from the shared
 * Constants.mapFolderCount map at bind time, so rows show new selections only after
 * noifyRecycleView rebinds them. Row taps go to the listener set through setClickListener, along
 * with the item and its position.
 */
package com.alnera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.Constants;
import com.app.utils.ItemHolder;
import com.app.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.videocreator.R;
import com.alnera.EventListener.RecycleViewClickListener;

import java.util.ArrayList;

public class GalaryListAdapter extends RecyclerView.Adapter<GalaryListAdapter.MyViewHolder> {

    private RecycleViewClickListener clickListener;
    private Context mContext;
    private ArrayList<ItemHolder> allData = new ArrayList<ItemHolder>();

    /**
     * Keeps the caller's own list, so items the caller adds or removes appear after
     * noifyRecycleView.
     */
    public GalaryListAdapter(Context context, ArrayList<ItemHolder> allfiles) {
        this.mContext = context;
        this.allData = allfiles;
    }

    public void noifyRecycleView() {
        notifyDataSetChanged();
    }

    public void setClickListener(RecycleViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout_list_view;
        public TextView title;
        public TextView total;
        public TextView selCount;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imageView1);
            title = (TextView) view.findViewById(R.id.textView_name);
            total = (TextView) view.findViewById(R.id.textView_total);
            selCount = (TextView) view.findViewById(R.id.textView_sel_count);
            layout_list_view = (RelativeLayout) view.findViewById(R.id.layout_list_view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.galary_listview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The title is the last '/'-separated part of Utils.getFileName(path): a result of
        // "DCIM/Camera" gives "Camera", and a result with no slash is used whole.
        String[] filename = Utils.getFileName(allData.get(position).path).split("/");
        holder.title.setText(filename[filename.length - 1]);
        holder.total.setText("( " + allData.get(position).totalFile + " )");
        // Folders with no entry in mapFolderCount show "( 0 )" rather than the text of a missing
        // value.
        if (Constants.mapFolderCount.containsKey(allData.get(position).path))
            holder.selCount.setText("( " + String.valueOf(Constants.mapFolderCount.get(allData.get(position).path)) + " )");
        else
            holder.selCount.setText("( 0 )");
        // Glide shows load_image while the thumbnail loads and no_image if loading fails.
        Glide.with(mContext).load(allData.get(position).getFileThumb()).apply(new RequestOptions().error(R.drawable.no_image)
                .placeholder(R.drawable.load_image)).into(holder.icon);
        // The handler captures the position at bind time, so rows must be rebound after the list
        // changes for the reported item to match the tapped row.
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
