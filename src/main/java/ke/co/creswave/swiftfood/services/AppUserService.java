package ke.co.creswave.swiftfood.services;

import java.util.List;

import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.AppTimer;
import ke.co.creswave.swiftfood.models.Designation;
import ke.co.creswave.swiftfood.models.TransactionRequestDB;
import ke.co.creswave.swiftfood.models.User;
import ke.co.creswave.swiftfood.models.UserAndOrder;
import ke.co.creswave.swiftfood.models.UserOrder;
import ke.co.creswave.swiftfood.models.UserWallet;
import ke.co.creswave.swiftfood.models.UserWalletAndMpesaConfiguration;
import ke.co.creswave.swiftfood.models.UserWalletHistory;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Endpoints for the logged-in app user. Each passes the caller's token string unchanged as the
 * Authorization header.
 */
public interface AppUserService {

    /**
     * get the user details for the user that is currently logged in
     * @param validToken this is the user credentials that are sent for authentication
     * @return a user object that contains the user details.
     */
    @GET("appuser/get/user")
    Call<User> getUser(@Header("Authorization") String validToken);

    /**
     * Returns the balance record of the authenticated user.
     */
    @GET("appuser/get/user/wallet")
    Call<UserWallet> getUserWallet(@Header("Authorization") String validToken);

    /**
     * History entries for the authenticated user's wallet, in the order the server sends them.
     */
    @GET("appuser/get/user/wallethistory")
    Call<List<UserWalletHistory>> getUserWalletHistory(@Header("Authorization") String validToken);
    /**
     * get the designation of the user that is currently logged in
     * @param validToken this is the user credentials that are sent for authentication
     * @return the user's designation
     */
    @GET("appuser/get/userdesignation")
    Call<Designation> getUserDesignation(@Header("Authorization") String validToken);




    /**
     * update the user profile for the self service portal
     * @param user the user with the updated profile details
     * @return an ApiResponse
     */
    @POST("appuser/update/user/profile")
    Call<ApiResponse> updateUserProfile(@Body User user, @Header("Authorization") String validToken);

    /**
     * update the user password for the self service portal
     * @param userAndPasswords the user with the passwords
     * @return an ApiResponse
     */
    @POST("appuser/update/user/password")
    Call<ApiResponse> updateUserPassword(@Body User userAndPasswords, @Header("Authorization") String validToken);



    /**
     * request an M-Pesa online payment to credit the wallet account
     * @param validToken the user that has network acess
     * @return an ApiResponse
     */
    @GET("appuser/creditaccount/lipanampesaonline/{transactionAmount}")
    Call<ApiResponse> lipaNaMpesaOnline(@Path("transactionAmount") double transactionAmount, @Header("Authorization") String validToken);

    /**
     * Sends the whole transaction record in the body, while verifyWalletPayment below sends only a
     * reference number in the path.
     */
    @POST("appuser/update/verify/payment")
    Call<ApiResponse> verifyPayment(@Body TransactionRequestDB transactionRequest, @Header("Authorization") String validToken);

    /**
     * The reference number is percent-encoded into the path, so a "/" in it cannot split the URL.
     */
    @GET("appuser/update/verify/payment/{referenceNumber}")
    Call<ApiResponse> verifyWalletPayment(@Path("referenceNumber") String referenceNumber, @Header("Authorization") String validToken);



    /**
     * get the recent orders
     * @param validToken the user and password that has the network access
     * @return  list of UserOrder
     */
    @GET("appuser/get/getrecentorders")
    Call<List<UserOrder>> getPast15Orders(@Header("Authorization") String validToken);



    /**
     * cancel the order for the self service portal
     * @param orderId the order to cancel
     * @return an ApiResponse
     */
    @GET("appuser/cancel/cancelorder/{orderId}")
    Call<ApiResponse> cancelOrder(@Path("orderId") long orderId, @Header("Authorization") String validToken);

    /**
     * get the last 15 user orders
     * @param validToken the user and password that has the network access
     * @return  list of UserAndOrder
     */
    @GET("appuser/get/getlast15userorders")
    Call<List<UserAndOrder>> getLast15UserOrders(@Header("Authorization") String validToken);

    /**
     * get the order items for a particular order
     * @param orderId the orderId to get items for
     * @return  list of UserAndOrder
     */
    @GET("appuser/get/orderitems/{orderId}")
    Call<List<UserAndOrder>> getOrderItems(@Path("orderId") long orderId, @Header("Authorization") String validToken);





    /**
     * get the payments for a phone number that are pending allocation
     * @param validToken the user and password that has the network access
     * @return  list of TransactionRequestDB
     */
    @GET("appuser/get/getpaymentpendingallocation/{phoneNumber}")
    Call<List<TransactionRequestDB>> getPaymentsPendingAllocation(@Path("phoneNumber") String phoneNumber, @Header("Authorization") String validToken);

    /**
     * update the firebase token
     * @param validToken the user and password that has the network access
     * @return  an ApiResponse
     */
    @GET("appuser/update/firebasetoken/{token}")
    Call<ApiResponse> updateFirebaseToken(@Path("token") String firebaseToken,@Header("Authorization") String validToken);

    /**
     * print receipt
     * @param validToken the user and password that has the network access
     * @param orderId the order to print
     * @return  an ApiResponse
     */
    @GET("appuser/print/receipt/{orderId}")
    Call<ApiResponse> printReceiptByOrderId(@Path("orderId") long orderId, @Header("Authorization") String validToken);

    /**
     * get the app timer
     * @param validToken the user and password that has the network access
     * @return  an AppTimer
     */
    @GET("appuser/get/app/timer")
    Call<AppTimer> getAppTimer(@Header("Authorization") String validToken);

    /**
     * Returns the wallet and the M-Pesa settings together in one response.
     */
    @GET("appuser/get/user/walletandmpesaconfig")
    Call<UserWalletAndMpesaConfiguration> getUserWalletAndMpesaConfiguration(@Header("Authorization") String validToken);








}
