/*
 * Binds a list of SearchUtils pharmacy records to rows of R.layout.activity_pharmacy_adabter for
 * an Android list. The constructor reads every value in the "ECZANEPREF" preferences once. getView
 * parses each of those values as JSON into a SearchUtils to decide whether a row's card icon
 * shows. Each bind also maps the record's district code to a district name and writes that name
 * back into the record. Distance shows only when MainActivity.mLocation is set, and rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class PharmacyAdabter extends ArrayAdapter<SearchUtils> {
    private LayoutInflater vi;
    private Activity context;
    /**
     * JSON strings of the saved pharmacies, copied out of the preferences when the adapter is
     * built, so later writes to the preferences do not reach this adapter.
     */
    ArrayList<String> marr;
    private ArrayList<SearchUtils> arrayListPharmacy;
    Map<String, String> mMap;
    SharedPreferences mPrefs;
    Gson gson;

    public PharmacyAdabter(Activity context, ArrayList<SearchUtils> arrayListPharmacy) {

        super(context, R.layout.activity_pharmacy_adabter, arrayListPharmacy);
        this.context = context;
        this.arrayListPharmacy = arrayListPharmacy;


        mPrefs = context.getSharedPreferences("ECZANEPREF", Context.MODE_PRIVATE);
        // The cast is unchecked: values are first used as String when getView reads them from
        // marr.
        mMap = (Map<String, String>) mPrefs.getAll();
        marr = new ArrayList<>(mMap.values());

        gson = new Gson();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder ;
        SearchUtils searchUtils = arrayListPharmacy.get(position);
        // Fonts, colours and view lookups happen only when a new row is inflated; a recycled
        // convertView already carries them, with its ViewHolder in its tag.
        if (convertView == null) {

            holder =  new ViewHolder();

            itemView = context.getLayoutInflater().inflate(R.layout.activity_pharmacy_adabter, null);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Bold.ttf");
            holder.pharmacyName = itemView.findViewById(R.id.txtPharmacyName);
            holder.pharmacyName.setTypeface(typeface);
            holder.pharmacyName.setTextColor(Color.parseColor("#065F71"));
            holder.adress = itemView.findViewById(R.id.txtAddress);
            Typeface typeface1 = Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
            holder.adress.setTypeface(typeface1);
            holder.adress.setTextColor(Color.parseColor("#065F71"));
            holder.mImageViewCard = itemView.findViewById(R.id.imageViewCard);
            holder.mImageViewNobetDurumu = itemView.findViewById(R.id.imageViewNobetDurumu);
            holder.distance = itemView.findViewById(R.id.txtDistance);
            holder.mImageViewOk = itemView.findViewById(R.id.imageViewOk);
            holder.pharmacyOkIcon = itemView.findViewById(R.id.pharmacyOkIcon);




            itemView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
            holder.mImageViewCard.getTag();

        }




        // Maps the numeric district code to its name and stores it on the record itself, so the
        // list item changes on every bind; e.g. getIlce() 1166 gives "BAKIRKÖY" and the address
        // ends "BAKIRKÖY/İSTANBUL", while any code not listed gives "İSTANBUL", so the address
        // ends "İSTANBUL/İSTANBUL".
        if(searchUtils.getIlce() == 1103) {
            searchUtils.setIlceAdi("ADALAR");} else if (searchUtils.getIlce() == 2003) {
            searchUtils.setIlceAdi("AVCILAR");} else if (searchUtils.getIlce() == 1166) {
            searchUtils.setIlceAdi("BAKIRKÖY");} else if (searchUtils.getIlce() == 2004) {
            searchUtils.setIlceAdi("BAĞCILAR");} else if (searchUtils.getIlce() == 2005) {
            searchUtils.setIlceAdi("BAHÇELİEVLER");} else if (searchUtils.getIlce() == 1886) {
            searchUtils.setIlceAdi("BAYRAMPAŞA");} else if (searchUtils.getIlce() == 1183) {
            searchUtils.setIlceAdi("BEŞİKTAŞ");} else if (searchUtils.getIlce() == 1185) {
            searchUtils.setIlceAdi("BEYKOZ");} else if (searchUtils.getIlce() == 1186) {
            searchUtils.setIlceAdi("BEYOĞLU");} else if (searchUtils.getIlce() == 1325) {
            searchUtils.setIlceAdi("EYÜP");} else if (searchUtils.getIlce() == 1327) {
            searchUtils.setIlceAdi("FATİH");} else if (searchUtils.getIlce() == 1336) {
            searchUtils.setIlceAdi("GAZİOSMANPAŞA");} else if (searchUtils.getIlce() == 2010) {
            searchUtils.setIlceAdi("GÜNGÖREN");} else if (searchUtils.getIlce() == 1421) {
            searchUtils.setIlceAdi("KADIKÖY");} else if (searchUtils.getIlce() == 1810) {
            searchUtils.setIlceAdi("KAĞITHANE");} else if (searchUtils.getIlce() == 1449) {
            searchUtils.setIlceAdi("KARTAL");} else if (searchUtils.getIlce() == 1823) {
            searchUtils.setIlceAdi("KÜÇÜKÇEKMECE");} else if (searchUtils.getIlce() == 2012) {
            searchUtils.setIlceAdi("MALTEPE");} else if (searchUtils.getIlce() == 1835) {
            searchUtils.setIlceAdi("PENDİK");} else if (searchUtils.getIlce() == 1604) {
            searchUtils.setIlceAdi("SARIYER");} else if (searchUtils.getIlce() == 1663) {
            searchUtils.setIlceAdi("ŞİŞLİ");} else if (searchUtils.getIlce() == 2015) {
            searchUtils.setIlceAdi("TUZLA");} else if (searchUtils.getIlce() == 1852) {
            searchUtils.setIlceAdi("ÜMRANİYE");} else if (searchUtils.getIlce() == 1708) {
            searchUtils.setIlceAdi("ÜSKÜDAR");} else if (searchUtils.getIlce() == 1739) {
            searchUtils.setIlceAdi("ZEYTİNBURNU");} else if (searchUtils.getIlce() == 2016) {
            searchUtils.setIlceAdi("ESENLER");} else if (searchUtils.getIlce() == 2014) {
            searchUtils.setIlceAdi("SULTANBEYLİ");} else if (searchUtils.getIlce() == 1782) {
            searchUtils.setIlceAdi("BÜYÜKÇEKMECE");} else if (searchUtils.getIlce() == 1659) {
            searchUtils.setIlceAdi("ŞİLE");} else if (searchUtils.getIlce() == 1622) {
            searchUtils.setIlceAdi("SİLİVRİ");} else if (searchUtils.getIlce() == 1237) {
            searchUtils.setIlceAdi("ÇATALCA");} else if (searchUtils.getIlce() == 2048) {
            searchUtils.setIlceAdi("ARNAVUTKÖY");} else if (searchUtils.getIlce() == 2049) {
            searchUtils.setIlceAdi("ATAŞEHİR");} else if (searchUtils.getIlce() == 2050) {
            searchUtils.setIlceAdi("BAŞAKŞEHİR");} else if (searchUtils.getIlce() == 2051) {
            searchUtils.setIlceAdi("BEYLİKDÜZÜ");} else if (searchUtils.getIlce() == 2052) {
            searchUtils.setIlceAdi("ÇEKMEKÖY");} else if (searchUtils.getIlce() == 2053) {
            searchUtils.setIlceAdi("ESENYURT");} else if (searchUtils.getIlce() == 2054) {
            searchUtils.setIlceAdi("SANCAKTEPE");} else if (searchUtils.getIlce() == 2055) {
            searchUtils.setIlceAdi("SULTANGAZİ");} else  searchUtils.setIlceAdi("İSTANBUL");

        // A duty status of 0 hides the duty icon and any other value shows it; INVISIBLE keeps the
        // icon's space, so the row layout does not shift.
        if (searchUtils.getNobetDurumu()==0) {
            holder.mImageViewNobetDurumu.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.mImageViewNobetDurumu.setVisibility(View.VISIBLE);
        }
        holder.pharmacyName.setText(searchUtils.getEczaneAdi());
        holder.adress.setText(searchUtils.getAdres()+"\n"+searchUtils.getIlceAdi()+"/İSTANBUL");



        // MainActivity.mLocation is a static read at bind time. When it is set, getDistance() is
        // formatted with at most two decimals and no trailing zeros, so 1.236 becomes "1.24km" and
        // 2.0 becomes "2km"; the decimal separator follows the default locale.
        if (MainActivity.mLocation != null) {
            holder.pharmacyOkIcon.setVisibility(View.INVISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            holder.distance.setText(decimalFormat.format(searchUtils.getDistance())+"km");
        } else {
            // Without a location the distance text is cleared, and pharmacyOkIcon is shown in
            // place of mImageViewOk.
            holder.distance.setText(null);
            holder.mImageViewOk.setVisibility(View.INVISIBLE);
            holder.pharmacyOkIcon.setVisibility(View.VISIBLE);

        }

        // Show the card icon only for pharmacies saved in preferences
        for(int i = 0;i<marr.size();i++){
            // Every stored JSON string is parsed again on each bind and matched by eczane id. A
            // match shows the card and stops the loop, and each non-match before it sets the card
            // invisible.
            SearchUtils eczane = gson.fromJson(marr.get(i), SearchUtils.class);
            if(searchUtils.getEczaneId() == eczane.getEczaneId()){
                holder.mImageViewCard.setVisibility(View.VISIBLE);
                break ;
            }
            holder.mImageViewCard.setVisibility(View.INVISIBLE);


        }


        return itemView;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the list passed in, which is the same list given to
        // the ArrayAdapter superclass.
        return arrayListPharmacy.size();
    }

    @Override
    public SearchUtils getItem(int position) {
        return arrayListPharmacy.get(position);
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {

        public TextView pharmacyName;
        public TextView adress;
        public TextView distance;
        public ImageView mImageViewCard;
        public ImageView mImageViewNobetDurumu;
        public ImageView mImageViewOk;
        public ImageView pharmacyOkIcon;


    }


}
