package ke.co.creswave.swiftfood.services;

import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Endpoints that take no Authorization header, usable before login.
 */
public interface ExternalService {
    /**
     * create a user for app
     * @param user to create
     * @return ApiResponse
     */
    @POST("external/create/user")
    Call<ApiResponse> createUser(@Body User user);

}
