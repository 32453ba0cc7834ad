/*
 * Shows a string array as a list of selectable rows and keeps one index as the current choice.
 * onBindViewHolder fills each row's label, stores the row's position as the tag and attaches an
 * ItemClickListener. That listener updates selected, calls notifyDataSetChanged so every row
 * repaints, and forwards the choice to the OptionSelectListener in the listener field.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavex.recorder.xyzscreenrecorder.R;

public class OptionAdapter  extends RecyclerView.Adapter {
    public Context context;
    public OptionSelectListener listener;
    public String[] items;
    public LayoutInflater inflater;
    /**
     * Index of the highlighted row. A value outside 0..items.length-1, such as -1, leaves every
     * row unhighlighted until a tap.
     */
    public int selected;

    public OptionAdapter(Context context, String[] items, int selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_list2, viewGroup, false);
        return new OptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OptionViewHolder holder = (OptionViewHolder) viewHolder;
        if (items != null) {
            String optionName = items[i];

            holder.label.setText(optionName);
            // ItemClickListener reads this tag back as the new selection, so it must equal the
            // row's position.
            holder.container.setTag(Integer.valueOf(i));
            holder.container.setOnClickListener(new ItemClickListener(this, i));
            // Only the row equal to selected gets the item2 background and white text. The other
            // rows are reset explicitly, because recycled holders keep their earlier styling.
            if (selected==i) {
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.item2));
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.container.setBackground(context.getResources().getDrawable(R.drawable.c_res));
                holder.label.setTextColor(context.getResources().getColor(R.color.black));
            }


        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView label;

        public OptionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_ll);
            label = itemView.findViewById(R.id.n_res_0x7f0801bb);
        }
    }

    public interface OptionSelectListener {
        void onItemSelected(int index, String value);
    }
}
