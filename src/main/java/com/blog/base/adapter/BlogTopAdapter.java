/*
 * Feeds a RecyclerView from a list of posts, showing each post as a compact row with title,
 * category name and first thumbnail, or as a banner row when the post's isAds is true.
 * getItemViewType picks the type, onCreateViewHolder inflates the layout for it, and
 * onBindViewHolder fills the holder by its class. Clicks on a post row reach the
 * TopItemClickListener with the current position and post.
 */
package com.blog.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.base.BlogUtils;
import com.blog.base.db.BlogDatabaseManager;
import com.blog.base.response.Response_PostViewList;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

/**
 * Every post row uses the recycler_blogtop layout whatever listStyle holds; rows whose post isAds
 * is true use the banner layout.
 */
public class BlogTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Response_PostViewList> posts;
    private Context context;
    private TopItemClickListener listener;
    private BlogDatabaseManager database;
    private String listStyle;

    /** Gson */
    public Gson mGson;

    public BlogTopAdapter(Context con, String listStyle, BlogDatabaseManager database, ArrayList<Response_PostViewList> posts, TopItemClickListener listener) {
        this.posts = posts;
        this.listStyle = listStyle;
        context = con;
        this.database = database;
        this.listener = listener;
        mGson = new Gson();
    }

    /**
     * Parses the toString() of the argument as JSON into clazz; any failure, including a null
     * argument, gives null.
     */
    public Object GsonObject(Object _response, Class<?> clazz) {
        try {
            return mGson.fromJson(_response.toString(), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null, since size() then throws and is caught.
        try {
            return posts.size();
        } catch (Exception e){
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a banner; the default branch of onCreateViewHolder builds an AdHolder for every
        // type other than 0.
        int result = 0;
        if(posts.get(position).isAds()){
            result = 1;
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder result = null;
        switch (viewType) {
            case 0:
                View postView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_blogtop, viewGroup, false);
                result = new TopHolder(postView);
                break;
            default:
                View bannerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_banner_item, viewGroup, false);
                result = new AdHolder(bannerView);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The title goes through Html.fromHtml so markup in it is rendered, while the category
        // name is set as plain text.
        if (viewHolder instanceof TopHolder) {
                ((TopHolder) viewHolder).titleText.setText(Html.fromHtml(posts.get(position).getTitleWithInspectMessage()));
                ((TopHolder) viewHolder).categoryText.setText(posts.get(position).getCategoryName());

            // Only the first thumbnail URL is loaded, unchanged, with a half-size preview first;
            // with no thumbnails a fixed placeholder is set, so a reused holder never keeps the
            // previous image.
            if(posts.get(position).getThumbnailList().size() > 0){
                Glide.with(context)
                        .load(posts.get(position).getThumbnailList().get(0).getEncodedThumbnailUrl())
                        .thumbnail(0.5f)
                        .into(((TopHolder) viewHolder).thumbImage);
            } else {
                ((TopHolder) viewHolder).thumbImage.setImageResource(R.mipmap.c_noimage1);
            }
        }

        if (viewHolder instanceof AdHolder) {
            try {
                AdHolder adHolder = (AdHolder) viewHolder;
                // The container's tag names the item whose banner it holds, so a banner is built
                // once per item and holder, replacing the one a recycled holder still shows. Any
                // exception is swallowed and the row stays as it was.
                if (adHolder.adContainer.getTag() != posts.get(position)) {
                    adHolder.adContainer.setTag(posts.get(position));
                    adHolder.adContainer.removeAllViews();
                    AdView mAdView = new AdView(context);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The unit id is read from the BLOGINFO preferences each time a banner is
                    // built, so a changed setting reaches banners built afterwards.
                    mAdView.setAdUnitId(BlogUtils.getBlogInfo(context, "ADMOBBANNER"));
                    mAdView.setAdSize(AdSize.LARGE_BANNER);
                    adHolder.adContainer.addView(mAdView);
                    // Loading starts only after the view is in the container; the request carries
                    // no extra options.
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e){

            }
        }
    }

    /**
     * Holds the container into which onBindViewHolder places the banner.
     */
    private class AdHolder extends RecyclerView.ViewHolder{
        private LinearLayout adContainer;
        public AdHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout)itemView.findViewById(R.id.AdrootView);
        }
    }

    private class TopHolder extends RecyclerView.ViewHolder {
        private TextView titleText, categoryText;
        private ImageView thumbImage;

        /**
         * The three views are looked up once here so each bind only sets their content.
         */
        public TopHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.title_text);
            categoryText = (TextView) itemView.findViewById(R.id.cat_text);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks while the holder has no adapter position, such as during removal, are
                    // ignored so posts is never indexed with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Receives the clicked view, the holder's current adapter position and the post at that
     * position.
     */
    public interface TopItemClickListener {
        void onItemClick(View v, int position, Response_PostViewList viewList);
    }
}
