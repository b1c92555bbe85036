/*
 * Retrofit endpoints for resetting an app user's password without an Authorization header. The
 * first request puts the user name in the path, and the second posts a ResetPassword body.
 */
package ke.co.creswave.swiftfood.services;

import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.ResetPassword;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ForgotPasswordService {

    @GET("forgot/passwordappuser/{userName}")
    Call<ApiResponse> forgotPasswordAppUser(@Path("userName") String userName);

    @POST("forgot/passwordappuser/reset")
    Call<ApiResponse> resetPasswordAppUser(@Body ResetPassword usernameOtp);

}
