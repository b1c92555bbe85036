/*
 * Row holder for order management. It caches id, total, date, status and payment method views,
 * along with cancel, print-receipt, accept-payment and view-items controls. It also keeps the
 * bound UserAndOrder so those controls can act on the order shown in the row.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.UserAndOrder;

public class OrderManagementItemsHistoryView extends RecyclerView.ViewHolder {

    public View mainView;
    public TextView orderIdView;
    public TextView orderTotalView;
    public TextView orderDateView;
    public TextView orderStatus;
    public TextView cancelView;
    public TextView printReceiptView;
    /**
     * Shows the order's payment method for this row.
     */
    public TextView orderPaymentMethodVView;
    public TextView acceptPaymentView;
    public TextView viewItemsView;
    /**
     * Must be reset on each bind because the holder is recycled across orders.
     */
    public UserAndOrder currentOrder;

    public UserAndOrder getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(UserAndOrder currentOrder) {
        this.currentOrder = currentOrder;
    }

    /**
     * The ids looked up here must exist in the management row layout; any missing one leaves its
     * field null.
     */
    public OrderManagementItemsHistoryView(View view) {
        super(view);
        this.mainView = view;
        this.orderIdView = view.findViewById(R.id.orderIdView);
        this.orderTotalView = view.findViewById(R.id.orderTotalView);
        this.orderDateView = view.findViewById(R.id.orderDateView);
        this.orderStatus = view.findViewById(R.id.orderStatus);
        this.cancelView = view.findViewById(R.id.cancelView);
        this.printReceiptView = view.findViewById(R.id.printReceiptView);
        this.orderPaymentMethodVView = view.findViewById(R.id.orderPaymentMethodVView);
        this.acceptPaymentView = view.findViewById(R.id.acceptPaymentView);
        this.viewItemsView = view.findViewById(R.id.viewItemsView);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
