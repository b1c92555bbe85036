/*
 * Declares no endpoints, so a Retrofit proxy of it offers no requests.
 */
package ke.co.creswave.swiftfood.services;

public interface OrderService {

}
