/*
 * Long-press handler that starts selection mode when none is active. It opens an action mode on
 * the activity, disables the activity's controls, and marks the pressed invoice as picked and
 * selected. When a mode is already active it does nothing.
 */
package app.ui.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.timesheet.bean.Invoice;

public class InvoiceItemLongClickListener implements View.OnLongClickListener {

    public final InvoiceListFragment.InvoiceAdapter adapter;
    public final InvoiceListFragment.InvoiceViewHolder holder;

    public InvoiceItemLongClickListener(InvoiceListFragment.InvoiceAdapter adapter, InvoiceListFragment.InvoiceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        InvoiceListFragment fragment = this.adapter.fragment;
        if (fragment.actionMode == null) {
            AppCompatActivity activity = fragment.invoiceActivity;
            // InvoiceActionModeCallback is an inner class, so it is created through the fragment
            // instance.
            InvoiceListFragment.InvoiceActionModeCallback rowActionModeCallback = fragment.new InvoiceActionModeCallback();
            fragment.actionMode = activity.startSupportActionMode(rowActionModeCallback);
            this.adapter.fragment.invoiceActivity.setControlsEnabled(false);
            Invoice invoice = this.adapter.invoices.get(this.holder.getAdapterPosition());
            invoice.setPicked(true);
            InvoiceListFragment.addSelectedInvoice(this.adapter.fragment, invoice);
            this.adapter.fragment.invoiceAdapter.notifyDataSetChanged();
        }
        // Returns true in every case, so the long press is consumed even when selection mode was
        // already active.
        return true;
    }
}
