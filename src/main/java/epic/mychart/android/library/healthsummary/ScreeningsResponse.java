package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The response when fetching the list of screenings items.
 */
public class ScreeningsResponse {

    /**
     * Null if the response JSON had no "Screenings" field.
     */
    @SerializedName("Screenings")
    private List<Screening> screenings;

    /**
     * Returns the list of screenings parsed from the server.
     *
     * @return {@code List} of {@code Screening}
     */
    public List<Screening> getScreenings() {
        return screenings;
    }
}
