/*
 * Row holder for one entry in a user's order history. It caches the id, total, date, status,
 * cancel and print-receipt views found in the constructor, and keeps the UserOrder bound to the
 * row.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.UserOrder;

public class OrderHistoryItemView extends RecyclerView.ViewHolder {

    public View mainView;
    public TextView orderIdView;
    public TextView orderTotalView;
    public TextView orderDateView;
    public TextView orderStatus;
    public TextView cancelView;
    public TextView printReceiptView;
    /**
     * Public and also exposed through accessors. It is reassigned on each bind because the holder
     * is reused for different orders.
     */
    public UserOrder currentOrder;

    public UserOrder getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(UserOrder currentOrder) {
        this.currentOrder = currentOrder;
    }

    /**
     * Each field is looked up once here, so binding avoids repeated findViewById calls.
     */
    public OrderHistoryItemView(View view) {
        super(view);
        this.mainView = view;
        this.orderIdView = view.findViewById(R.id.orderIdView);
        this.orderTotalView = view.findViewById(R.id.orderTotalView);
        this.orderDateView = view.findViewById(R.id.orderDateView);
        this.orderStatus = view.findViewById(R.id.orderStatus);
        this.cancelView = view.findViewById(R.id.cancelView);
        this.printReceiptView = view.findViewById(R.id.printReceiptView);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
