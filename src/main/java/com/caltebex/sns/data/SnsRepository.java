/*
 * A lazily made singleton built from SnsApplication's context, so SnsApplication.onCreate must run
 * before the first getInstance. Session getters read the "sns_session" preferences on each call.
 * Service getters build Retrofit proxies over one client. A request goes through execute: OkHttp
 * runs it in the background, ResultConverterFactory unwraps the backend envelope or throws
 * ApiException, and the outcome reaches an HttpCallBack on the main thread.
 */
package com.caltebex.sns.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.http.AutoHelloService;
import com.caltebex.sns.data.http.CallService;
import com.caltebex.sns.data.http.CosService;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.KodoService;
import com.caltebex.sns.data.http.LoginService;
import com.caltebex.sns.data.http.SystemService;
import com.caltebex.sns.data.http.TokenInterceptor;
import com.caltebex.sns.data.http.UserService;
import com.caltebex.sns.data.http.UserSettingsService;
import com.caltebex.sns.ui.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.UUID;

import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The session, kept in the phone's preferences where a login writes it, and the backend's services,
 * all called through one client that signs each request with TokenInterceptor.
 */
public class SnsRepository {
    /**
     * Public so other code can open the same preferences file by name.
     */
    public static final String SESSION = "sns_session";
    private static final String TAG = "SNS---Repository";
    private static SnsRepository INSTANCE;

    /**
     * Retrofit's callback executor posts each onResponse and onFailure through this handler, which
     * is why every HttpCallBack runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Retrofit retrofit;

    private SnsRepository(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        // Retrofit rejects a base URL whose path does not end in "/", so api_base_url must end
        // with one.
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(new ResultConverterFactory())
                .build();
    }

    /**
     * Synchronized so two threads cannot each build a client. A call before SnsApplication has set
     * its context fails at context.getString.
     */
    public static synchronized SnsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SnsRepository(SnsApplication.getContext());
        }
        return INSTANCE;
    }

    /**
     * Looked up on every call; Android keeps one SharedPreferences object per file name in the
     * process, so all getters see the same in-memory values.
     */
    private SharedPreferences session() {
        return SnsApplication.getContext().getSharedPreferences(SESSION, Context.MODE_PRIVATE);
    }

    public String getUserToken() {
        return session().getString("token", "");
    }

    /**
     * Made once for this install and kept, also across logouts.
     */
    public synchronized String getDevId() {
        // A null default tells "never stored" apart from any stored string. apply makes the new id
        // visible to later reads at once, while the disk write finishes in the background.
        String devId = session().getString("devId", null);
        if (devId == null) {
            devId = UUID.randomUUID().toString();
            session().edit().putString("devId", devId).apply();
        }
        return devId;
    }

    public String getIpV6() {
        return session().getString("ipV6", "");
    }

    public int getId() {
        // 0 when no id is stored, as after logout.
        return session().getInt("id", 0);
    }

    public int getUserSex() {
        return session().getInt("sex", 0);
    }

    public int getQbtStatus() {
        return session().getInt("qbtStatus", 0);
    }

    public boolean isOpenMessageWarring() {
        return session().getBoolean("openMessageWarring", false);
    }

    public boolean isFollowSystemFontSize() {
        return session().getBoolean("followSystemFontSize", false);
    }

    /**
     * BaseActivity reads this in attachBaseContext, so a change applies only to screens created
     * afterwards.
     */
    public void setFollowSystemFontSize(boolean follow) {
        session().edit().putBoolean("followSystemFontSize", follow).apply();
    }

    public void setFaceDetectTime(long time) {
        session().edit().putLong("faceDetectTime", time).apply();
    }

    /**
     * Clears the session, keeping the device id, and opens the login screen.
     */
    public void logout() {
        // The id is read before clear(). getDevId may create it here, and putting it back in the
        // same edit keeps it across the wipe.
        String devId = getDevId();
        session().edit().clear().putString("devId", devId).apply();
        Context context = SnsApplication.getContext();
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK drops
        // the open screens so back cannot return to them.
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public AutoHelloService getAutoHelloService() {
        // Each getter builds a new proxy over the shared client and converter.
        return retrofit.create(AutoHelloService.class);
    }

    public CosService getCosService() {
        return retrofit.create(CosService.class);
    }

    public CallService getCallService() {
        return retrofit.create(CallService.class);
    }

    public UserService getUserService() {
        return retrofit.create(UserService.class);
    }

    public KodoService getKodoService() {
        return retrofit.create(KodoService.class);
    }

    public UserSettingsService getUserSettingsService() {
        return retrofit.create(UserSettingsService.class);
    }

    public SystemService getSystemService() {
        return retrofit.create(SystemService.class);
    }

    public LoginService getLoginService() {
        return retrofit.create(LoginService.class);
    }

    /**
     * Runs the call in the background and answers on the main thread: onSuccess with the data of a
     * code 0 answer, else onError with the backend's code and message (-1 when none came).
     */
    public <T> void execute(Call<T> call, HttpCallBack<T> callBack) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Success means an HTTP 2xx status. The body is already the unwrapped data, and it
                // can be null.
                if (response.isSuccessful()) {
                    callBack.onSuccess(response.body());
                } else {
                    // Non-2xx answers skip the converter, so this passes the HTTP status and
                    // reason phrase, for example 404, rather than a backend code.
                    callBack.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Exceptions thrown while converting the body also land here. An answer
                // {"code":1001,"msg":"x"} gives onError(1001, "x"); a timeout gives onError(-1,
                // its message).
                callBack.onError(t instanceof ApiException ? ((ApiException) t).code : -1, t.getMessage());
            }
        });
    }

    public <T> void execute(Call<T> call, HttpSuccessCallBack<T> callBack) {
        // The cast selects the HttpCallBack overload; without it this overload would call itself
        // forever.
        execute(call, (HttpCallBack<T>) callBack);
    }

    /**
     * As execute, with no success delivered once the activity is finishing.
     */
    public <T> void execute(Call<T> call, Activity activity, HttpSuccessCallBack<T> callBack) {
        // onError is still forwarded after the activity finishes; only success is dropped.
        execute(call, new HttpCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                if (!activity.isFinishing()) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                callBack.onError(errCode, message);
            }
        });
    }

    /**
     * Sends a line of the app's log to the backend.
     */
    public void postLog(String log) {
        // The lambda becomes an HttpSuccessCallBack, because HttpCallBack has two abstract
        // methods. Failures are only logged by that interface's default onError.
        execute(getSystemService().postLog(log), data -> KLog.i(TAG, "postLog: " + log));
    }

    /**
     * Tells the backend the storage name of an uploaded log file.
     */
    public void appLog(String fileName) {
        // Like postLog, only success is logged here and failures go to the default error log.
        execute(getSystemService().appLog(fileName), data -> KLog.i(TAG, "appLog: " + fileName));
    }

    /**
     * A backend answer whose code is not 0.
     */
    static class ApiException extends IOException {
        /**
         * The backend's non-zero code, passed on to onError.
         */
        final int code;

        /**
         * Being an IOException lets the converter lambda throw it from convert, whose signature
         * allows only IOException.
         */
        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Reads the backend's {"code", "msg", "data"} answer: the data for code 0, else an ApiException.
     */
    private static class ResultConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // One converter serves every response type; the annotations are ignored.
            return body -> {
                // Example: {"code":0,"data":true} for a Call<Boolean> gives true.
                JsonObject result = gson.fromJson(body.charStream(), JsonObject.class);
                int code = result.get("code").getAsInt();
                if (code != 0) {
                    // A missing "msg" becomes an empty message.
                    throw new ApiException(code, result.has("msg") ? result.get("msg").getAsString() : "");
                }
                // Gson turns a null or absent "data" into null. For Call<Object>, Gson picks its
                // own generic type for the data.
                return gson.fromJson(result.get("data"), type);
            };
        }
    }
}
