/*
 * Parses one frame per update call and keeps the last reading and the last settings. Each stays
 * untouched until a valid frame of its own kind arrives.
 */
package helpers;

/**
 * What the detector's last frames said. A reading frame is "AD", a sign ('+' target, '-' tunnel),
 * the signal VVV, the target id III and the battery BBB, then "E": "AD+045123080E". A settings
 * frame is "AS", eight two-digit values, then "E". Any other frame changes nothing.
 */
public class SurfaceData {

    public boolean connected;

    private int barValue;
    private int lineValue;
    /**
     * These start as "0", so the getters return "0" before any reading.
     */
    private String powerText = "0";
    private String idText = "0";
    private String batteryLevel = "0";

    /** Frequency, power, delay, ground balance, filter, audio, volume and sense, as sent. */
    private final String[] settings = {"0", "0", "0", "0", "0", "0", "0", "0"};

    public void update(String frame) {
        if (frame.length() == 13 && frame.startsWith("AD") && frame.endsWith("E")
                && (frame.charAt(2) == '+' || frame.charAt(2) == '-') && isDigits(frame.substring(3, 12))) {

            int signal = Integer.parseInt(frame.substring(3, 6));
            barValue = signal;
            lineValue = frame.charAt(2) == '-' ? -signal : signal;
            powerText = String.valueOf(signal);
            // Each value is parsed and printed back so leading zeros go: "080" becomes "80".
            idText = String.valueOf(Integer.parseInt(frame.substring(6, 9)));
            batteryLevel = String.valueOf(Integer.parseInt(frame.substring(9, 12)));

        } else if (frame.length() == 19 && frame.startsWith("AS") && frame.endsWith("E") && isDigits(frame.substring(2, 18))) {

            for (int i = 0; i < settings.length; i++) {
                // Setting i is characters 2+2i and 3+2i, kept as text with any leading zero, such
                // as "05".
                settings[i] = frame.substring(2 + 2 * i, 4 + 2 * i);
            }
        }
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public int getBarValue() {
        return barValue;
    }

    public int getLineValue() {
        return lineValue;
    }

    public String getPowerText() {
        return powerText;
    }

    public String getIdText() {
        return idText;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getFrequency() {
        return settings[0];
    }

    public String getPower() {
        return settings[1];
    }

    public String getDelay() {
        return settings[2];
    }

    public String getGroundBalance() {
        return settings[3];
    }

    public String getFilter() {
        return settings[4];
    }

    public String getAudio() {
        return settings[5];
    }

    public String getVolume() {
        return settings[6];
    }

    public String getSense() {
        return settings[7];
    }
}
