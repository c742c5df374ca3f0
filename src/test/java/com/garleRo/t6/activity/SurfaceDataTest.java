/*
 * Feeds one valid data frame and one valid settings frame, then eight malformed ones, and checks
 * that every value still comes from the two valid frames.
 */
package com.garleRo.t6.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import helpers.SurfaceData;

public class SurfaceDataTest {

    @Test
    public void malformedFramesChangeNothing() {
        SurfaceData data = new SurfaceData();
        data.update("AD-045123080E");
        data.update("AS1203040506070809E");
        // Each frame differs in one way: a digit short, a wrong second or first letter, a sign
        // other than + or -, a letter among the digits, or a last character other than E.
        for (String frame : new String[]{"AD+04512308E", "AX+045123080E", "AD*045123080E", "AD+04a123080E", "AD+045123080X",
                "AS120304050607080E", "AS12030405060708x9E", "XS1203040506070809E"}) {
            data.update(frame);
        }
        assertEquals("45 -45 45 123 80 12 09", data.getBarValue() + " " + data.getLineValue() + " " + data.getPowerText() + " "
                + data.getIdText() + " " + data.getBatteryLevel() + " " + data.getFrequency() + " " + data.getSense());
    }
}
