/*
 * Pairs one menu option item with its charge record. FullCategoryMenuOption holds a list of these
 * for each option group, while FullCategoryMenuOptionSelection holds a single one and uses its
 * item's id for equality.
 */
package ke.co.creswave.swiftfood.models;

public class CategoryMenuOptionItemAndCharge {
    private CategoryMenuOptionItem categoryMenuOptionItem;
    private CategoryMenuOptionItemCharge categoryMenuOptionItemCharge;

    public CategoryMenuOptionItem getCategoryMenuOptionItem() {
        return categoryMenuOptionItem;
    }

    public void setCategoryMenuOptionItem(CategoryMenuOptionItem categoryMenuOptionItem) {
        this.categoryMenuOptionItem = categoryMenuOptionItem;
    }

    public CategoryMenuOptionItemCharge getCategoryMenuOptionItemCharge() {
        return categoryMenuOptionItemCharge;
    }

    public void setCategoryMenuOptionItemCharge(CategoryMenuOptionItemCharge categoryMenuOptionItemCharge) {
        this.categoryMenuOptionItemCharge = categoryMenuOptionItemCharge;
    }
}
