/*
 * Builds the full-screen menu overlay. It inflates the layout, colors the title, search icon and
 * cancel button from the person and organization theme, and fills a RecyclerView with the
 * non-empty menu groups through MenuAdapter. Text typed in the search bar goes to
 * MenuSearchWatcher, which calls back onSearchResults: a null result restores the grouped menu,
 * and a list swaps in search sections. Small helper classes reach back into the package-private
 * fields titleView, searchBar, clearSearchButton and cancelListener.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.HeaderLayoutUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends FrameLayout implements MenuSearchWatcher.SearchResultListener, View.OnTouchListener {

    private FrameLayout contentView;
    private IPEPerson person;
    private UserContext userContext;
    TextView titleView;
    EditText searchBar;
    ImageView clearSearchButton;
    private LinearLayout mainContainer;
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    /**
     * Receives the cancel tap and, through the adapter, row selections as well.
     */
    MenuCancelListener cancelListener;
    /**
     * Holds only groups with at least one item; the adapter and the search watcher are given this
     * same list.
     */
    private List<MenuGroup> menuGroups;
    /**
     * Its Handler is created with this field, so it is bound to the thread that constructs this
     * view.
     */
    private MenuSearchWatcher searchWatcher = new MenuSearchWatcher();

    public MenuView(Context context, UserContext userContext, IPEPerson person, MenuGroup[] menuGroups, String titleText, MenuCancelListener cancelListener) {
        super(context);
        this.userContext = userContext;
        this.person = person;
        this.cancelListener = cancelListener;

        this.setOnTouchListener(this);

        this.menuGroups = new ArrayList<>();
        // Drops null groups and groups whose item array is null or empty, so later code can
        // iterate items without checks; the array itself must not be null.
        for (MenuGroup mg : menuGroups){
            if (mg != null && mg.getMenuItems() != null && mg.getMenuItems().length > 0){
                this.menuGroups.add(mg);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = (FrameLayout)inflater.inflate(R.layout.wp_hmp_menu_view, null);
        this.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = (TextView) contentView.findViewById(R.id.wp_menu_title);
        titleView.setText(titleText);
        titleView.setTextColor(person.getTextColor(getContext()));

        searchBar = (EditText) contentView.findViewById(R.id.wp_menu_search_bar);
        searchBar.setHint(getResources().getString(R.string.wp_home_menu_search_the_menu));

        Drawable searchIcon = getResources().getDrawable(R.drawable.wp_ic_search);
        UiUtil.tintDrawable(searchIcon, getSelectedPerson().getColor(getContext()));

        ImageView searchIconView = (ImageView) contentView.findViewById(R.id.wp_search_icon);
        searchIconView.setImageDrawable(searchIcon);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.wp_menu_recycler_view);

        TextView cancelBtn = (TextView) contentView.findViewById(R.id.wp_menu_cancel_button);
        cancelBtn.setTextColor(userContext.getOrganizationContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.THEMED_LINK));

        // setupRecycler runs first so the adapter exists before the search watcher can deliver
        // results to onSearchResults.
        setupRecycler();
        setupSearch();

        cancelBtn.setOnClickListener(new CancelClickListener(this));
    }

    private void setupSearch() {
        searchWatcher.setMenuGroups(menuGroups);
        searchWatcher.setListener(this);
        searchBar.addTextChangedListener(searchWatcher);
        searchBar.setOnKeyListener(new SearchKeyListener(this));

        // The button starts hidden; ClearButtonVisibilityWatcher shows it once the bar has text.
        clearSearchButton = (ImageView)contentView.findViewById(R.id.wp_menu_clear_search);
        clearSearchButton.setVisibility(View.GONE);
        searchBar.addTextChangedListener(new ClearButtonVisibilityWatcher(this));

        Drawable clearDrawable = getResources().getDrawable(R.drawable.action_x);
        UiUtil.tintDrawable(clearDrawable, getResources().getColor(R.color.wp_VeryLightGrey));
        clearSearchButton.setImageDrawable(clearDrawable);
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    public IPEPerson getSelectedPerson() {
        return person;
    }

    private void setupRecycler() {
        recyclerView.setEdgeEffectFactory(new MenuEdgeEffectFactory(MenuView.this));

        mainContainer = (LinearLayout) contentView.findViewById(R.id.wp_main_container);
        // Tall screens get a rounded clip outline; other screens get a white background and a top
        // margin equal to the status bar offset.
        if (HeaderLayoutUtil.isTallScreen()) {
            mainContainer.setOutlineProvider(new RoundOutlineProvider(MenuView.this));
            mainContainer.setClipToOutline(true);
        } else {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.wp_White));

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
            layoutParams.setMargins(0, HeaderLayoutUtil.getStatusBarOffset(getContext()), 0, 0);
            mainContainer.setLayoutParams(layoutParams);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MenuAdapter(getContext(), cancelListener, person);
        recyclerView.setAdapter(adapter);

        // Shows the full grouped menu before any search has run.
        adapter.setMenuGroups(menuGroups);
    }

    public void clearSearch() {
        // The empty text reaches the watchers: the clear button hides, and a blank search is
        // posted at once, whose null result restores the full menu.
        searchBar.setText("");
    }

    public void refresh() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void focusTitleDelayed() {
        // The Handler uses the calling thread's Looper, so this must be called from a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(new AccessibilityFocusRunnable(MenuView.this), 50);
    }

    @Override
    public void onSearchResults(List<SearchResult> results) {
        // MenuSearchWatcher sends null for a blank query or when it has no groups; an empty list
        // instead produces the no-results header.
        if (results == null) {
            adapter.setMenuGroups(menuGroups);
        } else {
            adapter.setSearchResults(getContext(), results);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; // avoids passing through touch events to the underlying activity
    }
}
