/*
 * A holder that finds row views by id on demand, searching the view tree on every call.
 */
package com.template.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseRecyclerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun getView(id: Int): View = itemView.findViewById(id)
}
