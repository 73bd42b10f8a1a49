/*
 * Shows one category's blog posts in a RecyclerView, loads more pages as the user scrolls, and
 * lets the user like, share or open each post. onCreate reads the tab position, category and skin
 * from the arguments set by newInstance. onCreateView then builds a single-column list, or a
 * two-column grid for skin "3", creates a fresh adapter and requests page 1 after a delay based on
 * position. Each request goes out through the activity's Volley parser with this fragment as its
 * Observer, and update parses the reply, appends unseen posts and advances page. The fields page,
 * hasMore, posts and seenPostIds are shared by the scroll listeners, the refresh handler and
 * update.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.blog.base.BaseFragment;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.BlogListAdapter;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.request.BlogListRequest;
import com.blog.base.response.Response_BlogList;
import com.blog.base.response.Response_Bus;
import com.blog.base.response.Response_PostViewList;
import com.blog.base.util.BusProvider;
import com.blog.base.volley.ResultObservable;
import com.blog.base.web.WebActivity;

import en.blogapp.annauniv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class PostListFragment extends BaseFragment implements Observer {

    /**
     * Tab index from the arguments; it only sets how long the first page load waits, 500 ms per
     * position.
     */
    private int position;

    private View emptyView;

    private SwipeRefreshLayout swipe_refresh_layout;

    private RecyclerView recyclerView;

    private BlogListAdapter adapter;
    private ArrayList<Response_PostViewList> posts;
    private String mCat;
    private String mSkin;
    /**
     * Number of the next page to request; reset to 1 on refresh and raised only after a reply with
     * at least one post.
     */
    private int page = 1;

    /**
     * Post numbers already shown, each mapped to its title; a new map is made in every
     * setupAdapter so a refreshed page 1 is not seen as duplicates.
     */
    private HashMap<String, String> seenPostIds;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Scroll metrics taken on each scroll event to decide when the next page is needed.
     */
    private int visibleCount;
    private int totalCount;
    private int firstVisiblePosition;
    /**
     * Gate for scroll-triggered loading; cleared as soon as a load starts so a burst of scroll
     * events sends one request, and set again when a reply arrives.
     */
    private boolean hasMore = true;
    // The last page request sent; replies to earlier ones, sent before a refresh, are dropped.
    private BlogListRequest lastRequest;

    /**
     * Used only for skin "3"; every other skin uses linearLayoutManager.
     */
    private  GridLayoutManager  gridLayoutManager;

    @SuppressLint("ValidFragment")
    public PostListFragment() {
    }

    /**
     * Builds a request for the current page and category, records it as lastRequest so update
     * ignores replies to any earlier request, and sends it with this fragment as the observer.
     */
    private void loadPage(){
        BlogListRequest request = new BlogListRequest(activity, BlogUtils.getBlogInfo(activity, "blogid"), mCat, "" + page);
        request.setCategory(mCat);
        request.setPage("" + page);
        request.setBlogid(BlogUtils.getBlogInfo(activity, "blogid"));
        lastRequest = request;
        activity.VolleyParser.SetPostBlog(this, request, request.getUrl(), request.GetParams());
    }


    /**
     * Replaces the list, adapter and seen-post map with new ones, so a refresh drops every loaded
     * item; it must run before loadPage because update appends to posts and checks seenPostIds.
     */
    private void setupAdapter() {
        posts = new ArrayList<>();
        adapter = new BlogListAdapter(activity, mSkin, activity.mDatabase, posts, new BlogListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View item, int position, Response_PostViewList dao) {
                // Chooses the action from the id of the tapped view: the like icon, the share
                // icon, or anywhere else on the row.
                switch (item.getId()) {
                    case R.id.like_img:
                        String tableName = "data";
                        // Toggles the like: a count of "0" or an empty string means this post is
                        // not stored in the "data" table yet, so it is inserted; any other count
                        // deletes it.
                        String likeCount = activity.mDatabase.DataSelectCount(tableName, dao.getLogNo());
                        if (likeCount.equals("0") || likeCount.equals("")) {
                            String imageUrl = "";
                            if (dao.getThumbnailList().size()>0) {
                                // First thumbnail URL with a fixed size query appended; stays
                                // empty when the post has no thumbnails.
                                imageUrl = dao.getThumbnailList().get(0).getEncodedThumbnailUrl() + "?type=ff320_174";
                            }
                            activity.mDatabase.DataInsert(dao.getLogNo(), dao.getCategoryNo()
                                    , "", "", dao.getTitleWithInspectMessage(),
                                    dao.getBriefContents(), imageUrl,
                                    dao.getAddDate(), "", dao.getCategoryName(), "",
                                    dao.getCommentCnt(), dao.getSympathyCnt(),
                                    dao.getThumbnailCount(),
                                    tableName);
                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();

                        } else {
                            activity.mDatabase.DataDelete(tableName, dao.getLogNo());
                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }
                        // Tells every registered subscriber, this fragment's BusResult among them,
                        // to redraw so like icons match the table.
                        BusProvider.getInstance().post(new Response_Bus());
                        break;

                    case R.id.share_img:
                        // Any exception while building or starting the share screen is swallowed,
                        // so a failed share does nothing.
                        try {

                            String imgUrl;
                            if(dao.getThumbnailList().size()>0){
                                imgUrl = dao.getThumbnailList().get(0).getEncodedThumbnailUrl()+"?type=ff320_174";
                            }else{
                                // Posts with no thumbnail share the blog's configured image
                                // instead.
                                imgUrl = BlogUtils.getBlogInfo(activity, "kakaoimg");
                            }
                            Intent intent = new Intent(activity, ShareActivity.class);
                            intent.putExtra("msg", dao.getTitleWithInspectMessage());
                            intent.putExtra("image", imgUrl);
                            intent.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        break;

                    default:
                        // Opens the post in WebActivity, passing the post itself as a Serializable
                        // extra and a URL built from the blog id and the post's number.
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", dao.getTitleWithInspectMessage());
                        intent.putExtra("likes", true);
                        Bundle data = new Bundle();
                        data.putSerializable("data", dao);
                        intent.putExtras(data);
                        intent.putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=" + BlogUtils.getBlogInfo(activity, "blogid") + "&logNo=" + dao.getLogNo());
                        startActivity(intent);
                        break;
                }
            }
        });

        // Keeps up to 15 recycled views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);

        seenPostIds = new HashMap<>();
    }

    /**
     * Puts the values in the arguments Bundle so they survive fragment recreation; onCreate reads
     * them back without a null check, so the fragment expects to be made here.
     */
    public static PostListFragment newInstance(int position, String mCat, String mSkin) {
        PostListFragment f = new PostListFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("mCat", mCat);
        b.putString("mSkin", mSkin);
        f.setArguments(b);
        return f;
    }



    /**
     * Runs when a like is toggled and redraws all rows, since any of them may show that post.
     */
    @Subscribe
    public void BusResult(Response_Bus result) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        mCat = bundle.getString("mCat");
        mSkin = bundle.getString("mSkin");
        position = bundle.getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.include);


        swipe_refresh_layout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.colorPrimary));

        // Registration is paired with unregister in onDestroyView.
        BusProvider.getInstance().register(this);
         // A non-null mSkin is required; "3" picks the two-column grid, and any other value picks
         // the vertical list.
         if(!mSkin.equals("3")){

             linearLayoutManager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL, false);

             linearLayoutManager.setItemPrefetchEnabled(false);
             recyclerView.setLayoutManager(linearLayoutManager);

             recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));
             recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                 @Override
                 public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                 }
                 @Override
                 public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                     // Top edge of the first child view, taken as 0 when no children exist.
                     int topRowVerticalPosition =
                             (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                     0 : recyclerView.getChildAt(0).getTop();
                     // Swipe-to-refresh is enabled only while that edge is at or below the list's
                     // top, so a downward drag in the middle of the list scrolls instead of
                     // refreshing.
                     swipe_refresh_layout.setEnabled(topRowVerticalPosition >= 0);

                     visibleCount = linearLayoutManager.getChildCount();
                     totalCount = linearLayoutManager.getItemCount();
                     firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

                     // Load the next page once 90% of the list has been reached
                     if (hasMore && visibleCount + firstVisiblePosition >= (int) (totalCount * 0.9f)){
                         hasMore = false;
                         try {
                             // Pages are requested only when more than 3 posts are loaded;
                             // otherwise hasMore stays false until a reply or a refresh sets it
                             // again.
                             if (posts.size() > 3) {
                                 loadPage();
                             }
                         } catch (Exception e) {
                         }
                     }
                 }

             });
         }else {
             gridLayoutManager = new GridLayoutManager(activity, 2);
             gridLayoutManager.setItemPrefetchEnabled(false);
             gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                 @Override
                 public int getSpanSize(int position) {
                     // Every item takes one of the two spans, so rows always hold two posts.
                     return 1;
                 }
             });
             recyclerView.setLayoutManager(gridLayoutManager);
             recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, true));
             recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                 @Override
                 public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                 }

                 @Override
                 public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                     int topRowVerticalPosition =
                             (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                     0 : recyclerView.getChildAt(0).getTop();
                     swipe_refresh_layout.setEnabled(topRowVerticalPosition >= 0);

                     visibleCount = gridLayoutManager.getChildCount();
                     totalCount = gridLayoutManager.getItemCount();
                     firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();

                     // Load the next page once 90% of the list has been reached
                     if (hasMore && visibleCount + firstVisiblePosition >= (int) (totalCount * 0.9f)){
                         hasMore = false;
                         try {
                             if (posts.size() > 3) {
                                 loadPage();
                             }
                         } catch (Exception e) {
                         }
                     }
                 }

             });
         }





        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then resets paging, rebuilds the adapter and asks for page 1
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        page = 1;
                        hasMore = true;
                        setupAdapter();
                        loadPage();
                    }
                }, 1000);
            }
        });

        // Fresh state for the first load; setupAdapter must run before loadPage so that posts and
        // seenPostIds exist.
        page = 1;
        hasMore = true;
        setupAdapter();

        // Example delays: position 0 loads at once and position 2 after 1000 ms, which spaces out
        // the first requests of neighbouring tabs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        }, position * 500);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Ends the bus registration made in onCreateView so the bus stops calling BusResult on a
        // view that has been torn down.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable o, Object data) {
        // Replies carrying a request other than the latest one, such as one sent before a refresh,
        // are dropped before anything else runs.
        if (data instanceof BlogListRequest && data != lastRequest) return;
        String mJsonResult = ((ResultObservable) o).getResult();
        try {
            // Stops the refresh spinner; any exception here is ignored so parsing still goes on.
            swipe_refresh_layout.setRefreshing(false);
        } catch (Exception ex) {
        }
        // Opens scroll paging again; the duplicate, empty-page and non-request branches below may
        // close it again.
        hasMore = true;
        try {

            if (data instanceof BlogListRequest) {
                // Removes the blog's configured substring from the raw JSON before Gson parses it.
                mJsonResult = mJsonResult.replace(BlogUtils.getBlogInfo(activity, "replacestr"), "");

                Log.d("mJsonResult", "mJsonResult:" + mJsonResult);

                Response_BlogList successResponse = activity.GsonObject(mJsonResult, Response_BlogList.class);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                ArrayList<Response_PostViewList> postViewDAOs = successResponse.getResult().getPostViewList();

                if (postViewDAOs.size() > 0) {
                    for (int i = 0; i < postViewDAOs.size(); i++) {

                        // A post that was already shown stops further paging
                        if(seenPostIds.get(postViewDAOs.get(i).getLogNo())==null) {
                            seenPostIds.put(postViewDAOs.get(i).getLogNo(), postViewDAOs.get(i).getTitleWithInspectMessage());
                            posts.add(postViewDAOs.get(i));
                        }else{
                            hasMore = false;
                        }
                    }

                    // When the blog setting SHOWADLIST is "1", an ad placeholder row goes at the
                    // end, but only in list skins and only if the last row is not already an ad.
                    if (BlogUtils.getBlogInfo(activity, "SHOWADLIST").equals("1")) {
                        if (!posts.get(posts.size() - 1).isAds() && !mSkin.equals("3")) {
                            Response_PostViewList dao = new Response_PostViewList();
                            dao.setAds(true);
                            posts.add(dao);
                        }
                    }
                    // The page counter moves on even when every post on the page was a duplicate.
                    page++;
                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
                if (posts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            // Any exception while parsing or applying the reply, such as malformed JSON, only
            // shows the network error toast; posts added before the exception stay in the list.
            Toast.makeText(activity, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

}
