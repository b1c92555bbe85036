/*
 * Builds Retrofit service proxies for the backend API under API_BASE_URL, all sharing one
 * OkHttpClient.Builder and one Retrofit.Builder held in static fields. Each createService call
 * resets the response interceptor, applies the timeouts, builds a client and binds it to the
 * shared Retrofit builder before creating the proxy. JSON goes through a Gson instance whose Date
 * adapter maps dates to epoch milliseconds. UIHandler shows toast messages on whichever Looper it
 * is given.
 */
package ke.co.creswave.swiftfood.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Config {
    /**
     * In seconds; createService applies it to the connect, read and write timeouts alike.
     */
    public static final long TIMEOUT = 60;

    /**
     * Retrofit requires a base URL ending in "/"; every relative service path such as "login" or
     * "appuser/get/user" resolves under it. The system property swiftfood.api.base.url, when set,
     * replaces the default.
     */
    public static final String API_BASE_URL=System.getProperty("swiftfood.api.base.url", "https://api.service.example/api/");

    public static final long OPTION_MAP_CONSTANT=1000;
    public static final double DEFAULT_FACILITATION_FEE = 0.0;

    /**
     * Used by every service that createService makes, so any Date field is sent and parsed as a
     * millisecond number through DateLongFormatTypeAdapter.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateLongFormatTypeAdapter())
            .create();

    /**
     * Mutable and shared by all createService calls; each call sets the freshly built client on
     * builder, so a proxy keeps the client that existed when it was created.
     */
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder();
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson));



    /**
     * Returns a proxy for serviceClass whose relative paths resolve under API_BASE_URL.
     */
    public static <S> S createService(
            Class<S> serviceClass, Activity activity) {

        // httpClient is shared by every createService call: the interceptor that the last call
        // added is dropped first, so each reply passes one.
        httpClient.interceptors().clear();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // 401 replies pass through without logging, and every other status, including
                // successes such as 200, is logged under configError. Both branches hand back the
                // same response unchanged.
                if (originalResponse.code() == 401) {
                    return originalResponse;
                } else {
                    Log.e("configError",originalResponse.code()+" *** ");
                }

                return originalResponse;
            }
        });
        OkHttpClient client= httpClient.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS).writeTimeout(TIMEOUT, TimeUnit.SECONDS).build();

        Retrofit retrofit=
            builder.client(client).build();
        return retrofit.create(serviceClass);
    }


    /**
     * Inner non-static class, so an instance needs an enclosing Config. Only DISPLAY_UI_TOAST
     * messages act: msg.obj must be a String and is shown as a long toast in the given context,
     * while DISPLAY_UI_DIALOG and any other code do nothing.
     */
    class UIHandler extends Handler{
        public static final int DISPLAY_UI_TOAST=0;
        public static final int DISPLAY_UI_DIALOG=1;
        private Context context;
        public UIHandler(Looper looper,Context context){
            super(looper);
            this.context=context;
        }
        public void handleMessage(Message msg){
            // process incoming messages here
            if(msg.what==DISPLAY_UI_TOAST){
                Toast.makeText(context, (String) msg.obj,Toast.LENGTH_LONG).show();
            }

        }
    }

    static class DateLongFormatTypeAdapter extends TypeAdapter<Date> {

        /**
         * Writes a Date as its epoch milliseconds, so new Date(1000) becomes 1000, and a null date
         * becomes a JSON null.
         */
        public void write(JsonWriter jsonWriter, Date date) throws IOException {
            try {
                if (date != null) {
                    jsonWriter.value(date.getTime());
                } else {
                    jsonWriter.nullValue();
                }
            }catch(Exception e){
                jsonWriter.nullValue();
            }
        }

        public Date read(JsonReader jsonReader) throws IOException {
            try {
                // A JSON null is consumed with nextNull, so the reader moves past it before null
                // is returned.
                if (jsonReader.peek() != JsonToken.NULL) {
                    return new Date(jsonReader.nextLong());
                } else {
                    jsonReader.nextNull();
                    return null;
                }
            }catch (Exception e){
                // Any unreadable value, such as a date sent as text, is skipped and becomes null
                // instead of failing the whole response.
                e.printStackTrace();
                jsonReader.skipValue();
                return null;
            }
        }
    }
}
