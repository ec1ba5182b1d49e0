/*
 * Shows the error layout and does nothing else.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.os.Bundle;

public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }

}
