/*
 * Controls a full-width slide-in drawer that shows either a category chooser or a single article,
 * and records which one is shown in panelState. Both the open button and openArticle set
 * panelState, put a fragment into the FragmentManager and open the drawer; setSections does the
 * same for categories when a restore is waiting. Closing the drawer runs drawerListener, which
 * removes that fragment by tag and resets panelState. An add-category fragment can sit on top of
 * the chooser, with the header and the dimmed list switched by the header and alpha helpers. Once
 * releaseViews and releaseData have run, the other methods must not be called.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartevo.article.fragment.ArticleFragment;
import com.gartevo.category.item.CategoryNode;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.activity.BrowserActivity;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.R;
import com.gartevo.head.adapter.ChooseSectionAdapter;
import com.gartevo.head.fragment.category.AddCategoryFragment;
import com.gartevo.head.fragment.category.BuroCategoryFragment;
import com.gartevo.head.fragment.category.ChooseCategoryFragment;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.widgets.DisableAllTouchesView;
import com.gartevo.widgets.SettingsButton;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryDrawer{
	
	/**
	 * What the drawer currently hosts; onDrawerClosed reads it to pick the fragment to remove, and
	 * saveState stores it only while the drawer is open.
	 */
	private int panelState = NAV_DRAWER_NONE; 
	/**
	 * These values are written to the saved Bundle under EXTRA_CATEGORY_OPEN, and restoreState
	 * maps the same numbers back to panels.
	 */
	private static final int NAV_DRAWER_NONE = 0;
	private static final int NAV_DRAWER_ARTICLE = 1;
	private static final int NAV_DRAWER_CATEGORIES = 2;
	
	private DrawerLayout drawerLayout;
	private RelativeLayout navDrawer;
	private RecyclerView recyclerView;
	private TextView currentLangTitle;
	private TextView categoryTitle;
	private TextView rightButton;
	private DisableAllTouchesView recyclerViewContainer;
	/**
	 * The decoration added in showCategories is kept here so that hideCategories removes that
	 * exact instance, rather than a new one being stacked on each opening.
	 */
	private RecyclerView.ItemDecoration itemDecoration;
	private RelativeLayout categoriesContainer;
	
	/**
	 * This is null until setSections is called; hasNoSections reports that, and while it is null
	 * showCategories skips building the sources grid.
	 */
	private SectionEntity[] sections;	
	private FragmentManager fragmentManager;
	
	private Context context;
	/**
	 * Screen width in pixels from updateDrawerWidth; it sets the drawer's width and is also used
	 * to size the sources column.
	 */
	private int drawerWidth;
	
	/**
	 * Opens the developer link in the in-app browser, then casts context to Activity to apply the
	 * fade transition, so the drawer must be built with an Activity context.
	 */
	private final View.OnClickListener developerLinkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BrowserActivity.start(context, context.getString(R.string.settings__about__developer__link), null);
			((Activity) context).overridePendingTransition(R.anim.settings__body__fade_out, R.anim.settings__body__fade_in);
		}
	};
	
    /**
     * Keeps the drawer locked closed except while it is open, so it cannot be swiped open from the
     * edge and only code calls openDrawer.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerStateChanged(int newState) {

		}
		
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			
		}
		
		@Override
		public void onDrawerOpened(View drawerView) {
			// Unlocked once open so the user can drag the drawer shut.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		
		@Override
		public void onDrawerClosed(View drawerView) {
			// The cleanup depends on which panel was shown; NONE means no panel fragment was
			// added, so there is nothing to remove.
			switch (panelState) {
			case NAV_DRAWER_NONE:
				break;
			case NAV_DRAWER_ARTICLE:
				hideArticle();	
				break;
			case NAV_DRAWER_CATEGORIES:
				hideCategories();	
				break;
			}
			// Relocking means a swipe cannot reopen the drawer; only the open button, openArticle
			// or setSections open it again.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	};
	
	/**
	 * Optional views are null-checked, but drawerLayout and navDrawer are used without checks, so
	 * rootView must contain both. The constructor ends by sizing the drawer, which needs context
	 * and navDrawer to be set already.
	 */
	public CategoryDrawer(final View rootView, Context context, final FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		this.context = context;	
		drawerLayout = (DrawerLayout)rootView.findViewById(R.id.drawer);
		drawerLayout.addDrawerListener(drawerListener);
		
		// The color is looked up by name; an id of 0 counts as no such color and leaves the
		// default scrim.
		final int shadowColorId = U.Resources.getResourceId(context, "color", "head__shadow__color");
		if(shadowColorId != 0){
			drawerLayout.setScrimColor(context.getResources().getColor(shadowColorId));
		}
	
		navDrawer = (RelativeLayout)rootView.findViewById(R.id.nav_drawer);
		// The drawer starts locked closed and is opened only from code.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); 
		drawerLayout.setFocusableInTouchMode(false);
		
		final ImageView openButton = (ImageView)rootView.findViewById(R.id.category__open_button);
		if(openButton != null){
			openButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Any fragment in the nav_drawer container, such as an article, is removed
					// before the category panel is shown.
					Fragment articleFragment = fragmentManager.findFragmentById(R.id.nav_drawer);
					if (articleFragment != null) {
						fragmentManager.beginTransaction().remove(articleFragment).commit();
					}
					panelState = NAV_DRAWER_CATEGORIES;
					showCategories();
				}
			});
		}

        // Consuming every touch on the panel stops touches from reaching the content behind the
        // drawer.
        navDrawer.setOnTouchListener(new RelativeLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		
		rightButton = (TextView)rootView.findViewById(R.id.category__right__button);
		if(rightButton != null){
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// While the add-category overlay is visible, the button dismisses only that
					// overlay; otherwise it closes the whole drawer.
					Fragment add = getAddCategoryFragment();
					if (add != null && add.isVisible()) {
						resetHeader();
						CategoryDrawer.this.fragmentManager.beginTransaction().remove(getAddCategoryFragment()).commit();
						restoreContentAlpha();
					} else {
						drawerLayout.closeDrawer(navDrawer);
					}
				}
			});
		}
		
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_view);	
		if(recyclerView != null){
			// The sources container is looked up only when the grid exists, and showCategories
			// checks the two together.
			categoriesContainer = (RelativeLayout)rootView.findViewById(R.id.categories_container);
		}
		currentLangTitle = (TextView) rootView.findViewById(R.id.current_lang_title);
        if(currentLangTitle != null){
            currentLangTitle.setText(CountriesUtils.getRootNodeTitle(context));
            // Pressing the title highlights it and notifies the context if it implements the
            // settings listener; release or cancel turns the text black again. Returning true
            // consumes the whole gesture.
            currentLangTitle.setOnTouchListener(new RelativeLayout.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            currentLangTitle.setTextColor(Color.parseColor("#F5F5F5"));
                            if (CategoryDrawer.this.context instanceof SettingsButton.OnSettingsButtonClickListener) {
                                ((SettingsButton.OnSettingsButtonClickListener) CategoryDrawer.this.context)
                                        .onSettingsButtonClick(76);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            currentLangTitle.setTextColor(Color.BLACK);
                            break;
                    }
                    return true;
                }
            });
        }
		categoryTitle = (TextView)rootView.findViewById(R.id.category__title);
		recyclerViewContainer = (DisableAllTouchesView)rootView.findViewById(R.id.recycle_view_container);	
		
		View poweredByView = rootView.findViewById(R.id.powered_by_kula);
		if(poweredByView != null){
			poweredByView.setOnClickListener(developerLinkClickListener);
		}
		
		// Tapping the empty area beside the panel closes the drawer.
		View space = rootView.findViewById(R.id.space);
		if(space != null){
			space.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (drawerLayout != null && drawerLayout.isDrawerOpen(navDrawer)) {
						drawerLayout.closeDrawer(navDrawer);		
					}
				}
			});
		}
		// This must come after navDrawer is found, because it sets navDrawer's width.
		updateDrawerWidth();
	}
	
	/**
	 * Returns whether a close was started, which lets onBackPressed consume the back press.
	 */
	public boolean closeDrawerIfOpen() {
		if (drawerLayout != null && navDrawer != null && drawerLayout.isDrawerOpen(navDrawer)) {
			drawerLayout.closeDrawer(navDrawer);
			return true;
		}
		return false;
	}
	
	/**
	 * If the add overlay is visible, only the overlay is removed; otherwise the chooser is removed
	 * by its tag. The grid's decoration and adapter are then detached so the next showCategories
	 * can rebuild them.
	 */
	private void hideCategories() {
		Fragment add = getAddCategoryFragment();
		if (add != null && add.isVisible()) {
			resetHeader();
			fragmentManager.beginTransaction().remove(getAddCategoryFragment()).commit();
			restoreContentAlpha();
		} else {
			fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("gartevo.choose.category")).commit();
		}
		
		if(recyclerView != null){
			recyclerView.removeItemDecoration(itemDecoration);
			recyclerView.setAdapter(null);
		}	
		panelState = NAV_DRAWER_NONE;
	}
	
	private void showCategories() {		
		final ChooseCategoryFragment chooseCategoryFragment = new ChooseCategoryFragment();
		// Sections are passed as arguments only when the application opts in; if sections is still
		// null, a null array is stored.
		if(CoreApplication.passesSectionsToChooser()){
			final Bundle chooseCatBundle = new Bundle();
			chooseCatBundle.putParcelableArray("gartevo.category.sections", sections);
			chooseCategoryFragment.setArguments(chooseCatBundle);
		}		
		// The section-based fragment goes into category_fragment_container and the plain chooser
		// into add_category_container. Both use the tag that hideCategories and
		// getChooseCategoryFragment look up.
		if((sections != null && CoreApplication.usesSectionFragment()) || CoreApplication.alwaysUsesSectionFragment()){
			final BuroCategoryFragment sectionCategoryFragment = BuroCategoryFragment.newInstance(sections);
			fragmentManager.beginTransaction()
							.replace(R.id.category_fragment_container, sectionCategoryFragment, "gartevo.choose.category")
							.commit();
		}else {
			fragmentManager.beginTransaction()
					.replace(R.id.add_category_container, chooseCategoryFragment, "gartevo.choose.category")
					.commit();
		}
		
		if(recyclerView != null && sections != null && categoriesContainer != null){
			// Builds the category tree under the current country's root id; only the child titled
			// brands feeds the grid.
			CategoryNode rootNode = CategoryNode.rootNode(sections, CountriesUtils.getRootNodeId(context));
			if(rootNode != null){
				for(CategoryNode categoryNode : rootNode.getChilds()){
					SectionEntity sectionEntity = (SectionEntity)categoryNode.getObject();
					if(sectionEntity.getTitle().equals("brands")){
						ArrayList<CategoryNode> list = categoryNode.getChilds();
						// Sorts the node's own child list in place by position, and that same list
						// is then given to the adapter.
						Collections.sort(list, new SectionPositionComparator());

						int columnCount = context.getResources().getInteger(U.Resources.getResourceId(context,"integer", "sources_columns"));
						final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						// The container gets one share of the width plus the remainder. With
						// drawerWidth 1080 and columnCount 3, 1080/4 = 270 plus 1080%4 = 0 gives
						// 270 pixels; with 1081 the result is 270 + 1 = 271.
						layoutParams.width = (drawerWidth / (columnCount + 1) + (drawerWidth % (columnCount + 1)));
						layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar_nav);
						categoriesContainer.setLayoutParams(layoutParams);

						final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount, 1, false);				
						// The adapter gets the same width, so item sizing matches the container.
						final ChooseSectionAdapter adapter = new ChooseSectionAdapter(list, layoutParams.width);

						recyclerView.setHasFixedSize(true);
						int decoration = (int)context.getResources().getDimension(U.Resources.getResourceId(context, "dimen", "category__sources_padding"));
						int decorationBottom = (int)context.getResources().getDimension(U.Resources.getResourceId(context, "dimen", "category__sources_padding_bottom"));

						recyclerView.invalidateItemDecorations();
						itemDecoration = new PaddingItemDecoration(decoration, decoration, 0, 0, 0, decorationBottom);
						recyclerView.addItemDecoration(itemDecoration);
						recyclerView.setLayoutManager(gridLayoutManager);
						recyclerView.setAdapter(adapter);
						
						// Source clicks are passed on to the context when it implements the
						// adapter's listener; choosing a source first clears the chooser
						// fragment's selection.
						adapter.setOnSourceClickListener(new ChooseSectionAdapter.OnSourcesClickListener() {		
							@Override
							public void onAddSourceClick() {
								if(context instanceof ChooseSectionAdapter.OnSourcesClickListener){
									((ChooseSectionAdapter.OnSourcesClickListener)context).onAddSourceClick();									
								}
							}

							@Override
							public void onChooseSourceClick(String sourceTitle) {
								if(context instanceof ChooseSectionAdapter.OnSourcesClickListener){
									getChooseCategoryFragment().clearSelection();
									((ChooseSectionAdapter.OnSourcesClickListener)context).onChooseSourceClick(sourceTitle);									
								}
							}
						});
					}
				}
			}
		}		
		// The drawer opens even when no grid was built, for example while sections is still null.
		drawerLayout.openDrawer(navDrawer);
	}
	
	/**
	 * Returns null when the add overlay has not been added or has been removed.
	 */
	private AddCategoryFragment getAddCategoryFragment() {
		return (AddCategoryFragment)fragmentManager.findFragmentByTag("gartevo.add.category");
	}
	
	private ChooseCategoryFragment getChooseCategoryFragment() {
		return (ChooseCategoryFragment)fragmentManager.findFragmentByTag("gartevo.choose.category");
	}
	
	/**
	 * Default header: the categories title, with the right button blank and not clickable.
	 */
	private void resetHeader() {
		if(categoryTitle != null){
			categoryTitle.setText(U.Resources.getResourceId(context, "string", "categories__title"));
		}
		if(rightButton != null){
			rightButton.setClickable(false);
			rightButton.setText("");
		}
	}
	
	/**
	 * Header while adding: the title changes and the right button becomes a clickable close
	 * control, whose handler removes the overlay.
	 */
	private void showAddHeader() {
		if(categoryTitle != null){
			categoryTitle.setText(U.Resources.getResourceId(context, "string", "categories__add_topics"));
		}
		if(rightButton != null){
			rightButton.setClickable(true);
			rightButton.setText(U.Resources.getResourceId(context, "string", "category_close"));
		}
	}
	
	/**
	 * Fades the list container to 30% and sets its state flag to true; restoreContentAlpha undoes
	 * both.
	 */
	public void dimContent() {
		if(recyclerViewContainer != null){
			recyclerViewContainer.setAlpha(0.3f);
			recyclerViewContainer.setState(true);
		}
	}
	
	public void restoreContentAlpha() {
		if(recyclerViewContainer != null){
			recyclerViewContainer.setAlpha(1f);
			recyclerViewContainer.setState(false);
		}
	}
	
	/**
	 * Saves the overlay's checked sections as favorites, refreshes the chooser and slides the
	 * overlay out. The add overlay must exist, because its result is used without a null check.
	 */
	public void commitFavoriteCategories() {
		restoreContentAlpha();
		resetHeader();
		final AddCategoryFragment addCategoryFragment = getAddCategoryFragment();
		ArrayList<SectionEntity> checked = addCategoryFragment.getCheckedSections();
		CategoryManager.getInstance(context).setFavoriteCategories(checked);
		getChooseCategoryFragment().refreshSections();
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left)
				.remove(addCategoryFragment)
				.commit();
	}
	
	/**
	 * The overlay is added rather than replaced, so the chooser stays underneath it. Phones place
	 * it in category_fragment_container and other devices in add_category_container.
	 */
	public void showAddCategory() {
		showAddHeader();
		Fragment addCategoryFragment = new AddCategoryFragment();
		Bundle categoryBundle = new Bundle();
		categoryBundle.putParcelableArray("gartevo.category.sections", sections);
		addCategoryFragment.setArguments(categoryBundle);
		dimContent();
		if(AndroidUtils.isPhone(context)){
			fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left)
					.add(R.id.category_fragment_container, addCategoryFragment, "gartevo.add.category")
					.commit();
		}else{
			fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left)
					.add(R.id.add_category_container, addCategoryFragment, "gartevo.add.category")
					.commit();		
		}		
	}
	
	public boolean hasNoSections() {
		return sections == null;
	}
	
	/**
	 * After this, any method that touches the views, including saveState and updateDrawerWidth,
	 * must not be called.
	 */
	public void releaseViews() {
		drawerLayout = null;
		rightButton = null;
		navDrawer = null;
		recyclerView = null;
		currentLangTitle = null;
		categoryTitle = null;
		recyclerViewContainer = null;
		itemDecoration = null;
		categoriesContainer = null;
	}
	
	/**
	 * After this, methods that need context or fragmentManager must not be called;
	 * isArticleExpanded then returns false.
	 */
	public void releaseData() {
		sections = null;
		fragmentManager = null;
		context = null;
	}
	
	/**
	 * Back is handled in this order: dismiss the add overlay, else leave article full screen, else
	 * close the drawer. It returns true when back was consumed and false so the caller can handle
	 * it.
	 */
	public boolean onBackPressed() {
		Fragment add = getAddCategoryFragment();
		if (add != null && add.isVisible()) {
			resetHeader();
			fragmentManager.beginTransaction().remove(getAddCategoryFragment()).commit();
			restoreContentAlpha();
			return true;
		} else {
			//article back button has higher priority
			if (isArticleExpanded()) {
				if (fragmentManager != null) {
					ArticleFragment articleFragment = (ArticleFragment) fragmentManager
							.findFragmentByTag("gartevo.article.fragment");
					if (articleFragment != null) {
						articleFragment.exitFullScreen();
						return true;
					}
				}
			} else {
				// This event is sent on every back press that reaches this branch, whether or not
				// the drawer was open.
				AnalyticsUtilsV2.getInstance().sentEvent("User Interactions",
						"Transition magazine mode", "Interaction");
				if (closeDrawerIfOpen()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Set by restoreState when categories were open; the categories cannot be rebuilt without
	 * sections, so setSections opens them later.
	 */
	boolean pendingCategoriesOpen = false;
	/**
	 * Stores the sections, and if a restore is waiting, opens the categories now and clears the
	 * flag so this happens only once.
	 */
	public void setSections(SectionEntity[] sections){
		this.sections = sections;
		if(pendingCategoriesOpen){
			panelState = NAV_DRAWER_CATEGORIES;
			showCategories();
			pendingCategoriesOpen = false;
		}
	}
	
	/**
	 * Reads the saved panel: an article is reopened right away, while categories wait until
	 * setSections arrives.
	 */
	public void restoreState(final Bundle savedInstanceState) {
		final int categoryDrawerOpen = savedInstanceState.getInt(EXTRA_CATEGORY_OPEN, CategoryDrawer.NAV_DRAWER_NONE);
        currentArticle = (ContentEntity) savedInstanceState.getParcelable(EXTRA_ARTICLE);
		switch (categoryDrawerOpen) {
			case CategoryDrawer.NAV_DRAWER_NONE:
				break;
			case CategoryDrawer.NAV_DRAWER_ARTICLE:
				openArticle(currentArticle);
				break;
			case CategoryDrawer.NAV_DRAWER_CATEGORIES:
				pendingCategoriesOpen = true;
				break;
		}
	}
	
	public void saveState(final Bundle outState) {
		// The panel is saved only while the drawer is open, so a closed drawer restores as NONE;
		// the article is saved either way.
		if (drawerLayout.isDrawerOpen(navDrawer)) {
			outState.putInt(EXTRA_CATEGORY_OPEN, panelState);
		} else {
			outState.putInt(EXTRA_CATEGORY_OPEN, NAV_DRAWER_NONE);
		}	
		outState.putParcelable(EXTRA_ARTICLE, currentArticle);
	}
	
	/**
	 * Makes the drawer as wide as the screen. showCategories reads drawerWidth, so this must run
	 * before it does.
	 */
	public void updateDrawerWidth() {	
		DrawerLayout.LayoutParams layoutParams = null;	
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		drawerWidth = metrics.widthPixels;
		
		layoutParams = (DrawerLayout.LayoutParams)navDrawer.getLayoutParams();
		layoutParams.width = drawerWidth;
		navDrawer.setLayoutParams(layoutParams);
	}
	
    private static final String EXTRA_CATEGORY_OPEN = "extra.category.open";
    private static final String EXTRA_ARTICLE = "extra.category.article";
    /**
     * The last article opened; it is saved and restored so that restoreState can reopen it.
     */
    ContentEntity currentArticle = null;
    
	public void openArticle(ContentEntity contentEntity) {
        currentArticle = contentEntity;
		panelState = NAV_DRAWER_ARTICLE;
		showArticle(contentEntity);
	}
	
	/**
	 * An existing article fragment found by tag is reused, and then the passed entity is ignored;
	 * a new fragment is created only when none exists.
	 */
	private void showArticle(ContentEntity contentEntity) {
		Fragment articleFragment = fragmentManager.findFragmentByTag("gartevo.article.fragment");
		if (articleFragment == null)
			articleFragment = ArticleFragment.newInstance(contentEntity, false);

		// A fragment declared in an XML layout cannot be swapped by a transaction, so the replace
		// runs only for other fragments.
		if (!articleFragment.isInLayout()) {
			fragmentManager.beginTransaction().replace(R.id.nav_drawer, articleFragment, "gartevo.article.fragment").commit();
		}	
		drawerLayout.openDrawer(navDrawer);
	}
	
	private void hideArticle() {
		Fragment articleFragment = fragmentManager.findFragmentByTag("gartevo.article.fragment");
		fragmentManager.beginTransaction().remove(articleFragment).commit();	
		panelState = NAV_DRAWER_NONE;
	}
	
	/**
	 * True only when an article fragment exists and reports full screen; it is false after
	 * releaseData.
	 */
	public boolean isArticleExpanded() {
		if (fragmentManager != null) {
			ArticleFragment articleFragment = (ArticleFragment) fragmentManager.findFragmentByTag("gartevo.article.fragment");
			if (articleFragment != null) {
				return articleFragment.isFullScreen();
			}
		}
		return false;
	}
}
