// Stand-in for the Glide image loader (com.bumptech.glide, and its obfuscated copies b.a.a, f7, w6): only what this app calls.
package b.a.a.g;

import com.bumptech.glide.request.RequestOptions;

/** Obfuscated RequestOptions. */
public class g_2 extends RequestOptions {
}
