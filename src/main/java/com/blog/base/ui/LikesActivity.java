/*
 * Lists the posts the user has liked, read from the local database when the screen is created, and
 * shows an empty view instead when there are none. Tapping a row's like icon deletes that post
 * from the database and from the list, then posts a Response_Bus event on the shared bus. Tapping
 * elsewhere on a row opens the post, either in WiseActivity or in WebActivity. The web address is
 * built from the blogsite and blogid values that IntroActivity stored.
 */
package com.blog.base.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.adapter.BlogListAdapter2;
import com.blog.base.adapter.GridSpacingItemDecoration;
import com.blog.base.response.Response_Bus;
import com.blog.base.response.Response_DataBase;
import com.blog.base.util.BusProvider;
import com.blog.base.web.WebActivity;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

/**
 * The type Likes activity.
 */
public class LikesActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View emptyView;
    private BlogListAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backs the adapter. Rows are removed from it at the same time as the database deletes, so its
     * positions match what the adapter shows.
     */
    private ArrayList<Response_DataBase> likes;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_likes);
        recyclerView =  (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.include);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.menu_likes));

        likes = new ArrayList<>();
        // Reads the liked rows from the "data" table; the empty list created just above is
        // replaced by this result.
        likes = mDatabase.DataSelect("data", "500");

        // The list and the empty view are switched only here; removing rows later does not show
        // the empty view again.
        if (likes.size()>0) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));
            // Mode 0 is passed to the adapter, whereas LikesWiseActivity passes 1. The listener
            // receives the tapped view, so one callback handles both the like icon and the rest of
            // the row.
            adapter = new BlogListAdapter2(this, 0, mDatabase,likes, new BlogListAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position, final Response_DataBase item) {

                    if (view.getId() == R.id.like_img){
                        // Deletes by pidx first, then removes the row at the same position from
                        // the list, keeping the database and the list in step.
                        mDatabase.DataDelete("data", item.getPidx());
                        likes.remove(position);
                        // Rebinding every row makes later rows pick up their shifted positions
                        // after the removal.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(LikesActivity.this,getResources().getString(R.string.toast_unlike),Toast.LENGTH_SHORT).show();
                        // Announces the removal on the shared event bus.
                        BusProvider.getInstance().post(new Response_Bus());
                    }else{
                        Intent it;
                        // Maps stored columns onto the extras named for WiseActivity; for example,
                        // pchannel becomes mKoTitle and psubcat becomes mWriter.
                        if ("tistory".equals("wise")){
                            it = new Intent(LikesActivity.this, WiseActivity.class);
                            it.putExtra("mCat",item.getPcat());
                            it.putExtra("mKoTitle",item.getPchannel());
                            it.putExtra("mEnTitle",item.getPtitle());
                            it.putExtra("mWriter",item.getPsubcat());
                            it.putExtra("mEnWriter",item.getPview());
                            it.putExtra("mWriterInfo",item.getPlikes());
                            it.putExtra("mBaseImage",item.getPimage());
                            it.putExtra("mWriterThumb",item.getPimageCount());
                        }else {
                            it = new Intent(LikesActivity.this, WebActivity.class);
                            it.putExtra("title",item.getPtitle());
                            // Passes likes as false to WebActivity when the post is opened from
                            // this list.
                            it.putExtra("likes",false);
                            // For Naver blogs the mobile post address is built from the stored
                            // blogid and the row's pidx, as the blogId and logNo query values. For
                            // other blog sites the stored phash value is passed as the url.
                            if (BlogUtils.getBlogInfo(LikesActivity.this,"blogsite").equals("naverblog")){
                                StringBuilder sb = new StringBuilder();
                                sb.append("https://m.blog.naver.com/PostView.nhn?blogId=");
                                sb.append(BlogUtils.getBlogInfo(LikesActivity.this,"blogid"));
                                sb.append("&logNo=");
                                sb.append(item.getPidx());
                                it.putExtra("url", sb.toString());
                            }else{
                                it.putExtra("url",item.getPhash());
                            }
                        }
                        LikesActivity.this.startActivity(it);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no option items beyond the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen, and the overridden finish() plays the closing
                // animation.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
