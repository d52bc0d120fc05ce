package epic.mychart.android.library.general;

public class BrandingTheme {
}
