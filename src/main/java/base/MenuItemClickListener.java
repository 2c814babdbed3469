package base;

import android.app.Activity;

// The scanner screen's base activity.
public class MenuItemClickListener extends Activity {
}
