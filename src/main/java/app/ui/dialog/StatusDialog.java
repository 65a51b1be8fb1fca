/*
 * Lets the user pick one status from a list where each row shows a name and a status icon. The
 * dialog's single-choice list is given no click listener. Instead, the adapter tracks the choice
 * in selectedIndex, updates it when a row's name is tapped, and redraws so only that row appears
 * checked. onPositive reports selectedIndex, which keeps the constructor's selected value if
 * nothing is tapped.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dormevo.timesheet.R;

import java.util.List;

public class StatusDialog extends BaseSelectDialog {

    public List<String> statuses;
    /**
     * Index into statuses of the row drawn as checked; read and written by the adapter and read by
     * onPositive.
     */
    public int selectedIndex;

    public StatusDialog(Context context, List<String> statuses, int selected) {
        super(context);
        this.statuses = statuses;
        this.selectedIndex = selected;
        StatusAdapter adapter = new StatusAdapter();
        dialog = builder.setSingleChoiceItems(adapter, selected, null)
                .setPositiveButton(R.string.btnOk, null)
                .setNegativeButton(R.string.btnCancel, null)
                .create();
    }

    @Override
    public void onPositive() {
        if (resultListener != null) {
            resultListener.onResult(selectedIndex);
        }
    }

    /**
     * Inner class, so it reads the outer dialog's statuses, selectedIndex, context and resources
     * directly.
     */
    public class StatusAdapter extends BaseAdapter {

        public final LayoutInflater inflater;

        public StatusAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return statuses.size();
        }

        @Override
        public Object getItem(int position) {
            return statuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.status_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.name);
                holder.statusIcon = convertView.findViewById(R.id.activityStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String status = statuses.get(position);
            holder.nameView.setText(status);
            // Checked state comes from selectedIndex alone, so after notifyDataSetChanged exactly
            // the tapped row shows as checked.
            holder.nameView.setChecked(selectedIndex == position);

            // Icons are chosen by comparing the row text with localized status strings. Paid and
            // sent share one icon, and any other text falls back to the generic icon.
            if (resources.getString(R.string.statusOpen).equals(status)) {
                holder.statusIcon.setBackgroundResource(R.drawable.status_timesheet_open);
            } else if (resources.getString(R.string.statusFollowUp).equals(status)) {
                holder.statusIcon.setBackgroundResource(R.drawable.status_timesheet_followup);
            } else if (resources.getString(R.string.statusInvoiced).equals(status)) {
                holder.statusIcon.setBackgroundResource(R.drawable.status_timesheet_invoiced);
            } else if (resources.getString(R.string.paid).equals(status) || resources.getString(R.string.lbSent).equals(status)) {
                holder.statusIcon.setBackgroundResource(R.drawable.status_timesheet_paid);
            } else {
                holder.statusIcon.setBackgroundResource(R.drawable.status_timesheet_all);
            }


            // Set on every bind, not only at inflation, because a recycled row may now show a
            // different position.
            holder.nameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public CheckedTextView nameView;
            public ImageView statusIcon;
        }
    }

}
