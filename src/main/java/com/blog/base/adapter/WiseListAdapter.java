/*
 * Binds a list of quotes, mixed with ad slots, to a RecyclerView. Entries whose isAds() is true
 * get view type 1 and a banner holder, and the rest get a WiseViewHolder. It shows getKoContents,
 * getEnContents, the writer, a background image and a like icon whose state comes from the
 * database manager, keyed by an MD5 of getKoContents. Row, like and share taps all go to one
 * WiseItemClickListener along with the tapped view.
 */
package com.blog.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.base.BlogUtils;
import com.blog.base.db.BlogDatabaseManager;
import com.blog.base.response.Response_WiseList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

/**
 * 명언 목록 Adapter
 */
public class WiseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so the caller's later changes to this list are what counting, binding and
     * the click listeners read.
     */
    private ArrayList<Response_WiseList> wiseList;
    private WiseItemClickListener itemClickListener;
    private Context context;
    public Gson mGson;
    /**
     * Queried on every bind of a WiseViewHolder to choose the like icon.
     */
    private BlogDatabaseManager dataHelper;
    private String listStyle;

    /**
     * One callback for row, like and share taps; the view argument tells which one was tapped.
     */
    public interface WiseItemClickListener {
        public void onItemClick(View view, int position, Response_WiseList dataList);
    }

    public WiseListAdapter(Context context, String listStyle, BlogDatabaseManager dataHelper, ArrayList<Response_WiseList> wiseList, WiseItemClickListener itemClickListener) {
        this.wiseList = wiseList;
        this.listStyle = listStyle;
        this.context = context;
        this.dataHelper = dataHelper;
        this.itemClickListener = itemClickListener;
        mGson = new Gson();
    }

    /**
     * Parses data.toString() as JSON into clazz. Returns null on any failure, including null
     * data.
     */
    public Object GsonObject(Object data, Class<?> clazz) {
        try {
            return mGson.fromJson(data.toString(), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list makes size() throw, which the catch reports as 0 items.
            return wiseList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad slot and 0 a quote; onCreateViewHolder maps 0 to recycler_wise and
        // any other type to the banner layout.
        if (wiseList.get(position).isAds()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Each branch handles one holder class, so a holder of another class is left unbound.
        if (viewHolder instanceof WiseViewHolder) {
            ((WiseViewHolder) viewHolder).titleText.setText(wiseList.get(position).getKoContents());
            ((WiseViewHolder) viewHolder).titleEnText.setText(wiseList.get(position).getEnContents());
            ((WiseViewHolder) viewHolder).writerText.setText("- " + wiseList.get(position).getWriter() + " -");
            // DiskCacheStrategy.SOURCE keeps the downloaded source image in Glide's disk cache;
            // thumbnail(0.5f) shows a half-size version while the full image loads.
            Glide.with(context).load(wiseList.get(position).getBaseImage()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((WiseViewHolder) viewHolder).baseImage);
            // The lookup key is the MD5 of getKoContents, so two quotes with the same text share
            // one like state.
            String wiseState = dataHelper.DataSelectCountWise("data",BlogUtils.getMD5(wiseList.get(position).getKoContents()));
            // A count of "0" or an empty string gives the off icon, and any other string the on
            // icon; the icon changes only when the row is bound again.
            if(wiseState.equals("0")||wiseState.equals("")) {
                ((WiseViewHolder) viewHolder).likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_off);
            } else {
                ((WiseViewHolder) viewHolder).likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_on);
            }
        }
        if (viewHolder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            try {
                // The root view's tag names the item whose AdView it holds, so it is built once per
                // item and holder. It is set before building, so a thrown exception does not lead
                // to a retry.
                if (adViewHolder.adRootView.getTag() != wiseList.get(position)) {
                    adViewHolder.adRootView.setTag(wiseList.get(position));
                    // A recycled holder may still show the banner of an earlier item, so the
                    // container is emptied before the new AdView goes in.
                    adViewHolder.adRootView.removeAllViews();
                    AdView mAdView = new AdView(context);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The ad unit id comes from the admob_banner string resource.
                    mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
                    mAdView.setAdSize(AdSize.LARGE_BANNER);
                    adViewHolder.adRootView.addView(mAdView);
                    // The request is sent only after the AdView has been added to the holder's
                    // layout.
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_wise, parent, false);
            return new WiseViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_banner_item, parent, false);
            return new AdViewHolder(view);
        }
    }

    private class WiseViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, titleEnText, writerText;
        private ImageView baseImage, likeImage, shareImage;

        public WiseViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.title_text);
            titleEnText = (TextView) v.findViewById(R.id.title_en_text);
            writerText = (TextView) v.findViewById(R.id.writer_text);
            baseImage = (ImageView) v.findViewById(R.id.base_image);
            shareImage = (ImageView) v.findViewById(R.id.share_img);
            likeImage = (ImageView) v.findViewById(R.id.like_img);
            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder being removed or awaiting layout reports NO_POSITION (-1), and
                    // wiseList.get(-1) would throw, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), wiseList.get(getAdapterPosition()));
                }
            });

            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), wiseList.get(getAdapterPosition()));
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), wiseList.get(getAdapterPosition()));
                }
            });

        }
    }

    /**
     * 광고 뷰 Holder
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container for the banner; its tag records which list item the banner was built for.
         */
        private LinearLayout adRootView;

        public AdViewHolder(View v) {
            super(v);
            adRootView = (LinearLayout) v.findViewById(R.id.AdrootView);
        }
    }

}
