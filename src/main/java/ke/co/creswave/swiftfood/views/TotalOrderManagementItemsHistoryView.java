/*
 * Holds the views of one order-history row for a RecyclerView adapter. The constructor looks up
 * the order id, total, date and view-items text views once, and the adapter can then read them
 * through the getters, or swap them through the setters, when binding. currentOrder keeps the
 * PaymentModeTotals bound to the row, so later handling of the row can reach its data without
 * asking the adapter.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.PaymentModeTotals;

public class TotalOrderManagementItemsHistoryView extends RecyclerView.ViewHolder {
    public TextView orderIdView, orderDateView,orderTotalView,viewItemsView;
    public View mainView;
    /**
     * Stays null until setCurrentOrder is called, so code reading it must run after binding.
     */
    public PaymentModeTotals currentOrder;

    public TextView getOrderIdView() {
        return orderIdView;
    }

    public void setOrderIdView(TextView orderIdView) {
        this.orderIdView = orderIdView;
    }

    public TextView getOrderTotalView() {
        return orderTotalView;
    }

    public void setOrderTotalView(TextView orderTotalView) {
        this.orderTotalView = orderTotalView;
    }

    public TextView getOrderDateView() {
        return orderDateView;
    }

    public void setOrderDateView(TextView orderDateView) {
        this.orderDateView = orderDateView;
    }

    public PaymentModeTotals getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(PaymentModeTotals currentOrder) {
        this.currentOrder = currentOrder;
    }

    public TextView getViewItemsView() {
        return viewItemsView;
    }

    public void setViewItemsView(TextView viewItemsView) {
        this.viewItemsView = viewItemsView;
    }

    /**
     * Throws if an id exists but is not a TextView. A missing id leaves that field null.
     */
    public TotalOrderManagementItemsHistoryView(View view) {
        // The superclass stores the view as itemView, which RecyclerView uses to recycle and place
        // this row.
        super(view);
        // Same object as itemView, kept here so it can be replaced through setMainView.
        mainView = view;
        orderIdView         = view.findViewById(R.id.orderIdView);
        orderTotalView      = view.findViewById(R.id.orderTotalView);
        orderDateView       = view.findViewById(R.id.orderDateView);
        viewItemsView       = view.findViewById(R.id.viewItemsView);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }



}
