/*
 * Builds the blog home screen from four sections: a horizontal strip of top posts, a pager of
 * notices, an introduction text and a list or grid of first-page posts. onCreateView finds the
 * views, sets up both adapters, then sends four independent requests through the activity's Volley
 * parser. Each reply comes back to update() as an Observer, which tells the requests apart by
 * their class and fills the matching section. Like taps in either adapter toggle a saved row in
 * the database and post Response_Bus, which BusResult uses to redraw the post list. Only page 1 of
 * posts is requested, so there is no paging here.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.blog.base.BaseFragment;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.BlogListAdapter;
import com.blog.base.adapter.BlogTopAdapter;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.adapter.NoticePagerAdapter;
import com.blog.base.request.BlogIntroRequest;
import com.blog.base.request.BlogListRequest;
import com.blog.base.request.BlogNoticeRequest;
import com.blog.base.request.BlogTopListRequest;
import com.blog.base.response.Response_BlogIntro;
import com.blog.base.response.Response_BlogList;
import com.blog.base.response.Response_BlogNotice;
import com.blog.base.response.Response_BlogTopList;
import com.blog.base.response.Response_Bus;
import com.blog.base.response.Response_PostViewList;
import com.blog.base.util.BusProvider;
import com.blog.base.volley.ResultObservable;
import com.blog.base.web.WebActivity;
import com.rd.PageIndicatorView;

import en.blogapp.annauniv.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class MainFragment extends BaseFragment implements Observer {

    private RecyclerView recyclerView, topRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager listLayoutManager, topLayoutManager;
    private BlogListAdapter postAdapter;
    private BlogTopAdapter topAdapter;
    /**
     * Both lists are held by their adapters, so update appends into them and then notifies the
     * adapter rather than replacing them.
     */
    private ArrayList<Response_PostViewList> postList, topPostList;
    private LinearLayout topLayout, introLayout;
    private FrameLayout noticeFrame;
    private String skin;
    private TextView topTitleText, introText;
    private ViewPager noticePager;
    private PageIndicatorView pageIndicator;

    /**
     * Takes no arguments; the skin arrives in the bundle built by newInstance and is read in
     * onCreate.
     */
    @SuppressLint("ValidFragment")
    public MainFragment() {

    }

    /**
     * Asks for page 1 with an empty category; update appends whatever posts come back.
     */
    private void loadPostList() {
        BlogListRequest request = new BlogListRequest(activity, BlogUtils.getBlogInfo(activity, "blogid"), "", "1");
        request.setCategory("");
        request.setPage("1");
        request.setBlogid(BlogUtils.getBlogInfo(activity, "blogid"));
        activity.VolleyParser.SetPostBlog(this, request, request.getUrl(), request.GetParams());
    }

    /**
     * All four requests go through SetPostBlog with this fragment as observer; only the request
     * class tells their replies apart in update.
     */
    private void loadTopList() {
        BlogTopListRequest request = new BlogTopListRequest(activity, BlogUtils.getBlogInfo(activity, "blogid"));
        request.setCategory("");
        request.setBlogid(BlogUtils.getBlogInfo(activity, "blogid"));
        activity.VolleyParser.SetPostBlog(this, request, request.getUrl(), request.GetParams());
    }

    /**
     * The reply decides whether the notice frame is shown.
     */
    private void loadNotices() {
        BlogNoticeRequest request = new BlogNoticeRequest(activity, BlogUtils.getBlogInfo(activity, "blogid"));
        request.setCategory("");
        request.setBlogid(BlogUtils.getBlogInfo(activity, "blogid"));
        activity.VolleyParser.SetPostBlog(this, request, request.getUrl(), request.GetParams());
    }

    /**
     * The reply fills or hides the introduction section.
     */
    private void loadIntro() {
        BlogIntroRequest request = new BlogIntroRequest(activity, BlogUtils.getBlogInfo(activity, "blogid"));
        request.setCategory("");
        request.setBlogid(BlogUtils.getBlogInfo(activity, "blogid"));
        activity.VolleyParser.SetPostBlog(this, request, request.getUrl(), request.GetParams());
    }


    /**
     * The skin value chooses between grid and list layout in onCreateView.
     */
    public static MainFragment newInstance(String mSkin) {
        MainFragment f = new MainFragment();
        Bundle args = new Bundle();
        args.putString("mSkin", mSkin);
        f.setArguments(args);
        return f;
    }


    /**
     * Only the main post list redraws; the top strip adapter is not notified here.
     */
    @Subscribe
    public void BusResult(Response_Bus response) {
        postAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made by newInstance; a null bundle would throw here.
        skin = getArguments().getString("mSkin");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_main, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        topRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerTopView);
        topLayout = (LinearLayout) rootView.findViewById(R.id.top_Linear);
        topTitleText = (TextView) rootView.findViewById(R.id.top_text);
        noticeFrame = (FrameLayout) rootView.findViewById(R.id.notice_frame);
        introLayout = (LinearLayout) rootView.findViewById(R.id.introduce_linear);
        introText = (TextView) rootView.findViewById(R.id.content_text);
        noticePager = (ViewPager) rootView.findViewById(R.id.pager);
        pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.pageIndicatorView);

        /**
         * Register event bus
         */
        BusProvider.getInstance().register(this);

        /**
         *
         * Initialise layout manager
         */

        topLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // Item prefetch is turned off on both linear layout managers.
        topLayoutManager.setItemPrefetchEnabled(false);
        listLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listLayoutManager.setItemPrefetchEnabled(false);


        topRecyclerView.setLayoutManager(topLayoutManager);
        topRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));

        // Nested scrolling is turned off, so this list does not pass its scroll gestures to an
        // outer scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Skin "3" gives a white two-column grid with spacing 8; any other skin gives a
        // single-column list with no spacing.
        if (skin.equals("3")) {
            recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
            gridLayoutManager = new GridLayoutManager(activity, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 8, true));

        } else {

            recyclerView.setLayoutManager(listLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));
        }
        postList = new ArrayList<>();
        topPostList = new ArrayList<>();

        postAdapter = new BlogListAdapter(activity, skin, activity.mDatabase, postList,
                new BlogListAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Response_PostViewList object) {
                        switch (view.getId()) {
                            case R.id.like_img:
                                // A count of "0" or an empty string means the post is not saved
                                // yet, so each tap switches between insert and delete.
                                String mcnt = activity.mDatabase.DataSelectCount("data", object.getLogNo());
                                if (mcnt.equals("0") || mcnt.equals("")) {

                                    String imgurl = "";
                                    if (object.getThumbnailList().size() > 0) {
                                        // Uses the first thumbnail's encoded URL with the
                                        // "?type=ff320_174" query added, or an empty string when
                                        // the post has none.
                                        imgurl = object.getThumbnailList().get(0).getEncodedThumbnailUrl() + "?type=ff320_174";
                                    }

                                    // Saved with an empty URL field; the post is keyed by its log
                                    // number, and "data" matches the table used by the count and
                                    // delete calls.
                                    activity.mDatabase.DataInsert(object.getLogNo(), object.getCategoryNo(), "",
                                            "", object.getTitleWithInspectMessage(), object.getBriefContents(), imgurl, object.getAddDate(),
                                            "", object.getCategoryName(), "", object.getCommentCnt(), object.getSympathyCnt(), object.getThumbnailCount(), "data");


                                    Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();

                                } else {

                                    activity.mDatabase.DataDelete("data", object.getLogNo());
                                    Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();

                                }
                                // Every subscribed fragment redraws so like icons match the
                                // database.
                                BusProvider.getInstance().post(new Response_Bus());
                                break;
                            case R.id.share_img:

                                try {
                                    String type_img = "";
                                    // Falls back to the configured "kakaoimg" image when the post
                                    // has no thumbnails.
                                    if (object.getThumbnailList().size() > 0) {
                                        type_img = object.getThumbnailList().get(0).getEncodedThumbnailUrl() + "?type=ff320_174";
                                    } else {
                                        type_img = BlogUtils.getBlogInfo(activity, "kakaoimg");
                                    }

                                    Intent shareactintent = new Intent(activity, ShareActivity.class);

                                    shareactintent.putExtra("msg", object.getTitleWithInspectMessage());
                                    shareactintent.putExtra("image", type_img);
                                    shareactintent.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");
                                    startActivity(shareactintent);
                                } catch (Exception e) {
                                }


                                break;
                            default:
                                // Opens the post in WebActivity with likes set to true; the URL is
                                // built from the configured blogid and the post's log number.
                                Intent intent = new Intent(activity, WebActivity.class);
                                intent.putExtra("title", object.getTitleWithInspectMessage());
                                intent.putExtra("likes", true);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", object);
                                intent.putExtras(bundle);
                                intent.putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=" + BlogUtils.getBlogInfo(activity, "blogid") + "&logNo=" + object.getLogNo());
                                startActivity(intent);
                                break;
                        }
                    }
                });

        // Top-strip clicks toggle likes without a toast and store the thumbnail URL without the
        // query suffix; any view other than like_img, share included, opens the post.
        topAdapter = new BlogTopAdapter(activity, skin, activity.mDatabase,
                topPostList, new BlogTopAdapter.TopItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_PostViewList object) {

                switch (view.getId()) {
                    case R.id.like_img:
                        String mcnt = activity.mDatabase.DataSelectCount("data", object.getLogNo());
                        if (mcnt.equals("0") || mcnt.equals("")) {

                            String imgurl = "";
                            if (object.getThumbnailList().size() > 0) {
                                imgurl = object.getThumbnailList().get(0).getEncodedThumbnailUrl();
                            }

                            activity.mDatabase.DataInsert(object.getLogNo(), object.getCategoryNo(), "",
                                    "", object.getTitleWithInspectMessage(), object.getBriefContents(), imgurl, object.getAddDate(),
                                    "", object.getCategoryName(), "", object.getCommentCnt(), object.getSympathyCnt(), object.getThumbnailCount(), "data");

                        } else {

                            activity.mDatabase.DataDelete("data", object.getLogNo());

                        }
                        BusProvider.getInstance().post(new Response_Bus());
                        break;

                    default:
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", object.getTitleWithInspectMessage());
                        intent.putExtra("likes", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", object);
                        intent.putExtras(bundle);
                        intent.putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=" + BlogUtils.getBlogInfo(activity, "blogid") + "&logNo=" + object.getLogNo());
                        startActivity(intent);
                        break;
                }

            }
        });


        // Keeps up to 15 spare views of type 0 for the post list and 10 for the top strip.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        topRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);

        topRecyclerView.setAdapter(topAdapter);
        recyclerView.setAdapter(postAdapter);

        // Replies can arrive in any order; update handles each section on its own, so none depends
        // on another.
        loadTopList();
        loadNotices();
        loadIntro();
        loadPostList();


        return rootView;
    }


    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every reply is processed, with no check for stale requests, because each request is sent
        // only once per view.
        String result = ((ResultObservable) observable).getResult();
        try {
            // Appends the first page of posts with no duplicate check; an empty page leaves the
            // list unchanged.
            if (data instanceof BlogListRequest) {
                String jsonData = result.replace(BlogUtils.getBlogInfo(activity, "replacestr"), "");
                Response_BlogList response = activity.GsonObject(jsonData, Response_BlogList.class);
                ArrayList<Response_PostViewList> pagePosts = response.getResult().getPostViewList();

                if (pagePosts.size() > 0) {

                    for (int i = 0; i < pagePosts.size(); i++) {

                        postList.add(pagePosts.get(i));

                    }

                    postAdapter.notifyDataSetChanged();

                }
            }
            if (data instanceof BlogNoticeRequest) {
                String jsonData = result.replace(BlogUtils.getBlogInfo(activity, "replacestr"), "");
                Response_BlogNotice response = activity.GsonObject(jsonData, Response_BlogNotice.class);

                // Shows the notice pager with its dot indicator when there is at least one notice;
                // otherwise the frame is hidden.
                if (response.getResult().size() > 0) {
                    noticeFrame.setVisibility(View.VISIBLE);
                    NoticePagerAdapter adapter = new NoticePagerAdapter(activity, response.getResult());
                    noticePager.setAdapter(adapter);
                    pageIndicator.setPadding(6);
                    pageIndicator.setRadius(4);
                    pageIndicator.setSelectedColor(activity.getResources().getColor(R.color.colorPrimary));
                    pageIndicator.setUnselectedColor(Color.parseColor("#dadada"));
                    pageIndicator.setViewPager(noticePager);

                } else {
                    noticeFrame.setVisibility(View.GONE);
                }
            }

            if (data instanceof BlogIntroRequest) {
                String jsonData = result.replace(BlogUtils.getBlogInfo(activity, "replacestr"), "");
                Response_BlogIntro response = activity.GsonObject(jsonData, Response_BlogIntro.class);
                try {
                    // An empty introduction hides the section; a missing result or introduction
                    // throws, and the inner catch hides it too.
                    if (response.getResult().getIntroduce().isEmpty()) {
                        introLayout.setVisibility(View.GONE);
                    } else {
                        // Renders the introduction's HTML markup as styled text.
                        introText.setText(Html.fromHtml(response.getResult().getIntroduce()));
                    }
                } catch (Exception e) {
                    introLayout.setVisibility(View.GONE);
                }
            }


            if (data instanceof BlogTopListRequest) {

                String jsonData = result.replace(BlogUtils.getBlogInfo(activity, "replacestr"), "");

                Response_BlogTopList response = activity.GsonObject(jsonData, Response_BlogTopList.class);

                ArrayList<Response_PostViewList> topPosts = new ArrayList<>();

                // Only the first block of popular posts is used; its type chooses the heading,
                // main_good for "POPULAR" and main_best for any other value.
                if(response.getResult().getPopularPostBlockInfoList().size() > 0) {


                    topPosts = response.getResult().getPopularPostBlockInfoList().get(0).getPostList();

                    if (response.getResult().getPopularPostBlockInfoList().get(0).getType().equals("POPULAR")) {
                        topTitleText.setText(getResources().getString(R.string.main_good));
                    } else {
                        topTitleText.setText(getResources().getString(R.string.main_best));
                    }
                }

                // Appends the block's posts; when there are no blocks, topPosts stays as the empty
                // list made above.
                if (topPosts.size() > 0) {

                    for (int i = 0; i < topPosts.size(); i++) {

                        topPostList.add(topPosts.get(i));

                    }

                    topAdapter.notifyDataSetChanged();
                }


                // The strip and its heading are shown only when topPostList holds at least one
                // post after this reply.
                if(topPostList.size()==0){


                    topRecyclerView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);

                }else{

                    topRecyclerView.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);


                }

            }
        } catch (Exception e) {
            // Any exception while handling one of the four replies shows the network error toast;
            // changes that section made before the failure stay on screen.
            Toast.makeText(activity, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }


    }
}
