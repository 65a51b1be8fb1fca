/*
 * Keeps one stack of reusable scrap views per view type, indexed from 0 to viewTypeCount minus
 * one.
 */
package app.recycling;

import android.view.View;

import java.util.Stack;

public class ViewRecycler {
    public Stack<View>[] scrapViews;

    @SuppressWarnings("unchecked")
    public ViewRecycler(int viewTypeCount) {
        scrapViews = new Stack[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new Stack<View>();
        }
    }
}
