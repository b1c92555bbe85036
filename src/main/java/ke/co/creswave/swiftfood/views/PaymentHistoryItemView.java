/*
 * Row holder for one payment transaction. The constructor looks up the description, reference,
 * amount and date views once, and holds no model object, so the adapter sets their text directly.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ke.co.creswave.swiftfood.R;

public class PaymentHistoryItemView extends RecyclerView.ViewHolder {

    public View mainView;
    public TextView transactionDescriptionView;
    public TextView transactionReferenceView;
    public TextView transactionAmountView;
    public TextView transactionDateView;

    /**
     * A missing id in the layout leaves the matching field null.
     */
    public PaymentHistoryItemView(View view) {
        super(view);
        this.mainView = view;
        this.transactionDescriptionView = view.findViewById(R.id.transactionDescriptionView);
        this.transactionReferenceView = view.findViewById(R.id.transactionReferenceView);
        this.transactionAmountView = view.findViewById(R.id.transactionAmountView);
        this.transactionDateView = view.findViewById(R.id.transactionDateView);
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
