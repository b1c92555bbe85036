/*
 * Holds shared state for the whole process in one Application object, reached through the static
 * getmInstance accessor: the order being built, payment method data, foreground and screen flags,
 * the last interaction time, a designation id and a no-login flag. The instance registers itself
 * in the constructor and again in onCreate. onCreate then loads the logged-in user's token through
 * Utilities. getmInstance attaches an empty Order to the instance when none is set, and
 * getPrefManager builds a preference manager on first use, so other classes read and write this
 * state through the accessors.
 */
package ke.co.creswave.swiftfood.application;

import android.app.Application;

import java.util.ArrayList;

import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.OrderItem;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.SwiftFoodPreferenceManager;
import ke.co.creswave.swiftfood.utils.Utilities;

public class SwiftFoodApplication extends Application {
    /**
     * Static handle assigned in both the constructor and onCreate; getmInstance returns it.
     */
    private static SwiftFoodApplication mInstance;
    /**
     * Replaced by a new empty Order inside getmInstance whenever it is null, so calling
     * setCurrentOrder(null) means the next getmInstance call starts a fresh order.
     */
    private Order currentOrder;

    private SwiftFoodPreferenceManager pref;
    private int [] paymentMethods;
    private ApiResponse paymentMethodResponse;

    private boolean isInForeground;
    private boolean isScreenOff = false;
    private int lastInteractionTime;
    private ValidToken validToken;
    private long designationId;
    private boolean noLogin;

    public SwiftFoodApplication() {
        // Content providers start before onCreate and already call getmInstance().
        mInstance = this;
    }

    public long getDesignationId() {
        return designationId;
    }

    public void setDesignationId(long designationId) {
        this.designationId = designationId;
    }

    public boolean isNoLogin() {
        return noLogin;
    }

    public void setNoLogin(boolean noLogin) {
        this.noLogin = noLogin;
    }

    public int[] getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(int[] paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    public void setInForeground(boolean isInForeground) {
        this.isInForeground = isInForeground;
    }

    public int getLastInteractionTime() {
        return lastInteractionTime;
    }

    public void setLastInteractionTime(int lastInteractionTime) {
        this.lastInteractionTime = lastInteractionTime;
    }

    public boolean isScreenOff() {
        return isScreenOff;
    }

    public void setScreenOff(boolean screenOff) {
        isScreenOff = screenOff;
    }

    public ApiResponse getPaymentMethodResponse() {
        return paymentMethodResponse;
    }

    public void setPaymentMethodResponse(ApiResponse paymentMethodResponse) {
        this.paymentMethodResponse = paymentMethodResponse;
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
    }

    /**
     * Creates the preference manager on first use with this application as its context, and
     * returns that same object on later calls.
     */
    public SwiftFoodPreferenceManager getPrefManager()  {
        if (pref == null) {
            pref = new SwiftFoodPreferenceManager(this);
        }
        return pref;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Because mInstance is assigned just above, this getmInstance call also attaches the empty
        // current order before the logged-in user is read.
        validToken = Utilities.getLoggedInUser(getmInstance());
    }


    public static SwiftFoodApplication getmInstance() {

        if (mInstance != null) {
            // Builds an Order that holds an empty ArrayList as its item list rather than a null
            // one, so code that adds items to the current order has a list to add to.
            if (mInstance.currentOrder == null) {
                mInstance.currentOrder = new Order();
                ArrayList<OrderItem> list =new ArrayList<>();
                mInstance.currentOrder.setOrderItems(list);
            }
            return mInstance;
        }else {
            if (mInstance.currentOrder == null) {
                mInstance.currentOrder = new Order();
                ArrayList<OrderItem> list =new ArrayList<>();
                mInstance.currentOrder.setOrderItems(list);
            }
            return mInstance;
        }
    }
}
