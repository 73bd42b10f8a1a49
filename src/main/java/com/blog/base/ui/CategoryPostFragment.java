/*
 * Shows one blog category's posts in a list or two-column grid and loads further pages as the user
 * scrolls near the end. loadPage sends a request for the current page through the activity's
 * Volley parser, which calls back update() as an Observer. update drops replies to earlier
 * requests, appends posts whose id is new, may append an ad item, and advances page. The
 * canLoadMore flag lets only one scroll-triggered load run at a time. A pull-to-refresh resets
 * page, the adapter and the seen-id map before loading page 1 again, and like taps posted on the
 * event bus redraw every subscribed list.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.blog.base.BaseFragment;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.BlogListAdapter3;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.request.TistoryCategoryRequest;
import com.blog.base.response.Response_Bus;
import com.blog.base.response.Response_TstoryList;
import com.blog.base.util.BusProvider;
import com.blog.base.volley.ResultObservable;
import com.blog.base.web.WebActivity;

import en.blogapp.annauniv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class CategoryPostFragment extends BaseFragment implements Observer {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private String category,skin;
    /**
     * page starts at 1 and moves forward only in update, after a reply with at least one post.
     */
    private int visibleItemCount, totalItemCount, firstVisiblePosition,position,page=1;
    /**
     * Set false when a scroll load is sent, or when a reply shows an empty page or a repeated
     * post; set true again by each reply and by refresh.
     */
    private boolean canLoadMore = true;
    // The last page request sent; replies to earlier ones, sent before a refresh, are dropped.
    private TistoryCategoryRequest lastRequest;
    private BlogListAdapter3 postAdapter;
    private ArrayList<Response_TstoryList.DataList> postList;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Maps post id to title, but only the keys are used: they let update skip posts already shown
     * from an earlier page.
     */
    private HashMap<String, String> seenIds;

    /**
     * Takes no arguments; category, skin and tab position arrive in the bundle built by
     * newInstance and are read in onCreate.
     */
    @SuppressLint("ValidFragment")
    public CategoryPostFragment() {

    }

    /**
     * Requests the current value of page without changing it; update advances page once the reply
     * is in.
     */
    private void loadPage() {

        TistoryCategoryRequest request = new TistoryCategoryRequest(activity, BlogUtils.getBlogInfo(activity, "blogid"), category, page + "");
        request.setCategory(category);
        request.setPage(page + "");
        request.setBlogid(BlogUtils.getBlogInfo(activity, "blogid"));
        // Recorded before sending, so update can match the reply to this request.
        lastRequest = request;
        activity.VolleyParser.SetPostTstory(this, request, request.getUrl(), BlogUtils.getBlogInfo(activity, "blogid"), request.GetParams());

    }


    /**
     * Replaces the list, the adapter and seenIds together, so a refresh starts from an empty list
     * with no ids remembered; recyclerView must already be set by onCreateView.
     */
    private void resetAdapter() {
        postList = new ArrayList<>();
        postAdapter = new BlogListAdapter3(activity, skin, activity.mDatabase, postList,
                new BlogListAdapter3.BlogItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Response_TstoryList.DataList object) {
                        switch (view.getId()) {
                            case R.id.like_img:
                                // A count of "0" or an empty string means the post is not saved
                                // yet, so each tap switches between insert and delete.
                                String mcnt = activity.mDatabase.DataSelectCount("data", object.getId());
                                if (mcnt.equals("0") || mcnt.equals("")) {
                                    // Saves the post with its mobile URL, built from the
                                    // configured blogid and the post path; the last argument
                                    // matches the "data" table used by the count and delete calls.
                                    activity.mDatabase.DataInsert(object.getId(), category, "http://" + BlogUtils.getBlogInfo(activity, "blogid") + ".tistory.com/m" + object.getUrl(), "", object.getTitle(), object.getSummary()
                                            , object.getThumbnail(), object.getPublished(),
                                            "", object.getCategory(), "", object.getCommentCount(), object.getDaumLikeCount(), "", "data");
                                    Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();

                                } else {
                                    activity.mDatabase.DataDelete("data", object.getId());
                                    Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();

                                }
                                // Every subscribed fragment, this one included through BusResult,
                                // redraws so like icons match the database.
                                BusProvider.getInstance().post(new Response_Bus());
                                break;
                            case R.id.share_img:

                                try {
                                    String type_img = "";
                                    // Falls back to the configured "kakaoimg" image when the post
                                    // has no thumbnail, whether null or empty.
                                    if (object.getThumbnail() != null && !object.getThumbnail().isEmpty()) {
                                        type_img = object.getThumbnail();
                                    } else {
                                        type_img = BlogUtils.getBlogInfo(activity, "kakaoimg");
                                    }

                                    Intent shareactintent = new Intent(activity, ShareActivity.class);

                                    shareactintent.putExtra("msg", object.getTitle());
                                    shareactintent.putExtra("image", type_img);
                                    // The shared link is the app's store page, not the post
                                    // itself.
                                    shareactintent.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");
                                    startActivity(shareactintent);
                                } catch (Exception e) {
                                }


                                break;
                            default:
                                // Any other view in the item opens the post in WebActivity, with
                                // the whole post serialized under "data" and likes set to false.
                                Intent intent = new Intent(activity, WebActivity.class);
                                intent.putExtra("title", object.getTitle());
                                intent.putExtra("likes", false);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", object);
                                intent.putExtras(bundle);
                                intent.putExtra("url", "http://" + BlogUtils.getBlogInfo(activity, "blogid") + ".tistory.com/m" + object.getUrl());
                                startActivity(intent);
                                break;
                        }
                    }
                });

        // Keeps up to 15 spare views of type 0 for reuse while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(postAdapter);
        seenIds = new HashMap<>();
    }

    /**
     * position also sets the delay before the first load, position * 500 ms.
     */
    public static CategoryPostFragment newInstance(int position, String mCat, String mSkin) {
        CategoryPostFragment f = new CategoryPostFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("mCat", mCat);
        args.putString("mSkin", mSkin);
        f.setArguments(args);
        return f;
    }

    /**
     * Called for each Response_Bus posted while registered, from onCreateView until onDestroyView.
     */
    @Subscribe
    public void BusResult(Response_Bus response) {
        postAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made by newInstance; without arguments args is null and this
        // throws.
        Bundle args = getArguments();
        category = args.getString("mCat");
        skin = args.getString("mSkin");
        position = args.getInt("position");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh_layout);
        emptyView = (View) rootView
                .findViewById(R.id.include);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary));


        BusProvider.getInstance().register(this);

        // Skin "3" gives a two-column grid; any other skin gives a single-column list with the
        // same load-more rule.
        if (skin.equals("3")) {
            gridLayoutManager = new GridLayoutManager(activity, 2);
            gridLayoutManager.setItemPrefetchEnabled(false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // Every item takes one of the two columns.
                    return 1;
                }

            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, true));


            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Pull-to-refresh is enabled only while the first visible child's top is at or
                    // below the list top, or the list has no children.
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    refreshLayout.setEnabled(topRowVerticalPosition >= 0);

                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Loads when the visible range reaches 90% of the items, rounded down:
                        // with 20 items the limit is 18, so 6 visible from position 12 triggers.
                        if ((visibleItemCount + firstVisiblePosition) >= ((int) (totalItemCount * 0.9f))) {
                            // Cleared before sending so later scroll events do not send the same
                            // page again; update sets it back.
                            canLoadMore = false;
                            try {
                                // With three posts or fewer no request is sent, and canLoadMore
                                // stays false until a refresh.
                                if(postList.size() > 3) {
                                    loadPage();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });


        } else {
            linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setItemPrefetchEnabled(false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));

            // Same rules as the grid branch, read from the linear layout manager.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    refreshLayout.setEnabled(topRowVerticalPosition >= 0);

                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        if ((visibleItemCount + firstVisiblePosition) >= ((int) (totalItemCount * 0.9f))) {
                            canLoadMore = false;
                            try {
                                if(postList.size() > 3) {
                                    loadPage();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });
        }


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second, restarts from page 1 with a new adapter; the new request
                // replaces lastRequest, so late replies to older pages are ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        canLoadMore = true;
                        resetAdapter();
                        loadPage();

                    }
                }, 1000);
            }
        });


        page = 1;
        canLoadMore = true;
        resetAdapter();

        // Staggers each tab's first load by its position: position 2 waits 1000 ms and position 0
        // loads at once.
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
        // Matches the register call in onCreateView so the bus stops calling BusResult once the
        // view is gone.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only category requests are checked; a reply of any other type goes on to the else branch
        // below.
        if (data instanceof TistoryCategoryRequest && data != lastRequest) return;
        String result = ((ResultObservable) observable).getResult();

        try{
            // Ends the refresh spinner for every reply that was not dropped, whether it has posts
            // or not.
            refreshLayout.setRefreshing(false);
        }catch (Exception e){}
        // Re-enabled before parsing; an empty page or a repeated id below turns it off again,
        // while a parse failure leaves it on so the next scroll retries.
        canLoadMore = true;
        try {

            if (data instanceof TistoryCategoryRequest) {


                // Removes the configured "replacestr" text from the body before Gson parses it.
                String jsonData = result.replace(BlogUtils.getBlogInfo(activity, "replacestr"), "");
                Response_TstoryList response = activity.GsonObject(jsonData, Response_TstoryList.class);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList<Response_TstoryList.DataList> pagePosts = response.getList();

                if (pagePosts.size() > 0) {
                    for (int i = 0; i < pagePosts.size(); i++) {

                        // A repeated id is not added, and it stops further scroll loads until a
                        // refresh.
                        if (seenIds.get(pagePosts.get(i).getId()) == null) {
                            seenIds.put(pagePosts.get(i).getId(), pagePosts.get(i).getTitle());
                            postList.add(pagePosts.get(i));
                        } else {
                            canLoadMore = false;
                        }

                    }

                    // When "SHOWADLIST" is "1" and the skin is not "3", one ad placeholder follows
                    // each page's posts, unless the list already ends with an ad, as happens when
                    // the whole page was repeats.
                    if (BlogUtils.getBlogInfo(activity, "SHOWADLIST").equals("1")) {

                        if (!postList.get(postList.size() - 1).isAds() && !skin.equals("3")) {

                            Response_TstoryList.DataList adItem = new Response_TstoryList().new DataList();
                            adItem.setAds(true);
                            postList.add(adItem);
                        }
                    }
                    // Advances even when every post on the page was a repeat.
                    page++;
                    postAdapter.notifyDataSetChanged();
                }else{
                    // An empty page stops scroll loading.
                    canLoadMore = false;
                }
            } else {
                // A reply that is not a category request stops loading, and the empty view
                // replaces the list only when nothing has been shown yet.
                canLoadMore = false;
                if(postList.size()==0){

                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }


            }
        } catch (Exception e) {
            // Any exception while handling the reply shows the network error toast.
            Toast.makeText(activity, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

}
