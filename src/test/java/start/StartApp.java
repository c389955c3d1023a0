/*
 * Runs the whole app once as a manual start. It brings the servers up and launches the chosen
 * launcher activity with a MAIN intent. It then keeps following each newly started activity until
 * none starts within 20 s. The last screen's visible texts are printed and its window is drawn
 * into a PNG under target. The classic path first binds a server service and follows screens
 * through ClassicHost instead of Screens, and the servers are stopped after the test either way.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.gartevo.base.activity.ClassicHost;

import testsupport.Screens;
import testsupport.Servers;

/**
 * The program's start (README): the stand-in servers on localhost, then the launcher activity under
 * Robolectric, following the activities it opens until the app rests; prints the screen reached
 * and its texts and writes target/start.png. -Dlauncher=classic starts the older generation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void stopServers() {
        Servers.stop();
    }

    @Test
    public void start() throws Exception {
        Servers.start();
        // Any value of the launcher property other than classic selects the newer launcher.
        boolean classic = "classic".equals(System.getProperty("launcher"));
        String launcher = classic
                ? "com.gartevo.base.activity.ZeroActivity"
                : "com.gartevo.bigmag2.features.ZeroActivity";
        if (classic) {
            ClassicHost.bindServerService();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
        Activity activity = Screens.launch(cls, new Intent(Intent.ACTION_MAIN));
        // The loop ends only when no further activity starts within 20 s, so the last one launched
        // is the screen reported.
        for (Activity next; (next = classic ? ClassicHost.follow(activity, 20000) : Screens.follow(activity, 20000)) != null; ) {
            activity = next;
        }
        // Three seconds for the reached screen to load and fill its views before they are read and
        // drawn.
        Screens.settle(3000);

        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen reached: " + activity.getClass().getName());
        for (String text : Screens.visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // createBitmap throws if the root has zero width or height, so the root must already be
        // laid out; NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
