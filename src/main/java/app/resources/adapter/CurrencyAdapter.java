/*
 * Lists Currency items by sign, code and description, reusing rows through a view holder stored in
 * each row's tag. The list is held as given, not copied, so edits to it show once
 * notifyDataSetChanged is called.
 */
package app.resources.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.finance.library.bean.Currency;

import app.core.lib.resources.LayoutResourceIds;
import app.core.lib.resources.ViewResourceIds;

import java.util.List;

public class CurrencyAdapter extends BaseAdapter {
  public final LayoutInflater inflater;
  public final List<Currency> currencies;

  public CurrencyAdapter(Context context, List<Currency> currencies) {
    this.currencies = currencies;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return currencies.size();
  }

  @Override
  public Object getItem(int position) {
    return currencies.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable across list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CurrencyViewHolder holder;
    Currency c = currencies.get(position);
    if (convertView == null) {
      holder = new CurrencyViewHolder();
      // Inflated with no parent, so layout params from the row's root element are not applied.
      convertView = inflater.inflate(LayoutResourceIds.currency_list_item, null);
      holder.signView = ((TextView) convertView.findViewById(ViewResourceIds.currencySign));
      holder.codeView = ((TextView) convertView.findViewById(ViewResourceIds.currencyCode));
      holder.descView = ((TextView) convertView.findViewById(ViewResourceIds.currencyDesc));
      ImageView defaultView =
          ((ImageView) convertView.findViewById(ViewResourceIds.currencyDefault));
      convertView.setTag(holder);
    } else {
      // A recycled row already has its holder, so only the texts below are reset.
      holder = (CurrencyViewHolder) convertView.getTag();
    }
    holder.signView.setText(c.getSign());
    holder.codeView.setText(c.getCode());
    holder.descView.setText(c.getDesc());
    return convertView;
  }

  /**
   * A non-static inner class, so each holder keeps a reference to its adapter.
   */
  public class CurrencyViewHolder {
    public TextView signView;
    public TextView codeView;
    public TextView descView;
  }
}
