/*
 * Holds one option choice as an id, a display name and its group's name, with getters and setters
 * that pass values straight through.
 */
package ke.co.creswave.swiftfood.models;

/**
 * One choice inside an option group; mainOptionName is the group's name.
 */
public class CategoryMenuOptionItem {
    private long id;
    private String itemName;
    /**
     * The group is named by plain text stored with the choice, not by a reference to a
     * CategoryMenuOptions object.
     */
    private String mainOptionName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMainOptionName() {
        return mainOptionName;
    }

    public void setMainOptionName(String mainOptionName) {
        this.mainOptionName = mainOptionName;
    }
}
