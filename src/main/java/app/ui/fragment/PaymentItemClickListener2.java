package app.ui.fragment;

import android.view.View;

import app.prefs.Navigator;

import com.dormevo.timesheet.bean.Payment;

public class PaymentItemClickListener2 implements View.OnClickListener {

    public final PaymentListFragment2.PaymentAdapter holder;
    public final PaymentListFragment2.PaymentViewHolder viewHolder;

    public PaymentItemClickListener2(PaymentListFragment2.PaymentAdapter holder,
                                     PaymentListFragment2.PaymentViewHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Position is read at click time, so it matches the row as currently bound rather than
        // when the listener was made.
        int position = viewHolder.getAdapterPosition();
        Payment p = holder.payments.get(position);
        // Opens the payment screen for the tapped payment of the fragment's invoice.
        Navigator.startPaymentAddNew(holder.fragment.activity, holder.fragment.invoice, p,
                2);
    }
}
