/*
 * Shows an invoice's stored PDF and lets the user act on it from the options menu: edit, delete,
 * email, open in another app, print, manage payments, and mark it sent, unsent, paid or unpaid.
 * onCreate loads the invoice by the uid in the launching intent and builds pdfPath from its PDF
 * file name, and the email, open-in, print and delete actions all read that path. Status changes
 * edit the shared invoice object in memory and then persist it through tasks queued on the invoice
 * manager's db executor. Paid and unpaid also export the PDF again and reload the viewer. The menu
 * item fields stay null until onCreateOptionsMenu runs, so updateMenuVisibility needs that call to
 * happen first.
 */
package com.dormevo.timesheet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dormevo.timesheet.bean.Client;
import com.dormevo.timesheet.bean.Invoice;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.util.DateUtil;
import app.resources2.StringResourceIds;
import lib.app.core.base.ButtonResourceIds;
import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.holiday.HolidayLoadTask;
import app.holiday.HolidayLoadable;
import app.db.task.InvoiceManager;
import app.db.task.InvoiceVersionTask;
import app.db.task.SaveInvoiceTask;
import app.db.task.UpdateInvoiceActivityTask;
import app.ui.invoice.InvoiceExportTask;
import app.prefs.AppUtils;
import app.prefs.Navigator;
import app.util.InputValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class InvoiceViewerActivity extends TimeSheetBaseActivity {

    public static final int initialFlag = 0;
    public PDFView pdfView;
    public Invoice invoice;
    public String pdfPath;
    public MenuItem markPaidItem;
    public MenuItem markUnpaidItem;
    public MenuItem markSentItem;
    public MenuItem markUnsentItem;
    public MenuItem paymentItem;
    public InvoiceManager invoiceManager;
    /**
     * Holds the context passed to attachBaseContext before the locale wrapping, and printInvoice
     * takes the PrintManager from it.
     */
    public Context context;

    @Override
    public void attachBaseContext(Context newBase) {
        this.context = newBase;
        super.attachBaseContext(AppUtils.setAppLocale(newBase));
    }

    @Override
    public void onCreate(Bundle bundle) {
        setupView(bundle, R.layout.activity_pdf_preview);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an "invoiceUid" extra, because a missing extras bundle
        // or an invoice that fails to load makes the following lines throw.
        String uid = extras.getString("invoiceUid");
        invoiceManager = new InvoiceManager(this);
        invoice = invoiceManager.loadInvoice(uid);
        setTitle(invoice.getInvoiceNum());
        pdfView = findViewById(R.id.pdfView);
        // For a PDF file name of "inv42" this resolves to the app's private files directory plus
        // "/inv42.pdf".
        pdfPath = getFilesDir() + "/" + invoice.getPdfFile() + ".pdf";

        pdfView.fromFile(new File(pdfPath)).load();
        FloatingActionButton fabUpdate = findViewById(R.id.fabUpdate);
        fabUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish removes this viewer from the back stack, so returning from the
                // editor does not land on a PDF that may be out of date.
                Navigator.startInvoiceAdd(InvoiceViewerActivity.this, invoice.getUid());
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invoice_viewer, menu);
        markPaidItem = menu.findItem(R.id.menuMarkPaid);
        markUnpaidItem = menu.findItem(R.id.menuMarkUnpaid);
        markSentItem = menu.findItem(R.id.menuMarkSent);
        markUnsentItem = menu.findItem(R.id.menuMarkUnsent);
        paymentItem = menu.findItem(R.id.menuPayment);
        // Open-in is hidden here whatever state the invoice is in.
        menu.findItem(R.id.menuOpenIn).setVisible(false);
        // Applies the invoice's current state as soon as the items have been looked up.
        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    public final void updateMenuVisibility() {
        // Status 0 is what mark-unpaid sets and status 1 is what mark-paid sets, and an activity
        // of 1 is what mark-sent sets, so a sent, unpaid invoice offers Unsent while an unsent one
        // offers Sent.
        if (invoice.getStatus() == 0) {
            if (invoice.getActivity() == 1) {
                paymentItem.setVisible(true);
                markPaidItem.setVisible(true);
                markSentItem.setVisible(false);
                markUnsentItem.setVisible(true);
                markUnpaidItem.setVisible(false);
            } else {
                paymentItem.setVisible(true);
                markPaidItem.setVisible(true);
                markSentItem.setVisible(true);
                markUnsentItem.setVisible(false);
                markUnpaidItem.setVisible(false);
            }
        } else if (invoice.getStatus() == 1) {
            paymentItem.setVisible(false);
            markPaidItem.setVisible(false);
            markSentItem.setVisible(false);
            markUnsentItem.setVisible(false);
            markUnpaidItem.setVisible(true);
        }
        markPaidItem.setVisible(false);
        markUnpaidItem.setVisible(false);
        paymentItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Each branch that handles an item returns true, and any other id falls through to the
        // superclass.
        if (item.getItemId() == R.id.menuUpdate) {
            Navigator.startInvoiceAdd(this, invoice.getUid());
            finish();
            return true;
        } else if (item.getItemId() == R.id.menuDelete) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.dialog.setTitle(R.string.warmDelete);
            // Runs only when the user confirms. It queues the InvoiceVersionTask on the db
            // executor, deletes the PDF file, and closes the screen without waiting for the task
            // to finish.
            dialog.resultListener = new BaseDialog.ResultListener() {
                @Override
                public void onResult(Object object) {
                    invoiceManager.db.execute(new InvoiceVersionTask(invoiceManager, invoice));
                    DateUtil.deleteFile(pdfPath);
                    finish();
                }
            };
            InputValidator.showDialog(dialog, dialog.dialog);
            dialog.dialog.show();
            return true;
        } else if (item.getItemId() == R.id.menuEmail) {
            // An email is only composed when the PDF exists on disk; otherwise an alert reports
            // that the invoice PDF was not found.
            if (DateUtil.fileExists(pdfPath)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                // Without a client the recipient array still has one element, the empty string.
                String email = "";
                Client client = invoice.getClient();
                if (client != null) {
                    email = client.getEmail();
                }
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, EmailText.subject());
                // The authority has to match a FileProvider declared by the app, and the file has
                // to lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.dormevo.timesheet.provider",
                                new File(pdfPath)));
                startActivity(Intent.createChooser(intent, null));
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton(ButtonResourceIds.btnOk, null).create();
                alertDialog.setTitle(resources.getString(R.string.msgInvoicePdfNotFound));
                alertDialog.show();
            }
            return true;
        } else if (item.getItemId() == R.id.menuPayment) {
            // A null or empty payment list opens the payment editor directly; otherwise the
            // payment list for this invoice's uid is opened.
            if (invoice.getPayments() == null || invoice.getPayments().isEmpty()) {
                Navigator.startPaymentAdd(this, invoice, null, 1);
                finish();
            } else {
                String uid = invoice.getUid();
                Intent intent = new Intent();
                intent.setClass(this, PaymentListActivity.class);
                // CLEAR_TOP brings back an existing PaymentListActivity in the task and clears the
                // activities above it instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("invoiceUid", uid);
                startActivity(intent);
                finish();
            }
            return true;
        } else if (item.getItemId() == R.id.menuPrint) {
            printInvoice();
            return true;
        } else if (item.getItemId() == R.id.menuOpenIn) {
            Uri uri = FileProvider.getUriForFile(this, "com.dormevo.timesheet.provider",
                    new File(pdfPath));
            PackageManager packageManager = getPackageManager();
            Intent pdfViewIntent = new Intent(Intent.ACTION_VIEW);
            pdfViewIntent.setType("application/pdf");
            // The query checks whether any installed activity handles viewing the PDF type. It
            // matches on the type alone, without the content uri.
            List list =
                    packageManager.queryIntentActivities(pdfViewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The read grant lets the chosen viewer open the content uri from the
                // FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                Toast.makeText(this, StringResourceIds.msgNoPdfReader, Toast.LENGTH_LONG).show();
            }

            return true;
        } else if (item.getItemId() == R.id.menuMarkSent) {
            // Only the in-memory activity flag changes here. HolidayLoadTask is handed
            // updateListener, whose loadData queues the update of the stored invoice and whose
            // onLoadFinished shows a toast and refreshes the menu.
            invoice.setActivity((short) 1);
            new HolidayLoadTask(updateListener, this, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            return true;
        } else if (item.getItemId() == R.id.menuMarkUnsent) {
            invoice.setActivity((short) 0);
            new HolidayLoadTask(updateListener, this, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            return true;
        } else if (item.getItemId() == R.id.menuMarkPaid) {
            // Settles the invoice in full, so a total of 250 gives paid 250 and due 0.
            invoice.setStatus((short) 1);
            invoice.setPaid(invoice.getTotal());
            invoice.setDue(0);
            regeneratePdf();
            return true;
        } else if (item.getItemId() == R.id.menuMarkUnpaid) {
            // Reverses mark-paid, so a total of 250 gives paid 0 and due 250.
            invoice.setStatus((short) 0);
            invoice.setPaid(0);
            invoice.setDue(invoice.getTotal());
            regeneratePdf();
            return true;
        } else if (item.getItemId() == R.id.menuPrint) {
            printInvoice();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void regeneratePdf() {
        // The save is queued on the db executor before the export task starts, so the export runs
        // against the invoice object as just modified.
        invoiceManager.db.execute(new SaveInvoiceTask(invoiceManager, invoice));
        new HolidayLoadTask(new InvoiceExportTask(this, invoice, new InvoiceExportTask.ExportCallback() {
            @Override
            public void onExportReady(Invoice invoice) {
                // This callback shows the failure alert and sends the invoice together with its
                // company, client, times and logo to DateUtil.reportError.
                AlertDialog alertDialog = new AlertDialog.Builder(InvoiceViewerActivity.this).setPositiveButton(ButtonResourceIds.btnOk, null).create();
                alertDialog.setTitle(getString(R.string.msgFailCreatePdf));
                alertDialog.show();
                DateUtil.reportError(new RuntimeException("generate pdf fail debug"),
                        new String[]{"pdfInvoice", invoice.toString()},
                        new String[]{"company", invoice.getCompany().toString()},
                        new String[]{"client", invoice.getClient().toString()},
                        new String[]{"times", invoice.getTimes().toString()},
                        new String[]{"logo", invoice.getLogoString()});
            }

            @Override
            public void onExportDone() {
                // On success the viewer loads the PDF again from a path rebuilt from the invoice's
                // current PDF file name, and then the menu is refreshed for the new status.
                pdfView.fromFile(new File(getFilesDir() + "/" + invoice.getPdfFile() + ".pdf"))
                        .load();
                updateMenuVisibility();
            }
        }), this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @SuppressLint("NewApi")
    public final void printInvoice() {
        // Get a PrintManager instance
        PrintManager printManager =
                (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // Set job name, which will be displayed in the print queue
        String jobName = getString(R.string.app_name) + "_" + invoice.getInvoiceNum();

        // Start a print job, passing in a PrintDocumentAdapter implementation
        // to handle the generation of a print document
        printManager.print(jobName, new InvoicePrintAdapter(), null);
    }

    /**
     * Shared by the mark-sent and mark-unsent actions, so both persist the activity flag the same
     * way and refresh the menu afterwards.
     */
    public final HolidayLoadable updateListener = new HolidayLoadable() {
        @Override
        public void onLoadFinished() {
            Toast.makeText(InvoiceViewerActivity.this, R.string.titleInvoiceUpdate,
                    Toast.LENGTH_LONG)
                    .show();
            updateMenuVisibility();
        }

        @Override
        public void loadData() {
            invoiceManager.db.execute(new UpdateInvoiceActivityTask(invoiceManager, invoice));
        }
    };

    @SuppressLint("NewApi")
    public class InvoicePrintAdapter extends PrintDocumentAdapter {
        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback,
                             Bundle metadata) {
            // Respond to cancellation request
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // Only the name and content type are set, so the page count is left unknown to the
            // print framework.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(invoice.getInvoiceNum())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            // Reporting true tells the framework that the layout changed, so it requests a new
            // write.
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                // The whole file is copied whatever page ranges were asked for, which is why
                // ALL_PAGES is reported when the copy finishes.
                input = new FileInputStream(new File(pdfPath));
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;

                // read returns -1 at end of file, and it never returns 0 for this 1024-byte
                // buffer, so the loop ends exactly at end of file.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                Toast.makeText(InvoiceViewerActivity.this, R.string.msgSuccessPrint, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Any failure during the copy is passed to the print framework with the
                // exception's message and also reported to Crashlytics and App Center.
                callback.onWriteFailed(e.getMessage());
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Crashes.trackError(e, null, null);
            } finally {
                // The streams are closed in the finally block so that they are released on both
                // success and failure.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Crashes.trackError(e, null, null);
                }
            }
        }
    }
}
