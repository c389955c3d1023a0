/*
 * Navigation contract for the activity that hosts the main tabs. It switches among the category,
 * search, feed and comments screens, exposes the comments and feed pager fragments, and restores a
 * saved tab configuration. MainFragment checks whether its activity implements this before
 * touching the add-themes menu item.
 */
package com.gartevo.bigmag2.features.interfaces;

import com.gartevo.bigmag2.features.comments.CommentsFragment;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.services.content.item.GridEntity;

public interface TabsInterface {
    void toCategoryFeed(boolean MVP, int position);
    void toCategory(boolean MVP, boolean animate, int position);
    void toSearch(boolean animate, int position);
    void toFeed(int position);
    void toComments();
    CommentsFragment getCommentFragment();
    PagerFragment getFeedPagerFragment();
    void hideMainContainer(PagerFragment page);
    void loadSavedTab(GridEntity[] tabConfigFile);
}
