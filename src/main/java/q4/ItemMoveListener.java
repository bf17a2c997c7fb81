package q4;

/**
 * Receives the moves and removals a drag makes in a list.
 */
public interface ItemMoveListener {
    boolean onMove(int fromPosition, int toPosition);

    void onItemRemoved(int position);
}
