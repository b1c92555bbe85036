/*
 * Holds a section index as LiveData and exposes a text LiveData derived from it, plus a plain list
 * field of category items with charges that callers set and read directly.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;

public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    /**
     * Recomputed each time mIndex is set; for example, setIndex(2) makes observers receive "Hello
     * world from section: 2".
     */
    private LiveData<String> mText = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            return "Hello world from section: " + input;
        }
    });
    /**
     * A plain field rather than LiveData, so setting it notifies no observers.
     */
    private List<CategoryItemAndCharge> categoryItemAndCharges;

    public void setIndex(int index) {
        mIndex.setValue(index);
    }

    public LiveData<String> getText() {
        return mText;
    }

    public List<CategoryItemAndCharge> getCategoryItemAndCharges() {
        return categoryItemAndCharges;
    }

    public void setCategoryItemAndCharges(List<CategoryItemAndCharge> categoryItemAndCharges) {
        this.categoryItemAndCharges = categoryItemAndCharges;
    }
}
