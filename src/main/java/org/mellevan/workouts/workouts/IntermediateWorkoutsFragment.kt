/*
 * Shows the equipment a program needs as a vertical list. The program is resolved from the id in
 * the arguments during onCreate. onViewCreated then looks up each equipment reference through
 * getContent and hands the entries it finds to an EquipmentAdapter in a single call.
 */
package org.mellevan.workouts.workouts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.referrals.getContent
import org.mellevan.model.Equipment
import org.mellevan.model.Program
import org.mellevan.util.ArgumentKeys
import org.mellevan.view.BaseFragment

class IntermediateWorkoutsFragment : BaseFragment() {
    /**
     * Remains the default-constructed Program if the arguments are missing or getProgram returns
     * null.
     */
    private var program = Program()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val programId = it.getInt(ArgumentKeys.programId)
            val result = getContent().getProgram(programId)
            if (result != null) {
                program = result
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_program_equipment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = requireView().findViewById<RecyclerView>(R.id.equipmentRecyclerView)
        recycler.setHasFixedSize(true)
        // LinearLayoutManager lays out vertically by default.
        recycler.layoutManager = LinearLayoutManager(requireContext())
        val adapter = EquipmentAdapter()
        // This finds the same RecyclerView as recycler above.
        requireView().findViewById<RecyclerView>(R.id.equipmentRecyclerView).adapter = adapter
        val items = mutableListOf<Equipment>()
        // Each program entry holds only an equipmentId, and ids that getEquipment cannot resolve
        // are dropped. A program that references three items, one of them unknown, shows two rows.
        program.equipment.forEach {
            val entry = getContent().getEquipment(it.equipmentId)
            if (entry != null) {
                items.add(entry)
            }
        }
        // The list is passed only after it is fully built, so the adapter receives every item at
        // once.
        adapter.equipmentList = items
    }

    companion object Factory {
        fun newInstance(program: Program): IntermediateWorkoutsFragment {
            val args = Bundle()
            args.putInt(ArgumentKeys.programId, program.id)
            val fragment = IntermediateWorkoutsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
