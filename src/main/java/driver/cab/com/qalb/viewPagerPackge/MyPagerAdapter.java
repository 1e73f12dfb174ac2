/*
 * Supplies a fixed five-page set of tutorial fragments to a ViewPager, building page n as a
 * TutsFragment with index n and the one-based title "Page # n+1".
 */
package driver.cab.com.qalb.viewPagerPackge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyPagerAdapter extends FragmentPagerAdapter {
  private static int NUM_ITEMS = 5;

  public MyPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  // Returns total number of pages
  @Override
  public int getCount() {
    return NUM_ITEMS;
  }

  // Returns the fragment to display for that page
  @Override
  public Fragment getItem(int position) {
    Fragment mFragment = null;
    // Only positions 0 to 4 build a fragment; any other position falls through and returns null,
    // which stays unreached because the pager asks only for 0 to getCount()-1.
    switch (position) {
      case 0:
        mFragment = TutsFragment.newInstance(0, "Page # 1");
        break;
      case 1:
        mFragment = TutsFragment.newInstance(1, "Page # 2");
        break;
      case 2:
        mFragment = TutsFragment.newInstance(2, "Page # 3");
        break;
      case 3:
        mFragment = TutsFragment.newInstance(3, "Page # 4");
        break;
      case 4:
        mFragment = TutsFragment.newInstance(4, "Page # 5");
        break;
    }
    return mFragment;
  }

  // Returns the page title for the top indicator
  @Override
  public CharSequence getPageTitle(int position) {
    // Titles are zero-based: position 0 gives "Page 0", unlike the one-based titles handed to the
    // fragments.
    return "Page " + position;
  }

}
