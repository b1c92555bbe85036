/*
 * Holds the integer codes for payment methods and order actions, together with their display
 * labels. It also builds the list of actions offered for an existing order. getOtherOrderOptions
 * adds a wallet top-up entry first, but only when the order is paid by wallet. It then adds the
 * change-payment, edit and cancel entries, always in that order.
 */
package ke.co.creswave.swiftfood.utils;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.models.OtherOption;

public class Constants {
    //choose payment method
    public static final int SWIFT_FOOD_WALLET_PAYMENT_METHOD = 1;
    public static final int MPESA_CHECK_OUT_PAYMENT_METHOD = 2;
    public static final int MPESA_BUY_GOODS_PAYMENT_METHOD = 3;
    public static final int CASH_PAYMENT_METHOD = 4;
    /**
     * Indexed directly by payment method code, so codes 1 to 4 need no offset, and index 0 repeats
     * "Wallet". For example, PAYMENT_METHODS_STR[CASH_PAYMENT_METHOD] is "Cash".
     */
    public static final String[] PAYMENT_METHODS_STR = new String[]{
            "Wallet", "Wallet", "Mpesa Check-Out", "Mpesa(Paybill or Buy Goods)", "Cash"
    };

    //order options
    public static final int CHANGE_PAYMENT_METHOD_OPTION = 1;
    public static final int EDIT_ORDER_OPTION = 2;
    public static final int CANCEL_ORDER_OPTION = 3;
    public static final int LOAD_WALLET_OPTION = 4;
    /**
     * Labels start at index 0 while option ids start at 1, so the label for id n is at n - 1.
     * LOAD_WALLET_OPTION has no entry here; its label is set only in getOtherOrderOptions.
     */
    public static final String[] otherOrderOptions = new String[]{
            "Change Payment Method", "Edit Order", "Cancel Order"
    };

    /**
     * Returns a new list on each call. Wallet (1) yields four options with ids 4, 1, 2, 3; cash
     * (4) yields three options with ids 1, 2, 3.
     */
    public static List<OtherOption> getOtherOrderOptions(int currentPaymentMethod) {
        List<OtherOption> otherOrderOptions = new ArrayList<>();

        if (currentPaymentMethod == SWIFT_FOOD_WALLET_PAYMENT_METHOD) {
            OtherOption loadOption = new OtherOption();
            loadOption.setOptionId(LOAD_WALLET_OPTION);
            loadOption.setOptionName("Top up Wallet");

            otherOrderOptions.add(loadOption);
        }

        OtherOption changePaymentMethodOrderOption = new OtherOption();
        changePaymentMethodOrderOption.setOptionId(CHANGE_PAYMENT_METHOD_OPTION);
        changePaymentMethodOrderOption.setOptionName("Change Payment Method");

        otherOrderOptions.add(changePaymentMethodOrderOption);

        OtherOption editOrderMethodOrderOption = new OtherOption();
        editOrderMethodOrderOption.setOptionId(EDIT_ORDER_OPTION);
        editOrderMethodOrderOption.setOptionName("Edit Order");

        otherOrderOptions.add(editOrderMethodOrderOption);

        OtherOption cancelOrderOption = new OtherOption();
        cancelOrderOption.setOptionId(CANCEL_ORDER_OPTION);
        cancelOrderOption.setOptionName("Cancel Order");

        otherOrderOptions.add(cancelOrderOption);

        return otherOrderOptions;
    }
}
