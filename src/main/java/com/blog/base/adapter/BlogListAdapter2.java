/*
 * Feeds a RecyclerView with a list of Response_DataBase posts, mixing content rows with banner ad
 * rows. getItemViewType marks each item as ad (1) or content (0). onCreateViewHolder turns type 0
 * into a BlogHolder or a WiseHolder, depending on the layout mode fixed in the constructor, and
 * type 1 into a BannerHolder. onBindViewHolder fills whichever holder it receives and consults
 * dbHelper to pick the saved or liked icon. Taps on rows and icons go back through
 * OnItemClickListener with the item at the holder's current adapter position.
 */
package com.blog.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blog.base.BlogUtils;
import com.blog.base.response.Response_DataBase;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

public class BlogListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller by reference and read on every bind and click, so changes to it need
     * a matching RecyclerView notify call.
     */
    private ArrayList<Response_DataBase> items;
    /**
     * Queried during every content-row bind to choose the icon; nothing here writes to it.
     */
    private com.blog.base.db.BlogDatabaseManager dbHelper;

    /**
     * Adapter-wide layout mode for content rows: 0 selects recycler_bloglist1 with BlogHolder, and
     * any other value selects recycler_wise with WiseHolder.
     */
    private int viewType;
    private OnItemClickListener listener;

    public BlogListAdapter2(Context context, int viewType, com.blog.base.db.BlogDatabaseManager dbHelper, ArrayList<Response_DataBase> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.dbHelper = dbHelper;
        this.listener = listener;
        this.viewType = viewType;
        mGson = new Gson();
    }



    @Override
    public int getItemViewType(int position) {
        // Items flagged as ads get type 1 and become banner rows; all other items are type 0.
        if(items.get(position).isAds()){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw; the catch reports that as zero rows.
        try {
            return items.size();
        } catch (Exception e) {
        }
        return 0;
    }

    public Gson mGson;

    /**
     * Parses the toString() text of data as JSON into classin, using the Gson built in the
     * constructor; any parse or conversion failure returns null instead of throwing.
     */
    public Object GsonObject(Object data,Class<?> classin){
        try {
            return mGson.fromJson(data.toString(),classin);
        }catch (Exception e){
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BlogHolder) {
            BlogHolder thisHolder = (BlogHolder) holder;
            thisHolder.title.setText(Html.fromHtml(items.get(position).getPtitle()));
            try {
                // pdate is parsed as a long and formatted by BlogUtils; a null or non-numeric
                // value such as "abc" throws, and the raw string is shown instead.
                thisHolder.date.setText(BlogUtils.convertDateFormat(Long.parseLong(items.get(position).getPdate())));
            } catch (Exception e) {
                thisHolder.date.setText(items.get(position).getPdate());
            }
            thisHolder.content.setText(Html.fromHtml(items.get(position).getPcontent()));

            try {
                // The image frame is shown only for a non-null, non-empty image URL; otherwise, or
                // if this block throws, it is hidden, so a recycled row does not keep a frame from
                // an earlier item.
                if (items.get(position).getPimage() != null && !items.get(position).getPimage().isEmpty()) {
                    thisHolder.imageFrame.setVisibility(View.VISIBLE);
                    thisHolder.pictureCount.setText(items.get(position).getPimageCount());

                    // thumbnail(0.5f) has Glide show a half-size version first while the full
                    // image loads.
                    Glide.with(context)
                            .load(items.get(position).getPimage())
                            .thumbnail(0.5f)
                            .into(thisHolder.thumbImage);

                } else {
                    thisHolder.imageFrame.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                thisHolder.imageFrame.setVisibility(View.GONE);
            }

            // A null pidx on the record that DataSelectIdx returns for this item's pidx selects
            // the plain storage icon; any other result selects the "on" icon. Both branches set
            // the icon, so recycled rows never keep a stale one.
            if (dbHelper.DataSelectIdx("data",items.get(position).getPidx()).getPidx() == null) {
                thisHolder.likeImage.setImageResource(R.mipmap.b_storage);
            } else {
                thisHolder.likeImage.setImageResource(R.mipmap.b_storage_on);
            }
        }

        if (holder instanceof WiseHolder) {
            WiseHolder thisHolder = (WiseHolder) holder;

            // The wise layout swaps roles: content fills the main title view, the title fills the
            // secondary one, and the subcategory appears as the writer framed by dashes, so "X"
            // becomes "- X -".
            thisHolder.title.setText(items.get(position).getPcontent());
            thisHolder.titleEn.setText(items.get(position).getPtitle());
            thisHolder.writer.setText("- "+items.get(position).getPsubcat()+" -");

            Glide.with(context)
                    .load(items.get(position).getPimage())
                    .thumbnail(0.5f)
                    .into(thisHolder.baseImage);

            // The count is compared as a string: "0" or an empty string show the "off" heart, and
            // any other value shows the "on" heart.
            String likeCount = dbHelper.DataSelectCountWise("data",items.get(position).getPhash());

            if(likeCount.equals("0") || likeCount.equals("")){
                thisHolder.likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_off);
            }else{
                thisHolder.likeImage.setImageResource(R.mipmap.ic_favorite_white_48dp_on);
            }
        }

        if (holder instanceof BannerHolder) {
            try {
                BannerHolder thisHolder = (BannerHolder) holder;
                // A fresh ad request is made on every bind, including for recycled banner rows;
                // any exception is swallowed, so a failing ad never stops binding.
                AdRequest adRequest = new AdRequest.Builder().build();
                thisHolder.bannerView.loadAd(adRequest);
            }catch (Exception e){}
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // viewType here is the per-item type from getItemViewType, while this.viewType is the
        // adapter-wide layout mode.
        if (viewType == 0) {
            if (this.viewType == 0) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist1, parent, false);
                return new BlogHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_wise, parent, false);
                return new WiseHolder(v);
            }
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_banner_item, parent, false);
            return new BannerHolder(v);
        }
    }


    /**
     * Holds the views of a blog-style content row, looked up once when the row is created.
     */
    private class BlogHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView date;
        private TextView content;
        private ImageView thumbImage;
        private ImageView likeImage;
        private TextView pictureCount;

        private FrameLayout imageFrame;

        public BlogHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
            likeImage = (ImageView) itemView.findViewById(R.id.like_img);

            date = (TextView) itemView.findViewById(R.id.date_text);
            content = (TextView) itemView.findViewById(R.id.content_text);
            imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
            pictureCount = (TextView) itemView.findViewById(R.id.piccount_text);

            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION (-1) while the row is being removed or awaiting
                    // layout; without this check items.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

            // The whole row and the storage icon report to the same listener; callers tell them
            // apart by the View passed in.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Holds the views of a wise-style content row; its clicks behave like those of BlogHolder.
     */
    private class WiseHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView titleEn;
        private TextView writer;

        private ImageView baseImage;
        private ImageView likeImage;

        public WiseHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text);
            titleEn = itemView.findViewById(R.id.title_en_text);
            writer = itemView.findViewById(R.id.writer_text);

            baseImage = itemView.findViewById(R.id.base_image);
            likeImage = itemView.findViewById(R.id.like_img);

            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Wraps the AdView of an ad row; the ad itself is requested in onBindViewHolder.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {
        private com.google.android.gms.ads.AdView bannerView;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerView = (com.google.android.gms.ads.AdView) itemView.findViewById(R.id.BannerView);
        }
    }

    /**
     * Receives the clicked view, its adapter position and the item at that position when the tap
     * happened.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, Response_DataBase item);

    }

}
