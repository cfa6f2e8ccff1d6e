/*
 * Runs either as a plain program through main, which drives its own single JUnit test, or as an
 * ordinary test. run() steps through the screens with AppTest's next(), printing each screen
 * through show(), and ends by drawing MainActivity's window into a PNG file. Each step depends on
 * the screen before it having started the expected activity; next() fails the run otherwise, so
 * later steps never run against the wrong screen.
 */
package com.elvilio.ixrolix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvilio.ixrolix.activity.GuideActivity;
import com.elvilio.ixrolix.activity.RaiderPhotoViewActivity;
import com.elvilio.ixrolix.activity.SplashActivity;
import com.elvilio.ixrolix.activity.SplashVideoActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in on 127.0.0.1 and the app under Robolectric, run as a new user runs
 * it, from the launcher SplashActivity through the intro video, the guide and the how-to page to MainActivity and its five tabs,
 * printing what each screen shows and saving a screenshot of MainActivity as target/main-activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    /**
     * Exits with 0 only when the test passed, after printing each failure's stack trace, so a
     * calling script can read the outcome from the exit code.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("server: " + server.url());
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashVideoActivity video = show(next(SplashVideoActivity.class));
        video.findViewById(R.id.splash__video__skip).performClick();
        GuideActivity guide = show(next(GuideActivity.class));
        ViewPager pages = guide.findViewById(R.id.guide__viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Clicks the last child the pager holds after moving to the last page; next() then checks
        // that this click started RaiderPhotoViewActivity.
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        RaiderPhotoViewActivity raider = show(next(RaiderPhotoViewActivity.class));
        raider.findViewById(R.id.photo_view_go).performClick();
        MainActivity main = next(MainActivity.class);
        int[] tabs = {R.id.main__tab_home, R.id.main__tab_mall, R.id.main__tab_creat, R.id.main__tab_find, R.id.main__tab_my};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            // The await only runs the main looper for 1.5 s, well inside its 10 s limit, so the
            // tab's network replies are delivered before its texts are printed.
            long end = System.currentTimeMillis() + 1500;
            await("the tab to load", () -> System.currentTimeMillis() > end);
            show(main);
        }
        main.findViewById(R.id.main__tab_home).performClick();
        View root = main.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; native graphics mode makes the
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        File file = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Prints the activity's simple name with every visible text under its window, and returns the
     * same activity so calls can be chained.
     */
    private static <T extends Activity> T show(T activity) {
        System.out.println(activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
