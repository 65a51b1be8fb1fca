/*
 * Spinner adapter over a string array. The closed spinner shows a fixed title plus the selected
 * string. The drop-down shows each string with a divider line, which is hidden under the last
 * entry.
 */
package app.resources.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.lib.resources.LayoutResourceIds;
import app.core.lib.resources.ViewResourceIds;

public class SpinnerItemAdapter extends ArrayAdapter {
  public final int titleResId;
  public final String[] items;
  public final LayoutInflater inflater;

  public SpinnerItemAdapter(Context context, String[] items, int titleResId) {
    super(context, ViewResourceIds.tvItem, items);
    this.items = items;
    this.titleResId = titleResId;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(int position) {
    // Returns null for every position, so callers must read the selected string from items by
    // position.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so each call inflates a fresh view.
    ItemViewHolder holder = new ItemViewHolder();
    View spinnerView = inflater.inflate(LayoutResourceIds.spinner_item_selected, null);
    holder.itemText = spinnerView.findViewById(ViewResourceIds.tvItem);
    holder.titleText = ((TextView) spinnerView.findViewById(ViewResourceIds.tvTitle));
    spinnerView.setTag(holder);
    // titleResId is passed to setText(int), so it must be a string resource id.
    holder.titleText.setText(titleResId);
    holder.itemText.setText(items[position]);
    return spinnerView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    ItemViewHolder holder;
    if (convertView == null) {
      holder = new ItemViewHolder();
      convertView = inflater.inflate(LayoutResourceIds.spinner_item, null);
      holder.itemText = ((TextView) convertView.findViewById(ViewResourceIds.tvItem));
      View lineView = convertView.findViewById(ViewResourceIds.line);
      // Hides the divider under the last entry; with three items, only position 2 loses it.
      if (position == items.length - 1) {
        lineView.setVisibility(View.GONE);
      } else {
        lineView.setVisibility(View.VISIBLE);
      }
      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolder) convertView.getTag();
      // A recycled row may have been the last one, so visibility is set again for this position.
      convertView.findViewById(ViewResourceIds.line)
          .setVisibility(position == items.length - 1 ? View.GONE : View.VISIBLE);
    }
    holder.itemText.setText(items[position]);
    return convertView;
  }

  public class ItemViewHolder {
    public TextView itemText;
    public TextView titleText;
  }
}
