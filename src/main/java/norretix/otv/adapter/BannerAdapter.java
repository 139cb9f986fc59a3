/*
 * Supplies a pager with banner fragments, taken by position from the list passed in at
 * construction. The page count follows that list's size, so the list decides both the order and
 * the number of pages.
 */
package norretix.otv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import norretix.otv.fragment.BannerFragment;

import java.util.List;

public class BannerAdapter extends FragmentPagerAdapter {

    List<BannerFragment> bannerFragmentList;

    public BannerAdapter(FragmentManager fm,List<BannerFragment> fragmentList) {
        super(fm);
        bannerFragmentList= fragmentList;
    }

    @Override
    public Fragment getItem(int position) {

        return bannerFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return bannerFragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates to the default removal, so a page leaving the pager's range is detached rather
        // than kept.
        super.destroyItem(container, position,object);
    }
}
