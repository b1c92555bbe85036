/*
 * Shows the name and extra charge of each menu option, or a single empty-state row when the list
 * is null or empty. getItemCount and getItemViewType apply the same null-or-empty test, so in the
 * empty case exactly one row is requested and it gets the empty type. onCreateViewHolder picks the
 * layout from that type, and binding is left to each holder's onBind.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.CategoryMenuOptionItemAndCharge;
import ke.co.creswave.swiftfood.views.BaseViewHolder;

public class SpecificOptionsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = "OptionsAdapter";
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_NORMAL = 1;
    private Context mContext;
    private List<CategoryMenuOptionItemAndCharge> menuOptions;
    private Callback mCallback;

    public SpecificOptionsAdapter(Context context, List<CategoryMenuOptionItemAndCharge> menuOptions) {
        this.mContext = context;
        this.menuOptions = menuOptions;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_NORMAL falls through to the empty layout.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.specific_option_item, parent, false));
            case VIEW_TYPE_EMPTY:
            default:
                return new EmptyViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_empty_view, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The test covers the whole list, not the position. Either every row is a normal option or
        // there is a single empty row.
        if (menuOptions != null && menuOptions.size() > 0) {
            return VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        if (menuOptions != null && menuOptions.size() > 0) {
            return menuOptions.size();
        } else {
            // A null or empty list still reports one item, so position 0 is bound by the empty
            // holder rather than by indexing into the list.
            return 1;
        }
    }

    /**
     * Appends to the held list, so the adapter must have been built with a non-null list. The full
     * refresh also switches the display from the single empty row to option rows once items
     * arrive.
     */
    public void addItems(List<CategoryMenuOptionItemAndCharge> menuOptions) {
        this.menuOptions.addAll(menuOptions);
        notifyDataSetChanged();
    }

    public interface Callback {
        void onEmptyViewRetryClick();
    }

    public class EmptyViewHolder extends BaseViewHolder {

        TextView messageTextView;
        TextView buttonRetry;

        EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void clear() {

        }
    }

    public class ViewHolder extends BaseViewHolder {
        TextView optionNameView, optionPriceView;


        public ViewHolder(View mainView) {
            super(mainView);
            optionNameView = mainView.findViewById(R.id.option_name);
            optionPriceView = mainView.findViewById(R.id.option_price);

        }

        @Override
        protected void clear() {
            // Both texts are blanked so a reused holder does not show the previous option's
            // values.
            optionNameView.setText("");
            optionPriceView.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            CategoryMenuOptionItemAndCharge currentOption = menuOptions.get(position);
            // The name and the price are each set only when their objects are present. A missing
            // part leaves that text view unchanged.
            if (currentOption != null && currentOption.getCategoryMenuOptionItem() != null) {
                optionNameView.setText(currentOption.getCategoryMenuOptionItem().getItemName());
            }
            // The price is shown as in the cart's option rows, e.g. a charge of 50 gives "+50.0".
            if (currentOption != null && currentOption.getCategoryMenuOptionItemCharge() != null) {
                optionPriceView.setText("+" + currentOption.getCategoryMenuOptionItemCharge().getCharges());
            }
        }
    }
}
