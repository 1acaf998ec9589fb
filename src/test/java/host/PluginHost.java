package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.user.LoginActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.plugin.PluginLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: starts the API server stand-in on a data folder, points the framework at it and
 * loads the plug-in as its host does. Job tests write the server's answers with serve(...) and open
 * the plug-in's screens through its RouteManager.
 */
public class PluginHost {
    public static final String PLUGIN = "com.m4399.gamecenter.plugin.main";
    /** A self-signed certificate standing for the app's signature, which each request is signed with. */
    private static final String CERT = "MIIBQTCB6KADAgECAgkA8HdBTdggWd8wCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJc3RhdC10ZXN0"
            + "MCAXDTI2MTIxNDIwNDQxM1oYDzIxMjYxMTIwMjA0NDEzWjAUMRIwEAYDVQQDEwlzdGF0LXRlc3Qw"
            + "WTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASPv3aGWsI+7HcgvpxoLOPzJFXsKAYNa6LNwOPIqLF5"
            + "6Fn1jyAkxFVUFcR5WfBJKwGmZBTcY46tpYwu0Cot4nPAoyEwHzAdBgNVHQ4EFgQUVajgGAcANcXg"
            + "FGQIihP1XWcLmSwwCgYIKoZIzj0EAwIDSAAwRQIhAIfLvbg+DOx2i4bcXNwjkm5g18LHRuCeZzB/"
            + "SPHK42k2AiB4+VABl8h91qMHQVg41mSKmiBCAkkEOMh6fg4n8mDsSA==";

    public final File data;
    private final ApiServer server;

    public PluginHost() throws Exception {
        data = Files.createTempDirectory("api").toFile();
        server = new ApiServer(data, 0);
        server.start();
        System.setProperty("gamecenter.api.host", "http://127.0.0.1:" + server.getPort());
        System.setProperty("gamecenter.stat.host", "http://127.0.0.1:" + server.getPort());
        System.setProperty("gamecenter.upload.host", "http://127.0.0.1:" + server.getPort());
        sign(RuntimeEnvironment.getApplication());
        PluginLauncher.launch(RuntimeEnvironment.getApplication(), PLUGIN, PLUGIN + ".PluginApplication");
    }

    /**
     * An installed app is signed; the statistics sign each request with it.
     */
    public static void sign(Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.getDecoder().decode(CERT))};
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Has the server answer path (as the request names it, e.g. "app/android/v4.0/game-detail.html")
     * with {"code":100,"message":"","result":result}.
     */
    public void serve(String path, String result) throws IOException {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"code\":100,\"message\":\"\",\"result\":" + result + "}").getBytes("UTF-8"));
    }

    /**
     * What the server was asked, one line a request.
     */
    public String requests() throws IOException {
        File log = new File(data, "requests.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /**
     * Builds and shows the activity that the last route started.
     */
    public <T extends Activity> T startedActivity(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until condition holds, at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Logs in through the plug-in's login page, as user uid; userInfo is the server's user-info
     * answer (e.g. {"myClan":{"id":5,"role_id":1}} for a family leader).
     */
    public void login(String uid, String userInfo) throws Exception {
        UserCenterManager.getInstance().logout();
        serve("user/box/android/v1.0/log-in.html", "{\"uid\":\"" + uid + "\",\"token\":\"t" + uid
                + "\",\"authCode\":\"a" + uid + "\",\"info\":{\"nick\":\"Nick" + uid + "\",\"username\":\"u" + uid + "\"}}");
        serve("app/android/v3.0/user-loginInfo.html", userInfo);
        RouteManager.getInstance().openLogin(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Activity login = startedActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_edittext)).setText("u" + uid);
        ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserCenterManager.isLogin() && UserCenterManager.isGetUserInfo();
            }
        });
    }

    /**
     * The shown text view holding text, under view.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the activity shows text; the view that shows it.
     */
    public static TextView waitShows(final Activity activity, final String text) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        });
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * The first view of the type under view.
     */
    public static <T extends View> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Holds user uid as logged in, without the login page, for jobs that only need a user.
     */
    public static void signIn(String uid) {
        UserModel user = new UserModel();
        user.setPtUid(uid);
        user.setToken("token-" + uid);
        UserCenterManager.getInstance().onLoginSuccess(user);
    }

    public void stop() {
        server.stop();
    }
}
