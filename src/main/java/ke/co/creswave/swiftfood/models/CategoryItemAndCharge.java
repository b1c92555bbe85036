/*
 * Pairs a category item with its charge record so the two travel as one value. Both references
 * start null, and the class neither checks nor copies either of them.
 */
package ke.co.creswave.swiftfood.models;

public class CategoryItemAndCharge {
    private CategoryItem categoryItem;
    private CategoryItemCharge categoryItemCharge;

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    public CategoryItemCharge getCategoryItemCharge() {
        return categoryItemCharge;
    }

    public void setCategoryItemCharge(CategoryItemCharge categoryItemCharge) {
        this.categoryItemCharge = categoryItemCharge;
    }
}
