/*
 * Button-less dialog listing strings; tapping a row reports its position through resultListener
 * and closes the dialog. The adapter is an inner class so its rows can reach the outer dialog's
 * listener and dialog fields.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class ListDialog extends BaseDialog {
    public ListAdapter adapter;
    public final ListView listView;

    public ListDialog(Context context, String[] items) {
        super(context);
        // The context must be an Activity, or this cast throws.
        View view = ((Activity) context).getLayoutInflater().inflate(LayoutIds.dialog_select, null);
        builder.setView(view);
        listView = view.findViewById(ViewIds.listView);
        listView.setAdapter(adapter = new ListAdapter(context, items));
        this.dialog = builder.create();
    }

    @Override
    public void onPositive() {}

    public class ListAdapter extends BaseAdapter {
        public final Context context;
        public String[] items;

        public ListAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when given, inflating only when none exists.
            if (view == null) {
                view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutIds.adapter_item, null);
            }
            ((TextView) view.findViewById(ViewIds.tvName)).setText(items[i]);
            // A new listener is set on every bind, so a recycled row reports its current position
            // i, not the one it first showed; i reaches onResult boxed as an Integer.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (resultListener != null) {
                        resultListener.onResult(i);
                        dialog.dismiss();
                    }
                }
            });
            return view;
        }
    }
}
