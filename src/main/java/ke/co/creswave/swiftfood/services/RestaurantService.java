package ke.co.creswave.swiftfood.services;

import java.util.List;

import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.CategoryItemAndCharge;
import ke.co.creswave.swiftfood.models.DeliveryStationAndCharge;
import ke.co.creswave.swiftfood.models.Designation;
import ke.co.creswave.swiftfood.models.FacilitationFeeConfig;
import ke.co.creswave.swiftfood.models.FullCategoryMenuOption;
import ke.co.creswave.swiftfood.models.MenuCategory;
import ke.co.creswave.swiftfood.models.Order;
import ke.co.creswave.swiftfood.models.Payment;
import ke.co.creswave.swiftfood.models.PaymentModeTotals;
import ke.co.creswave.swiftfood.models.UserAndOrder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Path segments must match the server exactly as written, spelling included. Each call passes the
 * token unchanged as the Authorization header.
 */
public interface RestaurantService {


    @GET("menu/get/activemenucategories")
    Call<List<MenuCategory>> getActiveMenuCategories(@Header("Authorization") String validToken);


    /**
     *
     * @param menuCategoyId  category to get for
     * @param designationId designation to get for
     * @param validToken credentials to authenticate for
     * @return returns a list of categories and items
     */
    @GET("menu/get/getmenucategoryitemsandchargesanddesignation/{id}/{designationId}")
    Call<List<CategoryItemAndCharge>> getMenuCategoryItemsAndChargesAndDesignation(@Path("id") long menuCategoyId,@Path("designationId") long designationId,@Header("Authorization") String validToken);




    /**
     * get the options for a category and charges also the charges
     * @param categoryItemId of this option
     * @param validToken credentials to authenticate restraurant
     * @return the charges and some data about the option
     */
    @GET("restraurant/get/getoptionsandcharges/{id}")
    Call<List<FullCategoryMenuOption>> getOptionsAndCharges(@Path("id") long categoryItemId,@Header("Authorization") String validToken);


    /**
     * get the designations that are public
     * @param validToken credentials to use for authentication
     * @return  a list of designations
     */
    @GET("restraurant/get/publicdesignations")
    Call<List<Designation>> getPublicDesignations( @Header("Authorization") String validToken);

    /**
     * get the delivery stations
     * @param validToken credentials to use for authentication
     * @return  a list of charges and delivery stations
     */
    @GET("restraurant/get/activedeliverystations")
    Call<List<DeliveryStationAndCharge>> getActiveDeliveryStations( @Header("Authorization") String validToken);


    /**
     * get the restraurant facilitation fee
     * @param validToken credentials to use for authentication
     * @return  the facilitation fee configuration
     */
    @GET("restraurant/get/restaurantfacilicationfee")
    Call<FacilitationFeeConfig> getRestaurantFacilitationFee(@Header("Authorization") String validToken);


    /**
     * search category items and charges by search terms
     * @param searchTerms the terms to search for
     * @param validToken credentials to use for authentication
     * @return  a list of matching category items and charges
     */
    @GET("menu/get/searchcategoryitemsbysearchterms/{searchTerm}")
    Call<List<CategoryItemAndCharge>> searchCategoryItemsAndChargeBySearchTerms(@Path("searchTerm") String searchTerms, @Header("Authorization") String validToken);



    /**
     * update the availability of a category item
     * @param categoryItemId of the category item to change status for
     * @param availability of the category item to change status for
     * @return an ApiResponse
     */
    @GET("menu/update/availability/item/{id}/{availability}")
    Call<ApiResponse> updateAvailability(@Path("id") long categoryItemId,@Path("availability") boolean availability,@Header("Authorization") String validToken);


    /**
     * Dates are sent as caller-formatted strings in the path; any "/" in them is percent-encoded
     * rather than splitting the URL.
     */
    @GET("restraurant/get/getordersbypaymentstatus/{processed}/{active}/{dateFrom}/{dateTo}")
    Call<List<UserAndOrder>> getOrdersByPaymentStatus(@Path("processed") long processed,@Path("active") boolean active,
                                                      @Path("dateFrom") String dateFrom,@Path("dateTo") String dateTo,
                                                      @Header("Authorization") String validToken);

    /**
     * Takes the same path parameters as getOrdersByPaymentStatus, but returns totals per payment
     * mode instead of orders.
     */
    @GET("restraurant/get/getordertotalsbypaymentstatus/{processed}/{active}/{dateFrom}/{dateTo}")
    Call<List<PaymentModeTotals>> getOrderTotalsByPaymentStatus(@Path("processed") long processed,@Path("active") boolean active,
                                                                @Path("dateFrom") String dateFrom,@Path("dateTo") String dateTo,
                                                                @Header("Authorization") String validToken);

    /**
     * The template key is "processed" even though the parameter is named orderStatus; the key, not
     * the parameter name, must match the braces.
     */
    @GET("restraurant/get/getordersbystatus/{processed}/{active}/{dateFrom}/{dateTo}")
    Call<List<UserAndOrder>> getOrdersByStatus(@Path("processed") long orderStatus,@Path("active") boolean active,
                                                      @Path("dateFrom") String dateFrom, @Path("dateTo") String dateTo,
                                                      @Header("Authorization") String validToken);

    @POST("restraurant/accept/cash/payment")
    Call<ApiResponse> acceptCashPayment(@Body Payment payment, @Header("Authorization") String validToken);



    @POST("restraurant/accept/userorder")
    Call<ApiResponse> acceptUserOrder(@Body Order order, @Header("Authorization") String validToken);


    /**
     * The request body uses the ApiResponse type.
     */
    @POST("restraurant/confirm/payment")
    Call<ApiResponse> confirmPayment(@Body ApiResponse localPayment, @Header("Authorization") String validToken);


}
