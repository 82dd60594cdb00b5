/*
 * RecyclerView holder for one list row. It shows a PushDetailInfo's showName as text and loads its
 * avatar into an image view through Glide. The views are looked up once at construction, and bind
 * runs again each time the holder is reused for another position.
 */
package com.selrinia.aprilIdiom.module.news

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selrinia.aprilIdiom.R
import com.selrinia.aprilIdiom.dto.PushDetailInfo

class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)
    private val pushInfo: TextView = itemView.findViewById<TextView>(R.id.tv_pushinfo)

    /**
     * position must be a valid index into datas. Glide loads the avatar into icon asynchronously.
     */
    fun bind(datas : List<PushDetailInfo>, position:Int, context: Context){
        val bean = datas[position]
        pushInfo.text = bean.showName
        Glide.with(context).load(bean.avatar).into(icon)

    }
}
