/*
 * Starts each launcher activity of the app in turn within one test and reports on it. For each
 * activity the launcher intent resolves to, the players list is cleared, the activity is built and
 * set up, and the looper is idled so that its opening clips play. The pager is then found by
 * walking the window's view tree. The shown page's name and the resource names of the clips are
 * collected, the window is drawn to a PNG, and one line is printed for each screen.
 */
package com.melratia.animalsandbirds.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the launcher does, with Robolectric as its host: `mvn test -Dtest=Start`.
 * Prints each launcher screen and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The host's setting: every clip lasts 1 s, so MediaPlayer.create gives a player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only activities in this package that declare MAIN with LAUNCHER are started.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            // Cleared for each screen, so the printed clips belong to that screen only.
            players.clear();
            // The class comes from the manifest's activity name; asSubclass throws if it is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // A copy of the launcher intent, made explicit for that class, so the activity
            // receives the launcher's action and category.
            Activity screen = Robolectric.buildActivity(type, new Intent(main).setClass(app, type)).setup().get();
            ScreenJobs.idle(3000);

            View decor = screen.getWindow().getDecorView();
            ViewPager pager = find(decor, ViewPager.class);
            TextView name = ScreenJobs.shownPage(pager).findViewById(R.id.textViewAnimalName);
            List<String> clips = new ArrayList<>();
            for (MediaPlayer player : players) {
                clips.add(app.getResources().getResourceEntryName(shadowOf(player).getSourceResId()));
            }
            // The size comes from the layout done by setup; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            String file = "target/" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(info.loadLabel(app.getPackageManager()) + ": " + pager.getAdapter().getCount()
                    + " pages, showing " + name.getText() + ", clips " + String.join(" then ", clips) + ", picture " + file);
        }
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type, or null if
     * none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
