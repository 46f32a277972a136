/*
 * Shows a program's blocks, each with its own list of days, by handing the program to a
 * ProgramBlocksAdapter. Only the program id travels in the arguments, and onCreate looks the
 * program up again through getContent, so the fragment must be created through newInstance to show
 * a real program.
 */
package org.mellevan.workouts.workouts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.referrals.getContent
import org.mellevan.model.Program
import org.mellevan.util.ArgumentKeys
import org.mellevan.view.BaseFragment

class BeginnerWorkoutsFragment : BaseFragment() {
    /**
     * Stays the default-constructed Program when there are no arguments or getProgram returns null
     * for the id.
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
        return inflater.inflate(R.layout.fragment_program_days, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreate, so program is already resolved when the adapter is built.
        val recycler = requireView().findViewById<RecyclerView>(R.id.blocksRecyclerView)
        recycler.adapter = ProgramBlocksAdapter(requireContext(), program)
    }

    companion object Factory {
        fun newInstance(program: Program): BeginnerWorkoutsFragment {
            val args = Bundle()
            args.putInt(ArgumentKeys.programId, program.id)
            val fragment = BeginnerWorkoutsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
