/*
 * Shows one education title page by page in an embedded web view fragment, with back and forward
 * buttons, a seek bar, a page label and a table-of-contents dialog. The book's pages (an
 * ElementCollection) and its progress record (a Title) arrive separately from two view models.
 * Each setter calls refreshContents, which loads a page only once both are present. Each page load
 * hands the web view the page id and its status. A form submission from that page reports a
 * result, which is stored on the page and, in encounter mode, queued in a SyncManager that batches
 * statuses to the server. The first completed load after a reset turns on navigation and may open
 * the table of contents.
 */
package com.brivitra.patientengagement.education.book;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.brivitra.patientengagement.education.models.EducationElement;
import com.brivitra.patientengagement.education.models.ElementCollection;
import com.brivitra.patientengagement.education.models.StatusEntry;
import com.brivitra.patientengagement.education.models.Title;
import com.brivitra.patientengagement.education.models.TitleList;
import com.brivitra.patientengagement.education.titles.TitlesViewModel;
import com.brivitra.patientengagement.education.webview.ExternalWebViewFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Display a Book. This will allow the user to page through and view books, and the
 * associated points.
 */
public class BookFragment extends Fragment implements TableOfContentsFragment.TocHost, IComponentFragment {
    private static final String KEY_TITLE_ID = "BookFragment.KEY_TITLE_ID";
    private static final String KEY_ENCOUNTER_CONTEXT = "BookFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_PATIENT_CONTEXT = "BookFragment.KEY_PATIENT_CONTEXT";
    /**
     * Bundle key for the page index, written in onSaveInstanceState and read back in onCreate so a
     * recreated fragment reopens the same page.
     */
    private static final String KEY_CURRENT_INDEX = "BookFragment.KEY_CURRENT_INDEX";

    /**
     * Id of the book, read from the arguments; used to request this book's contents and to find
     * its progress entry in the title list.
     */
    String titleId;

    @Nullable
    private PatientContext patientContext;
    @Nullable
    private EncounterContext encounterContext;

    private Title bookProgress;
    private ElementCollection bookContents;

    /**
     * Created only when an encounter context is supplied, so page statuses are queued for sync
     * only in encounter mode.
     */
    private SyncManager syncManager;
    /**
     * Zero-based index into the book's points; -1 means no page has been chosen yet, so
     * loadCurrentPage falls back to the stored progress position.
     */
    int currentIndex = -1;
    private View controlsHolder;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private TextView pageIndexText;
    private SeekBar pageSeekBar;
    private View loadingView;
    private MenuItem contentsMenuItem;
    private MyChartWebViewFragment webViewFragment;
    private IComponentHost host;
    private boolean loaded = false; //When the book is initially loaded, we always want to jump to the correct spot.

    /**
     * Kept as fields so the same observer instances are registered again each time onResume calls
     * observeData.
     */
    private Observer<ElementCollection> contentsObserver = new ContentsObserver(this);
    private Observer<TitleList> progressObserver = new ProgressObserver(this);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host supplies title text, navigation and web service error handling used later, so
        // attaching to any other context fails at once.
        if (context instanceof IComponentHost) {
            host = (IComponentHost) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    /**
     * Returns the point at currentIndex, or null when contents are not loaded, the point list is
     * null, or the index is past the end.
     */
    @Nullable
    private EducationElement currentPage() {
        if (bookContents == null) {
            return null;
        } else {
            List<EducationElement> points = bookContents.getPoints();

            if (points != null && points.size() > currentIndex) {
                return points.get(currentIndex);
            } else {
                return null;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasUnsavedChanges() {
        // Returns true only for an external-org page with web history, after the web view has
        // stepped back one entry; every other case returns false.
        Boolean isOutput = false;
        WebView wv = webViewFragment.getWebView();
        if (webViewFragment.isExternalOrg()) {
            webViewFragment.onBlobDownloaded(false);

            if (wv.canGoBack()) {
                wv.goBack();
                isOutput = true; // We want the result to be false only if the web view cannot go back. Since it did go back, we're going to output true.
            }
        } else {
            isOutput = false;
        }

        return isOutput;
    }

    /**
     * Go to the previous page, if there is one.
     */
    final void showPreviousPage() {
        if (currentIndex > 0) {
            showPage(currentIndex - 1);
        }
    }

    /**
     * Go to the next page, if there is one.
     */
    final void showNextPage() {
        // The last valid index is size - 1, so on the last page, or with no contents loaded, this
        // does nothing.
        if (bookContents != null && currentIndex < bookContents.getPoints().size() - 1) {
            showPage(currentIndex + 1);
        }
    }

    /**
     * Shows the page with the corresponding page id, if it is valid. This hides the current table of contents, if
     * visible.
     *
     * @param pageId Page id of the page to navigate to
     */
    @Override
    public void openPage(String pageId) {
        // An unknown id leaves the current page unchanged, but the table of contents is dismissed
        // either way.
        Integer pageIndex = findPageIndex(pageId);
        if (pageIndex != null) {
            showPage(pageIndex);
        }

        dismissTableOfContents();
    }

    private void dismissTableOfContents() {
        // Looks the dialog up by the same tag showTableOfContents uses; null when it is not
        // showing.
        DialogFragment f = (TableOfContentsFragment) getChildFragmentManager().findFragmentByTag("TableOfContents");
        if (f != null) {
            f.dismiss();
        }
    }

    @Override
    public void refresh() {
        //no-op
    }

    /**
     * Find the page corresponding to the id
     *
     * @param pageId Page ID to find
     * @return Index of the page corresponding to the id supplied, null if it could not be found
     */
    @Nullable
    private Integer findPageIndex(String pageId) {
        // Linear scan with a null-safe key comparison; if keys repeat, the first matching index
        // wins.
        if (bookContents != null) {
            List<EducationElement> pointList = bookContents.getPoints();
            for (int i = 0; i < pointList.size(); i++) {
                if (StringUtils.equalsNullSafe(pointList.get(i).getKey(), pageId)) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Clears the loaded flag and disables navigation so the next onComplete runs the first-load
     * setup again. The index comes from, in order, a restored or already chosen currentIndex, then
     * the progress position, then 0. For example, a fresh fragment whose progress position is 4
     * opens index 4, while a position of -1 opens index 0.
     */
    private void loadCurrentPage() {
        loaded = false;
        setNavigationEnabled(false);
        if (currentIndex < 0 && bookProgress != null) {
            currentIndex = bookProgress.getPosition();
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        loadPage(currentPage());
    }

    /**
     * Check to see if we should show the table of contents. To show the table of contents, there
     * must be no progress (the book has never been viewed).
     */
    private void maybeShowTableOfContents() {
        // Automatic opening happens only in encounter mode.
        if (encounterContext != null) {
            ElementCollection bookContents = getBook();

            if (bookProgress != null && bookContents != null) {
                // All three must hold: no stored position, no page with progress, and more than
                // one page, so a one-page book never opens the dialog by itself.
                if (bookProgress.getPosition() < 0 && !bookContents.hasProgress() && bookContents.getPoints().size() > 1) {
                    showTableOfContents();
                }
            }
        }
    }

    private void observeContents() {
        // Fragment-scoped view model; contents are requested for the encounter context when there
        // is one, otherwise for the patient context.
        TableOfContentsViewModel viewModel = ViewModelProviders.of(this).get(TableOfContentsViewModel.class);

        LiveData<ElementCollection> contents = null;
        if (encounterContext != null) {
            contents = viewModel.getEncounterContents(titleId, encounterContext);
        } else if (patientContext != null) {
            contents = viewModel.getPatientContents(titleId, patientContext);
        }

        if (contents != null) {
            contents.observe(this, contentsObserver);
            // A value already held by the LiveData is applied at once instead of waiting for the
            // observer.
            if (contents.getValue() != null) {
                setBookContents(contents.getValue());
            }
        }
    }

    private void observeData() {
        if (getActivity() != null) {
            // Activity-scoped view model; its errors go to a TitlesObserver built on this fragment
            // before progress is observed.
            TitlesViewModel viewModel = ViewModelProviders.of(getActivity()).get(TitlesViewModel.class);
            viewModel.setErrorListener(new TitlesObserver(this));
            observeProgress();
        }

        // The fragment-scoped contents view model gets its own error callback before contents are
        // observed.
        TableOfContentsViewModel viewModel = ViewModelProviders.of(this).get(TableOfContentsViewModel.class);
        viewModel.setErrorCallback(new TableOfContentsObserver(this));
        observeContents();
    }

    private void observeProgress() {
        if (getActivity() == null) {
            return;
        }

        TitlesViewModel viewModel = ViewModelProviders.of(getActivity()).get(TitlesViewModel.class);
        LiveData<TitleList> progress = null;
        if (encounterContext != null) {
            progress = viewModel.getEncounterTitles(encounterContext);
        } else if (patientContext != null) {
            progress = viewModel.getPatientTitles(patientContext);
        }

        if (progress != null) {
            progress.observe(this, progressObserver);
            if (progress.getValue() != null) {
                // The list covers many titles; only this book's entry, looked up by titleId,
                // becomes bookProgress.
                setBookProgress(progress.getValue().findTitleById(titleId));
            }
        }
    }

    /**
     * Check if all pages are complete, if so update the title to reflect completion.
     */
    private void updateCompletionState() {
        // A page with no status counts as Unread, and the first page that is not Done marks the
        // book incomplete. An empty point list never enters the loop, so the book is marked
        // complete.
        if (bookContents != null && bookProgress != null) {
            for (EducationElement point : bookContents.getPoints()) {
                ItemStatus s = point.getStatus();
                if (s == null) {
                    s = ItemStatus.Unread;
                }
                if (s != ItemStatus.Done) {
                    bookProgress.setComplete(false);
                    return;
                }
            }

            bookProgress.setComplete(true);
        }
    }

    /**
     * Progress and contents may arrive in either order; each setter calls refreshContents, which
     * waits for the other half.
     */
    final void setBookProgress(Title book) {
        bookProgress = book;
        refreshContents();
    }

    private void refreshContents() {
        // Nothing happens until both halves are present. Observation starts in onResume, after
        // onCreateView has set loadingView and webViewFragment.
        if (bookContents != null && bookProgress != null) {
            loadingView.setVisibility(View.GONE);
            if (!webViewFragment.isExternalOrg()) { // if the page is external, we don't want to display anything
                loadCurrentPage();
            }
        }
    }

    private void showTableOfContents() {
        if (bookProgress == null) {
            return;
        }

        DialogFragment tocFragment;

        // The boolean passed to the dialog factory is true only for an encounter context.
        if (encounterContext != null) {
            tocFragment = TableOfContentsFragment.newInstance(encounterContext, true);
        } else {
            tocFragment = TableOfContentsFragment.newInstance(patientContext, false);
        }
        tocFragment.show(getChildFragmentManager(), "TableOfContents");
    }

    /**
     * Use this factory method to create a new instance of BookFragment.
     *
     * @param title The book to display
     * @param patientContext The PatientContext to use
     * @return A new instance of fragment BookFragment.
     */
    public static BookFragment newInstance(Title title, PatientContext patientContext) {
        BookFragment fragment = new BookFragment();
        Bundle arguments = new Bundle();
        // Only the title id is stored; the Title itself is obtained again through the view model's
        // progress list.
        arguments.putString(KEY_TITLE_ID, title.getId());
        arguments.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of BookFragment.
     *
     * @param title The book to display
     * @param encounterContext The EncounterContext to use
     * @return A new instance of fragment BookFragment.
     */
    public static BookFragment newInstance(Title title, EncounterContext encounterContext) {
        BookFragment fragment = new BookFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE_ID, title.getId());
        arguments.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A saved index wins over stored progress, because loadCurrentPage reads the progress
        // position only while currentIndex is negative.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX, -1);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            titleId = arguments.getString(KEY_TITLE_ID);
            patientContext = arguments.getParcelable(KEY_PATIENT_CONTEXT);
            encounterContext = arguments.getParcelable(KEY_ENCOUNTER_CONTEXT);

            if (this.host != null && bookProgress != null) {
                host.setTitleText(bookProgress.getDisplayName());
            }

            if (encounterContext != null) {
                syncManager = new SyncManager(encounterContext);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Prevent the Contents menu item from being added twice
        if(menu.findItem(R.id.wp_education_book_menu_contents) == null) {
            inflater.inflate(R.menu.wp_education_book_menu, menu);
        }
        contentsMenuItem = menu.findItem(R.id.wp_education_book_menu_contents);

        // The contents item shows once at least one page is loaded and stays hidden before
        // contents arrive.
        if (bookContents != null && bookContents.getPoints().size() >= 1) {
            contentsMenuItem.setVisible(true);
        } else {
            contentsMenuItem.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The web view fragment is declared in the layout, so it is found through the child
        // fragment manager right after inflation. It is then given the BookWebViewManager that
        // routes its callbacks back into this fragment.
        View root = inflater.inflate(R.layout.wp_education_book_fragment, container, false);
        controlsHolder = root.findViewById(R.id.wp_education_book_controlsholder);
        backButton = root.findViewById(R.id.wp_education_book_pageflipbackbutton);
        forwardButton = root.findViewById(R.id.wp_education_book_pageflipforwardbutton);
        pageIndexText = root.findViewById(R.id.wp_education_book_pageindex);
        pageSeekBar = root.findViewById(R.id.wp_education_book_seekbar);
        loadingView = root.findViewById(R.id.wp_education_book_loading);
        webViewFragment =
                (MyChartWebViewFragment) getChildFragmentManager().findFragmentById(R.id.wp_education_book_webviewfragment);

        if (webViewFragment != null) {
            webViewFragment.setFragmentManager(new BookWebViewManager());
        }
        // Theming uses the encounter context first, else the patient context; with no organization
        // or theme the default colors stay.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            IPETheme theme = getPatientContext().getOrganization().getTheme();
            if (theme != null) {
                int accent = theme.getAccentColor();
                // An alpha of 128 out of 255 gives disabled buttons the accent color at about half
                // opacity.
                int disabled = ColorUtils.setAlphaComponent(accent, 128);

                // ColorStateList uses the first matching state set, so the not-enabled entry maps
                // to the faded color and the enabled entry to the full accent.
                int[][] states = new int[][] {
                        new int[] { -android.R.attr.state_enabled}, // disabled
                        new int[] { android.R.attr.state_enabled } // enabled
                };

                int[] colors = new int[] {
                        disabled,
                        accent
                };
                ColorStateList tint = new ColorStateList(states, colors);
                backButton.setImageTintList(tint);
                forwardButton.setImageTintList(tint);
                // The seek bar's track and thumb take the full accent color, not the state list.
                pageSeekBar.getProgressDrawable().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_IN);
                pageSeekBar.getThumb().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_IN);
            }
        }

        backButton.setOnClickListener(new BackButtonListener(this));
        forwardButton.setOnClickListener(new ForwardButtonListener(this));
        pageSeekBar.setOnSeekBarChangeListener(new PageSeekListener(this));

        return root;
    }

    private void setControlsVisible(boolean visible) {
        if (controlsHolder != null) {
            controlsHolder.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (contentsMenuItem != null) {
            contentsMenuItem.setVisible(!visible);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops any load in progress and sends pending statuses without retry.
        if ( webViewFragment != null ) {
            webViewFragment.stopLoading();
        }
        if (syncManager != null) {
            syncManager.flushNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.wp_education_book_menu_contents) {
            showTableOfContents();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (syncManager != null) {
            // Pausing sends queued statuses with retry, so a send blocked by a request in flight,
            // or a failed one, is rescheduled on the timer.
            syncManager.flushWithRetry();
        }
        if ( webViewFragment != null) {
            // Asks the loaded page's script to pause any playing media; the script result is
            // ignored.
            webViewFragment.evaluateScript("$$WP.Education.Utilities.PauseMedia()", null);
        }
    }

    void setBookContents(ElementCollection bookContents) {
        this.bookContents = bookContents;
        refreshContents();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the loaded flag, shows the loading view and hides the page controls.
        // Observing again then feeds refreshContents, which reloads the current page.
        loaded = false;
        loadingView.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        observeData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_INDEX, currentIndex);
    }

    @Nullable
    private PatientContext getPatientContext() {
        // EncounterContext is returned as a PatientContext and takes precedence when both are set.
        if (encounterContext != null) {
            return encounterContext;
        }

        if (patientContext != null) {
            return patientContext;
        }
        return null;
    }

    final void showPage(final int index) {
        // Ignores the current index, a negative index, missing contents, or an index at or beyond
        // the page count. For example, with 10 pages an index of 10 is ignored and 9 is the last
        // page. currentIndex is set before currentPage reads it.
        if (index == currentIndex || index < 0) {
            return;
        }

        if (bookContents != null) {
            if (index < bookContents.getPoints().size()) {
                currentIndex = index;
            } else {
                return;
            }
        } else {
            return;
        }

        EducationElement page = currentPage();
        if (page == null) {
            return;
        }

        if (webViewFragment != null) {
            // The loading view stays visible until the web view's onComplete hides it through
            // reloadContent.
            loadingView.setVisibility(View.VISIBLE);
            loadPage(page);
        }

        //Update progress
        if (bookProgress != null) {
            // Storing the position lets loadCurrentPage reopen this page when currentIndex is
            // reset, and tells maybeShowTableOfContents that the book has been opened.
            bookProgress.setPosition(index);
        }

        // Animates the seek bar to the new index and refreshes the label.
        updatePageIndex(index, true);
    }

    private void loadPage(EducationElement page) {
        PatientContext pc = getPatientContext();
        if (pc == null || page == null) {
            return;
        }
        // Without a context or a page nothing loads. The page id, its status code and a response
        // button style ("2" in encounter mode, "0" otherwise) are passed as web args parameters.
        String status = ItemStatus.getStatusCode(page.getStatus());

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("iedID", page.getId()));
        parameters.add(new Parameter("ResponseButtonStyle", encounterContext == null ? "0" : "2"));
        parameters.add(new Parameter("PointStatus", status));

        MyChartWebArgs mychartWebArgs = new MyChartWebArgs(pc, pc, "patienteducation", parameters);
        webViewFragment.setWebArgs(mychartWebArgs);
    }

    private void updatePageStatus(ItemStatus status) {
        EducationElement page = currentPage();
        if (page == null) {
            return;
        }

        // The new status is appended with the current time; earlier entries on the page are kept.
        StatusEntry entry = new StatusEntry(status, new Date());
        page.getStatuses().add(entry);

        // Patient mode has no sync manager, so there the status only changes the in-memory page.
        if (syncManager != null) {
            syncManager.recordPageStatus(status, page);
        }

        updateCompletionState();
    }

    final void updatePageIndex(int position, boolean animate) {
        if (bookContents == null) {
            setControlsVisible(true);
            return;
        }

        setControlsVisible(false);
        setNavigationEnabled(true);

        // The seek bar range 0..size-1 matches zero-based indices, while the label is one-based.
        // For example, index 2 of a 7-page book formats 3 and 7 into the label string.
        pageSeekBar.setMax(bookContents.getPoints().size() - 1);
        if (animate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setProgress with animation exists only from API level N; older releases jump
                // without animating.
                pageSeekBar.setProgress(currentIndex, true);
            } else {
                pageSeekBar.setProgress(currentIndex);
            }
        }

        final Context context = getContext();
        if (context != null) {
            // Numbers are formatted with the device locale so the digits match its numbering
            // system.
            String pageStr = String.format(Locale.getDefault(), "%d", position + 1);
            String totalStr = String.format(Locale.getDefault(), "%d", bookContents.getPoints().size());

            final String pageStatus = context.getString(
                    R.string.wp_education_book_navigation_current_page_number_label,
                    pageStr,
                    totalStr
            );

            pageIndexText.setText(pageStatus);
        }
    }

    /**
     * Shows a Toast with an error message. If the host activity is an {@link IComponentHost}, this also tries delegating the error handling to it.
     * @param ex Webservice error that triggered this.
     */
    void showServiceError(WebServiceFailedException ex) {
        // The toast appears only when there is no host or the host declines the error, and only
        // while attached to an activity.
        if ((host == null || !host.handleWebServiceError(ex)) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean handleResultUri(Uri uri) {
        // getQueryParameter throws on opaque URIs, so those are reported as unhandled first.
        if (!uri.isHierarchical()) {
            return false;
        }

        // The result value is matched case-insensitively: understand marks Done, questions marks
        // Question, read marks Read. Any other or missing value returns false.
        String action = uri.getQueryParameter("result");
        if ("understand".equalsIgnoreCase(action)) {
            updatePageStatus(ItemStatus.Done);
            return true;
        } else if ("questions".equalsIgnoreCase(action)) {
            updatePageStatus(ItemStatus.Question);
            return true;
        } else if ("read".equalsIgnoreCase(action)) {
            updatePageStatus(ItemStatus.Read);
            return true;
        }

        return false;
    }

    /**
     * Disabling turns off every control. Enabling still respects page bounds: on index 4 of 5
     * pages forward stays off, and at index 0 back stays off.
     */
    private void setNavigationEnabled(boolean enabled) {
        if (pageSeekBar != null) {
            pageSeekBar.setEnabled(enabled);
        }

        if (forwardButton != null) {
            if (enabled && bookContents != null) {
                forwardButton.setEnabled(currentIndex < bookContents.getPoints().size() - 1);
            } else {
                forwardButton.setEnabled(false);
            }
        }

        if (backButton != null) {
            if (enabled) {
                backButton.setEnabled(currentIndex > 0);
            } else {
                backButton.setEnabled(false);
            }
        }

        if (contentsMenuItem != null) {
            contentsMenuItem.setEnabled(enabled);
        }
    }

    @Override
    public ElementCollection getBook() {
        return bookContents;
    }

    @Override
    public Title getTitleInfo() {
        return bookProgress;
    }

    /**
     * Inner class, so it can reach the fragment's views, contexts, host and loaded flag; it
     * handles links from the page and web view load events.
     */
    class BookWebViewManager extends MyChartWebViewFragmentManager {

        @Override
        public boolean shouldOverrideUrl(@NonNull MyChartWebViewFragment webViewFragment,
                                         Uri uri, boolean isFormSubmission) {
            boolean isHandled;

            // Form submissions carry the page's result; every other link is either a deep link or
            // an external page.
            if (isFormSubmission) {
                isHandled = handleResultUri(uri);
            } else {
                final String scheme = uri.getScheme();

                // Links whose scheme starts with this prefix go to the deep link API with the
                // patient and, when known, the organization id.
                if (scheme.startsWith("epichttp") && getPatientContext() != null) {
                    String orgId = null;
                    if (ContextProvider.getInstance().getOrganizationContext() != null
                            && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
                        orgId = ContextProvider.getInstance().getOrganizationContext().getOrganization().getId();
                    }
                    ComponentAPIProvider.getInstance()
                            .getApi(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class)
                            .handleDeepLink(webViewFragment.getContext(), getPatientContext().getPatient(), uri.toString(), orgId);

                    isHandled = true;
                } else if (host != null && BookFragment.this.webViewFragment != null
                        && BookFragment.this.webViewFragment.getAllowedHosts() != null) {
                    // Other links open in an external web view fragment pushed as a drill-down and
                    // given a copy of the embedded view's allowed hosts. Without a host or allowed
                    // hosts the link is reported unhandled.
                    ExternalWebViewFragment wvf = ExternalWebViewFragment.newInstance(uri,
                            new ArrayList<>(BookFragment.this.webViewFragment.getAllowedHosts()));
                    wvf.setCloseListener(new ExternalCloseListener(this, webViewFragment));
                    host.navigateTo(wvf, NavigationType.DRILLDOWN);
                    isHandled = true;
                } else {
                    isHandled = false;
                }
            }

            return isHandled;
        }

        /**
         * onPageFinished routes here and shows the loading view; onComplete later hides it through
         * reloadContent.
         */
        @Override
        protected void onLoaded(@NonNull MyChartWebViewFragment webViewFragment) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void reloadContent(@NonNull MyChartWebViewFragment webViewFragment) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * The loaded flag, reset by loadCurrentPage and onResume, limits the first-load setup to
         * once per load cycle. Later completions then neither reset navigation nor reopen the
         * table of contents.
         */
        @Override
        public void onComplete(@NonNull MyChartWebViewFragment webViewFragment) {
            reloadContent(webViewFragment);
            if (!loaded) {
                loaded = true;
                updatePageIndex(currentIndex, true);
                setNavigationEnabled(true);
                maybeShowTableOfContents();
            }
            // External-org pages hide the page controls and the contents item; other pages show
            // them.
            setControlsVisible(BookFragment.this.webViewFragment.isExternalOrg());
        }

        @Override
        public void onFailure(@NonNull MyChartWebViewFragment webViewFragment) {
        }

        @Override
        public void onPageFinished(@NonNull MyChartWebViewFragment webViewFragment, String url) {
            onLoaded(webViewFragment);
        }
    }
}
