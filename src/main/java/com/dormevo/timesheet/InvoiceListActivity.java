/*
 * Shows invoices as a tab bar over content_frame, where each tab selection swaps in a new
 * InvoiceListFragment built with the tab index under the "position" argument. The same index, kept
 * in tabPosition, goes to reloadInvoices whenever a sort option is picked. The sort choice lives
 * in shared preferences under prefInvoiceSortType: 2 means amount, 3 means project/client, and any
 * other value means date. That key is read each time the label or popup is built and written by
 * onMenuItemClick. Before the add screen opens, the code counts INVOICE rows, and an unpurchased
 * app with three or more goes to the purchase flow instead.
 */
package com.dormevo.timesheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.ui.fragment.InvoiceListFragment;
import app.db.task.InvoiceManager;
import app.prefs.Navigator;

import java.util.Objects;

/**
 * Invoice list screen. Each tab shows an InvoiceListFragment in content_frame. The action bar holds
 * a sort selector, and the add button is gated by the stored invoice count.
 */
public class InvoiceListActivity extends DrawerBaseActivity
        implements PopupMenu.OnMenuItemClickListener {

    public TabLayout tabLayout;
    public TextView sortView;
    public FloatingActionButton fabAdd;
    /**
     * Starts at 0, so the first fragment is built for the first tab before any tab event fires.
     */
    public int tabPosition = 0;
    /**
     * Always the fragment most recently put into content_frame, and the only one that sort changes
     * reload.
     */
    public InvoiceListFragment fragInvoiceList;
    public FragmentManager fm;
    /**
     * Its invoiceDao.db is queried directly for the row count, and its invoiceCount field is
     * overwritten with each result.
     */
    public InvoiceManager invoiceManager;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initDrawerLayout(savedInstanceState, R.layout.activity_invoice_list);
        setTitle(R.string.invoice);
        // Captured here because inside the anonymous listeners below, this would be the listener,
        // not the activity.
        final Context context = this;

        invoiceManager = new InvoiceManager(this);

        fm = getSupportFragmentManager();
        tabLayout = findViewById(R.id.tabLayout);

        fabAdd = findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Count the stored invoices; without a purchase only a few are allowed
                SQLiteDatabase db = invoiceManager.invoiceDao.db;
                int count = 0;
                // count() with no argument returns one row holding the number of rows, so with
                // three stored invoices count becomes 3.
                Cursor cursor = db.query(false, "INVOICE", new String[]{"count()"}, null, null, null, null, null, null);
                // If the cursor has no row, count stays 0, which counts as under the limit.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                // Replaces whatever count the manager held with the freshly queried one.
                invoiceManager.invoiceCount = count;

                // With no purchase, a count of 2 opens the add screen and a count of 3 shows the
                // toast and starts the purchase flow; once purchased, the else branch runs at any
                // count.
                if (!FinanceApp.isPurchased() && count >= 3) {
                    Toast.makeText(context, R.string.msgBilInAdvance, Toast.LENGTH_LONG).show();
                    Navigator.startPurchase(InvoiceListActivity.this);
                } else {
                    Intent i = new Intent();
                    // If InvoiceAddActivity is already in the task, the activities above it are
                    // finished instead of another copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setClass(context, InvoiceAddActivity.class);
                    // Request code 15 comes back through onActivityResult, which does not look at
                    // it.
                    startActivityForResult(i, 15);
                }
            }
        });

        // The first fragment gets position 0 from tabPosition, the same argument shape that tab
        // selections use.
        Bundle bundle = new Bundle();
        bundle.putInt("position", tabPosition);
        fragInvoiceList = new InvoiceListFragment();
        fragInvoiceList.setArguments(bundle);

        FragmentTransaction ft = fm.beginTransaction();
        // add fills the still-empty content_frame; later tab changes use replace so only one list
        // fragment is shown.
        ft.add(R.id.content_frame, fragInvoiceList);
        // Commits are kept off the back stack, so Back leaves the screen.
        ft.commit();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before the fragment is built, so both its argument and later
                // reloadInvoices calls use the new tab.
                tabPosition = tab.getPosition();
                Bundle bundle = new Bundle();
                bundle.putInt("position", tabPosition);
                // A new fragment replaces the shown one on every tab selection and fragInvoiceList
                // is pointed at it, so later sort reloads reach only this newest one.
                fragInvoiceList = new InvoiceListFragment();
                fragInvoiceList.setArguments(bundle);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragInvoiceList);
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the shown tab does nothing: the current fragment and its order stay as
            // they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK return reaches this branch; requireNonNull throws NullPointerException
        // if no fragment is set.
        if (resultCode == Activity.RESULT_OK) {
            Objects.requireNonNull(fragInvoiceList);
        }
    }

    /**
     * true shows both the tab bar and the add button; false hides them, and GONE frees the tab
     * bar's space in the layout.
     */
    public void setControlsEnabled(boolean visible) {
        if (visible) {
            tabLayout.setVisibility(View.VISIBLE);
            fabAdd.show();
        } else {
            tabLayout.setVisibility(View.GONE);
            fabAdd.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final Activity activity = this;
        getMenuInflater().inflate(R.menu.invoice_list, menu);
        menu.findItem(R.id.menuSort);

        // The menuSort item shows a custom action view, which must be a LinearLayout holding
        // tvSort or this cast and lookup fail.
        LinearLayout sortLayout = (LinearLayout) menu.findItem(R.id.menuSort).getActionView();
        sortView = sortLayout.findViewById(R.id.tvSort);
        // Example: a stored 3 shows the project/client label, while 0 (also the default when the
        // key is missing) or any unknown value shows the date label.
        int sApptListSortType = preferenceHelper.prefs.getInt("prefInvoiceSortType", 0);
        if (sApptListSortType == 2) {
            sortView.setText(R.string.amount);
        } else if (sApptListSortType == 3) {
            sortView.setText(R.string.projectClient);
        } else {
            sortView.setText(R.string.lbDate);
        }
        // Because the item shows a custom view, taps land on this listener and open the popup.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, v);
                Menu menu = popupMenu.getMenu();
                popupMenu.getMenuInflater().inflate(R.menu.popup_invoice_list_sort, menu);
                // Popup choices go to onMenuItemClick on this activity.
                popupMenu.setOnMenuItemClickListener(InvoiceListActivity.this);
                popupMenu.show();

                // Read again on each open so the check mark follows the latest choice; setting it
                // after show still updates the open popup.
                int sApptListSortType = preferenceHelper.prefs.getInt("prefInvoiceSortType", 0);
                if (sApptListSortType == 2) {
                    menu.findItem(R.id.menuSortAmount).setChecked(true);
                } else if (sApptListSortType == 3) {
                    menu.findItem(R.id.menuSortClient).setChecked(true);
                } else {
                    menu.findItem(R.id.menuSortDate).setChecked(true);
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Each option flips its own direction flag, which defaults to true, so the first tap on Amount
     * stores false. It then sets prefInvoiceSortType, updates the label and check mark, and
     * reloads the current tab.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuSortAmount: {
                boolean sAmount = preferenceHelper.prefs.getBoolean("prefInvoiceSortAmount", true);
                SharedPreferences.Editor editor = preferenceHelper.prefs.edit();
                editor.putBoolean("prefInvoiceSortAmount", !sAmount);
                // commit writes synchronously and returns only after the write, before the type
                // and reload steps run.
                editor.commit();
                SharedPreferences.Editor sortEditor = preferenceHelper.prefs.edit();
                sortEditor.putInt("prefInvoiceSortType", 2);
                sortEditor.commit();
                sortView.setText(R.string.amount);
                item.setChecked(true);
                // Only the fragment held in fragInvoiceList is reloaded, using the tab index
                // currently selected.
                fragInvoiceList.reloadInvoices(tabPosition);
                return true;
            }
            case R.id.menuSortClient: {
                boolean sClient = preferenceHelper.prefs.getBoolean("prefInvoiceSortClient", true);
                SharedPreferences.Editor editor = preferenceHelper.prefs.edit();
                editor.putBoolean("prefInvoiceSortClient", !sClient);
                editor.commit();
                SharedPreferences.Editor sortEditor = preferenceHelper.prefs.edit();
                sortEditor.putInt("prefInvoiceSortType", 3);
                sortEditor.commit();
                sortView.setText(R.string.projectClient);
                item.setChecked(true);
                fragInvoiceList.reloadInvoices(tabPosition);
                return true;
            }
            case R.id.menuSortDate: {
                boolean sDate = preferenceHelper.prefs.getBoolean("prefInvoiceSortDate", true);
                SharedPreferences.Editor editor = preferenceHelper.prefs.edit();
                editor.putBoolean("prefInvoiceSortDate", !sDate);
                editor.commit();
                SharedPreferences.Editor sortEditor = preferenceHelper.prefs.edit();
                // Date stores 0, the same value the readers use as their default, so an explicit
                // date choice and an unset preference show the same label and check.
                sortEditor.putInt("prefInvoiceSortType", 0);
                sortEditor.commit();
                sortView.setText(R.string.lbDate);
                item.setChecked(true);
                fragInvoiceList.reloadInvoices(tabPosition);
                return true;
            }

            // Ids not handled here return false, leaving the click unconsumed.
            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Context context = this;
        switch (item.getItemId()) {
            // A menuSort selection arriving here runs the same count check as the add button and
            // then opens either the add screen or the purchase flow.
            case R.id.menuSort:
                // Count the stored invoices; without a purchase only a few are allowed
                SQLiteDatabase db = invoiceManager.invoiceDao.db;
                int count = 0;
                Cursor cursor = db.query(false, "INVOICE", new String[]{"count()"}, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                invoiceManager.invoiceCount = count;

                if (!FinanceApp.isPurchased() && count >= 3) {
                    Toast.makeText(context, R.string.msgBilInAdvance, Toast.LENGTH_LONG).show();
                    Navigator.startPurchase(InvoiceListActivity.this);
                } else {
                    Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setClass(context, InvoiceAddActivity.class);
                    startActivityForResult(i, 15);
                }
                return true;
        }
        // Items not matched above, such as the drawer toggle, go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
