/*
 * Lists launcher icon alias options, each row showing an icon and a title and handing the tapped
 * item to the callback. setListData swaps in the caller's list and redraws; changeListData
 * replaces one entry in place.
 */
package com.peltazo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.databinding.IconListItemBinding
import com.peltazo.model.AppAliasData

class SetAppLauncherIconAdapter(private val intentCallback: (AppAliasData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as an empty ArrayList, so the adapter shows no rows until setListData is called.
     */
    var itemList: List<AppAliasData> = ArrayList()

    fun getListData(): List<AppAliasData> {
        return itemList
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    fun setListData(itemList: ArrayList<AppAliasData>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    /**
     * The cast works because both the default and the setListData list are ArrayLists; a position
     * outside the list throws IndexOutOfBoundsException.
     */
    fun changeListData(data: AppAliasData, position: Int){
        (itemList as MutableList<AppAliasData>)[position] = data
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = IconListItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ItemRowHolder(binding)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemRowHolder -> {
                holder.bind(itemList[position])
            }
        }
    }

    inner class ItemRowHolder(private val binding: IconListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AppAliasData){
            with(binding){
                // icon is a nullable drawable resource id, and !! throws if it is unset.
                ivIcon.setImageResource(item.icon!!)
                tvAliasName.text = item.title
                // A tap rebinds every row first, then passes the item to the callback.
                root.setOnClickListener {
                    notifyDataSetChanged()
                    intentCallback(item)
                }
            }
        }
    }
}
