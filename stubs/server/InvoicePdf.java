// Stand-in for the app's backend: renders the printable invoice JSON the app sends into a PDF with OpenPDF (doTimeInvoicePDF).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Lays out the invoice from what the app put in it: the labels (lb*), the formatted amounts
 * (str*, pdf*), the show* column flags, company and client, the time, expense and mileage lines,
 * payments, comments and payment details. Missing labels fall back to English words and missing
 * formatted values to the raw numbers.
 */
final class InvoicePdf {
    private InvoicePdf() {
    }

    private static final Font TITLE = new Font(Font.HELVETICA, 20, Font.BOLD);
    private static final Font BOLD = new Font(Font.HELVETICA, 9, Font.BOLD);
    private static final Font NORMAL = new Font(Font.HELVETICA, 9, Font.NORMAL);
    private static final Font HEAD = new Font(Font.HELVETICA, 9, Font.BOLD, Color.WHITE);
    private static final Color HEAD_BG = new Color(0x37, 0x47, 0x4f);

    static byte[] render(JsonObject inv) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Rectangle size = Json.num(inv, "paperSize", 0) == 1 ? PageSize.LETTER : PageSize.A4;
        Document doc = new Document(size, 36, 36, 36, 36);
        PdfWriter.getInstance(doc, out);
        doc.open();

        // heading: logo and company on the left, title and numbers on the right
        PdfPTable top = new PdfPTable(2);
        top.setWidthPercentage(100);
        PdfPCell left = plain();
        Image logo = logo(Json.str(inv, "logoString"));
        if (logo != null) {
            logo.scaleToFit(120, 60);
            left.addElement(logo);
        }
        JsonObject company = Json.obj(inv, "company");
        left.addElement(new Paragraph(Json.str(company, "name", ""), BOLD));
        left.addElement(new Paragraph(lines(company, "address1", "address2", "address3", "phone", "fax", "email", "web"), NORMAL));
        String reg = Json.str(company, "registrationNum");
        if (!Json.isEmpty(reg)) {
            left.addElement(new Paragraph(label(inv, "lbRegistrationNum", "Registration No.") + ": " + reg, NORMAL));
        }
        top.addCell(left);
        PdfPCell right = plain();
        Paragraph title = new Paragraph(Json.str(inv, "pdfTitle", label(inv, "lbInvoice", "Invoice")), TITLE);
        title.setAlignment(Element.ALIGN_RIGHT);
        right.addElement(title);
        right.addElement(rightLine(label(inv, "lbInvoiceNo", "Invoice No.") + ": " + Json.str(inv, "invoiceNum", "")));
        right.addElement(rightLine(label(inv, "lbCreateDate", "Date") + ": " + Json.str(inv, "createDate", "")));
        if (!Json.isEmpty(Json.str(inv, "dueDate"))) {
            right.addElement(rightLine(label(inv, "lbDueDate", "Due Date") + ": " + Json.str(inv, "dueDate")));
        }
        if (!Json.isEmpty(Json.str(inv, "taxNum"))) {
            right.addElement(rightLine(label(inv, "lbTaxNum", "Tax No.") + ": " + Json.str(inv, "taxNum")));
        }
        top.addCell(right);
        doc.add(top);

        // bill to
        JsonObject client = Json.obj(inv, "client");
        doc.add(new Paragraph(" "));
        doc.add(new Paragraph(label(inv, "lbBillTo", "Bill To"), BOLD));
        doc.add(new Paragraph(Json.str(client, "name", Json.str(inv, "clientName", "")), NORMAL));
        String clientLines = lines(client, "address1", "address2", "address3", "phone", "email");
        if (!clientLines.isEmpty()) {
            doc.add(new Paragraph(clientLines, NORMAL));
        }
        if (!Json.isEmpty(Json.str(client, "referenceNum"))) {
            doc.add(new Paragraph(label(inv, "lbReferenceNum", "Reference No.") + ": " + Json.str(client, "referenceNum"), NORMAL));
        }
        doc.add(new Paragraph(" "));

        timeTable(doc, inv);
        expenseTable(doc, inv);
        mileageTable(doc, inv);
        totals(doc, inv);

        JsonArray payments = Json.arr(inv, "payments");
        if (payments.size() > 0) {
            doc.add(new Paragraph(label(inv, "lbPaid", "Paid"), BOLD));
            PdfPTable t = table(new String[]{label(inv, "lbDate", "Date"), label(inv, "lbAmount", "Amount"),
                    label(inv, "lbNote", "Note")});
            for (JsonElement e : payments) {
                JsonObject p = e.getAsJsonObject();
                cells(t, Json.str(p, "paidDate", ""), money(Json.dbl(p, "amount", 0)), Json.str(p, "note", ""));
            }
            doc.add(t);
        }
        if (!Json.isEmpty(Json.str(inv, "comments"))) {
            doc.add(new Paragraph(label(inv, "lbComment", "Comments"), BOLD));
            doc.add(new Paragraph(Json.str(inv, "comments"), NORMAL));
        }
        String details = Json.str(inv, "paymentDetail");
        if (Json.isEmpty(details)) {
            details = Json.str(company, "bankAccount");
        }
        if (!Json.isEmpty(details)) {
            doc.add(new Paragraph(label(inv, "lbPaymentDetail", "Payment Details"), BOLD));
            doc.add(new Paragraph(details, NORMAL));
        }
        doc.close();
        return out.toByteArray();
    }

    private static void timeTable(Document doc, JsonObject inv) {
        JsonArray times = Json.arr(inv, "times");
        if (times.size() == 0) {
            return;
        }
        List<String> head = new ArrayList<>();
        head.add(label(inv, "lbDate", "Date"));
        boolean inOut = Json.bool(inv, "showTimeInOut", true);
        boolean project = Json.bool(inv, "showProject", true);
        boolean notes = Json.bool(inv, "showNotes", false);
        boolean hour = Json.bool(inv, "showHour", true);
        boolean brk = Json.bool(inv, "showBreak", false);
        boolean ot = Json.bool(inv, "showOt", false);
        boolean rate = Json.bool(inv, "showRate", true);
        boolean amount = Json.bool(inv, "showAmount", true);
        if (inOut) {
            head.add(label(inv, "lbTimeIn", "Time In"));
            head.add(label(inv, "lbTimeOut", "Time Out"));
        }
        if (project) {
            head.add(label(inv, "lbProject", "Project"));
        }
        if (notes) {
            head.add(label(inv, "lbNote", "Note"));
        }
        if (hour) {
            head.add(label(inv, "lbHours", "Hours"));
        }
        if (brk) {
            head.add(label(inv, "lbBreak", "Break"));
        }
        if (ot) {
            head.add(label(inv, "lbOt", "OT"));
        }
        if (rate) {
            head.add(label(inv, "lbRate", "Rate"));
        }
        if (amount) {
            head.add(label(inv, "lbAmount", "Amount"));
        }
        PdfPTable t = table(head.toArray(new String[0]));
        for (JsonElement e : times) {
            JsonObject time = e.getAsJsonObject();
            List<String> row = new ArrayList<>();
            row.add(Json.str(time, "date1", ""));
            if (inOut) {
                row.add(Json.str(time, "pdfFromTime", Json.str(time, "time1", "")));
                row.add(Json.str(time, "pdfToTime", Json.str(time, "time2", "")));
            }
            if (project) {
                row.add(Json.str(time, "projectName", ""));
            }
            if (notes) {
                row.add(Json.str(time, "notes", ""));
            }
            if (hour) {
                row.add(Json.str(time, "pdfWorking", minutes(Json.num(time, "working", 0))));
            }
            if (brk) {
                row.add(Json.str(time, "pdfBreaks", minutes(Json.num(time, "breaks", 0))));
            }
            if (ot) {
                row.add(Json.str(time, "pdfOverTime", minutes(Json.num(time, "overTime", 0))));
            }
            if (rate) {
                row.add(Json.str(time, "pdfRate", money(Json.dbl(time, "amountPerhour", 0))));
            }
            if (amount) {
                row.add(Json.str(time, "pdfAmount", money(Json.dbl(time, "amount", 0))));
            }
            cells(t, row.toArray(new String[0]));
        }
        doc.add(t);
    }

    private static void expenseTable(Document doc, JsonObject inv) {
        JsonArray expenses = Json.arr(inv, "expenses");
        if (expenses.size() == 0 || !Json.bool(inv, "showExpense", true)) {
            return;
        }
        PdfPTable t = table(new String[]{label(inv, "lbDate", "Date"), label(inv, "lbCategory", "Category"),
                label(inv, "lbExpenseNote", "Note"), label(inv, "lbAmount", "Amount")});
        for (JsonElement e : expenses) {
            JsonObject x = e.getAsJsonObject();
            cells(t, Json.str(x, "expenseDate", ""), Json.str(x, "categoryName", ""), Json.str(x, "notes", ""),
                    Json.str(x, "pdfAmount", money(Json.dbl(x, "amount", 0))));
        }
        doc.add(t);
    }

    private static void mileageTable(Document doc, JsonObject inv) {
        JsonArray mileages = Json.arr(inv, "mileages");
        if (mileages.size() == 0 || !Json.bool(inv, "showMileage", true)) {
            return;
        }
        PdfPTable t = table(new String[]{label(inv, "lbDate", "Date"), label(inv, "lbStartMileage", "Start"),
                label(inv, "lbEndMileage", "End"), label(inv, "lbMileage", "Mileage"), label(inv, "lbMlRate", "Rate"),
                label(inv, "lbMlNote", "Note"), label(inv, "lbAmount", "Amount")});
        for (JsonElement e : mileages) {
            JsonObject m = e.getAsJsonObject();
            cells(t, Json.str(m, "mileageDate", ""),
                    Json.str(m, "pdfStartMileage", money(Json.dbl(m, "startMileage", 0))),
                    Json.str(m, "pdfEndMileage", money(Json.dbl(m, "endMileage", 0))),
                    Json.str(m, "pdfMileage", money(Json.dbl(m, "mileage", 0))),
                    Json.str(m, "pdfRate", money(Json.dbl(m, "rate", 0))),
                    Json.str(m, "notes", ""),
                    Json.str(m, "pdfAmount", money(Json.dbl(m, "amount", 0))));
        }
        doc.add(t);
    }

    private static void totals(Document doc, JsonObject inv) {
        PdfPTable t = new PdfPTable(2);
        t.setWidthPercentage(45);
        t.setHorizontalAlignment(Element.ALIGN_RIGHT);
        total(t, label(inv, "lbSubTotal", "Subtotal"), Json.str(inv, "strSubTotal", money(Json.dbl(inv, "subtotal", 0))));
        if (Json.bool(inv, "hasDiscount", Json.dbl(inv, "discountAmt", 0) != 0)) {
            total(t, label(inv, "lbDiscount", "Discount") + rate(Json.str(inv, "strDiscountRate")),
                    Json.str(inv, "strDiscountAmt", money(Json.dbl(inv, "discountAmt", 0))));
        }
        if (Json.bool(inv, "hasTax", Json.dbl(inv, "taxAmt", 0) != 0)) {
            total(t, Json.str(inv, "taxName", label(inv, "lbTaxName", "Tax")) + rate(Json.str(inv, "strTaxRate")),
                    Json.str(inv, "strTaxAmt", money(Json.dbl(inv, "taxAmt", 0))));
        }
        if (Json.bool(inv, "hasExpenseTax", Json.dbl(inv, "expenseTaxAmt", 0) != 0)) {
            total(t, Json.str(inv, "expenseTaxName", label(inv, "lbExpenseTaxName", "Expense Tax"))
                    + rate(Json.str(inv, "strExpenseTaxRate")),
                    Json.str(inv, "strExpenseTaxAmt", money(Json.dbl(inv, "expenseTaxAmt", 0))));
        }
        if (Json.bool(inv, "hasMileageTax", Json.dbl(inv, "mileageTaxAmt", 0) != 0)) {
            total(t, Json.str(inv, "mileageTaxName", label(inv, "lbMileageTaxName", "Mileage Tax"))
                    + rate(Json.str(inv, "strMileageTaxRate")),
                    Json.str(inv, "strMileageTaxAmt", money(Json.dbl(inv, "mileageTaxAmt", 0))));
        }
        total(t, label(inv, "lbTotal", "Total"), Json.str(inv, "strTotal", money(Json.dbl(inv, "total", 0))));
        total(t, label(inv, "lbPaid", "Paid"), Json.str(inv, "strPaid", money(Json.dbl(inv, "paid", 0))));
        total(t, label(inv, "lbDue", "Balance Due"), Json.str(inv, "strDue", money(Json.dbl(inv, "due", 0))));
        doc.add(new Paragraph(" "));
        doc.add(t);
        doc.add(new Paragraph(" "));
    }

    private static String rate(String r) {
        return Json.isEmpty(r) ? "" : " (" + r + ")";
    }

    private static void total(PdfPTable t, String name, String value) {
        PdfPCell a = new PdfPCell(new Phrase(name, BOLD));
        PdfPCell b = new PdfPCell(new Phrase(value, NORMAL));
        b.setHorizontalAlignment(Element.ALIGN_RIGHT);
        t.addCell(a);
        t.addCell(b);
    }

    private static PdfPTable table(String[] head) {
        PdfPTable t = new PdfPTable(head.length);
        t.setWidthPercentage(100);
        t.setSpacingAfter(8);
        for (String h : head) {
            PdfPCell c = new PdfPCell(new Phrase(h, HEAD));
            c.setBackgroundColor(HEAD_BG);
            t.addCell(c);
        }
        t.setHeaderRows(1);
        return t;
    }

    private static void cells(PdfPTable t, String... values) {
        for (String v : values) {
            t.addCell(new PdfPCell(new Phrase(v == null ? "" : v, NORMAL)));
        }
    }

    private static PdfPCell plain() {
        PdfPCell c = new PdfPCell();
        c.setBorder(Rectangle.NO_BORDER);
        return c;
    }

    private static Paragraph rightLine(String text) {
        Paragraph p = new Paragraph(text, NORMAL);
        p.setAlignment(Element.ALIGN_RIGHT);
        return p;
    }

    private static String label(JsonObject inv, String name, String fallback) {
        String s = Json.str(inv, name);
        return Json.isEmpty(s) ? fallback : s;
    }

    private static String lines(JsonObject o, String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) {
            String s = Json.str(o, n);
            if (!Json.isEmpty(s)) {
                if (b.length() > 0) {
                    b.append('\n');
                }
                b.append(s);
            }
        }
        return b.toString();
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String minutes(long m) {
        return String.format(Locale.US, "%d:%02d", m / 60, Math.abs(m % 60));
    }

    /** The logo arrives as base64 image bytes; anything unreadable is left out. */
    private static Image logo(String base64) {
        if (Json.isEmpty(base64)) {
            return null;
        }
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            return Image.getInstance(Base64.getMimeDecoder().decode(data));
        } catch (Exception e) {
            return null;
        }
    }
}
