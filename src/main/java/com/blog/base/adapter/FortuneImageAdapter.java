/*
 * Shows Response_FortuneBase items as a single-type RecyclerView list of images. Each row is
 * inflated from recycler_fortune and filled from a drawable resource id taken from its item. A tap
 * on a row goes to OnItemClickListener with the row's current adapter position and its item.
 */
package com.blog.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blog.base.response.Response_FortuneBase;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

public class FortuneImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Response_FortuneBase> items;

    private OnItemClickListener listener;

    public FortuneImageAdapter(Context context, ArrayList<Response_FortuneBase> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one layout, so a single type suffices.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, which is caught and reported as zero rows.
        try {
            return items.size();
        } catch (Exception e) {
        }
        return 0;
    }

    public Gson mGson;

    /**
     * Parses the toString() text of data as JSON into classin; any exception yields null instead
     * of propagating.
     */
    public Object GsonObject(Object data, Class<?> classin) {
        try {
            return mGson.fromJson(data.toString(), classin);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FortuneImageHolder) {
            FortuneImageHolder thisHolder = (FortuneImageHolder) holder;

            // getImage() is used as a resource id, so it must name a drawable in this app's
            // resources.
            thisHolder.image.setImageResource(items.get(position).getImage());

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_fortune, parent, false);

        return new FortuneImageHolder(v);
    }

    private class FortuneImageHolder extends RecyclerView.ViewHolder {
        private ImageView image;


        public FortuneImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.fortune_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps while the row has no adapter position, such as during removal, so
                    // items is never indexed with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, Response_FortuneBase item);

    }

}
