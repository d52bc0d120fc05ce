package epic.mychart.android.library.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;

/**
 * A class which provides a tablayout with the four period options (Day, Week, Month, Year) as tabs
 */
public class DayWeekMonthYearFragment extends MyChartFragment {

	/**
	 * Interface to be implemented by the activity which instantiates this fragment
	 * to handle changing periods
	 */
	public interface DayWeekMonthYearListener {
		/**
		 * Called when the user chooses a new period
		 * @param newPeriod The newly selected period
		 */
		void onPeriodSelected(ChartTimeRange newPeriod);
	}


	private static final String ARG_DEFAULT_WHICH = "epic.mychart.android.library.fragments.DayWeekMonthYearFragment#ARG_DEFAULT_WHICH";

	private TextView rangeText;
	private ChartTimeRange period;
	private DayWeekMonthYearListener listener;
	private TabLayout.OnTabSelectedListener tabListener;

	private Date today;

	TabLayout tabLayout;
	boolean rightToLeft;

	/**
	 * Generates a new DayWeekMonthYearFragment
	 * @return a DayWeekMonthYearFragment
	 */
	public static DayWeekMonthYearFragment newInstance(ChartTimeRange defaultWhich) {
		DayWeekMonthYearFragment fragment = new DayWeekMonthYearFragment();

		Bundle args = new Bundle();
		// getContext() is not yet attached here, so the direction check runs without a context.
		args.putInt(ARG_DEFAULT_WHICH, defaultWhich.getPosition(
			LocaleUtil.isRightToLeft(fragment.getContext())));
		fragment.setArguments(args);

		return fragment;
	}

	public DayWeekMonthYearFragment() {
		//Empty constructor required
	}

	private int getAccentColor() {
		return Session.getServerColor4();
	}

	private int[] getTabTitles() {
		int[] titles;
		// Right-to-left reverses the order so Day stays at the reading start; ChartTimeRange.get
		// and getPosition must use the same mapping.
		if (rightToLeft) {
			titles = new int[] {
				R.string.wp_day_week_month_year_tab_year, R.string.wp_day_week_month_year_tab_month,
				R.string.wp_day_week_month_year_tab_week, R.string.wp_day_week_month_year_tab_day };
		}
		else {
			titles = new int[] {
				R.string.wp_day_week_month_year_tab_day, R.string.wp_day_week_month_year_tab_week,
				R.string.wp_day_week_month_year_tab_month, R.string.wp_day_week_month_year_tab_year };
		}
		return titles;
	}

	private void setupTabs() {
		//Add styling
		tabLayout.setBackground(BrandedViewUtil.getAccentColorDrawable(getContext()));
		tabLayout.setSelectedTabIndicatorColor(getAccentColor());
		int tabIconColor = ViewUtils.getColorSafe(getContext(), R.color.wp_button_disable);
		int tabTextColor = getAccentColor();
		tabLayout.setTabTextColors(tabIconColor, tabTextColor);

		//Add tabs
		for (int tab : getTabTitles()) {
			TabLayout tabLayout = this.tabLayout;
			TabLayout.Tab newTab = tabLayout.newTab();
			newTab.setText(tab);
			tabLayout.addTab(newTab);
		}

		//Set listener
		tabListener = new DayWeekMonthYearTabListener(this);
		tabLayout.addOnTabSelectedListener(tabListener);

		//Select the appropriate tab
		selectTab(period.getPosition(rightToLeft));
	}

	void updateRangeText(ChartTimeRange newPeriod) {
		//Show the name of the range
		String dateRangeText;
		switch (newPeriod) {
			case DAY:
				//Show today's date without the year
				String todayDateString = MyChartDateUtil.formatDateStyle(getContext(), today,
					MyChartDateUtil.DateFormatType.LONG_WITHOUT_YEAR);
				dateRangeText = todayDateString;

				break;
			case WEEK: {
					//Show date range from a week ago to today (include year only if the start date is not in the current year)
					Date oneWeekAgoDate = MyChartDateUtil.getOneWeekAgo();
					boolean includeDateYear = !MyChartDateUtil.isInCurrentYear(oneWeekAgoDate);
					MyChartDateUtil.DateFormatType dateFormatType = includeDateYear ? MyChartDateUtil.DateFormatType.LONG :
							MyChartDateUtil.DateFormatType.LONG_WITHOUT_YEAR;
					String oneWeekAgo = MyChartDateUtil.formatDateStyle(getContext(), oneWeekAgoDate, dateFormatType);
					String todayString = MyChartDateUtil.formatDateStyle(getContext(), today, dateFormatType);
					dateRangeText = getString(R.string.wp_day_week_month_year_from_to, oneWeekAgo, todayString);

					break;
				}
			case MONTH: {
					//Show date range from a month ago to today (include year only if the start date is not in the current year)
					Date oneMonthAgoDate = MyChartDateUtil.getOneMonthAgo();
					boolean includeDateYear = !MyChartDateUtil.isInCurrentYear(oneMonthAgoDate);
					MyChartDateUtil.DateFormatType dateFormatType = includeDateYear ? MyChartDateUtil.DateFormatType.LONG :
							MyChartDateUtil.DateFormatType.LONG_WITHOUT_YEAR;
					String oneMonthAgo = MyChartDateUtil.formatDateStyle(getContext(), oneMonthAgoDate, dateFormatType);
					String todayString = MyChartDateUtil.formatDateStyle(getContext(), today, dateFormatType);
					dateRangeText = getString(R.string.wp_day_week_month_year_from_to, oneMonthAgo, todayString);

					break;
				}
			case YEAR:
			default: {
					//Show date range from a year ago to today (including the year)
					MyChartDateUtil.DateFormatType dateFormatType = MyChartDateUtil.DateFormatType.LONG;
					Date oneYearAgoDate = MyChartDateUtil.getOneYearAgo();
					String oneYearAgo = MyChartDateUtil.formatDateStyle(getContext(), oneYearAgoDate, dateFormatType);
					String todayString = MyChartDateUtil.formatDateStyle(getContext(), today, dateFormatType);
					dateRangeText = getString(R.string.wp_day_week_month_year_from_to, oneYearAgo, todayString);

					break;
				}

		}

		rangeText.setText(dateRangeText);
		rangeText.setVisibility(View.VISIBLE);
	}

	public void selectTab(int tabIndex) {
		if (tabLayout != null) {
			// getTabAt returns null for an index past the last tab, which would throw here.
			tabLayout.getTabAt(tabIndex).select();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof DayWeekMonthYearListener) {
			listener = (DayWeekMonthYearListener) context;
		}
		else {
			throw new ClassCastException(context.toString() +
			                             " must implement " +
			                             DayWeekMonthYearListener.class.getName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so today and period are kept and not recomputed.
		setRetainInstance(true);

		// Read on every onCreate so the tab order follows the current locale.
		rightToLeft = LocaleUtil.isRightToLeft(getContext());
		Bundle args = getArguments();
		// Without arguments period stays null and setupTabs would throw when selecting a tab.
		if (args != null) {
			int defaultWhich = args.getInt(ARG_DEFAULT_WHICH);
			period = ChartTimeRange.get(defaultWhich, rightToLeft);
		}
		// Captured once; the shown range does not move forward if the fragment outlives midnight.
		today = new Date();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Layout for the menu
		View v = inflater.inflate(R.layout.wp_day_week_month_year, container, false);

		//TextView to show range of dates being used
		rangeText = v.findViewById(R.id.wp_day_week_month_year_text);
		rangeText.setTextColor(getAccentColor());
		// The first tab position is shown right away; selecting the default tab in setupTabs
		// replaces it through the listener.
		updateRangeText(rightToLeft ? ChartTimeRange.YEAR : ChartTimeRange.DAY);

		//TabLayout for the tabbed menu
		tabLayout = v.findViewById(R.id.wp_day_week_month_year_tablayout);
		setupTabs();

		return v;
	}

	@Override
	public void onDestroyView() {
		//Remove listener
		tabLayout.removeOnTabSelectedListener(tabListener);

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	void notifyListener(ChartTimeRange newPeriod) {
		listener.onPeriodSelected(newPeriod);
	}
}
