/*
 * Shows a food's serving sizes and lets the user pick one from a list or type a gram amount, then
 * sends a CustomRecipe built from the food's nutrients to the macros screen. onViewCreated fetches
 * FoodInfo for the food in the navigation arguments, and onFoodInfo stores it and gives its
 * weights to ServeAdapter. Row taps and the gram dialog both write the shared customGrams and
 * sizeDescription fields, which navigateToMacros reads together with foodInfo. Both the system
 * back press and the bar's back button run that navigation.
 */
package org.mellevan.food

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_serving_size.*
import kotlinx.android.synthetic.main.serving_list.view.*
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Nutrients
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.model.Serve
import org.mellevan.util.CustomRecipe
import org.mellevan.util.Weight
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitDialogFragment

@SuppressLint("SetTextI18n")
class ServingSizeFragment : BaseFragment(), NavigationBar.NavigationListener, ScreenContext {
  private val args: ServingSizeFragmentArgs by navArgs()
  // -1 while no custom serving size has been chosen
  var customGrams = -1.0
  var sizeDescription = ""
  /**
   * Stays null until the fetch succeeds, and until then navigateToMacros uses 0.0 for the nutrient
   * values it looks up.
   */
  var foodInfo: FoodInfo? = null

  class ServeAdapter(val sizeCallback: (grams: Double, description: String) -> Unit) : RecyclerView.Adapter<ServeAdapter.ServeViewHolder>(), ScreenContext {

    /**
     * Adapter position of the tapped row, or -1 before any tap; only that row shows its check
     * mark.
     */
    var selectedPosition = -1
    var serves: List<Serve> = emptyList()

    override fun getItemCount(): Int {
      return serves.size
    }

    override fun onBindViewHolder(holder: ServeViewHolder, position: Int) {
      val serve = serves[position]
      val weight = Weight(serve.grams)
      with(holder.itemView) {
        title.text = serve.description + "(" + weight.formatAmount(session.profile.units) + ")"
        // Every bind sets the check's visibility explicitly, so a recycled view cannot keep a
        // check left over from an earlier row.
        if (selectedPosition == -1) {
          check.visibility = View.GONE
        } else if (selectedPosition == holder.adapterPosition) {
          check.visibility = View.VISIBLE
        } else {
            check.visibility = View.GONE
        }
        setOnClickListener(ServeClickListener(this, holder, serve, weight))
      }
    }

    /**
     * The tapped row's check is shown directly, and only the previously selected row is rebound to
     * hide its own check, so the list does not need a full refresh. Example: tapping row 2 after
     * row 0 sets selectedPosition to 2 and calls notifyItemChanged(0).
     */
    fun ServeClickListener(itemView: View, holder: ServeViewHolder, serve: Serve, weight: Weight) = View.OnClickListener {
      val previous = selectedPosition
      itemView.check.visibility = View.VISIBLE
      selectedPosition = holder.adapterPosition
      if (previous != -1) {
        notifyItemChanged(previous)
      }
      // Unlike the row title, this label has a space before the weight in parentheses. It is the
      // text the fragment stores as sizeDescription.
      sizeCallback.invoke(serve.grams, serve.description + " (" + weight.formatAmount(session.profile.units) + ")")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServeViewHolder {
      val view = LayoutInflater.from(parent.context)
          .inflate(R.layout.serving_list, parent, false)
      return ServeViewHolder(view)
    }

    inner class ServeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val adapter get() = this@ServeAdapter
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_serving_size, container, false);
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState);

    navigationBar.setTitle(args.name)
    // Row taps store the serve's grams and label in the fragment, so navigateToMacros sees the
    // latest choice.
    val adapter = ServeAdapter { grams, description ->
      customGrams = grams
      sizeDescription = description
    }
    navigationBar.listener = this
    recyclerView.adapter = adapter

    args.getFood()?.let {
      api.fetchFoodInfo(it.id, object : Api.ApiListener {
        override fun onRecipes(recipeID: RecipeId) {
        }

        override fun onFoodInfo(foodInfo: FoodInfo) {
          this@ServingSizeFragment.foodInfo = foodInfo
          // Loading the info resets the description to the food's own, overwriting any label set
          // before the reply arrived; customGrams is left unchanged.
          sizeDescription = this@ServingSizeFragment.foodInfo!!.description
          adapter.serves = foodInfo.weights
          adapter.notifyDataSetChanged()
        }

        override fun onUser(profile: Profile) {
        }

        override fun onSuccess(events: List<Event>) {
        }

        override fun onError(t: Throwable) {
          context?.let { Toast.makeText(it, "Could not load food info", Toast.LENGTH_SHORT).show() }
        }

        override fun onVerified(b: Boolean, s: String?) {
        }

        override fun onComplete() {
        }

        override fun onReferrals(credits: CreditsResponse) {
        }

        override fun onEmpty() {
        }

        override fun onBytes(bytes: ByteArray) {
        }

        override fun onFoods(foods: Foods) {
        }

      })
    }

    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.setHasFixedSize(true)

    editSizeButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        val editText = EditText(ContextThemeWrapper(requireContext(), R.style.TammyFit_DialogFragment_EditText)).apply {
          inputType = InputType.TYPE_CLASS_NUMBER
          hint = String.format("%.0f", 0.0)
          maxLines = 1
        }

        val builder = TammyFitDialogFragment.Builder(this@ServingSizeFragment).apply {
          setTitle("Please Set Value in gram")
          setCustomView(editText, true)
          setPositiveButton("Set") { _, _ ->
            editText.text.toString().toDoubleOrNull()?.let { displaySize(it) }
          }
          setNegativeButton("cancel", null)
        }
        TammyFitDialogFragment(builder).showFromActivity()
      }
    })

    // The callback is tied to the view lifecycle, so it is removed with the view. While active, it
    // turns the back press into navigation to the macros screen.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            navigateToMacros()
          }
        })
  }

  override fun onBackClick() {
    navigateToMacros()
  }

  private fun navigateToMacros() {
    // If customGrams is still -1, nothing was chosen, so the value comes from the TOTAL_CALORIES
    // nutrient; otherwise customGrams itself is used. A missing nutrient entry gives null, which
    // becomes 0.0 below.
    val calories = if (customGrams == -1.0) {
      foodInfo?.nutrients?.firstOrNull { it.nutrient == Nutrients.TOTAL_CALORIES.value }?.value
    } else {
      customGrams
    }

    val food = args.getFood()
    // Each nutrient is looked up by its Nutrients value and falls back to 0.0 when the info or the
    // entry is missing. The name falls back from the info's description to the food's description,
    // then to args.name.
    val custom = CustomRecipe(-1,
        foodInfo?.nutrients?.firstOrNull { it.nutrient == Nutrients.FAT.value }?.value ?: 0.0,
        foodInfo?.nutrients?.firstOrNull { it.nutrient == Nutrients.CARBOHYDRATES.value }?.value ?: 0.0,
        foodInfo?.nutrients?.firstOrNull { it.nutrient == Nutrients.PROTEIN.value }?.value ?: 0.0,
        calories ?: 0.0,
        foodInfo?.description ?: food?.description ?: args.name,
        sizeDescription,
        true, true, true)

    val action = ServingSizeFragmentDirections
        .actionServingSizeToMacros(food, args.name, custom, args.dateInMilisecs)
    findNavController().navigate(action)
  }

  private fun displaySize(grams: Double) {
    val weight = Weight(grams)

    // The text is shown in the profile's units, while customGrams keeps the raw gram value.
    sizeTextView.text = weight.formatAmount(session.profile.units)
    customGrams = grams
    sizeDescription = "Custom"
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  override fun onRightMenuClick() {
  }

  override fun onLeftMenuClick() {
  }

  override fun onCloseMenuClick() {
  }
}
