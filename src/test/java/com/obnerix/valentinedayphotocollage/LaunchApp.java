/*
 * Starts the app at its main menu through AppFlow.main and, when the tile property is set, builds
 * that tile's screen from the intent AppFlow returns for a generated red photo (two photos for
 * collage). It prints each visible view of the shown activity as an indented tree, then the latest
 * dialog if it is still showing. Finally it writes a PNG of the activity's decor view to
 * target/app.png.
 */
package com.obnerix.valentinedayphotocollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher activity and prints what the screen shows, with a screenshot
 * in target/app.png. Not part of the suite: {@code mvn -q test -Dtest=LaunchApp}. With
 * {@code -Dtile=editor|shape|mirror|collage} it opens that screen with a picked photo instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity shown = AppFlow.main();
        // With no property, the empty default keeps the main menu as the shown screen.
        String tile = System.getProperty("tile", "");
        if (!tile.isEmpty()) {
            Intent intent;
            if (tile.equals("collage")) {
                intent = AppFlow.collageFromMain(AppFlow.photo(300, 200, Color.RED), AppFlow.photo(200, 300, Color.BLUE));
            } else {
                // Any value other than editor or shape, collage included earlier, opens the mirror
                // tile.
                int id = tile.equals("editor") ? R.id.rl_editor : tile.equals("shape") ? R.id.rl_shapes : R.id.rl_mirror;
                intent = AppFlow.fromMain(id, AppFlow.photo(300, 200, Color.RED));
            }
            // The screen class is loaded from the intent's component. Building it with that same
            // intent keeps the extras the screen reads.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, intent).setup().get();
            AppFlow.settle();
        }
        View decor = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getName() + " (" + shown.getString(R.string.app_name) + ")");
        print(decor, "");
        // getLatestDialog can return null, or a dialog already dismissed. Either way, no dialog
        // section is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        // Only the activity's decor is rendered, so a showing dialog appears in the text output
        // but not in the PNG.
        Bitmap bmp = AppFlow.render(decor);
        File out = new File("target/app.png");
        // mkdirs creates target/ if it is missing, so opening the output stream does not fail.
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("== screenshot: " + out.getPath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    /** One line a visible view: type, #id, "text"; children indented. */
    private static void print(View v, String indent) {
        // A hidden view ends the walk for its whole subtree, so nothing inside it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that have no resource entry, such as
                // generated ids. Those are printed as the raw number instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
