/*
 * Hosts screen content inside a DrawerLayout whose side list shows drawer items from the
 * application's project configuration. One of three setup methods picks the mode. Fragment mode
 * swaps the fragment tagged "fragment_current_drawer" in drawer_content. Layout mode replaces
 * drawer_content with an inflated layout. Single-fragment mode adds one given fragment, with the
 * intent's data as arguments. In the two non-fragment modes, choosing an item navigates up to a
 * shared home activity with the item id in "current_item". The selected item id is kept across
 * recreation and intents under that same key. Drawer slide callbacks hide menu items and switch
 * the action bar while the drawer is open, restore both on close, and commit any fragment deferred
 * by a click. The drawer fields stay null until a setup method runs.
 */
package com.dradatro.android.common.ui.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;

import java.util.ArrayList;

public abstract class DradatroDrawerActivity extends DradatroBaseFragmentActivity implements DrawerLayout.DrawerListener {
	/**
	 * Static, so it is shared by every instance. It must be set through setHomeActivity before
	 * switchToItem runs in a non-fragment mode, since that mode builds its up-navigation intent
	 * from it.
	 */
	private static Class<? extends Activity> homeActivity;

	protected ListView drawerList;
	private DrawerLayout drawerLayout;
	private ViewGroup drawerContainer;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerAdapter drawerAdapter;
	/**
	 * Set by onDrawerSlide to request a menu change, and cleared at the end of every
	 * onPrepareOptionsMenu.
	 */
	private boolean menuNeedsUpdate = false;
	private Fragment pendingFragment;
	/**
	 * When true, pendingFragment is added to drawer_content once the drawer has fully closed.
	 */
	private boolean replaceOnClose = false;
	private boolean usesFragments = false;
	private boolean hasShownDrawer;

	/**
	 * Holds a DrawerItem id, while currentItemIndex holds that item's position in the list; the
	 * two generally differ.
	 */
	private int currentItemId = 0;
	private int currentItemIndex = 0;

	/**
	 * While true, onPrepareOptionsMenu takes a snapshot of menu visibility. It is false from the
	 * moment the drawer starts opening until it has fully closed.
	 */
	private boolean shouldSaveMenuState = true;
	/**
	 * Action bar state captured when the drawer starts opening, restored on close when no deferred
	 * fragment is pending.
	 */
	private int savedDisplayOptions = 0;
	private boolean savedIndicatorEnabled = false;
	/**
	 * True only while the drawer is fully closed. It goes false on the first slide offset above
	 * zero.
	 */
	private boolean drawerIdle = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final void setupDrawer(final Bundle savedInstanceState) {
		this.initDrawer(true, 0, null, null, savedInstanceState);
	}

	public final void setupDrawerWithLayout(final int contentLayoutId, final Bundle savedInstanceState) {
		this.initDrawer(false, contentLayoutId, null, null, savedInstanceState);
	}

	public final void setupDrawerWithFragment(final Fragment fragment, final Bundle savedInstanceState) {

		this.initDrawer(false, 0, null, fragment, savedInstanceState);
	}

	/**
	 * Everything below depends on activity_drawer containing drawer_layout; if it is absent, the
	 * drawer fields stay null.
	 */
	private void initDrawer(final boolean usesFragments, final int contentLayoutId, final Object fragment, final Fragment currentFragment, final Bundle savedInstanceState) {
		this.usesFragments = usesFragments;
		this.setContentView(R.layout.activity_drawer);

		// populate drawer_container
		this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

		if (this.drawerLayout != null) {
			// keep actionBar-icon clickable
			if (this.getActionBar() != null) {
				this.getActionBar().setDisplayHomeAsUpEnabled(true);
				this.getActionBar().setHomeButtonEnabled(true);
			}

			// In layout mode the placeholder is removed and the inflated layout is put at child
			// index 0, where DrawerLayout expects its main content view.
			if (!usesFragments && currentFragment == null) {
				final View content = this.findViewById(R.id.drawer_content);
				((ViewGroup) content.getParent()).removeView(content);

				final LayoutInflater inflater = LayoutInflater.from(DradatroDrawerActivity.this);
				final View view = inflater.inflate(contentLayoutId, this.drawerLayout, false);

				this.drawerLayout.addView(view, 0);
			}
			this.drawerLayout.setDrawerListener(this);
			this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

			this.drawerContainer = (ViewGroup) this.findViewById(R.id.drawer_container);
			this.drawerList = (ListView) this.findViewById(R.id.drawer_list);
			this.drawerList.setOnItemClickListener(new DrawerItemClickListener());

			// setup adapter, set adapter, register clicklistener
			this.drawerAdapter = new DrawerAdapter(DradatroDrawerActivity.this);
			// Setup uses the initial item set; onResume later swaps in getDrawerItems.
			this.drawerAdapter.setItems(ApplicationStatus.getInstance().getProjectConfiguration().getInitialDrawerItems());
			this.drawerList.setAdapter(this.drawerAdapter);

			// initialize the toggle for the drawer
			if (this.getActionBar() != null) {
				this.drawerToggle = new ActionBarDrawerToggle(
						this,
						this.drawerLayout,
						R.drawable.ic_drawer,
						R.string.drawer_open,
						R.string.drawer_close);
			}

			// Outside fragment mode the drawer indicator starts hidden; onDrawerSlide shows it
			// while the drawer is open and restores the saved state on close.
			if (!usesFragments && this.drawerToggle != null) {
				this.drawerToggle.setDrawerIndicatorEnabled(false);
			}

			// preselect first item, if not already done
			if (savedInstanceState == null && usesFragments) {
				// -1 is looked up as an item id. Unless some item uses it, switchToItem falls back
				// to the first item, which selects that one on first launch.
				this.selectItem(-1);
			}

			// This extra is the one switchToItem puts into the up-navigation intent in
			// non-fragment modes.
			if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("current_item")) {
				this.selectItem(this.getIntent().getExtras().getInt("current_item"));
			}

			// Only on first creation, because after recreation the fragment manager restores the
			// previously added fragment itself. The intent URI goes in under "_uri" and all extras
			// are merged into the fragment's arguments.
			if (currentFragment != null && savedInstanceState == null) {
				final Intent intent = this.getIntent();

				Bundle data = new Bundle();

				if (intent != null) {
					final Uri uri = intent.getData();
					if (uri != null) {
						data.putParcelable("_uri", uri);
					}

					final Bundle extras = intent.getExtras();
					if (extras != null) {
						data.putAll(intent.getExtras());
					}
				}
				if (data.size() > 0) {
					if (currentFragment.getArguments() != null) {
						currentFragment.getArguments().putAll(data);
					} else {
						currentFragment.setArguments(data);
					}
				}

				final FragmentManager fragmentManager = this.getSupportFragmentManager();
				fragmentManager.beginTransaction().add(R.id.drawer_content, currentFragment, "fragment_current_drawer").commit();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the item id, not the list index.
		outState.putInt("current_item", this.currentItemId);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("current_item")) {
			this.currentItemId = savedInstanceState.getInt("current_item");
			// Only ids above zero are restored, and the switch is forced so the fragment is
			// rebuilt even when the adapter already shows that index.
			if (this.currentItemId > 0) {
				this.switchToItem(this.currentItemId, false, true, false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.drawerLayout != null && this.drawerAdapter != null && !this.isFinishing()) {
			// refresh the drawer items, so e.g. profile-picture is the most up-to-date
			this.drawerAdapter.setItems(ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems());

			// make sure new items will be correctly checked if user logged in in the meantime
			this.refreshCurrentItem();
		}
	}

	private void refreshCurrentItem() {
		if (this.drawerAdapter != null && this.usesFragments) {
			// Passes the same id as the current one. If the current fragment's class already
			// matches the item, switchToItem only refreshes the checked row; otherwise it replaces
			// the fragment.
			this.switchToItem(this.currentItemId, false, true, false);
		}
	}

	/*
	 * Sets the activity that is navigated up to when the drawer does not host fragments.
	 */
	public static void setHomeActivity(final Class<? extends Activity> activity) {
		DradatroDrawerActivity.homeActivity = activity;
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("current_item")) {
			this.selectItem(intent.getExtras().getInt("current_item"));

			final ActionBar actionBar = this.getActionBar();
			final int titleStringResId = this.getCurrentTitleResId();
			// Assumes an action bar and toggle exist; both stay null when the activity has no
			// action bar.
			this.drawerToggle.setDrawerIndicatorEnabled(true);
			if (titleStringResId != 0) {
				actionBar.setDisplayUseLogoEnabled(false);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(titleStringResId);
			} else {
				actionBar.setDisplayUseLogoEnabled(true);
				actionBar.setDisplayShowTitleEnabled(false);
			}
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (this.drawerToggle != null) {
			this.drawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.drawerToggle != null) {
			this.drawerToggle.onConfigurationChanged(newConfig);
		}

	}

	@Override
	public void onDrawerOpened(final View drawerView) {
		if (this.drawerToggle != null) {
			this.drawerToggle.onDrawerOpened(drawerView);
		}

		// hide keyboard if drawer opens
		final InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null && this.getCurrentFocus() != null)
		{
			// Hides the soft keyboard of whatever view has focus, so it does not stay over the
			// opened drawer.
			mgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onDrawerClosed(final View drawerView) {
		if (this.drawerToggle != null) {
			this.drawerToggle.onDrawerClosed(drawerView);
		}
	}

	// looks up the current item, but no title resource is used for it
	private int getCurrentTitleResId() {
		ArrayList<DrawerItem> temp = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems();
		// currentItemIndex is used to index into the current getDrawerItems list, so this throws
		// if that list has become shorter than the index.
		final DrawerItem selectedItem = temp.get(this.currentItemIndex);

		return 0;
	}

	@Override
	public void onDrawerSlide(final View drawerView, final float v) {
		if (this.drawerToggle != null) {
			this.drawerToggle.onDrawerSlide(drawerView, v);
		}

		// Example: offsets 0.1, 0.4 and 1.0 enter this branch only at 0.1, because drawerIdle is
		// then false. The branch is not entered again until an offset of exactly 0 marks the
		// drawer closed.
		if (this.drawerIdle && v > 0f) { // started opening
			this.drawerIdle = false;
			this.shouldSaveMenuState = false;


			// change hasShownDrawer flag
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The "showDrawer" preference is cleared the first time the drawer is opened.
			if (prefs.getBoolean("showDrawer", true) && !this.hasShownDrawer) {
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("showDrawer", false);
				editor.commit();
			}
			this.hasShownDrawer = false;

			// hide menu (excluding items with order 1000)
			this.menuNeedsUpdate = true;
			// With drawerIdle now false, the rebuilt menu hides every item except those with order
			// 1000.
			this.supportInvalidateOptionsMenu();

			final ActionBar actionBar = this.getActionBar();

			// Taken before the overrides below, so the closing branch can put the bar back as it
			// was.
			this.savedDisplayOptions = actionBar.getDisplayOptions();
			this.savedIndicatorEnabled = this.drawerToggle.isDrawerIndicatorEnabled();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			this.drawerToggle.setDrawerIndicatorEnabled(true);
		} else if (v == 0f) { // finished closing
			this.drawerIdle = true;
			this.shouldSaveMenuState = true;

			// update menu
			this.menuNeedsUpdate = true;
			this.supportInvalidateOptionsMenu();

			final ActionBar actionBar = this.getActionBar();
			final int titleStringResId = this.getCurrentTitleResId();

			// if a fragment is pending it should be replaced by the current fragment
			// and the ActionBar needs to be restored
			if (this.replaceOnClose) {
				this.replaceOnClose = false;
				this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.drawer_fragment_enter, 0)
						.add(R.id.drawer_content, this.pendingFragment, "fragment_current_drawer").commit();

				if (titleStringResId != 0) {
					actionBar.setDisplayUseLogoEnabled(false);
					actionBar.setDisplayShowTitleEnabled(true);
				} else {
					actionBar.setDisplayUseLogoEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
				}
			} else {
				actionBar.setDisplayOptions(this.savedDisplayOptions);
				this.drawerToggle.setDrawerIndicatorEnabled(this.savedIndicatorEnabled);
			}

			if (titleStringResId != 0) {
				actionBar.setTitle(titleStringResId);
			}
		}
	}

	@Override
	public void onDrawerStateChanged(final int i) {
		if (this.drawerToggle != null) {
			this.drawerToggle.onDrawerStateChanged(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (this.drawerToggle != null && this.drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private SparseBooleanArray menuVisibility;

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// A snapshot is taken only when no update is requested and the drawer is closed.
		// Otherwise, with an update requested, items are hidden while the drawer is open and
		// restored from the snapshot once it is idle. Ids missing from the snapshot read as false
		// and stay hidden.
		if (this.menuNeedsUpdate || !this.shouldSaveMenuState) {
			if (this.drawerLayout != null && this.menuNeedsUpdate) {
				final boolean hideMenu = !this.drawerIdle;

				MenuItem menuItem;
				for (int i = 0; i < menu.size(); i++) {
					menuItem = menu.getItem(i);
					// Android keeps a menu item's category in the upper 16 bits of its order, so
					// only the lower 16 bits are compared. Example: order 1000 in a secondary
					// category is 0x303E8, and 0x303E8 & 0xFFFF gives 1000, so the item is left
					// alone.
					if ((menuItem.getOrder() & 0xFFFF) != 1000) {
						// only hide menu when drawer is neither idle nor closed
						// menu entries with order 1000 are never changed
						if (hideMenu) {
							menuItem.setVisible(false);
						} else if (this.menuVisibility != null) {
							menuItem.setVisible(this.menuVisibility.get(menuItem.getItemId()));
						}
					}
				}

			}
		} else {
			this.menuVisibility = new SparseBooleanArray();
			MenuItem curItem;
			for (int i = 0; i < menu.size(); i++) {
				curItem = menu.getItem(i);
				this.menuVisibility.put(curItem.getItemId(), curItem.isVisible());
			}
		}

		this.menuNeedsUpdate = false;

		return super.onPrepareOptionsMenu(menu);
	}

	public final void selectItem(final int position) {
		// An immediate switch that is neither forced nor animated.
		this.switchToItem(position, false, false, false);
	}

	/**
	 * position is an item id, not a list position. An unknown id falls back to the first item. If
	 * the current fragment's class already matches the item and the id is unchanged, the method
	 * only refreshes the checked row and closes the drawer. In fragment mode it switches only when
	 * forced or when the index differs from the adapter's selection. A deferred switch removes the
	 * old fragment now and adds the new one after the drawer closes. Commits allow state loss, so
	 * calls made after state has been saved, as from onRestoreInstanceState, do not throw.
	 */
	public void switchToItem(final int position, final boolean switchDeferred, final boolean forceSwitch, final boolean animate) {
		final ArrayList<DrawerItem> items = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems();

		if (items == null || items.isEmpty()) {
			return;
		}

		final int oldDrawerItem = this.currentItemId;
		this.currentItemId = position;
		DrawerItem selectedItem = null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == position) {
				selectedItem = items.get(i);
				this.currentItemIndex = i;
				break;
			}
		}

		if (selectedItem == null) {
			// fallback if items were reordered in the mean time
			selectedItem = items.get(0);
			this.currentItemId = selectedItem.getId();
			this.currentItemIndex = 0;
		}

		final Fragment currentFrag = this.getCurrentFragment();
		final boolean isUsingSameFrag = currentFrag != null && currentFrag.getClass().getName().equals(selectedItem.getFragmentClassName());

		if (isUsingSameFrag && oldDrawerItem == this.currentItemId) {
			this.drawerAdapter.setSelectedPosition(this.currentItemIndex);
			this.drawerList.setItemChecked(this.currentItemIndex, true);
			this.drawerLayout.closeDrawer(this.drawerContainer);
			return;
		}

		// if drawer contains actual Fragments insert or replace current one
		if (!this.usesFragments) {
			final Intent intent = new Intent(this, DradatroDrawerActivity.homeActivity);
			// Carries the requested id, even when the lookup above fell back to the first item.
			intent.putExtra("current_item", position);
			NavUtils.navigateUpTo(this, intent);
		} else if (forceSwitch || this.currentItemIndex != this.drawerAdapter.getSelectedPosition()) {
			if (switchDeferred) {
				this.replaceOnClose = true;
				if (currentFrag != null) {
					this.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.drawer_fragment_exit).remove(currentFrag).commitAllowingStateLoss();
				}
				this.pendingFragment = selectedItem.createFragment(this);
			} else {
				final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				if (animate) {
					transaction.setCustomAnimations(R.anim.drawer_fragment_enter, 0, 0, R.anim.drawer_fragment_exit);
				}
				transaction.replace(R.id.drawer_content, selectedItem.createFragment(DradatroDrawerActivity.this), "fragment_current_drawer").commitAllowingStateLoss();
			}
		}

		// update selection
		this.drawerAdapter.setSelectedPosition(this.currentItemIndex);
		this.drawerList.setItemChecked(this.currentItemIndex, true);

		// close drawer
		this.drawerLayout.closeDrawer(this.drawerContainer);
	}

	public final Fragment getCurrentFragment() {
		// Every add and replace in this class uses this tag, so it always finds the fragment
		// currently shown.
		return this.getSupportFragmentManager().findFragmentByTag("fragment_current_drawer");
	}

	public final DrawerLayout getDrawerLayout() {
		return this.drawerLayout;
	}

	public final ActionBarDrawerToggle getDrawerToggle() {
		return this.drawerToggle;
	}

	public final int getCurrentItemId() {
		return this.currentItemId;
	}

	protected final void refreshDrawerItems() {
		// Replaces the adapter's items and then reapplies the current selection to the new list.
		this.drawerAdapter.setItems(ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems());
		this.drawerAdapter.notifyDataSetChanged();
		this.refreshCurrentItem();
	}

	// click listener used for drawer navigation
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			final DrawerItem functionalityTag = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems().get(position);
			final DrawerItem drawerItem = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems().get(position);
			// The clicked list position is mapped to its item id through getDrawerItems, which
			// assumes the adapter still shows that same list in the same order. The switch is
			// deferred, so the new fragment appears only after the drawer has closed.
			DradatroDrawerActivity.this.switchToItem(drawerItem.getId(), true, false, false);
		}
	}
}
