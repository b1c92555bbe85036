package ke.co.creswave.swiftfood;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.preferences.Config;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app under Robolectric against a scripted backend on 127.0.0.1: each test says what
 * the backend answers on a path, then reads what the app sent and what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    protected static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    static {
        // As on a phone, Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath().substring("/api/".length());
                String best = null;
                for (String prefix : replies.keySet()) {
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                return best == null ? new MockResponse().setResponseCode(404) : replies.get(best);
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("swiftfood.api.base.url", server.url("/api/").toString());
    }

    @Before
    public void resetBackend() throws Exception {
        replies.clear();
        requests.clear();
        StartScreen.startProviders();
    }

    /** Answers every request whose path under /api/ starts with pathPrefix. */
    protected static void reply(String pathPrefix, int code, String body) {
        replies.put(pathPrefix, new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body));
    }

    protected static SwiftFoodApplication app() {
        return SwiftFoodApplication.getmInstance();
    }

    /** A tablet with a customer signed in through SessionLogin. */
    protected static void customerSession() {
        ValidToken tablet = signIn("Tablet Ordering", true);
        tablet.setSecondaryToken("customer-7");
        tablet.setSecondaryNames("John Kamau");
        tablet.setSecondaryUserName("254722000111");
        tablet.setSecondaryRights("Mobile App");
        app().getPrefManager().storeUser(tablet, true);
    }

    /** Stores a signed-in user as Login does. */
    protected static ValidToken signIn(String rights, boolean tablet) {
        ValidToken token = new ValidToken();
        token.setToken("token-1");
        token.setUserName("254700000001");
        token.setRights(rights);
        token.setNames("Jane Doe");
        app().getPrefManager().storeUser(token, tablet);
        return token;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as network answers arrive on it. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until no call of the app is in flight, so that every answer's callback has run. */
    protected static void awaitAnswers() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient.Builder) ReflectionHelpers.getStaticField(Config.class,
                "httpClient")).build().dispatcher();
        await(() -> calls.runningCallsCount() == 0);
        idle();
    }

    /**
     * Opens a staff screen whose two tabs load from paid and unpaid, has both tabs reload with a 401
     * and an unreadable answer, and leaves the screen before they come; returns the screen.
     */
    protected static FragmentActivity leaveBeforeAnswers(Class<? extends FragmentActivity> type, String paid, String unpaid) {
        reply(paid, 200, "[]");
        reply(unpaid, 200, "[]");
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(type).setup();
        await(() -> page(controller.get(), 1) != null && sent(unpaid));
        awaitAnswers();
        reply(paid, 401, "{}");
        // Not a list, so the call fails.
        reply(unpaid, 200, "{}");

        ((SwipeRefreshLayout.OnRefreshListener) page(controller.get(), 0)).onRefresh();
        ((SwipeRefreshLayout.OnRefreshListener) page(controller.get(), 1)).onRefresh();
        controller.pause().stop().destroy();
        awaitAnswers();
        return controller.get();
    }

    /** Waits for the request whose path under /api/ starts with pathPrefix. */
    protected static RecordedRequest request(String pathPrefix) {
        RecordedRequest[] found = new RecordedRequest[1];
        await(() -> {
            for (RecordedRequest request : requests) {
                if (request.getPath().startsWith("/api/" + pathPrefix)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static boolean sent(String pathPrefix) {
        return count(pathPrefix) > 0;
    }

    /** How many requests went to paths under /api/ that start with pathPrefix. */
    protected static int count(String pathPrefix) {
        int count = 0;
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith("/api/" + pathPrefix)) {
                count++;
            }
        }
        return count;
    }

    protected static Class<?> nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The path of the last request under /api/ that starts with pathPrefix, or null. */
    protected static String last(String pathPrefix) {
        String path = null;
        for (RecordedRequest request : requests) {
            if (request.getPath().startsWith("/api/" + pathPrefix)) {
                path = request.getPath();
            }
        }
        return path;
    }

    /** The staff screens' date range from the start of one day to the end of another, as sent. */
    protected static String range(Date from, Date to) {
        return new SimpleDateFormat("yyyy-MM-dd").format(from) + "%2000:00/"
                + new SimpleDateFormat("yyyy-MM-dd").format(to) + "%2023:59";
    }

    /** The fragment of a pager tab, after a layout pass so that the pager and its lists are populated. */
    protected static Fragment page(FragmentActivity screen, int position) {
        layOut(screen.getWindow().getDecorView(), 1080, 1920);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** Taps a date field of the staff screens and picks this date in the picker it opens. */
    protected static void pickDate(FragmentActivity screen, View field, int year, int month, int day) {
        field.performClick();
        idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A layout pass at the given size, so that pagers and lists create their pages and rows. */
    protected static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The first view in the tree that shows exactly this text, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with this id in the dialog shown last. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Every text shown in the view tree, in order (hints of empty fields in brackets). */
    protected static List<String> texts(View view) {
        return StartScreen.visibleTexts(view);
    }

    /** The texts of the dialog shown last (SweetAlert's title and message among them). */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
