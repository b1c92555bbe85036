/*
 * Pairs a delivery station with its charge record, and shows the station name when converted to
 * text.
 */
package ke.co.creswave.swiftfood.models;

public class DeliveryStationAndCharge {
    private DeliveryStation deliveryStation;
    private DeliveryStationCharge deliveryStationCharge;

    public DeliveryStation getDeliveryStation() {
        return deliveryStation;
    }

    public void setDeliveryStation(DeliveryStation deliveryStation) {
        this.deliveryStation = deliveryStation;
    }

    public DeliveryStationCharge getDeliveryStationCharge() {
        return deliveryStationCharge;
    }

    public void setDeliveryStationCharge(DeliveryStationCharge deliveryStationCharge) {
        this.deliveryStationCharge = deliveryStationCharge;
    }

    @Override
    public String toString() {
        // Needs deliveryStation to be set first; concatenating with an empty string turns a null
        // station name into the text "null" instead of returning null.
        return deliveryStation.getStationName()+"";
    }
}
