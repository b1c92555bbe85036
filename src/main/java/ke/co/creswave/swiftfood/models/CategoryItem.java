/*
 * Plain data holder for one menu item: private fields, each with a getter and setter that store or
 * return the value unchanged, with no checks and with Java's defaults (0, false, null) until set.
 */
package ke.co.creswave.swiftfood.models;

/**
 * A menu item. available false means out of stock. itemImage is a URL and may be null.
 */
public class CategoryItem {
    private long id;
    /**
     * categoryId and kitchenId point to the item's category and kitchen by id only, and nothing
     * here checks that those ids exist.
     */
    private long categoryId;
    private long kitchenId;
    private String itemName;
    private String itemDescription;
    private String itemImage;
    /**
     * Defaults to false, so an item whose flag was never set reads as out of stock.
     */
    private boolean available;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
