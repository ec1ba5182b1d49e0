package tr.gov.dorvonia.ibbeczane;

import java.util.ArrayList;

/**
 * Helper class for static orginal pharmacy list and all pharmacy list used in search activity.
 */
public class StaticField {

    /**
     * These fields hold references, not copies. SearchAdapter clears and refills the list it
     * receives, so that list changes during a search.
     */
    public static ArrayList<SearchUtils> sfOriginalList;
    public static ArrayList<SearchUtils> sfNotFilteredList;

    public static ArrayList<SearchUtils> getSfOriginalList() {
        return sfOriginalList;
    }

    public static void setSfOriginalList(ArrayList<SearchUtils> original) {
        sfOriginalList = original;
    }

    public static ArrayList<SearchUtils> getSfNotFilteredList() {
        return sfNotFilteredList;
    }

    public static void setSfNotFilteredList(ArrayList<SearchUtils> notFiltered) {
        sfNotFilteredList = notFiltered;
    }
}
