/*
 * Standalone AppCompat screen that shows only the sixth help layout, which HelpActivity also uses
 * as its last page.
 */
package tr.gov.dorvonia.ibbeczane;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity6 extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help6);
}
}
