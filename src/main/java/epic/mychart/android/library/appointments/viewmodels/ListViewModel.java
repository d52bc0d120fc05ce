package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A model-view-viewmodel that holds a collection of sub-elements' models
 *
 * @param <RowViewModelType> The type of the sub-element's models
 */
public abstract class ListViewModel<RowViewModelType> {

	// region Interface

	/**
	 * A data structure representing the complete state of the parent element, and currently
	 * loaded data of collections of sub-elements.
	 *
	 * @param <RowViewModelType> A model of one of the sub-elements
	 */
	public static final class ListState<RowViewModelType> {
		/**
		 * The title and subtitle are held as sources, so the text is resolved against the Context
		 * each time it is read.
		 */
		private TextSource title;
		private TextSource subtitle;
		/**
		 * Starts as an empty list, so getRows never returns null unless setRows(null) is called.
		 */
		private List<RowViewModelType> rows = new ArrayList<>();
		private boolean loading;

		/**
		 * @return The display text of the title
		 */
		public String getTitle(Context context) {
			// A missing source yields null rather than an empty string.
			return title == null ? null : title.getString(context);
		}

		/**
		 * Sets the source of the display-text for the parent element title
		 * @param title the source of the display-text
		 */
		public void setTitle(TextSource title) {
			this.title = title;
		}

		/**
		 * @return The display text of the subtitle
		 */
		public String getSubtitle(Context context) {
			return subtitle == null ? null : subtitle.getString(context);
		}

		/**
		 * Sets the source of the display-text for the subtitle
		 * @param subtitle the source of the display-text
		 */
		public void setSubtitle(TextSource subtitle) {
			this.subtitle = subtitle;
		}

		/**
		 * @return A list of models of the sub-elements
		 */
		public List<RowViewModelType> getRows() {
			// Returns the stored list itself, so changes made through it alter the state.
			return rows;
		}

		/**
		 * @return Whether the list of models may change after the current update
		 */
		public boolean isLoading() {
			return loading;
		}

		/**
		 * Sets the list of models of the sub-elements
		 * @param rows A list of models of the sub-elements
		 */
		public void setRows(List<RowViewModelType> rows) {
			this.rows = rows;
		}

		/**
		 * Sets whether the list of models may change after the current update
		 * @param loading whether the list of models may change after the current update
		 */
		public void setLoading(boolean loading) {
			this.loading = loading;
		}

	}
	// endregion Interface

	// region Public Properties
	/**
	 * A data structure representing the current state of the list, and currently loaded data of child elements.
	 */
	@SuppressWarnings("WeakerAccess")
	public final PEChangeObservable<ListState<RowViewModelType>> state;

	/**
	 * Sets the state of the view model to an empty state that is in loading mode.
	 */
	public void reset(){
		ListState<RowViewModelType> currentState = state.getValue();
		// Before the first state has been published, reset does nothing, so no loading state
		// appears.
		if(currentState == null) return;

		// The subtitle is left as it was, and only the loading flag, the title and the rows are
		// cleared.
		currentState.setLoading(true);
		currentState.setTitle(null);
		currentState.setRows(new ArrayList<RowViewModelType>());
		// The same instance is set again to notify observers after it has been changed in place.
		state.setValue(currentState);
	}

	{
		// Starts as null until a subclass's bind publishes a ListState.
		state = new PEChangeObservable<>(null);
	}
	// endregion Public Properties

	/**
	 * Updates this model's observable state to contain a list state built from the arguments.
	 *
	 * @param appt The parent appointment to which these sub-elements belong
	 */
	public abstract void bind(Appointment appt);
}
