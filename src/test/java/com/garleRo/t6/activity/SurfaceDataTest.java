package com.garleRo.t6.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import helpers.SurfaceData;

public class SurfaceDataTest {

    private final SurfaceData data = new SurfaceData();

    private String reading() {
        return data.getBarValue() + " " + data.getLineValue() + " " + data.getPowerText() + " " + data.getIdText() + " " + data.getBatteryLevel();
    }

    @Test
    public void readingFrameSignsTheLineValue() {
        data.update("AD-030007079E");
        assertEquals("30 -30 30 7 79", reading());
        data.update("AD+100999100E");
        assertEquals("100 100 100 999 100", reading());
        data.update("AD-000000000E");
        assertEquals("0 0 0 0 0", reading());
    }

    @Test
    public void settingsFrameGivesTheValuesAsSent() {
        assertEquals("0", data.getFrequency());
        data.update("AS1203040506070809E");
        assertEquals("12 03 04 05 06 07 08 09", data.getFrequency() + " " + data.getPower() + " " + data.getDelay() + " "
                + data.getGroundBalance() + " " + data.getFilter() + " " + data.getAudio() + " " + data.getVolume() + " " + data.getSense());
    }

    @Test
    public void malformedFramesChangeNothing() {
        data.update("AD+045123080E");
        data.update("AS1203040506070809E");
        for (String frame : new String[]{"AD+04512308E", "AX+045123080E", "AD*045123080E", "AD+04a123080E", "AD+045123080X",
                "AS120304050607080E", "AS12030405060708x9E", "XS1203040506070809E"}) {
            data.update(frame);
        }
        assertEquals("45 45 45 123 80 12 09", reading() + " " + data.getFrequency() + " " + data.getSense());
    }
}
