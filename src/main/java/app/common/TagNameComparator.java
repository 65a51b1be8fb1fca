/*
 * Orders Tag objects by name with case-sensitive String.compareTo, and puts tags with a null name
 * first. A non-Tag argument throws ClassCastException.
 */
package app.common;

import com.dormevo.finance.library.bean.Tag;

import java.util.Comparator;

public class TagNameComparator implements Comparator {
    public TagNameComparator() {
    }

    public int compare(Object e1, Object e2) {
        Tag t1 = (Tag)e1;
        Tag t2 = (Tag)e2;
        return t1.getName() == null?(t2.getName() == null?0 :-1) :(t2.getName() == null?1 :t1.getName().compareTo(t2.getName()));
    }
}
