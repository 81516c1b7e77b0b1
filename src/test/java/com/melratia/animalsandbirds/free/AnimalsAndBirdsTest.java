/*
 * Checks that a clip started by tapping a page is released once the pager destroys that page, on
 * top of the shared screen checks for a 25-page screen opening on Alligator.
 */
package com.melratia.animalsandbirds.free;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimalsAndBirdsTest extends ScreenJobs<AnimalsAndBirds> {

    public AnimalsAndBirdsTest() {
        super(AnimalsAndBirds.class, 25, "Alligator");
    }

    @Test
    public void aPageThatThePagerDestroysStopsTheAdapterSound() {
        idle(3000);
        int tapped = players.size();
        shownPage().findViewById(R.id.mainBackground).performClick();
        // Jumping three pages away without animation lets the pager destroy the tapped page, so
        // the tap's first player must be in its END state.
        pager.setCurrentItem(3, false);
        assertTrue(released(tapped));
    }
}
