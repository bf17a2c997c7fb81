// Stand-in for the Page library (com.ysnows.page): only what this app calls.
package com.ysnows.page;

public class PageBehavior {
    /** Page-change listener: toTop() the first page is shown, toBottom() the second. */
    public interface OnPageChanged {
        void toTop();

        void toBottom();
    }
}
