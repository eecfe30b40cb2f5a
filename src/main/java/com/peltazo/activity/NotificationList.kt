/*
 * Shows a paged list of notifications for the device whose imei came in the launch intent,
 * fetching one page at a time through Controller. Each request goes out from getNotification, and
 * its reply comes back to notificationListInterface. A successful first reply builds the adapter
 * and the endless-scroll listener. Every later reply is appended to that adapter. The shared
 * fields page, canLoadMore and firstLoad carry the paging state between these calls, and a failed
 * call swaps the list for an error layout whose retry button requests the same page again.
 */
package com.peltazo.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.peltazo.EndlessRecyclerOnScrollListener
import com.peltazo.SessionManager
import com.peltazo.adapter.NotificationListAdapter
import com.peltazo.base.BaseGenericCallback
import com.peltazo.databinding.NotificationListLayoutBinding
import com.peltazo.interfaceclasses.NotificationListInterface
import com.peltazo.io.APIErrorCallback
import com.peltazo.io.Controller
import com.peltazo.model.NotificationListData

class NotificationList : AppCompatActivity() {

    private lateinit var binding: NotificationListLayoutBinding
    /**
     * Stays null until the first successful reply, and the later append path assumes it has been
     * set.
     */
    var adapter: NotificationListAdapter? = null
    var session: SessionManager? = null
    var pageData: ArrayList<NotificationListData>? = null
    var imei: String? = null
    /**
     * This is both the page size sent to the server and the threshold for deciding the last page
     * was reached.
     */
    var loadpageLimit = 10
    /**
     * This is the next page to request, starting at 1 and advanced only after a successful reply,
     * so a retry after an error asks for the same page.
     */
    var page = 1
    var firstLoad = true
    var canLoadMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationListLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        session = SessionManager(this@NotificationList)
        imei = intent.getStringExtra("imei")

        getNotification()
        binding.tvTryagain.setOnClickListener {
            getNotification()

        }
    }

    /**
     * Does nothing once canLoadMore is false, so scroll events after the final page send no
     * requests. session and imei must be non-null here or the !! throws.
     */
    fun getNotification () {
        if (canLoadMore) {
            Controller.getNotificationList(
                session!!.notifUrl,
                "143",
                imei!!,
                loadpageLimit.toString(),
                page.toString(),
                notificationListInterface)
        }
    }

    private val notificationListInterface = object : NotificationListInterface {

        override fun onSuccessGetNotificationList(notificationListData: BaseGenericCallback<List<NotificationListData>>?) {
            if (notificationListData?.status == true) {

                pageData = notificationListData.data as ArrayList<NotificationListData>

                // An empty page also ends paging. With limit 10, a reply of 10 items keeps loading
                // on, while a reply of 7 or of 0 stops it.
                if (notificationListData.data!!.size != 0) {
                    // A page shorter than loadpageLimit items is taken as the last one.
                    if (notificationListData.data!!.size < loadpageLimit) {
                        canLoadMore = false
                    }
                }
                else {
                    canLoadMore = false
                }

                // Runs for every successful reply, even the last one, so after replies of 10 then
                // 7 items page is 3.
                page ++
                binding.errorLayout.visibility = View.GONE
                binding.list.visibility = View.VISIBLE

                // Only the first reply hides the full-screen loader and decides whether to show
                // the empty-data layout.
                if (firstLoad) {
                    firstLoad = false
                    binding.loadingLayout.visibility = View.GONE

                    if (notificationListData.data!!.size == 0) {
                        binding.noDataLayout.visibility = View.VISIBLE
                    }

                    // setListAdapter builds the adapter and scroll listener only while adapter is
                    // null.
                    setListAdapter(notificationListData.data!! as ArrayList<NotificationListData>)
                }
                else {
                    binding.loadmoreLoadingView.visibility = View.GONE
                    // Later pages are appended to the existing adapter rather than replacing its
                    // data.
                    adapter!!.addData(notificationListData.data as ArrayList<NotificationListData>)
                }
            }
            else {
                errorlayoutVisibility()
            }
        }

        // The error layout is shown only when the callback carries a non-null error.
        override fun onErrorGetNotificationList(apiErrorCallback: APIErrorCallback) {
            if (apiErrorCallback.error != null) {
                errorlayoutVisibility()
            }
        }
    }

    /**
     * Hides both loading indicators along with the list, so the error layout with its try-again
     * control is the only content left on screen.
     */
    fun errorlayoutVisibility() {
        binding.loadmoreLoadingView.visibility = View.GONE
        binding.loadingLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
        binding.list.visibility = View.GONE
    }

    /**
     * Finishes with RESULT_OK and an empty intent so the caller gets a result whenever the user
     * leaves by back.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    private fun setListAdapter(data: ArrayList<NotificationListData>) {
        if (adapter == null) {
            adapter = NotificationListAdapter(this@NotificationList, data)
            val lm = GridLayoutManager(this@NotificationList, 1)
            binding.list.setHasFixedSize(true)
            binding.list.isNestedScrollingEnabled = false
            binding.list.layoutManager = lm
            binding.list.adapter = adapter

            // Each scroll past the end calls getNotification, which is gated by canLoadMore.
            binding.list.setOnScrollListener(object : EndlessRecyclerOnScrollListener(lm) {

                override fun onLoadMore() {
                    getNotification()
                    Log.d("onscroll", "success")
                }
            })
        }
    }
}
