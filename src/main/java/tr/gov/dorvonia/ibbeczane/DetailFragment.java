/*
 * Shows one pharmacy's details in a card and wires its actions. onCreateView rebuilds a
 * SearchUtils from the fragment arguments, projects its Web Mercator point to latitude and
 * longitude, maps the district code to a name, then fills the address, phone, coordinates and
 * on-duty views. The click handlers share that model and the projected point: share sends a map
 * link, panorama opens PanoramaActivity, route checks LocationService.location before MapUtil
 * draws a route, and favourite toggles a JSON entry in the ECZANEPREF preferences. Phone taps go
 * through DetailFragmentPermissionsDispatcher to callPhone.
 */
package tr.gov.dorvonia.ibbeczane;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DetailFragment extends Fragment {

    /**
     * This instance's card, built in onCreateView.
     */
    View rootView;
    ArrayList<SearchUtils> arrayList;
    /**
     * pharmacyPoint is in Web Mercator metres (wkid 3857); wgs84Point is the same place in degrees
     * (wkid 4326).
     */
    Point wgs84Point, pharmacyPoint;
    /**
     * Final and shared by all click handlers; onCreateView overwrites its fields from the
     * arguments each time the view is built, so the handlers read the latest values.
     */
    final SearchUtils pharmacyModel = new SearchUtils();
    LinearLayout linearNobetDurumu;
    /**
     * True when the favourite button should add on the next tap, false when it should remove.
     */
    boolean favoriEkle;
    /**
     * Keys are pharmacy ids as strings; values are JSON written by the favourite handler.
     */
    SharedPreferences mPrefs;
    ImageButton imgTelefon, imgRota, imgFavoriEkle, imgPaylas, imgPanorama;
    Gson gson;
    TextView txtFavoriEkle;
    private Context mContext;

    /**
     * The framework re-creates fragments through this no-argument constructor, which leaves
     * mContext null.
     */
    public DetailFragment() {

    }

    /**
     * Only this constructor sets mContext.
     */
    public DetailFragment( Context context ) {

        mContext = context;
    }

    /**
     * Expects arguments carrying every key read below; a null Bundle from getArguments() throws a
     * NullPointerException. A missing int or double key reads as 0 and a missing string key as
     * null.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        arrayList = new ArrayList<>();
        rootView = inflater.inflate( R.layout.activity_detail_fragment, container, false );
        // Default only; the preferences lookup further down sets the real favourite state.
        favoriEkle = true;
        mPrefs = getActivity().getSharedPreferences( "ECZANEPREF", Context.MODE_PRIVATE );
        imgTelefon = rootView.findViewById( R.id.imgTelefon );
        imgRota = rootView.findViewById( R.id.imgRota );
        imgFavoriEkle = rootView.findViewById( R.id.imgFavoriEkle );
        imgPaylas = rootView.findViewById( R.id.imgPaylas );
        imgPanorama = rootView.findViewById( R.id.imgPanorama );
        TextView txtAdresi = rootView.findViewById( R.id.txtAdresi );
        TextView txtTelefon = rootView.findViewById( R.id.txtTelefon );
        TextView txtNobetDurumu = rootView.findViewById( R.id.txtNobetDurumu );
        TextView txtKonum = rootView.findViewById( R.id.txtKonum );
        Button btnNobetFlama = rootView.findViewById( R.id.btnNobetFlama );
        txtFavoriEkle = rootView.findViewById( R.id.txtFavoriEkle );
        linearNobetDurumu = rootView.findViewById( R.id.linearNobetDurumu );
        // Kept for the favourite handler's JSON serialisation.
        gson = new Gson();
        pharmacyModel.setEczaneId( getArguments().getInt( "ECZANE_ID" ) );
        pharmacyModel.setEczaneAdi( getArguments().getString( "ECZANE_ADI" ) );
        pharmacyModel.setMahalle( getArguments().getString( "MAHALLE" ) );
        pharmacyModel.setAciklama( getArguments().getString( "ACIKLAMA" ) );
        pharmacyModel.setNobetDurumu( getArguments().getInt( "NOBET_DURUMU" ) );
        pharmacyModel.setAdres( getArguments().getString( "ADRES" ) );
        pharmacyModel.setTelefon( getArguments().getString( "TELEFON" ) );
        pharmacyModel.setPointX( getArguments().getDouble( "X" ) );
        pharmacyModel.setPointY( getArguments().getDouble( "Y" ) );
        // ILCE_ADI is read as the int district code.
        pharmacyModel.setIlce( getArguments().getInt( "ILCE_ADI" ) );

        // The X and Y arguments are taken as Web Mercator coordinates in metres.
        pharmacyPoint = new Point( pharmacyModel.getPointX(), pharmacyModel.getPointY(), SpatialReference.create( 3857 ) );

        // Web Mercator (3857) to WGS84 (4326) for latitude/longitude
        // In wgs84Point, X is longitude and Y is latitude. Share, panorama and route all read
        // these values.
        wgs84Point = (Point) GeometryEngine.project( pharmacyPoint, SpatialReference.create( 4326 ) );

        // Maps the district code to its display name by exact match; an unlisted code, including 0
        // from a missing argument, falls to İSTANBUL. Example: 1421 gives KADIKÖY.
        if ( pharmacyModel.getIlce() == 1103 ) {
            pharmacyModel.setIlceAdi( "ADALAR" );

        } else if ( pharmacyModel.getIlce() == 2003 ) {
            pharmacyModel.setIlceAdi( "AVCILAR" );

        } else if ( pharmacyModel.getIlce() == 1166 ) {
            pharmacyModel.setIlceAdi( "BAKIRKÖY" );

        } else if ( pharmacyModel.getIlce() == 2004 ) {
            pharmacyModel.setIlceAdi( "BAĞCILAR" );

        } else if ( pharmacyModel.getIlce() == 2005 ) {
            pharmacyModel.setIlceAdi( "BAHÇELİEVLER" );

        } else if ( pharmacyModel.getIlce() == 1886 ) {
            pharmacyModel.setIlceAdi( "BAYRAMPAŞA" );

        } else if ( pharmacyModel.getIlce() == 1183 ) {
            pharmacyModel.setIlceAdi( "BEŞİKTAŞ" );

        } else if ( pharmacyModel.getIlce() == 1185 ) {
            pharmacyModel.setIlceAdi( "BEYKOZ" );

        } else if ( pharmacyModel.getIlce() == 1186 ) {
            pharmacyModel.setIlceAdi( "BEYOĞLU" );

        } else if ( pharmacyModel.getIlce() == 1325 ) {
            pharmacyModel.setIlceAdi( "EYÜP" );

        } else if ( pharmacyModel.getIlce() == 1327 ) {
            pharmacyModel.setIlceAdi( "FATİH" );

        } else if ( pharmacyModel.getIlce() == 1336 ) {
            pharmacyModel.setIlceAdi( "GAZİOSMANPAŞA" );

        } else if ( pharmacyModel.getIlce() == 2010 ) {
            pharmacyModel.setIlceAdi( "GÜNGÖREN" );

        } else if ( pharmacyModel.getIlce() == 1421 ) {
            pharmacyModel.setIlceAdi( "KADIKÖY" );

        } else if ( pharmacyModel.getIlce() == 1810 ) {
            pharmacyModel.setIlceAdi( "KAĞITHANE" );

        } else if ( pharmacyModel.getIlce() == 1449 ) {
            pharmacyModel.setIlceAdi( "KARTAL" );

        } else if ( pharmacyModel.getIlce() == 1823 ) {
            pharmacyModel.setIlceAdi( "KÜÇÜKÇEKMECE" );

        } else if ( pharmacyModel.getIlce() == 2012 ) {
            pharmacyModel.setIlceAdi( "MALTEPE" );

        } else if ( pharmacyModel.getIlce() == 1835 ) {
            pharmacyModel.setIlceAdi( "PENDİK" );

        } else if ( pharmacyModel.getIlce() == 1604 ) {
            pharmacyModel.setIlceAdi( "SARIYER" );

        } else if ( pharmacyModel.getIlce() == 1663 ) {
            pharmacyModel.setIlceAdi( "ŞİŞLİ" );

        } else if ( pharmacyModel.getIlce() == 2015 ) {
            pharmacyModel.setIlceAdi( "TUZLA" );

        } else if ( pharmacyModel.getIlce() == 1852 ) {
            pharmacyModel.setIlceAdi( "ÜMRANİYE" );

        } else if ( pharmacyModel.getIlce() == 1708 ) {
            pharmacyModel.setIlceAdi( "ÜSKÜDAR" );

        } else if ( pharmacyModel.getIlce() == 1739 ) {
            pharmacyModel.setIlceAdi( "ZEYTİNBURNU" );

        } else if ( pharmacyModel.getIlce() == 2016 ) {
            pharmacyModel.setIlceAdi( "ESENLER" );

        } else if ( pharmacyModel.getIlce() == 2014 ) {
            pharmacyModel.setIlceAdi( "SULTANBEYLİ" );

        } else if ( pharmacyModel.getIlce() == 1782 ) {
            pharmacyModel.setIlceAdi( "BÜYÜKÇEKMECE" );

        } else if ( pharmacyModel.getIlce() == 1659 ) {
            pharmacyModel.setIlceAdi( "ŞİLE" );

        } else if ( pharmacyModel.getIlce() == 1622 ) {
            pharmacyModel.setIlceAdi( "SİLİVRİ" );

        } else if ( pharmacyModel.getIlce() == 1237 ) {
            pharmacyModel.setIlceAdi( "ÇATALCA" );

        } else if ( pharmacyModel.getIlce() == 2048 ) {
            pharmacyModel.setIlceAdi( "ARNAVUTKÖY" );

        } else if ( pharmacyModel.getIlce() == 2049 ) {
            pharmacyModel.setIlceAdi( "ATAŞEHİR" );

        } else if ( pharmacyModel.getIlce() == 2050 ) {
            pharmacyModel.setIlceAdi( "BAŞAKŞEHİR" );

        } else if ( pharmacyModel.getIlce() == 2051 ) {
            pharmacyModel.setIlceAdi( "BEYLİKDÜZÜ" );

        } else if ( pharmacyModel.getIlce() == 2052 ) {
            pharmacyModel.setIlceAdi( "ÇEKMEKÖY" );

        } else if ( pharmacyModel.getIlce() == 2053 ) {
            pharmacyModel.setIlceAdi( "ESENYURT" );

        } else if ( pharmacyModel.getIlce() == 2054 ) {
            pharmacyModel.setIlceAdi( "SANCAKTEPE" );

        } else if ( pharmacyModel.getIlce() == 2055 ) {
            pharmacyModel.setIlceAdi( "SULTANGAZİ" );

        } else {
            pharmacyModel.setIlceAdi( "İSTANBUL" );
        }
        // Renders as the street address, a line break, then for example KADIKÖY/İSTANBUL; the
        // fallback gives İSTANBUL/İSTANBUL.
        txtAdresi.setText( pharmacyModel.getAdres() + "\n" + pharmacyModel.getIlceAdi() + "/İSTANBUL" );
        txtTelefon.setText( pharmacyModel.getTelefon() );
        // At most four decimals with trailing zeros dropped and no grouping, e.g. 41.00812 becomes
        // 41.0081; the decimal separator follows the device's default locale.
        DecimalFormat df = new DecimalFormat( "##.####" );
        // N precedes latitude (Y) and E precedes longitude (X); the letters are fixed and not
        // derived from the sign.
        txtKonum.setText( "N " + df.format( wgs84Point.getY() ) + " - E " + df.format( wgs84Point.getX() ) );


        // 1 marks an on-duty pharmacy and keeps the status row and banner visible; 0 hides both;
        // any other value only shows an error toast.
        if ( pharmacyModel.getNobetDurumu() == 1 ) {
            txtNobetDurumu.setText( R.string.nobet_saat );

            btnNobetFlama.setText( R.string.nobetci );

            // Locale.US fixes day names in English so the comparison with Sunday works whatever
            // the device language.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat( "EEEE", Locale.US );

            String tarih = simpleDateformat.format( Calendar.getInstance().getTime() );

            // On Sundays the day text replaces the hours text set just above.
            if ( tarih.equals( "Sunday" ) )
                txtNobetDurumu.setText( R.string.nobet_gun );

        } else if ( pharmacyModel.getNobetDurumu() == 0 ) {

            linearNobetDurumu.setVisibility( View.GONE );

            btnNobetFlama.setVisibility( View.GONE );

        } else
            Toast.makeText( getActivity(), R.string.hatali_islem, Toast.LENGTH_SHORT ).show();


        // Favourites are stored as JSON under the pharmacy id
        if ( mPrefs.getString( String.valueOf( pharmacyModel.getEczaneId() ), "" ).contains( String.valueOf( pharmacyModel.getEczaneId() ) ) ) {
            // Reached when a string is stored under this id and contains the id's digits; an
            // absent key yields an empty string, which falls to the add state.
            imgFavoriEkle.setImageResource( R.drawable.favori_cikar );
            txtFavoriEkle.setText( R.string.favori_cikar );
            favoriEkle = false;
        } else {
            imgFavoriEkle.setImageResource( R.drawable.ic_fav );
            txtFavoriEkle.setText( R.string.favori_ekle );
            favoriEkle = true;
        }

        imgPaylas.setOnClickListener( view -> {

            // Only spaces are replaced with %20, so a name like A B becomes A%20B in the link's
            // title parameter.
            String sub2 = pharmacyModel.getEczaneAdi().replace( " ", "%20" );
            // lat takes the projected Y and lon the projected X.
            String sHareketSubeAdi = "http://sehirharitasi.dorvonia.gov.tr/?lat=" + wgs84Point.getY() + "&lon=" + wgs84Point.getX() + "&zoom=18&title=" + sub2;
            Intent intent = new Intent( android.content.Intent.ACTION_SEND );
            intent.putExtra( android.content.Intent.EXTRA_TEXT, sHareketSubeAdi );
            intent.setType( "text/*" );
            startActivity( Intent.createChooser( intent, "Bununla paylaş" ) );
        } );

        imgPanorama.setOnClickListener( view -> {

            // The panorama screen receives the projected latitude and longitude as double extras.
            Intent panoramaIntent = new Intent( getActivity(), PanoramaActivity.class );
            panoramaIntent.putExtra( "lat", wgs84Point.getY() );
            panoramaIntent.putExtra( "lon", wgs84Point.getX() );
            startActivity( panoramaIntent );
        } );

        imgRota.setOnClickListener( view -> {

            // Static last fix from LocationService; null means no fix yet, so the user is offered
            // the device location settings instead of a route.
            Location location = LocationService.location;

            if ( location == null ) {

                AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
                builder.setTitle( R.string.uyari );
                builder.setMessage( R.string.gps_message );
                builder.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialogInterface, int i ) {

                        startActivityForResult( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ), 0 );
                    }
                } );
                builder.setNegativeButton( R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {

                        dialog.cancel();
                    }
                } );
                builder.show();

            } else {

                // A route to the projected pharmacy point is drawn only when
                // MapUtil.isUserOutOfIstanbul returns true; otherwise the tap has no visible
                // effect.
                if ( MapUtil.isUserOutOfIstanbul( location ) )
                    MapUtil.drawRoute( getActivity(), wgs84Point );
            }
        } );

        imgFavoriEkle.setOnClickListener( view -> {

            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            // A fresh copy holding the fields to persist, so favoriDurumu is set on it rather than
            // on the shared pharmacyModel.
            SearchUtils favouriteModel = new SearchUtils();
            favouriteModel.setEczaneId( pharmacyModel.getEczaneId() );
            favouriteModel.setEczaneAdi( pharmacyModel.getEczaneAdi() );
            favouriteModel.setAdres( pharmacyModel.getAdres() );
            favouriteModel.setTelefon( pharmacyModel.getTelefon() );
            favouriteModel.setPointX( pharmacyModel.getPointX() );
            favouriteModel.setPointY( pharmacyModel.getPointY() );
            favouriteModel.setNobetDurumu( pharmacyModel.getNobetDurumu() );
            favouriteModel.setDistance( pharmacyModel.getDistance() );
            favouriteModel.setIlce( pharmacyModel.getIlce() );
            favouriteModel.setAttributes( pharmacyModel.getAttributes() );

            if ( favoriEkle ) {

                // A name of - cannot be saved: a toast shows and the state stays unchanged, though
                // the empty edit is still applied below.
                if ( pharmacyModel.getEczaneAdi().equals( "-" ) ) {
                    Toast.makeText( getActivity(), R.string.fav_eklenemedi, Toast.LENGTH_LONG ).show();

                } else {
                    imgFavoriEkle.setImageResource( R.drawable.favori_cikar );
                    favoriEkle = false;
                    favouriteModel.setFavoriDurumu( 1 );
                    String json = gson.toJson( favouriteModel );
                    // The key is the id as text, e.g. id 57 gives key 57, with the copy's Gson
                    // JSON as value; this is what the check when the view is built reads.
                    prefsEditor.putString( String.valueOf( pharmacyModel.getEczaneId() ), json );
                    txtFavoriEkle.setText( R.string.favori_cikar );
                }


            } else {

                imgFavoriEkle.setImageResource( R.drawable.ic_fav );
                favouriteModel.setFavoriDurumu( 0 );
                // Deleting the key makes the check when the view is built see an empty string next
                // time.
                prefsEditor.remove( String.valueOf( pharmacyModel.getEczaneId() ) );

                favoriEkle = true;

                txtFavoriEkle.setText( R.string.favori_ekle );
            }

            // One asynchronous write covers both branches; the button state was already switched
            // before it lands.
            prefsEditor.apply();
        } );

        // Both the number text and the phone icon go through the dispatcher, which calls callPhone
        // directly when CALL_PHONE is held or requests it first.
        txtTelefon.setOnClickListener( v -> DetailFragmentPermissionsDispatcher.callPhoneWithPermissionCheck( this ) );
        imgTelefon.setOnClickListener( v -> DetailFragmentPermissionsDispatcher.callPhoneWithPermissionCheck( this ) );

        return rootView;
    }

    /**
     * Forwards the result to the dispatcher, which calls callPhone when its request code comes
     * back with the permission granted.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {

        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        DetailFragmentPermissionsDispatcher.onRequestPermissionsResult( this, requestCode, grantResults );
    }

    /**
     * Package-private so the dispatcher can call it. It checks CALL_PHONE again: if missing it
     * asks through the activity with code 100, so that answer reaches the activity's callback
     * rather than this fragment's; otherwise it dials at once.
     */
    void callPhone() {

        // Dials the stored phone text as given.
        Intent callIntent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + pharmacyModel.getTelefon() ) );

        if ( ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.CALL_PHONE )
                != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions( getActivity(), new String[]{ Manifest.permission.CALL_PHONE }, 100 );
        } else {
            startActivity( callIntent );
        }
    }

}
