/*
 * Immutable holder of one parameter's type, name and value, all set once in the constructor and
 * only read afterwards. Nothing here checks or converts them, so null or empty strings pass
 * through as given.
 */
package epic.mychart.android.library.springboard;

/**
 * A context item sent with the request for the link of a custom feature: its type, name and value
 * (for example type "1", name "CSN" and the encounter's CSN).
 */
public class CustomFeatureParameter {
    private final String type;
    private final String name;
    private final String value;

    public CustomFeatureParameter(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
