/*
 * Receives drags as source and target adapter positions, and swiped positions.
 */
package cn.dorvebex.android.touch;

public interface ItemTouchListener {

    boolean onMove(int srcPosition, int targetPosition);

    void onSwiped(int adapterPosition);
}
