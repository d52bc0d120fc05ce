package epic.mychart.android.library.customactivities;

public abstract class TitledWebViewActivity extends TitledMyChartActivity {
}
