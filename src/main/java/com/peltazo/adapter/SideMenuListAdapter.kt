/*
 * Builds a side menu list where one row is highlighted by a grey background. selectedPosition
 * records that row and starts at 0, so the first entry is highlighted before any tap. A tap stores
 * the tapped row's position, redraws every row so the old highlight is cleared, then passes the
 * item to the callback.
 */
package com.peltazo.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltazo.R
import com.peltazo.databinding.SideMenuItemBinding
import com.peltazo.model.SideMenuData

/**
 * The Activity is used only to resolve colour resources while binding.
 */
class SideMenuListAdapter(var context: Activity, private val intentCallback: (SideMenuData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemList: List<SideMenuData> = ArrayList()
    /**
     * Compared against each holder's position on bind; only the row whose position matches gets
     * the selected background.
     */
    var selectedPosition: Int? = 0

    fun getListData(): List<SideMenuData> {
        return itemList
    }

    fun setListData(itemList: ArrayList<SideMenuData>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun changeListData(data: SideMenuData, position: Int){
        (itemList as MutableList<SideMenuData>)[position] = data
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SideMenuItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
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

    inner class ItemRowHolder(private val binding: SideMenuItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SideMenuData){
            with(binding){
                tvItemTitle.text = item.label

                // Highlight the currently selected menu entry
                if(position != selectedPosition){
                    // Text colour is black in both branches; only the background distinguishes the
                    // selected row.
                    sideMenuItemContainer.setBackgroundColor(Color.parseColor("#ffffff"))
                    tvItemTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
                }else{
                    sideMenuItemContainer.setBackgroundColor(Color.parseColor("#eeeeee"))
                    tvItemTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
                }
                sideMenuItemContainer.setOnClickListener {
                    // position is the holder's own position at tap time, not a value captured
                    // during bind.
                    selectedPosition = position
                    // A full redraw is needed because the previously highlighted row must be
                    // rebound with the white background.
                    notifyDataSetChanged()
                    intentCallback(item)
                }
            }
        }
    }
}
