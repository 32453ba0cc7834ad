package app.controls;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.k0_2;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends k0_2
{

    /**
     * Fragments and titles are parallel lists; the page count follows fragments alone.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public HomePagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public int c()
    {
        return fragments.size();
    }
    @Override
    public Fragment l(int i)
    {
        // The index must lie within fragments.
        return fragments.get(i);
    }
}
