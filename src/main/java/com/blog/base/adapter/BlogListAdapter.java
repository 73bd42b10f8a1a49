/*
 * Feeds a RecyclerView from a list of posts, turning each post into either a banner row or a post
 * row whose layout follows listStyle. getItemViewType marks posts with isAds as type 1,
 * onCreateViewHolder inflates a matching holder, and onBindViewHolder fills it by holder class:
 * article rows show title, date, excerpt, first thumbnail and a like icon looked up in the local
 * database, thumbnail rows show an image with a side strip chosen by position, and banner rows get
 * a Google Mobile Ads AdView. Clicks on a row and on the article share and like icons all go to
 * one ItemClickListener with the current position and post.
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
import com.blog.base.response.Response_PostViewList;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

/**
 * Lists posts in one of three layouts chosen by listStyle: "3", "2", or anything else. Posts whose
 * isAds is true are shown as banner rows.
 */
public class BlogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The adapter keeps the caller's list itself, not a copy, so the caller's later changes show
	 * up once the caller notifies the adapter.
	 */
	private ArrayList<Response_PostViewList> posts;
	private Context context;
	private ItemClickListener listener;
	private BlogDatabaseManager database;
	/**
	 * "3" selects the thumbnail layout, "2" and any other value select one of two article layouts;
	 * null makes onCreateViewHolder throw for post rows.
	 */
	private String listStyle;

	/** Gson */
	public Gson mGson;

	public BlogListAdapter(Context con, String listStyle, BlogDatabaseManager database, ArrayList<Response_PostViewList> posts, ItemClickListener listener) {
		this.posts = posts;
		this.listStyle = listStyle;
		context = con;
		this.database = database;
		this.listener = listener;
		mGson = new Gson();
	}

	/**
	 * Parses the toString() of the argument as JSON into clazz and returns null on any failure,
	 * including a null argument.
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
		// A null list makes size() throw, which is caught so the adapter reports zero rows.
		try {
			return posts.size();
		} catch (Exception e){
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// 0 is a post row and 1 a banner row; onCreateViewHolder treats any type other than 0 as a
		// banner.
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
				result = null;
				// Only the thumbnail layout uses ThumbHolder; both other layouts share
				// ArticleHolder's view ids.
				if(listStyle.equals("3")) {
					View postView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_bloglist3, viewGroup, false);
					result = new ThumbHolder(postView);
				} else if(listStyle.equals("2")){
					View postView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_bloglist2, viewGroup, false);
					result = new ArticleHolder(postView);
				} else {
					View postView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_bloglist1, viewGroup, false);
					result = new ArticleHolder(postView);
				}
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

		// getAddDate must be a decimal string of epoch milliseconds: Long.parseLong throws on
		// anything else and nothing here catches it, while "0" gives an empty date.
		if (viewHolder instanceof ArticleHolder) {
			((ArticleHolder) viewHolder).titleText.setText(Html.fromHtml(posts.get(position).getTitleWithInspectMessage()));
			((ArticleHolder) viewHolder).dateText.setText(BlogUtils.convertDateFormat(Long.parseLong(posts.get(position).getAddDate())));
			((ArticleHolder) viewHolder).contentText.setText(Html.fromHtml(posts.get(position).getBriefContents()));

			// The frame and count appear only with at least one thumbnail, and only the first
			// thumbnail is loaded.
			if(posts.get(position).getThumbnailList().size() > 0){
				((ArticleHolder) viewHolder).imageFrame.setVisibility(View.VISIBLE);
				((ArticleHolder) viewHolder).picCountText.setText(posts.get(position).getThumbnailCount() + "");
				try {
					// A URL ending in 210 is loaded as it is, any other gets the ?type=ff320_174
					// query appended; thumbnail(0.5f) shows a half-size copy first while the full
					// image loads.
					if(posts.get(position).getThumbnailList().get(0).getEncodedThumbnailUrl().endsWith("210")){
						Glide.with(context)
								.load(posts.get(position).getThumbnailList().get(0).getEncodedThumbnailUrl())
								.thumbnail(0.5f)
								.into(((ArticleHolder) viewHolder).thumbImage);
					} else {
						Glide.with(context)
								.load(posts.get(position).getThumbnailList().get(0).getEncodedThumbnailUrl() + "?type=ff320_174")
								.thumbnail(0.5f)
								.into(((ArticleHolder) viewHolder).thumbImage);
					}
				} catch (Exception e){
					// hide the image frame when the thumbnail cannot be loaded
					((ArticleHolder) viewHolder).imageFrame.setVisibility(View.GONE);
				}
			} else {
				((ArticleHolder) viewHolder).imageFrame.setVisibility(View.GONE);
			}

			// A null pidx from DataSelectIdx for this post's log number counts as not stored; both
			// branches set an image, so a reused holder never keeps the previous post's icon.
			if(database.DataSelectIdx("data", posts.get(position).getLogNo()).getPidx() == null){
				((ArticleHolder) viewHolder).likeImage.setImageResource(R.mipmap.b_storage);
			} else {
				((ArticleHolder) viewHolder).likeImage.setImageResource(R.mipmap.b_storage_on);
			}
		}

		// With no thumbnail a fixed placeholder is set, so a reused holder does not keep the old
		// image.
		if (viewHolder instanceof ThumbHolder) {

			if(posts.get(position).getThumbnailList().size() > 0) {
				Glide.with(context)
						.load(posts.get(position).getThumbnailList().get(0).getEncodedThumbnailUrl()+"?type=ff320_174")
						.thumbnail(0.5f)
						.into(((ThumbHolder) viewHolder).thumbImage);
			} else {
				((ThumbHolder) viewHolder).thumbImage.setImageResource(R.mipmap.c_noimage2);
			}
			((ThumbHolder) viewHolder).topView.setVisibility(View.GONE);
			((ThumbHolder) viewHolder).rightView.setVisibility(View.GONE);
			((ThumbHolder) viewHolder).leftView.setVisibility(View.GONE);
			// All three strips are hidden first because holders are reused; then even positions
			// show the left strip and odd ones the right, and top_view stays hidden in every case.
			if(position % 2 == 0){
				((ThumbHolder) viewHolder).leftView.setVisibility(View.VISIBLE);
			} else {
				((ThumbHolder) viewHolder).rightView.setVisibility(View.VISIBLE);
			}
		}

		if (viewHolder instanceof AdHolder) {
			try {
				AdHolder adHolder = (AdHolder) viewHolder;
				// The container's tag names the item whose banner it holds, so a banner is built
				// once per item and holder; later binds of the same pair leave it as it is.
				if (adHolder.adContainer.getTag() != posts.get(position)) {
					adHolder.adContainer.setTag(posts.get(position));
					adHolder.adContainer.removeAllViews();
					AdView mAdView = new AdView(context);
					AdRequest adRequest = new AdRequest.Builder().build();
					// The unit id is read from the BLOGINFO preferences each time a new banner is
					// built, so a changed setting reaches banners built afterwards; any exception
					// in this block is swallowed and the row stays as it was.
					mAdView.setAdUnitId(BlogUtils.getBlogInfo(context, "ADMOBBANNER"));
					mAdView.setAdSize(AdSize.LARGE_BANNER);
					adHolder.adContainer.addView(mAdView);
					mAdView.loadAd(adRequest);
				}
			} catch (Exception e){

			}
		}
	}

	/**
	 * Holds only the container that receives the banner built in onBindViewHolder.
	 */
	private class AdHolder extends RecyclerView.ViewHolder{
		private LinearLayout adContainer;
		public AdHolder(View itemView) {
			super(itemView);
			adContainer = (LinearLayout)itemView.findViewById(R.id.AdrootView);
		}
	}

	private class ThumbHolder extends RecyclerView.ViewHolder{
		private ImageView thumbImage;
		private View topView, leftView, rightView;

		public ThumbHolder(View itemView) {
			super(itemView);

			thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
			topView = (View) itemView.findViewById(R.id.top_view);
			leftView = (View) itemView.findViewById(R.id.left_view);
			rightView = (View) itemView.findViewById(R.id.right_view);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition is NO_POSITION while the holder is detached or its item
					// is being removed; such clicks are dropped instead of indexing the list with
					// -1.
					if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
					listener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
				}
			});
		}
	}

	private class ArticleHolder extends RecyclerView.ViewHolder{

		private TextView titleText;
		private TextView dateText;
		private TextView contentText;
		private TextView picCountText;
		private ImageView thumbImage;
		private ImageView likeImage;
		private ImageView shareImage;
		private FrameLayout imageFrame;

		public ArticleHolder(View itemView) {
			super(itemView);
			// init views
			titleText = (TextView) itemView.findViewById(R.id.title_text);
			thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
			likeImage = (ImageView) itemView.findViewById(R.id.like_img);
			dateText = (TextView) itemView.findViewById(R.id.date_text);
			contentText = (TextView) itemView.findViewById(R.id.content_text);
			imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
			picCountText = (TextView) itemView.findViewById(R.id.piccount_text);
			shareImage = (ImageView) itemView.findViewById(R.id.share_img);
			
			// Share, like and row clicks pass the same position and post, so the listener tells
			// them apart only by the clicked view v.
			shareImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
					listener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
				}
			});

			likeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
					listener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
					listener.onItemClick(v, getAdapterPosition(), posts.get(getAdapterPosition()));
				}
			});
		}
	}

	/**
	 * Called with the clicked view, the holder's current adapter position and the post at that
	 * position.
	 */
	public interface ItemClickListener {
		void onItemClick(View v, int position, Response_PostViewList viewList);
	}
}
