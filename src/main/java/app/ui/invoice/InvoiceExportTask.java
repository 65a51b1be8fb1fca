/*
 * Exports an invoice to a PDF file through a remote invoice service and reports the outcome to a
 * callback. loadData first checks that the service host accepts a plain socket connection. It then
 * builds a printable copy of the invoice, asks the service for a PDF and downloads it into the
 * app's files directory. onLoadFinished reads the networkOk and exported flags that loadData
 * leaves, so it has to run after loadData.
 */
package app.ui.invoice;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Invoice;
import com.microsoft.appcenter.crashes.Crashes;

import app.holiday.HolidayLoadable;
import app.prefs.AppPreferences;
import app.prefs.AppUtils;
import app.sync2.InvoiceService;
import app.ext.report.crash.ErrorReporter;
import app.util.InputValidator;
import app.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

public class InvoiceExportTask implements HolidayLoadable {

    public Invoice sourceInvoice;
    public Invoice resultInvoice;
    public AppPreferences settings;
    /**
     * Set only after a download finishes. onLoadFinished then calls onExportDone instead of
     * onExportReady.
     */
    public boolean exported = false;
    public Context context;
    public InvoiceService pdfService;
    public ExportCallback callback;
    public boolean networkOk;
    public File filesDir;

    public InvoiceExportTask(Context context, Invoice invoice, ExportCallback callback) {
        this.context = context;
        this.sourceInvoice = invoice;
        this.callback = callback;
        pdfService = new InvoiceService();
        filesDir = this.context.getFilesDir();
        settings = new AppPreferences(this.context);
    }

    @Override
    public void onLoadFinished() {
        if (networkOk) {
            if (exported) {
                callback.onExportDone();
            } else {
                callback.onExportReady(resultInvoice);
            }
        } else {
            Toast.makeText(context, R.string.networkMsgChecking, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void loadData() {
        try {
            boolean ok;
            try {
                Socket sock = new Socket();
                // The connect timeout is 1500 ms. Any IOException, a timeout included, counts as
                // no network and is reported to both crash trackers.
                sock.connect(new InetSocketAddress("pdf.invoicehost.example", 8080), 1500);
                sock.close();
                ok = true;
            } catch (IOException e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                Crashes.trackError(e, null, null);
                ok = false;
            }
            networkOk = ok;
            if (networkOk) {
                resultInvoice = AppUtils.buildPrintableInvoice(context, sourceInvoice);
                Map<String, Object> returnMap = pdfService.requestInvoicePdf(resultInvoice);
                String serviceCode = (String) returnMap.get("serviceStatus");
                // A serviceStatus of "10" leads to a relogin of the stored account and, only if
                // that succeeds, one second request.
                if ("10".equals(serviceCode)) {
                    if (AppUtils.reloginAccount(settings.getAccount())) {
                        returnMap = pdfService.requestInvoicePdf(resultInvoice);
                        serviceCode = (String) returnMap.get("serviceStatus");
                    }
                }
                // Only status "1" leads to a download. Any other status leaves exported false, so
                // the callback gets onExportReady.
                if ("1".equals(serviceCode)) {
                    String pdfUrl = (String) returnMap.get("serviceData");
                    // Any earlier file at the same path is deleted first. The path is the
                    // invoice's pdfFile value plus .pdf in the files directory.
                    DateUtil.deleteFileIfExists(filesDir + "/" + sourceInvoice.getPdfFile() + ".pdf");
                    String fileLocation = filesDir + "/" + sourceInvoice.getPdfFile() + ".pdf";
                    pdfService.downloadPdf(pdfUrl, fileLocation);
                    exported = true;
                }
            }

        } catch (IOException e) {
            InputValidator.reportException(e, e, e, null, null);
        }
    }

    public interface ExportCallback {
        void onExportReady(Invoice invoice);

        void onExportDone();
    }
}
