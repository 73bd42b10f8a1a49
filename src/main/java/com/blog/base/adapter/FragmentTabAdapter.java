/*
 * Serves a fixed list of fragments to a ViewPager and pauses Glide image loading for the tab being
 * left while resuming it for the tab being shown.
 */
package com.blog.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {


    private ArrayList<Fragment> fragments;

    /**
     * -1 means no tab has been primary yet, so no earlier fragment has requests to pause.
     */
    private  int currentPosition = -1;
    private Fragment currentFragment;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> data){
        super(fm);
        this.fragments = data;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild them
        // from fragments.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);
        // setPrimaryItem runs on many layout passes; acting only when the position changes keeps
        // pause and resume to one call each per tab switch. The new fragment is resumed only if it
        // is already added.
        if (position != currentPosition) {
            if(currentPosition >= 0)
                Glide.with(currentFragment).pauseRequests();

            Fragment fragment = (Fragment) object;
            currentPosition = position;
            currentFragment = fragment;

            if (fragment.isAdded())
                Glide.with(fragment).resumeRequests();

        }
    }
}
