/*
 * Shows payment methods as cards and keeps track of one selected method. Each bind gives the
 * PaymentMethod model references to its row's card and the card's resting colour. A later click
 * can then reach back through the previously selected model to restore its card before
 * highlighting the tapped one. The selection lives in the adapter's currentSelection field, which
 * all row holders share through the outer instance. Callers read or replace it through the getter
 * and setter.
 */
package ke.co.creswave.swiftfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ke.co.creswave.swiftfood.R;
import ke.co.creswave.swiftfood.models.PaymentMethod;
import ke.co.creswave.swiftfood.views.BaseViewHolder;

public class PaymentListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    private List<PaymentMethod> dataList;
    /**
     * The highlighted method, or null before any tap. The click handler clears the previous value
     * before storing the new one, so only one model at a time is left flagged as selected through
     * this adapter.
     */
    private PaymentMethod currentSelection;
    private boolean loadImage = false;

    /**
     * The list reference is stored as given, so item count and binding follow any later changes
     * the caller makes to it.
     */
    public PaymentListAdapter(Context context, int resource, List<PaymentMethod> dataList,boolean loadImage) {
        this.dataList = dataList;
        this.mContext = context;
        this.loadImage = loadImage;
    }

    public PaymentMethod getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Only replaces the reference. The old card's colour and selected flag are left as they are,
     * unlike a tap, which resets them first.
     */
    public void setCurrentSelection(PaymentMethod currentSelection) {
        this.currentSelection = currentSelection;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_method_simple_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends BaseViewHolder {

        LinearLayoutManager mLayoutManager;
        View mainView;
        ImageView paymentMethodImage;
        TextView paymentMethodName;
        TextView paymentMethodDescription;

        CardView cdView;
        int restingColor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mainView = itemView;
            paymentMethodName = itemView.findViewById(R.id.paymentMethodName);
            paymentMethodDescription = itemView.findViewById(R.id.paymentMethodDescription);
            paymentMethodImage = itemView.findViewById(R.id.paymentMethodImage);
            cdView = itemView.findViewById(R.id.cdView);
            // Read once when the holder is created, before any highlight is applied, so it holds
            // the card's unhighlighted colour from the layout.
            restingColor = cdView.getCardBackgroundColor().getDefaultColor();
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            PaymentMethod paymentMethod = dataList.get(position);
            paymentMethodName.setText(paymentMethod.getPaymentMethodName());
            paymentMethodDescription.setText(paymentMethod.getPaymentMethodDescription());
            // The model is given this row's views so the click handler can later change or restore
            // this card through the model, without needing the holder.
            paymentMethod.setMainView(mainView);
            paymentMethod.setCardView(cdView);
            // Records the card's resting colour, read when the card was made, so it can be restored
            // when the option is deselected even if a highlighted card is reused.
            paymentMethod.setDefaultBackgroundColor(restingColor);
            if (loadImage){
                paymentMethodImage.setVisibility(View.GONE);
            } else{
                paymentMethodImage.setVisibility(View.GONE);
            }
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The previous selection must be restored and unflagged before the new one is
                    // set. If it were not, two cards would stay grey. Tapping the already selected
                    // card resets it and then highlights it again, so it stays selected.
                    if (getCurrentSelection() != null){
                        //set the card's bg back to it's default color
                        getCurrentSelection().getCardView().setCardBackgroundColor( getCurrentSelection().getDefaultBackgroundColor());
                        //inform the selection that it has not been selected
                        getCurrentSelection().setOptionSelected(false);
                        setCurrentSelection(null);
                    }
                    //highlight this option
                    paymentMethod.setOptionSelected(true);
                    // The highlight colour is resolved from resources on each click through the
                    // adapter's context.
                    paymentMethod.getCardView().setCardBackgroundColor(mContext.getResources().getColor(R.color.gray_btn_bg_pressed_color));
                    setCurrentSelection(paymentMethod);
                }
            });

        }

        @Override
        protected void clear() {

        }
    }
}
