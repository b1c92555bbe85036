/*
 * Records one chosen option item, together with its option group and the id of the main category
 * selection it belongs to. Identity rests only on the chosen item's id, so hash-based collections
 * treat two selections of the same item as one, even when the group or main category differ.
 */
package ke.co.creswave.swiftfood.models;

public class FullCategoryMenuOptionSelection {
    private long mainCategorySelection;
    private CategoryMenuOptions categoryMenuOptions;
    private CategoryMenuOptionItemAndCharge categoryMenuOptionItemAndCharge;

    public long getMainCategorySelection() {
        return mainCategorySelection;
    }

    public void setMainCategorySelection(long mainCategorySelection) {
        this.mainCategorySelection = mainCategorySelection;
    }

    public CategoryMenuOptions getCategoryMenuOptions() {
        return categoryMenuOptions;
    }

    public void setCategoryMenuOptions(CategoryMenuOptions categoryMenuOptions) {
        this.categoryMenuOptions = categoryMenuOptions;
    }

    public CategoryMenuOptionItemAndCharge getCategoryMenuOptionItemAndCharge() {
        return categoryMenuOptionItemAndCharge;
    }

    public void setCategoryMenuOptionItemAndCharge(CategoryMenuOptionItemAndCharge categoryMenuOptionItemAndCharge) {
        this.categoryMenuOptionItemAndCharge = categoryMenuOptionItemAndCharge;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FullCategoryMenuOptionSelection that = (FullCategoryMenuOptionSelection) o;
        // Both objects must have categoryMenuOptionItemAndCharge and its item set;
        // mainCategorySelection and categoryMenuOptions play no part in the comparison.
        return getCategoryMenuOptionItemAndCharge().getCategoryMenuOptionItem().getId() == that.getCategoryMenuOptionItemAndCharge().getCategoryMenuOptionItem().getId();
    }

    @Override
    public int hashCode() {
        // Casts the long id to int, keeping only its low 32 bits: id 5 hashes to 5, and id
        // 4294967301 also hashes to 5, yet equals still treats the two as different.
        return (int) this.getCategoryMenuOptionItemAndCharge().getCategoryMenuOptionItem().getId();
    }
}
