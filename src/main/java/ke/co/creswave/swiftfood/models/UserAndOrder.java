/*
 * Bundles one order, its item lines and a user into a single reply object. Each part is null until
 * set, and the list is kept by reference.
 */
package ke.co.creswave.swiftfood.models;

import java.util.List;

public class UserAndOrder {
    private UserOrder userOrder;
    private List<FullOrderItem> fullOrderItems;
    private User user;

    public UserOrder getUserOrder() {
        return userOrder;
    }

    public void setUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
    }

    public List<FullOrderItem> getFullOrderItems() {
        return fullOrderItems;
    }

    public void setFullOrderItems(List<FullOrderItem> fullOrderItems) {
        this.fullOrderItems = fullOrderItems;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
