/*
 * Holds the Robolectric checks shared by each screen test. A subclass supplies the activity class,
 * the page count and the first page's name, and every test here runs against that activity. Before
 * each test, the media shadow gives every clip a length, each player created is recorded in order,
 * the activity is started, and its private pager is read by reflection. Tests then drag, click or
 * jump the pager and advance the main looper. They check the current page, the state of the
 * recorded players, and the players' sources against the activity's private arrays.
 */
package com.melratia.animalsandbirds.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jobs that both screens share, run through each screen as the manifest and layouts join it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenJobs<A extends Activity> {
    /**
     * The share text must end with this link, and rate must open exactly this link.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.melratia.animalsandbirds.free";

    private final Class<A> type;
    private final int pages;
    private final String firstName;
    /**
     * Every player created since open, in creation order; taking players.size() before an action
     * gives the index of the first player that action creates.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    ActivityController<A> controller;
    A screen;
    ViewPager pager;

    ScreenJobs(Class<A> type, int pages, String firstName) {
        this.type = type;
        this.pages = pages;
        this.firstName = firstName;
    }

    @Before
    public void open() {
        // Both shadow hooks are set before setup, so the players made while the activity starts
        // are already covered and recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(type).setup();
        screen = controller.get();
        // The activity must declare a field named myPager; field turns a missing one into an
        // AssertionError.
        pager = field("myPager");
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    boolean released(int player) {
        // Reads the shadow state of the player at that index; an index past the list throws
        // instead of returning false.
        return shadowOf(players.get(player)).getState() == ShadowMediaPlayer.State.END;
    }

    /** Checks that the players made from index `from` on play the page's name clip, then its sound. */
    void assertPagePlays(int page, int from) {
        // The 3 s of idling gives the 1 s name clip time to end, and the check expects the sound
        // player at from + 1 by then.
        idle(3000);
        assertEquals(this.<int[]>field("animalsPronunciation")[page], shadowOf(players.get(from)).getSourceResId());
        assertEquals(this.<int[]>field("animals")[page], shadowOf(players.get(from + 1)).getSourceResId());
    }

    View shownPage() {
        return shownPage(pager);
    }

    /** The page that the pager shows: the one its scroll position stands on. */
    static View shownPage(ViewPager pager) {
        // Example: with 1000 px pages scrolled to 1000, the child whose left edge is at 1000 is
        // returned; mid-scroll no child matches and the check fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** A real drag over more than half a page: towards the next page for 1, the previous for -1. */
    void drag(int direction) {
        pager.beginFakeDrag();
        // For 1 this drags left by 0.6 of the width, e.g. -600 px on a 1000 px pager, which is
        // past the half-page point, so the pager moves on.
        pager.fakeDragBy(-direction * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
    }

    /** Lets the pager run its scroller frame by frame until it comes to rest. */
    void settle() {
        // 100 steps of 16 ms cover 1.6 s; computeScroll is called directly because nothing draws
        // the pager between steps.
        for (int i = 0; i < 100; i++) {
            idle(16);
            pager.computeScroll();
        }
    }

    @Test
    public void openingShowsTheFirstPageAndPlaysItsNameThenSound() {
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(firstName, ((TextView) shownPage().findViewById(R.id.textViewAnimalName)).getText().toString());
        // Right after start only the name clip's player exists; assertPagePlays then idles until
        // the sound player has been made.
        assertEquals(1, players.size());
        assertPagePlays(0, 0);
    }

    @Test
    public void draggingToTheNextPageStopsTheOldClipAndPlaysThatPage() {
        drag(1);
        // The old player is already released by the drag itself, before the pager settles.
        assertTrue(released(0));
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertPagePlays(1, 1);
    }

    @Test
    public void restingOnAnEndWithoutSettleWrapsAround() {
        int last = pages - 1;
        drag(-1);
        settle();
        assertEquals(last, pager.getCurrentItem());
        assertPagePlays(last, 1);

        int from = players.size();
        drag(1);
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertPagePlays(0, from);
    }

    @Test
    public void restReachedThroughSettleDoesNotWrap() {
        drag(1);
        settle();
        drag(-1);
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tappingAPagePlaysItsNameThenSound() {
        // Idling after the jump lets the page's own start clips finish, so from indexes only the
        // players that the tap creates.
        pager.setCurrentItem(2, false);
        idle(3000);
        int from = players.size();
        shownPage().findViewById(R.id.mainBackground).performClick();
        assertPagePlays(2, from);
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        screen.findViewById(R.id.imageViewshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
    }

    @Test
    public void rateOpensTheStoreLink() {
        screen.findViewById(R.id.imageViewrate).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE_LINK), rate.getData());
    }

    @Test
    public void backFinishesWithoutAnAdAndLeavingReleasesThePlayer() {
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity must leave the newest player in END.
        assertTrue(released(players.size() - 1));
    }

    @Test
    public void theFourPageArraysAreParallel() {
        // Each array is read by page index, so all four must have one entry per page.
        for (String name : new String[] {"imageArray", "animals", "animalsPronunciation", "animalNames"}) {
            assertEquals(name, pages, Array.getLength(field(name)));
        }
    }
}
