/*
 * Click handler for one invoice row. While the fragment has an action mode, a click toggles the
 * invoice's picked flag and its place in the selected list. Otherwise the click opens the invoice
 * viewer when the invoice's PDF exists in the app's files directory, and the invoice editor when
 * it does not.
 */
package app.ui.fragment;

import android.view.View;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Invoice;

import app.prefs.Navigator;
import app.util.DateUtil;

public class InvoiceItemClickListener implements View.OnClickListener {

    public final InvoiceListFragment.InvoiceAdapter adapter;
    public final InvoiceListFragment.InvoiceViewHolder holder;

    public InvoiceItemClickListener(InvoiceListFragment.InvoiceAdapter adapter, InvoiceListFragment.InvoiceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The row position is read at click time, so the tapped invoice is found even after rows
        // have moved.
        Invoice invoice = adapter.invoices.get(holder.getAdapterPosition());

        // check invoice pdf file exist or not.
        String pdfFilePath = adapter.fragment.invoiceActivity.getFilesDir() + "/" + invoice.getPdfFile() + ".pdf";

        // A non-null action mode means selection mode, and the PDF path built above goes unused in
        // this branch.
        if (adapter.fragment.actionMode != null) {
            if (invoice.isPicked()) {
                invoice.setPicked(false);
                final InvoiceListFragment fragment = adapter.fragment;
                // Unpicking removes the invoice from the selection and updates the action mode
                // title with the new count.
                fragment.selectedInvoices.remove(invoice);

                // Show how many items are selected
                fragment.actionMode.setTitle(String.format(
                        fragment.resources.getQuantityString(
                                R.plurals.rowSelect, fragment.selectedInvoices.size()),
                        fragment.selectedInvoices.size()));
                // The whole list is redrawn so that the row shows its new picked state.
                adapter.fragment.invoiceAdapter.notifyDataSetChanged();
            } else {
                invoice.setPicked(true);
                InvoiceListFragment.addSelectedInvoice(adapter.fragment, invoice);
                adapter.fragment.invoiceAdapter.notifyDataSetChanged();
            }
        } else if (DateUtil.fileExists(pdfFilePath)) {
            Navigator.startInvoiceViewer(adapter.fragment.invoiceActivity, invoice.getUid());
        } else {
            Navigator.startInvoiceAdd(adapter.fragment.invoiceActivity, invoice.getUid());
        }
    }
}
