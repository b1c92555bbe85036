/*
 * Holds one menu category as an id and a display name, each stored and returned unchanged by its
 * getter and setter.
 */
package ke.co.creswave.swiftfood.models;

public class MenuCategory {
    private long id;
    private String categoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
