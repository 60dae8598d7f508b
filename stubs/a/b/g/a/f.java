// Stand-in for the support library's FragmentActivity under its shrunk name (the support library is
// an AAR, not on Maven Central): a plain android.app.Activity.
package a.b.g.a;

import android.app.Activity;

public class f extends Activity {
}
