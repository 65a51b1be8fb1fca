/*
 * Shows the payments of one invoice in a list sorted by PaymentDateComparator, with an empty-state
 * label and a paid/total line. The invoice comes from the fragment arguments. refreshPayments
 * rebuilds the list from that invoice each time the fragment resumes and after an OK result,
 * creating a new PaymentAdapter over the invoice's payment list. The add menu item starts the
 * add-payment screen, and a result with request code 18 replaces the invoice and recomputes its
 * paid and due amounts before redrawing. Each row is a PaymentViewHolder whose clicks go to
 * PaymentItemClickListener2.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.MoneyMath;
import app.prefs.Navigator;
import app.prefs.PaymentDateComparator;
import app.util.DateUtil;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import java.util.Collections;
import java.util.List;

/**
 * 付款列表.
 */
public class PaymentListFragment2 extends SettingsFragment {

    public TextView emptyView;
    public RecyclerView rv;

    /**
     * Source of every value on screen. It is set from the "invoice" argument, replaced by results,
     * and dereferenced by refreshPayments, so it must be set before onResume runs.
     */
    public Invoice invoice;

    public TextView amountText;
    /**
     * The same list the current adapter was built with, after sorting.
     */
    public List<Payment> payments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the add item never appears.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            invoice = getArguments().getParcelable("invoice");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);
        rv = view.findViewById(R.id.recyclerView);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        rv.setLayoutManager(layoutManager);
        // The divider uses the inherited activity as its context rather than the view's context.
        DividerItemDecoration decoration = new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(decoration);

        emptyView = view.findViewById(R.id.emptyView);
        amountText = view.findViewById(R.id.tvAmount);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuAdd) {
            Navigator.startPaymentAddNew(activity, invoice, null, 1);
            return true;
        }
        // Returning false lets the host or other fragments handle any other menu item.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the invoice and the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            switch (requestCode) {
                case 18:
                    invoice = b.getParcelable("invoice");
                    // Paid is rebuilt from the returned payments instead of being read from the
                    // parcel. For example, payments of 10 and 20 give a paid amount of 30, and
                    // with a total of 50 subtract2 yields a due amount of 20.
                    double paid = 0;
                    for (Payment p : invoice.getPayments()) {
                        paid += p.getAmount();
                    }
                    invoice.setPaid(MoneyMath.round(paid));
                    invoice.setDue(MoneyMath.subtract2(invoice.getTotal(), invoice.getPaid()));
                    // Redraws with the new invoice at once instead of waiting for the next
                    // onResume.
                    refreshPayments();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so changes made on other screens appear here.
        refreshPayments();
    }

    /**
     * Sorts the list returned by getPayments in place and sets a fresh adapter on each call
     * instead of notifying the old one. It needs onCreateView to have run, because it writes to
     * rv, emptyView and amountText.
     */
    public final void refreshPayments() {
        payments = invoice.getPayments();
        Collections.sort(payments, new PaymentDateComparator());
        PaymentAdapter a = new PaymentAdapter(payments);
        rv.setAdapter(a);
        // The empty label is hidden only when at least one payment exists.
        if (payments.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Shows the paid amount, then the total, each through the inherited formatter, joined by a
        // slash.
        amountText.setText(formatter.format(invoice.getPaid()) + "/" + formatter.format(invoice.getTotal()));
    }


    public class PaymentAdapter extends RecyclerView.Adapter{

        public final List<Payment> payments;
        /**
         * Gives the click listener access to the enclosing fragment.
         */
        public final PaymentListFragment2 fragment = PaymentListFragment2.this;

        public PaymentAdapter(List<Payment> payments) {
            this.payments = payments;
        }

        @Override
        public int getItemCount() {
            return payments.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            PaymentViewHolder holder = (PaymentViewHolder)viewHolder;
            // pos indexes the same sorted list that was passed to the constructor.
            Payment payment = payments.get(pos);
            holder.amountText.setText(formatter.format(payment.getAmount()));
            holder.noteText.setText(payment.getNote());
            // The date pattern comes from the inherited dateFormat field.
            holder.dateText.setText(DateUtil.formatDate(payment.getPaidDate(), dateFormat));
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_list, parent, false);
            PaymentViewHolder holder = new PaymentViewHolder(itemView);
            // Each created holder gets its own listener, which receives the adapter and the holder
            // rather than a fixed position.
            itemView.setOnClickListener(new PaymentItemClickListener2(this, holder));
            return holder;
        }
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        public final TextView amountText, dateText, noteText, methodText;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.tvAmount);
            dateText = itemView.findViewById(R.id.tvDate);
            noteText = itemView.findViewById(R.id.tvNote);
            methodText = itemView.findViewById(R.id.tvPaymentMethod);
            // The payment method field is always hidden in this list.
            methodText.setVisibility(View.GONE);
        }
    }
}
