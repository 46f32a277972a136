/*
 * Shows the yoga blocks of one program at one difficulty level as a nested list, and opens a
 * workout when a day is tapped. The fragment receives only a program id and a level in its
 * arguments and resolves the Program in onCreate, which must run before onViewCreated builds the
 * outer adapter. BlockAdapter makes one row per block of the chosen level, and each row gets its
 * own DayAdapter listing that block's days. A tap on a day combines the program name and the
 * block's week range into a header and starts WorkoutActivity with the day id, header and program
 * id.
 */
package org.mellevan.workouts.workouts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.referrals.getContent
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.ProgramBlockYogaAdvanced
import org.mellevan.model.ProgramBlockYogaBeginner
import org.mellevan.model.ProgramBlockYogaIntermediate
import org.mellevan.util.ArgumentKeys
import org.mellevan.util.DateHelper
import org.mellevan.view.BaseFragment
import org.mellevan.view.TammyFitImageView
import org.mellevan.workouts.WorkoutActivity

class YogaBlocksFragment : BaseFragment() {

    /**
     * Starts as a default Program and is replaced only when the lookup in onCreate succeeds;
     * otherwise the list is built from this default instance.
     */
    private var program = Program()
    /**
     * Compared with ProgramFragment.DifficultyLevel values; any value that is neither BEGINNER nor
     * INTERMEDIATE, including 0 if that matches neither, takes the advanced branch in both
     * adapters.
     */
    private var difficultyLevel: Int = 0

    companion object Factory {
        /**
         * Only the program id goes into the bundle, so the fragment looks the program up again
         * through getContent whenever it is created from these arguments.
         */
        fun newInstance(program: Program, difficultyLevel: Int): YogaBlocksFragment {
            val fragment = YogaBlocksFragment()
            val bundle = Bundle()

            bundle.putInt(ArgumentKeys.programId, program.id)
            bundle.putInt(ArgumentKeys.difficultyLevel, difficultyLevel)

            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val programId = it.getInt(ArgumentKeys.programId)

            // The level is read only inside this success branch, so a failed lookup leaves both
            // the default program and level 0.
            getContent().getProgram(programId)?.let { p ->
                program = p

                arguments?.let {
                    // Falls back to 0 when the key is absent.
                    difficultyLevel = it.getInt(ArgumentKeys.difficultyLevel, 0)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_yoga_blocks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val yogaRecyclerView = requireView().findViewById<RecyclerView>(R.id.yogaRecyclerView)

        // Relies on onCreate having already set program and difficultyLevel; the adapter keeps the
        // references it is given here.
        yogaRecyclerView.adapter = BlockAdapter(requireContext(), program, difficultyLevel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class BlockAdapter(
        context: Context,
        private val program: Program,
        private val difficultyLevel: Int): RecyclerView.Adapter<BlockAdapter.BlockViewHolder>() {

        /**
         * Picks the block list by level, for example INTERMEDIATE gives yogaIntermediateBlock.size
         * and an unmatched level such as 7 gives yogaAdvancedBlock.size.
         */
        override fun getItemCount(): Int {
            return if (difficultyLevel == ProgramFragment.DifficultyLevel.BEGINNER.value)
                program.yogaBeginnerBlock.size
            else if (difficultyLevel == ProgramFragment.DifficultyLevel.INTERMEDIATE.value)
                program.yogaIntermediateBlock.size
            else
                program.yogaAdvancedBlock.size
        }

        /**
         * Must choose the same list as getItemCount, or position can run past the end of the list
         * it indexes. Each bind sets a new DayAdapter on the row's inner RecyclerView, replacing
         * the one a recycled row was left with.
         */
        override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
            if (difficultyLevel == ProgramFragment.DifficultyLevel.BEGINNER.value) {
                val block: ProgramBlockYogaBeginner = program.yogaBeginnerBlock[position]

                holder.itemView.findViewById<TextView>(R.id.weeks).text = block.name

                val daysRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.daysRecyclerView)

                daysRecyclerView.adapter = DayAdapter(program, block, difficultyLevel)
            } else if (difficultyLevel == ProgramFragment.DifficultyLevel.INTERMEDIATE.value) {
                val block: ProgramBlockYogaIntermediate = program.yogaIntermediateBlock[position]

                holder.itemView.findViewById<TextView>(R.id.weeks).text = block.name

                val daysRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.daysRecyclerView)

                daysRecyclerView.adapter = DayAdapter(program, block, difficultyLevel)
            } else {
                val block: ProgramBlockYogaAdvanced = program.yogaAdvancedBlock[position]

                holder.itemView.findViewById<TextView>(R.id.weeks).text = block.name

                val daysRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.daysRecyclerView)

                daysRecyclerView.adapter = DayAdapter(program, block, difficultyLevel)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
            return BlockViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.program_block_view, parent, false))
        }

        inner class BlockViewHolder(view: View): RecyclerView.ViewHolder(view)
    }

    /**
     * The block is held as Any because the three block classes are passed in separately, and the
     * level decides which cast is tried.
     */
    class DayAdapter(
        private val program: Program,
        private val block: Any,
        private val difficultyLevel: Int): RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

        /**
         * If the block's type does not match the level, the safe cast gives null and the count is
         * 0, so the row shows no days instead of failing.
         */
        override fun getItemCount(): Int {
            return when (difficultyLevel) {
                ProgramFragment.DifficultyLevel.BEGINNER.value ->
                    (block as? ProgramBlockYogaBeginner)?.days?.size ?: 0
                ProgramFragment.DifficultyLevel.INTERMEDIATE.value ->
                    (block as? ProgramBlockYogaIntermediate)?.days?.size ?: 0
                else ->
                    (block as? ProgramBlockYogaAdvanced)?.days?.size ?: 0
            }
        }

        override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
            // Uses the same branches as getItemCount, so position stays inside days.
            val days: List<ProgramBlockDay>? = when (difficultyLevel) {
                ProgramFragment.DifficultyLevel.BEGINNER.value ->
                    (block as? ProgramBlockYogaBeginner)?.days
                ProgramFragment.DifficultyLevel.INTERMEDIATE.value ->
                    (block as? ProgramBlockYogaIntermediate)?.days
                else ->
                    (block as? ProgramBlockYogaAdvanced)?.days
            }

            days?.let {
                val day = it[position]
                holder.bindDay(day)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
            return DayViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.program_block_day_view,
                        parent,
                        false))
        }

        inner class DayViewHolder(dayView: View): RecyclerView.ViewHolder(dayView) {
            fun bindDay(day: ProgramBlockDay) {
                val programImageView = itemView.findViewById<TammyFitImageView>(R.id.image)
                // The image comes from programBlockDayImage for this day and is passed to
                // setSecureImage.
                DateHelper.setSecureImage(programImageView, DateHelper.programBlockDayImage(day))

                itemView.findViewById<TextView>(R.id.title).text = day.title
                itemView.findViewById<TextView>(R.id.description).text = day.description

                // The listener is set again on every bind, so after recycling it captures the day
                // now shown in this row.
                itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
                    // Computed when the tap happens, not when the row is bound.
                    val weeks: String? = getWeeksTitle(it.context)
                    // The resource is filled in by getString
                    val header: String = itemView.context.resources.getString(
                        R.string.program_weeks,
                        program.name,
                        weeks
                    )

                    // These extra keys are plain string literals, so they must match the keys
                    // WorkoutActivity reads.
                    val intent = Intent(itemView.context, WorkoutActivity::class.java)
                    intent.putExtra("dayId", day.id)
                    intent.putExtra("header", header)
                    intent.putExtra("programId", program.id)
                    itemView.context.startActivity(intent)
                }
            }
        }

        /**
         * Tries each cast in turn, and only the first one that succeeds is used; it returns null
         * when the block matches none of the three types.
         */
        private fun getWeeksTitle(context: Context): String? {
            val beginner = block as? ProgramBlockYogaBeginner
            val intermediate = block as? ProgramBlockYogaIntermediate
            val advanced = block as? ProgramBlockYogaAdvanced

            var text: String? = null
            if (beginner != null) {
                // Example: start 3 and end 6 format weeks_x_to_x with 3 and 6, while end 0 or
                // equal start and end such as 4 and 4 format week_x with the start week only. The
                // resource text is formatted with String.format after it is loaded.
                text = if (beginner.endWeekNumber > 0 && beginner.startWeekNumber != beginner.endWeekNumber)
                    context.getString(R.string.weeks_x_to_x).format(beginner.startWeekNumber, beginner.endWeekNumber)
                else
                    context.getString(R.string.week_x).format(beginner.startWeekNumber)
            } else if (intermediate != null) {
                text = if (intermediate.endWeekNumber > 0 && intermediate.startWeekNumber != intermediate.endWeekNumber)
                    context.getString(R.string.weeks_x_to_x).format(intermediate.startWeekNumber, intermediate.endWeekNumber)
                else
                    context.getString(R.string.week_x).format(intermediate.startWeekNumber)
            } else if (advanced != null) {
                text = if (advanced.endWeekNumber > 0 && advanced.startWeekNumber != advanced.endWeekNumber)
                    context.getString(R.string.weeks_x_to_x).format(advanced.startWeekNumber, advanced.endWeekNumber)
                else
                    context.getString(R.string.week_x).format(advanced.startWeekNumber)
            }

            return text
        }
    }
}
