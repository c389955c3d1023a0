/*
 * Callback that receives the chosen category ids as a list of strings.
 */
package com.gartevo.category.interfaces;

import java.util.ArrayList;

public interface OnCategoryClick {
    public void onCategoryClick(ArrayList<String> categoryIds);
}
