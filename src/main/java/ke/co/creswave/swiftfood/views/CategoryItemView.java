/*
 * Row holder for one menu item. The constructor looks up its name, description, price, image,
 * availability and out-of-stock views once by id. It also carries the CategoryItemAndCharge
 * currently shown so that click handlers can read it back.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;

public class CategoryItemView extends RecyclerView.ViewHolder {

    public View mainView;
    public TextView itemNameView;
    public TextView itemDescriptionView;
    public TextView itemPriceView;
    public ImageView foodImage;
    public LinearLayout availabilityView;
    public ToggleButton availabilityButton;
    public TextView outOfStockView;
    /**
     * Holders are recycled, so the adapter must set this on every bind or it will still refer to
     * the previously shown item.
     */
    private CategoryItemAndCharge selectedItem;

    public CategoryItemAndCharge getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(CategoryItemAndCharge selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * findViewById returns null for ids missing from the inflated layout, leaving those fields
     * null.
     */
    public CategoryItemView(View view) {
        super(view);
        this.mainView = view;
        this.itemNameView = view.findViewById(R.id.itemNameView);
        this.itemDescriptionView = view.findViewById(R.id.itemDescriptionView);
        this.itemPriceView = view.findViewById(R.id.itemPriceView);
        this.foodImage = view.findViewById(R.id.foodImage);
        this.availabilityView = view.findViewById(R.id.availabilityView);
        this.availabilityButton = view.findViewById(R.id.availabilityButton);
        this.outOfStockView = view.findViewById(R.id.outOfStockView);
    }

    public View getMainView() {
        return mainView;
    }

    /**
     * Replaces only this field; the itemView that RecyclerView tracks stays the one passed to the
     * constructor.
     */
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
