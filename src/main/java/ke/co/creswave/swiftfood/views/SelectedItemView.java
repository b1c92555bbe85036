/*
 * Row holder for an item already picked into an order. It caches name, description, price and a
 * remove-item image, and keeps the OrderItem bound to the row so the remove action can tell which
 * item to drop.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.OrderItem;

public class SelectedItemView extends RecyclerView.ViewHolder {

    public View mainView;
    public TextView itemNameView;
    public TextView itemDescriptionView;
    public TextView itemPriceView;
    public ImageView removeItemView;
    /**
     * Reassign on every bind, since a recycled holder would otherwise point at a previous
     * OrderItem.
     */
    public OrderItem selectedItem;

    public OrderItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(OrderItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public SelectedItemView(View view) {
        super(view);
        this.mainView = view;
        this.itemNameView = view.findViewById(R.id.itemNameView);
        this.itemDescriptionView = view.findViewById(R.id.itemDescriptionView);
        this.itemPriceView = view.findViewById(R.id.itemPriceView);
        // The layout id is remove_item, unlike the camel-case ids used for the other views.
        this.removeItemView = view.findViewById(R.id.remove_item);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
