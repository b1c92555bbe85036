/*
 * Groups a menu option definition with the list of option items and charges available under it.
 * The list is stored by reference and stays null until set, so code that iterates over it must
 * handle the case where no list was set.
 */
package ke.co.creswave.swiftfood.models;

import java.util.List;

public class FullCategoryMenuOption {
    private CategoryMenuOptions categoryMenuOptions;
    private List<CategoryMenuOptionItemAndCharge> categoryMenuOptionItemAndCharge;

    public CategoryMenuOptions getCategoryMenuOptions() {
        return categoryMenuOptions;
    }

    public void setCategoryMenuOptions(CategoryMenuOptions categoryMenuOptions) {
        this.categoryMenuOptions = categoryMenuOptions;
    }

    public List<CategoryMenuOptionItemAndCharge> getCategoryMenuOptionItemAndCharge() {
        return categoryMenuOptionItemAndCharge;
    }

    public void setCategoryMenuOptionItemAndCharge(List<CategoryMenuOptionItemAndCharge> categoryMenuOptionItemAndCharge) {
        this.categoryMenuOptionItemAndCharge = categoryMenuOptionItemAndCharge;
    }
}
