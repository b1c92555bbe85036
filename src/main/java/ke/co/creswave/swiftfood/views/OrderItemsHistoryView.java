/*
 * Row holder for one line item inside an order. The constructor looks up views for name,
 * description, cost, quantity and chosen options. It keeps no model object, so callers fill the
 * text views directly.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;

public class OrderItemsHistoryView extends RecyclerView.ViewHolder {

    public View mainView;
    public TextView itemNameView;
    public TextView itemDescriptionView;
    public TextView itemCostView;
    public TextView itemQuantityView;
    public TextView itemOptionsView;

    /**
     * Fields are null if the layout lacks the matching ids.
     */
    public OrderItemsHistoryView(View view) {
        super(view);
        this.mainView = view;
        this.itemNameView = view.findViewById(R.id.itemNameView);
        this.itemDescriptionView = view.findViewById(R.id.itemDescriptionView);
        this.itemCostView = view.findViewById(R.id.itemCostView);
        this.itemQuantityView = view.findViewById(R.id.itemQuantityView);
        this.itemOptionsView = view.findViewById(R.id.itemOptionsView);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
