/*
 * Re-exports generated string resource ids under the names of the resources they point to, in
 * alphabetical order. Each field is an int that the resource compiler assigned, so callers resolve
 * it with getString or getText to get the text for the current configuration. Because only ids are
 * held here, a change to a string's text needs no change in this class, while renaming or deleting
 * the resource breaks compilation of the matching field.
 */
package app.resources2;

import com.dormevo.timesheet.R;

/**
 * Names of R.string resources used through this holder.
 */
public final class StringResourceIds {
    /**
     * Field names match the resource names exactly, including mixed-case ones, so a lookup by name
     * in R.string finds the same id.
     */
    public static final int appName = R.string.appName;
    public static final int ar = R.string.ar;
    public static final int bg = R.string.bg;
    public static final int bs = R.string.bs;
    public static final int ca = R.string.ca;
    public static final int cn = R.string.cn;
    /**
     * These fields hold resource ids, not the text of an address or link; the text comes only from
     * resolving the id through a Context.
     */
    public static final int companyEmail = R.string.companyEmail;
    public static final int companyUrl = R.string.companyUrl;
    public static final int cs = R.string.cs;
    public static final int da = R.string.da;
    public static final int de = R.string.de;
    public static final int el = R.string.el;
    public static final int en = R.string.en;
    public static final int en_AU = R.string.en_AU;
    public static final int en_CA = R.string.en_CA;
    public static final int en_UK = R.string.en_UK;
    public static final int errorServer = R.string.errorServer;
    public static final int es = R.string.es;
    public static final int et = R.string.et;
    public static final int fi = R.string.fi;
    public static final int fil = R.string.fil;
    public static final int fr_FR = R.string.fr_FR;
    public static final int he_IL = R.string.he_IL;
    public static final int hr = R.string.hr;
    public static final int hu = R.string.hu;
    public static final int in = R.string.in;
    public static final int in_ID = R.string.in_ID;
    public static final int it = R.string.it;
    public static final int ja = R.string.ja;
    public static final int ko = R.string.ko;
    public static final int lt = R.string.lt;
    public static final int lv = R.string.lv;
    public static final int ms = R.string.ms;
    /**
     * Like every field here, this is a string id and is shown by resolving it, not by printing the
     * int.
     */
    public static final int msgNoPdfReader = R.string.msgNoPdfReader;
    public static final int nl = R.string.nl;
    public static final int no = R.string.no;
    public static final int pl = R.string.pl;
    public static final int privacyPolicyUrl = R.string.privacyPolicyUrl;
    public static final int pt = R.string.pt;
    public static final int ro = R.string.ro;
    public static final int ru = R.string.ru;
    public static final int sk = R.string.sk;
    public static final int sl = R.string.sl;
    public static final int sq = R.string.sq;
    public static final int sv = R.string.sv;
    public static final int th = R.string.th;
    public static final int tr = R.string.tr;
    public static final int uk = R.string.uk;
    public static final int vi = R.string.vi;
    public static final int zh_TW = R.string.zh_TW;
}
