/*
 * Shows the same liked-posts list as LikesActivity, but passes adapter mode 1 and uses a fixed
 * title string. A row is deleted by its phash through DataDeleteWise and removed with
 * notifyItemRemoved, which animates only that row, and each removal is announced on the event bus.
 * Other taps open WiseActivity with pcontent as the title extra, or WebActivity with a mobile
 * Naver post address built from blogid and pidx whatever the stored blogsite.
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

public class LikesWiseActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View emptyView;
    private BlogListAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backs the adapter; rows are removed from it at the same time as the database deletes.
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
        getSupportActionBar().setTitle("즐겨찾기");

        likes = new ArrayList<>();
        // Reads the liked rows from the "data" table; the empty list created just above is
        // replaced by this result.
        likes = mDatabase.DataSelect("data", "500");

        // The empty view is chosen only at creation; removing the last row later leaves the empty
        // list showing.
        if (likes.size()>0) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, true));
            // Mode 1 is passed to the adapter, and the listener gets the tapped view so that taps
            // on the like icon can be told apart from taps on the row.
            adapter = new BlogListAdapter2(this, 1, mDatabase,likes, new BlogListAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position, final Response_DataBase item) {

                    if (view.getId() == R.id.like_img){
                        // Deletes by phash rather than pidx, then drops the same position from the
                        // list so that the list and the database agree.
                        mDatabase.DataDeleteWise("data", item.getPhash());
                        likes.remove(position);
                        // notifyItemRemoved updates only the removed row and animates it, instead
                        // of rebinding the whole list.
                        adapter.notifyItemRemoved(position);
                        Toast.makeText(LikesWiseActivity.this,getResources().getString(R.string.toast_unlike),Toast.LENGTH_SHORT).show();
                        // Announces the removal on the shared event bus, as LikesActivity does.
                        BusProvider.getInstance().post(new Response_Bus());
                    }else{
                        Intent it;
                        if ("tistory".equals("wise")){
                            it = new Intent(LikesWiseActivity.this, WiseActivity.class);
                            it.putExtra("mCat",item.getPcat());
                            // Unlike LikesActivity, mKoTitle comes from pcontent here; the other
                            // extras are mapped the same way.
                            it.putExtra("mKoTitle",item.getPcontent());
                            it.putExtra("mEnTitle",item.getPtitle());
                            it.putExtra("mWriter",item.getPsubcat());
                            it.putExtra("mEnWriter",item.getPview());
                            it.putExtra("mWriterInfo",item.getPlikes());
                            it.putExtra("mBaseImage",item.getPimage());
                            it.putExtra("mWriterThumb",item.getPimageCount());
                        }else{
                            it = new Intent(LikesWiseActivity.this, WebActivity.class);
                            it.putExtra("title",item.getPtitle());
                            // Passes likes as false to WebActivity when the post is opened from
                            // this list.
                            it.putExtra("likes",false);
                            // The address is always the mobile Naver post form, built from the
                            // stored blogid and the row's pidx as the blogId and logNo query
                            // values.
                            StringBuilder sb = new StringBuilder();
                            sb.append("https://m.blog.naver.com/PostView.nhn?blogId=");
                            sb.append(BlogUtils.getBlogInfo(LikesWiseActivity.this,"blogid"));
                            sb.append("&logNo=");
                            sb.append(item.getPidx());
                            it.putExtra("url",sb.toString());
                        }
                        LikesWiseActivity.this.startActivity(it);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow.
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
