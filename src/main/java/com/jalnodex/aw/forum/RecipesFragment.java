/*
 * Shows only the Posts documents whose category field equals Recipes, using the list that
 * HomeFragment builds.
 */
package com.jalnodex.aw.forum;

import com.google.firebase.firestore.Query;

/**
 * Appends the category filter to the unfiltered Posts query from HomeFragment.
 */
public class RecipesFragment extends HomeFragment {

    @Override
    protected Query query() {
        return super.query().whereEqualTo("category", "Recipes");
    }
}
