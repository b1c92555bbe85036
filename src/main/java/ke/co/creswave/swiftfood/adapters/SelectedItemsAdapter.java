/*
 * Lists the items of a pending order, showing each item's name, optional description and total
 * price, and lets the user remove any of them. Removal edits the list the adapter was given,
 * redraws the whole RecyclerView and then calls back into the hosting ViewOrder screen so it can
 * refresh its own views.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.ViewOrder;
import ke.co.creswave.swiftfood.views.SelectedItemView;

public class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemView> {

    /**
     * Overwritten by the constructor, so this is the caller's own list and removals here change it
     * too.
     */
    public List<OrderItem> orderItems = new ArrayList<>();
    private Context context;
    RecyclerView rv;

    public SelectedItemsAdapter(Context context, List<OrderItem> orderItems, RecyclerView rv) {
        this.orderItems = orderItems;
        this.context = context;
        this.rv = rv;
    }

    @Override
    public SelectedItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_items_view, parent, false);
        return new SelectedItemView(itemView);
    }

    @Override
    public void onBindViewHolder(final SelectedItemView holder, int position) {
        final OrderItem selectedOrder = orderItems.get(position);
        holder.setSelectedItem(selectedOrder);
        holder.itemNameView.setText(selectedOrder.getSelectedItem().getCategoryItem().getItemName());
        // The description is set only when it is non-null. Otherwise the text view keeps whatever
        // text it already had.
        if (selectedOrder.getSelectedItem().getCategoryItem().getItemDescription() != null) {
            holder.itemDescriptionView.setText(selectedOrder.getSelectedItem().getCategoryItem().getItemDescription());
        }
        // The total is shown after the "Ksh. " prefix with no further formatting.
        holder.itemPriceView.setText("Ksh. " + selectedOrder.getTotalPrice());
        holder.getMainView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.removeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), holder.getSelectedItem().getSelectedItem().getCategoryItem().getItemName() + " removed.", Toast.LENGTH_SHORT).show();
                // Removes by object, using the item held by the holder rather than the bound
                // position, so the row the user tapped is the one removed. List.remove(Object)
                // drops only the first equal element.
                orderItems.remove(holder.getSelectedItem());
                // Goes through the stored RecyclerView's adapter and refreshes every row, because
                // no removed position is tracked.
                rv.getAdapter().notifyDataSetChanged();
                // When a context is set, it must be a ViewOrder, or the cast throws
                // ClassCastException.
                if (context != null) {
                    ((ViewOrder) context).initViewsData();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }
}
