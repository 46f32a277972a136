/*
 * Shows a food plan's description in a WebView. onCreate takes the plan id from the arguments and
 * looks the plan up. If no plan matches, the empty default plan stays and its description is
 * loaded. onViewCreated loads the description, passes the web view and its card container to
 * resizeAfterLoad, and makes back navigate up.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.navigation.fragment.NavHostFragment
import org.mellevan.R
import org.mellevan.model.FoodPlan
import org.mellevan.util.loadArticle
import org.mellevan.util.resizeAfterLoad
import org.mellevan.view.BaseFragment

class FoodPlanInfoFragment : BaseFragment() {

    /**
     * Replaced only when onCreate finds a plan with the argument's id.
     */
    private var foodPlan = FoodPlan()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            val foodPlanId = bundle.getInt("foodplanId")
            // This return leaves only the let block, so an unknown id keeps the empty plan.
            foodPlan = content.getFoodPlanById(foodPlanId) ?: return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_food_plan_info, container, false)
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // load the food plan description into the web view
        requireView().findViewById<WebView>(R.id.webView).loadArticle(foodPlan.description)

        requireView().findViewById<WebView>(R.id.webView).resizeAfterLoad(
            requireView().findViewById<WebView>(R.id.webView),
            requireView().findViewById<CardView>(R.id.webViewContainer)
        )

        // The callback is bound to the view's lifecycle, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@FoodPlanInfoFragment).navigateUp()
            }
        })
    }

    companion object {

        /**
         * Creates the fragment for the given food plan.
         * @return FoodPlanInfoFragment
         * @param foodplan FoodPlan
         */
        fun newInstance(foodplan: FoodPlan): FoodPlanInfoFragment {
            val args = Bundle()
            // The key must match the one onCreate reads; if it is missing, getInt yields 0.
            args.putInt("foodplanId", foodplan.id)

            val fragment = FoodPlanInfoFragment()
            fragment.arguments = args

            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
