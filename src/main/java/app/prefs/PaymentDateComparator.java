/*
 * Orders Payment objects by paid date ascending. Undated payments come first, and two undated
 * payments compare equal. Any argument that is not a Payment throws ClassCastException at the
 * cast.
 */
package app.prefs;

import com.dormevo.timesheet.bean.Payment;

import java.util.Comparator;

public class PaymentDateComparator implements Comparator
{

    @Override
    public int compare(Object first, Object second)
    {
        Payment firstPayment = (Payment)first;
        Payment secondPayment = (Payment)second;
        if(firstPayment.getPaidDate() == null)
            return secondPayment.getPaidDate() == null ? 0 : -1;
        if(secondPayment.getPaidDate() == null)
            return 1;
        else
            return firstPayment.getPaidDate().compareTo(secondPayment.getPaidDate());
    }

}
