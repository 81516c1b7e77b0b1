/*
 * Runs the shared screen checks on a 22-page screen opening on Bushtit.
 */
package com.melratia.animalsandbirds.free;

public class BirdsActivityTest extends ScreenJobs<BirdsActivity> {

    public BirdsActivityTest() {
        super(BirdsActivity.class, 22, "Bushtit");
    }
}
