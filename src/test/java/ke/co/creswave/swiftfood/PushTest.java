/*
 * Exercises the Firebase messaging service under Robolectric. A new registration token is sent to
 * the backend as the last path segment, under the signed-in user's bearer token, or under the
 * customer's secondary token on a tablet session. Without a stored user nothing is sent. A
 * delivered message has its sender and data payload written under the SwiftFoodMessaging log tag.
 */
package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.services.firebase.SwiftFoodMessagingService;
import okhttp3.mockwebserver.RecordedRequest;

public class PushTest extends AppTestCase {

    private static SwiftFoodMessagingService service() {
        // Builds and creates a fresh service instance on each call.
        return Robolectric.setupService(SwiftFoodMessagingService.class);
    }

    @Test
    public void newTokenReachesTheBackendWithTheUsersBearerToken() {
        signIn("Mobile App", false);
        reply("appuser/update/firebasetoken/", 200, "{\"responseCode\":200,\"message\":\"Token updated\"}");

        service().onNewToken("fcm-token-1");

        RecordedRequest sentRequest = request("appuser/update/firebasetoken/");
        // The token becomes the last path segment, and the bearer is the signed-in user's token-1.
        assertEquals("/api/appuser/update/firebasetoken/fcm-token-1", sentRequest.getPath());
        assertEquals("Bearer token-1", sentRequest.getHeader("Authorization"));
    }

    @Test
    public void onATabletSessionTheCustomersTokenIsUsed() {
        ValidToken tablet = signIn("Tablet Ordering", true);
        tablet.setSecondaryToken("customer-token");
        app().getPrefManager().storeUser(tablet, true);
        reply("appuser/update/firebasetoken/", 200, "{\"responseCode\":200,\"message\":\"Token updated\"}");

        service().onNewToken("fcm-token-2");

        assertEquals("Bearer customer-token", request("appuser/update/firebasetoken/fcm-token-2").getHeader("Authorization"));
    }

    @Test
    public void withoutAStoredUserNothingIsSent() throws InterruptedException {
        service().onNewToken("fcm-token-3");
        // Absence cannot be awaited, so any send gets 300 ms plus a looper pass before the test
        // checks that nothing was recorded.
        Thread.sleep(300);
        idle();

        assertFalse(sent("appuser/update/firebasetoken/"));
    }

    @Test
    public void receivedMessageIsLogged() {
        // A high-priority message as Google Play services delivers it: the receiver starts the service.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("from", "/topics/orders").putExtra("status", "ready"));
        idle();
        // The shadow only records that the receiver started the service, so its intent is used to
        // build and start the service by hand.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(SwiftFoodMessagingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SwiftFoodMessagingService.class, started).create().startCommand(0, 1);

        List<String> logged = new ArrayList<>();
        // The list is rebuilt from the log tag on each poll; the data payload is logged as a map,
        // so status=ready appears in braces.
        await(() -> {
            logged.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SwiftFoodMessaging")) {
                logged.add(item.msg);
            }
            return logged.contains("Message data payload: {status=ready}");
        });
        // The logged list doubles as the failure message, so a failing run shows everything that
        // was written.
        assertTrue(logged.toString(), logged.contains("From: /topics/orders"));
    }
}
