/*
 * Holds a station's delivery charge settings: a mode selector, a flat amount and a percentage, and
 * the mode picks which one applies.
 */
package ke.co.creswave.swiftfood.models;

/**
 * activeCharge 0 or 1 means the flat charges; 2 means percentageOfOrderCharges percent of the items
 * total.
 */
public class DeliveryStationCharge {
    /**
     * An unset mode reads as 0, which the rule above groups with 1 as the flat charge.
     */
    private int activeCharge;
    private double charges;
    /**
     * Given as a percent, not a fraction: in mode 2, a value of 10 on an items total of 500 gives
     * a fee of 50.
     */
    private double percentageOfOrderCharges;

    public int getActiveCharge() {
        return activeCharge;
    }

    public void setActiveCharge(int activeCharge) {
        this.activeCharge = activeCharge;
    }

    public double getCharges() {
        return charges;
    }

    public void setCharges(double charges) {
        this.charges = charges;
    }

    public double getPercentageOfOrderCharges() {
        return percentageOfOrderCharges;
    }

    public void setPercentageOfOrderCharges(double percentageOfOrderCharges) {
        this.percentageOfOrderCharges = percentageOfOrderCharges;
    }
}
