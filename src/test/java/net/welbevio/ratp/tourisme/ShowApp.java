/*
 * Renders the launched app's window into a bitmap and writes it as a PNG, then writes each shown,
 * non-empty text of the view tree, one per line. Native graphics mode gives real pixels when
 * drawing, and the qualifiers fix the screen size the window is laid out at.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Not a test: tools/show.sh runs it to start the app from its launcher activity and show what it
 * displays, as target/screen.png and the visible texts in target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ShowApp {

    @Test
    public void show() throws Exception {
        MainActivity main = AppRobot.start();
        AppRobot.idle(3000);
        View root = main.getWindow().getDecorView().getRootView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Both writers are closed by try-with-resources; FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream png = new FileOutputStream(new File("target/screen.png"));
             PrintWriter texts = new PrintWriter(new File("target/screen.txt"), "UTF-8")) {
            // The quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            collectTexts(root, texts);
        }
    }

    /**
     * Walks the tree depth-first, parent before its children in child order. isShown is false when
     * the view or any ancestor is not visible, so hidden subtrees are skipped whole.
     */
    private static void collectTexts(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        // Subclasses of TextView such as buttons match too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
