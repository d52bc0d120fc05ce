package com.brivitra.patientengagement.education.titles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.book.BookFragment;
import com.brivitra.patientengagement.education.models.Title;
import com.brivitra.patientengagement.education.models.TitleList;

/*************************************************************************************************************

 Education titles fragment shows the education titles either for a patient or, when created with an
 encounter context, for that encounter.

 The titles are requested through the TitlesViewModel, which is given the patient or encounter context.
 The fragment observes the returned LiveData and fills the list once the titles are loaded.  Webservice
 errors are reported through the ErrorListener and shown by the component host or in a toast.

 *************************************************************************************************************/


public class TitlesFragment extends Fragment implements TitleListAdapter.TitleClickListener,
                                                        Observer<TitleList>,
                                                        TitlesViewModel.ErrorListener
{
    /**
     * The key strings keep their old prefix, so renaming them would break saved arguments.
     */
    private static final String KEY_PATIENT_CONTEXT = "EducationTitlesFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_ENCOUNTER_CONTEXT = "EducationTitlesFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_ACTIVITY_TITLE = "EducationTitlesFragment.KEY_ACTIVITY_TITLE";

    private IComponentHost componentHost;
    private PatientContext patientContext;
    private EncounterContext encounterContext;

    private RecyclerView recyclerView;
    private TitleListAdapter adapter;
    private TextView emptyView;
    private View loadingView;

    private String activityTitle;

    /**
     * Returns null when no organization is loaded, and callers must handle that.
     */
    private IPETheme getTheme()
    {
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();

        if ( organizationContext != null && organizationContext.getOrganization() != null )
        {
            return organizationContext.getOrganization().getTheme();
        }

        return null;
    }

    // Initializes this fragment to populate for a specific patient.  Called prior to the fragment being shown.
    public static TitlesFragment newInstanceForPatient( PatientContext patientContext, String activityTitle )
    {
        TitlesFragment fragment = new TitlesFragment();
        Bundle args = new Bundle();
        args.putParcelable( KEY_PATIENT_CONTEXT, patientContext );
        args.putString( KEY_ACTIVITY_TITLE, activityTitle );

        fragment.setArguments( args );
        return fragment;
    }

    // Initializes this fragment to populate for a specific encounter.  Called prior to the fragment being shown.
    public static TitlesFragment newInstanceForEncounter( EncounterContext encounterContext, String activityTitle )
    {
        TitlesFragment fragment = new TitlesFragment();
        Bundle args = new Bundle();
        args.putParcelable( KEY_ENCOUNTER_CONTEXT, encounterContext );
        args.putString( KEY_ACTIVITY_TITLE, activityTitle );

        fragment.setArguments( args );
        return fragment;
    }


    // Reads the patient and encounter contexts and the activity title from the arguments
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The encounter context takes priority over the patient context wherever both exist. When
        // both are missing, nothing loads.
        if ( getArguments() != null )
        {
            patientContext = getArguments().getParcelable( KEY_PATIENT_CONTEXT );
            encounterContext = getArguments().getParcelable( KEY_ENCOUNTER_CONTEXT );
            activityTitle = getArguments().getString( KEY_ACTIVITY_TITLE );
        }
    }

    // Create view, set the loading flag to visible and make a webservice request to load Titles
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        final View v = inflater.inflate( R.layout.wp_education_titles_fragment, container, false );

        IPETheme theme = getTheme();

        if ( theme != null )
        {
            v.setBackgroundColor( theme.getBannerColor() );
        }

        recyclerView = (RecyclerView)v.findViewById( R.id.wp_education_titles_recyclerview );
        // The theme may be null here even though TitleViewHolder dereferences it.
        adapter = new TitleListAdapter( this, theme );
        recyclerView.setAdapter( adapter );
        // The list stays hidden until showTitles runs, and only the loading view is visible.
        recyclerView.setVisibility( View.GONE );
        recyclerView.setHasFixedSize( true );

        emptyView = (TextView)v.findViewById( R.id.wp_education_titles_emptylist_textview );
        loadingView = v.findViewById( R.id.wp_education_titles_loading );
        loadingView.setVisibility( View.VISIBLE );

        loadTitles();

        return v;
    }

    // Determines if we are loading patient or encounter level titles and kicks off the WS request
    private void loadTitles()
    {
        if ( getActivity() == null )
        {
            return;
        }

        // The ViewModel is scoped to the activity, so loaded titles survive view recreation and
        // the listener is replaced each time.
        TitlesViewModel vm = ViewModelProviders.of( getActivity() ).get( TitlesViewModel.class );
        vm.setErrorListener( this );

        LiveData<TitleList> data = null;
        if ( encounterContext != null )
        {
            data = vm.getEncounterTitles( encounterContext );
        }
        else if ( patientContext != null )
        {
            data = vm.getPatientTitles( patientContext );
        }

        if ( data != null )
        {
            // The observer is bound to the fragment lifecycle, so each new view registers another
            // observer on the same LiveData.
            data.observe( this, this );

            // An already cached value is shown right away instead of waiting for the observer.
            if ( data.getValue() != null )
            {
                showTitles( data.getValue() );
            }
        }
    }

    // Fills the adapter with the loaded titles and shows either the list or the empty view
    private void showTitles( TitleList data )
    {
        if ( adapter != null )
        {
            boolean isEncounter = ( encounterContext != null );

            // The encounter flag is passed through so the adapter can render encounter titles
            // differently.
            adapter.setTitles( data.getTitles(), isEncounter );
        }

        if ( loadingView != null )
        {
            loadingView.setVisibility( View.GONE );
        }

        if ( emptyView != null && recyclerView != null )
        {
            // A null or empty title list shows the empty view and hides the list.
            if ( data.getTitles() == null || data.getTitles().size() == 0 )
            {
                emptyView.setVisibility( View.VISIBLE );
                recyclerView.setVisibility( View.GONE );
            }
            else
            {
                emptyView.setVisibility( View.GONE );
                recyclerView.setVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        // The host interface is required for navigation, so attaching to any other context fails
        // fast.
        if ( context instanceof IComponentHost )
        {
            componentHost = (IComponentHost)context;
        }
        else
        {
            throw new RuntimeException( context.toString() + " must implement IComponentHost" );
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        componentHost = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplied on every resume because the host title may have changed while another screen
        // was shown.
        updateActivityTitle();
    }

    // Sets up the title at the top of the phone app (ActionBar)
    private void updateActivityTitle()
    {
        // if there is a component host, let it set the title, otherwise set title in current activity
        if ( componentHost != null )
        {
            componentHost.setTitleText( activityTitle );
        }
        else if ( getActivity() != null )
        {
            getActivity().setTitle( activityTitle );
        }
    }

    //Called by Title List Adapter on click - navigates to the book for the selected title
    @Override
    public void onTitleClick( Title title )
    {
        BookFragment fragment = null;
        if ( encounterContext != null )
        {
            fragment = BookFragment.newInstance( title, encounterContext );
        }
        else if ( patientContext != null )
        {
            fragment = BookFragment.newInstance( title, patientContext );
        }

        if ( fragment != null )
        {
            // This uses componentHost without a null check, which relies on clicks arriving only
            // while the fragment is attached.
            componentHost.navigateTo( fragment, NavigationType.DRILLDOWN );
        }
    }

    @Override
    public void onError( WebServiceFailedException ex )
    {
        // A toast appears only when no host exists or the host declines to display the error.
        if ( componentHost == null || !componentHost.showWebServiceError( ex ) )
        {
            if ( getActivity() != null )
            {
                Toast.makeText( getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT ).show();
            }
        }
    }

    @Override
    public void onChanged( TitleList object )
    {
        // Null values are ignored, so the loading view stays visible until real data arrives.
        if ( object != null )
        {
            showTitles(object);
        }
    }


}
