// Stand-in for the Glide image loader (com.bumptech.glide, and its obfuscated copies b.a.a, f7, w6): only what this app calls.
package b.a.a.g.b;

/** Obfuscated Transition (no transitions are animated here). */
public interface b_2<R> {
}
