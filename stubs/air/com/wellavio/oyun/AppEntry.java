// Stand-in for the AIR runtime's activity that hosts the game, not part of the extension: the
// app's launcher, and the activity that the runtime hands to the extension's context.
package air.com.wellavio.oyun;

import android.app.Activity;

/**
 * The body is empty, so it hosts no game, unlike the runtime's AppEntry.
 */
public class AppEntry extends Activity {
}
