package app.recycling.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items grouped into sections. Each item is addressed by a section index and a position within
 * that section.
 */
public interface SectionedAdapter {
    /**
     * Get section count.
     */
    int getSectionCount();

    /**
     * Get section item count.
     *
     * @param section section index
     */
    int getSectionItemCount(int section);

    /**
     * Get section index.
     *
     * @param section section index
     */
    int getSectionIndex(int section);

    /**
     * Total number of items. This interface does not tie it to the section item counts.
     */
    int getItemCount();

    /**
     * Get view type of item.
     *
     * @param section section
     * @param item    position in section
     */
    int getItemViewType(int section, int item);

    /**
     * The view type count.
     */
    int getViewTypeCount();

    /**
     * Get view from adapter.
     */
    View getItemView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Register an observer for changes in the dataset.
     */
    void registerDataSetObserver(DataSetObserver dataSetObserver);

    /**
     * Unregister an observer for changes in the dataset.
     */
    void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}
