/*
 * Runs the app from its manifest launcher intent as a device would, and records the splash and the
 * screen it starts. The host steps come first, a named network and service binders registered for
 * the screen's binds, because the main screen binds both services. launch() builds whichever
 * activity an intent names. show() lays the window out at 1080×1920, prints each visible text
 * through print()'s tree walk and saves a PNG.
 */
package mtk.tunnel.vpn.ph;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.harlie.ovpn.ssh.ssl.service.HarlieService;
import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.StringDecoder;

/**
 * The start (README): Robolectric plays the host. It creates HarliesApplication, launches the
 * manifest's launcher entry, lets the splash hand over to the main screen, prints the texts on each
 * screen and writes target/screen-N.png. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a named network, and the services' binders for the screen's binds.
        ReflectionHelpers.setField(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "WIFI");
        // The OpenVPNService bind must carry this action to match the intent the screen binds
        // with.
        Intent vpn = new Intent(app, OpenVPNService.class).setAction(StringDecoder.decode(-75912972997534L));
        Intent ssh = new Intent(app, HarlieService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, vpn.getComponent(), Robolectric.buildService(OpenVPNService.class).create().get().onBind(vpn));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ssh, ssh.getComponent(), Robolectric.buildService(HarlieService.class).create().get().onBind(ssh));

        // Resolves the launcher activity from the manifest instead of naming a class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(intent);
        Thread.sleep(1500); // the splash types its text, then hands over
        shadowOf(getMainLooper()).idle();
        // Screen 1 is the splash after its hand-over; screen 2 is built from the intent the splash
        // started.
        show(splash, 1);
        show(launch(shadowOf(splash).getNextStartedActivity()), 2);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component, and the intent is passed too, so its extras
        // reach the new screen.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static void show(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Exact specs force one 1080×1920 measure and layout pass, so every view has a size before
        // printing and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== screen " + n + ": " + screen.getClass().getSimpleName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // In NATIVE graphics mode the draw renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
            // PNG is lossless, so the quality of 100 is ignored; the path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
