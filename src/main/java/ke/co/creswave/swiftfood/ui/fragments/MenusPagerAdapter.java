package ke.co.creswave.swiftfood.ui.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import ke.co.creswave.swiftfood.models.MenuCategory;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class MenusPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * The list order is the tab order. The list is read on every call, so it must not change
     * without notifying the adapter.
     */
    private List<MenuCategory> menuCategoryList;

    public MenusPagerAdapter(Context context, FragmentManager fm, List<MenuCategory> menuCategoryList) {
        super(fm);
        mContext = context;
        this.menuCategoryList = menuCategoryList;
    }

    /**
     * Pages get 1-based section numbers. Position 0 becomes section 1 with the first category's
     * id.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return DynamicMenuFragment.newInstance(position + 1, menuCategoryList.get(position).getId());

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuCategoryList.get(position).getCategoryName();
    }

    @Override
    public int getCount() {
        // One tab per category. An empty list gives no pages.
        return menuCategoryList.size();
    }
}
