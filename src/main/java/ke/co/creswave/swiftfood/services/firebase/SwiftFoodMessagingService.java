/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages are only written to the log, and
 * each newly issued registration token is passed to sendRegistrationToServer. That method looks up
 * the logged-in user, picks the bearer token to authenticate with, and enqueues an
 * updateFirebaseToken call through a Retrofit service built by Config.createService. When no user
 * is logged in, nothing is sent, so a token issued before login is not pushed from here.
 */
package ke.co.creswave.swiftfood.services.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.ApiResponse;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import ke.co.creswave.swiftfood.services.AppUserService;
import ke.co.creswave.swiftfood.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwiftFoodMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SwiftFoodMessaging";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only logs the sender and any payload; no notification is built or shown from a received
        // message.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Called when a new FCM registration token is issued; forwards it to the server.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);

    }

    /**
     * Uses the secondary token only for a tablet user who has one. For example, a tablet user
     * whose secondary token is null, or any non-tablet user, authenticates with getToken(). The
     * empty starting value is never sent, because the call sits inside the null check.
     */
    public void sendRegistrationToServer(String token) {
        ValidToken loggedUser = Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        String userToken="";

        if (loggedUser != null) {

            if (loggedUser.isTabletUser() && loggedUser.getSecondaryToken() != null) {
                userToken = loggedUser.getSecondaryToken();
            } else {
                userToken = loggedUser.getToken();
            }

            // Config.createService gets null as its second argument, where the activities pass
            // themselves. Both callbacks are empty, so success and failure end the same way here.
            Config.createService(AppUserService.class, null).updateFirebaseToken(token,"Bearer " + userToken).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {

                }
            });
        }
    }

    private void sendNotification(String messageBody) {
    }
}
