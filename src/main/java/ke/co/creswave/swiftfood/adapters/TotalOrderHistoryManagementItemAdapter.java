/*
 * Lists order totals per payment mode, each row showing a label, the order count and the summed
 * amount in KES. A payment mode of exactly 100 is shown as the overall "TOTALS" row. Any other
 * mode is turned into a label by indexing Constants.PAYMENT_METHODS_STR. The constructor also
 * chooses a token from the logged-in user, preferring the secondary token for tablet users.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.PaymentModeTotals;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.ui.fragments.OrdersTotalsManagementMenuFragment;
import ke.co.creswave.swiftfood.utils.Constants;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.TotalOrderManagementItemsHistoryView;

public class TotalOrderHistoryManagementItemAdapter extends RecyclerView.Adapter<TotalOrderManagementItemsHistoryView> {

    public List<PaymentModeTotals> orderList = new ArrayList<>();
    private Context context;
    RecyclerView rv;
    public ValidToken validToken;
    public OrdersTotalsManagementMenuFragment ordersTotalsManagementMenuFragment;
    private String userToken;

    public TotalOrderHistoryManagementItemAdapter(Context context, List<PaymentModeTotals> orderList, RecyclerView rv, ValidToken validToken, OrdersTotalsManagementMenuFragment ordersTotalsManagementMenuFragment) {
        this.orderList = orderList;
        this.context = context;
        this.rv = rv;
        this.validToken = validToken;
        this.ordersTotalsManagementMenuFragment = ordersTotalsManagementMenuFragment;
        // The user is read through the application instance, not the passed context. Its methods
        // are called directly, so a stored user must exist when the adapter is built.
        ValidToken loggedInUser = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        userToken = "";
        // A tablet user with a secondary token gets that token. Any other user, including a tablet
        // user whose secondary token is null, gets getToken().
        if(loggedInUser.isTabletUser() && loggedInUser.getSecondaryToken()!= null) {
            userToken = loggedInUser.getSecondaryToken();
        } else {
            userToken = loggedInUser.getToken();
        }
    }

    @Override
    public TotalOrderManagementItemsHistoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.total_order_history_management_item_view, parent, false);
        return new TotalOrderManagementItemsHistoryView(itemView);
    }

    @Override
    public void onBindViewHolder(final TotalOrderManagementItemsHistoryView holder, int position) {
        PaymentModeTotals orderTotals = orderList.get(position);
        // Only this value selects the totals label. Count and amount are shown the same way in
        // both branches.
        if (orderTotals.getPaymentMode() == 100) {
            holder.orderIdView.setText("TOTALS");
            holder.orderTotalView.setText("Orders Count : " + orderTotals.getOrdersCount());
            // The view named for the date carries the total amount in this adapter.
            holder.orderDateView.setText("Total. KES " + orderTotals.getTotalForOrder());
        } else {
            // The mode is cast to int, dropping any fraction, and used as an array index. It must
            // lie within PAYMENT_METHODS_STR's bounds or the bind throws
            // ArrayIndexOutOfBoundsException. For example, mode 2 shows "Payment Mode # " followed
            // by PAYMENT_METHODS_STR[2].
            holder.orderIdView.setText("Payment Mode # " + Constants.PAYMENT_METHODS_STR[(int) orderTotals.getPaymentMode()]);
            holder.orderTotalView.setText("Orders Count : " + orderTotals.getOrdersCount());
            holder.orderDateView.setText("Total. KES " + orderTotals.getTotalForOrder());
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }
}
