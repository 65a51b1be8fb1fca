/*
 * Lists invoices from the INVOICE table in a RecyclerView, filtered by the page's position
 * argument and sorted by saved preferences, and lets the user select several for deletion. The
 * host must be an InvoiceListActivity. onAttach keeps the host, onCreate builds the InvoiceManager
 * and the selection list, onCreateView sets up the recycler, and onResume calls reloadInvoices.
 * reloadInvoices queries the table, rebuilds the adapter and restores the saved scroll position.
 * InvoiceActionModeCallback deletes the selection after confirmation and, when the mode ends,
 * clears the picked flags and the selection.
 */
package app.ui.fragment;

import app.util.InputValidator;
import app.util.DateUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.timesheet.FinanceApp;
import com.dormevo.timesheet.InvoiceListActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Invoice;

import app.db.task.InvoiceListVersionTask;
import app.db.task.InvoiceManager;
import app.database.InvoiceDao2;
import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.prefs.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * invoice list fragment.
 *
 */
public class InvoiceListFragment extends SettingsFragment {

	/**
	 * The current list, which after each reload is the same object the InvoiceManager holds as
	 * invoiceList.
	 */
	public List<Invoice> invoices;
	/**
	 * Invoices chosen in the action mode; the delete task receives this list as a whole, and it is
	 * emptied when the action mode ends.
	 */
	public List<Invoice> selectedInvoices;
	public InvoiceManager invoiceRepo;
	public LinearLayoutManager layoutManager;
	public RecyclerView recyclerView;
	public InvoiceAdapter invoiceAdapter;
	public Parcelable scrollState;
	/**
	 * Filter type taken from the "position" argument, 0 when absent, and passed straight to
	 * reloadInvoices by onResume.
	 */
	public int position;
	public TextView emptyView;
	/**
	 * Active contextual action mode, or null; addSelectedInvoice writes its title, so it must be
	 * started before that call.
	 */
	public androidx.appcompat.view.ActionMode actionMode;
	public View rootView;

	public InvoiceListActivity invoiceActivity;

	public static void addSelectedInvoice(InvoiceListFragment fragment, Invoice invoice) {
		fragment.selectedInvoices.add(invoice);
		// The title is the rowSelect plural filled with the new count; a third pick gives the
		// quantity-3 string with 3 in place.
		fragment.actionMode.setTitle(String.format(fragment.resources.getQuantityString(R.plurals.rowSelect, fragment.selectedInvoices
				.size()), fragment.selectedInvoices.size()));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position", 0);
		}
	}

	/**
	 * The host must be an InvoiceListActivity; onCreate builds invoiceRepo from it, so this must run
	 * before onCreate.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AppCompatActivity) activity;
		this.invoiceActivity = (InvoiceListActivity) activity;
	}

	/**
	 * reload invoice list.
	 *
	 * @param filterType 1 for unpaid invoices, 2 for paid invoices, otherwise all
	 */
	public void reloadInvoices(int filterType) {
		// prepare list order
		String sortBy;
		// Sort type 2 sorts by total and 3 by client name, both breaking ties by newest
		// createDate; 0, 1 or any other value sorts by createDate, then invoiceNum. For example,
		// option 3 with prefInvoiceSortClient false gives "clientName asc, createDate desc".
		int sortByOption = dbHelper.preferences.getInt("prefInvoiceSortType", 0);
		if (sortByOption == 2) {
			boolean isDescending = dbHelper.preferences.getBoolean("prefInvoiceSortAmount", true);
			if (isDescending) {
				sortBy = "total desc, createDate desc";
			} else {
				sortBy = "total asc, createDate desc";
			}
		} else if (sortByOption == 3) {
			boolean isDescending = dbHelper.preferences.getBoolean("prefInvoiceSortClient", true);
			if (isDescending) {
				sortBy = "clientName desc, createDate desc";
			} else {
				sortBy = "clientName asc, createDate desc";
			}
		} else {
			boolean isDescending = dbHelper.preferences.getBoolean("prefInvoiceSortDate", true);
			if (isDescending) {
				sortBy = "createDate desc, invoiceNum desc";
			} else {
				sortBy = "createDate asc, invoiceNum asc";
			}
		}

		//prepare list filter
		String filter = null;
		// With a null selection the query has no WHERE clause, so every row is returned.
		if (filterType == 1) {
			filter = " status!=1";
		} else if (filterType == 2) {
			filter = " status=1";
		}

		InvoiceManager invoiceManager = invoiceRepo;
		InvoiceDao2 invoiceDao = invoiceManager.invoiceDao;
		ArrayList<Invoice> list = new ArrayList<>();
		Cursor cursor = invoiceDao.db.query(false, "INVOICE", InvoiceDao2.columns, filter, null, null, null, sortBy,
				null);
		// moveToFirst is false on an empty result, which leaves the list empty and later makes
		// emptyView visible.
		if (cursor.moveToFirst()) {
			do {
				list.add(invoiceDao.cursorToInvoice(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The manager and the fragment share one list, so changes through either are seen by both.
		invoiceManager.invoiceList = list;
		invoices = invoiceManager.invoiceList;

		// The purchase snackbar appears only when at least one invoice is listed and neither the
		// standard nor the advanced subscription is held.
		if ((invoices.size() > 0) && (!FinanceApp.hasStandardSubscription()) && (!FinanceApp.hasAdvanceSubscription())) {
			AppUtils.showPurchaseSnackbar(invoiceActivity, invoiceActivity.findViewById(R.id.snackbarlocation), Gravity.BOTTOM);
		}

		// Each reload builds a new adapter over the fresh list, replacing the previous one.
		invoiceAdapter = new InvoiceAdapter(invoiceActivity, invoices);
		recyclerView.setAdapter(invoiceAdapter);
		// Hands back the scroll state saved in onPause or before a delete, so a reload keeps the list
		// position.
		if (scrollState != null) {
			layoutManager.onRestoreInstanceState(scrollState);
		}

		if (invoices.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// selectedInvoices is created here; addSelectedInvoice called before onCreate throws
		// NullPointerException.
		selectedInvoices = new ArrayList<>();
		// Built from invoiceActivity, which onAttach set before this runs.
		invoiceRepo = new InvoiceManager(invoiceActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_invoice_list, container, false);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(invoiceActivity);
		recyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration decoration = new DividerItemDecoration(invoiceActivity, DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(decoration);
		emptyView = rootView.findViewById(R.id.emptyView);
		recyclerView.setOnCreateContextMenuListener(this);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPause() {
		// Saved before super.onPause so that the reload in onResume can restore the same position.
		scrollState = layoutManager.onSaveInstanceState();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadInvoices(position);
	}

	/**
	 * Looks up each row's views by id once, when the holder is created.
	 */
	public static class InvoiceViewHolder extends RecyclerView.ViewHolder {
		public final TextView clientNameView;
		public final TextView invoiceNumView;
		public final TextView issueDateView;
		public final TextView dueDateView;
		public final TextView statusView;
		public final TextView amountView;
		public final LinearLayout itemLayout;

		public InvoiceViewHolder(View v) {
			super(v);
			itemLayout = v.findViewById(R.id.llListItem);
			clientNameView = v.findViewById(R.id.clientName);
			invoiceNumView = v.findViewById(R.id.tvInvoiceNum);
			issueDateView = v.findViewById(R.id.issueDate);
			statusView = v.findViewById(R.id.activityStatus);
			amountView = v.findViewById(R.id.amount);
			dueDateView = v.findViewById(R.id.dueDate);
		}
	}


	public class InvoiceAdapter extends RecyclerView.Adapter {
		public final InvoiceListFragment fragment = InvoiceListFragment.this;
		public final List<Invoice> invoices;
		public final Context context;

		public InvoiceAdapter(Context context, List<Invoice> invoices) {
			this.context = context;
			this.invoices = invoices;
		}

		@Override
		public int getItemCount() {
			return invoices.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			InvoiceViewHolder viewHolder = (InvoiceViewHolder) holder;
			Invoice invoice = invoices.get(position);
			viewHolder.clientNameView.setText(invoice.getClientName());
			viewHolder.invoiceNumView.setText(invoice.getInvoiceNum());
			viewHolder.amountView.setText(formatter.format(invoice.getTotal()));
			viewHolder.issueDateView.setText(DateUtil.formatDate(invoice.getCreateDate(), dateFormat));

			// The amount shows the total alone when nothing or everything is paid, and
			// "paid/total" for a part payment; paid 40 of 100 shows 40 and 100 in the formatter's
			// format with a slash between.
			if (invoice.getPaid() == 0 || invoice.getPaid() == invoice.getTotal()) {
				viewHolder.amountView.setText(formatter.format(invoice.getTotal()));
			} else {
				viewHolder.amountView.setText(formatter.format(invoice.getPaid()) + "/" + formatter.format(invoice.getTotal()));
			}

			// The status label is made visible first on every bind, because a recycled row may
			// have had it hidden.
			viewHolder.statusView.setVisibility(View.VISIBLE);

			// Status 1 marks a paid invoice, which gets the paid label and no due date. Other
			// statuses show the amount in paid_color, a sent label only when activity is 1, and a
			// due date only when one is set.
			if (invoice.getStatus() == 1) {
				viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
				viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.invoiceStatusPaid));
				viewHolder.statusView.setText(context.getString(R.string.paid));
				viewHolder.dueDateView.setVisibility(View.GONE);
			} else {
				viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.paid_color));

				if (invoice.getActivity() == 1) {
					viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.invoiceStatusSent));
					viewHolder.statusView.setText(context.getString(R.string.lbSent));
				} else {
					viewHolder.statusView.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(invoice.getDueDate())) {
					viewHolder.dueDateView.setVisibility(View.VISIBLE);
					viewHolder.dueDateView.setTextColor(ContextCompat.getColor(context, R.color.invoiceStatusDue));
					viewHolder.dueDateView
							.setText(String.format(resources.getString(R.string.dueOn), DateUtil.formatDate(
									invoice.getDueDate(), dateFormat)));
				} else {
					viewHolder.dueDateView.setVisibility(View.GONE);
				}
			}

			// Picked rows get the selection background and others are reset to transparent, since
			// holders are reused across rows.
			if (invoice.isPicked()) {
				viewHolder.itemLayout.setBackgroundColor(resources.getColor(R.color.selected_background_color));
			} else {
				viewHolder.itemLayout.setBackgroundColor(resources.getColor(R.color.transparent));
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = InputValidator.inflate(parent, R.layout.adapter_invoice_list, parent, false);
			InvoiceViewHolder viewHolder = new InvoiceViewHolder(view);
			view.setOnClickListener(new InvoiceItemClickListener(this, viewHolder));
			view.setOnLongClickListener(new InvoiceItemLongClickListener(this, viewHolder));
			return viewHolder;
		}
	}

	public final class InvoiceActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
			// With nothing selected no action runs and a toast shows the rowSelect plural for 0
			// instead; the method returns true either way.
			if (selectedInvoices.size() > 0) {
				int itemID = item.getItemId();
				// Work with item actions from cab
				if (itemID == R.id.menuDelete) {
					ConfirmDialog confirm = new ConfirmDialog(invoiceActivity);
					confirm.dialog.setTitle(R.string.warmDelete);
					BaseDialog.ResultListener confirmListener = new BaseDialog.ResultListener() {
						@Override
						public void onResult(Object result) {
							scrollState = layoutManager.onSaveInstanceState();
							InvoiceManager invoiceManager = invoiceRepo;
							// The task gets the selectedInvoices list itself, so mode.finish runs
							// last: onDestroyActionMode clears that list.
							InvoiceListVersionTask tranx = new InvoiceListVersionTask(invoiceManager, selectedInvoices);
							invoiceManager.daoManager.executeInTransaction(tranx);
							reloadInvoices(position);
							mode.finish();
						}
					};
					confirm.resultListener = confirmListener;
					InputValidator.prepareDialog(confirm, confirm.dialog);
					confirm.dialog.show();
				}
			} else {
				Toast.makeText(invoiceActivity,
						String.format(resources.getQuantityString(R.plurals.rowSelect, 0), 0), Toast.LENGTH_LONG).show();
			}
			return true;
		}

		@Override
		public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
			MenuInflater inflater = invoiceActivity.getMenuInflater();
			inflater.inflate(R.menu.multiple_menu_invoice, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
			// indexOf matches by equals against the current list, so selected invoices no longer
			// in it, such as those removed by a delete and reload, are skipped.
			for (Invoice i : selectedInvoices) {
				int index = invoices.indexOf(i);
				if (index >= 0) {
					invoices.get(index).setPicked(false);
				}
			}
			selectedInvoices.clear();
			invoiceAdapter.notifyDataSetChanged();
			invoiceActivity.setControlsEnabled(true);
			// The stored mode is dropped only if it is the one ending, so a newer mode is kept.
			if (mode == actionMode) {
				actionMode = null;
			}
		}

		@Override
		public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
			System.out.println("mode1  " + mode);
			// Returning false tells the action mode that the menu was not changed.
			return false;
		}

	}

}
