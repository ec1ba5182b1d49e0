/*
 * Feeds a list of district names to an AdapterView and filters them by typed text. The
 * constructor's districtsName list is the live list that getCount, getItem and getView read, while
 * notFilteredDistricts is the fixed source every filter pass searches. ModelFilter builds matches
 * on a worker thread, then publishResults rewrites the live list in place and notifies observers,
 * so the caller's districtsName list changes too.
 */
package tr.gov.dorvonia.ibbeczane;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class DistrictAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater vi;
    private Filter filter;
    /**
     * originalItems and filteredItems start as the same list object; after a filter pass
     * filteredItems holds the result list and originalItems a copy of its items.
     */
    private ArrayList<String> originalItems, filteredItems, notFilteredItems;

    public DistrictAdapter( final Context context, ArrayList<String> districtsName, ArrayList<String> notFilteredDistricts ) {

        super( context, R.layout.adapter_district, districtsName );
        this.context = context;
        originalItems = districtsName;
        filteredItems = districtsName;
        notFilteredItems = notFilteredDistricts;
        filter = new ModelFilter();
    }

    @Override
    public Filter getFilter() {

        if ( filter == null )
            filter = new ModelFilter();

        return filter;
    }

    @Override
    public int getCount() {

        return originalItems.size();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        ViewHolder holder;
        String districtName = originalItems.get( position );

        // Rows are inflated once with their TextView cached in the tag; recycled views reuse that
        // holder.
        if ( convertView == null ) {

            holder = new ViewHolder();

            Typeface typeface = Typeface.createFromAsset( context.getAssets(), "fonts/RobotoSlab-Light.ttf" );

            vi = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = vi.inflate( R.layout.adapter_district, null );

            holder.districtName = convertView.findViewById( R.id.txtDistrictName );
            holder.districtName.setTypeface( typeface );
            // ARGB constant; the leading FF makes the colour fully opaque.
            holder.districtName.setTextColor( 0xFF287380 );

            convertView.setTag( holder );

        } else
            holder = (ViewHolder) convertView.getTag();


        holder.districtName.setText( districtName );

        // Runs on every bind, so a recycled row takes the style of its new position: even
        // positions (0, 2, …) bold, odd ones regular.
        if ( ( position % 2 ) == 1 )
            holder.districtName.setTypeface( Typeface.DEFAULT );
        else
            holder.districtName.setTypeface( Typeface.DEFAULT_BOLD );

        return convertView;
    }

    @Override
    public String getItem( int position ) {

        return originalItems.get( position );
    }

    private class ModelFilter extends Filter {

        protected FilterResults performFiltering( CharSequence charSequence ) {

            FilterResults filterResults = new FilterResults();

            // Lowercased with the default locale; each candidate is lowered the same way before
            // the substring test.
            String filterSeq = charSequence.toString().toLowerCase();

            // An empty query restores a full copy of the unfiltered names.
            if ( filterSeq.length() == 0 ) {

                ArrayList<String> tempList = new ArrayList<>( notFilteredItems );

                filterResults.values = tempList;
                filterResults.count = tempList.size();

            } else {

                // Always searches the unfiltered source, so widening a query after narrowing it
                // brings names back; e.g. uz keeps TUZLA.
                ArrayList<String> tempList = new ArrayList<>( notFilteredItems );

                ArrayList<String> filteredList = new ArrayList<>();

                int count = tempList.size();

                for ( int i = 0; i < count; i++ ) {

                    String filterableString = tempList.get( i );

                    if ( filterableString.toLowerCase().contains( filterSeq ) || filterableString.toLowerCase().contains( filterSeq ) )
                        filteredList.add( filterableString );
                }

                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults( CharSequence charSequence, FilterResults filterResults ) {

            // Without result values the live list is left as it is.
            if ( filterResults.values == null )
                return;

            filteredItems = (ArrayList<String>) filterResults.values;

            // Clears and refills the same list object, so references held elsewhere see the new
            // contents, and clearing first keeps old names from staying.
            originalItems.clear();

            notifyDataSetChanged();

            int count = filteredItems.size();

            for ( int i = 0; i < count; i++ ) {

                String item = filteredItems.get( i );

                originalItems.add( item );

                notifyDataSetInvalidated();
            }


        }

    }

    /**
     * Caches the row TextView so getView does not look it up on every bind.
     */
    static class ViewHolder {

        public TextView districtName;

    }

}
