/*
 * Collects a name, mail address and description from three text fields and submits them to a
 * feedback web service as a SOAP 1.1 call. The send button's click handler first checks that all
 * three fields are filled and copies them into the plain string fields. It then checks that a
 * network is active and starts a worker thread, which builds the request, makes the call and hands
 * the reply back to the UI thread. A reply of "Yes" shows a success toast and closes the screen;
 * any other reply or any exception shows the not-sent toast. onResume reports a screen view
 * through the analytics tracker obtained in onCreate.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FeedBackActivity extends Activity {

    /**
     * NAMESPACE, METHOD_NAME and SOAP_ACTION must match the service's operation; SOAP_ACTION is
     * the namespace followed by the method name.
     */
    private static String NAMESPACE = "http://tempuri.org/";
    private static String URL = "https://feedback.example/geribildirim/Service1.asmx";
    private static String SOAP_ACTION = "http://tempuri.org/BildirimKaydet";
    private static String METHOD_NAME = "BildirimKaydet";
    /**
     * The N fields hold the raw text read on each click. The plain fields are overwritten only
     * when all three are non-empty, and the worker thread reads only those.
     */
    String mStringName, mStringNameN;
    String mStringMail, mStringMailN;
    String mStringDescription, mStringDescriptionN;

    EditText mEditTextName;
    EditText mEditTextMail;
    EditText mEditTextDescription;
    String userName;
    Tracker mTracker;

    Button mButtonSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        GoogleAnalytics sGoogleAnalytics = GoogleAnalytics.getInstance(this);
        int dispatchPeriodInSeconds = 15;
        sGoogleAnalytics.setLocalDispatchPeriod(dispatchPeriodInSeconds);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mEditTextName = findViewById(R.id.name_input);
        mEditTextMail = findViewById(R.id.mail_input);
        mEditTextDescription = findViewById(R.id.description_input);

        mButtonSend = findViewById(R.id.send_button);
        mEditTextMail.setText(userName);


        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringNameN = mEditTextName.getText().toString();
                mStringMailN = mEditTextMail.getText().toString();
                mStringDescriptionN = mEditTextDescription.getText().toString();
                // Emptiness is tested with equals(""), so text made only of spaces passes this
                // check and is sent.
                if (!mStringNameN.equals("") && !mStringMailN.equals("") && !mStringDescriptionN.equals("")) {
                    mStringName = mStringNameN;
                    mStringMail = mStringMailN;
                    mStringDescription = mStringDescriptionN;
                } else {
                    Toast.makeText(FeedBackActivity.this, getString(R.string.fill_desc), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This only checks that some network is active; an unreachable service shows up
                // later as an exception in the worker thread.
                if (isNetworkAvailable(FeedBackActivity.this)) {
                    // The SOAP call runs on its own thread because Android does not allow network
                    // I/O on the main thread.
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {

                            try {
                                SoapObject mRequest = new SoapObject(NAMESPACE, METHOD_NAME);
                                // The click handler has already rejected empty values, so each
                                // property is added; the property names must be the parameter
                                // names the service expects.
                                if (!mStringName.equals("")) {

                                    mRequest.addProperty("adi", mStringName);
                                }
                                if (!mStringMail.equals("")) {
                                    mRequest.addProperty("email", mStringMail);
                                }
                                if (!mStringDescription.equals("")) {
                                    // The description is sent with a fixed device tag in front, so
                                    // typing "Hello" stores "(İbbEczane Android Telefon)Hello".
                                    mRequest.addProperty("aciklama", "(İbbEczane Android Telefon)" + mStringDescription);
                                }


                                mRequest.addProperty("cihaz", "Android Telefon");

                                SoapSerializationEnvelope mSoapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                mSoapSerializationEnvelope.setOutputSoapObject(mRequest);

                                // dotNet set to true makes ksoap2 encode the request the way an
                                // ASP.NET .asmx service expects, with parameters qualified by the
                                // namespace.
                                mSoapSerializationEnvelope.dotNet = true;

                                HttpTransportSE mHttpTransportSE = new HttpTransportSE(URL);

                                mHttpTransportSE.call(SOAP_ACTION, mSoapSerializationEnvelope);
                                // A fault or a non-primitive reply throws here. The catch below
                                // logs it and shows the not-sent toast.
                                final SoapPrimitive mResponse = (SoapPrimitive) mSoapSerializationEnvelope.getResponse();


                                // Toasts and finish() must run on the UI thread, so the reply is
                                // posted there rather than handled on the worker thread.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // contentEquals is an exact match, so a reply of "yes" or
                                        // " Yes" counts as a failure.
                                        if (mResponse.toString().contentEquals("Yes")) {
                                            Toast.makeText(getApplicationContext(), getString(R.string.soap_response_true), Toast.LENGTH_LONG).show();
                                            // The screen closes only on success, so the user's
                                            // typed text is kept on failure and can be sent again.
                                            finish();
                                        } else {
                                            Toast.makeText(FeedBackActivity.this, getString(R.string.soap_response_false), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(FeedBackActivity.this, getString(R.string.soap_response_false), Toast.LENGTH_SHORT).show());
                            }
                        }
                    };
                    mThread.start();
                } else {
                    Toast.makeText(FeedBackActivity.this, "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which makes this method
        // return false.
        return mConnectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set again on every resume, so the hit sent next and any later hits
        // are credited to this screen.
        mTracker.setScreenName(getResources().getString(R.string.feedback_screen));
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
