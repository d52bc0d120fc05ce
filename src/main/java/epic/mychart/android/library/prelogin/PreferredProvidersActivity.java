package epic.mychart.android.library.prelogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.SelectionHandler;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides user interface for updating the list of preferred providers
 *
 */
public class PreferredProvidersActivity extends PreLoginMyChartActivity implements SelectionHandler {

	/**
	 * Listview that displays the preferred providers list to be reordered.
	 *
	 */
	private ReorderableOrganizationListView listView;
	/**
	 * A View that will display a loading indicator.
	 */
	private View loadingView;
	/**
	 * Adapter that binds webserver list to organization rows
	 */
	ServerListAdapter serverAdapter;
	/**
	 * Instance copy of the web servers. Used for reordering before persisting.
	 */
	final ArrayList<WebServer> webServers = new ArrayList<>();
	/**
	 * Current selected position
	 */
	private int selectedPosition = 0;
	/**
	 * Position in the list before reorder.
	 */
	private int dragFromPosition = -1;
	/**
	 * Flag for edit mode enabled
	 */
	boolean editMode;
	/**
	 * flag determining if the UI should automatically start the choose provider activity on first load
	 */
	private boolean firstLoad = true;
	/**
	 * Edit menu item to trigger edit mode state changes and follow updates to menu state
	 */
	private MenuItem editMenuItem;

	/**
	 * Remove the server at the given index from the provider list and set result
	 * @param index
	 */
	private void removeServerAt(int index) {
		// Out-of-range indexes, such as INVALID_POSITION (-1) from getPositionForView or a footer
		// position, are ignored so no stored auth data is touched.
		if(index < 0 || index >= webServers.size()) return;
		WebServer selectedWebServer = webServers.get(index);
		if(selectedWebServer != null) {
			//Clear the data held by this web server object
			selectedWebServer.clearUserData();
			//Remove the host state for the given web server from this device
			ThisDeviceStore.clearAuthState(this, selectedWebServer.getOrganizationId());
			// Both the auth state and all stored auth data for the organization are cleared, so a
			// later re-add starts with no saved login for it.
			ThisDeviceStore.clearAllAuthData(this, selectedWebServer.getOrganizationId());
			//Remove the host from the list
			webServers.remove(index);
			// The list is saved and the result is set before the adapter refresh, so LoginActivity
			// sees the shortened list even if this screen is closed right away.
			saveAndSetResult();
			//notify adapter
			serverAdapter.notifyDataSetChanged();
			//Flag that the org list has been modified
			LoginActivity.orgSwitchPending = true;

			//Clear last open org preference value if it's the one being removed
			if (PreferenceStore.getSystemString("PrefOrgId", "").equals(selectedWebServer.getOrganizationId())) {
				// Clearing the last-open organization keeps the login screen from reopening an
				// organization that is no longer in the list.
				PreferenceStore.setSystemString("PrefOrgId", "");
			}

			// An empty list leaves nothing to show, so the user is sent straight to choose an
			// organization.
			if (webServers.size() == 0) {
				openServerList();//if no more elements, open the OrgList
			}
		}
	}

	/**
	 * Call on drag listener item selection
	 * @param position Selected item position in the list.
	 * @return True if the item is draggable, else false.
	 */
	@Override
	public boolean isSelected(int position){
		// In the branded app row 0 stays fixed, and findTargetPosition also never drops onto row
		// 0, so the first entry keeps its place.
		if (MyChartManager.isBrandedApp() && position == 0) {
			//first item is not draggable for Branded App
			return false;
		}
		// This records the start row, which select() then moves one hover step at a time.
		dragFromPosition = position;
		serverAdapter.setDraggedPosition(position);
		return true;
	}

	/**
	 * Call on drag listener hover over a new position
	 * @param position The position the dragged item is currently over.
	 */
	@Override
	public void select(int position) {
		int fromPosition = dragFromPosition;
		// Each hover moves the item by one step and re-bases dragFromPosition. For example,
		// dragging from 0 over 1 and then 2 calls moveItem(0,1) and then moveItem(1,2).
		if (position != fromPosition) {
			serverAdapter.moveItem(fromPosition, position);
			dragFromPosition = position;
		}
	}

	/**
	 * Handles restoration of page state
	 * @param state Instance state to be restored
	 */
	@Override
	protected void restoreData(Bundle state) {
		ArrayList<WebServer> servers = state.getParcelableArrayList("PreferredProvidersActivity#preferredList");
		if (servers != null) {
			webServers.clear();
			webServers
				.addAll(servers);
		}
		// The default is true, so a restored state without this key still runs the auto-open on
		// first load.
		firstLoad = state.getBoolean("PreferredProvidersActivity#isFirstLoad", true);
	}

	/**
	 * Handles saving page state on rotate
	 * @param outState Instance state to be saved
	 */
	@Override
	protected void saveState(Bundle outState) {
		outState.putParcelableArrayList("PreferredProvidersActivity#preferredList", webServers);
		outState.putBoolean("PreferredProvidersActivity#isFirstLoad", firstLoad);
	}

	/**
	 * Call on drag listener item move
	 * @param fromPosition The previous position of the selected item in the list.
	 * @param toPosition The current position of the selected item in the list.
	 */
	@Override
	public void onMove(int fromPosition, int toPosition) {
		serverAdapter.finishDrag();
	}

	/**
	 * Loads list of providers
	 * @param orgIds A list of organization IDs to load data for from the remote service
	 */
	private void loadProviderList(List<String> orgIds) {
		OrganizationIdHistory.loadWebServer(this, new ProvidersLoadCallback(this, orgIds));
	}

	/**
	 * Initiate loading providers
	 */
	@Override
	protected void loadData() {
		// On first entry with no saved organizations, the chooser opens instead of an empty list.
		// After that, an empty history just loads nothing.
		List<String> historyIds = OrganizationListStore.getOrganizationIds(this);
		if (historyIds.isEmpty() && firstLoad) {
			firstLoad = false;
			openServerList();
			return;
		}
		firstLoad = false;
		loadProviderList(historyIds);
	}

	/**
	 * Saves the list and sets the result for the Login Activity
	 */
	private void saveAndSetResult() {
		LoginActivity.orgSwitchPending = true;
		OrganizationListStore.saveOrganizations(webServers);
		// RESULT_CANCELED carries the list with index -1, meaning no organization was chosen.
		// finishWithServer replaces this with RESULT_OK.
		setResult(RESULT_CANCELED, LoginActivity.createIntent(this, -1, webServers));
	}

	/**
	 * One-time initiates view initialization
	 */
	@SuppressLint("NewApi")
	@Override
	protected void displayData() {
		// The view's edit mode is set before the adapter, so a restored edit state applies to the
		// first touch.
		listView.setEditMode(editMode);
		listView.setAdapter(serverAdapter);

		listView.setOnItemClickListener(new ItemClickListener(this));

		// don't display loading anymore since we have loaded the preferred providers list
		loadingView.setVisibility(View.GONE);

		listView.setOnDragListener(this);

		// The list scrolls to the last selected or added row, 10 px below the top.
		listView.setSelectionFromTop(selectedPosition, 10);
		saveAndSetResult();
	}

	/**
	 * Whether there are any providers in the list
	 */
	@Override
	protected boolean isDataLoaded() {
		return !webServers.isEmpty();
	}

	/**
	 * One-time initial setup
	 */
	@Override
	protected void initialize() {
		listView = (ReorderableOrganizationListView) findViewById(R.id.PreferredProviders_List);
		loadingView = findViewById(R.id.PreferredProviders_Loading);

		// The footer is the "add organization" row. It is not a server, so the context menu and
		// drag targeting skip it.
		View footerView = getLayoutInflater().inflate(R.layout.wp_add_organization_list_item, null, false);
		listView.addFooterView(footerView, null, true);
		// The adapter wraps the shared webServers list, so every change to the list must be
		// followed by notifyDataSetChanged.
		if (serverAdapter == null) {
			serverAdapter = new ServerListAdapter(this, webServers, false);
		}

		setTitle(R.string.wp_prelogin_selected_organization_list_title);
	}

	@Override
	protected int getPreferencesRequestCode() {
		return 0;
	}

	/**
	 * Opens Server List Activity
	 */
	public void openServerList() {
		Intent intent = new Intent(this, WebServerListActivity.class);
		// Request code 1 is the one handled in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * Handle result from a prompted open server list activity
	 * @param requestCode Code passed to the launcher
	 * @param resultCode result reported from the called activity
	 * @param data The result activity data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if(resultCode == RESULT_OK){
					// A duplicate organization is not added again. Its existing index becomes the
					// selection instead.
					WebServer newServer = data.getParcelableExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.Extra_addorgid");
					if(newServer != null) {
						boolean isDuplicate = false;
						for(int i = 0; i < webServers.size(); i++){
							if (webServers.get(i).getOrganizationId().equals(newServer.getOrganizationId())) {
								isDuplicate = true;
								selectedPosition = i;
								break;
							}
						}
						if (!isDuplicate) {
							// The new server will be appended at the end, so its index is the size
							// before the add. For example, with 3 entries it gets index 3.
							selectedPosition = webServers.size();
							webServers.add(newServer);
							serverAdapter.notifyDataSetChanged();

							// Note that the org list has been modified
							LoginActivity.orgSwitchPending = true;
						}
					}
					saveAndSetResult();
					// Finishes with the chosen server after the save, so its RESULT_OK is the result.
					if (newServer != null) {
						finishWithServer(newServer, selectedPosition);
					}
					refreshContent();
				}else if (webServers != null && webServers.size() == 0) {
					//No organizations left, go back to WebServerListActivity
					openServerList();
				}
				break;
		}
	}

	@Override
	protected boolean hasCustomActionBar() {
		return true;
	}

	/**
	 * Handles the Delete menu click
	 * @param v The clicked view inside the row to remove
	 */
	public void onDeleteItem(View v) {
		if (v != null) {
			ViewParent parent = v.getParent();
			if (parent != null && parent instanceof View) {
				// The clicked view sits inside the row, so the parent row is used to find the list
				// position.
				final int pos = listView.getPositionForView((View) parent);

				removeServerAt(pos);

				// In the branded app, edit mode ends once one entry is left, because that entry
				// cannot be removed.
				if (MyChartManager.isBrandedApp() && serverAdapter.getCount() == 1) {
					// auto exit edit mode for Branded App
					// when down to the last one
					toggleEditMode(editMenuItem);
				}
			}
		}
	}

	/**
	 * One-time initiates the options menu for the activity
	 * @param menu The menu to be configured
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only once, so repeated calls don't add duplicate items, and
		// editMenuItem keeps pointing at the live item.
		if (menu.findItem(R.id.myc_preferredprovidersmenu_edit) == null) {
			getMenuInflater().inflate(R.menu.wp_preferred_providers, menu);
			editMenuItem = menu.findItem(R.id.myc_preferredprovidersmenu_edit);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Update options menu status on change in edit mode
	 * @param menu An existing options menu to update
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Edit is hidden only when the single remaining row is the branding organization itself.
		if (MyChartManager.isBrandedApp() && serverAdapter.getCount() == 1
			  && ((WebServer)listView.getItemAtPosition(0)).getOrganizationId().equals(getString(R.string.Branding_OrganizationID))) {
			// do not display Edit for the Branded App if only one item is displayed
			// and it is not giving user the option to remove anything
			menu.removeItem(R.id.myc_preferredprovidersmenu_edit);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/** Options menu item handler
	 * @param item Selected options menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.myc_preferredprovidersmenu_add) {

			openServerList();

			return true;
		} else if (id == R.id.myc_preferredprovidersmenu_edit) {
			toggleEditMode(item);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Updates edit mode state so that user can edit and reorder items in the Preferred List
	 * @param menuItem item menu item to update on edit mode changes
	 */
	public void toggleEditMode(MenuItem menuItem) {	
		editMode = !editMode;
		
		this.listView.setEditMode(editMode);
		serverAdapter.setEditMode(editMode);
		
		if (!editMode) {
			menuItem.setTitle(R.string.wp_generic_button_title_edit);
			menuItem.setIcon(R.drawable.wp_icon_action_edit);
			// Leaving edit mode saves the reordered list, so the displayed order and the stored
			// order match.
			saveAndSetResult();
		}
		else {
			menuItem.setTitle(R.string.wp_generic_button_title_done);
			menuItem.setIcon(R.drawable.wp_icon_action_accept);
		}

		serverAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets up context menu listeners
	 * @param savedInstanceState Restore saved state if non-null
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wp_preferred_providers);
		
		registerForContextMenu(findViewById(R.id.PreferredProviders_List));
	}

	/**
	 * Called on long click
	 * @param menu Used to specify the items to be displayed, has to be passed in
	 * @param v The view the menu is created for
	 * @param menuInfo Passes back the actual index for users to remove from the list
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Make sure it is the prelogin server list
        if (v.getId() != R.id.PreferredProviders_List)
        	return;
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		//No menu for the footer row
		if (info.position >= listView.getCount() - listView.getFooterViewsCount())
			return;

        WebServer server = serverAdapter.getItem(info.position);
		menu.setHeaderTitle(server.getDisplayName());
		String id = server.getOrganizationId();
		boolean isBrandedOrg = MyChartManager.isBrandedApp() && id.equals(getResources().getString(R.string.Branding_OrganizationID));
		// Organization ids containing "custom" and the branding organization get no Remove option.
		// Select is always offered.
		if (!id.contains("custom") && !isBrandedOrg) {
			menu.add(Menu.NONE, 1, 1, R.string.wp_webserver_remove_from_defaults);
		}
	    menu.add(Menu.NONE, 2, 2, R.string.wp_webserver_select);
	}

	/**
	 * Complete action on selected context menu item
	 * @param item The selected menu item
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
         AdapterView.AdapterContextMenuInfo info =
                 (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
         int menuItemIndex = item.getItemId();

         switch (menuItemIndex) {
             case 1: // Remove
                 removeServerAt(info.position);

                 // Unlike onDeleteItem, this checks editMode first, because Remove here can be
                 // used outside edit mode.
                 if (editMode && MyChartManager.isBrandedApp() && serverAdapter.getCount() == 1) {
					 // auto exit edit mode for Branded App
					 // when down to the last one
					 toggleEditMode(editMenuItem);
				 }

                 break;
            case 2: // Connect
				WebServer server = serverAdapter.getItem(info.position);
				finishWithServer(server, info.position);
				 break;
             default:
                 return false;
         }

         return true;
	}

	/**
	 * Stores the selected server and finishes with its position as the result
	 * @param server Server object selected
	 * @param index Index of the server object in the webservers list
	 */
	void finishWithServer(WebServer server, int index) {

		// The chosen organization is remembered as the last-open one for the next launch.
		PreferenceStore.setSystemString("PrefOrgId", server.getOrganizationId());
		setResult(RESULT_OK, LoginActivity.createIntent(this, index, webServers));
		finish();
	}

	@Override
	protected boolean isDataDisplayed() {
		return false;
	}
	/**
	 * @param hostState Not used
	 */
	@Override
	protected boolean restoreRetainedData(Object hostState) {
		return false;
	}
	/**
	 * Returns a null host state
	 */
	@Override
	protected Object createHostState() {
		return null;
	}
	/**
	 * The Branded App only shows this page in the custom server phonebook mode
	 */
	@Override
	protected void onStart() {
		if (MyChartManager.isBrandedApp()) {
			// In the branded app, this screen closes at once unless the server type is the custom
			// phonebook.
			if (WebServer.getServerType() != WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
				finish();
			}
		}
		super.onStart();
	}
	/**
	 * Auto set edit state to false on stop to ensure the servers order and
	 * the persisted order match
	 */
	@Override
	public void onStop() {
		// Pending reorders are saved before the activity stops. editMenuItem must exist by then.
		if (editMode) {
			toggleEditMode(editMenuItem);
		}
		super.onStop();
	}
	
}
