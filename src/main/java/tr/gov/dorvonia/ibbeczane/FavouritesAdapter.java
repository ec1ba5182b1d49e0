/*
 * Builds the swipeable rows of the favourites list from a SearchUtils list it shares with
 * FavouritesActivity. Each row shows the pharmacy name, the address and a district name derived
 * from a numeric district code. An icon on the row is made visible when the pharmacy's id appears
 * among the JSON entries in the ECZANEPREF preferences, which the constructor reads once into
 * marr. Swiping a row open arms its delete button. The button removes the item from the shared
 * list and its key from the preferences, and it shows the activity's empty message when the list
 * becomes empty.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

public class FavouritesAdapter extends ArraySwipeAdapter<SearchUtils> {

    /**
     * Favorilerde kullanilan degiskenler
     */
    private Activity context;
    /**
     * The same list instance that FavouritesActivity fills and reads by position on taps, so
     * removals here change what that activity sees.
     */
    private ArrayList<SearchUtils> arrayListPharmacy;
    SharedPreferences mPrefs;
    Map<String, String> mMap;
    ArrayList<String> marr;
    Gson gson;

    public FavouritesAdapter(Activity context, ArrayList<SearchUtils> arrayListPharmacy) {
        super(context, R.layout.activity_favourites_adapter, arrayListPharmacy);
        this.context = context;
        this.arrayListPharmacy = arrayListPharmacy;
        mPrefs = context.getSharedPreferences("ECZANEPREF", Context.MODE_PRIVATE);
        mMap = (Map<String, String>) mPrefs.getAll();
        // Copy of the stored JSON strings taken at construction; later removals from the
        // preferences do not change it.
        marr = new ArrayList<>(mMap.values());
        gson = new Gson();
    }

    /**
     * Satir view alanlarini tutuyor
     */
    static class ViewHolder {
        //UI degiskenleri
        public SwipeLayout swipeLayout;
        public TextView pharmacyNameFav;
        public TextView adressFav;
        public ImageView mImageViewCardFav;
        public Button btnDeleteFav;
        public TextView txtFavoriYokAdapter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        SearchUtils objSearchUtil = arrayListPharmacy.get(position);

        // ViewHolder kullanimi ile Listview hizlandiriyoruz
        if (convertView == null) {
            // A row is inflated only when there is no view to recycle. Its views are looked up and
            // its swipe listener is attached once, and the holder is then stored as the row's tag.
            holder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.activity_favourites_adapter, null);
            holder.pharmacyNameFav = convertView.findViewById(R.id.txtPharmacyNameFav);
            holder.adressFav = convertView.findViewById(R.id.txtAddressFav);
            holder.mImageViewCardFav = convertView.findViewById(R.id.imageViewCardFav);
            // getSwipeLayoutResourceId returns R.id.swipe for every position, so each row finds
            // its SwipeLayout under that id.
            holder.swipeLayout = convertView.findViewById(getSwipeLayoutResourceId(position));
            holder.btnDeleteFav = convertView.findViewById(R.id.delete);
            holder.txtFavoriYokAdapter = convertView.findViewById(R.id.txtFavoriYokAdapter);

            /**
             * Favorilerde delete click
              */
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Set each time the row opens, replacing the previous listener. It reads the
                    // position from the button's tag instead of the captured position, because a
                    // recycled row keeps this listener while it shows another item.
                    holder.btnDeleteFav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Satirin o an gosterdigi pozisyon
                            int currentPosition = (Integer) v.getTag();
                            // For example, with three favourites and a tag of 1, the middle item
                            // is removed, the list shrinks to two and the rows redraw.
                            SearchUtils obj = arrayListPharmacy.get(currentPosition);
                            arrayListPharmacy.remove(obj);
                            notifyDataSetChanged();
                            if (arrayListPharmacy.size() == 0) {
                                FavouritesActivity.txtFavoriYok.setVisibility(View.VISIBLE);
                            }
                            SharedPreferences.Editor edtPrefs = mPrefs.edit();
                            // Preference keys are the pharmacy id as a string, so removing that
                            // key drops the stored favourite; apply writes in the background.
                            edtPrefs.remove(String.valueOf(obj.getEczaneId()));
                            edtPrefs.apply();
                            holder.swipeLayout.close();
                        }
                    });

                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }


                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, recycled rows included, so the delete listener sees the position this
        // row now shows.
        holder.btnDeleteFav.setTag(position);

        /**
         *  Ilce koduna gore ilce adini belirliyoruz
         */
        if (objSearchUtil.getIlce() == 1103) {
            // Each branch stores the upper-case name for one code on the item itself. The codes
            // are the same as those in DistrictItemActivity's map; for example, code 1421 gives
            // KADIKÖY.
            objSearchUtil.setIlceAdi("ADALAR");
        } else if (objSearchUtil.getIlce() == 2003) {
            objSearchUtil.setIlceAdi("AVCILAR");
        } else if (objSearchUtil.getIlce() == 1166) {
            objSearchUtil.setIlceAdi("BAKIRKÖY");
        } else if (objSearchUtil.getIlce() == 2004) {
            objSearchUtil.setIlceAdi("BAĞCILAR");
        } else if (objSearchUtil.getIlce() == 2005) {
            objSearchUtil.setIlceAdi("BAHÇELİEVLER");
        } else if (objSearchUtil.getIlce() == 1886) {
            objSearchUtil.setIlceAdi("BAYRAMPAŞA");
        } else if (objSearchUtil.getIlce() == 1183) {
            objSearchUtil.setIlceAdi("BEŞİKTAŞ");
        } else if (objSearchUtil.getIlce() == 1185) {
            objSearchUtil.setIlceAdi("BEYKOZ");
        } else if (objSearchUtil.getIlce() == 1186) {
            objSearchUtil.setIlceAdi("BEYOĞLU");
        } else if (objSearchUtil.getIlce() == 1325) {
            objSearchUtil.setIlceAdi("EYÜP");
        } else if (objSearchUtil.getIlce() == 1327) {
            objSearchUtil.setIlceAdi("FATİH");
        } else if (objSearchUtil.getIlce() == 1336) {
            objSearchUtil.setIlceAdi("GAZİOSMANPAŞA");
        } else if (objSearchUtil.getIlce() == 2010) {
            objSearchUtil.setIlceAdi("GÜNGÖREN");
        } else if (objSearchUtil.getIlce() == 1421) {
            objSearchUtil.setIlceAdi("KADIKÖY");
        } else if (objSearchUtil.getIlce() == 1810) {
            objSearchUtil.setIlceAdi("KAĞITHANE");
        } else if (objSearchUtil.getIlce() == 1449) {
            objSearchUtil.setIlceAdi("KARTAL");
        } else if (objSearchUtil.getIlce() == 1823) {
            objSearchUtil.setIlceAdi("KÜÇÜKÇEKMECE");
        } else if (objSearchUtil.getIlce() == 2012) {
            objSearchUtil.setIlceAdi("MALTEPE");
        } else if (objSearchUtil.getIlce() == 1835) {
            objSearchUtil.setIlceAdi("PENDİK");
        } else if (objSearchUtil.getIlce() == 1604) {
            objSearchUtil.setIlceAdi("SARIYER");
        } else if (objSearchUtil.getIlce() == 1663) {
            objSearchUtil.setIlceAdi("ŞİŞLİ");
        } else if (objSearchUtil.getIlce() == 2015) {
            objSearchUtil.setIlceAdi("TUZLA");
        } else if (objSearchUtil.getIlce() == 1852) {
            objSearchUtil.setIlceAdi("ÜMRANİYE");
        } else if (objSearchUtil.getIlce() == 1708) {
            objSearchUtil.setIlceAdi("ÜSKÜDAR");
        } else if (objSearchUtil.getIlce() == 1739) {
            objSearchUtil.setIlceAdi("ZEYTİNBURNU");
        } else if (objSearchUtil.getIlce() == 2016) {
            objSearchUtil.setIlceAdi("ESENLER");
        } else if (objSearchUtil.getIlce() == 2014) {
            objSearchUtil.setIlceAdi("SULTANBEYLİ");
        } else if (objSearchUtil.getIlce() == 1782) {
            objSearchUtil.setIlceAdi("BÜYÜKÇEKMECE");
        } else if (objSearchUtil.getIlce() == 1659) {
            objSearchUtil.setIlceAdi("ŞİLE");
        } else if (objSearchUtil.getIlce() == 1622) {
            objSearchUtil.setIlceAdi("SİLİVRİ");
        } else if (objSearchUtil.getIlce() == 1237) {
            objSearchUtil.setIlceAdi("ÇATALCA");
        } else if (objSearchUtil.getIlce() == 2048) {
            objSearchUtil.setIlceAdi("ARNAVUTKÖY");
        } else if (objSearchUtil.getIlce() == 2049) {
            objSearchUtil.setIlceAdi("ATAŞEHİR");
        } else if (objSearchUtil.getIlce() == 2050) {
            objSearchUtil.setIlceAdi("BAŞAKŞEHİR");
        } else if (objSearchUtil.getIlce() == 2051) {
            objSearchUtil.setIlceAdi("BEYLİKDÜZÜ");
        } else if (objSearchUtil.getIlce() == 2052) {
            objSearchUtil.setIlceAdi("ÇEKMEKÖY");
        } else if (objSearchUtil.getIlce() == 2053) {
            objSearchUtil.setIlceAdi("ESENYURT");
        } else if (objSearchUtil.getIlce() == 2054) {
            objSearchUtil.setIlceAdi("SANCAKTEPE");
        } else if (objSearchUtil.getIlce() == 2055) {
            objSearchUtil.setIlceAdi("SULTANGAZİ");
        } else {
            // Any code not listed above falls back to İSTANBUL.
            objSearchUtil.setIlceAdi("İSTANBUL");
        }

        holder.pharmacyNameFav.setText(objSearchUtil.getEczaneAdi());
        // Two lines, for example "address" then "KADIKÖY/İSTANBUL".
        holder.adressFav.setText(objSearchUtil.getAdres() + "\n" + objSearchUtil.getIlceAdi() + "/İSTANBUL");

        // Parses every stored entry on each call and shows the icon if any entry has this item's
        // id; with four saved favourites, four JSON strings are parsed for each row drawn.
        for (int i = 0; i < marr.size(); i++) {
            SearchUtils tempMyObj = gson.fromJson(marr.get(i), SearchUtils.class);
            if (objSearchUtil.getEczaneId() == (tempMyObj.getEczaneId())) {
                holder.mImageViewCardFav.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // One id for all positions.
        return R.id.swipe;
    }
}
