/*
 * Holds the five text views of one wallet transaction row, looked up by id once when the holder is
 * built. An adapter fills these public fields directly, and mainView keeps the row root, readable
 * and replaceable through the accessor pair.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;

public class WalletHistoryItemView  extends RecyclerView.ViewHolder {

    public TextView transactionDescriptionView, transactionAmountView,transactionDateView,transactionReferenceView,accountBalanceView;
    public View mainView;

    /**
     * Doing the lookups here means each rebinding of a recycled row reuses them instead of
     * searching the view tree again.
     */
    public WalletHistoryItemView(View view) {
        super(view);
        mainView                    = view;
        transactionDescriptionView  = view.findViewById(R.id.transactionDescriptionView);
        transactionReferenceView    = view.findViewById(R.id.transactionReferenceView);
        transactionAmountView       = view.findViewById(R.id.transactionAmountView);
        transactionDateView         = view.findViewById(R.id.transactionDateView);
        accountBalanceView          = view.findViewById(R.id.accountBalanceView);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }


}
