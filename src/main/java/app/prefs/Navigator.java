/*
 * Launches the app's screens. Each static method builds an explicit Intent for one activity, packs
 * its arguments as extras under fixed keys, and starts it either plainly or with
 * startActivityForResult. In the result case it uses a fixed request code that the calling
 * activity's onActivityResult has to match. startMain and startPurchase also set the static
 * FinanceApp.homeNavId field, which is shared across the app. The instance methods use the Context
 * passed to the constructor to open the store listing for rating, compose a feedback email with
 * device and app details, and post a notification that opens MainActivity; rateApp writes the
 * default SharedPreferences and sendFeedbackEmail reads them.
 */
package app.prefs;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.common.IntentHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormevo.finance.library.bean.Tag;
import com.dormevo.timesheet.ClientAddActivity;
import com.dormevo.timesheet.ClientPickerActivity;
import com.dormevo.timesheet.ExpenseAddActivity;
import com.dormevo.timesheet.ExpenseCategoryActivity;
import com.dormevo.timesheet.ExpenseCategoryAddActivity;
import com.dormevo.timesheet.FilterActivity;
import com.dormevo.timesheet.FinanceApp;
import com.dormevo.timesheet.HelpDetailActivity;
import com.dormevo.timesheet.InvoiceAddActivity;
import com.dormevo.timesheet.InvoiceViewerActivity;
import com.dormevo.timesheet.MainActivity;
import com.dormevo.timesheet.MileageAddActivity;
import com.dormevo.timesheet.PaymentAddActivity;
import com.dormevo.timesheet.PaymentAddNewActivity;
import com.dormevo.timesheet.ProfileActivity;
import com.dormevo.timesheet.ProfileListActivity;
import com.dormevo.timesheet.ProjectPickerActivity;
import com.dormevo.timesheet.PurchaseActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.TagAddActivity;
import com.dormevo.timesheet.WorkTimeAddActivity;
import com.dormevo.timesheet.WorkTimeImportActivity;
import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.ExpenseCategory;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.Payment;
import com.dormevo.timesheet.bean.Profile;
import com.dormevo.timesheet.bean.Time;
import com.dormevo.timesheet.bean.TimeExpense;
import com.dormevo.timesheet.bean.TimeMileage;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Locale;

public class Navigator extends IntentHelper {

    /**
     * Used by the instance methods to start activities, read preferences and reach the
     * notification service.
     */
    public final Context context;

    public Navigator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The category travels in a Bundle under "expenseCategory". FLAG_ACTIVITY_CLEAR_TOP makes an
     * existing ExpenseCategoryAddActivity in the task come forward, with the activities above it
     * closed, instead of stacking a second copy; most launchers below use the same flag.
     */
    public static void startExpenseCategoryAdd(Context context, ExpenseCategory ec) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ExpenseCategoryAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expenseCategory", ec);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The result comes back with request code 18. The extras use the action_type, invoice and
     * payment keys, the same as startPaymentAdd, which starts without asking for a result and
     * accepts any Context.
     */
    public static void startPaymentAddNew(Activity activity, Invoice i, Payment p, int actionType
    ) {
        Intent intent = new Intent();
        intent.setClass(activity, PaymentAddNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_type", actionType);
        intent.putExtra("invoice", i);
        intent.putExtra("payment", p);
        activity.startActivityForResult(intent, 18);
    }

    public static void startPaymentAdd(Context context, Invoice i, Payment p, int actionType) {
        Intent intent = new Intent();
        intent.setClass(context, PaymentAddActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_type", actionType);
        intent.putExtra("invoice", i);
        intent.putExtra("payment", p);
        context.startActivity(intent);
    }

    public static void startNewWorkTime(Activity activity, boolean isStartTimer) {
        // Passes no Time and an action_type of 1. isStartTimer chooses, inside startWorkTimeAdd,
        // between the request-code-10 launch and a plain start.
        startWorkTimeAdd(activity, null, 1, isStartTimer
        );
    }

    public static void startClientPicker(Activity activity, int actionType) {
        Intent intent = new Intent();
        intent.setClass(activity, ClientPickerActivity.class);
        intent.putExtra("action_type", actionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The picked client comes back with request code 5.
        activity.startActivityForResult(intent, 5);
    }

    public static void startClientAdd(Activity activity, Client c, int actionType) {
        Intent intent = new Intent();
        intent.setClass(activity, ClientAddActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_type", actionType);
        intent.putExtra("client", c);
        activity.startActivity(intent);
    }

    /**
     * t must not be null, because its start date and time are copied as dateStart and timeStart.
     * This method uses the keys action and position rather than action_type, and the result comes
     * back with request code 8.
     */
    public static void startExpenseAdd(
            Activity activity, Time t, TimeExpense timeExpense, int position, int action) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ExpenseAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("timeExpense", timeExpense);
        bundle.putInt("action", action);
        bundle.putInt("position", position);
        bundle.putString("dateStart", t.getDate1());
        bundle.putString("timeStart", t.getTime1());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 8);
    }

    public static void startExpenseCategoryList(
            Activity activity, int actionType, boolean isOpenWorkTimeAddByTimer) {
        Bundle b = new Bundle();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_type", actionType);
        intent.setClass(activity, ExpenseCategoryActivity.class);
        intent.putExtras(b);
        if (isOpenWorkTimeAddByTimer) {
            // Uses request code 10, the same code that startWorkTimeAdd uses when fromTimer is
            // true.
            activity.startActivityForResult(intent, 10);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startFilter(Activity activity) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, FilterActivity.class);
        // The result comes back with request code 14.
        activity.startActivityForResult(intent, 14);
    }

    /**
     * Works like startExpenseAdd, with the mileage under timeMileage and request code 9; t must
     * not be null.
     */
    public static void startMileageAdd(
            Activity activity, Time t, TimeMileage timeMileage, int position, int action) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, MileageAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("timeMileage", timeMileage);
        bundle.putInt("action", action);
        bundle.putInt("position", position);
        bundle.putString("dateStart", t.getDate1());
        bundle.putString("timeStart", t.getTime1());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 9);
    }

    /**
     * t may be null, as startNewWorkTime passes it. The Time and action_type share one Bundle, and
     * only the timer path waits for a result, with request code 10.
     */
    public static void startWorkTimeAdd(
            Activity activity, Time t, int actionType, boolean fromTimer) {
        Bundle b = new Bundle();
        b.putInt("action_type", actionType);
        b.putParcelable("time", t);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, WorkTimeAddActivity.class);
        intent.putExtras(b);
        if (fromTimer) {
            activity.startActivityForResult(intent, 10);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startHelpDetail(Activity activity, int question, boolean userGuide) {
        Intent intent = new Intent(activity, HelpDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("question", question);
        b.putBoolean("userGuide", userGuide);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void startMain(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        // addFlags combines NEW_TASK and CLEAR_TOP, so MainActivity comes to the front and the
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        FinanceApp.homeNavId = R.id.navHome;
    }

    public static void startWorkTimeImport(Context context, Uri actionFilePath) {
        Intent intent = new Intent();
        intent.setClass(context, WorkTimeImportActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("actionFilePath", actionFilePath);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startProjectPicker(Activity activity, int actionType
    ) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ProjectPickerActivity.class);
        intent.putExtra("action_type", actionType);
        // The picked project comes back with request code 6.
        activity.startActivityForResult(intent, 6);
    }

    public static void startProfileList(Activity activity, int actionType) {
        Intent intent = new Intent();
        intent.setClass(activity, ProfileListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_type", actionType);
        // The chosen profile comes back with request code 17.
        activity.startActivityForResult(intent, 17);
    }

    public static void startProfile(Activity activity, Profile p, int actionType) {
        Intent intent = new Intent();
        intent.setClass(activity, ProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("action_type", actionType);
        intent.putExtra("profile", p);
        activity.startActivity(intent);
    }

    public static void startPurchase(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PurchaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Sets homeNavId to the purchase item and then finishes the calling activity, so Back from
        // PurchaseActivity does not return to it.
        FinanceApp.homeNavId = R.id.navPurchase;
        activity.finish();
    }

    /**
     * action_type is always 2 here and in startInvoiceViewer. Only the invoice uid is passed, not
     * an Invoice object.
     */
    public static void startInvoiceAdd(Context context, String invoiceUid) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, InvoiceAddActivity.class);
        Bundle b = new Bundle();
        b.putInt("action_type", 2);
        b.putString("invoiceUid", invoiceUid);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    public static void startTagAdd(Activity activity, Tag tag) {
        Intent intent = new Intent();
        intent.setClass(activity, TagAddActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putParcelable("tag", tag);
        intent.putExtras(b);
        // The tag is sent as a Parcelable, and the result comes back with request code 16.
        activity.startActivityForResult(intent, 16);
    }

    public static void startWorkTimeAddInNewTask(Context context, Time t) {
        Intent intent = new Intent();
        intent.setClass(context, WorkTimeAddActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("time", t);
        b.putInt("action_type", 5);
        intent.putExtras(b);
        // setFlags leaves FLAG_ACTIVITY_NEW_TASK as the only flag. Android requires that flag when
        // a non-Activity Context, such as a service, starts an activity. action_type is 5 here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startInvoiceViewer(Context context, String invoiceUid) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, InvoiceViewerActivity.class);
        Bundle b = new Bundle();
        b.putInt("action_type", 2);
        b.putString("invoiceUid", invoiceUid);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public void rateApp() {
        try {
            Intent rateIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
        }

        // Remember in Shared Preferences not to show the rate prompt again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        String dontShow = "app_rate_dont_show_again";
        // The flag is set even when the launch above failed, because the catch does not return.
        editor.putBoolean(dontShow, true);
        editor.commit();
    }

    public void sendFeedbackEmail(String subject) {
        context.getResources();

        // The default preferences supply the account id below, while the language line reads from
        // Session.preferences instead.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Intent mail = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the handlers to apps that declare support for email
        // messages.
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{resources.getString(R.string.companyEmail)});
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        String info = "";
        try {
            // The block holds the app name and version, the account id (0 if unset), the device
            // model and SDK level, and the app and system locales. For example, it ends with a
            // line such as "app:en_US, sys:Non" when prefLangSys was never stored.
            info = "\n\n" + resources.getString(R.string.appInfo) + "\n------------------------\n";
            info += resources.getString(R.string.app_name) + " " + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            info += "\n" + prefs.getLong("prefAccountId", 0);
            info += "\n" + android.os.Build.MODEL + " " + android.os.Build.VERSION.SDK_INT;
            info += "\napp:" + Locale.getDefault() + ", sys:" + Session.preferences
                    .getString("prefLangSys", "Non");
            info += "\n------------------------\n";
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
            // Any lookup failure drops the whole block, so the email goes out with an empty body
            // rather than partial details.
            info = "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
            info = "";
        }
        mail.putExtra(Intent.EXTRA_TEXT, info);
        // Without an app that can send mail, startActivity throws; the error is only logged and
        // nothing else is done.
        try {
            context.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            Crashes.trackError(e, null, null);
        }
    }

    public void showNotification(String message, long when) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
        // The content text is the message, the title is the app name, and the shown timestamp is
        // the caller's when value.
        builder.setContentText(message);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setWhen(when);
        builder.setSmallIcon(R.drawable.launcher);
        Intent newIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for MainActivity ahead of it, so Back from the
        // opened screen follows that parent chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(newIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 1, so each call replaces the previous notification
        // instead of adding another.
        notificationManager.notify(1, builder.build());
    }
}
