/*
 * Shows the items of one order as read-only rows, each with name, description, quantity, total
 * price and, when present, a list of the chosen options. It only reads the FullOrderItem list it
 * is given, with no click handling and no network calls.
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
import ke.co.creswave.swiftfood.models.CategoryMenuOptionItem;
import ke.co.creswave.swiftfood.models.FullOrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.views.OrderItemsHistoryView;

public class OrderItemsHistoryAdapter extends RecyclerView.Adapter<OrderItemsHistoryView> {
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    public List<FullOrderItem> orderList = new ArrayList<>();
    RecyclerView rv;
    public ValidToken validToken;
    private Context context;

    public OrderItemsHistoryAdapter(Context context, List<FullOrderItem> orderList,
                                    RecyclerView rv, ValidToken validToken) {
        this.orderList = orderList;
        this.context = context;
        this.rv = rv;
        this.validToken = validToken;
    }

    @Override
    public OrderItemsHistoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_items_history_view, parent, false);
        OrderItemsHistoryView viewHolder = new OrderItemsHistoryView(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OrderItemsHistoryView holder, int position) {
        final FullOrderItem order = orderList.get(position);
        holder.itemCostView.setText("Total Price " + order.getOrderItem().getTotalPrice());
        holder.itemQuantityView.setText("Qty " + order.getOrderItem().getQuantity());
        holder.itemDescriptionView.setText("Desc " + order.getCategoryItem().getItemDescription());
        holder.itemNameView.setText(order.getCategoryItem().getItemName());

        // Reset state left over from a recycled row
        holder.itemOptionsView.setVisibility(View.GONE);
        // Options text is built only when getOrderItemOptions is non-null and non-empty; the lines
        // themselves come from getCategoryMenuOptionItems.
        if (order.getOrderItemOptions() != null) {
            if (order.getOrderItemOptions().size() > 0) {
                StringBuffer stringBuffer = new StringBuffer("");
                for (CategoryMenuOptionItem option : order.getCategoryMenuOptionItems()) {
                    // Each option becomes one line in the form "main option - item", and the
                    // trailing newline of the last line is kept.
                    stringBuffer.append(option.getMainOptionName() + " - " + option.getItemName());
                    stringBuffer.append("\n");
                }

                // If the loop added nothing, the options view stays hidden.
                if (stringBuffer.length() > 0) {
                    holder.itemOptionsView.setText(stringBuffer);
                    holder.itemOptionsView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemOptionsView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }
}
