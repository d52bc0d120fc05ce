/*
 * Maps pause and privacy state codes to constants; strings are parsed as integers, and any code
 * outside 0 to 8 maps to Undefined.
 */
package epic.mychart.android.library.telemedicine;

public enum VideoPauseState {
    /**
     * Any value not included below
     */
    Undefined(-1),
    /** Neither audio nor video are paused. */
    Play(0),
    PauseBothOriginator(1),
    /** Both audio and video are paused. */
    PauseBoth(2),
    PauseVideoOriginator(3),
    /** Video is paused. */
    PauseVideo(4),
    PauseAudioOriginator(5),
    /** Audio is paused. */
    PauseAudio(6),
    Privacy(7),
    PrivacyAndMute(8);

    /**
     * The code each constant carries; getValue returns it and getEnum maps it back.
     */
    private int value;

    VideoPauseState(int value) {
        this.value = value;
    }

    public static VideoPauseState getEnum(String value) {
        // Text that is not a plain integer, such as "abc", " 3" or null, makes Integer.valueOf
        // throw NumberFormatException, which yields Undefined; "7" yields Privacy.
        try {
            return getEnum(Integer.valueOf(value));
        } catch (NumberFormatException ignored) {
            return Undefined;
        }
    }

    public int getValue() {
        return value;
    }

    public static VideoPauseState getEnum(int value) {
        switch (value) {
            case 0:
                return Play;
            case 1:
                return PauseBothOriginator;
            case 2:
                return PauseBoth;
            case 3:
                return PauseVideoOriginator;
            case 4:
                return PauseVideo;
            case 5:
                return PauseAudioOriginator;
            case 6:
                return PauseAudio;
            case 7:
                return Privacy;
            case 8:
                return PrivacyAndMute;
            // This branch also covers -1, so Undefined round-trips through getValue and getEnum; a
            // code of 9 yields Undefined too.
            default:
                return Undefined;
        }
    }
}
