/*
 * Supplies a fixed list of five store names.
 */
package ke.co.creswave.swiftfood.providers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The store names that FoodSearchContentProvider matches search suggestions against.
 */
public class StoresData {
    /**
     * The list is wrapped as unmodifiable, so add or remove on the list returned by getStores
     * throws UnsupportedOperationException. All callers share this one instance.
     */
    private static final List<String> STORES = Collections.unmodifiableList(Arrays.asList(
            "Java House",
            "Savanna Grill",
            "Coast Pilau Kitchen",
            "Nyama Choma Corner",
            "Chapati Express"));

    public static List<String> getStores() {
        return STORES;
    }
}
