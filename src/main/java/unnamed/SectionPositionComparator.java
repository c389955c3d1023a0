/*
 * Orders category nodes by their section's position place, ascending. Every node must wrap a
 * SectionEntity.
 */
package unnamed;

import com.gartevo.category.item.CategoryNode;
import com.gartevo.services.content.item.SectionEntity;

import java.util.Comparator;

public class SectionPositionComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compare((CategoryNode)o1, (CategoryNode)o2);
    }

    public int compare(CategoryNode n1, CategoryNode n2){
        SectionEntity i1 = (SectionEntity)n1.getObject();
        SectionEntity i2 = (SectionEntity)n2.getObject();

        // The values stay boxed, so a null position place makes compareTo throw
        // NullPointerException. For example, positions 2 and 5 give a negative result, placing the
        // first node earlier.
        Integer re1 = i1.getPositionPlace();
        Integer re2 = i2.getPositionPlace();

        return re1.compareTo(re2) ;
    }
}
