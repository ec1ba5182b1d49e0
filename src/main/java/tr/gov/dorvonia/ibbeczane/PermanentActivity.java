/*
 * Shows the activity_permanent layout and nothing else; it holds no state or behaviour of its own.
 */
package tr.gov.dorvonia.ibbeczane;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PermanentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permanent);

    }
}
