/*
 * Pairs the display values of one payment choice (id, name, description, image, selection flag and
 * default colour) with the View and CardView that show it. Code that holds the model can therefore
 * reach those views directly and restyle them.
 */
package ke.co.creswave.swiftfood.models;

import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * A payment choice shown on the device; it is never sent. The view fields are transient so Gson
 * skips them.
 */
public class PaymentMethod {
    private int paymentOptionId;
    private String paymentMethodName;
    private String paymentMethodDescription;
    /**
     * An int, not a bitmap or URL, and 0 until set.
     */
    private int paymentMethodImage;
    /**
     * Defaults to false. Setting it changes no view by itself, so the caller must restyle cardView
     * to match.
     */
    private boolean optionSelected;
    private int defaultBackgroundColor;
    /**
     * transient keeps these views out of Java serialization and out of Gson's default output. They
     * are live views, so keeping a PaymentMethod after its screen is gone also keeps those views
     * in memory.
     */
    private transient View mainView;
    private transient CardView cardView;

    public int getPaymentOptionId() {
        return paymentOptionId;
    }

    public void setPaymentOptionId(int paymentOptionId) {
        this.paymentOptionId = paymentOptionId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getPaymentMethodDescription() {
        return paymentMethodDescription;
    }

    public void setPaymentMethodDescription(String paymentMethodDescription) {
        this.paymentMethodDescription = paymentMethodDescription;
    }

    public int getPaymentMethodImage() {
        return paymentMethodImage;
    }

    public void setPaymentMethodImage(int paymentMethodImage) {
        this.paymentMethodImage = paymentMethodImage;
    }

    public boolean isOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(boolean optionSelected) {
        this.optionSelected = optionSelected;
    }

    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public CardView getCardView() {
        return cardView;
    }

    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }
}
