/*
 * Shows paged search results for one query in a scrolling list of Response_TstoryList.DataList
 * rows, with pull-to-refresh and load-on-scroll. fetchNextPage sends a TistorySearchRequest for
 * the current page and stores it in lastRequest. update ignores replies to older requests, appends
 * posts whose id is not yet in loadedIds to postList and moves page forward. The scroll listener
 * clears canLoadMore before each fetch and update sets it again, so scrolling sends at most one
 * page request until a reply arrives. A refresh rebuilds the list, the adapter and loadedIds with
 * setupAdapter, then asks for page 1.
 */
package com.blog.base.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.BlogListAdapter3;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.request.TistorySearchRequest;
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

public class SearchTstoryActivity extends BaseActivity implements Observer {
    private String searchQuery;
    private BlogListAdapter3 adapter;
    /**
     * Rows behind the adapter, including ad placeholder entries when ads are on; each setupAdapter
     * call swaps in a new list.
     */
    private ArrayList<Response_TstoryList.DataList> postList;
    private LinearLayoutManager layoutManager;
    /**
     * Multiplier of 500 ms for the first load; at 0 the first fetch is only posted to run after
     * onCreate returns.
     */
    private int loadDelayFactor = 0;
    private int firstVisiblePosition, visibleCount, totalCount;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View includeView;
    private SwipeRefreshLayout swipeRefresh;
    // post ids already shown, used to skip duplicates across pages
    private HashMap<String,String> loadedIds;
    /**
     * Next page to request, counted from 1; it grows after each non-empty page and a refresh sets
     * it back to 1.
     */
    private int page=1;
    /**
     * Gate for scroll loading: cleared before each fetch, after a repeated id, after an empty page
     * or after a reply that is not a search reply.
     */
    private boolean canLoadMore = true;
    // The last page request sent; replies to earlier ones, sent before a refresh, are dropped.
    private TistorySearchRequest lastRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_searchresult);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        includeView = findViewById(R.id.include);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.colorPrimary));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The launching Intent must carry a "search" extra; it names the screen and goes into
        // every request.
        searchQuery = getIntent().getExtras().getString("search");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("'" + searchQuery + "' "+getResources().getString(R.string.search_result));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first attached row, or 0 when the list is empty.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Refresh is enabled only while the first attached row's top edge is not above the
                // list's top.
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Fetches once the rows seen reach 90% of the item count: with 30 items the
                // threshold is (int)(30 * 0.9f) = 27, so 6 visible rows from position 21 trigger a
                // load.
                if (canLoadMore && visibleCount + firstVisiblePosition >= (int) ((totalCount) * 0.9f)) {
                    // Cleared before fetching so that scroll events arriving before the reply do
                    // not request the same page twice.
                    canLoadMore = false;
                    try {
                        // With three or fewer entries nothing is sent, and canLoadMore stays false
                        // until a reply or a refresh resets it.
                        if(postList.size()>3) {
                            fetchNextPage();
                        }
                    }catch (Exception e){

                    }

                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs after a 1 s delay; update stops the spinner when the page 1 reply
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        canLoadMore=true;
                        // A new list, adapter and loadedIds, so the reloaded posts are not treated
                        // as repeats.
                        setupAdapter();
                        fetchNextPage();
                    }
                },1000);
            }
        });
        setupAdapter();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchNextPage();
            }
        }, loadDelayFactor * 500);
    }

    private void fetchNextPage(){
        // Page is sent as text and is set again through setPage, together with the blog id.
        TistorySearchRequest request = new TistorySearchRequest(this, BlogUtils.getBlogInfo(this,"blogid"), searchQuery,""+page);
        request.setPage("" + page);
        request.setBlogid(BlogUtils.getBlogInfo(this, "blogid"));
        // Stored before sending, so update can discard replies to any earlier request.
        lastRequest = request;
        // The blog id is passed to the helper as its own argument beside the request's URL and
        // parameters.
        VolleyParser.SetPostTstory(this, request, request.getUrl(), BlogUtils.getBlogInfo(this,"blogid"), request.GetParams());
    }

    private void setupAdapter(){
        // The adapter is built over this new list; update appends to it and then calls
        // notifyDataSetChanged.
        postList = new ArrayList<>();
        adapter = new BlogListAdapter3(this, "1", mDatabase, postList, new BlogListAdapter3.BlogItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_TstoryList.DataList dataObject) {
                // Clicks are told apart by the clicked view's id: like icon, share icon, or the
                // rest of the row.
                switch (view.getId()) {
                    case R.id.like_img:
                        String count = mDatabase.DataSelectCount("data", dataObject.getId());
                        int message = R.string.toast_like;
                        // Toggle: a count of "0" or "" means the post is not saved under "data",
                        // so it is inserted together with a mobile post address built from the
                        // blog id and the post's url path; otherwise it is deleted.
                        if (count.equals("0") || count.equals("")) {
                            mDatabase.DataInsert(dataObject.getId(), dataObject.getCategory(), "http://" + BlogUtils.getBlogInfo(SearchTstoryActivity.this, "blogid") + ".tistory.com/m" + dataObject.getUrl(), "", dataObject.getTitle(), dataObject.getSummary(), dataObject.getThumbnail(), dataObject.getPublished(), "", dataObject.getCategory(), "", dataObject.getCommentCount(), dataObject.getDaumLikeCount(),"", "data");
                        } else {
                            mDatabase.DataDelete("data", dataObject.getId());
                            message = R.string.toast_unlike;
                        }
                        Toast.makeText(SearchTstoryActivity.this, getResources().getString(message), Toast.LENGTH_SHORT).show();
                        // Redraws the rows so the like icons match the database, then posts a
                        // Response_Bus event.
                        adapter.notifyDataSetChanged();
                        BusProvider.getInstance().post(new Response_Bus());
                        break;
                    case R.id.share_img:
                        try {
                            // Shares the post's thumbnail, or the image configured under
                            // "kakaoimg" when the thumbnail is null or empty.
                            String image=dataObject.getThumbnail()!=null&&!dataObject.getThumbnail().isEmpty()
                                    ? dataObject.getThumbnail()
                                    : BlogUtils.getBlogInfo(SearchTstoryActivity.this, "kakaoimg");
                            Intent share = new Intent(SearchTstoryActivity.this, ShareActivity.class);
                            share.putExtra("msg", dataObject.getTitle());
                            share.putExtra("image", image);
                            share.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");
                            startActivity(share);
                        } catch (Exception e) {

                        }

                        break;
                    default:
                        // Any other click opens WebActivity with likes off, the post as a
                        // serialized extra and its mobile address built from the blog id and url
                        // path.
                        Intent intent = new Intent(SearchTstoryActivity.this, WebActivity.class);
                        intent.putExtra("title", dataObject.getTitle());
                        intent.putExtra("likes", false);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", dataObject);
                        intent.putExtras(bundle);
                        intent.putExtra("url", "http://" + BlogUtils.getBlogInfo(SearchTstoryActivity.this, "blogid") + ".tistory.com/m" + dataObject.getUrl());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Keeps up to 15 spare views of view type 0 for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);
        loadedIds = new HashMap<>();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void update(Observable observable, Object o) {
        // A TistorySearchRequest reply that is not for the latest request, such as one sent before
        // a refresh, is dropped before any state changes.
        if (o instanceof TistorySearchRequest && o != lastRequest) return;
        String result = ((ResultObservable) observable).getResult();
        try {
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {

        }

        // Reopened for every accepted reply; the branches below clear it when paging should stop.
        canLoadMore = true;

        try {
            if (o instanceof TistorySearchRequest) {
                // The configured "replacestr" text is cut from the raw reply before it is read as
                // a Response_TstoryList.
                Response_TstoryList response = GsonObject(result.replace(BlogUtils.getBlogInfo(SearchTstoryActivity.this, "replacestr"), ""), Response_TstoryList.class);
                includeView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList<Response_TstoryList.DataList> pagePosts = response.getList();
                if (pagePosts.size() > 0) {
                    for (int i=0;i<pagePosts.size();i++){
                        // Posts are kept by id: with ids 7 and 8 already listed, a page of 8 and 9
                        // adds only 9, and the repeat of 8 turns off further scroll loading.
                        if (loadedIds.get(pagePosts.get(i).getId()) == null) {
                            loadedIds.put(pagePosts.get(i).getId(), pagePosts.get(i).getTitle());
                            postList.add(pagePosts.get(i));
                        } else {
                            canLoadMore = false;
                        }
                    }
                    // When "SHOWADLIST" is "1", an ad placeholder is appended after the page
                    // unless the last entry already is one, as happens when every post on the page
                    // was a repeat.
                    if (BlogUtils.getBlogInfo(SearchTstoryActivity.this, "SHOWADLIST").equals("1")) {
                        boolean alreadyAddedAd=postList.get(postList.size()-1).isAds();
                        if(!alreadyAddedAd){
                            // The placeholder is an inner DataList, so it is created through a new
                            // Response_TstoryList.
                            Response_TstoryList.DataList dataList=new Response_TstoryList().new DataList();
                            dataList.setAds(true);
                            postList.add(dataList);
                        }
                    }
                    // Moves to the next page only after a page that had posts.
                    page=page+1;
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging; with nothing loaded, the empty view replaces the
                    // list.
                    canLoadMore = false;
                    if(postList.size()==0){
                        includeView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } else {

                // Replies of any other kind stop paging and show the empty view when no post has
                // loaded.
                canLoadMore = false;
                if(postList.size()==0){
                    includeView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or applying the reply shows the network error toast;
            // canLoadMore keeps the value it had when the failure happened.
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
