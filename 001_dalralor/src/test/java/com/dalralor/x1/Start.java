/*
 * The intent PrepareActivity starts is read from its shadow and passed by hand to build X1,
 * because Robolectric launches no activity by itself. The screens are taken two seconds into the
 * splash and after X1 has idled, and a run stops only after the server does.
 */
package com.dalralor.x1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welvaren.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, with Robolectric as its host (README: "Start the app"): the stand-in server,
 * PrepareActivity launched as the launcher starts it, the main looper run through install,
 * splash and the jump to X1. The log goes to the console and each screen to target/screens/
 * (where the pom gives it Robolectric's native graphics).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws IOException {
        // Sends android.util.Log output to standard out, so the run can be followed in the
        // console.
        ShadowLog.stream = System.out;
        StandInServer server = Harness.startServer();
        System.out.println("stand-in server at " + server.url());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity prepare = Robolectric.buildActivity(PrepareActivity.class, launcher).setup().get();
        // Two seconds into the splash, before idleUntil waits for PrepareActivity to finish.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        screenshot(prepare, "1-prepare");
        Harness.idleUntil(() -> prepare.isFinishing());
        Intent next = shadowOf(prepare).getNextStartedActivity();
        System.out.println("PrepareActivity opened " + next.getComponent().getShortClassName());
        Activity x1 = Robolectric.buildActivity(X1.class, next).setup().get();
        // The condition never holds, so the looper runs for as long as Harness.idleUntil lets it
        // before the screen is drawn.
        Harness.idleUntil(() -> false);
        screenshot(x1, "2-x1");
        server.stop();
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        // Under any other graphics mode, only a note is printed.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("screen " + name + " not drawn: no native graphics here");
            return;
        }
        View root = activity.getWindow().getDecorView();
        // An exact 480x800 measure and layout gives the decor view a fixed size to draw into,
        // whatever the window reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
