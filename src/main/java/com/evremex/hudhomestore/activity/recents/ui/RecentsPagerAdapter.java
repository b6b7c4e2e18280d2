package com.evremex.hudhomestore.activity.recents.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.u;

/**
 * Two pages. The page count comes from pageTitles, so a new page needs both a title here and a
 * case in a(int).
 */
class RecentsPagerAdapter extends ac
{
    private final String[] pageTitles = new String[]{"Searches", "Properties"};

    public RecentsPagerAdapter(u fm) {
        super(fm);
    }

    @Override
    public int b() {
        return pageTitles.length;
    }

    @Override
    public Fragment a(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = RecentSearchesFragment.newInstance();
                break;
            case 1:
                fragment = RecentsListFragment.newInstance();
                break;
        }
        // Positions other than 0 and 1 return null.
        return fragment;
    }

    @Override
    public CharSequence c(int position) {
        return this.pageTitles[position];
    }
}
