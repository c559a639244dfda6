package com.pelradex.simplekey;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as Android does, from its launcher activity, with Robolectric as the host: prints
 * what the main screen shows and saves a picture of it (-Dlaunch.png, default target/main.png).
 * Run: mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity main = AppDriver.startApp();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // one line a record card: its time, then its keys
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        System.out.println("Main screen, " + grid.getChildCount() + " records shown:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<String> texts = AppDriver.texts(grid.getChildAt(i));
            texts.removeIf(String::isEmpty);
            System.out.println(String.join(" | ", texts));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("launch.png", "target/main.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + path);
    }
}
