/*
 * Callback that receives the adapter position of a tapped row.
 */
package app.clock.fragment;

public interface ItemClickListener {
    void onItemClick(int position);
}
