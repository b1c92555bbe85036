package ke.co.creswave.swiftfood.models;

/**
 * Reply type of the timer endpoint, which the app never calls; no member is read.
 */
public class AppTimer {
}
