// Stand-in for the AndroidImageSlider library, modified build (com.daimajia.slider.library): only what this app calls.
package com.daimajia.slider.library.d;

import android.os.Bundle;

/** One slide's data: b the image url, c the bundle handed back on click. */
public class a_2 {
    public String b;
    public Bundle c;
}
