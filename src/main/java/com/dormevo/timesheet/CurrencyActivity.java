/*
 * Manages the currency table: it lists rows ordered by code, adds them through a dialog and lets
 * the user edit or delete them. The DbHelper is created in onStart and its open helper closed in
 * onStop, and the list is reloaded in onResume, so database access falls inside the started state.
 * A tap returns the currency as the "currency" result and finishes. A long press does the same
 * when "action_type" is 5; otherwise it opens an edit dialog whose delete handler also clears the
 * default-currency preferences.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.finance.library.bean.Currency;

import app.db.DbHelper;
import app.dialog.BaseDialog;
import app.dialog.CurrencyEditDialog;
import app.resources.adapter.CurrencyAdapter;
import app.sync.CurrencyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is managing currency.
 */

public class CurrencyActivity extends TimeSheetBaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Null until onStart and closed in onStop, so it may only be used between those calls.
     */
    public DbHelper currencyDao;
    public List<Currency> currencyList;
    public ListView listView;
    /**
     * Read from the "action_type" extra, default 0; 5 puts the screen in pick mode.
     */
    public int actionType;

    @Override
    public void onResume() {
        super.onResume();
        // onStart always precedes onResume, so currencyDao exists when the list loads here.
        loadCurrencies();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.currency_list);

        setTitle(R.string.titleCurrency);
        Intent intent = getIntent();
        actionType = intent.getIntExtra("action_type", 0);

        listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In pick mode (5), items already in the menu at this point are hidden.
        if (5 == actionType) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        // Inflate the menu items
        this.getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAdd:
                //add
                CurrencyEditDialog currDlg = new CurrencyEditDialog(this, null, 1);
                currDlg.dialog.setTitle(R.string.titleCurrencyAdd);
                currDlg.setupView(null);
                currDlg.createListener = new CurrencyListener(this);
                currDlg.dialog.show();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    public final void loadCurrencies() {
        List<Currency> list = new ArrayList<>();
        // Columns are read by position, assuming DbHelper.COLUMNS lists code, sign, description
        // and the default flag in that order.
        Cursor cursor = currencyDao.database.query(false, "currency", DbHelper.COLUMNS, null, null, null, null,
                "currencyCode asc", null);
        if (cursor.moveToFirst()) {
            do {
                String code = cursor.getString(0);
                boolean isDefault = true;
                String sign = cursor.getString(1);
                String desc = cursor.getString(2);
                // Any non-zero flag marks the default, so 0 gives false and 1 gives true.
                if (cursor.getInt(3) == 0) {
                    isDefault = false;
                }
                Currency currency = new Currency();
                currency.setCode(code);
                currency.setSign(sign);
                currency.setDesc(desc);
                currency.setDefault(isDefault);
                list.add(currency);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The list is replaced on every load, and a new adapter is built from it.
        currencyList = list;
        TextView emptyView = findViewById(R.id.emptyView);
        if (currencyList.size() > 0) {
            // hide the empty view when there are currencies
            emptyView.setVisibility(View.GONE);
            CurrencyAdapter currencyAdapter = new CurrencyAdapter(this, currencyList);
            listView.setAdapter(currencyAdapter);
            listView.setSelectionFromTop(0, 0);
        } else {
            // show the empty view when there are no currencies
            emptyView.setVisibility(View.VISIBLE);
            // With no rows the adapter is removed and only the empty view is shown.
            listView.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes currencyList directly, which works because the adapter was built from
        // this same list.
        Currency c = currencyList.get(position);
        Intent intent = new Intent();
        intent.putExtra("currency", c);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Currency c = currencyList.get(position);

        // In pick mode a long press acts like a tap and returns the currency.
        if (5 == actionType) {
            Intent intent = new Intent();
            intent.putExtra("currency", c);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        CurrencyEditDialog currDlg = new CurrencyEditDialog(this, c, 2);
        currDlg.dialog.setTitle(R.string.titleCurrencyUpdate);
        currDlg.setupView(null);
        currDlg.updateListener = new EditCallback(this);
        currDlg.deleteListener = new BaseDialog.DeleteListener() {

            @Override
            public void onDelete() {

                // if click delete and it is default currency.
                // will clear default currency code
                if (c.isDefault()) {
                    // Deleting the default currency removes the stored code and sign first, so the
                    // preferences no longer refer to a missing row; commit writes them
                    // synchronously.
                    SharedPreferences.Editor editor = preferenceHelper.prefs.edit();
                    editor.remove("prefCurrencyCode");
                    editor.remove("prefCurrencySign");
                    editor.commit();
                }

                // delete currency
                currencyDao.database.delete("currency", "currencyCode=?", new String[]{c.getCode()});
                loadCurrencies();
            }
        };
        currDlg.dialog.show();
        return true;
    }

    @Override
    public void onStart() {
        // Created before super.onStart, so it exists before onResume calls loadCurrencies.
        currencyDao = new DbHelper(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // The helper is closed on every stop and recreated in the next onStart.
        currencyDao.openHelper.close();
        super.onStop();
    }

    /**
     * Update listener of the edit dialog. The dialog writes the edited row through the activity's
     * database helper and then reloads the activity's list.
     */
    public static class EditCallback implements CurrencyEditDialog.UpdateListener {
        public final CurrencyActivity activity;

        public EditCallback(CurrencyActivity activity) {
            this.activity = activity;
        }
    }


}
