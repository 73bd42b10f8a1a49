/*
 * Builds one ViewPager page per post, each a single title line rendered from HTML; tapping the
 * title opens WebActivity for that post. Pages are created and attached in instantiateItem,
 * removed in destroyItem, and keyed by their own view. Because getItemPosition answers
 * POSITION_NONE, notifyDataSetChanged rebuilds all of them.
 */
package com.blog.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blog.base.BlogUtils;
import com.blog.base.response.Response_PostViewList;
import com.blog.base.web.WebActivity;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

public class NoticePagerAdapter extends PagerAdapter {
    private ArrayList<Response_PostViewList> items = null;
    private LayoutInflater inflater;

    private Context context;

    public NoticePagerAdapter(Context context, ArrayList<Response_PostViewList> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    private int position = 0;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View view, final int position) {
        View layout = inflater.inflate(R.layout.pager_notice_item, null);

        TextView title_text = (TextView) layout.findViewById(R.id.title_text);

        // The title is parsed as HTML, so markup in it is rendered instead of shown as raw tags.
        title_text.setText(Html.fromHtml(items.get(position).getTitleWithInspectMessage()));

        title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the title text, the post serialized under "data", a mobile post
                // URL built from the stored blog id and the post's log number, and likes set to
                // false. The post is looked up again at tap time through the captured position.
                Intent i = new Intent(context, WebActivity.class);
                i.putExtra("title", items.get(position).getTitleWithInspectMessage());

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", items.get(position));
                i.putExtras(bundle);
                i.putExtra("url", "https://m.blog.naver.com/PostView.nhn?blogId=" + BlogUtils.getBlogInfo(context, "blogid") + "&logNo=" + items.get(position).getLogNo());
                i.putExtra("likes", false);

                context.startActivity(i);
            }
        });

        ((ViewPager) view).addView(layout, null);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
