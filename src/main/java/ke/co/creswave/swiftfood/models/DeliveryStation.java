/*
 * Carries a delivery station's id, name and minimum order amount through plain getters and
 * setters.
 */
package ke.co.creswave.swiftfood.models;

/**
 * deliverOrdersAbove is the minimum order for this station; 0 means none.
 */
public class DeliveryStation {
    private long id;
    private String stationName;
    /**
     * A double defaulting to 0.0, so a station whose value was never set has no minimum.
     */
    private double deliverOrdersAbove;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double getDeliverOrdersAbove() {
        return deliverOrdersAbove;
    }

    public void setDeliverOrdersAbove(double deliverOrdersAbove) {
        this.deliverOrdersAbove = deliverOrdersAbove;
    }
}
