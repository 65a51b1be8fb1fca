/*
 * Shows the payments recorded against one invoice. onActivityCreated reads the invoice uid from
 * the arguments and creates both managers, and onCreateView builds the list and labels. onResume
 * then reloads the invoice and its payments and builds a new adapter, so the list is refreshed
 * each time the fragment resumes, for example after returning from the add screen. PaymentAdapter
 * binds each payment to a PaymentViewHolder and exposes this fragment to its row click listener.
 */
package app.ui.fragment;

import app.util.DateUtil;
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

import app.db.task.InvoiceManager;
import app.db.task.PaymentTask;
import app.prefs.Navigator;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;

import java.util.List;

public class PaymentListFragment extends SettingsFragment {

	public RecyclerView recyclerView;
	public TextView emptyView;
	public TextView amountText;
	public InvoiceManager invoiceManager;
	public PaymentTask paymentManager;
	public Invoice invoice;
	public List<Payment> payments ;
	public String invoiceUid;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments invoiceUid stays null, and onResume then looks up the invoice and
			// payments with null.
			invoiceUid = bundle.getString("invoiceUid");
		}
        // Created here because onResume calls both managers, and onActivityCreated runs before
        // every onResume.
        invoiceManager = new InvoiceManager(activity);
        paymentManager = new PaymentTask(activity);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.add, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment_list, container, false);

		recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
				DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(dividerItemDecoration);

		emptyView = view.findViewById(R.id.emptyView);
		amountText = view.findViewById(R.id.tvAmount);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuAdd) {
			// The add action passes no existing payment (null) and code 1.
			Navigator.startPaymentAdd(activity, invoice, null,
					1);
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		invoice = invoiceManager.getInvoice(invoiceUid);
		// The same list object goes to the payment manager, the fragment field and the new
		// adapter, so all three see the same entries.
		List<Payment> list = paymentManager.invoiceDao.fetchByInvoice(invoiceUid);
		paymentManager.paymentList = list;
		payments = list;
		PaymentAdapter paymentAdapter = new PaymentAdapter(list);
		recyclerView.setAdapter(paymentAdapter);
		// Any entry hides the placeholder text; an empty list shows it.
		if (payments.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
        String string = formatter.format(invoice.getPaid())
                + "/" + formatter.format(invoice.getTotal());
		amountText.setText(string);
	}

	/**
	 * Holds the row views for one payment; the payment method label is always hidden in this list.
	 */
	public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        public final TextView amountText;
        public final TextView dateText;
		public final TextView noteText;
		public final TextView methodText;

		public PaymentViewHolder(View itemView) {
			super(itemView);
            amountText = itemView.findViewById(R.id.tvAmount);
            dateText = itemView.findViewById(R.id.tvDate);
            noteText = itemView.findViewById(R.id.tvNote);
            methodText = itemView.findViewById(R.id.tvPaymentMethod);
            methodText.setVisibility(View.GONE);
		}
	}

	/**
	 * An inner class, so it can use the fragment's formatter and dateFormat; the fragment field
	 * hands the outer instance to the row click listener.
	 */
	public class PaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

		public final PaymentListFragment fragment = PaymentListFragment.this;
		public final List<Payment> payments;

		public PaymentAdapter(List<Payment> payments) {
			this.payments = payments;
		}

		@Override
		public int getItemCount() {
			return payments.size();
		}

		@Override
		public void onBindViewHolder(PaymentViewHolder holder, int position) {
			Payment payment = payments.get(position);
			holder.amountText.setText(formatter.format(payment.getAmount()));
			holder.noteText.setText(payment.getNote());
			// The paid date is rendered with the fragment's dateFormat pattern through DateUtil.
			String date = DateUtil.formatDate(payment.getPaidDate(), dateFormat);
			holder.dateText.setText(date);
		}

		@Override
		public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_payment_list, parent, false);
			PaymentViewHolder viewHolder = new PaymentViewHolder(itemView);
			// The listener is attached once per created holder, not on each bind, and receives
			// both this adapter and the holder.
			itemView.setOnClickListener(new PaymentItemClickListener(this,viewHolder ));
			return viewHolder;
		}
	}
}
