/*
 * Shows notification records in a RecyclerView, one row per record with a reformatted creation
 * timestamp and the message text. Tapping a row parses that timestamp again into separate date and
 * time strings and starts NotificationMessageDetail with them and the message as extras. addData
 * appends to the same list the caller passed in and redraws every row. getItemCount treats a null
 * list as empty, but binding and addData unwrap it with !!, so it must be non-null once rows
 * exist. The context must be an Activity for row taps to work.
 */
package com.peltazo.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.R
import com.peltazo.activity.NotificationMessageDetail
import com.peltazo.model.NotificationListData
import java.text.SimpleDateFormat

class NotificationListAdapter(
    private val context: Context,
    private val data: ArrayList<NotificationListData>?) : RecyclerView.Adapter<NotificationListAdapter.ItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        // With a null parent the inflated root gets no layout params, so they are set here to make
        // each row span the full width.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.notification_list_item, null)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        // The record's created value must match "yyyy-MM-dd HH:mm:ss"; dateFormat turns it into
        // "dd-MM-yyyy, HH:mm", dropping the seconds.
        holder.tv_date!!.text = dateFormat(data!![position].created!!)
        holder.tv_message!!.text = data[position].message

        holder.container!!.setOnClickListener {
            // The listener captures the position passed to this bind and reads the record at that
            // index when tapped.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val parsedDate = inputFormat.parse(data!![position].created)
            var dateFormat = SimpleDateFormat("dd-MM-yyyy").format(parsedDate)
            var timeFormat = SimpleDateFormat("HH:mm").format(parsedDate)
            val intent = Intent(context, NotificationMessageDetail::class.java)
            // The detail screen receives three extras under the keys "date", "hour" and "message";
            // the date and time carry fixed label prefixes.
            intent.putExtra("date", "Tanggal : "+dateFormat)
            intent.putExtra("hour", "Jam : "+timeFormat)
            intent.putExtra("message", data[position].message)
            (context as Activity).startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows instead of throwing.
        return data?.size ?: 0
    }

    /**
     * Looks the three views up once per inflated row; the fields are nullable and onBindViewHolder
     * unwraps them with !!.
     */
    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_date: TextView?
        var tv_message: TextView?
        var container: ConstraintLayout?

        init {
            tv_date = view.findViewById(R.id.tvDate)
            tv_message = view.findViewById(R.id.tvMessage)
            container = view.findViewById(R.id.item_container)
        }
    }

    /**
     * An empty batch returns without redrawing; a non-empty one is appended to the shared list,
     * and every row is rebound.
     */
    fun addData(datas: ArrayList<NotificationListData>){
        if (datas.size==0){
            return
        }
        if (datas.size>0){
            this.data!!.addAll(datas)
            notifyDataSetChanged()
        }
    }

    /**
     * SimpleDateFormat.parse throws ParseException when the string does not match the input
     * pattern.
     */
    fun dateFormat(dateString: String):String{
        // Parse the input string into a Date object
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val parsedDate = inputFormat.parse(dateString)

        // Format the Date object into the desired output string
        val dateFormat = SimpleDateFormat("dd-MM-yyyy, HH:mm")
        return dateFormat.format(parsedDate)
    }
}
