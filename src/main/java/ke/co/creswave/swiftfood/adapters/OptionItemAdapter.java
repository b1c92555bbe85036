/*
 * Lists the option items of one option group and turns each checkbox change into a
 * FullCategoryMenuOptionSelection added to or removed from the current order item. Alongside that
 * list, the order item keeps a map of groups that have a choice. Its key is built with + from the
 * group id and the order item id. A group with a maximum of 1 accepts a check only when its key is
 * absent. A larger maximum is enforced by counting recorded selections. setCurrentOrderItem must
 * be called before any box is checked, and mContext must be an AddToCart, because every change
 * ends by calling updateTotalPrice on it.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.CategoryMenuOptionItemAndCharge;
import ke.co.creswave.swiftfood.models.CategoryMenuOptions;
import ke.co.creswave.swiftfood.models.FullCategoryMenuOptionSelection;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.ui.AddToCart;
import ke.co.creswave.swiftfood.views.BaseViewHolder;

/**
 * Shows the option items of one option group. Checking or unchecking a box records or drops the
 * choice on the current order item, and AddToCart then recomputes its total.
 */
public class OptionItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Returned for every position when the option list is null or empty.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_NORMAL = 1;
    private static final String TAG = "OptionItemAdapter";
    private Context mContext;
    private List<CategoryMenuOptionItemAndCharge> menuOptions;
    /**
     * The group whose id and maximum selection govern every check made in this adapter.
     */
    private CategoryMenuOptions currentCategoryMenuOption;
    /**
     * The order item that receives selections; the checkbox listener fetches it through the getter
     * at each change.
     */
    private OrderItem currentOrderItem;

    private Callback mCallback;

    /**
     * Clears the very list passed to the constructor, so the caller's list is emptied too.
     */
    public void clearItems() {
        menuOptions.clear();
        notifyDataSetChanged();
    }

    public OrderItem getCurrentOrderItem() {
        return currentOrderItem;
    }

    public void setCurrentOrderItem(OrderItem currentOrderItem) {
        this.currentOrderItem = currentOrderItem;
    }

    /**
     * How many options of the group with this id are recorded on the current order item.
     */
    private int chosenIn(long groupId) {
        // Counts entries rather than distinct items, and needs a non-null current order item.
        int chosen = 0;
        for (FullCategoryMenuOptionSelection selection : currentOrderItem.getFullCategoryMenuOptions()) {
            if (selection.getMainCategorySelection() == groupId) {
                chosen++;
            }
        }
        return chosen;
    }

    public CategoryMenuOptions getCurrentCategoryMenuOption() {
        return currentCategoryMenuOption;
    }

    public void setCurrentCategoryMenuOption(CategoryMenuOptions currentCategoryMenuOption) {
        this.currentCategoryMenuOption = currentCategoryMenuOption;
    }

    public OptionItemAdapter(Context mContext, List<CategoryMenuOptionItemAndCharge> menuOptions, CategoryMenuOptions currentCategoryMenuOption) {
        this.mContext = mContext;
        this.menuOptions = menuOptions;
        this.currentCategoryMenuOption = currentCategoryMenuOption;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_NORMAL gets the empty placeholder row.
        if (viewType != VIEW_TYPE_NORMAL) {
            return new EmptyViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_empty_view, parent, false));
        }
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.specific_option_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, getItemCount returns 1 and this returns VIEW_TYPE_EMPTY, so exactly
        // one placeholder row appears.
        if (menuOptions != null && menuOptions.size() > 0) {
            return VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    @Override
    public int getItemCount() {
        if (menuOptions != null && menuOptions.size() > 0) {
            return menuOptions.size();
        } else {
            return 1;
        }
    }

    /**
     * Appends to the shared list and redraws every row; the list given to the constructor must
     * have been non-null.
     */
    public void addItems(List<CategoryMenuOptionItemAndCharge> menuOptions) {
        this.menuOptions.addAll(menuOptions);
        notifyDataSetChanged();
    }


    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        TextView optionNameView, optionPriceView;
        CheckBox optionSelectView;

        public ViewHolder(View itemView) {
            super(itemView);

            optionNameView = itemView.findViewById(R.id.option_name);
            optionPriceView = itemView.findViewById(R.id.option_price);
            optionSelectView = itemView.findViewById(R.id.option_select);

            itemView.setOnClickListener(this);

            // Both branches build a selection naming this group and the item stored in the row's
            // tag. Checking tries to record it, and unchecking removes it.
            optionSelectView.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                FullCategoryMenuOptionSelection fullCategoryMenuOptionSelection;

                if (isChecked) {

                    OrderItem currentOrderItem = getCurrentOrderItem();
                    fullCategoryMenuOptionSelection = new FullCategoryMenuOptionSelection();

                    CategoryMenuOptions currentCategoryMenuOption = getCurrentCategoryMenuOption();
                    fullCategoryMenuOptionSelection.setCategoryMenuOptions(currentCategoryMenuOption);
                    fullCategoryMenuOptionSelection.setMainCategorySelection(currentCategoryMenuOption.getId());

                    // Suppose the group allows 1. The first check finds no key, records the
                    // selection and puts the key. A second check in the same group finds the key
                    // and is refused.
                    if (currentCategoryMenuOption.getOptionMaximumSelection() == 1) {
                        if (!currentOrderItem.getCurrentOptionsSelections().containsKey(fullCategoryMenuOptionSelection.getMainCategorySelection() + currentOrderItem.getId())) {
                            fullCategoryMenuOptionSelection.setCategoryMenuOptionItemAndCharge((CategoryMenuOptionItemAndCharge) optionNameView.getTag(R.string.selection_tag));
                            currentOrderItem.getFullCategoryMenuOptions().add(fullCategoryMenuOptionSelection);
                            currentOrderItem.getCurrentOptionsSelections().put(fullCategoryMenuOptionSelection.getMainCategorySelection() + currentOrderItem.getId(), currentOrderItem.getId());
                        } else {
                            // CompoundButton does not call the listener again for a setChecked made
                            // inside it, so this unchecks the box and records nothing.
                            optionSelectView.setChecked(false);
                        }

                    } else if (currentCategoryMenuOption.getOptionMaximumSelection() > 1 && chosenIn(currentCategoryMenuOption.getId()) >= currentCategoryMenuOption.getOptionMaximumSelection()) {
                        // A group already holding its maximum of two or more refuses the check.
                        optionSelectView.setChecked(false);
                    } else {
                        // Any other maximum, such as 0, records the check without a limit.
                        fullCategoryMenuOptionSelection.setCategoryMenuOptionItemAndCharge((CategoryMenuOptionItemAndCharge) optionNameView.getTag(R.string.selection_tag));
                        // With a maximum of 3 and two options recorded, chosenIn returns 2, which
                        // is below 3. The check therefore lands here and is recorded.
                        currentOrderItem.getFullCategoryMenuOptions().add(fullCategoryMenuOptionSelection);
                        // Putting the key marks the group as having a choice, the same mark the
                        // single-choice branch looks for.
                        currentOrderItem.getCurrentOptionsSelections().put(fullCategoryMenuOptionSelection.getMainCategorySelection() + currentOrderItem.getId(), currentOrderItem.getId());
                    }

                } else {

                    OrderItem currentOrderItem = getCurrentOrderItem();
                    // List.remove matches by equals, so this new object removes a recorded entry
                    // only when FullCategoryMenuOptionSelection's equals treats the two as equal.
                    fullCategoryMenuOptionSelection = new FullCategoryMenuOptionSelection();


                    CategoryMenuOptions currentCategoryMenuOption = getCurrentCategoryMenuOption();
                    fullCategoryMenuOptionSelection.setCategoryMenuOptions(currentCategoryMenuOption);
                    fullCategoryMenuOptionSelection.setMainCategorySelection(currentCategoryMenuOption.getId());


                    fullCategoryMenuOptionSelection.setCategoryMenuOptionItemAndCharge((CategoryMenuOptionItemAndCharge) optionNameView.getTag(R.string.selection_tag));


                    if (currentOrderItem != null) {
                        currentOrderItem.getCurrentOptionsSelections().remove(fullCategoryMenuOptionSelection.getMainCategorySelection() + currentOrderItem.getId());
                        currentOrderItem.getFullCategoryMenuOptions().remove(fullCategoryMenuOptionSelection);
                        currentOrderItem.getCurrentOptionsSelections().remove(fullCategoryMenuOptionSelection.getMainCategorySelection() + currentOrderItem.getId());
                        // The group stays chosen while another of its options is recorded.
                        if (chosenIn(fullCategoryMenuOptionSelection.getMainCategorySelection()) > 0) {
                            // If a group had two options recorded and one is unchecked, chosenIn
                            // returns 1, so the key is put back.
                            currentOrderItem.getCurrentOptionsSelections().put(fullCategoryMenuOptionSelection.getMainCategorySelection() + currentOrderItem.getId(), currentOrderItem.getId());
                        }
                    }

                }
                ((AddToCart) mContext).updateTotalPrice();

            });

        }

        @Override
        protected void clear() {
            // Empties both texts so a recycled row shows nothing stale before it is bound again.
            optionNameView.setText("");
            optionPriceView.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            // Only normal rows bind here, so the position always indexes a non-empty list.
            CategoryMenuOptionItemAndCharge categoryMenuOptionItemAndCharge = menuOptions.get(position);

            if (categoryMenuOptionItemAndCharge != null && categoryMenuOptionItemAndCharge.getCategoryMenuOptionItem() != null) {
                // The tag is how the checkbox listener learns which option item this row holds, so
                // it must be set before the box is touched.
                optionNameView.setTag(R.string.selection_tag, categoryMenuOptionItemAndCharge);
                optionNameView.setText(categoryMenuOptionItemAndCharge.getCategoryMenuOptionItem().getItemName());
            }

            if (categoryMenuOptionItemAndCharge != null && categoryMenuOptionItemAndCharge.getCategoryMenuOptionItemCharge() != null) {
                // Prices show with a leading "+". A missing charge shows as "+0.0".
                optionPriceView.setText("+" + categoryMenuOptionItemAndCharge.getCategoryMenuOptionItemCharge().getCharges());
            } else {
                optionPriceView.setText("+0.0");
            }

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The single row shown when there are no options; it binds nothing beyond the base holder.
     */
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

    /**
     * Retry hook for the empty row, stored through setCallback.
     */
    public interface Callback {
        void onEmptyViewRetryClick();
    }

}
