package com.brivitra.patientengagement.education.book;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.enums.ElementLevel;
import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.brivitra.patientengagement.education.models.EducationElement;
import com.brivitra.patientengagement.education.models.ElementCollection;
import com.brivitra.patientengagement.education.models.Title;
import com.brivitra.patientengagement.education.views.CaterpillarView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A Fragment that presents a list of EducationElements.
 */
public class TableOfContentsFragment extends DialogFragment {

    /**
     * An interface which the fragment will use to request data
     * related to the contents to be presented and perform basic
     * actions on tapped items.
     */
    public interface TocHost {
        /**
         * Get metadata about the book represented
         * by this toc page.
         *
         * @return The book's title section
         */
        Title getTitleInfo();

        /**
         * Get the hierarchy of contents that represent our book
         * and chapters.
         *
         * @return The contents of our book
         */
        ElementCollection getBook();

        /**
         * Perform an action to open the page.
         *
         * @param pageKey The id of the page to open
         */
        void openPage(String pageKey);
    }

    private PatientContext patientContext;
    private TocAdapter adapter;
    private IPETheme theme;
    private boolean showCompletion;
    private RecyclerView recyclerView;
    TocHost listener;

    /**
     * Simple interface to mask the fact that the clickable items in
     * our Toc are of the pages.
     */
    interface PageSelectListener {
        /**
         * Called when one of the pages has been clicked.
         *
         * @param pageId The key of the page that has been clicked
         */
        void onPageSelected(String pageId);
    }

    /**
     * Rows hold this only through weak references, so this field is what keeps it reachable for as
     * long as the fragment lives.
     */
    private PageSelectListener pageSelectListener = new TocSelectionForwarder(this);

    /**
     * Attach the adapter to the recycler view if it does not have one yet.
     */
    private void attachAdapter() {
        // The adapter may be built before or after the recycler view exists, and setAdapter must
        // happen only once. Both paths call this, and the check makes the second call do nothing.
        if (recyclerView != null && adapter != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Find the host which provides the book data and opens
     * the selected pages.
     *
     * @return null or the listener
     */
    private TocHost findListener() {
        // A parent fragment takes priority over the hosting activity or context.
        Fragment frag = getParentFragment();
        if (frag instanceof TocHost) {
            return (TocHost) frag;
        }
        Context ctx = getContext();
        if (ctx instanceof TocHost) {
            return (TocHost) ctx;
        }
        return null;
    }

    /**
     * Build the rows for the title, chapters and pages and
     * hand them to the adapter.
     */
    private void populateRows() {
        ArrayList<TocRow> rows = new ArrayList<>();
        Title title = null;
        List<EducationElement> chapters = null;
        if (listener != null) {
            title = listener.getTitleInfo();
            // Throws if the host returns a null book; only the title and chapters are
            // null-checked.
            chapters = listener.getBook().getOtherTopics(getContext());
        }
        // With no host or missing data, an empty list is still submitted, so the adapter exists
        // and any earlier rows are cleared.
        if (title == null || chapters == null) {
            submitRows(rows);
            return;
        }
        rows.add(new TitleRow(title));
        for (EducationElement chapter : chapters) {
            // if a book only has one chapter and that chapter is a title
            // we do not want to show it
            if (chapters.size() > 1 || chapters.get(0).getType() != ElementLevel.Title) {
                rows.add(new ChapterRow(chapter, showCompletion));
            }
            List<EducationElement> pages = chapter.getChildren();
            if (pages == null || pages.size() <= 0) {
                continue;
            }
            for (int i = 0; i < pages.size(); ++i) {
                EducationElement page = pages.get(i);
                // For a chapter with 3 pages, only i == 2 is last, and its separator is hidden.
                boolean lastPageForChapter = i == (pages.size() - 1);
                rows.add(new PageRow(page, lastPageForChapter, showCompletion, pageSelectListener));
            }
        }
        submitRows(rows);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        if (args != null) {
            patientContext = args.getParcelable(".education.book.TableOfContentsFragment._patientContext");
            showCompletion = args.getBoolean(".education.book.TableOfContentsFragment._showCompletion");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_education_table_of_contents_fragment, container, false);
        // Widened to the organization interface; the theme stays null with no patient context, and
        // the cells then use their fallback colors.
        OrganizationContext organizationContext = patientContext;
        IPEOrganization org = organizationContext != null ? organizationContext.getOrganization() : null;
        if (org != null) {
            theme = org.getTheme();
        }
        if (theme != null) {
            rootView.setBackgroundColor(theme.getBannerColor());
        }
        recyclerView = rootView.findViewById(R.id.toc_recycler_view);
        // findListener runs here, so the host must be attached by now; populateRows in
        // onViewCreated depends on it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listener = findListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateRows();
    }

    /**
     * Create an instance of Toc.
     *
     * @param patientContext The patient context.
     * @param showCompletion Whether or not the completion status should be shown.
     *
     * @return A new instance of fragment TableOfContentsFragment.
     */
    public static TableOfContentsFragment newInstance(PatientContext patientContext, boolean showCompletion) {
        TableOfContentsFragment fragment = new TableOfContentsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate, or the value comes back as null or false.
        args.putParcelable(".education.book.TableOfContentsFragment._patientContext", patientContext);
        args.putBoolean(".education.book.TableOfContentsFragment._showCompletion", showCompletion);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prime the data that will be passed to the RecyclerView.
     */
    private void submitRows(ArrayList<TocRow> rows) {
        // The theme is captured at adapter creation, so later theme changes don't reach an
        // existing adapter.
        if (adapter == null) {
            adapter = new TocAdapter(rows, theme);
            attachAdapter();
        } else {
            adapter.setItems(rows);
            attachAdapter();
        }
    }

    /**
     * A common base class for each row type of the table of contents.
     */
    abstract private static class TocRow {
        /**
         * Get the view type for this item.
         *
         * @return An integer to use as the view type
         */
        abstract int getViewType();

        /**
         * Implement this method to supply the actual
         * configuration of the view holder with data.
         *
         * @param holder The view holder created by this row instance
         */
        abstract void bindViewHolder(RecyclerView.ViewHolder holder);

        /**
         * Create the appropriate ViewHolder instance for the given view type.
         * Unknown view types get a page view holder.
         *
         * @param viewType An integer representing the viewType to be created
         * @param parent The system-provided root of the RecyclerView
         * @param theme The theme to use for stylistic effects
         * @return the ViewHolder
         */
        static RecyclerView.ViewHolder createViewHolder(int viewType, ViewGroup parent, IPETheme theme) {
            // PageRow.ViewType shares its branch with default, so any unknown view type also gets
            // a page holder.
            switch (viewType) {
                case PageRow.ViewType:
                default:
                    return PageRow.createPageViewHolder(parent, theme);
                case ChapterRow.ViewType:
                    return ChapterRow.createChapterViewHolder(parent, theme);
                case TitleRow.ViewType:
                    return TitleRow.createTitleViewHolder(parent, theme);
            }
        }
    }

    /**
     * An implementation of TocRow meant to display a page of
     * an education book inside a recyclerview.
     */
    static class PageRow extends TocRow {

        private final EducationElement page;
        private final boolean isLast;
        private final boolean showStatus;

        // weak reference to the fragment's page select listener
        private final WeakReference<PageSelectListener> clickListenerRef;

        static final int ViewType = 3;

        PageRow(EducationElement page, boolean isLastElementForChapter, boolean showStatus, PageSelectListener clickListener) {
            this.page = page;
            this.isLast = isLastElementForChapter;
            this.showStatus = showStatus;
            this.clickListenerRef = new WeakReference<>(clickListener);
        }

        static RecyclerView.ViewHolder createPageViewHolder(ViewGroup parent, IPETheme theme) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View pageCell = inflater.inflate(R.layout.wp_education_table_of_contents_page_cell, parent, false);
            return new PageViewHolder(pageCell, theme);
        }

        @Override
        int getViewType() {
            return ViewType;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof PageViewHolder) {
                ((PageViewHolder)holder).bind(page, isLast, showStatus, clickListenerRef);
            }
        }

        /**
         * A ViewHolder to hold and display data for each Page cell.
         */
        static class PageViewHolder extends RecyclerView.ViewHolder {
            private final View rootView;
            private final TextView titleLabel;
            private final ImageView statusIcon;
            private final View separator;

            // colors for our ItemStatus states
            private final int doneColor;
            private final int questionColor;

            PageViewHolder(View itemView, IPETheme theme) {
                super(itemView);
                if (theme != null) {
                    doneColor = theme.getHeaderColor();
                    questionColor = theme.getButtonColor();
                } else {
                    // These fallback colors apply only when there is no theme.
                    doneColor = Color.GREEN;
                    questionColor = Color.MAGENTA;
                }
                this.rootView = itemView;
                this.titleLabel = (TextView) itemView.findViewById(R.id.title_label);
                this.statusIcon = (ImageView) itemView.findViewById(R.id.status_icon_image);
                this.separator = itemView.findViewById(R.id.separator_view);
            }

            /**
             * Use the data provided by the data item to populate the displayable
             * aspects of this cell.
             *
             * @param page The object from which we will extract the data to display
             * @param isLast Whether this is the last page of its chapter; hides the separator
             * @param showStatus true if the item should show the status of this item
             * @param clickListenerRef Listener for click events on this view, since it's displaying data for a page
             */
            void bind(EducationElement page, boolean isLast, boolean showStatus, final WeakReference<PageSelectListener> clickListenerRef) {
                final String pageId = page.getKey();
                this.titleLabel.setText(page.getDisplayName());
                // A new listener is set on every bind, so a recycled view never opens the page of
                // an earlier row.
                this.rootView.setOnClickListener(new PageClickListener(this, clickListenerRef, pageId));
                this.separator.setVisibility(isLast ? View.GONE : View.VISIBLE);
                // The icon is hidden rather than left stale when status is off; when on, every
                // case sets the image, tint and description again because views are recycled.
                this.statusIcon.setVisibility(showStatus ? View.VISIBLE : View.GONE);
                if (showStatus) {
                    // a missing status is shown as unread
                    ItemStatus status = page.getStatus();
                    if (status == null) {
                        status = ItemStatus.Unread;
                    }
                    switch (status) {
                        case Done:
                            this.statusIcon.setColorFilter(doneColor);
                            this.statusIcon.setImageResource(R.drawable.ic_done);
                            this.statusIcon.setContentDescription(statusIcon.getContext().getString(R.string.wp_education_your_response_I_understand_voiceOver_text));
                            break;
                        case Question:
                            this.statusIcon.setColorFilter(questionColor);
                            this.statusIcon.setImageResource(R.drawable.ic_question);
                            this.statusIcon.setContentDescription(statusIcon.getContext().getString(R.string.wp_education_your_response_I_have_questions_voiceOver_text));
                            break;
                        case Unread:
                        default:
                            // Clears any tint left over from an earlier Done or Question binding
                            // of this recycled view.
                            this.statusIcon.setColorFilter(null);
                            this.statusIcon.setImageResource(R.drawable.ic_ring);
                            this.statusIcon.setContentDescription(statusIcon.getContext().getString(R.string.wp_education_your_response_no_response_voiceOver_text));
                            break;
                    }
                }
            }
        }
    }

    /**
     * An implementation of TocRow designed to display the title
     * of a chapter in our book.
     */
    private static class ChapterRow extends TocRow {

        private final EducationElement chapter;
        private final boolean showStatus;

        static final int ViewType = 2;

        ChapterRow(EducationElement chapter, boolean showStatus) {
            this.chapter = chapter;
            this.showStatus = showStatus;
        }

        static RecyclerView.ViewHolder createChapterViewHolder(ViewGroup parent, IPETheme theme) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View chapterCell = inflater.inflate(R.layout.wp_education_table_of_contents_chapter_cell, parent, false);
            return new ChapterViewHolder(chapterCell, theme);
        }

        @Override
        int getViewType() {
            return ViewType;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof ChapterViewHolder) {
                ((ChapterViewHolder) holder).bind(chapter, showStatus);
            }
        }

        /**
         * A ViewHolder to hold and display data for each Chapter cell.
         */
        private static class ChapterViewHolder extends RecyclerView.ViewHolder {

            // to perform our percent completion calculations
            private NumberFormat percentFormat = NumberFormat.getPercentInstance();

            private final TextView titleLabel;
            private final TextView percentLabel;
            private final CaterpillarView progressView;

            ChapterViewHolder(View itemView, IPETheme theme) {
                super(itemView);
                this.titleLabel = (TextView) itemView.findViewById(R.id.title_label);
                this.percentLabel = (TextView) itemView.findViewById(R.id.percent_completion_label);
                this.progressView = (CaterpillarView) itemView.findViewById(R.id.progress_view);
                if (theme != null) {
                    itemView.setBackgroundColor(theme.getBannerColor());
                    titleLabel.setTextColor(theme.getAccentColor());
                    progressView.setPositiveColor(theme.getHeaderColor());
                    progressView.setNegativeColor(theme.getButtonColor());
                }
                // The default segment color is always set, whereas the positive and negative
                // colors come only from a theme.
                progressView.setDefaultColor(itemView.getResources().getColor(R.color.wp_Education_Unread));
            }

            void bind(EducationElement chapter, boolean showStatus) {
                this.titleLabel.setText(chapter.getDisplayName());
                int vis = showStatus ? View.VISIBLE : View.GONE;
                this.percentLabel.setVisibility(vis);
                this.progressView.setVisibility(vis);
                if (showStatus) {
                    // The percent format multiplies by 100, so a progress of 0.5 shows as "50%".
                    String label = percentFormat.format(chapter.getProgress());
                    this.percentLabel.setText(label);
                    this.percentLabel.setContentDescription(percentLabel.getContext().getString(R.string.wp_education_percentage_understood_voiceOver_text, label));
                    this.progressView.setDataProvider(new ProgressDataProvider(chapter));
                }
            }

            /**
             * Tiny little shim class to use the instance of a chapter to provide
             * the number of responses and the status of each item to the caterpillar
             * view that records user interaction.
             */
            private static class ProgressDataProvider implements CaterpillarView.DataProvider {

                private final List<EducationElement> items;

                ProgressDataProvider(EducationElement chapter) {
                    // A chapter without children is treated as having no segments.
                    List<EducationElement> children = chapter.getChildren();
                    items = children != null ? children : new ArrayList<EducationElement>();
                }

                @Override
                public CaterpillarView.SegmentType getSegmentType(int index) {
                    ItemStatus status = items.get(index).getStatus();
                    // A missing status is drawn like unread, matching how page cells treat it.
                    if (status == null) {
                        return CaterpillarView.SegmentType.DEFAULT;
                    }
                    switch (status) {
                        case Question:
                            return CaterpillarView.SegmentType.NEGATIVE;
                        case Done:
                            return CaterpillarView.SegmentType.POSITIVE;
                        default:
                            return CaterpillarView.SegmentType.DEFAULT;
                    }
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            }
        }
    }

    /**
     * An implementation of TocRow meant to display the title
     * page for an EducationBook.
     */
    private static class TitleRow extends TocRow {

        private final Title titleSection;

        static final int ViewType = 1;

        TitleRow(Title titleSection) {
            this.titleSection = titleSection;
        }

        static RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent, IPETheme theme) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View titleCell = inflater.inflate(R.layout.wp_education_table_of_contents_title_cell, parent, false);
            return new TitleViewHolder(titleCell, theme);
        }

        @Override
        int getViewType() {
            return ViewType;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder)holder).bind(titleSection);
            }
        }

        /**
         * A ViewHolder to hold and display data for each Title cell.
         */
        private static class TitleViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleLabel;

            TitleViewHolder(View itemView, IPETheme theme) {
                super(itemView);
                this.titleLabel = (TextView) itemView.findViewById(R.id.title_label);
                if (theme != null) {
                    titleLabel.setTextColor(theme.getAccentColor());
                }
            }

            void bind(Title titleSection) {
                this.titleLabel.setText(titleSection.getDisplayName());
            }
        }
    }

    /**
     * An Adapter that displays the rows of the table of contents.
     */
    private static class TocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TocRow> items;
        private IPETheme theme;

        TocAdapter(List<TocRow> items, IPETheme theme) {
            this.items = items;
            this.theme = theme;
        }

        /**
         * Replaces the whole list and redraws every row; no per-row diff is made.
         */
        void setItems(ArrayList<TocRow> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return TocRow.createViewHolder(viewType, parent, theme);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TocRow item = items.get(position);
            // Null rows leave the holder unbound, though getItemViewType would already have thrown
            // for one.
            if (item != null) {
                item.bindViewHolder(holder);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
