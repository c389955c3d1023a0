/*
 * Orders category nodes so that checked nodes come before unchecked ones.
 */
package unnamed;

import com.gartevo.category.item.CategoryNode;

import java.util.Comparator;

public class CheckedNodeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compare((CategoryNode)o1, (CategoryNode)o2);
    }

    public int compare(CategoryNode n1, CategoryNode n2){
        // Boolean sorts false before true, so negating each flag puts a checked node (!true =
        // false) ahead of an unchecked one; equal flags return 0.
        return Boolean.valueOf(!n1.isChecked()).compareTo(Boolean.valueOf(!n2.isChecked()));
    }
}
