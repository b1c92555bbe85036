/*
 * Renders a user's wallet transactions as rows, each showing the description, reference, amount
 * added, resulting wallet balance and a formatted date. Binding only reads the model at each
 * position and writes labelled text. The adapter sets no click handling and keeps no selection.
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
import ke.co.creswave.swiftfood.models.UserWalletHistory;
import ke.co.creswave.swiftfood.utils.Utilities;
import ke.co.creswave.swiftfood.views.WalletHistoryItemView;

public class WalletHistoryItemAdapter extends RecyclerView.Adapter<WalletHistoryItemView> {

    /**
     * Overwritten by the constructor, so the count and rows follow the caller's list, which must
     * be non-null.
     */
    public List<UserWalletHistory> userWalletHistoryList = new ArrayList<>();
    private Context context;
    RecyclerView rv;

    public WalletHistoryItemAdapter(Context context, List<UserWalletHistory> userWalletHistoryList, RecyclerView rv) {
        this.userWalletHistoryList = userWalletHistoryList;
        this.context = context;
        this.rv = rv;
    }

    @Override
    public WalletHistoryItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_history_item_view, parent, false);
        return new WalletHistoryItemView(itemView);
    }

    @Override
    public void onBindViewHolder(final WalletHistoryItemView holder, int position) {
        final UserWalletHistory currentTransaction = userWalletHistoryList.get(position);
        holder.transactionDescriptionView.setText(currentTransaction.getDescription());
        holder.transactionReferenceView.setText("Ref " + currentTransaction.getReference());
        // The amount line shows getAmountAdded and the balance line shows getWalletBalance, each
        // after a fixed KES label.
        holder.transactionAmountView.setText("Trans. Amount KES " + currentTransaction.getAmountAdded());
        holder.accountBalanceView.setText("Acc. Balance KES " + currentTransaction.getWalletBalance());
        // The date comes from the entry's updatedAt value, converted to text by Utilities.getDate.
        holder.transactionDateView.setText("Date " + Utilities.getDate(currentTransaction.getUpdatedAt()));
    }

    @Override
    public int getItemCount() {
        return userWalletHistoryList.size();
    }
}
