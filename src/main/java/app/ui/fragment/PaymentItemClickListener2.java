/*
 * Opens a tapped payment for editing. onClick reads the holder's adapter position at click time,
 * takes that entry from the adapter's payments list, and passes it to Navigator.startPaymentAddNew
 * with code 2, along with the fragment's activity and invoice.
 */
package app.ui.fragment;

import android.view.View;

import app.prefs.Navigator;

import com.dormevo.timesheet.bean.Payment;

public class PaymentItemClickListener2 implements View.OnClickListener {

    public final PaymentListFragment2.PaymentAdapter adapter;
    public final PaymentListFragment2.PaymentViewHolder viewHolder;

    public PaymentItemClickListener2(PaymentListFragment2.PaymentAdapter adapter,
                                     PaymentListFragment2.PaymentViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        int position = viewHolder.getAdapterPosition();
        Payment p = adapter.payments.get(position);
        Navigator.startPaymentAddNew(adapter.fragment.activity, adapter.fragment.invoice, p,
                2);
    }
}
