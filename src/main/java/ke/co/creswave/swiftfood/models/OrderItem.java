/*
 * Holds one order line: ids that link it to an item, a charge, a category and a kitchen, quantity
 * and price figures, the chosen item, and the option selections. Every accessor stores or returns
 * its value as is. No method derives totalPrice or checks quantity, so callers must bring
 * totalPrice back in step whenever the quantity or the options change. The list and the maps are
 * stored by reference, so a caller that edits them after the setter call also changes this line.
 */
package ke.co.creswave.swiftfood.models;

import java.util.List;
import java.util.Map;

/**
 * One line of an order. totalPrice is (itemCost + the chosen options' charges) x quantity.
 * currentOptionsSelections and mandatoryOptions are kept on the device while options are picked.
 */
public class OrderItem {
    /**
     * Each id field reads as 0 until it is set.
     */
    private long id;
    private long itemId;
    private long chargeId;
    private long categoryId;
    private long kitchenId;
    /**
     * quantity and totalNumberOfItems are separate counters, and setting one leaves the other
     * unchanged.
     */
    private int quantity;
    private int totalNumberOfItems;
    private double itemCost;
    private double totalPrice;
    /**
     * Null until set.
     */
    private CategoryItemAndCharge selectedItem;
    private List<FullCategoryMenuOptionSelection> fullCategoryMenuOptions;
    /**
     * Both maps use Long keys and are null until set. A look-up with an int key such as 5
     * autoboxes to Integer and misses an entry stored under 5L, so callers must pass long or Long
     * keys.
     */
    private Map<Long, Long> currentOptionsSelections;
    private Map<Long, String> mandatoryOptions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getChargeId() {
        return chargeId;
    }

    public void setChargeId(long chargeId) {
        this.chargeId = chargeId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getKitchenId() {
        return kitchenId;
    }

    public void setKitchenId(long kitchenId) {
        this.kitchenId = kitchenId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public double getItemCost() {
        return itemCost;
    }

    public void setItemCost(double itemCost) {
        this.itemCost = itemCost;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public CategoryItemAndCharge getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(CategoryItemAndCharge selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<FullCategoryMenuOptionSelection> getFullCategoryMenuOptions() {
        return fullCategoryMenuOptions;
    }

    public void setFullCategoryMenuOptions(List<FullCategoryMenuOptionSelection> fullCategoryMenuOptions) {
        this.fullCategoryMenuOptions = fullCategoryMenuOptions;
    }

    public Map<Long, Long> getCurrentOptionsSelections() {
        return currentOptionsSelections;
    }

    public void setCurrentOptionsSelections(Map<Long, Long> currentOptionsSelections) {
        this.currentOptionsSelections = currentOptionsSelections;
    }

    public Map<Long, String> getMandatoryOptions() {
        return mandatoryOptions;
    }

    public void setMandatoryOptions(Map<Long, String> mandatoryOptions) {
        this.mandatoryOptions = mandatoryOptions;
    }
}
