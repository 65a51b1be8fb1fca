/*
 * Click handler for a payment row that opens the payment editor for the tapped payment of the
 * fragment's invoice.
 */
package app.ui.fragment;

import android.view.View;

import com.dormevo.timesheet.bean.Payment;

import app.prefs.Navigator;

public class PaymentItemClickListener implements View.OnClickListener {

    public final PaymentListFragment.PaymentAdapter adapter;
    public final PaymentListFragment.PaymentViewHolder holder;

    public PaymentItemClickListener(PaymentListFragment.PaymentAdapter adapter, PaymentListFragment.PaymentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the row is clicked, so it matches the row's current place in
        // the adapter.
        Payment payment = adapter.payments.get(holder.getAdapterPosition());
        PaymentListFragment fragment = adapter.fragment;
        Navigator.startPaymentAdd(fragment.activity, fragment.invoice, payment, 2);
    }
}
