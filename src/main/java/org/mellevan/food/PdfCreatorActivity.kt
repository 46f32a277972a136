/*
 * Produces a grocery-list PDF for one week of a food plan. onCreate hides the action bar and reads
 * the week index and plan id from the intent. It then calls the inherited a with a callback whose
 * two overloads only show a success or failure toast. The overridden a() returns a body listing
 * that week's ingredients, each with an empty checkbox icon. a(currentPage) returns a header with
 * page number, title and logo, and a(file) opens PdfViewerActivity with the file's Uri. a() reads
 * foodPlan and weekIndex, which onCreate sets before making that call.
 */
package org.mellevan.food

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.tejpratapsingh.pdfcreator.activity.PDFCreatorActivity
import com.tejpratapsingh.pdfcreator.views.PDFBody
import com.tejpratapsingh.pdfcreator.views.PDFHeaderView
import com.tejpratapsingh.pdfcreator.views.basic.PDFHorizontalView
import com.tejpratapsingh.pdfcreator.views.basic.PDFImageView
import com.tejpratapsingh.pdfcreator.views.basic.PDFLineSeparatorView
import com.tejpratapsingh.pdfcreator.views.basic.PDFTextView
import com.tejpratapsingh.pdfcreator.views.basic.PDFTextView.PDF_TEXT_SIZE

import h.e.a.b.b.b_2

import java.io.File
import java.util.Locale

import org.koin.core.Koin

import org.mellevan.R
import org.mellevan.core.Content
import org.mellevan.model.FoodPlan
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

class PdfCreatorActivity : PDFCreatorActivity(), ScreenContext {
    override val content: Content get() = getContent(this)
    override val koin: Koin get() = getKoinScope(this)
    override val session: Session get() = getSession2(this)

    /**
     * lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var foodPlan: FoodPlan
    /**
     * Zero-based index into foodPlan.weeks, used both to pick the week and to label it.
     */
    private var weekIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val actionBar = supportActionBar
        actionBar?.hide()

        // Read from the extra named selectedDayId; when that extra is missing it defaults to 0,
        // the first week.
        weekIndex = intent.getIntExtra("selectedDayId", 0)
        // A missing id (-1) or an unknown plan yields an empty FoodPlan, whose PDF lists no
        // ingredients.
        foodPlan = getContent().getFoodPlan(intent.getIntExtra("foodPlanId", -1)) ?: FoodPlan()

        a("test", object :
            b_2 {
            // Both overloads only show a toast and ignore the file or exception passed in.
            override fun a(file: File?) {
                Toast.makeText(this@PdfCreatorActivity, "PDF Created", Toast.LENGTH_SHORT).show()
            }

            override fun a(exception: java.lang.Exception) {
                Toast.makeText(this@PdfCreatorActivity, "PDF NOT Created", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * The body is built top to bottom: title, separator, client name, plan name, week label,
     * separator, one row per ingredient, separator and a link line.
     */
    protected override fun a(): PDFBody {
        val pdfBody = PDFBody()

        val pdfTitleView = PDFTextView(applicationContext, PDF_TEXT_SIZE.H3)
        pdfTitleView.a("Created By PlanPal")
        pdfBody.a(pdfTitleView)

        pdfBody.a(PDFLineSeparatorView(applicationContext).a_5(Color.WHITE))

        val pdfForclientView = PDFTextView(applicationContext, PDF_TEXT_SIZE.P)
        // session is resolved anew through getSession2 on this read.
        val clientName = session.profile.name
        pdfForclientView.a("For: $clientName")
        pdfBody.a(pdfForclientView)

        val foodPlanNameTitle = PDFTextView(applicationContext, PDF_TEXT_SIZE.P)
        foodPlanNameTitle.a(foodPlan.name.toString())
        pdfBody.a(foodPlanNameTitle)

        val foodPlanWeekLabel = PDFTextView(applicationContext, PDF_TEXT_SIZE.P)
        // weekIndex is zero-based, so index 0 is labelled Week Number 1.
        foodPlanWeekLabel.a("Week Number ${weekIndex + 1}")
        pdfBody.a(foodPlanWeekLabel)

        pdfBody.a(
            PDFLineSeparatorView(applicationContext).a_5(Color.BLACK)
        )

        // A weekIndex outside foodPlan.weeks, for example with the empty fallback plan, lists none.
        var ingreients = foodPlan.weeks.getOrNull(weekIndex)?.ingredients.orEmpty()


        // Each ingredient gets its own PDFHorizontalView row holding one text view.
        for (ingredient in ingreients) {
            val horizontalView = PDFHorizontalView(applicationContext)
            var pdfIngredientItemView = PDFTextView(applicationContext, PDF_TEXT_SIZE.P)
                .a(ingredient.ingredient.toString())
            horizontalView.a_5(pdfIngredientItemView)

            pdfIngredientItemView.b().apply{
                // The resource id fills the left drawable slot; the three zeros mean no top, right
                // or bottom drawable.
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_check_box_outline_blank_24,
                    0,
                    0,
                    0
                )
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                // WRAP_CONTENT in both directions sizes the text view to its text plus icon.
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            }
            pdfBody.a(horizontalView)
        }

        pdfBody.a(
            PDFLineSeparatorView(applicationContext).a_5(Color.BLACK)
        )

        val linkTextView = PDFTextView(applicationContext, PDF_TEXT_SIZE.H3)

        // Parsing the HTML yields a Spanned in which the anchor text carries a link span instead
        // of literal tags.
        val styledText: Spanned = Html.fromHtml(
            "Created from <a href='https://planpal.example'>https://planpal.example</a>"
        )
        linkTextView.b().text = styledText
        pdfBody.a(linkTextView)

        return pdfBody
    }

    protected override fun a(file: File?) {
        val pdfFileUri = Uri.fromFile(file)


        val intent = Intent(this, PdfViewerActivity::class.java)

        // Uri is Parcelable, so putExtra can store it as is.
        intent.putExtra("pdfFileUri", pdfFileUri)
        startActivity(intent)
    }

    protected override fun a(currentPage: Int): PDFHeaderView {

        val pdfHeaderView = PDFHeaderView(applicationContext)


        val textPageNumber = PDFTextView(applicationContext, PDF_TEXT_SIZE.SMALL)
        // currentPage is zero-based; page 0 is printed as Page: 1, formatted with the default
        // locale.
        val headerText: String = Locale.getDefault().let {
            java.lang.String.format(
                it,
                "Page: %d", currentPage + 1
            )
        }
        textPageNumber.a(headerText)
        // Weight 0 here, while the title below uses width 0 with weight 1 to take the row's free
        // width beside the fixed-size logo.
        textPageNumber.a_5(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                0.0f
            )
        )
        textPageNumber.b().apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        pdfHeaderView.a_6(textPageNumber)

        val horizontalView = PDFHorizontalView(applicationContext)

        val pdfTextView = PDFTextView(applicationContext, PDF_TEXT_SIZE.HEADER)
        val text = SpannableString("Grocery List")
        val foregroundColorSpan =
            ForegroundColorSpan(Color.DKGRAY)
        // The span runs from 0 to the string's length, so the whole title is dark gray.
        text.setSpan(foregroundColorSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        pdfTextView.a(text)
        pdfTextView.a_5(
            LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
            )
        )
        pdfTextView.b().apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        pdfTextView.b().apply {
            // Passing the current typeface keeps its family and only adds bold style.
            setTypeface(typeface, Typeface.BOLD)
        }
        horizontalView.a_5(pdfTextView)

        val pdfAppLogoImage = PDFImageView(applicationContext)
        // 60 by 60 pixels with no weight, so the logo keeps a fixed size; the 10-pixel right
        // margin below separates it from the row's edge.
        val layoutParams =
            LinearLayout.LayoutParams(60, 60, 0f)
        pdfAppLogoImage.a(ImageView.ScaleType.CENTER_INSIDE)
        pdfAppLogoImage.b(R.drawable.tammy_logo)

        layoutParams.setMargins(0, 0, 10, 0)
        pdfAppLogoImage.a_5(layoutParams)
        horizontalView.a_5(pdfAppLogoImage)

        pdfHeaderView.a_6(horizontalView)

        pdfHeaderView.a_6(
            PDFLineSeparatorView(applicationContext).a_5(
                Color.WHITE
            )
        )

        return pdfHeaderView
    }
}
