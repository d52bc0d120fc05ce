/*
 * Turns appointment view models into RecyclerView rows grouped into sections, built on a
 * sticky-header section adapter. onCreateViewHolder maps the integer view type back to an
 * AppointmentRowType and builds that type's view class by reflection through its Context
 * constructor. It falls back to a blank View when the type is unknown or construction fails. Each
 * section reports row types through getItemType and fills the created views in bindItem.
 * AppointmentListAdapterSection shows and fills a header only after bindViewModel has supplied a
 * view model with organization state; FooterSpacerSection holds a single spacer row whose height
 * can be changed later.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.adapters.decoration.StickyHeaderSectionAdapter;
import epic.mychart.android.library.appointments.Views.AppointmentItemView;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.AppointmentRowType;
import epic.mychart.android.library.appointments.viewmodels.AppointmentViewModel;
import epic.mychart.android.library.appointments.viewmodels.CountItem;
import epic.mychart.android.library.appointments.viewmodels.PastAppointmentsViewModel;
import epic.mychart.android.library.appointments.viewmodels.CountryClickHandler;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import java.util.ArrayList;

public class AppointmentListAdapter extends StickyHeaderSectionAdapter {
    public AppointmentListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindStickyHeader(int sectionIndex, View stickyHeaderView) {
        // sectionIndex is not used, so every SectionHeaderView gets showOrganizationInfo whatever
        // section it heads; views of any other class are left as they are.
        if (stickyHeaderView instanceof SectionHeaderView) {
            SectionHeaderView shv = (SectionHeaderView)stickyHeaderView;
            shv.showOrganizationInfo();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int row_view_type) {
        // row_view_type is the value a section returned from getItemType, i.e. an
        // AppointmentRowType intValue; a null result is treated below as an invalid type.
        AppointmentRowType rowType = AppointmentRowType.get(row_view_type);

        // If the row type is invalid, create a view holder with an empty view
        if (rowType == null) {
            Log.e("MyChartError", "AppointmentListAdapter - invalid view type");
            // A blank View keeps the list working; when a section later binds it, bindItem logs an
            // error because it is not an AppointmentItemView.
            return new AppointmentViewHolder(new View(viewGroup.getContext()));
        }

        // Attempt to create a new instance of the view class for this row type
        Class<? extends View> viewClass = rowType.getViewClass();
        try {
            // The row view class must have a public constructor taking exactly one Context; a
            // missing constructor, an abstract class or a throwing constructor all end in the
            // catch below.
            View view = viewClass.getDeclaredConstructor(Context.class).newInstance(viewGroup.getContext());
            // Views built in code get no layout params from a parent, so rows are set to full
            // width and wrap-content height here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AppointmentViewHolder(view);
        }

        // If the reflective instantiation above fails, log an error and return an empty view holder
        catch (Exception e) {
            Log.e("MyChartError", "AppointmentListAdapter - classes that implement IAppointmentListItemView must extend from View and they must include the constructor that accepts a single Context parameter. This is needed for abstract instantiation via reflection.");
            return new AppointmentViewHolder(new View(viewGroup.getContext()));
        }
    }

    @Override
    protected View createStickyHeader(Context context) {
        return new SectionHeaderView(context);
    }

    // An ItemSection that can have one AppointmentViewModel bound to it.
    public static class AppointmentListAdapterSection extends ItemSection<AppointmentMarker> {
        /**
         * Null until bindViewModel runs; hasHeader and bindSectionHeader both treat null as having
         * no header.
         */
        protected AppointmentViewModel viewModel;

        public AppointmentListAdapterSection() {
            this(new PEListObservable<AppointmentMarker>(new ArrayList<AppointmentMarker>()));
        }

        public AppointmentListAdapterSection(PEListObservable<AppointmentMarker> items) {
            super(items);
        }

        @Override
        public boolean hasHeader(){
            if (viewModel == null){
                return false;
            }

            // Both conditions are needed, e.g. a view model with organization state but no items
            // shows no header.
            return viewModel.hasItems() && viewModel.hasStateDetails();
        }

        public void bindViewModel(AppointmentViewModel avm) {
            viewModel = avm;
            // Points the section at the view model's own observable list, so rows follow that list
            // instead of the empty one made by the constructor.
            setItems(viewModel.itemsObservable);

            // stateObservable carries the OrganizationListViewModel that bindSectionHeader later
            // reads for the header.
            viewModel.stateObservable.subscribe(this, new AppointmentChangeListener(this));
        }

        // Row type for the given item
        @Override
        public int getItemType(int position, AppointmentMarker item) {
            // The row type comes from the concrete class of the item view model; a type with no
            // row type throws an Error, since no view class could render it.
            AppointmentRowType rowType = AppointmentRowType.typeForItemViewModel(item);
            if (rowType == null) {
                throw new Error("Unexpected AppointmentListItemViewModel type in getRowViewType in AppointmentListAdapterSection");
            }

            return rowType.intValue();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, AppointmentMarker item) {
            View view = holder.itemView;

            if (view instanceof AppointmentItemView) {
                ((AppointmentItemView)view).setViewModel(item);
            } else {
                Log.e("MyChartError", "AppointmentListAdapter - invalid view holder item view");
            }
        }

        @Override
        public int getHeaderId() {
            // Every section of this class reports the same header id, the SECTION_HEADER row type
            // value.
            return AppointmentRowType.SECTION_HEADER.intValue();
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            View view = viewHolder.itemView;
            if (!(view instanceof SectionHeaderView)) {
                return;
            }

            bindSectionHeader((SectionHeaderView)view);
        }

        @Override
        public void bindHeader(View view) {
            if (!(view instanceof SectionHeaderView)) {
                return;
            }

            bindSectionHeader((SectionHeaderView)view);
        }

        private void bindSectionHeader(SectionHeaderView sectionHeaderView) {
            // Bind the header to the organization view model for this section
            if (viewModel == null) {
                return;
            }

            // While the state value is still null the header view is left unchanged.
            OrganizationListViewModel organizationViewModel = viewModel.stateObservable.getValue();
            if (organizationViewModel == null) {
                return;
            }

            sectionHeaderView.setViewModel(organizationViewModel);
        }
    }

    // This section that can refresh the view model from which the item list is sourced
    public static class RefreshingAppointmentSection extends AppointmentListAdapterSection {
        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, AppointmentMarker item) {
            super.bindItem(holder, position, item);

            // Binding a refreshing item past the first position refreshes the past appointments view model.
            if (item instanceof CountryClickHandler && position != 0) {
                if (viewModel instanceof PastAppointmentsViewModel) {
                    ((PastAppointmentsViewModel) viewModel).loadMore();
                }
            }
        }
    }

    // An item section with a single, statically instantiated spacer view model
    public static class FooterSpacerSection extends ItemSection<AppointmentMarker> {
        /**
         * count holds the spacer height in the units the spacer view reads; the initial 0 is
         * replaced in the constructor.
         */
        final CountItem spacerViewModel = new CountItem(0);

        public FooterSpacerSection(int spacerHeight) {
            // Field initializers run only after super returns, so spacerViewModel cannot be passed
            // to super; a placeholder list is used and swapped below.
            super(new PEListObservable<AppointmentMarker>(new ArrayList<AppointmentMarker>()));

            spacerViewModel.count.setValue(spacerHeight);
            // AppointmentItemList adds spacerViewModel as its only element, so this section always
            // has exactly one row.
            setItems(new PEListObservable<AppointmentMarker>(new AppointmentItemList(this)));
        }

        /**
         * Updates the spacer's height.
         */
        public void setSpacerHeight(int spacerHeight) {
            // Changes the CountItem the single row is already bound to, so the item list is not
            // rebuilt.
            spacerViewModel.count.setValue(spacerHeight);
        }

        @Override
        public int getItemType(int position, AppointmentMarker item) {
            // This is the only type of row in this section.
            return AppointmentRowType.FOOTER_SPACER.intValue();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, AppointmentMarker item) {
            View view = holder.itemView;

            // Unlike AppointmentListAdapterSection, views of another class are skipped without
            // logging.
            if (view instanceof AppointmentItemView) {
                ((AppointmentItemView)view).setViewModel(item);
            }
        }

        // This ItemSection has no header
        @Override
        public boolean hasHeader(){
            return false;
        }
    }

    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        AppointmentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
