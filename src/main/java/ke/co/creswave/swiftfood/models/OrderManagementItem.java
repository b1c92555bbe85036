package ke.co.creswave.swiftfood.models;

/**
 * A tab of the staff screens: id 1 paid orders, 0 unpaid orders.
 */
public class OrderManagementItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
