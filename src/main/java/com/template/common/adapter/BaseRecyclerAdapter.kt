/*
 * Base adapter for single-layout lists: subclasses supply the item layout and bind each row. The
 * adapter owns the mutable list, which callers edit through datas and then notify. Each bound row
 * forwards clicks to onItemClickListener with the row's current position.
 */
package com.template.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(context: Context) : RecyclerView.Adapter<BaseRecyclerHolder>() {

    protected var mDatas: MutableList<T> = ArrayList()

    /**
     * Returns the live list, not a copy; edits change what the adapter shows after a notify.
     */
    val datas: MutableList<T>
        get() = mDatas

    private val inflater = LayoutInflater.from(context)

    var onItemClickListener: ((View, Int) -> Unit)? = null

    abstract fun onBindView(holder: BaseRecyclerHolder, position: Int)

    abstract fun getItemLayoutId(): Int

    override fun getItemCount() = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseRecyclerHolder(inflater.inflate(getItemLayoutId(), parent, false))

    override fun onBindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        // adapterPosition is read at click time, so moves after binding are counted; it can be
        // NO_POSITION (-1) while a row is being removed.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(it, holder.adapterPosition) }
        onBindView(holder, position)
    }
}
