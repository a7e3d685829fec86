/*
 * Runs the app's launcher under Robolectric from a main method, against the local server the base
 * class starts. It follows the launcher to the screen it opens, prints every visible text there,
 * and renders that screen's decor view into a PNG file. NATIVE graphics mode makes the drawing
 * produce real pixels.
 */
package cn.brilelix.partybuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the server stand-in, under Robolectric:
 * mvn -q test-compile exec:java   (not a surefire test). Prints the texts on the screen and saves
 * target/screenshots/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    /**
     * The exit status is 0 on success and 1 on failure, so a shell can check it.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.out.println("launch " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("server stand-in: " + server.url());
        Activity launcher = start(TestActivity_.class);
        // The launcher picks its next screen from the stored session; next starts that screen as
        // the system would.
        Activity shown = next(launcher);
        System.out.println("screen: " + shown.getClass().getSimpleName());
        for (String text : texts(shown)) System.out.println("  " + text);
        File png = new File("target/screenshots/launch.png");
        screenshot(shown, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    static void screenshot(Activity activity, File png) throws Exception {
        // Runs pending main-looper work so the screen is laid out before it is drawn; a zero width
        // or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Creates target/screenshots when it is missing.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
