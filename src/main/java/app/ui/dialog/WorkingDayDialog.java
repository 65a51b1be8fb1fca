/*
 * Lets the user check dates, each held as a Field whose name is passed to DateUtil, and requires
 * at least one check before confirming. Each row shows the name formatted with label, a pattern
 * built from the base dialog's currencySign value plus " E". The selection stays on the caller's
 * Field objects, and onPositive only reports null to resultListener. onNegative resets the checks
 * to the dates DateUtil does not treat as weekend.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.AppUtils;
import app.util.DateUtil;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Field;

import java.util.List;

/**
 * Show a list of fields for user to select.
 */
public class WorkingDayDialog extends BaseSelectDialog {


    /**
     * The caller's list. Checks are written straight onto these objects, and that is how the
     * selection reaches the caller.
     */
    public final List<Field> fields;
    public ChoiceAdapter adapter;
    public final ListView listView;
    public String label;

    public WorkingDayDialog(Context context, List<Field> fields) {
        super(context);
        this.fields = fields;

        // currencySign holds the date format read in BaseSelectDialog. Its short form, with " E"
        // appended, is the pattern each row is formatted with.
        label = AppUtils.toShortDateFormat(resources, currencySign) + " E";

        builder.setPositiveButton(R.string.btnConfirm, null);
        builder.setNeutralButton(R.string.btnWorkingDay, null);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_select, null);
        builder.setView(view);
        listView = view.findViewById(R.id.listView);

        adapter = new ChoiceAdapter(context, fields);
        listView.setAdapter(adapter);
        dialog = builder.create();
        // The title is set on the created dialog, after builder.create().
        dialog.setTitle(R.string.dialogSelectDateTitle);
    }

    /**
     * Adapter to display field name
     */
    public class ChoiceAdapter extends BaseAdapter {
        public final Context context;
        public List<Field> items;

        public ChoiceAdapter(Context context, List<Field> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_choose_item, null);
            }
            final Field item = items.get(position);
            TextView textView = convertView.findViewById(R.id.tvName);
            CheckBox checkBox = convertView.findViewById(R.id.checkBox);

            // Shows the name formatted with label rather than the raw name.
            textView.setText(DateUtil.formatDate(item.getName(), label));
            checkBox.setChecked(item.isChecked());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are recycled, so the listener is re-attached for the Field now at this
                    // position. It toggles that Field's flag and redraws.
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    public void onPositive() {
        // Starts as an error and clears at the first checked field found. For example, with
        // nothing checked, errorEmpty is shown and the dialog stays open.
        boolean isError = true;
        for (Field field : fields) {
            if (field.isChecked()) {
                isError = false;
                break;
            }
        }

        if (isError) {
            String message = context.getString(R.string.errorEmpty);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        if (!isError) {
            if (resultListener != null) {
                // Reports null, because the caller reads the selection from its own Field list.
                resultListener.onResult(null);
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onNegative() {
        // Checks every date DateUtil does not treat as weekend and unchecks the rest, replacing
        // any manual choices.
        for (Field field : fields) {
            field.setChecked(!DateUtil.isWeekend(field.getName()));
        }
        adapter.notifyDataSetChanged();
    }
}
