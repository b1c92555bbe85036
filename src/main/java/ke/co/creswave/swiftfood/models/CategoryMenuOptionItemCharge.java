/*
 * Wraps a single charge amount as a double, which reads as 0 until set.
 */
package ke.co.creswave.swiftfood.models;

public class CategoryMenuOptionItemCharge {
    private double charges;

    public double getCharges() {
        return charges;
    }

    public void setCharges(double charges) {
        this.charges = charges;
    }
}
