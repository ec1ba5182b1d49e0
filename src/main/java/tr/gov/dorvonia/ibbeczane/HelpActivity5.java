/*
 * Standalone screen that shows only the fifth help layout, which HelpActivity also uses as page
 * five.
 */
package tr.gov.dorvonia.ibbeczane;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity5 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help5);
    }
}
