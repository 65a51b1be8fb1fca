/*
 * Maps a sync API name to the Gson Type of TransferData wrapping the matching bean, so a JSON
 * payload can be parsed into typed items. It also signs the current user out of Firebase Auth.
 * Each case builds an anonymous TypeToken subclass, which keeps the generic argument that erasure
 * would otherwise remove at runtime.
 */
package app.sync2;

import app.holiday2.ApiHolder;
import com.dormevo.finance.library.bean.HolidayDetailSync;
import com.dormevo.finance.library.bean.HolidayMasterSync;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.InvoiceClient;
import com.dormevo.timesheet.bean.InvoiceExpense;
import com.dormevo.timesheet.bean.InvoiceMileage;
import com.dormevo.timesheet.bean.InvoiceTime;
import com.dormevo.timesheet.bean.Payment;
import com.dormevo.timesheet.bean.Photo;
import com.dormevo.timesheet.bean.Preference;
import com.dormevo.timesheet.bean.Profile;
import com.dormevo.timesheet.bean.Project;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.dormevo.timesheet.bean.TransferData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Holds json type of api.
 */
public class TransferTypes extends ApiHolder {

    public TransferTypes() {
    }

    /**
     * Matching is exact and case-sensitive. An unlisted name returns null, so callers need to
     * check the result before handing it to Gson. A null api throws NullPointerException, because
     * switching on a null String does.
     */
    public final Type getTransferType(String api) {
        Type type = null;
        switch (api) {
            case "PROFILE":
                // The empty subclass body is required, because TypeToken reads the type argument
                // from its subclass's generic superclass.
                type = new TypeToken<TransferData<Profile>>() {
                }.getType();
                break;
            case "CLIENT":
                type = new TypeToken<TransferData<Client>>() {
                }.getType();
                break;
            case "PROJECT":
                type = new TypeToken<TransferData<Project>>() {
                }.getType();
                break;
            case "PREFERENCE":
                type = new TypeToken<TransferData<Preference>>() {
                }.getType();
                break;
            case "TIMES":
                type = new TypeToken<TransferData<Time>>() {
                }.getType();
                break;
            case "INVOICE":
                type = new TypeToken<TransferData<Invoice>>() {
                }.getType();
                break;
            case "INVOICE_TIME":
                type = new TypeToken<TransferData<InvoiceTime>>() {
                }.getType();
                break;
            case "INVOICE_CLIENT":
                type = new TypeToken<TransferData<InvoiceClient>>() {
                }.getType();
                break;
            // INVOICE_PAYMENT maps to the Payment bean, not to a separate invoice-payment class.
            case "INVOICE_PAYMENT":
                type = new TypeToken<TransferData<Payment>>() {
                }.getType();
                break;
            case "INVOICE_EXPENSE":
                type = new TypeToken<TransferData<InvoiceExpense>>() {
                }.getType();
                break;
            case "INVOICE_MILEAGE":
                type = new TypeToken<TransferData<InvoiceMileage>>() {
                }.getType();
                break;
            case "EXPENSE_CATEGORY":
                type = new TypeToken<TransferData<ExpenseCategory>>() {
                }.getType();
                break;
            case "TIME_EXPENSE":
                type = new TypeToken<TransferData<TimeExpense>>() {
                }.getType();
                break;
            case "TIME_MILEAGE":
                type = new TypeToken<TransferData<TimeMileage>>() {
                }.getType();
                break;
            case "PHOTO":
                type = new TypeToken<TransferData<Photo>>() {
                }.getType();
                break;
            case "TAG":
                type = new TypeToken<TransferData<Tag>>() {
                }.getType();
                break;
            case "HOLIDAY_MASTER":
                type = new TypeToken<TransferData<HolidayMasterSync>>() {
                }.getType();
                break;
            // This is the last case, so it needs no break.
            case "HOLIDAY_DETAIL":
                type = new TypeToken<TransferData<HolidayDetailSync>>() {
                }.getType();
        }
        return type;
    }

    /**
     * Signs the current user out of Firebase, e.g. after the server rejected the login.
     */
    public void signOut() {
        // Acts on the auth instance of the default FirebaseApp.
        FirebaseAuth.getInstance().signOut();
    }

}
