// Stand-in for the Router library (com.chenenyu.router): only what this app calls.
package com.chenenyu.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IRouter {
    IRouter with(String key, Object value);

    IRouter with(Bundle extras);

    /** The Intent for the route's Activity with the extras given, or null when no Activity has that route. */
    Intent getIntent(Context context);

    void go(Context context);
}
