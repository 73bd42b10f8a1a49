/*
 * Shows a paged list of quote cards for one keyword. An image search runs first, and its response
 * sends the quote search. Each quote response is parsed from HTML into list items, and each item
 * gets a random image from the collected URLs. Both requests report back through update, which
 * tells them apart by the request object passed as data. Scrolling near the end and
 * pull-to-refresh ask for more pages, with hasMore holding back repeat loads. Tapping like writes
 * to the activity's database and posts a bus event that makes every registered list redraw.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.blog.base.BaseFragment;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.adapter.WiseListAdapter;
import com.blog.base.request.NaverSearchRequest;
import com.blog.base.request.PixabaySearchRequest;
import com.blog.base.response.Response_Bus;
import com.blog.base.response.Response_Wise;
import com.blog.base.response.Response_WiseList;
import com.blog.base.util.BusProvider;
import com.blog.base.volley.ResultObservable;

import en.blogapp.annauniv.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

@SuppressLint("ValidFragment")
public class WiseListFragment extends BaseFragment implements Observer {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WiseListAdapter adapter;
    private String keyword;
    private int position;
    /**
     * Start value sent with each quote request. It begins at 1 and grows by 20 per filled batch,
     * so requests go 1, 21, 41.
     */
    private int page = 1;
    private ArrayList<Response_WiseList> items;
    private View emptyView;
    /**
     * Cleared when scrolling sends a load and set again by any response in update, so scrolling
     * sends nothing more until a response arrives.
     */
    private boolean hasMore = true;
    private SwipeRefreshLayout swipeRefresh;
    private int firstVisiblePosition, visibleCount, totalCount;
    /**
     * Image URLs from the image search. loadImageSearch replaces this list, and update reads it
     * when building items.
     */
    private ArrayList<String> imageUrls;
    private HashMap<String,String> itemCache;

    /**
     * The argument keys must match the ones onCreate reads back. Position also sets the delay of
     * the first image search and whether scrolling can page.
     */
    public static WiseListFragment newInstance(int position, String keyWord) {

        WiseListFragment fragment = new WiseListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("mKeyWord", keyWord);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Receives the event posted after a like toggle, so every registered list fragment, this one
     * included, redraws its rows.
     */
    @Subscribe
    public void BusResult(Response_Bus msg) {

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        keyword = bundle.getString("mKeyWord");
        position = bundle.getInt("position");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_wise, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        emptyView = (View) root.findViewById(R.id.include);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary));

        // This registration is undone in onDestroyView.
        BusProvider.getInstance().register(this);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setItemPrefetchEnabled(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Pull-to-refresh is on only while the first child's top is at or below the list
                // top, that is, when fully scrolled up. An empty list counts as at the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);

                visibleCount = layoutManager.getChildCount(); //스크롤당 Liset의 보여지는 목록의 갯수
                totalCount = layoutManager.getItemCount(); //전체 Lisset의 목록의 갯수
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition(); //현재 보여지는 목록중 가장 위에있는(최소 index) 것
                // Loads when the visible rows reach 90% of the items. For example, with 21 items
                // the limit is (int)18.9 = 18, so a first visible position of 12 with 6 rows
                // visible triggers it. Tab 0, and lists of 3 items or fewer, never page this way,
                // though hasMore is still cleared.
                if (hasMore && visibleCount + firstVisiblePosition >= (int) (totalCount * 0.90f)) {
                    hasMore = false;
                    try {
                        if(items.size() > 3 && position != 0)
                            loadWisePage();
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, resets paging, builds a new adapter and list, and
                // fetches from the first page. The image URLs from the earlier image search are
                // reused.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        hasMore = true;
                        setupAdapter();
                        loadWisePage();
                    }
                }, 1000);
            }
        });

        page = 1;
        hasMore = true;
        setupAdapter();

        // Staggers the first request by tab: position 0 starts at once, and position 3 starts
        // after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImageSearch();
            }
        }, position * 500);

        return root;

    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    // 어답터 생성
    private void setupAdapter() {

        items = new ArrayList<Response_WiseList>();

        adapter = new WiseListAdapter(activity, keyword, activity.mDatabase,
                items, new WiseListAdapter.WiseItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Response_WiseList item) {
                switch (v.getId()) {
                    case R.id.like_img:

                        // Liked quotes are keyed by the MD5 of the Korean text. A count of "0" or
                        // an empty result means the quote is not stored, so the tap inserts it;
                        // otherwise the tap deletes it.
                        String mResultCount = activity.mDatabase.DataSelectCountWise("data",BlogUtils.getMD5(item.getKoContents()));

                        if(mResultCount.equals("0") || mResultCount.equals("")) {
                            String mBaseImage = item.getBaseImage();
                            activity.mDatabase.DataInsertWise("",
                                    item.getCategory(),
                                    BlogUtils.getMD5(item.getKoContents()),
                                    item.getKoContents(),
                                    item.getEnContents(),
                                    item.getKoContents(),
                                    mBaseImage,
                                    "1970-01-01 00:00:00",
                                    "1970-01-01 00:00:00",
                                    item.getWriter(),
                                    "1970-01-01 00:00:00",
                                    item.getWriterEn(),
                                    item.getWriterInfo(),
                                    item.getWriterThumb(),
                                    "data");

                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();

                        }else {

                            activity.mDatabase.DataDeleteWise("data", BlogUtils.getMD5(item.getKoContents()));

                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();

                        }
                        // Makes every registered fragment redraw through BusResult, so the like
                        // state shows everywhere.
                        BusProvider.getInstance().post(new Response_Bus());

                        break;

                    case R.id.share_img:

                        Intent i = new Intent(activity, ShareActivity.class);
                        i.putExtra("msg", item.getKoContents());
                        i.putExtra("image", item.getBaseImage());
                        i.putExtra("url", "https://play.google.com/store/apps/details?id=en.blogapp.annauniv");

                        startActivity(i);

                        break;

                    default:

                        // Any other view in the row opens the detail screen with all of the item's
                        // text and image fields.
                        Intent in = new Intent(activity, WiseActivity.class);
                        in.putExtra("mCat", item.getCategory());
                        in.putExtra("mKoTitle", item.getKoContents());
                        in.putExtra("mEnTitle", item.getEnContents());
                        in.putExtra("mWriter", item.getWriter());
                        in.putExtra("mEnWriter", item.getWriterEn());
                        in.putExtra("mWriterInfo", item.getWriterInfo());
                        in.putExtra("mBaseImage", item.getBaseImage());
                        in.putExtra("mWriterThumb", item.getWriterThumb());
                        startActivity(in);

                        break;
                }
            }
        });

        // Lets the pool keep up to 15 recycled rows of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,15);
        recyclerView.setAdapter(adapter);

        itemCache = new HashMap<String, String>();

    }

    @Override
    public void update(Observable observable, Object data) {

        // Runs for both request types. Here data is the request object that produced strData.
        String strData = ((ResultObservable) observable).getResult();

        try {
            // Stops any pull-to-refresh spinner. An exception here is swallowed so that parsing
            // still runs.
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {


        }

        // Any response lets scrolling load again. The branches below clear this when no more
        // results come.
        hasMore = true;

        try {

            // 이미지리스트 리턴되면 검색요청보내기
            if (data instanceof PixabaySearchRequest) {

                // Sends the quote search first. The image URLs are then added to imageUrls within
                // this same call.
                loadWisePage();

                // 이미지 주소 여러개 저장
                Document doc = Jsoup.parse(strData);
                for (Element sr : doc.select("img[srcset]")) {
                    // Keeps the first space-separated token of srcset. For example, "a.jpg 1x,
                    // b.jpg 2x" gives "a.jpg".
                    imageUrls.add(sr.attr("srcset").split(" ")[0]);
                }

            } else if (data instanceof NaverSearchRequest) {

                // Each result item carries an HTML fragment. The first element matching each
                // selector supplies one field, and a missing element throws, which the outer catch
                // turns into the network error toast.
                Response_Wise results = activity.GsonObject(strData, Response_Wise.class);

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if(results.getItems().size() > 0) {

                    for (int i = 0; i < results.getItems().size(); i++) {

                        Document mDoc = Jsoup.parse(results.getItems().get(i).getHtml());

                        String mCategory = mDoc.select("span[class=title_box]").get(0).text();
                        String mKoContent = mDoc.select("p[class=text_ko]").get(0).text();
                        String mEnContent = mDoc.select("p[class=text_en]").get(0).text();
                        String mWriter = mDoc.select("span[class=name]").get(0).text();
                        String mWriterEn = mDoc.select("span[class=name_en]").get(0).text();
                        String mWriterInfo = mDoc.select("span[class=summary]").get(0).text();
                        String mWriterThumb = "";

                        try {
                            // first() gives null when there is no img, so the thumbnail stays
                            // empty instead of failing the item.
                            mWriterThumb = mDoc.select("img").first().attr("src");
                        } catch (Exception e) {

                        }

                        Response_WiseList item = new Response_WiseList();
                        item.setCategory(mCategory);
                        item.setKoContents(mKoContent);
                        item.setEnContents(mEnContent);
                        item.setWriter(mWriter);
                        item.setWriterEn(mWriterEn);
                        item.setWriterInfo(mWriterInfo);
                        item.setWriterThumb(mWriterThumb);
                        item.setAds(false);

                        // Each item picks its image independently, so repeats can occur. With no
                        // URLs, the base image stays unset.
                        if(imageUrls.size() > 0) {
                            int random = new Random().nextInt(imageUrls.size());
                            item.setBaseImage(imageUrls.get(random));
                        }

                        items.add(item);

                    }

                    // The last entry here is always a quote just added, so an ad placeholder row
                    // ends every non-empty batch.
                    if (!items.get(items.size() - 1).isAds()) {
                        Response_WiseList item = new Response_WiseList();
                        item.setAds(true);
                        items.add(item);
                    }

                    page += 20;
                    adapter.notifyDataSetChanged();

                }else{

                    // An empty batch stops scroll loading and leaves the adapter unchanged.
                    hasMore = false;
                    return;

                }

            } else {
                // Any other request type stops paging. The empty view shows only if nothing has
                // been loaded yet.
                hasMore = false;
                if(items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

            Toast.makeText(activity, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Searches for the keyword plus a fixed suffix word, URL-encoded as UTF-8. If encoding throws,
     * a plus sign joins the two, which matches how the encoder writes a space.
     */
    private void loadWisePage() {

        String mKeyWord;

        try {
            mKeyWord = URLEncoder.encode(keyword + " 명언", "utf-8");
        } catch (Exception e) {
            mKeyWord = keyword + "+명언";
        }

        NaverSearchRequest requestData = new NaverSearchRequest(
                activity, page + "", mKeyWord
        );

        // The response comes back through update, with requestData as its data argument.
        activity.VolleyParser.SetGet(this,
                requestData,
                requestData.getUrl(),
                requestData.GetParams()
        );

    }

    /**
     * Fetches images for the keyword, or for a fixed word on tab 0, from a random page of 0 or 1.
     * A new imageUrls list is made first so that update can append to it.
     */
    private void loadImageSearch() {

        String strKeyWord;
        imageUrls = new ArrayList<String>();

        try {
            strKeyWord = URLEncoder.encode((position == 0 ? "바다" : keyword), "utf-8");
        } catch (Exception e) {
            strKeyWord = (position == 0 ? "바다" : keyword);
        }

        int image_page = new Random().nextInt(2) ;

        PixabaySearchRequest imageRequest = new PixabaySearchRequest(
                activity,
                image_page + "",
                strKeyWord
        );

        activity.VolleyParser.SetGet(this,
                imageRequest,
                imageRequest.getUrl(),
                imageRequest.GetParams()
        );

    }


}
