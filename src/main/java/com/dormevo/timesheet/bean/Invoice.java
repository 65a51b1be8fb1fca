/*
 * Holds everything needed to describe and print one invoice: the linked client and company, its
 * time, expense, mileage and payment lists, stored money totals, bill, expense and mileage tax
 * settings, discount, printed label texts, preformatted amount strings and show/hide switches.
 * Values are set from outside through plain getters and setters; no method here computes a total
 * or keeps related fields consistent. The object moves between Android components as a Parcelable:
 * writeToParcel writes SyncBean's part first and then each field in a fixed order, and the Parcel
 * constructor reads them back in that same order. clone reuses that round trip through a temporary
 * Parcel. equals and hashCode look only at identity and scalar money, tax and text fields, never
 * at nested objects, lists, labels or flags.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

import java.util.List;
import java.util.Objects;

/**
 * This is a bean used to store invoice.
 */
public class Invoice extends SyncBean implements Parcelable {
  /**
   * Invoice number is kept as text. equals and hashCode both compare it, so two objects that
   * differ only in this number are unequal.
   */
  private String invoiceNum;

  /**
   * The full client and company objects travel in the parcel as nested Parcelables. equals and
   * hashCode ignore them and compare only the separate clientUid and profileUid strings, so a
   * changed Client object with the same uid does not affect equality.
   */
  private Client client;
  private Profile company;
  /**
   * Time uids are held as one string that this class never splits or parses. This field and the
   * old copy below are both parceled and printed, but equals and hashCode leave them out.
   */
  private String timeUids;
  private String timeUidsOld;

  /**
   * Each of the four item lists may be null. The parcel code keeps a null list null and rebuilds a
   * non-null list as a new ArrayList of newly created elements, so an empty list comes back empty
   * rather than null.
   */
  private List<Time> times;
  private List<TimeExpense> expenses;
  private List<TimeMileage> mileages;
  private List<Payment> payments;

  /**
   * Money amounts are plain doubles. equals compares them with Double.compare, so it applies no
   * rounding tolerance: 10.0 and 10.000000001 make two invoices unequal.
   */
  private double subtotal;
  /**
   * Whole minutes as an int, parceled with writeInt and readInt, so every int value survives a
   * round trip unchanged.
   */
  private int totalMinute;

  private double timeTotal;
  private double expenseTotal;
  private double expenseTaxTotal;
  private double mileageTotal;
  private double mileageTaxTotal;

  /**
   * Total, paid and due are stored independently. No method in this class derives one from the
   * others, so any caller that changes one must set the rest itself.
   */
  private double total;
  private double paid;
  private double due;

  private String profileUid;
  private String clientUid;
  private String clientName;
  private String comments;
  private String paymentDetail;
  private String createDate;
  private String dueDate;
  /**
   * Status and activity are shorts but are written to the parcel as ints and cast back on reading.
   * For example, a status of 2 is written as int 2 and read back as (short) 2. A short always fits
   * in an int, so the value is preserved exactly.
   */
  private short status;
  private short activity;
  private String pdfFile;
  private String pdfTitle;
  // Discount
  private double discountAmt;
  /**
   * Both the discount amount and the discount rate are stored. Nothing here computes one from the
   * other, and both take part in equals.
   */
  private double discountRate;
  // bill Tax
  private String taxNum;
  /**
   * Bill tax amount and rate are doubles compared exactly in equals. Their name and tax number are
   * text and are compared with Objects.equals, which also accepts null.
   */
  private double taxAmt;
  private double taxRate;
  private String taxName;
  /**
   * These short codes get their meaning from other code. The parcel writes taxType before taxWay,
   * the reverse of this declaration order, and the reader uses the same reversed order. Keep both
   * sides in step if either order changes.
   */
  private short taxWay;
  private short taxType;
  // Expense tax
  private double expenseTaxAmt;
  /**
   * Expense tax rate, name and type are parceled and compared in equals just like the bill tax
   * fields. The expense tax total is a separate field that also takes part in equals.
   */
  private double expenseTaxRate;
  private String expenseTaxName;
  private short expenseTaxType;
  // Mileage tax
  private double mileageTaxAmt;
  /**
   * Mileage tax fields mirror the expense tax group in storage, parcel order and equality.
   */
  private double mileageTaxRate;
  private String mileageTaxName;
  private short mileageTaxType;
  // payment terms
  private short paymentTerms;

  // group by timesheet's data
  private short groupBy;

  // labels
  private String lbInvoice;
  /**
   * Label strings for the printed invoice. Each one is parceled and printed by toString, but none
   * takes part in equals or hashCode, so changing a label alone never changes equality.
   */
  private String lbBillTo;
  private String lbCreateDate;
  private String lbInvoiceNo;
  private String lbDueDate;
  private String lbTimeIn;
  private String lbTimeOut;
  private String lbProject;
  private String lbNote;
  private String lbHours;
  private String lbOt;
  private String lbBreak;
  private String lbRate;
  private String lbAmount;
  private String lbSubTotal;
  private String lbDiscount;
  private String lbTaxName;
  private String lbTaxRate;
  private String lbExpenseTaxName;
  private String lbExpenseTaxRate;
  private String lbMileageTaxName;
  private String lbMileageTaxRate;
  private String lbTaxNum;
  private String lbRegistrationNum;
  private String lbReferenceNum;
  private String lbTotal;
  private String lbPaid;
  private String lbDue;
  private String lbComment;
  private String lbPaymentDetail;
  private String lbDate;
  private String lbCategory;
  private String lbMileage;
  private String lbStartMileage;
  private String lbEndMileage;
  private String lbMlRate;
  private String lbMlNote;
  private String lbExpenseNote;

  /**
   * Logo held as a single string. It is written into the parcel and printed in full by toString,
   * so its length adds directly to both.
   */
  private String logoString;

  /**
   * Preformatted text versions of the amounts. They are set separately from the double fields, and
   * nothing in this class keeps a string and its matching number in step.
   */
  private String strDiscountRate;
  private String strDiscountAmt;
  private String strTaxRate;
  private String strTaxAmt;
  private String strExpenseTaxRate;
  private String strExpenseTaxAmt;
  private String strMileageTaxRate;
  private String strMileageTaxAmt;
  private String strTotal;
  private String strPaid;
  private String strDue;
  private String strSubTotal;
  private String strExpenseAmt;
  private String strMileageAmt;
  private String strTimeAmt;
  private String strTimeHour;
  private String strTimeOt;
  private String strTimeBreak;

  // make those for calculating, show or hide.
  private boolean hasDiscount;
  /**
   * Boolean switches are each stored as one byte in the parcel. They are left out of equals and
   * hashCode, so toggling one never makes an invoice unequal to its earlier state.
   */
  private boolean hasTax;
  private boolean hasExpenseTax;
  private boolean hasMileageTax;
  private boolean showAmount;
  private boolean showBreak;
  private boolean showOt;
  private boolean showRate;
  private boolean showProject;
  private boolean showNotes;
  private boolean showExpense;
  private boolean showMileage;
  private boolean showHour;
  private boolean showTimeInOut;
  /**
   * Int code parceled as the last field. Its meaning comes from the callers that set it.
   */
  private int paperSize;
  /** whether this invoice is selected. **/
  private boolean isPicked;

  // color of the client
  private int clientColor;

  /**
   * Static key strings shared across the app. This class never reads them, does not parcel them
   * and does not compare them. The stored value can differ from the field name, as prefTaxWay
   * shows.
   */
  public static String prefProfileUid = "prefProfileUid";
  public static String prefTaxWay = "prefTaxWayLast";
  public static String prefTaxRate = "prefTaxRate";
  public static String prefTaxName = "prefTaxName";
  public static String prefExpenseTaxRate = "prefExpenseTaxRate";
  public static String prefExpenseTaxType = "prefExpenseTaxType";
  public static String prefExpenseTaxName = "prefExpenseTaxName";
  public static String prefMileageTaxRate = "prefMileageTaxRate";
  public static String prefMileageTaxType = "prefMileageTaxType";
  public static String prefMileageTaxName = "prefMileageTaxName";
  public static String prefTaxEnable = "prefTaxEnable";
  public static String prefGroupBy = "prefGroupBy";
  public static String prefPaymentTerms = "prefPaymentTerms";
  public static String prefPaymentDetail = "prefPaymentDetail";

  /**
   * Leaves every field at its Java default: null references and lists, 0 for numbers and short
   * codes, and false for every flag.
   */
  public Invoice() {}

  public Client getClient() {
    return client;
  }

  public void setClient(Client client) {
    this.client = client;
  }

  public Profile getCompany() {
    return company;
  }

  public void setCompany(Profile company) {
    this.company = company;
  }

  public String getTimeUids() {
    return timeUids;
  }

  public void setTimeUids(String timeUids) {
    this.timeUids = timeUids;
  }

  public String getTimeUidsOld() {
    return timeUidsOld;
  }

  public void setTimeUidsOld(String timeUidsOld) {
    this.timeUidsOld = timeUidsOld;
  }

  /**
   * Returns the stored list itself, not a copy, so a caller that edits it edits this invoice. The
   * setter likewise keeps the caller's list object. The expense, mileage and payment accessors
   * behave the same way.
   */
  public List<Time> getTimes() {
    return times;
  }

  public void setTimes(List<Time> times) {
    this.times = times;
  }

  public double getSubtotal() {
    return subtotal;
  }

  public void setSubtotal(double subtotal) {
    this.subtotal = subtotal;
  }

  public int getTotalMinute() {
    return totalMinute;
  }

  public void setTotalMinute(int totalMinute) {
    this.totalMinute = totalMinute;
  }

  public double getTimeTotal() {
    return timeTotal;
  }

  public void setTimeTotal(double timeTotal) {
    this.timeTotal = timeTotal;
  }

  public double getExpenseTotal() {
    return expenseTotal;
  }

  public void setExpenseTotal(double expenseTotal) {
    this.expenseTotal = expenseTotal;
  }

  public double getMileageTotal() {
    return mileageTotal;
  }

  public void setMileageTotal(double mileageTotal) {
    this.mileageTotal = mileageTotal;
  }

  public double getTaxAmt() {
    return taxAmt;
  }

  public void setTaxAmt(double taxAmt) {
    this.taxAmt = taxAmt;
  }

  public double getTotal() {
    return total;
  }

  public void setTotal(double total) {
    this.total = total;
  }

  public double getPaid() {
    return paid;
  }

  public void setPaid(double paid) {
    this.paid = paid;
  }

  public double getDue() {
    return due;
  }

  public void setDue(double due) {
    this.due = due;
  }


  public String getProfileUid() {
    return profileUid;
  }

  public void setProfileUid(String profileUid) {
    this.profileUid = profileUid;
  }

  public String getClientUid() {
    return clientUid;
  }

  public void setClientUid(String clientUid) {
    this.clientUid = clientUid;
  }

  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public String getPaymentDetail() {
    return this.paymentDetail;
  }

  public void setPaymentDetail(String paymentDetail) {
    this.paymentDetail = paymentDetail;
  }

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }


  public String getPdfFile() {
    return pdfFile;
  }

  public void setPdfFile(String pdfFile) {
    this.pdfFile = pdfFile;
  }

  public String getPdfTitle() {
    return pdfTitle;
  }

  public void setPdfTitle(String pdfTitle) {
    this.pdfTitle = pdfTitle;
  }

  public double getDiscountAmt() {
    return discountAmt;
  }

  public void setDiscountAmt(double discountAmt) {
    this.discountAmt = discountAmt;
  }

  public double getDiscountRate() {
    return discountRate;
  }

  public void setDiscountRate(double discountRate) {
    this.discountRate = discountRate;
  }

  public short getActivity() {
    return activity;
  }

  public void setActivity(short activity) {
    this.activity = activity;
  }

  public String getDueDate() {
    return dueDate;
  }

  public void setDueDate(String dueDate) {
    this.dueDate = dueDate;
  }

  public short getStatus() {
    return status;
  }

  public void setStatus(short status) {
    this.status = status;
  }

  public String getTaxName() {
    return taxName;
  }

  public void setTaxName(String taxName) {
    this.taxName = taxName;
  }

  public double getTaxRate() {
    return taxRate;
  }

  public void setTaxRate(double taxRate) {
    this.taxRate = taxRate;
  }

  public List<TimeExpense> getExpenses() {
    return expenses;
  }

  public void setExpenses(List<TimeExpense> expenses) {
    this.expenses = expenses;
  }

  public List<Payment> getPayments() {
    return payments;
  }

  public void setPayments(List<Payment> payments) {
    this.payments = payments;
  }

  /**
   * Selection flag. It is parceled, so it survives clone, but equals and hashCode ignore it.
   */
  public boolean isPicked() {
    return isPicked;
  }

  public void setPicked(boolean isPicked) {
    this.isPicked = isPicked;
  }

  public String getTaxNum() {
    return taxNum;
  }

  public void setTaxNum(String taxNum) {
    this.taxNum = taxNum;
  }

  public List<TimeMileage> getMileages() {
    return mileages;
  }

  public void setMileages(List<TimeMileage> mileages) {
    this.mileages = mileages;
  }

  public short getPaymentTerms() {
    return paymentTerms;
  }

  public void setPaymentTerms(short paymentTerms) {
    this.paymentTerms = paymentTerms;
  }

  public String getInvoiceNum() {
    return invoiceNum;
  }

  public void setInvoiceNum(String invoiceNum) {
    this.invoiceNum = invoiceNum;
  }

  /**
   * clientColor is neither written by writeToParcel nor read by the Parcel constructor. After a
   * parcel round trip or clone it is therefore 0, even though toString prints it.
   */
  public int getClientColor() {
    return clientColor;
  }

  public void setClientColor(int clientColor) {
    this.clientColor = clientColor;
  }

  public short getTaxWay() {
    return taxWay;
  }

  public void setTaxWay(short taxWay) {
    this.taxWay = taxWay;
  }

  public short getTaxType() {
    return taxType;
  }

  public void setTaxType(short taxType) {
    this.taxType = taxType;
  }

  public double getExpenseTaxAmt() {
    return expenseTaxAmt;
  }

  public void setExpenseTaxAmt(double expenseTaxAmt) {
    this.expenseTaxAmt = expenseTaxAmt;
  }

  public double getExpenseTaxRate() {
    return expenseTaxRate;
  }

  public void setExpenseTaxRate(double expenseTaxRate) {
    this.expenseTaxRate = expenseTaxRate;
  }

  public double getMileageTaxAmt() {
    return mileageTaxAmt;
  }

  public void setMileageTaxAmt(double mileageTaxAmt) {
    this.mileageTaxAmt = mileageTaxAmt;
  }

  public double getMileageTaxRate() {
    return mileageTaxRate;
  }

  public void setMileageTaxRate(double mileageTaxRate) {
    this.mileageTaxRate = mileageTaxRate;
  }

  public short getGroupBy() {
    return groupBy;
  }

  public void setGroupBy(short groupBy) {
    this.groupBy = groupBy;
  }

  public short getMileageTaxType() {
    return mileageTaxType;
  }

  public void setMileageTaxType(short mileageTaxType) {
    this.mileageTaxType = mileageTaxType;
  }

  public short getExpenseTaxType() {
    return expenseTaxType;
  }

  public void setExpenseTaxType(short expenseTaxType) {
    this.expenseTaxType = expenseTaxType;
  }

  public String getExpenseTaxName() {
    return expenseTaxName;
  }

  public void setExpenseTaxName(String expenseTaxName) {
    this.expenseTaxName = expenseTaxName;
  }

  public String getMileageTaxName() {
    return mileageTaxName;
  }

  public void setMileageTaxName(String mileageTaxName) {
    this.mileageTaxName = mileageTaxName;
  }

  public double getExpenseTaxTotal() {
    return expenseTaxTotal;
  }

  public void setExpenseTaxTotal(double expenseTaxTotal) {
    this.expenseTaxTotal = expenseTaxTotal;
  }

  public double getMileageTaxTotal() {
    return mileageTaxTotal;
  }

  public void setMileageTaxTotal(double mileageTaxTotal) {
    this.mileageTaxTotal = mileageTaxTotal;
  }

  public String getLogoString() {
    return logoString;
  }
    
  public void setLogoString(String logoString) {
    this.logoString = logoString;
  }

  public String getStrDiscountRate() {
    return strDiscountRate;
  }
  
  public void setStrDiscountRate(String strDiscountRate) {
    this.strDiscountRate = strDiscountRate;
  }

  public String getStrDiscountAmt() {
    return strDiscountAmt;
  }

  public void setStrDiscountAmt(String strDiscountAmt) {
    this.strDiscountAmt = strDiscountAmt;
  }

  public String getStrTaxRate() {
    return strTaxRate;
  }

  public void setStrTaxRate(String strTaxRate) {
    this.strTaxRate = strTaxRate;
  }

  public String getStrTaxAmt() {
    return strTaxAmt;
  }

  public void setStrTaxAmt(String strTaxAmt) {
    this.strTaxAmt = strTaxAmt;
  }

  public String getStrExpenseTaxRate() {
    return strExpenseTaxRate;
  }

  public void setStrExpenseTaxRate(String strExpenseTaxRate) {
    this.strExpenseTaxRate = strExpenseTaxRate;
  }

  public String getStrExpenseTaxAmt() {
    return strExpenseTaxAmt;
  }

  public void setStrExpenseTaxAmt(String strExpenseTaxAmt) {
    this.strExpenseTaxAmt = strExpenseTaxAmt;
  }

  public String getStrMileageTaxRate() {
    return strMileageTaxRate;
  }

  public void setStrMileageTaxRate(String strMileageTaxRate) {
    this.strMileageTaxRate = strMileageTaxRate;
  }

  public String getStrMileageTaxAmt() {
    return strMileageTaxAmt;
  }

  public void setStrMileageTaxAmt(String strMileageTaxAmt) {
    this.strMileageTaxAmt = strMileageTaxAmt;
  }

  public String getStrTotal() {
    return strTotal;
  }

  public void setStrTotal(String strTotal) {
    this.strTotal = strTotal;
  }

  public String getStrPaid() {
    return strPaid;
  }

  public void setStrPaid(String strPaid) {
    this.strPaid = strPaid;
  }

  public String getStrDue() {
    return strDue;
  }

  public void setStrDue(String strDue) {
    this.strDue = strDue;
  }

  public String getStrExpenseAmt() {
    return strExpenseAmt;
  }

  public String getStrSubTotal() {
    return strSubTotal;
  }

  public void setStrSubTotal(String strSubTotal) {
    this.strSubTotal = strSubTotal;
  }

  public void setStrExpenseAmt(String strExpenseAmt) {
    this.strExpenseAmt = strExpenseAmt;
  }

  public String getStrMileageAmt() {
    return strMileageAmt;
  }

  public void setStrMileageAmt(String strMileageAmt) {
    this.strMileageAmt = strMileageAmt;
  }

  public String getStrTimeAmt() {
    return strTimeAmt;
  }

  public void setStrTimeAmt(String strTimeAmt) {
    this.strTimeAmt = strTimeAmt;
  }

  public String getStrTimeHour() {
    return strTimeHour;
  }

  public void setStrTimeHour(String strTimeHour) {
    this.strTimeHour = strTimeHour;
  }

  public String getStrTimeOt() {
    return strTimeOt;
  }

  public void setStrTimeOt(String strTimeOt) {
    this.strTimeOt = strTimeOt;
  }

  public String getStrTimeBreak() {
    return strTimeBreak;
  }

  public void setStrTimeBreak(String strTimeBreak) {
    this.strTimeBreak = strTimeBreak;
  }

  public boolean isHasDiscount() {
    return hasDiscount;
  }

  public void setHasDiscount(boolean hasDiscount) {
    this.hasDiscount = hasDiscount;
  }

  public boolean isHasTax() {
    return hasTax;
  }

  public void setHasTax(boolean hasTax) {
    this.hasTax = hasTax;
  }

  public boolean isHasExpenseTax() {
    return hasExpenseTax;
  }

  public void setHasExpenseTax(boolean hasExpenseTax) {
    this.hasExpenseTax = hasExpenseTax;
  }

  public boolean isHasMileageTax() {
    return hasMileageTax;
  }

  public void setHasMileageTax(boolean hasMileageTax) {
    this.hasMileageTax = hasMileageTax;
  }

  public boolean isShowAmount() {
    return showAmount;
  }

  public void setShowAmount(boolean showAmount) {
    this.showAmount = showAmount;
  }

  public boolean isShowBreak() {
    return showBreak;
  }

  public void setShowBreak(boolean showBreak) {
    this.showBreak = showBreak;
  }

  public boolean isShowOt() {
    return showOt;
  }

  public void setShowOt(boolean showOt) {
    this.showOt = showOt;
  }

  public boolean isShowRate() {
    return showRate;
  }

  public void setShowRate(boolean showRate) {
    this.showRate = showRate;
  }

  public boolean isShowProject() {
    return showProject;
  }

  public void setShowProject(boolean showProject) {
    this.showProject = showProject;
  }

  public boolean isShowNotes() {
    return showNotes;
  }

  public void setShowNotes(boolean showNotes) {
    this.showNotes = showNotes;
  }

  public boolean isShowExpense() {
    return showExpense;
  }

  public void setShowExpense(boolean showExpense) {
    this.showExpense = showExpense;
  }

  public boolean isShowMileage() {
    return showMileage;
  }

  public void setShowMileage(boolean showMileage) {
    this.showMileage = showMileage;
  }

  public boolean isShowHour() {
    return showHour;
  }

  public void setShowHour(boolean showHour) {
    this.showHour = showHour;
  }

  public boolean isShowTimeInOut() {
    return showTimeInOut;
  }

  public void setShowTimeInOut(boolean showTimeInOut) {
    this.showTimeInOut = showTimeInOut;
  }

  public String getLbInvoice() {
    return lbInvoice;
  }

  public void setLbInvoice(String lbInvoice) {
    this.lbInvoice = lbInvoice;
  }

  public String getLbBillTo() {
    return lbBillTo;
  }

  public void setLbBillTo(String lbBillTo) {
    this.lbBillTo = lbBillTo;
  }

  public String getLbCreateDate() {
    return lbCreateDate;
  }

  public void setLbCreateDate(String lbCreateDate) {
    this.lbCreateDate = lbCreateDate;
  }

  public String getLbInvoiceNo() {
    return lbInvoiceNo;
  }

  public void setLbInvoiceNo(String lbInvoiceNo) {
    this.lbInvoiceNo = lbInvoiceNo;
  }

  public String getLbDueDate() {
    return lbDueDate;
  }

  public void setLbDueDate(String lbDueDate) {
    this.lbDueDate = lbDueDate;
  }

  public String getLbTimeIn() {
    return lbTimeIn;
  }

  public void setLbTimeIn(String lbTimeIn) {
    this.lbTimeIn = lbTimeIn;
  }

  public String getLbTimeOut() {
    return lbTimeOut;
  }

  public void setLbTimeOut(String lbTimeOut) {
    this.lbTimeOut = lbTimeOut;
  }

  public String getLbProject() {
    return lbProject;
  }

  public void setLbProject(String lbProject) {
    this.lbProject = lbProject;
  }

  public String getLbNote() {
    return lbNote;
  }

  public void setLbNote(String lbNote) {
    this.lbNote = lbNote;
  }

  public String getLbHours() {
    return lbHours;
  }

  public void setLbHours(String lbHours) {
    this.lbHours = lbHours;
  }

  public String getLbOt() {
    return lbOt;
  }

  public void setLbOt(String lbOt) {
    this.lbOt = lbOt;
  }

  public String getLbBreak() {
    return lbBreak;
  }

  public void setLbBreak(String lbBreak) {
    this.lbBreak = lbBreak;
  }

  public String getLbRate() {
    return lbRate;
  }

  public void setLbRate(String lbRate) {
    this.lbRate = lbRate;
  }

  public String getLbAmount() {
    return lbAmount;
  }

  public void setLbAmount(String lbAmount) {
    this.lbAmount = lbAmount;
  }

  public String getLbSubTotal() {
    return lbSubTotal;
  }

  public void setLbSubTotal(String lbSubTotal) {
    this.lbSubTotal = lbSubTotal;
  }

  public String getLbDiscount() {
    return lbDiscount;
  }

  public void setLbDiscount(String lbDiscount) {
    this.lbDiscount = lbDiscount;
  }

  public String getLbTaxName() {
    return lbTaxName;
  }

  public void setLbTaxName(String lbTaxName) {
    this.lbTaxName = lbTaxName;
  }

  public String getLbTaxRate() {
    return lbTaxRate;
  }

  public void setLbTaxRate(String lbTaxRate) {
    this.lbTaxRate = lbTaxRate;
  }

  public String getLbExpenseTaxName() {
    return lbExpenseTaxName;
  }

  public void setLbExpenseTaxName(String lbExpenseTaxName) {
    this.lbExpenseTaxName = lbExpenseTaxName;
  }

  public String getLbExpenseTaxRate() {
    return lbExpenseTaxRate;
  }

  public void setLbExpenseTaxRate(String lbExpenseTaxRate) {
    this.lbExpenseTaxRate = lbExpenseTaxRate;
  }

  public String getLbMileageTaxName() {
    return lbMileageTaxName;
  }

  public void setLbMileageTaxName(String lbMileageTaxName) {
    this.lbMileageTaxName = lbMileageTaxName;
  }

  public String getLbMileageTaxRate() {
    return lbMileageTaxRate;
  }

  public void setLbMileageTaxRate(String lbMileageTaxRate) {
    this.lbMileageTaxRate = lbMileageTaxRate;
  }

  public String getLbTaxNum() {
    return lbTaxNum;
  }

  public void setLbTaxNum(String lbTaxNum) {
    this.lbTaxNum = lbTaxNum;
  }

  public String getLbRegistrationNum() {
    return lbRegistrationNum;
  }

  public void setLbRegistrationNum(String lbRegistrationNum) {
    this.lbRegistrationNum = lbRegistrationNum;
  }

  public String getLbReferenceNum() {
    return lbReferenceNum;
  }

  public void setLbReferenceNum(String lbReferenceNum) {
    this.lbReferenceNum = lbReferenceNum;
  }

  public String getLbTotal() {
    return lbTotal;
  }

  public void setLbTotal(String lbTotal) {
    this.lbTotal = lbTotal;
  }

  public String getLbPaid() {
    return lbPaid;
  }

  public void setLbPaid(String lbPaid) {
    this.lbPaid = lbPaid;
  }

  public String getLbDue() {
    return lbDue;
  }

  public void setLbDue(String lbDue) {
    this.lbDue = lbDue;
  }

  public String getLbComment() {
    return lbComment;
  }

  public void setLbComment(String lbComment) {
    this.lbComment = lbComment;
  }

  public String getLbPaymentDetail() {
    return lbPaymentDetail;
  }

  public void setLbPaymentDetail(String lbPaymentDetail) {
    this.lbPaymentDetail = lbPaymentDetail;
  }

  public String getLbDate() {
    return lbDate;
  }

  public void setLbDate(String lbDate) {
    this.lbDate = lbDate;
  }

  public String getLbCategory() {
    return lbCategory;
  }

  public void setLbCategory(String lbCategory) {
    this.lbCategory = lbCategory;
  }

  public void setLbMileage(String lbMileage) {
    this.lbMileage = lbMileage;
  }

  public String getLbMileage() {
    return lbMileage;
  }

  public String getLbStartMileage() {
    return lbStartMileage;
  }

  public void setLbStartMileage(String lbStartMileage) {
    this.lbStartMileage = lbStartMileage;
  }

  public String getLbEndMileage() {
    return lbEndMileage;
  }

  public void setLbEndMileage(String lbEndMileage) {
    this.lbEndMileage = lbEndMileage;
  }

  public String getLbMlRate() {
    return lbMlRate;
  }

  public void setLbMlRate(String lbMlRate) {
    this.lbMlRate = lbMlRate;
  }

  public String getLbMlNote() {
    return lbMlNote;
  }

  public void setLbMlNote(String lbMlNote) {
    this.lbMlNote = lbMlNote;
  }

  public String getLbExpenseNote() {
    return lbExpenseNote;
  }

  public void setLbExpenseNote(String lbExpenseNote) {
    this.lbExpenseNote = lbExpenseNote;
  }

  public int getPaperSize() {
    return paperSize;
  }

  public void setPaperSize(int paperSize) {
    this.paperSize = paperSize;
  }

  /**
   * Returning 0 declares that this object's flattened form has no special contents such as file
   * descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // SyncBean's fields go into the parcel first. The Parcel constructor calls super(in) first as
    // well, so the inherited and own parts line up.
    super.writeToParcel(dest, flags);
    // Every write below must match a read in Invoice(Parcel) in both position and type. A field
    // added on one side only shifts every later value, so all fields after it are read from the
    // wrong offset.
    dest.writeString(this.invoiceNum);
    // writeParcelable stores the object's class name before its contents, and a null object is
    // written as a null name. readParcelable then returns null for it, so a missing client or
    // company stays null.
    dest.writeParcelable(this.client, flags);
    dest.writeParcelable(this.company, flags);
    dest.writeString(this.timeUids);
    dest.writeString(this.timeUidsOld);
    // writeTypedList writes -1 for a null list; otherwise it writes the element count followed by
    // each element. createTypedArrayList turns -1 back into null and a count into a new ArrayList.
    dest.writeTypedList(this.times);
    dest.writeTypedList(this.expenses);
    dest.writeTypedList(this.mileages);
    dest.writeTypedList(this.payments);
    dest.writeDouble(this.subtotal);
    dest.writeInt(this.totalMinute);
    dest.writeDouble(this.timeTotal);
    dest.writeDouble(this.expenseTotal);
    dest.writeDouble(this.expenseTaxTotal);
    dest.writeDouble(this.mileageTotal);
    dest.writeDouble(this.mileageTaxTotal);
    dest.writeDouble(this.total);
    dest.writeDouble(this.paid);
    dest.writeDouble(this.due);
    dest.writeString(this.profileUid);
    dest.writeString(this.clientUid);
    dest.writeString(this.clientName);
    dest.writeString(this.comments);
    dest.writeString(this.paymentDetail);
    dest.writeString(this.createDate);
    dest.writeString(this.dueDate);
    // Short codes are widened to int here. The constructor narrows them back with a (short) cast
    // at the matching position.
    dest.writeInt(this.status);
    dest.writeInt(this.activity);
    dest.writeString(this.pdfFile);
    dest.writeString(this.pdfTitle);
    dest.writeDouble(this.discountAmt);
    dest.writeDouble(this.discountRate);
    dest.writeString(this.taxNum);
    dest.writeDouble(this.taxAmt);
    dest.writeDouble(this.taxRate);
    dest.writeString(this.taxName);
    // taxType is written before taxWay. The reader at the same position reads taxType first, so
    // the two values do not swap.
    dest.writeInt(this.taxType);
    dest.writeInt(this.taxWay);
    dest.writeDouble(this.expenseTaxAmt);
    dest.writeDouble(this.expenseTaxRate);
    dest.writeString(this.expenseTaxName);
    dest.writeInt(this.expenseTaxType);
    dest.writeDouble(this.mileageTaxAmt);
    dest.writeDouble(this.mileageTaxRate);
    dest.writeString(this.mileageTaxName);
    dest.writeInt(this.mileageTaxType);
    dest.writeInt(this.paymentTerms);
    dest.writeInt(this.groupBy);
    dest.writeString(this.lbInvoice);
    dest.writeString(this.lbBillTo);
    dest.writeString(this.lbCreateDate);
    dest.writeString(this.lbInvoiceNo);
    dest.writeString(this.lbDueDate);
    dest.writeString(this.lbTimeIn);
    dest.writeString(this.lbTimeOut);
    dest.writeString(this.lbProject);
    dest.writeString(this.lbNote);
    dest.writeString(this.lbHours);
    dest.writeString(this.lbOt);
    dest.writeString(this.lbBreak);
    dest.writeString(this.lbRate);
    dest.writeString(this.lbAmount);
    dest.writeString(this.lbSubTotal);
    dest.writeString(this.lbDiscount);
    dest.writeString(this.lbTaxName);
    dest.writeString(this.lbTaxRate);
    dest.writeString(this.lbExpenseTaxName);
    dest.writeString(this.lbExpenseTaxRate);
    dest.writeString(this.lbMileageTaxName);
    dest.writeString(this.lbMileageTaxRate);
    dest.writeString(this.lbTaxNum);
    dest.writeString(this.lbRegistrationNum);
    dest.writeString(this.lbReferenceNum);
    dest.writeString(this.lbTotal);
    dest.writeString(this.lbPaid);
    dest.writeString(this.lbDue);
    dest.writeString(this.lbComment);
    dest.writeString(this.lbPaymentDetail);
    dest.writeString(this.lbDate);
    dest.writeString(this.lbCategory);
    dest.writeString(this.lbMileage);
    dest.writeString(this.lbStartMileage);
    dest.writeString(this.lbEndMileage);
    dest.writeString(this.lbMlRate);
    dest.writeString(this.lbMlNote);
    dest.writeString(this.lbExpenseNote);
    dest.writeString(this.logoString);
    dest.writeString(this.strDiscountRate);
    dest.writeString(this.strDiscountAmt);
    dest.writeString(this.strTaxRate);
    dest.writeString(this.strTaxAmt);
    dest.writeString(this.strExpenseTaxRate);
    dest.writeString(this.strExpenseTaxAmt);
    dest.writeString(this.strMileageTaxRate);
    dest.writeString(this.strMileageTaxAmt);
    dest.writeString(this.strTotal);
    dest.writeString(this.strPaid);
    dest.writeString(this.strDue);
    dest.writeString(this.strSubTotal);
    dest.writeString(this.strExpenseAmt);
    dest.writeString(this.strMileageAmt);
    dest.writeString(this.strTimeAmt);
    dest.writeString(this.strTimeHour);
    dest.writeString(this.strTimeOt);
    dest.writeString(this.strTimeBreak);
    // Each boolean becomes one byte, 1 for true and 0 for false. The reader treats any non-zero
    // byte as true, so hasTax = true writes 1 and reads back true.
    dest.writeByte(this.hasDiscount ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasTax ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasExpenseTax ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasMileageTax ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showAmount ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showBreak ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showOt ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showRate ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showProject ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showNotes ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showExpense ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showMileage ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showHour ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showTimeInOut ? (byte) 1 : (byte) 0);
    // isPicked is parceled, so a cloned or passed invoice keeps its selection state.
    dest.writeByte(this.isPicked ? (byte) 1 : (byte) 0);
    // paperSize is the final value written. No field follows it, so clientColor is not part of the
    // parcel.
    dest.writeInt(this.paperSize);
  }

  public Invoice(Parcel in) {
    // Reads the SyncBean part first, mirroring super.writeToParcel, before any Invoice field is
    // read.
    super(in);
    this.invoiceNum = in.readString();
    // The class loader passed here is used to resolve the class name written by writeParcelable. A
    // null name gives a null client or company.
    this.client = in.readParcelable(Client.class.getClassLoader());
    this.company = in.readParcelable(Profile.class.getClassLoader());
    this.timeUids = in.readString();
    this.timeUidsOld = in.readString();
    // Each element is rebuilt through its type's CREATOR, so the resulting lists hold new objects
    // rather than the writer's instances.
    this.times = in.createTypedArrayList(Time.CREATOR);
    this.expenses = in.createTypedArrayList(TimeExpense.CREATOR);
    this.mileages = in.createTypedArrayList(TimeMileage.CREATOR);
    this.payments = in.createTypedArrayList(Payment.CREATOR);
    this.subtotal = in.readDouble();
    this.totalMinute = in.readInt();
    this.timeTotal = in.readDouble();
    this.expenseTotal = in.readDouble();
    this.expenseTaxTotal = in.readDouble();
    this.mileageTotal = in.readDouble();
    this.mileageTaxTotal = in.readDouble();
    this.total = in.readDouble();
    this.paid = in.readDouble();
    this.due = in.readDouble();
    this.profileUid = in.readString();
    this.clientUid = in.readString();
    this.clientName = in.readString();
    this.comments = in.readString();
    this.paymentDetail = in.readString();
    this.createDate = in.readString();
    this.dueDate = in.readString();
    // Narrows the int written for a short back to short. Any value that came from a short fits, so
    // no information is lost.
    this.status = (short) in.readInt();
    this.activity = (short) in.readInt();
    this.pdfFile = in.readString();
    this.pdfTitle = in.readString();
    this.discountAmt = in.readDouble();
    this.discountRate = in.readDouble();
    this.taxNum = in.readString();
    this.taxAmt = in.readDouble();
    this.taxRate = in.readDouble();
    this.taxName = in.readString();
    // Reads taxType before taxWay, matching the reversed order used in writeToParcel.
    this.taxType = (short) in.readInt();
    this.taxWay = (short) in.readInt();
    this.expenseTaxAmt = in.readDouble();
    this.expenseTaxRate = in.readDouble();
    this.expenseTaxName = in.readString();
    this.expenseTaxType = (short) in.readInt();
    this.mileageTaxAmt = in.readDouble();
    this.mileageTaxRate = in.readDouble();
    this.mileageTaxName = in.readString();
    this.mileageTaxType = (short) in.readInt();
    this.paymentTerms = (short) in.readInt();
    this.groupBy = (short) in.readInt();
    this.lbInvoice = in.readString();
    this.lbBillTo = in.readString();
    this.lbCreateDate = in.readString();
    this.lbInvoiceNo = in.readString();
    this.lbDueDate = in.readString();
    this.lbTimeIn = in.readString();
    this.lbTimeOut = in.readString();
    this.lbProject = in.readString();
    this.lbNote = in.readString();
    this.lbHours = in.readString();
    this.lbOt = in.readString();
    this.lbBreak = in.readString();
    this.lbRate = in.readString();
    this.lbAmount = in.readString();
    this.lbSubTotal = in.readString();
    this.lbDiscount = in.readString();
    this.lbTaxName = in.readString();
    this.lbTaxRate = in.readString();
    this.lbExpenseTaxName = in.readString();
    this.lbExpenseTaxRate = in.readString();
    this.lbMileageTaxName = in.readString();
    this.lbMileageTaxRate = in.readString();
    this.lbTaxNum = in.readString();
    this.lbRegistrationNum = in.readString();
    this.lbReferenceNum = in.readString();
    this.lbTotal = in.readString();
    this.lbPaid = in.readString();
    this.lbDue = in.readString();
    this.lbComment = in.readString();
    this.lbPaymentDetail = in.readString();
    this.lbDate = in.readString();
    this.lbCategory = in.readString();
    this.lbMileage = in.readString();
    this.lbStartMileage = in.readString();
    this.lbEndMileage = in.readString();
    this.lbMlRate = in.readString();
    this.lbMlNote = in.readString();
    this.lbExpenseNote = in.readString();
    this.logoString = in.readString();
    this.strDiscountRate = in.readString();
    this.strDiscountAmt = in.readString();
    this.strTaxRate = in.readString();
    this.strTaxAmt = in.readString();
    this.strExpenseTaxRate = in.readString();
    this.strExpenseTaxAmt = in.readString();
    this.strMileageTaxRate = in.readString();
    this.strMileageTaxAmt = in.readString();
    this.strTotal = in.readString();
    this.strPaid = in.readString();
    this.strDue = in.readString();
    this.strSubTotal = in.readString();
    this.strExpenseAmt = in.readString();
    this.strMileageAmt = in.readString();
    this.strTimeAmt = in.readString();
    this.strTimeHour = in.readString();
    this.strTimeOt = in.readString();
    this.strTimeBreak = in.readString();
    // Any non-zero byte reads as true, mirroring the 1 or 0 that writeToParcel writes for each
    // flag.
    this.hasDiscount = in.readByte() != 0;
    this.hasTax = in.readByte() != 0;
    this.hasExpenseTax = in.readByte() != 0;
    this.hasMileageTax = in.readByte() != 0;
    this.showAmount = in.readByte() != 0;
    this.showBreak = in.readByte() != 0;
    this.showOt = in.readByte() != 0;
    this.showRate = in.readByte() != 0;
    this.showProject = in.readByte() != 0;
    this.showNotes = in.readByte() != 0;
    this.showExpense = in.readByte() != 0;
    this.showMileage = in.readByte() != 0;
    this.showHour = in.readByte() != 0;
    this.showTimeInOut = in.readByte() != 0;
    this.isPicked = in.readByte() != 0;
    // Last value in the parcel. clientColor is not read and keeps its default of 0.
    this.paperSize = in.readInt();
  }

  /**
   * Android's parcel code locates this field by name to rebuild an Invoice. clone reaches it
   * through readValue, and the Parcel constructor is its only builder.
   */
  public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
    @Override
    public Invoice createFromParcel(Parcel source) {
      // Delegates to the Parcel constructor, which reads SyncBean's part and then every Invoice
      // field in written order.
      return new Invoice(source);
    }

    @Override
    public Invoice[] newArray(int size) {
      // Returns an array of the requested size with every slot null. The framework fills it when
      // it unparcels an Invoice array.
      return new Invoice[size];
    }
  };

  @Override
  public String toString() {
    // Prints nearly every field, including nested objects and lists through their own toString,
    // plus the inherited accountId, uid and updateVersion. The logo string and label texts are
    // printed in full, so output for a large invoice can be long.
    return "Invoice{"
            + ", invoiceNum='" + invoiceNum + '\''
            + ", client=" + client
            + ", company=" + company
            + ", timeUids='" + timeUids + '\''
            + ", timeUidsOld='" + timeUidsOld + '\''
            + ", times=" + times
            + ", expenses=" + expenses
            + ", mileages=" + mileages
            + ", subtotal=" + subtotal
            + ", totalMinute=" + totalMinute
            + ", timeTotal=" + timeTotal
            + ", expenseTotal=" + expenseTotal
            + ", expenseTaxAmount=" + expenseTaxTotal
            + ", mileageTotal=" + mileageTotal
            + ", mileageTaxAmount=" + mileageTaxTotal
            + ", total=" + total
            + ", paid=" + paid
            + ", due=" + due
            + ", payments=" + payments
            + ", profileUid='" + profileUid + '\''
            + ", clientUid='" + clientUid + '\''
            + ", clientName='" + clientName + '\''
            + ", comments='" + comments + '\''
            + ", paymentDetail='" + paymentDetail + '\''
            + ", createDate='" + createDate + '\''
            + ", dueDate='" + dueDate + '\''
            + ", status=" + status
            + ", activity=" + activity
            + ", pdfFile='" + pdfFile + '\''
            + ", pdfTitle='" + pdfTitle + '\''
            + ", discountAmt=" + discountAmt
            + ", discountRate=" + discountRate
            + ", taxAmt=" + taxAmt
            + ", taxRate=" + taxRate
            + ", taxName='" + taxName + '\''
            + ", taxWay=" + taxWay
            + ", taxType=" + taxType
            + ", expenseTaxAmt=" + expenseTaxAmt
            + ", expenseTaxRate=" + expenseTaxRate
            + ", expenseTaxName='" + expenseTaxName + '\''
            + ", expenseTaxType=" + expenseTaxType
            + ", mileageTaxAmt=" + mileageTaxAmt
            + ", mileageTaxRate=" + mileageTaxRate
            + ", mileageTaxName='" + mileageTaxName + '\''
            + ", mileageTaxType=" + mileageTaxType
            + ", taxNum='" + taxNum + '\''
            + ", paymentTerms=" + paymentTerms
            + ", groupBy=" + groupBy
            + ", lbInvoice='" + lbInvoice + '\''
            + ", lbBillTo='" + lbBillTo + '\''
            + ", lbCreateDate='" + lbCreateDate + '\''
            + ", lbInvoiceNo='" + lbInvoiceNo + '\''
            + ", lbDueDate='" + lbDueDate + '\''
            + ", lbTimeIn='" + lbTimeIn + '\''
            + ", lbTimeOut='" + lbTimeOut + '\''
            + ", lbProject='" + lbProject + '\''
            + ", lbNote='" + lbNote + '\''
            + ", lbHours='" + lbHours + '\''
            + ", lbOt='" + lbOt + '\''
            + ", lbBreak='" + lbBreak + '\''
            + ", lbRate='" + lbRate + '\''
            + ", lbAmount='" + lbAmount + '\''
            + ", lbSubTotal='" + lbSubTotal + '\''
            + ", lbDiscount='" + lbDiscount + '\''
            + ", lbTaxName='" + lbTaxName + '\''
            + ", lbTaxRate='" + lbTaxRate + '\''
            + ", lbExpenseTaxName='" + lbExpenseTaxName + '\''
            + ", lbExpenseTaxRate='" + lbExpenseTaxRate + '\''
            + ", lbMileageTaxName='" + lbMileageTaxName + '\''
            + ", lbMileageTaxRate='" + lbMileageTaxRate + '\''
            + ", lbTaxNum='" + lbTaxNum + '\''
            + ", lbRegistrationNum='" + lbRegistrationNum + '\''
            + ", lbReferenceNum='" + lbReferenceNum + '\''
            + ", lbTotal='" + lbTotal + '\''
            + ", lbPaid='" + lbPaid + '\''
            + ", lbDue='" + lbDue + '\''
            + ", lbComment='" + lbComment + '\''
            + ", lbDate='" + lbDate + '\''
            + ", lbCategory='" + lbCategory + '\''
            + ", lbMileage='" + lbMileage + '\''
            + ", lbStartMileage='" + lbStartMileage + '\''
            + ", lbEndMileage='" + lbEndMileage + '\''
            + ", lbMlRate='" + lbMlRate + '\''
            + ", lbMlNote='" + lbMlNote + '\''
            + ", lbExpenseNote='" + lbExpenseNote + '\''
            + ", logoString='" + logoString + '\''
            + ", strDiscountRate='" + strDiscountRate + '\''
            + ", strDiscountAmt='" + strDiscountAmt + '\''
            + ", strTaxRate='" + strTaxRate + '\''
            + ", strTaxAmt='" + strTaxAmt + '\''
            + ", strExpenseTaxRate='" + strExpenseTaxRate + '\''
            + ", strExpenseTaxAmt='" + strExpenseTaxAmt + '\''
            + ", strMileageTaxRate='" + strMileageTaxRate + '\''
            + ", strMileageTaxAmt='" + strMileageTaxAmt + '\''
            + ", strTotal='" + strTotal + '\''
            + ", strPaid='" + strPaid + '\''
            + ", strDue='" + strDue + '\''
            + ", strSubTotal='" + strSubTotal + '\''
            + ", strExpenseAmt='" + strExpenseAmt + '\''
            + ", strMileageAmt='" + strMileageAmt + '\''
            + ", strTimeAmt='" + strTimeAmt + '\''
            + ", strTimeHour='" + strTimeHour + '\''
            + ", strTimeOt='" + strTimeOt + '\''
            + ", strTimeBreak='" + strTimeBreak + '\''
            + ", hasDiscount=" + hasDiscount
            + ", hasTax=" + hasTax
            + ", hasExpenseTax=" + hasExpenseTax
            + ", hasMileageTax=" + hasMileageTax
            + ", showAmount=" + showAmount
            + ", showBreak=" + showBreak
            + ", showOt=" + showOt
            + ", showRate=" + showRate
            + ", showProject=" + showProject
            + ", showNotes=" + showNotes
            + ", showExpense=" + showExpense
            + ", showMileage=" + showMileage
            + ", showHour=" + showHour
            + ", showTimeInOut=" + showTimeInOut
            + ", paperSize=" + paperSize
            + ", isPicked=" + isPicked
            + ", clientColor=" + clientColor
            + ", accountId=" + accountId
            + ", uid='" + uid + '\''
            + ", updateVersion=" + updateVersion
            + '}';
  }

  @Override
  public Invoice clone() {
    // Takes a Parcel from Android's pool. It must be handed back with recycle once reading is
    // done.
    Parcel p = Parcel.obtain();
    // writeValue records a type tag and the class name, then calls writeToParcel, so the copy goes
    // through the same field order as any other parcel.
    p.writeValue(this);
    // Rewinds to the start. Without this, readValue would begin after the written data and find
    // nothing to read.
    p.setDataPosition(0);
    // readValue finds CREATOR through the class loader and calls Invoice(Parcel). The result is a
    // new Invoice whose client, company and lists are also new objects. Only what writeToParcel
    // writes is copied, so the copy's clientColor is 0.
    Invoice bean = (Invoice) p.readValue(Invoice.class.getClassLoader());
    // The parcel goes back to the pool only after the copy is fully read, and it is not used again
    // afterwards.
    p.recycle();
    return bean;
  }

  @Override
  public boolean equals(Object o) {
    // A quick identity check that avoids comparing about forty fields when both references point
    // to the same object.
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an Invoice never equals an instance of a subclass,
    // and a null argument is never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Invoice invoice = (Invoice) o;
    // Compares the inherited uid, the profile and client uids, the invoice number, the text fields
    // and every stored number, but not the lists, the nested client or company, labels, formatted
    // strings or flags. Two invoices with different time lists but identical totals are therefore
    // equal. Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
    return Objects.equals(uid, invoice.uid)
            && Objects.equals(profileUid, invoice.profileUid)
            && totalMinute == invoice.totalMinute
            && Double.compare(invoice.subtotal, subtotal) == 0
            && Double.compare(invoice.timeTotal, timeTotal) == 0
            && Double.compare(invoice.expenseTotal, expenseTotal) == 0
            && Double.compare(invoice.expenseTaxTotal, expenseTaxTotal) == 0
            && Double.compare(invoice.mileageTotal, mileageTotal) == 0
            && Double.compare(invoice.mileageTaxTotal, mileageTaxTotal) == 0
            && Double.compare(invoice.total, total) == 0
            && Double.compare(invoice.paid, paid) == 0
            && Double.compare(invoice.due, due) == 0
            && status == invoice.status
            && activity == invoice.activity
            && Double.compare(invoice.discountAmt, discountAmt) == 0
            && Double.compare(invoice.discountRate, discountRate) == 0
            && Double.compare(invoice.taxAmt, taxAmt) == 0
            && Double.compare(invoice.taxRate, taxRate) == 0
            && taxWay == invoice.taxWay
            && taxType == invoice.taxType
            && Double.compare(invoice.expenseTaxAmt, expenseTaxAmt) == 0
            && Double.compare(invoice.expenseTaxRate, expenseTaxRate) == 0
            && expenseTaxType == invoice.expenseTaxType
            && Double.compare(invoice.mileageTaxAmt, mileageTaxAmt) == 0
            && Double.compare(invoice.mileageTaxRate, mileageTaxRate) == 0
            && mileageTaxType == invoice.mileageTaxType
            && paymentTerms == invoice.paymentTerms
            && Objects.equals(clientUid, invoice.clientUid)
            && Objects.equals(invoiceNum, invoice.invoiceNum)
            && Objects.equals(clientName, invoice.clientName)
            && Objects.equals(comments, invoice.comments)
            && Objects.equals(paymentDetail, invoice.paymentDetail)
            && Objects.equals(createDate, invoice.createDate)
            && Objects.equals(dueDate, invoice.dueDate)
            && Objects.equals(pdfFile, invoice.pdfFile)
            && Objects.equals(pdfTitle, invoice.pdfTitle)
            && Objects.equals(taxNum, invoice.taxNum)
            && Objects.equals(taxName, invoice.taxName)
            && Objects.equals(expenseTaxName, invoice.expenseTaxName)
            && Objects.equals(mileageTaxName, invoice.mileageTaxName);
  }

  /**
   * Objects.hash boxes every argument into an array and accepts null fields. It hashes only the
   * same fields that equals compares, and no nested objects or lists.
   */
  @Override
  public int hashCode() {
    // Objects.hash boxes each double to Double, whose hashCode uses the same bit pattern that
    // Double.compare relies on. For example, totals of 0.0 and -0.0 are unequal in equals and also
    // hash differently here, which keeps the two methods consistent.
    return Objects
            .hash(uid, invoiceNum, profileUid,
                    totalMinute, subtotal, timeTotal, expenseTotal, expenseTaxTotal,
                    mileageTotal, mileageTaxTotal, total, paid, due, clientUid, clientName, comments,
                    paymentDetail, createDate, dueDate, status, activity, pdfFile, pdfTitle,
                    discountAmt, discountRate, taxNum, taxAmt, taxRate, taxName, taxWay, taxType,
                    expenseTaxAmt, expenseTaxRate, expenseTaxName, expenseTaxType,
                    mileageTaxAmt, mileageTaxRate, mileageTaxName, mileageTaxType, paymentTerms);
  }
}
