/*
 * Adapts pharmacy records for a search list, filtering them by a lowercase substring of the name
 * or neighbourhood. originalItems is the caller's list itself and is what getCount reports, while
 * getView reads filteredItems. notFilteredItems is the search source, and nearbyItems is a copy of
 * the starting list that comes back when the query is empty. ModelFilter builds each result off
 * the UI thread, and publishResults rewrites originalItems in place with it, so the list the
 * caller passed in changes as the user searches.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends ArrayAdapter<SearchUtils>  {

    private LayoutInflater vi;
    private ArrayList<SearchUtils> originalItems;
    private ArrayList<SearchUtils> filteredItems;
    private ArrayList<SearchUtils> notFilteredItems;
    private ArrayList<SearchUtils> nearbyItems;
    private Filter filter;
    /**
     * Last query, lowercased; getItem reads it to pick between the two lists.
     */
    String prefix = "";

    public SearchAdapter(Activity context, ArrayList<SearchUtils> originalList,
                         ArrayList<SearchUtils> notfilterdList) {
        super( context,R.layout.adapter_layout_search, originalList );
        vi = context.getLayoutInflater();
        this.originalItems = originalList;
        // Starts as the same list object as originalItems until the first published result
        // replaces it.
        this.filteredItems = originalItems;
        this.notFilteredItems = notfilterdList;
        nearbyItems = new ArrayList<>();
        // A separate copy, so clearing originalItems in publishResults does not lose the starting
        // rows.
        nearbyItems.addAll(this.originalItems);
        filter = new ModelFilter();

    }

    public Filter getFilter() {
        if (filter == null)
            filter = new ModelFilter();

        return filter;
    }

    public int getCount() {

        return originalItems.size();
    }

    @Override
    public SearchUtils getItem(int position) {
        // With no query the caller's list is used, otherwise the last filter result; after
        // publishResults both hold the same items.
        if (prefix.length() == 0) {
            return originalItems.get(position);
        } else {
            return filteredItems.get(position);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;
        ViewHolder holder;
        SearchUtils item = this.filteredItems.get( position );


        if ( convertView == null )
        {

            holder =  new ViewHolder();
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = vi.inflate( R.layout.adapter_layout_search, null );
            holder.eczaneAdi = itemView.findViewById(R.id.eczaneAdiText);
            holder.mahalleAdi = itemView.findViewById(R.id.mahalleAdiText);
            holder.relativeLayout = itemView.findViewById(R.id.lineerLayoutCard);

            itemView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) itemView.getTag();

        }


        holder.eczaneAdi.setText(item.getEczaneAdi());
        holder.mahalleAdi.setText(item.getMahalle());

        return itemView;

    }

    static class ViewHolder {

        public TextView eczaneAdi;
        public TextView mahalleAdi;
        public TextView mesafe;
        public RelativeLayout relativeLayout;

    }

    private class ModelFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults baseResults = new FilterResults();
            // Runs on the Filter's worker thread and sets the prefix that getItem reads on the UI
            // thread.
            prefix = constraint.toString().toLowerCase(new Locale("tr", "TR"));
            if (prefix.length() == 0) {
                ArrayList<SearchUtils> list = new ArrayList<>(nearbyItems);
                baseResults.values = list;
                baseResults.count = list.size();
            } else {
                // Any non-empty query searches the full list, not the current result, so both
                // narrowing and widening a query start from all pharmacies.
                ArrayList<SearchUtils> list = new ArrayList<>(notFilteredItems);
                ArrayList<SearchUtils> nlist = new ArrayList<>();
                int count = list.size();

                for (int i = 0; i < count; i++) {
                    Locale locale = new Locale("tr", "TR");
                    SearchUtils item = list.get(i);
                    // The name, the neighbourhood and the query are lowercased with Turkish
                    // rules, so "I" becomes "ı".
                    String eczaneAdi = item.getEczaneAdi().toLowerCase(locale);
                    String mahalleAdi = item.getMahalle().toLowerCase(locale);
                    // Example: the query "IŞIK" becomes "ışık" and matches a name "IŞIK ECZANESİ",
                    // which lowercases to "ışık eczanesi". A match in either field adds the item
                    // once.
                    if (eczaneAdi.contains(prefix) || mahalleAdi.contains(prefix)) {
                        nlist.add(item);
                    }
                }

                baseResults.values = nlist;
                baseResults.count = nlist.size();
            }

            return baseResults;

        }
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values == null)
                return;
            filteredItems = (ArrayList<SearchUtils>) results.values;
            // Clearing and refilling originalItems keeps the ArrayAdapter's backing list and
            // getCount in step with filteredItems.
            originalItems.clear();

            notifyDataSetChanged();
            int count = filteredItems.size();

            for (int i = 0; i < count; i++) {

                originalItems.add(filteredItems.get(i));
                notifyDataSetInvalidated();

            }
        }

    }
}
