/*
 * Retrofit endpoint that posts account credentials to login and parses the reply as a ValidToken,
 * with no Authorization header.
 */
package ke.co.creswave.swiftfood.services;

import ke.co.creswave.swiftfood.models.auth.AccountCredentials;
import ke.co.creswave.swiftfood.models.auth.ValidToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginService {

    @POST("login")
    Call<ValidToken> login(@Body AccountCredentials accountCredentials);



}
