/*
 * Orders SearchUtils items by getDistance in its natural order, so the nearest comes first.
 */
package tr.gov.dorvonia.ibbeczane;

import java.util.Comparator;

public class DistanceCalculate implements Comparator<SearchUtils> {


    @Override
    public int compare( SearchUtils o1, SearchUtils o2 ) {

        return o1.getDistance().compareTo( o2.getDistance() );
    }
}
