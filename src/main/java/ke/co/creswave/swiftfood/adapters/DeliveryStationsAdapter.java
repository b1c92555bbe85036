/*
 * Declares an empty public class that holds no fields or methods.
 */
package ke.co.creswave.swiftfood.adapters;

public class DeliveryStationsAdapter {
}
