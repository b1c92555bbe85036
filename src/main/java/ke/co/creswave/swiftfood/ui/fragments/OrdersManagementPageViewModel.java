/*
 * Holds the section index for one orders tab and exposes it as text derived by a LiveData map; the
 * fragment uses changes of that text only as a signal to load orders. It can also keep a list of
 * orders.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

import ke.co.creswave.swiftfood.models.UserAndOrder;

public class OrdersManagementPageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    /**
     * The mapping runs each time mIndex gets a value, and only while the text is observed.
     */
    private LiveData<String> mText = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            return "Hello world from section: " + input;
        }
    });
    private List<UserAndOrder> userAndOrders;


    public void setIndex(int index) {
        // setValue must be called on the main thread, as the fragment's onCreate does.
        mIndex.setValue(index);
    }

    public LiveData<String> getText() {
        return mText;
    }

    public List<UserAndOrder> getUserAndOrders() {
        return userAndOrders;
    }

    public void setUserAndOrders(List<UserAndOrder> userAndOrders) {
        this.userAndOrders = userAndOrders;
    }
}
