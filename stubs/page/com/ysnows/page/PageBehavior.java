// Stand-in for the Page library (com.ysnows.page): only what this app calls.
package com.ysnows.page;

public class PageBehavior {
    /** Obfuscated page-change listener: a() the first page is shown, b() the second. */
    public interface a_2 {
        void a();

        void b();
    }
}
