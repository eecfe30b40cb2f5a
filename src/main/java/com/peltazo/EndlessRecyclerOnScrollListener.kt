package com.peltazo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore once when the list's last row shows, and again only after the list has grown.
 */
abstract class EndlessRecyclerOnScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    /**
     * -1 lets the first event fire even at count 0, where findLastVisibleItemPosition's
     * NO_POSITION (-1) equals count - 1.
     */
    private var loadedAtCount = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val count = layoutManager.itemCount
        // A load that adds no rows never fires again. For example, loaded at 10 rows, the next
        // call needs 11 or more.
        if (count > loadedAtCount && layoutManager.findLastVisibleItemPosition() == count - 1) {
            loadedAtCount = count
            onLoadMore()
        }
    }

    abstract fun onLoadMore()
}
