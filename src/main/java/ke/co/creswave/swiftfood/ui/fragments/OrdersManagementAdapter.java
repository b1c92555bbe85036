/*
 * Pager adapter with one page per order management item. Each page is an orders management menu
 * fragment built from a one-based index and the item's id, and the item's name is its tab title.
 * The page count follows the size of the list passed to the constructor.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import ke.co.creswave.swiftfood.models.OrderManagementItem;

public class OrdersManagementAdapter extends FragmentPagerAdapter {


    private final Context mContext;
    private List<OrderManagementItem> orderManagementItems;

    public OrdersManagementAdapter(Context context, FragmentManager fm, List<OrderManagementItem> orderManagementItems) {
        super(fm);
        mContext = context;
        this.orderManagementItems = orderManagementItems;
    }

    /**
     * Page positions are zero-based while the index passed on is one-based, so position 0 gives
     * index 1.
     */
    @Override
    public Fragment getItem( int position) {
        // getItem is called to instantiate the fragment for the given page.
        return OrdersManagementMenuFragment.newInstance(position + 1, orderManagementItems.get(position).getId());

    }

    /**
     * The title is read from the same list position as the page.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return orderManagementItems.get(position).getName();
    }

    /**
     * The page count is the current size of the list held by reference.
     */
    @Override
    public int getCount() {
        return orderManagementItems.size();
    }
}
