/*
 * Builds one ViewPager page per fortune entry, each showing a date, a title, up to five
 * year-and-content rows and a banner ad. The pager calls instantiateItem to inflate, fill and
 * attach a page, and destroyItem to detach it. The page view itself serves as the key object,
 * which is why isViewFromObject compares by identity. Because getItemPosition always answers
 * POSITION_NONE, each notifyDataSetChanged makes the pager drop and rebuild every page from items.
 */
package com.blog.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.base.response.Response_FortuneOther;
import com.google.android.gms.ads.AdRequest;

import en.blogapp.annauniv.R;

import java.util.ArrayList;

public class FortunePagerAdapter extends PagerAdapter {
    /**
     * Shared with the caller by reference; getCount and page building read it directly, so it must
     * be non-null before the pager asks for a count.
     */
    private ArrayList<Response_FortuneOther.FortuneList> items = null;
    private LayoutInflater inflater;

    /**
     * Holds the page most recently built by instantiateItem, which is not necessarily the page on
     * screen, since the pager also builds neighbouring pages.
     */
    private View currentView = null;
    private Context context;
    public FortunePagerAdapter(Context context, ArrayList<Response_FortuneOther.FortuneList> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it from the
        // container detaches exactly that page.
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page keeps its place, so after notifyDataSetChanged
        // every page is rebuilt rather than reused with old content.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View view, final int position) {
        // Inflated without a parent; the page joins the pager only through the addView call near
        // the end.
        currentView = inflater.inflate(R.layout.pager_fortune, null);

        TextView date_text = (TextView)currentView.findViewById(R.id.date_text);
        TextView content_text = (TextView)currentView.findViewById(R.id.content_text);
        com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView)currentView.findViewById(R.id.BannerView);
        LinearLayout content1_linear = (LinearLayout)currentView.findViewById(R.id.content1_linear);
        TextView year1_text = (TextView)currentView.findViewById(R.id.year1_text);
        TextView content1_text = (TextView)currentView.findViewById(R.id.content1_text);
        LinearLayout content2_linear = (LinearLayout)currentView.findViewById(R.id.content2_linear);
        TextView year2_text = (TextView)currentView.findViewById(R.id.year2_text);
        TextView content2_text = (TextView)currentView.findViewById(R.id.content2_text);
        LinearLayout content3_linear = (LinearLayout)currentView.findViewById(R.id.content3_linear);
        TextView year3_text = (TextView)currentView.findViewById(R.id.year3_text);
        TextView content3_text = (TextView)currentView.findViewById(R.id.content3_text);
        LinearLayout content4_linear = (LinearLayout)currentView.findViewById(R.id.content4_linear);
        TextView year4_text = (TextView)currentView.findViewById(R.id.year4_text);
        TextView content4_text = (TextView)currentView.findViewById(R.id.content4_text);
        LinearLayout content5_linear = (LinearLayout)currentView.findViewById(R.id.content5_linear);
        TextView year5_text = (TextView)currentView.findViewById(R.id.year5_text);
        TextView content5_text = (TextView)currentView.findViewById(R.id.content5_text);

        date_text.setText(items.get(position).getDate());
        content_text.setText(items.get(position).getTitle());

        // Rows are filled only for sublists of exactly 3, 4 or 5 entries, with entry i going to
        // row i+1. For a sublist of 4, rows 1 to 4 are made visible and filled, and row 5 stays as
        // the layout declares it. Any other size leaves all five rows with their layout defaults.
        if(items.get(position).getSublist().size() == 3){
            content1_linear.setVisibility(View.VISIBLE);
            content2_linear.setVisibility(View.VISIBLE);
            content3_linear.setVisibility(View.VISIBLE);

            year1_text.setText(items.get(position).getSublist().get(0).getYear());
            year2_text.setText(items.get(position).getSublist().get(1).getYear());
            year3_text.setText(items.get(position).getSublist().get(2).getYear());

            content1_text.setText(items.get(position).getSublist().get(0).getContent());
            content2_text.setText(items.get(position).getSublist().get(1).getContent());
            content3_text.setText(items.get(position).getSublist().get(2).getContent());
        }else if(items.get(position).getSublist().size() == 4){
            content1_linear.setVisibility(View.VISIBLE);
            content2_linear.setVisibility(View.VISIBLE);
            content3_linear.setVisibility(View.VISIBLE);
            content4_linear.setVisibility(View.VISIBLE);

            year1_text.setText(items.get(position).getSublist().get(0).getYear());
            year2_text.setText(items.get(position).getSublist().get(1).getYear());
            year3_text.setText(items.get(position).getSublist().get(2).getYear());
            year4_text.setText(items.get(position).getSublist().get(3).getYear());

            content1_text.setText(items.get(position).getSublist().get(0).getContent());
            content2_text.setText(items.get(position).getSublist().get(1).getContent());
            content3_text.setText(items.get(position).getSublist().get(2).getContent());
            content4_text.setText(items.get(position).getSublist().get(3).getContent());
        }else if(items.get(position).getSublist().size() == 5){
            content1_linear.setVisibility(View.VISIBLE);
            content2_linear.setVisibility(View.VISIBLE);
            content3_linear.setVisibility(View.VISIBLE);
            content4_linear.setVisibility(View.VISIBLE);
            content5_linear.setVisibility(View.VISIBLE);


            year1_text.setText(items.get(position).getSublist().get(0).getYear());
            year2_text.setText(items.get(position).getSublist().get(1).getYear());
            year3_text.setText(items.get(position).getSublist().get(2).getYear());
            year4_text.setText(items.get(position).getSublist().get(3).getYear());
            year5_text.setText(items.get(position).getSublist().get(4).getYear());

            content1_text.setText(items.get(position).getSublist().get(0).getContent());
            content2_text.setText(items.get(position).getSublist().get(1).getContent());
            content3_text.setText(items.get(position).getSublist().get(2).getContent());
            content4_text.setText(items.get(position).getSublist().get(3).getContent());
            content5_text.setText(items.get(position).getSublist().get(4).getContent());
        }

        // Each page sends its own ad request for its banner when it is built.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ((ViewPager) view).addView(currentView, null);

        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so identity comparison matches a view to the object returned
        // for it.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }



}
