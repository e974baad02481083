package com.ixsafen.contacts.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the contacts tabs, one per fragment of the given list, in list order.
 * <p/>
 */
public class ContactsTabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The host's own list; it is kept in step with the fragments the pager actually shows.
     */
    private List<Fragment> mFragments;

    public ContactsTabsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * After a state restore the fragment manager hands back the page it kept instead of calling
     * getItem; that page replaces the list entry, so the host reaches the page that is shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (mFragments.get(position) != fragment) {
            mFragments.set(position, fragment);
        }
        return fragment;
    }
}
