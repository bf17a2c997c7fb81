// Stand-in for the Router library (com.chenenyu.router): only what this app calls.
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import com.chenenyu.router.template.RouteTable;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Opens the Activity registered under a route name in the app's route table. */
public class Router {
    private static final String TABLE = "com.chenenyu.router.apt.AppRouteTable";
    private static Map<String, Class<?>> routes;

    public static IRouter build(String route) {
        return new RealRouter(route);
    }

    static synchronized Class<?> find(String route) {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                ((RouteTable) Class.forName(TABLE).newInstance()).handle(routes);
            } catch (ReflectiveOperationException e) {
                Log.e("Router", "no route table " + TABLE, e);
            }
        }
        // Routes are looked up here only by their exact name, unlike the Router library, which
        // also resolves routes given as URIs through its matchers and runs its interceptors before
        // opening the Activity.
        return routes.get(route);
    }

    private static class RealRouter implements IRouter {
        private final String route;
        private final Bundle extras = new Bundle();

        RealRouter(String route) {
            this.route = route;
        }

        @Override
        public IRouter with(String key, Object value) {
            if (value == null) {
                extras.putString(key, null);
            } else if (value instanceof Bundle) {
                extras.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                extras.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("cannot put " + value.getClass().getName() + " under " + key);
            }
            return this;
        }

        @Override
        public IRouter with(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        @Override
        public Intent getIntent(Context context) {
            Class<?> target = find(route);
            if (target == null) {
                Log.w("Router", "no Activity for route " + route);
                return null;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        @Override
        public void go(Context context) {
            Intent intent = getIntent(context);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
