/*
 * Handles a tap on one option row. It reads the row index from the view's tag, makes that index
 * the adapter's selection and redraws, then passes the index and label to the adapter's listener.
 */
package app.settings;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    public final OptionAdapter adapter;
    public final int position;

    public ItemClickListener(OptionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        int newSelection = (Integer) view.getTag();
        if (newSelection != adapter.selected) {
            if (adapter.items == null) return;

            // Clamps the tag into 0..length-1; for example, a tag of 5 with 3 items becomes 2.
            newSelection = Math.max(newSelection, 0);
            newSelection = Math.min(adapter.items.length - 1, newSelection);

            adapter.selected = newSelection;
            adapter.notifyDataSetChanged();
        }

        if (adapter.listener != null) {
            adapter.listener.onItemSelected(position, adapter.items[adapter.selected]);
        }
    }
}
