/*
 * Orders SearchUtils items by getEczaneAdi with a Turkish-locale Collator, so letters like Ç, Ğ
 * and Ş sort by Turkish rules.
 */
package tr.gov.dorvonia.ibbeczane;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AlphabeticallySort implements Comparator<SearchUtils> {

    @Override
    public int compare( SearchUtils o1, SearchUtils o2 ) {

        Collator trCollator = Collator.getInstance( new Locale( "tr", "TR" ) );

        return trCollator.compare( o1.getEczaneAdi(), o2.getEczaneAdi() );
    }
}
