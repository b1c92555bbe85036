/*
 * Shows a meal's option groups in a list, where each group row holds its own nested vertical list
 * of selectable items driven by an OptionItemAdapter. When there are no groups, a single
 * empty-state row is shown instead. That row's message and retry button depend on the isListEmpty
 * and isError flags. Binding a required group also records its id and title in the shared current
 * OrderItem's mandatory options, so the order item collects every required group the user has
 * scrolled past. A retry tap is sent to the hosting context, which must be an AddToCart screen.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.FullCategoryMenuOption;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.views.BaseViewHolder;

public class OptionsAdapter extends RecyclerView.Adapter<BaseViewHolder>{
    private Context mContext;
    private Callback mCallback;
    /**
     * Held by reference, so the caller's list is the same one that addItems and clearItems change.
     */
    private List<FullCategoryMenuOption> menuOptions;
    public static  final  int VIEW_TYPE_EMPTY = 0;
    public static  final  int VIEW_TYPE_NORMAL = 1;
    /**
     * Both flags are read only when an EmptyViewHolder is constructed, so they must be set before
     * the empty row is created to change what it shows.
     */
    private boolean isListEmpty = true, isError = false;

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    private static final String TAG = "OptionsAdapter";

    public boolean isListEmpty() {
        return isListEmpty;
    }

    public void setListEmpty(boolean listEmpty) {
        isListEmpty = listEmpty;
    }

    /**
     * Shared with every nested OptionItemAdapter, and written to when required groups are bound.
     */
    private OrderItem currentOrderItem;

    public OrderItem getCurrentOrderItem() {
        return currentOrderItem;
    }

    public void setCurrentOrderItem(OrderItem currentOrderItem) {
        this.currentOrderItem = currentOrderItem;
    }

    public OptionsAdapter(Context mContext, List<FullCategoryMenuOption> menuOptions,OrderItem currentOrderItem) {
        this.mContext = mContext;
        this.menuOptions = menuOptions;
        this.currentOrderItem = currentOrderItem;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder( BaseViewHolder holder, int position) {
       holder.onBind(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type comes from getItemViewType, so normal rows are inflated only while the list has
        // at least one group.
        switch (viewType){
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_option_item,
                                parent,
                                false));
            case VIEW_TYPE_EMPTY:
            default:
                return new EmptyViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_view,
                                parent, false));

        }
    }


    @Override
    public int getItemViewType(int position) {
        // A non-empty list gives normal rows, and a null or empty list falls through to the empty
        // type. This matches the single placeholder row counted by getItemCount.
        if (menuOptions != null && menuOptions.size() > 0) {
            return VIEW_TYPE_NORMAL;
        } else if(menuOptions != null && menuOptions.size() == 0){

        }
            return VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 for a null or empty list, so the empty-state row at position 0
        // is still drawn. For example, 3 groups give 3 and none gives 1.
        return  menuOptions != null && menuOptions.size() > 0 ? menuOptions.size() : 1;
    }

    public void addItems(List<FullCategoryMenuOption> menuOptions) {
        this.menuOptions.addAll(menuOptions);
        // A full refresh also replaces the lone empty row once the first groups arrive, because
        // the view type of position 0 changes.
        notifyDataSetChanged();
    }

    public void clearItems() {
        menuOptions.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends  BaseViewHolder{
        TextView optionNameView,optionDescView;
        RecyclerView optionItemsListView;
        OptionItemAdapter optionItemAdapter;
        LinearLayoutManager mLayoutManager;
        /**
         * Each row builds its nested list once here with an empty adapter, and onBind refills that
         * adapter for whichever group the row is showing.
         */
        public ViewHolder(View itemView){
            super(itemView);
            optionNameView = itemView.findViewById(R.id.option_name);
            optionDescView = itemView.findViewById(R.id.option_desc);
            optionItemsListView = itemView.findViewById(R.id.option_selection_list);
            mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            optionItemsListView.setLayoutManager(mLayoutManager);
            optionItemsListView.setItemAnimator(new DefaultItemAnimator());
            optionItemAdapter = new OptionItemAdapter(mContext, new ArrayList<>(), null);
            optionItemsListView.setAdapter(optionItemAdapter);

        }

        @Override
        protected void clear()
        {

            // Only the title is reset, and onBind rewrites the description each time.
            optionNameView.setText("");
        }

        @Override
        public void onBind(int position){
            super.onBind(position);

            FullCategoryMenuOption  o = menuOptions.get(position);
            if(o != null && o.getCategoryMenuOptions() !=null) {
                optionNameView.setText(o.getCategoryMenuOptions().getOptionDisplayTitle());
                String required = o.getCategoryMenuOptions().isOptionRequired() ? "Yes" : "No";
                // With a required group whose minimum is 1 and maximum is 3, this shows "Required:
                // Yes" and, on the next line, "Select a Minimum of 1 and a Maximum of 3".
                optionDescView.setText("Required: " + required + "\nSelect a Minimum of " + o.getCategoryMenuOptions().getOptionMinumumSelection() + " and a Maximum of " + o.getCategoryMenuOptions().getOptionMaximumSelection() );

                if(o.getCategoryMenuOptions().isOptionRequired()) {
                        // Keyed by the group id, so binding the same group again writes the same
                        // key.
                        currentOrderItem.getMandatoryOptions().put(o.getCategoryMenuOptions().getId(), o.getCategoryMenuOptions().getOptionDisplayTitle());
                }
                // Cleared before refilling because this row's nested adapter is reused when the
                // row is recycled for another option, which may have no items.
                optionItemAdapter.clearItems();
                // A group with no item list keeps the nested list empty after the clear above, and
                // its adapter keeps its previous option and order item.
                if(o.getCategoryMenuOptionItemAndCharge() !=null){
                    optionItemAdapter.addItems(o.getCategoryMenuOptionItemAndCharge());
                    optionItemAdapter.setCurrentCategoryMenuOption(o.getCategoryMenuOptions());
                    optionItemAdapter.setCurrentOrderItem(currentOrderItem);
                }
            }

        }
    }



    public class EmptyViewHolder extends BaseViewHolder{
        TextView messageTextView,buttonRetry;
        EmptyViewHolder( View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.tv_message);
            buttonRetry = itemView.findViewById(R.id.buttonRetry);
            // Replaces any callback passed to setCallback with the hosting context, so a context
            // that is not an AddToCart throws a ClassCastException here.
            mCallback = (AddToCart)mContext;
            // An empty list with no error hides retry. An error shows it. If both flags are false,
            // neither branch runs and the layout's own text and visibility stay.
            if(isListEmpty && !isError){
                buttonRetry.setVisibility(View.GONE);
                messageTextView.setText("No Additional Options Available");
            }else if(isError){
                messageTextView.setText("Please Press Retry Button");
                buttonRetry.setVisibility(View.VISIBLE);
            }
            buttonRetry.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallback.onEmptyViewRetryClick();
                        }
                    });
        }

        @Override
        protected void clear() {

        }
    }



    /**
     * Implemented by the screen that reloads the option groups when the empty row's retry button
     * is tapped.
     */
    public interface Callback {

        void onEmptyViewRetryClick();
    }
}
