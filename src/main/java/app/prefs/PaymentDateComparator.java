package app.prefs;

import com.dormevo.timesheet.bean.Payment;

import java.util.Comparator;

/**
 * Payments with no paid date sort before dated ones.
 */
public class PaymentDateComparator implements Comparator
{

    @Override
    public int compare(Object obj, Object obj1)
    {
        Payment timerecord = (Payment)obj;
        Payment timerecord1 = (Payment)obj1;
        if(timerecord.getPaidDate() == null)
            return timerecord1.getPaidDate() == null ? 0 : -1;
        if(timerecord1.getPaidDate() == null)
            return 1;
        else
            return timerecord.getPaidDate().compareTo(timerecord1.getPaidDate());
    }

}
