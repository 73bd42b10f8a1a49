/*
 * Shows paged search results for one query over the configured blog in a scrolling list, with
 * pull-to-refresh and load-on-scroll. fetchNextPage sends a BlogSearchRequest for the current page
 * and records it in lastRequest. update receives replies and drops stale ones, then appends posts
 * not yet in loadedIds to postList and advances page. The scroll listener clears canLoadMore
 * before each fetch and update sets it again, so scrolling sends at most one page request until a
 * reply arrives. A refresh rebuilds the list and adapter through setupAdapter before asking for
 * page 1 again.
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
import com.blog.base.adapter.BlogListAdapter;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.request.BlogSearchRequest;
import com.blog.base.response.Response_BlogSearch;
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

public class SearchResultActivity extends BaseActivity implements Observer {
    private String searchQuery;
    private BlogListAdapter adapter;
    /**
     * Rows behind the adapter, which can include ad placeholder entries; setupAdapter replaces
     * this list rather than clearing it.
     */
    private ArrayList<Response_PostViewList> postList;
    private LinearLayoutManager layoutManager;
    /**
     * Multiplier of 500 ms for the first load; at 0 the first fetch is only posted to run after
     * onCreate returns.
     */
    private int loadDelayFactor = 0;
    /**
     * Scroll figures refreshed on every onScrolled call and read only there.
     */
    private int firstVisiblePosition, visibleCount, totalCount;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View includeView;
    private SwipeRefreshLayout swipeRefresh;
    // log numbers already shown, used to skip duplicates across pages
    private HashMap<String, String> loadedIds;
    /**
     * Next page to request, counted from 1; update raises it after each non-empty page and a
     * refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * True when scrolling near the end may fetch another page; cleared before a fetch, after a
     * duplicate post, after an empty page or after a reply that is not a search reply.
     */
    private boolean canLoadMore = true;
    // The last page request sent; replies to earlier ones, sent before a refresh, are dropped.
    private BlogSearchRequest lastRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening animation; finish plays the matching closing pair.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_searchresult);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        includeView = findViewById(R.id.include);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The launching Intent must carry a "search" extra, which feeds both the title and every
        // request.
        searchQuery = getIntent().getExtras().getString("search");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("'" + searchQuery + "' " + getResources().getString(R.string.search_result));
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
                // Top edge of the first attached row; 0 for an empty list, so refresh stays
                // available when nothing is shown.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Refresh is enabled only while the first attached row's top edge is not above the
                // list's top.
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Loads when the rows seen so far reach 90% of the item count: with 20 items,
                // (int)(20 * 0.9f) is 18, so 5 visible rows starting at position 13 trigger a
                // fetch.
                if (canLoadMore && visibleCount + firstVisiblePosition >= (int) ((totalCount) * 0.9f)) {
                    // Cleared first so that later scroll events do not send the same page again
                    // before update sets it back.
                    canLoadMore = false;
                    try {
                        // With three or fewer entries no request is sent, and canLoadMore stays
                        // false until a reply or a refresh resets it.
                        if (postList.size() > 3) {
                            fetchNextPage();
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1 s delay the reset runs on the main thread; the spinner keeps turning
                // until update stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        canLoadMore = true;
                        // A fresh list, adapter and loadedIds, so page 1 is not filtered out as
                        // duplicates of the old results.
                        setupAdapter();
                        fetchNextPage();
                    }
                }, 1000);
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

    private void fetchNextPage() {
        // Query, page and blog id go into the constructor and again through the setters; page is
        // sent as text.
        BlogSearchRequest request = new BlogSearchRequest(this, BlogUtils.getBlogInfo(this, "blogid"), searchQuery, "" + page);
        request.setSearch(searchQuery);
        request.setPage("" + page);
        request.setBlogid(BlogUtils.getBlogInfo(this, "blogid"));
        // Recorded before sending so that update can tell this request's reply from replies to
        // earlier requests.
        lastRequest = request;
        VolleyParser.SetPostBlog(this, request, request.getUrl(), request.GetParams());
    }

    private void setupAdapter() {
        // The adapter is built over this new list, and update appends to the same list before
        // calling notifyDataSetChanged.
        postList = new ArrayList<>();
        adapter = new BlogListAdapter(this, "1", mDatabase, postList, new BlogListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_PostViewList dataObject) {
                // Clicks are told apart by the clicked view's id: the like icon, the share icon,
                // or any other part of the row.
                switch (view.getId()) {
                    case R.id.like_img:
                        String count = mDatabase.DataSelectCount("data", dataObject.getLogNo());
                        int message = R.string.toast_like;
                        // Works as a toggle: a count of "0" or "" means the post is not saved
                        // under "data", so it is inserted; any other count deletes it and the
                        // toast says unlike.
                        if (count.equals("0") || count.equals("")) {
                            String image = "";
                            if (dataObject.getThumbnailList().size() > 0) {
                                image = dataObject.getThumbnailList().get(0).getEncodedThumbnailUrl();
                            }
                            mDatabase.DataInsert(dataObject.getLogNo(), dataObject.getCategoryNo(), "", "", dataObject.getTitleWithInspectMessage(), dataObject.getBriefContents(), image, dataObject.getAddDate(), "", dataObject.getCategoryName(), "", dataObject.getCommentCnt(), dataObject.getSympathyCnt(), dataObject.getThumbnailCount(), "data");
                        } else {
                            mDatabase.DataDelete("data", dataObject.getLogNo());
                            message = R.string.toast_unlike;
                        }
                        Toast.makeText(SearchResultActivity.this, getResources().getString(message), Toast.LENGTH_SHORT).show();
                        // Redraws the rows so the like icons follow the database, then posts a
                        // Response_Bus event for any other subscribers.
                        adapter.notifyDataSetChanged();
                        BusProvider.getInstance().post(new Response_Bus());
                        break;
                    case R.id.share_img:
                        try {
                            // Uses the first thumbnail, or the image configured under "kakaoimg"
                            // when the post has none.
                            String image = dataObject.getThumbnailList().size() > 0
                                    ? dataObject.getThumbnailList().get(0).getEncodedThumbnailUrl()
                                    : BlogUtils.getBlogInfo(SearchResultActivity.this, "kakaoimg");
                            Intent share = new Intent(SearchResultActivity.this, ShareActivity.class);
                            share.putExtra("msg", dataObject.getTitleWithInspectMessage());
                            share.putExtra("image", image);
                            share.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");
                            startActivity(share);
                        } catch (Exception e) {

                        }

                        break;
                    default:
                        // Any other click opens WebActivity with likes on, the post as a
                        // serialized extra and a mobile post address built from the blog id and
                        // the log number.
                        Intent intent = new Intent(SearchResultActivity.this, WebActivity.class);
                        intent.putExtra("title", dataObject.getTitleWithInspectMessage());
                        intent.putExtra("likes", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", dataObject);
                        intent.putExtras(bundle);
                        intent.putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=" + BlogUtils.getBlogInfo(SearchResultActivity.this, "blogid") + "&logNo=" + dataObject.getLogNo());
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
        // A BlogSearchRequest reply that is not for the latest request is ignored before it
        // touches the list, for example a page request still in flight when a refresh started.
        if (o instanceof BlogSearchRequest && o != lastRequest) return;
        String result = ((ResultObservable) observable).getResult();
        try {
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {

        }

        // Reopened here; the branches below clear it again when paging should stop.
        canLoadMore = true;

        try {
            if (o instanceof BlogSearchRequest) {
                // The configured "replacestr" text is removed from the raw reply before it is read
                // as a Response_BlogSearch.
                Response_BlogSearch response = GsonObject(result.replace(BlogUtils.getBlogInfo(SearchResultActivity.this, "replacestr"), ""), Response_BlogSearch.class);
                includeView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList<Response_PostViewList> pagePosts = response.getResult().getList();
                if (pagePosts.size() > 0) {
                    for (int i = 0; i < pagePosts.size(); i++) {
                        // Posts whose log number is already listed are skipped, and any repeat
                        // stops paging: if page 2 returns A and B with A already shown, only B is
                        // added and canLoadMore ends false.
                        if (loadedIds.get(pagePosts.get(i).getLogNo()) == null) {
                            loadedIds.put(pagePosts.get(i).getLogNo(), pagePosts.get(i).getTitle());
                            // The thumbnail URL, title and contents of each result are copied into
                            // the thumbnail list, titleWithInspectMessage and briefContents, the
                            // fields that the click handler reads for saving and sharing.
                            Response_PostViewList.thumbnailList thumbnail = new Response_PostViewList().new thumbnailList();
                            thumbnail.setEncodedThumbnailUrl(pagePosts.get(i).getThumbnailUrl());
                            Response_PostViewList post = pagePosts.get(i);
                            post.setTitleWithInspectMessage(pagePosts.get(i).getTitle());
                            post.setBriefContents(pagePosts.get(i).getContents());
                            // A missing or empty URL adds no thumbnail, so saving stores no image
                            // and sharing falls back to the configured image.
                            if (thumbnail.getEncodedThumbnailUrl() != null && !thumbnail.getEncodedThumbnailUrl().isEmpty()) {
                                post.getThumbnailList().add(thumbnail);
                            }
                            postList.add(pagePosts.get(i));
                        } else {
                            canLoadMore = false;
                        }
                    }
                    // When "SHOWADLIST" is "1", one ad placeholder follows each page, unless the
                    // list already ends with one, as it does when every post on the page was a
                    // duplicate.
                    if (BlogUtils.getBlogInfo(SearchResultActivity.this, "SHOWADLIST").equals("1")) {
                        boolean alreadyAddedAd = postList.get(postList.size() - 1).isAds();
                        if (!alreadyAddedAd) {
                            Response_PostViewList dataList = new Response_PostViewList();
                            dataList.setAds(true);
                            postList.add(dataList);
                        }
                    }
                    page = page + 1;
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging; with nothing loaded, the empty view replaces the
                    // list.
                    canLoadMore = false;
                    if (postList.size() == 0) {
                        includeView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A reply of any other kind stops paging and shows the empty view if nothing has
                // loaded.
                canLoadMore = false;
                if (postList.size() == 0) {
                    includeView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or applying the reply shows the network error toast, and
            // canLoadMore keeps the value it had when the failure happened.
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
