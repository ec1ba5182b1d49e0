/*
 * Wraps a private SharedPreferences file that holds one flag, telling whether the help tour is
 * still due. The editor is created once in the constructor and reused. setFirstTimeLaunch writes
 * synchronously with commit, and isFirstTimeLaunch reports true until false has been stored.
 */
package tr.gov.dorvonia.ibbeczane;

import android.content.Context;
import android.content.SharedPreferences;

public class HelpActivityManager
{
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "androidhive-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public HelpActivityManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
