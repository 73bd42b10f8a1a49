/*
 * Binds a list of blog entries, mixed with ad slots, to a RecyclerView in one of three row
 * layouts. getItemViewType gives entries whose isAds() is true type 1, which onCreateViewHolder
 * inflates as a banner holder. Other entries get a ThreeImageHolder when listStyle is "3" and a
 * BlogViewHolder otherwise. onBindViewHolder then fills each holder by its class: texts and
 * thumbnail plus a like icon read from the database manager, spacer views chosen by position
 * parity, or an AdMob banner built once per item. Every click listener reports the tapped view,
 * its adapter position and the entry to one BlogItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.base.BlogUtils;
import com.blog.base.db.BlogDatabaseManager;
import com.blog.base.response.Response_TstoryList.DataList;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

/**
 * 블로그 Adapter
 */
public class BlogListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later changes to this list are what
     * getItemCount, binding and the click listeners read.
     */
    private ArrayList<DataList> blogList;
    private BlogItemClickListener itemClickListener;
    private Context context;
    /**
     * Built once in the constructor and reused by GsonObject.
     */
    public Gson mGson;
    /**
     * Queried on every bind of a BlogViewHolder to choose the like icon.
     */
    private BlogDatabaseManager dataHelper;
    /**
     * "3" selects the ThreeImageHolder layout, "2" selects recycler_bloglist2, and any other value
     * falls back to recycler_bloglist1.
     */
    private String listStyle;

    /**
     * The same callback serves row, share and like taps, so an implementation tells them apart by
     * the view it receives.
     */
    public interface BlogItemClickListener {
        public void onItemClick(View view, int position, DataList dataList);
    }

    public BlogListAdapter3(Context context, String listStyle, BlogDatabaseManager dataHelper, ArrayList<DataList> blogList, BlogItemClickListener itemClickListener) {
        this.blogList = blogList;
        this.listStyle = listStyle;
        this.context = context;
        this.dataHelper = dataHelper;
        this.itemClickListener = itemClickListener;
        mGson = new Gson();
    }

    /**
     * Parses data.toString() as JSON into clazz. Any failure, including null data, returns
     * null instead of throwing.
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
        // A null list makes size() throw, and the catch turns that into an empty list of 0 items.
        try {
            return blogList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad slot and 0 a blog entry; onCreateViewHolder relies on exactly these
        // two values.
        if (blogList.get(position).isAds()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Each branch below handles one holder class, so a holder of any other class is left
        // unbound.
        if (viewHolder instanceof BlogViewHolder) {
            ((BlogViewHolder) viewHolder).titleText.setText(Html.fromHtml(blogList.get(position).getTitle()));
            ((BlogViewHolder) viewHolder).dateText.setText(blogList.get(position).getPublished());
            ((BlogViewHolder) viewHolder).contentText.setText(Html.fromHtml(blogList.get(position).getSummary()));
            // With no thumbnail the whole image frame is hidden; pictureCountText is only hidden
            // in the branch where a thumbnail exists.
            if (blogList.get(position).getThumbnail() != null && !blogList.get(position).getThumbnail().isEmpty()) {
                ((BlogViewHolder) viewHolder).imageFrame.setVisibility(View.VISIBLE);
                ((BlogViewHolder) viewHolder).pictureCountText.setVisibility(View.GONE);
                // Glide's thumbnail(0.5f) shows a half-size version of the same image while the
                // full one loads.
                Glide.with(context).load(blogList.get(position).getThumbnail()).thumbnail(0.5f).into(((BlogViewHolder) viewHolder).thumbImage);
            } else {
                ((BlogViewHolder) viewHolder).imageFrame.setVisibility(View.GONE);
            }
            // The icon is set only here, so after the stored state changes the row shows the new
            // icon only when it is bound again; a null pidx gives b_storage, anything else
            // b_storage_on.
            if (dataHelper.DataSelectIdx("data", blogList.get(position).getId()).getPidx() == null) {
                ((BlogViewHolder) viewHolder).likeImage.setImageResource(R.mipmap.b_storage);
            } else {
                ((BlogViewHolder) viewHolder).likeImage.setImageResource(R.mipmap.b_storage_on);
            }
        }
        // All three spacer views are hidden first because holders are recycled and may still show
        // the spacer from an earlier position.
        if (viewHolder instanceof ThreeImageHolder) {
            if (blogList.get(position).getThumbnail() != null && !blogList.get(position).getThumbnail().isEmpty()) {
                Glide.with(context).load(blogList.get(position).getThumbnail()).thumbnail(0.5f).into(((ThreeImageHolder) viewHolder).thumbImage);
            } else {
                ((ThreeImageHolder) viewHolder).thumbImage.setImageResource(R.mipmap.c_noimage2);
            }
            ((ThreeImageHolder) viewHolder).topView.setVisibility(View.GONE);
            ((ThreeImageHolder) viewHolder).rightView.setVisibility(View.GONE);
            ((ThreeImageHolder) viewHolder).leftView.setVisibility(View.GONE);
            // Even positions show the left spacer and odd ones the right, e.g. position 4 shows
            // leftView and 5 shows rightView; topView always stays hidden.
            if (position % 2 == 0) {
                ((ThreeImageHolder) viewHolder).leftView.setVisibility(View.VISIBLE);
            } else {
                ((ThreeImageHolder) viewHolder).rightView.setVisibility(View.VISIBLE);
            }
        }
        if (viewHolder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            try {
                // The root view's tag names the item whose ad it holds, so an ad is built once per
                // item and holder. Later binds of the same pair leave the holder's views as they are.
                if (adViewHolder.adRootView.getTag() != blogList.get(position)) {
                    // The tag is set before building, so if building throws, the pair stays
                    // marked and is not retried.
                    adViewHolder.adRootView.setTag(blogList.get(position));

                    // A recycled holder may still hold the banner of an earlier item, so it is
                    // cleared before the new AdView is added.
                    adViewHolder.adRootView.removeAllViews();
                    AdView mAdView = new AdView(context);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The ad unit id is read through BlogUtils.getBlogInfo under the key
                    // "ADMOBBANNER".
                    mAdView.setAdUnitId(BlogUtils.getBlogInfo(context, "ADMOBBANNER"));
                    mAdView.setAdSize(AdSize.LARGE_BANNER);
                    adViewHolder.adRootView.addView(mAdView);
                    // The request is sent only after the AdView is in the holder's layout.
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 picks a layout from listStyle; every other type becomes a banner row.
        if (viewType == 0) {
            if(listStyle.equals("3")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist3, parent, false);
                return new ThreeImageHolder(view);
            } else if(listStyle.equals("2")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist2, parent, false);
                return new BlogViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bloglist1, parent, false);
                return new BlogViewHolder(view);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_banner_item, parent, false);
            return new AdViewHolder(view);
        }
    }

    /**
     * Serves every listStyle except "3"; recycler_bloglist1 and recycler_bloglist2 must both
     * contain all the ids looked up here, since a missing share_img or like_img leaves a null view
     * that setOnClickListener would fail on.
     */
    private class BlogViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, dateText, contentText, pictureCountText;
        private ImageView thumbImage, shareImage, likeImage;
        private FrameLayout imageFrame;

        public BlogViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.title_text);
            thumbImage = (ImageView) v.findViewById(R.id.thumb_image);
            likeImage = (ImageView) v.findViewById(R.id.like_img);
            dateText = (TextView) v.findViewById(R.id.date_text);
            contentText = (TextView) v.findViewById(R.id.content_text);
            imageFrame = (FrameLayout) v.findViewById(R.id.image_frame);
            pictureCountText = (TextView) v.findViewById(R.id.piccount_text);
            shareImage = (ImageView) v.findViewById(R.id.share_img);

            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder being removed or awaiting layout has NO_POSITION (-1), and
                    // blogList.get(-1) would throw, so the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), blogList.get(getAdapterPosition()));
                }
            });

            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), blogList.get(getAdapterPosition()));
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), blogList.get(getAdapterPosition()));
                }
            });

        }
    }

    /**
     * 광고 뷰 Holder
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adRootView;

        public AdViewHolder(View v) {
            super(v);
            adRootView = (LinearLayout) v.findViewById(R.id.AdrootView);
        }
    }

    /**
     * Row holder for listStyle "3": a single image between optional spacer views, with only a
     * whole-row click.
     */
    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View topView, leftView, rightView;

        public ThreeImageHolder(View v) {
            super(v);
            thumbImage = (ImageView) v.findViewById(R.id.thumb_image);
            topView = (View) v.findViewById(R.id.top_view);
            leftView = (View) v.findViewById(R.id.left_view);
            rightView = (View) v.findViewById(R.id.right_view);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemClickListener.onItemClick(v, getAdapterPosition(), blogList.get(getAdapterPosition()));
                }
            });
        }
    }

}
