/*
 * Holds the home pager's pages in two parallel lists that are filled through addFragment before
 * the pager reads them. getCount and getItem serve the fragments by position.
 */
package app.controls;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter
{

    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Entry i is the title for fragments entry i. addFragment appends to both lists, which keeps
     * them the same length.
     */
    public final List<String> titles = new ArrayList<>();

    public HomePagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
    @Override
    public Fragment getItem(int i)
    {
        return fragments.get(i);
    }

    public void addFragment(Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }
}
