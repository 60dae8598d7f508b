// Stand-in for the phone OS's compatibility shell application class, which is not served anywhere:
// a plain android.app.Application.
package ohos.abilityshell;

import android.app.Application;

public class HarmonyApplication extends Application {
}
