/*
 * Base activity that stores the runtime class name and one static toast shared by all subclasses,
 * cancelling that toast when any of them is destroyed.
 */
package cn.dorvebex.android.base;

import android.app.Activity;
import android.widget.Toast;

public class BaseWithoutStatActivity extends Activity {

	protected String className = this.getClass().getName();
	protected static Toast toast;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
	}

}
