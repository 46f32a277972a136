/*
 * Turns one week's ingredient list from a food plan into printable page views and exports them as
 * a PDF. The constructor derives how many ingredients fit on a page from the screen height.
 * preparePages splits the list into pages by recursing through addPages, which keeps its paging
 * state in fields; each page is a two-column grid, and the last page also gets a notes row.
 * exportPdf hands the collected views to the XMLtoPDF builder, so preparePages must run first, and
 * only once, since the paging fields are never reset.
 */
package org.mellevan.view

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import kotlinx.android.synthetic.main.pdf_checkbox.view.*
import kotlinx.android.synthetic.main.pdf_content.view.*
import org.mellevan.R
import org.mellevan.model.FoodPlan
import org.mellevan.model.FoodPlanWeekIngredient

class PdfGenerator(
    context: FragmentActivity,
    private val weekIndex: Int,
    private val foodPlan: FoodPlan
) : ScreenContext {
    private val activity: FragmentActivity = context
    private var hasMorePages = false
    private var pageStart = 0
    private var pageCount = 0
    private var ingredientCount = 0
    private var isLastPage = false
    private var itemsPerPage = 0
    private var pageEnd = 0
    private var currentPage = 0
    private var ingredients: List<FoodPlanWeekIngredient>
    private val pageViews: MutableList<View> = mutableListOf()
    private var screenHeight = 0

    init {
        itemsPerPage = 40
        pageEnd = itemsPerPage
        currentPage = 1
        ingredients = foodPlan.weeks[weekIndex].ingredients

        var displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        val getWidthScreen = displayMetrics.widthPixels
        val dpToPixels = 7 * (activity?.resources?.displayMetrics?.densityDpi?.div(160f)
                ?: Resources.getSystem().displayMetrics.densityDpi / 160f)
        val addExtraSpace = 9 * (activity?.resources?.displayMetrics?.densityDpi?.div(160f)
                ?: Resources.getSystem().displayMetrics.densityDpi / 160f)
        // Each row is budgeted 7 + 9 = 16 dp, converted to pixels by densityDpi / 160. At 320 dpi
        // that is 2 × 16 = 32 px, so a 1920 px tall screen gives 60 items per page; this replaces
        // the 40 set above.
        itemsPerPage = (screenHeight / (dpToPixels + addExtraSpace)).toInt()
        pageEnd = itemsPerPage
        Log.d("GENERATE_PDF", "SECTOR ${itemsPerPage}")
    }

    fun preparePages() {
        ingredientCount = ingredients.size
        // Ceiling division: 130 ingredients at 60 per page give 2 full pages plus 10 left over, so
        // 3 pages.
        pageCount = (ingredientCount / itemsPerPage).let {
            if (ingredientCount % itemsPerPage == 0) it else it + 1
        }
        (ingredientCount > itemsPerPage).let {
            // When everything fits on one page, pageEnd is cut to the list size so that subList
            // stays in range.
            if (it) hasMorePages = true else pageEnd = ingredientCount
        }
        addPages()
    }

    private fun addPages() {
        // pageStart and pageEnd carry over between recursive calls and bound the slice for the
        // page being built.
        val ingredientList = ingredients.subList(pageStart, pageEnd)
        Log.d("PDF_GENERATOR", ingredientList.toString())

        if (hasMorePages) {
            currentPage += 1
            // currentPage runs one ahead of the page being built, so the slice is the last one
            // once currentPage - 1 equals pageCount. With 130 items at 60 per page, the calls
            // build 0–60, then 60–120, then 120–130 as the last page.
            if (pageCount == currentPage - 1) {
                isLastPage = true
                pageViews.add(createPageView(ingredientList, isLastPage))
            } else {
                isLastPage = false
                pageViews.add(createPageView(ingredientList, isLastPage))
                pageStart = pageEnd
                if (ingredientCount % itemsPerPage != 0 && pageCount == currentPage) {
                    // When the next page is the last one and only partly full, pageEnd is pulled
                    // back so that adding itemsPerPage lands exactly on the list size: 120 − 60 +
                    // 10 = 70, then 70 + 60 = 130.
                    pageEnd = pageStart - itemsPerPage + (ingredientCount % itemsPerPage)
                }
                pageEnd = pageEnd + itemsPerPage
                addPages()
            }
        } else {
            // Everything fits on one page
            isLastPage = true
            pageViews.add(createPageView(ingredientList, isLastPage))
        }
    }

    fun exportPdf() {
        Toast.makeText(activity, "Click ${pageViews.size}", Toast.LENGTH_LONG).show()
        val builder =
            com.gkemon.XMLtoPDF.PdfGenerator.a() as com.gkemon.XMLtoPDF.PdfGenerator.b
        builder.a(activity)
        builder.a(pageViews)
        builder.a(com.gkemon.XMLtoPDF.PdfGenerator.PageSize.A4)
        // The file name is the plan name plus the current time in milliseconds, so repeated
        // exports do not reuse a name.
        builder.a(foodPlan.name + "_" + Date().time)
        builder.b("Grocery-PDF-folder")
        builder.a(true)
        builder.a(object : com.gkemon.XMLtoPDF.f_2() {
            // On failure, the callback shows a short toast built from the failure response.
            override fun a(failureResponse: com.gkemon.XMLtoPDF.g.a) {
                Toast.makeText(activity, failureResponse.a(), Toast.LENGTH_SHORT).show()
            }

            override fun a(log: String) {
                super.a(log)
            }

            override fun a(response: com.gkemon.XMLtoPDF.g.b) {
                super.a(response)
            }
        })
    }

    private fun createPageView(list: List<FoodPlanWeekIngredient>, isLastPage: Boolean): View {
        val layoutInflater = activity.layoutInflater
        // Inflated without a parent, so no layout params come from the XML; they are set by hand
        // below.
        val view = layoutInflater.inflate(R.layout.pdf_content, null)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        view.layoutParams = layoutParams
        view.topTitle.text = "[[Week ${weekIndex + 1}]]"
        view.subTitle.text = "[[${foodPlan.name}]]"
        view.pdfRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        val adapter = PdfAdapter()
        Log.d("PDF_GENERATOR", (pageCount != currentPage - 1).toString())
        adapter.ingredients = list
        view.pdfRecyclerView.adapter = adapter
        // Only the last page gets the notes row, and each setter refreshes the adapter.
        adapter.showNotes = isLastPage
        return view
    }

    /**
     * Lists one page's ingredients, optionally followed by a single notes row after them.
     */
    class PdfAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var showNotes: Boolean = true
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var ingredients: List<FoodPlanWeekIngredient> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == PfdViewType.INGREDIENT_VIEW.value) {
                IngredientViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.pdf_checkbox, parent, false)
                )
            } else {
                NotesViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.pdf_notes, parent, false)
                )
            }
        }

        override fun getItemCount(): Int {
            // The notes row adds one item: 10 ingredients with notes give 11 positions, with 0–9
            // as ingredients and 10 as the notes.
            return if (showNotes) ingredients.size + 1 else ingredients.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? IngredientViewHolder)?.let {
                bindIngredient(it, ingredients[position])
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // The position just past the ingredients is the notes row, but only while
                // showNotes is on.
                position == ingredients.size && showNotes -> PfdViewType.NOTES_VIEW.value
                else -> PfdViewType.INGREDIENT_VIEW.value
            }
        }

        private fun bindIngredient(holder: IngredientViewHolder, item: FoodPlanWeekIngredient) {
            holder.itemView.titleTextView1.text = item.ingredient
        }

        inner class IngredientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
        inner class NotesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        enum class PfdViewType(val value: Int) {
            INGREDIENT_VIEW(0),
            NOTES_VIEW(1)
        }
    }
}
