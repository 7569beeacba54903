/*
 * Shows the user's notifications in a list and reloads them each time the screen resumes. The
 * adapter is built in onStart around notificationListData, and the success callback clears and
 * refills that same list before notifying the adapter, so the adapter never needs replacing. The
 * presenter is created lazily from the activity's application context, and onResume asks it to
 * fetch only when netWorkConnected() is true. Its callbacks either refresh the list or show a
 * toast. When the view is destroyed, loading is hidden and pending requests are dropped through
 * the presenter's dispose.
 */
package com.renladex.greenthumb.ui.appnotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renladex.greenthumb.R
import com.renladex.greenthumb.ui.base.BaseFragment
import com.renladex.greenthumb.ui.main.HomeActivity

class ManageNotificationsFragment : BaseFragment(),INotificationListView{

     var layoutManager: LinearLayoutManager?=null
     var notificationListAdapter: NotificationListAdapter?=null
     /**
      * The adapter shares this list by reference. It is changed in place and never reassigned, so
      * the adapter sees every refresh.
      */
     var notificationListData = ArrayList<NotificationListData>()

    /**
     * If the fragment has no activity at first access, the value is null. Lazy keeps that null, so
     * every later ?. call through it then does nothing.
     */
    private val notificationFragmentPresenter by lazy {
        activity?.applicationContext?.let { NotificationListPresenter(this, it) }
    }
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_notification, container, false)
        (activity as HomeActivity)?.title = "Your Notifications"
        (activity as HomeActivity).setDrawerLocked(true)
        return root
    }
    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the fragment builds a new adapter and layout
        // manager around the same backing list.
        setUpRecyclerView()
    }
    private fun setUpRecyclerView() {
        layoutManager =
                LinearLayoutManager(this.activity)

        notificationListAdapter = NotificationListAdapter(notificationListData,this@ManageNotificationsFragment.context)
        requireView().findViewById<RecyclerView>(R.id.notificationsRecyclerView).adapter = notificationListAdapter
        requireView().findViewById<RecyclerView>(R.id.notificationsRecyclerView).layoutManager = layoutManager
    }
    override fun onResume() {
        super.onResume()
        (activity as HomeActivity)?.title = "Your Notifications"
        // With no connection nothing is requested, and the list keeps whatever it last held.
        if(netWorkConnected()) {
            notificationFragmentPresenter?.callNotificationListApi()
        }
    }
    override fun onNotificationListData(response: NotificationListResponse) {
        println("inside notification list  success"+response)
        // The list is cleared before addAll so that a refresh replaces the entries instead of
        // appending to them. orEmpty turns a null data field into an empty list.
        notificationListData.clear()
        notificationListData.addAll(response.data.orEmpty())
        requireView().findViewById<RecyclerView>(R.id.notificationsRecyclerView).adapter?.notifyDataSetChanged()

        // An empty or null result still shows the server's message. For example, data = [] leaves
        // the list empty and toasts response.message.
        if (response.data.isNullOrEmpty()) {
            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNotificationListDataFailed(message: String) {
        println("inside notification list  failed"+message)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    }

    override fun onNotificationListDataError() {
        println("inside notification list  error")
        Toast.makeText(context, getString(R.string.default_error), Toast.LENGTH_SHORT).show()

    }

    override fun hidekeyboard() {
    }
    override fun showToast(message: String) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The dropped answer would have closed the spinner.
        hideLoading()
        // Clearing the subscriptions stops late responses from reaching the callbacks, where
        // requireView() would throw once the view is gone.
        notificationFragmentPresenter?.dispose()
    }

}
