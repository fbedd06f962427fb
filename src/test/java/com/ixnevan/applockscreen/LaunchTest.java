/*
 * Drives the app under Robolectric the way a launcher would. It resolves the one launcher entry
 * for the package, starts that entry's target activity, and then keeps starting whichever activity
 * each screen starts next. Each screen's visible texts, and any dialog still showing, are printed
 * along the way. The first test sets the intro flag and expects the splash screen to finish and
 * hand over to a gallery of nine slots. The second test leaves the flag unset and expects the
 * gallery to go on to the tutorial.
 */
package com.ixnevan.applockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevan.applockscreen.activity.GalleryActivity;
import com.ixnevan.applockscreen.activity_splash.SplashActivity;
import com.ixnevan.applockscreen.tutorial.TutorialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does and follows each screen it opens; also the README's start
 * command, which prints every screen reached.
 */
public class LaunchTest extends AppTestBase {

    /** Launches the enabled launcher alias and follows started activities; returns the screens. */
    private List<Activity> launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry must resolve for the package, and it must be the _01 alias.
        // Any other enabled alias would fail here.
        assertEquals(1, found.size());
        ActivityInfo alias = found.get(0).activityInfo;
        assertEquals("com.ixnevan.applockscreen.LauncherActivity_01", alias.name);
        System.out.println("launcher -> " + alias.name + " (alias of " + alias.targetActivity + ")");

        List<Activity> screens = new ArrayList<>();
        // The alias is not built itself. The intent keeps ACTION_MAIN and the LAUNCHER category
        // from main but is pointed at alias.targetActivity, so the real activity class gets
        // created.
        Intent next = new Intent(main).setComponent(new ComponentName(alias.packageName, alias.targetActivity));
        // The loop stops once a screen starts nothing. The cap of five screens bounds a chain of
        // activities that keep starting one another.
        while (next != null && screens.size() < 5) {
            Activity screen = start(next);
            // Runs the tasks already queued on the main thread, so isFinishing and the next
            // started intent reflect what the screen did after it was created.
            shadowOf(Looper.getMainLooper()).idle();
            screens.add(screen);
            System.out.println("screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : "")
                    + texts(screen.getWindow().getDecorView()));
            // getLatestDialog can return a dialog created by an earlier screen, so only one that
            // is still showing is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
            }
            next = shadowOf(screen).getNextStartedActivity();
            // Skips started intents with no explicit component, such as implicit ones, because
            // only a named class can be built as the next screen.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
        return screens;
    }

    @Test
    public void launcherOpensSplashThenGalleryWithNineSlots() throws Exception {
        // Marks the intro as seen so the gallery does not go on to the tutorial.
        // firstRunOpensTutorial leaves the flag unset and expects the tutorial.
        data().putIntro(true);
        List<Activity> screens = launch();

        assertTrue(screens.get(0) instanceof SplashActivity);
        assertTrue(screens.get(0).isFinishing());
        GalleryActivity gallery = (GalleryActivity) screens.get(1);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertEquals(9, recycler.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // only slots 0 to 3 are read. They are expected to read "Sample 1" to "Sample 4".
        for (int slot = 0; slot < 4; slot++) {
            TextView name = recycler.findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.gallText);
            assertEquals("Sample " + (slot + 1), name.getText().toString());
        }
    }

    @Test
    public void firstRunOpensTutorial() throws Exception {
        // The intro flag keeps its default here, so the chain is splash, gallery, then tutorial,
        // and index 0 is not checked.
        List<Activity> screens = launch();

        assertTrue(screens.get(1) instanceof GalleryActivity);
        assertTrue(screens.get(2) instanceof TutorialActivity);
    }

    /** The texts a person sees on a screen, in view order. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visibility is checked on each view by itself, not inherited. Children of an invisible
        // group are still visited, and any non-empty visible TextView, including subclasses such
        // as Button, adds a bracketed entry.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        // Depth-first recursion, so the output follows child order through the whole tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
