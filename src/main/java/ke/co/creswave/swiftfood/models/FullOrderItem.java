/*
 * Bundles an order item with its chosen option records, the menu option items behind them, and the
 * category item it was ordered from. The lists are held by reference. Nothing here checks that
 * orderItemOptions and categoryMenuOptionItems match in size or order.
 */
package ke.co.creswave.swiftfood.models;

import java.util.List;

public class FullOrderItem {
   private OrderItem orderItem;
   private List<OrderItemOptions> orderItemOptions;
   private List<CategoryMenuOptionItem> categoryMenuOptionItems;
   private CategoryItem categoryItem;

    public List<CategoryMenuOptionItem> getCategoryMenuOptionItems() {
        return categoryMenuOptionItems;
    }

    public void setCategoryMenuOptionItems(List<CategoryMenuOptionItem> categoryMenuOptionItems) {
        this.categoryMenuOptionItems = categoryMenuOptionItems;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public List<OrderItemOptions> getOrderItemOptions() {
        return orderItemOptions;
    }

    public void setOrderItemOptions(List<OrderItemOptions> orderItemOptions) {
        this.orderItemOptions = orderItemOptions;
    }

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }
}
