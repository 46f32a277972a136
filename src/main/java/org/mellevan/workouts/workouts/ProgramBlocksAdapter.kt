/*
 * Lists the blocks of a program, labelling each with its week range and filling a nested
 * RecyclerView with a BlockDaysAdapter for that block's days. The holder exposes its adapter so
 * binding can reach the context and the program.
 */
package org.mellevan.workouts.workouts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.Program
import org.mellevan.referrals.weekRangeLabel

class ProgramBlocksAdapter(private val context: Context, private val program: Program) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return program.blocks.count()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates BlockViewHolder instances.
        val holder = viewHolder as ProgramBlocksAdapter.BlockViewHolder
        val block = program.blocks[position]
        holder.itemView.findViewById<TextView>(R.id.weeks).text = weekRangeLabel(block, holder.adapter.context)
        val recycler = holder.itemView.findViewById<RecyclerView>(R.id.daysRecyclerView)
        // A fresh BlockDaysAdapter is built on each bind, since a recycled row may previously have
        // shown a different block.
        recycler.adapter = BlockDaysAdapter(holder.adapter.program, block)
    }

    override fun onCreateViewHolder(parent: ViewGroup, index: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.program_block_view, parent, false)
        return BlockViewHolder(root)
    }

    inner class BlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = this@ProgramBlocksAdapter
    }
}
