/*
 * Shows a diary for one chosen day and keeps its child views in sync with stored events.
 * fetchEventsThen loads events from the API for a window around today and inserts them into the
 * database view model. loadEventsForDate observes that stored list and filters it to the chosen
 * day. updateDayViews then passes the day's events to every child view and sets which sections are
 * visible. The fragment also records weight, takes or picks a selfie, routes add-meal choices to
 * navigation, and reacts to EventBus callbacks. It starts or stops the step-counting service
 * according to a stored preference and a runtime permission.
 */
package org.mellevan.diary

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.database.TammyDatabase
import org.mellevan.food.isStartBeforeAndEven
import org.mellevan.food.isStartBeforeAndOdd
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.referrals.getSession
import org.mellevan.util.CallbackEventID
import org.mellevan.util.DateHelper
import org.mellevan.util.EventCache
import org.mellevan.util.EventRecord
import org.mellevan.util.WeightValue
import org.mellevan.view.AddMealPlanDiaryView
import org.mellevan.view.AddProgramDiaryView
import org.mellevan.view.BaseFragment
import org.mellevan.view.BylineDiaryView
import org.mellevan.view.CalendarDiaryView
import org.mellevan.view.DiaryPickerView
import org.mellevan.view.MealPlanDiaryView
import org.mellevan.view.MealsDiaryView
import org.mellevan.view.PastProgramDiaryView
import org.mellevan.view.ProgramDiaryView
import org.mellevan.view.SuggestedDiaryView
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.TitleDiaryView
import org.mellevan.view.TotalsDiaryView
import org.mellevan.view.WaterDiaryView
import org.mellevan.view.WeightPicker
import org.mellevan.view.WorkoutDiaryView
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Registers itself as the listener of its child views in onViewCreated and also satisfies
 * Api.ApiListener. Every API call shown here passes its own anonymous listener or closure object
 * rather than the fragment itself.
 */
class DiaryFragment : BaseFragment(),
    MealsDiaryView.OnAddMealListener,
    DiaryPickerView.AddFoodMenuListener,
    CalendarDiaryView.OnDateSelectedListener,
    AddMealPlanDiaryView.OnBrowseMealPlansListener,
    AddProgramDiaryView.OnBrowseWorkoutsListener,
    SuggestedDiaryView.DiaryBrowseListener,
    ProgramDiaryView.ItemSelectionListener, Api.ApiListener,
    PastProgramDiaryView.PositionClickListener {

    /**
     * Private "Diary" preferences opened in onCreate. Because onCreate runs before onViewCreated,
     * the step-tracking check there can read them.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Assigned in onViewCreated. It must be set before any fetch callback runs, because
     * fetchEventsThen inserts into it and loadEventsForDate observes it.
     */
    private lateinit var database: TammyDatabase.ViewModel
    /**
     * True only after updateDayViews has decoded the day's selfie image onto the camera button.
     * The camera click opens the existing photo only when this flag is true and a SelfieTaken
     * event exists.
     */
    var hasSelfie: Boolean = false
        private set
    /**
     * Written by createImageFile just before the camera is launched and read back in
     * onActivityResult. Reading it before any file has been created throws, and the catch in
     * onActivityResult absorbs that.
     */
    lateinit var currentPhotoPath: String
    /**
     * The chosen day's events as last passed to updateDayViews; empty until the first update. The
     * weight dialog, the weight upload, the selfie flow, the camera click and the ADD_EVENT
     * duplicate check all search this list rather than the database.
     */
    private var events = emptyList<Event>()
    /**
     * The day on screen; starts as now and changes only in onDateSelected. Its milliseconds are
     * passed as the date argument to every navigation from this screen.
     */
    internal var selectedDate: Date = Date()
    /**
     * Used as the key, inside the "Diary" preferences, of the step-tracking flag.
     */
    private val prefsName = "trackPref"
    /**
     * Set by onAddMeal from the row that asked. The three picker navigations forward it. It stays
     * empty until a meal row has been tapped.
     */
    private var mealType: String = String()

    /**
     * Creates an empty .jpg in the app's external pictures directory, named from the current time
     * plus a random part added by createTempFile. The path is stored in currentPhotoPath as a side
     * effect, so the camera result can find the file.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // This can be null when external storage is unavailable. File.createTempFile then uses the
        // default temporary-file directory instead.
        val storageDir: File? = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * When the camera permission is already held, the camera starts at once. Otherwise a
     * permission request is made, and onRequestPermissionsResult starts the camera under
     * REQUEST_CAMERA once it is granted.
     */
    internal fun onNewPhotoSelected() {
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCameraIntent()
        } else {
            requestPermissions(arrayOf(android.Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    /**
     * Does nothing, silently, if no app can handle image capture or if the target file can't be
     * created. Otherwise it hands the camera a content URI for that file, so the full image is
     * written there, and the result comes back in onActivityResult as REQUEST_IMAGE_CAPTURE.
     */
    private fun startCameraIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {

                    // The authority built here must match a FileProvider declared for this package
                    // with that suffix. getUriForFile throws IllegalArgumentException when the
                    // file lies outside the provider's configured paths.
                    val photoURI = FileProvider.getUriForFile(requireContext(),requireActivity().packageName + ".xmlToPdf.provider",photoFile)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI)

                    startActivityForResult(takePictureIntent,REQUEST_IMAGE_CAPTURE)
                }
            }
        }
    }

    /**
     * Opens the system document picker filtered to images. The chosen document's URI string
     * returns in onActivityResult under REQUEST_GALLERY and goes to saveSelfieUri.
     */
    internal fun startGalleryIntent() {
        val photoPickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        photoPickerIntent.type = "image/*"
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(photoPickerIntent, REQUEST_GALLERY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = requireActivity().getSharedPreferences(KEY_DIARY, Activity.MODE_PRIVATE)
    }

    /**
     * Inflates the layout without attaching it. All view wiring waits until onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_diary, container, false)
        return view
    }

    /**
     * Unregistering happens only here, so the subscription outlives a destroyed view for as long
     * as the fragment instance lives. The isRegistered check makes the call harmless if
     * registration never happened.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Mirrors the onShown, resetFatView and onShow calls made in onViewCreated. The view still
     * exists at this point, so requireView succeeds.
     */
    override fun onDestroyView() {
        if (requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView) != null) {
            requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).onHidden()
        }
        if (requireView().findViewById<TotalsDiaryView>(R.id.totalsDiaryView) != null) {
            requireView().findViewById<TotalsDiaryView>(R.id.totalsDiaryView).refreshFatView()
        }
        if (requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView) != null) {
            requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).onHide()
        }
        super.onDestroyView()
    }

    /**
     * Fetches from the API, then rebinds the chosen day. It runs when the session profile changes
     * and on a RELOAD_ALL_EVENTS callback.
     */
    private fun reloadEvents() {
        fetchEventsThen {
            loadEventsForDate(selectedDate)
        }
    }

    /**
     * Refetches on every resume, so returning from an add or edit screen shows the server's
     * current state. The camera click listener reads events and hasSelfie when the click happens,
     * not when the listener is set.
     */
    override fun onResume() {
        super.onResume()
        fetchEventsThen {
            loadEventsForDate(selectedDate)
        }
        requireView().findViewById<Button>(R.id.cameraButton).setOnClickListener {
            val photoEvent = events.find { event ->
                event.eventType.value == EventType.SelfieTaken.value
            }
            // Both conditions are needed. A day whose selfie image failed to decode has hasSelfie
            // false, so it gets the pick-a-photo dialog instead of the viewer.
            if (photoEvent != null && hasSelfie) {
                val direction = DiaryFragmentDirections.Companion.actionToCameraFragment(
                    photoEvent.imageUrl.toString(),
                    true,
                    photoEvent,
                    selectedDate.time
                )
                NavHostFragment.findNavController(this).navigate(direction)
            } else {
                val cancel = resources.getString(R.string.cancel)
                // The order of this array is the order of the dialog entries: photo library first,
                // take photo second. The same array is handed to the click closure.
                val items = arrayOf(
                    resources.getString(R.string.photo_library),
                    resources.getString(R.string.take_photo)
                )
                val builder = TammyFitDialogFragment.Builder(this)
                builder.setItems(items, DiaryFragmentPromptCameraClosure(this, items))
                builder.setNegativeButton(cancel, null)
                TammyFitDialogFragment(builder).showFromActivity()
            }
        }
    }

    /**
     * Wires the screen in order: a profile observer that reloads events, an EventCache fetch,
     * EventBus registration, show notifications to child views, listeners, the database view
     * model, the weight button, and finally the step service. The fetches complete through
     * callbacks, so database is assigned before they can use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSession().observeProfile(viewLifecycleOwner) {
            reloadEvents()
        }

        // Starts EventCache's own fetch. The empty callback means nothing here waits for it.
        EventCache.fetchEvents {}

        // onViewCreated runs again whenever the view is recreated, while the instance stays
        // registered until onDestroy. EventBus throws if the same subscriber registers twice, so
        // the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).onShown()
        requireView().findViewById<TotalsDiaryView>(R.id.totalsDiaryView).resetFatView()
        requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).onShow()

        requireView().findViewById<CalendarDiaryView>(R.id.calendarDiaryView).setListener(this)

        // Each meal row reports its own type through onAddMeal, which is why every row gets this
        // fragment as its listener.
        requireView().findViewById<MealsDiaryView>(R.id.breakfastView).addMealListener = this
        requireView().findViewById<AddMealPlanDiaryView>(R.id.addMealPlanDiaryView).setListener(this)
        requireView().findViewById<AddProgramDiaryView>(R.id.addProgramDiaryView).setListener(this)
        requireView().findViewById<MealsDiaryView>(R.id.morningSnackView).addMealListener = this
        requireView().findViewById<MealsDiaryView>(R.id.lunchView).addMealListener = this
        requireView().findViewById<MealsDiaryView>(R.id.afterNoonSnackView).addMealListener = this
        requireView().findViewById<MealsDiaryView>(R.id.dinnerView).addMealListener = this
        requireView().findViewById<MealsDiaryView>(R.id.dessertView).addMealListener = this
        requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).listener = this
        requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).listener = this
        requireView().findViewById<PastProgramDiaryView>(R.id.pastProgramDiaryView).listener = this

        database = TammyDatabase.ViewModel.getViewModel(requireActivity())

        requireView().findViewById<Button>(R.id.weightButton).setOnClickListener {
            promptEditWeight()
        }

        // The flag defaults to true. From Android Q onward ACTIVITY_RECOGNITION is a runtime
        // permission and is requested when missing; on older versions the service starts directly.
        // When tracking is off, the service is stopped.
        if (isStepTrackingEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val chkPermissionActivityRecog = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACTIVITY_RECOGNITION)
                if (chkPermissionActivityRecog == PackageManager.PERMISSION_GRANTED) {
                    startStepsService()
                } else {
                    // The answer arrives in onRequestPermissionsResult under
                    // REQUEST_COARSE_ACCESS. There, a grant starts the service and a denial stops
                    // it.
                    requestPermissions(arrayOf(android.Manifest.permission.ACTIVITY_RECOGNITION), REQUEST_COARSE_ACCESS)
                }
            } else {
                startStepsService()
            }
        } else {
            val intent = Intent(requireContext(), StepsForegroundService::class.java)
            requireActivity().stopService(intent)
        }
    }

    /**
     * Returns true when the flag has never been written.
     */
    fun isStepTrackingEnabled() = preferences.getBoolean(prefsName, true)

    /**
     * Uses ContextCompat so that Android O and later get startForegroundService. The service then
     * has to call startForeground promptly.
     */
    private fun startStepsService() {
        val startIntent = Intent(requireContext(), StepsForegroundService::class.java)
        ContextCompat.startForegroundService(requireContext(), startIntent)
    }

    /**
     * These overrides exist only to satisfy Api.ApiListener. No call shown here passes the
     * fragment itself as the listener.
     */
    override fun onEmpty() {
    }

    override fun onError(t: Throwable) {
    }

    override fun onVerified(success: Boolean, message: String?) {
    }

    override fun onComplete() {
    }

    override fun onSuccess(events: List<Event>) {
    }

    override fun onUser(profile: Profile) {
    }

    override fun onRecipes(recipeID: RecipeId) {
    }

    override fun onFoods(foods: Foods) {
    }

    override fun onFoodInfo(info: FoodInfo) {
    }

    override fun onReferrals(referrals: CreditsResponse) {
    }

    override fun onBytes(data: ByteArray) {
    }

    /**
     * Starts the picker from the day's WeightNoted value, or from the profile weight when the day
     * has none. On confirm it uploads the rounded value but labels the button with the unrounded
     * picker value. For example, 72.6 is uploaded as 73, and the button shows 72.6 until the next
     * reload replaces it with the stored 73.
     */
    private fun promptEditWeight() {
        val weightView = WeightPicker(requireContext(), getSession().profile.units)
        val event = events.find {
            it.eventType.value == EventType.WeightNoted.value
        }
        val weight = event?.weight
        val defaultValue = if (event != null && weight != null) {
            weight.toDouble()
        } else {
            getSession().profile.weight
        }
        weightView.weightValue = defaultValue
        TammyFitDialogFragment.presentWithView(this, weightView) {
            uploadWeight(weightView.weightValue.roundToInt().toDouble())

            requireView().findViewById<Button>(R.id.weightButton).setBackground(null)
            val z = WeightValue(weightView.weightValue)
            requireView().findViewById<Button>(R.id.weightButton).text =
                z.formatValue(getSession().profile.units)
        }
    }

    /**
     * Creates a WeightNoted event when the day has none: undated for today, otherwise dated to
     * selectedDate. When one exists it sends an update that pairs the old event with a replacement
     * whose time is derived from the old timestamp. toLong truncates, but callers pass an already
     * rounded value, so nothing is lost. A null timestamp on the existing event throws.
     */
    private fun uploadWeight(displayedValue: Double) {

        val event = events.find {
            it.eventType.value == EventType.WeightNoted.value
        }
        if (event == null) {
            val noteWeight = if (DateHelper.isToday(selectedDate)) {
                Event(EventType.WeightNoted)
            } else {
                Event(EventType.WeightNoted, selectedDate)
            }
            noteWeight.weight = displayedValue.toLong()
            api.addEvent2(noteWeight, DiaryFragmentUploadWeightClosure(this))
        } else {
            val approxTime = DateHelper.convertFromLongToDate(Date(), event.timestamp!!)!!
            val updatedWeightNoted = Event(EventType.WeightNoted, approxTime)
            updatedWeightNoted.weight = displayedValue.toLong()
            api.updateEvent(event, EventType.WeightNoted.value, updatedWeightNoted, DiaryFragmentUploadWeightClosure2(this))
        }
    }

    /**
     * Each request asks for a single permission, so only the first result is checked. An empty
     * result array means the request was interrupted, and it is treated like a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraIntent()
                } else {
                    Toast.makeText(requireContext(),"Permission denied! Disable the function related with permission.", Toast.LENGTH_LONG).show()
                }
            }
            REQUEST_COARSE_ACCESS -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startStepsService()
                } else {
                    val intent = Intent(requireContext(), StepsForegroundService::class.java)
                    requireActivity().stopService(intent)
                    Toast.makeText(requireContext(),"Permission denied! Disable the function related with permission.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Stores the list and gives it to every DiaryEventsCallback view, then applies visibility
     * rules in sequence, and later rules override earlier ones. For example, a past date hides the
     * program and suggested sections whatever the program rules decided. Everything runs inside
     * one try, so an exception such as requireView failing stops all remaining updates and is only
     * printed.
     */
    private fun updateDayViews(date: Date, list: List<Event>) {
        events = list
        try {
            setOf<DiaryEventsCallback>(
                requireView().findViewById<CalendarDiaryView>(R.id.calendarDiaryView),
                requireView().findViewById<TitleDiaryView>(R.id.titleDiaryView),
                requireView().findViewById<BylineDiaryView>(R.id.bylineDiaryView),
                requireView().findViewById<TotalsDiaryView>(R.id.totalsDiaryView),
                requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView),
                requireView().findViewById<WorkoutDiaryView>(R.id.workoutDiaryView),
                requireView().findViewById<AddMealPlanDiaryView>(R.id.addMealPlanDiaryView),
                requireView().findViewById<MealPlanDiaryView>(R.id.mealPlanDiaryView),
                requireView().findViewById<MealsDiaryView>(R.id.breakfastView),
                requireView().findViewById<AddProgramDiaryView>(R.id.addProgramDiaryView),
                requireView().findViewById<MealsDiaryView>(R.id.morningSnackView),
                requireView().findViewById<MealsDiaryView>(R.id.lunchView),
                requireView().findViewById<MealsDiaryView>(R.id.afterNoonSnackView),
                requireView().findViewById<MealsDiaryView>(R.id.dinnerView),
                requireView().findViewById<MealsDiaryView>(R.id.dessertView),
                requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView),
                requireView().findViewById<PastProgramDiaryView>(R.id.pastProgramDiaryView),
                requireView().findViewById<WaterDiaryView>(R.id.waterDiaryView),
            ).forEach {
                it.onEventsChanged(date, list)
            }
            requireView().findViewById<BylineDiaryView>(R.id.bylineDiaryView).visibility =
                if (DateHelper.isInPast(date)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Yoga start date falls back to now when the profile has none, which makes the parity
            // test below use today's day of month.
            val isYogaProgram = getSession().profile.yogaProgramId != null
            val yogaProgramStartDate = getSession().profile.yogaProgramStarted ?: Date()

            val workout = list.find {
                it.eventType.value == EventType.WorkoutComplete.value
            }
            val isProgram = getSession().profile.programId != null

            // With no program, no yoga program and no completed workout, the program view hides
            // and the add-program prompt shows. Any one of the three reverses both.
            requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                if (!isProgram && !isYogaProgram && workout == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            requireView().findViewById<AddProgramDiaryView>(R.id.addProgramDiaryView).visibility =
                if (!isProgram && !isYogaProgram && workout == null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // This view always ends up hidden here, even though it still receives the day's events
            // above.
            requireView().findViewById<WorkoutDiaryView>(R.id.workoutDiaryView).visibility =
                View.GONE

            if (isProgram) {
                // A missing programId or a missing start date leaves the block null, which leads
                // to the suggested-workout branch.
                val currentProgramBlock = getSession().profile.programId?.toInt()?.let {
                    val startDate = getSession().profile.programStarted
                    startDate?.let { programStartDate ->
                        EventCache.findCurrentProgramBlock(programStartDate, date, it)
                    }
                }
                // When the block found for this date has a third value, the program view replaces
                // the suggestions. Otherwise suggestions show, and the program view stays visible
                // only if a workout was completed that day.
                if (currentProgramBlock?.third != null) {
                    requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                        View.GONE
                    requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                        View.VISIBLE
                    if (workout != null) {
                        requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                            View.GONE
                    }
                }
            } else if (isYogaProgram) {
                // Parity of the start day's day of month picks the helper. A start on the 14th is
                // even and is tested with isStartBeforeAndEven; a start on the 7th is odd and is
                // tested with isStartBeforeAndOdd.
                val evenYogaDay = ((DateHelper.dayOfMonth(yogaProgramStartDate).toInt()) % 2) == 0

                Log.d("updateStartPosition", "$evenYogaDay evenYogaDay ${isStartBeforeAndEven(yogaProgramStartDate,date)} oddYogaDay ${isStartBeforeAndOdd(yogaProgramStartDate,date)}")
                if(evenYogaDay){
                    if(isStartBeforeAndEven(yogaProgramStartDate,date)){
                        requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                            View.GONE
                        requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                            View.VISIBLE
                        if (workout != null) {
                            requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                                View.GONE
                        }
                    }
                } else {
                    if(isStartBeforeAndOdd(yogaProgramStartDate,date)){
                        requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                            View.GONE
                        requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                            View.VISIBLE
                        if (workout != null) {
                            requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility =
                                View.GONE
                        }
                    }
                }
            }

            // Past dates override every earlier program decision. find only returns a
            // WorkoutComplete event, so showCompleted is true exactly when one was found.
            if (DateHelper.isInPast(date)) {
                val completedWorkout = events.find {
                    it.eventType.value == EventType.WorkoutComplete.value
                }
                val showCompleted = completedWorkout?.eventType?.value == EventType.WorkoutComplete.value

                requireView().findViewById<ProgramDiaryView>(R.id.programDiaryView).visibility = View.GONE

                requireView().findViewById<AddProgramDiaryView>(R.id.addProgramDiaryView).visibility =
                    View.GONE
                requireView().findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).visibility =
                    View.GONE
                if (showCompleted) {
                    requireView().findViewById<PastProgramDiaryView>(R.id.pastProgramDiaryView).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<PastProgramDiaryView>(R.id.pastProgramDiaryView).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<PastProgramDiaryView>(R.id.pastProgramDiaryView).visibility =
                    View.GONE
            }

            // Totals are hidden only for future dates. Today and past days show them.
            requireView().findViewById<TotalsDiaryView>(R.id.totalsDiaryView).visibility =
                if (DateHelper.isInFuture(date)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // The meal-plan view and its add prompt are mutually exclusive, chosen by whether the
            // profile has a foodplanId.
            val isMealPlansEnabled = getSession().profile.foodplanId != null
            requireView().findViewById<MealPlanDiaryView>(R.id.mealPlanDiaryView).visibility =
                if (isMealPlansEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            requireView().findViewById<AddMealPlanDiaryView>(R.id.addMealPlanDiaryView).visibility =
                if (isMealPlansEnabled) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            val weightEvent = list.find {
                it.eventType.value == EventType.WeightNoted.value
            }
            // weight!! throws on a WeightNoted event without a weight. The outer catch then skips
            // the selfie update below as well.
            if (weightEvent != null) {
                requireView().findViewById<Button>(R.id.weightButton).setBackground(null)
                val z = WeightValue(weightEvent.weight!!.toDouble())
                requireView().findViewById<Button>(R.id.weightButton).text =
                    z.formatValue(getSession().profile.units)
            } else {
                requireView().findViewById<Button>(R.id.weightButton).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.icon_scales_light,
                        null
                    )
                requireView().findViewById<Button>(R.id.weightButton).text = ""
            }

            val photoEvent = list.find {
                it.eventType.value == EventType.SelfieTaken.value
            }
            // Any failure to open or decode the stored URI falls back to the camera icon and
            // clears hasSelfie. That covers a missing file, lost access and non-image data. The
            // inner try keeps a failure there from escaping as well.
            if (photoEvent != null) {
                try {
                    val selectedImage: Uri = Uri.parse(photoEvent.imageUrl)
                    val bitmap: Bitmap = loadBitmap(selectedImage)
                    val testDrawable = BitmapDrawable(
                        resources,
                        bitmap
                    )
                    requireView().findViewById<Button>(R.id.cameraButton).background = testDrawable
                    hasSelfie = true
                } catch (e: Exception) {
                    try {
                        hasSelfie = false
                        requireView().findViewById<Button>(R.id.cameraButton).background =
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.icon_camera_light,
                                null
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                hasSelfie = false
                requireView().findViewById<Button>(R.id.cameraButton).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.icon_camera_light,
                        null
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the image at full size through a read-only descriptor. openFileDescriptor throws
     * FileNotFoundException when the URI can't be opened. A null decode result, meaning the data
     * isn't an image, becomes an IOException, so callers always get a bitmap or an exception.
     */
    @Throws(IOException::class)
    private fun loadBitmap(selectedImage: Uri): Bitmap {
        val parcelFileDescriptor: ParcelFileDescriptor? = requireActivity().contentResolver.openFileDescriptor(
            selectedImage, "r"
        )
        val fileDescriptor: java.io.FileDescriptor? = parcelFileDescriptor?.fileDescriptor
        val image: Bitmap? = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        parcelFileDescriptor?.close()
        return image ?: throw IOException("Unable to decode image")
    }

    /**
     * Does nothing without a view. Removing the old observers first keeps a single live observer,
     * so an earlier date's filter can't overwrite the current day. The observer runs again on
     * every database change, including inserts, deletes and resets, and each time it refilters the
     * whole stored list to the day.
     */
    internal fun loadEventsForDate(date: Date) {
        if (view != null) {
            database.events.removeObservers(viewLifecycleOwner)
            database.events.observe(viewLifecycleOwner, Observer { events ->
                val dayEvents = events.filter {
                    // Every stored event needs a timestamp. A null one throws inside the observer,
                    // outside any catch.
                    val theDay = DateHelper.convertFromLongToDate(Date(), it.timestamp!!)!!
                    DateHelper.isSameDay(
                        Date(),
                        theDay,
                        date
                    )
                }
                // This passes selectedDate rather than date. Callers hand in selectedDate, so the
                // filter and the rendered day agree.
                updateDayViews(selectedDate, dayEvents)
            })
        }
    }

    /**
     * Fetches events from 24 days before now to 24 days after now, independent of selectedDate.
     * Days outside that window show only what is already stored. The continuation runs after a
     * successful insert, after an error and on an empty result, but not if fetchEvents throws
     * synchronously, which the catch just prints.
     */
    internal fun fetchEventsThen(b: () -> Unit) {
        try {
            val calendar = Calendar.getInstance()
            // Calendar.add on DAY_OF_WEEK shifts the date by whole days, as DAY_OF_MONTH does, so
            // -24 moves 24 days back across weeks and months.
            calendar.add(Calendar.DAY_OF_WEEK, -24)
            val previous = calendar.time

            val next = Calendar.getInstance()
            next.add(Calendar.DAY_OF_WEEK, 24)
            val calendarNext = next.time

            api.fetchEvents(previous, calendarNext, object : Api.ApiListener {
                override fun onSuccess(events: List<Event>) {
                    database.insert(events)
                    b()
                }

                override fun onError(t: Throwable) {
                    b()
                }

                override fun onEmpty() {
                    b()
                }

                override fun onUser(profile: Profile) {

                }

                override fun onRecipes(recipeID: RecipeId) {

                }

                override fun onFoods(foods: Foods) {

                }

                override fun onFoodInfo(info: FoodInfo) {

                }

                override fun onVerified(success: Boolean, message: String?) {

                }

                override fun onComplete() {

                }

                override fun onReferrals(referrals: CreditsResponse) {

                }

                override fun onBytes(data: ByteArray) {

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets selectedDate first because the observer renders selectedDate. The switch uses stored
     * events only and makes no network call.
     */
    override fun onDateSelected(date: Date) {
        selectedDate = date
        loadEventsForDate(date)
    }

    /**
     * Posted without sticky, so only subscribers registered at that moment receive it.
     */
    override fun onBrowseWorkouts(view: SuggestedDiaryView) {
        EventBus.getDefault().post(SelectionEvent(SELECTION_PROGRAM))
    }

    /**
     * Remembers which meal row asked, then shows the picker in a dialog. Its browse, search and
     * custom choices come back to the three on*Click methods below.
     */
    override fun onAddMeal(type: String) {
        mealType = type
        val cancel = resources.getString(R.string.cancel)
        val pickerView = DiaryPickerView(requireContext())
        pickerView.setListener(this)
        val builder = TammyFitDialogFragment.Builder(this)
        builder.setCustomView(pickerView)
        builder.setNegativeButton(cancel)
        val dialog = builder.build()
        pickerView.setDialog(dialog)
        dialog.showFromActivity()
    }

    override fun onBrowse(view: AddMealPlanDiaryView) {
        EventBus.getDefault().post(SelectionEvent(SELECTION_MEAL))
    }

    /**
     * Each of the three picker choices opens its own screen with the same meal type and day
     * milliseconds. Only the destination differs.
     */
    override fun onBrowseMealsClick(view: DiaryPickerView?) {
        val direction =
            DiaryFragmentDirections.Companion.actionToBrowseMealsFragment(
                mealType,
                selectedDate.time
            )
        NavHostFragment.findNavController(this).navigate(direction)
    }

    override fun onFoodSearchClick(view: DiaryPickerView?) {
        val direction =
            DiaryFragmentDirections.Companion.actionToSearchFoodFragment(
                mealType,
                selectedDate.time
            )
        NavHostFragment.findNavController(this).navigate(direction)
    }

    override fun onCustomMealClick(view: DiaryPickerView?) {
        val direction =
            DiaryFragmentDirections.Companion.actionToAddMealFragment(
                mealType,
                selectedDate.time
            )
        NavHostFragment.findNavController(this).navigate(direction)
    }

    override fun onBrowse(view: AddProgramDiaryView) {
        EventBus.getDefault().post(SelectionEvent(SELECTION_PROGRAM))
    }

    /**
     * Runs on the main thread. The final removeStickyEvent clears the event if it was posted
     * sticky, so it isn't replayed later. The duplicate-meal branch returns before reaching that
     * removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiaryEventCallback(eventCallback: EventRecord) {
        Log.d(TAG, "id ${eventCallback.getCode()} eventType ${eventCallback.getAmount()}")
        when (eventCallback.getCode()) {
            CallbackEventID.DELETE_EVENT_BY_TIME_STAMP.getValue() -> {
                // Removing rows makes the database observer re-render the day, with no refetch
                // needed.
                database.deleteByTimestamp(eventCallback.getTimestamp(), eventCallback.getAmount())
            }
            CallbackEventID.SHOW_MACROS_OR_RECIPE_FRAGMENT.getValue() -> {
                // A recipe ID of -1 opens the macros screen with the custom recipe; any other ID
                // opens the recipe-menu screen. Both navigations pass 0 as the date.
                eventCallback.getRecipe()?.let { customRecipe ->
                    if (customRecipe.recipeID != -1) {
                        val direction =
                            DiaryFragmentDirections.Companion.actionToFoodMenuRecipeFragment(
                                recipeMenuId = customRecipe.recipeID,
                                mealRecipeName = customRecipe.mealName,
                                date = 0,
                                isAddButtonAllowed = true
                            )
                        NavHostFragment.findNavController(this).navigate(direction)
                    } else {
                        val direction =
                            DiaryFragmentDirections.Companion.actionToMacrosFragment2(
                                food = null,
                                recipeName = customRecipe.mealName,
                                customRecepie = eventCallback.getRecipe(),
                                date = 0
                            )
                        NavHostFragment.findNavController(this).navigate(direction)
                    }
                }
            }
            // The empty callback means nothing waits for the reset. Any redraw comes from the
            // database observer.
            CallbackEventID.DELETE_ALL_EVENT.getValue() -> {
                database.reset {}
            }
            CallbackEventID.RELOAD_ALL_EVENTS.getValue() -> {
                reloadEvents()
            }
            CallbackEventID.VIEW_RECIPE.getValue() -> {
                eventCallback.getRecipe()?.let { customRecipe ->
                    val direction = DiaryFragmentDirections.Companion.actionToFoodMenuRecipeFragment(
                        recipeMenuId = customRecipe.recipeID,
                        mealRecipeName = customRecipe.mealName,
                        date = 0,
                        isAddButtonAllowed = true
                    )
                    NavHostFragment.findNavController(this).navigate(direction)
                }
            }
            // Checks for duplicates only against the day currently shown. The recipe name is
            // trimmed and compared with each trimmed foodTitle ignoring case, so " Oat Bowl"
            // matches "oat bowl ". A null recipe gives a null result, which doesn't count as a
            // duplicate.
            CallbackEventID.ADD_EVENT.getValue() -> {
                events.forEach { event ->
                    val mealExist =
                        eventCallback.getRecipe()?.name?.lowercase()?.trim()?.equals(event.foodTitle.toString().trim(), true)

                    if (mealExist == true) {
                        Toast.makeText(
                            requireContext(),
                            "Meal Already Exist For Today",
                            Toast.LENGTH_LONG
                        ).show()
                        EventBus.getDefault().post(SelectionEvent(DIARY_VIEW))
                        return
                    }
                }
                // Today's events are created undated and other days' events are dated to
                // selectedDate, the same split that uploadWeight uses.
                val recipeEvent: Event = if (DateHelper.isToday(selectedDate)) {
                    Event(EventType.RecipeAdded)
                } else {
                    Event(EventType.RecipeAdded, selectedDate)
                }
                recipeEvent.recipeId = eventCallback.getRecipe()?.recipeID
                recipeEvent.foodTitle = eventCallback.getRecipe()?.name
                recipeEvent.carbohydrates = eventCallback.getRecipe()?.carbs?.toInt()
                recipeEvent.fat = eventCallback.getRecipe()?.fat?.toInt()
                recipeEvent.protein = eventCallback.getRecipe()?.protein?.toInt()
                recipeEvent.calories = eventCallback.getRecipe()?.calories?.toInt()
                recipeEvent.mealName = eventCallback.getRecipe()?.mealName
                recipeEvent.consumedMeal = false
                // Of this listener's callbacks, only onError and onEmpty clear the busy state.
                setBusy(true)
                api.addEvent2(recipeEvent, object : Api.ApiListener {
                    override fun onSuccess(events: List<Event>) {

                    }

                    override fun onError(t: Throwable) {
                        setBusy(false)
                        Toast.makeText(context, t.message.toString(), Toast.LENGTH_LONG).show()
                    }

                    override fun onEmpty() {
                        setBusy(false)
                        // Pops back to the diary destination without removing it, which drops any
                        // screens pushed above it.
                        NavHostFragment.findNavController(this@DiaryFragment).popBackStack(R.id.diaryFragment, false)

                    }

                    override fun onUser(profile: Profile) {
                    }

                    override fun onRecipes(recipeID: RecipeId) {
                    }

                    override fun onFoods(foods: Foods) {
                    }

                    override fun onFoodInfo(info: FoodInfo) {
                    }

                    override fun onReferrals(referrals: CreditsResponse) {
                    }

                    override fun onBytes(data: ByteArray) {
                    }

                    override fun onVerified(success: Boolean, message: String?) {
                    }

                    override fun onComplete() {
                    }

                })
            }
        }
        EventBus.getDefault().removeStickyEvent(eventCallback)
    }

    /**
     * Opens the yoga diary at the position clicked in the past-program list.
     */
    override fun onPositionClicked(position: Int) {
        val direction =
            DiaryFragmentDirections.Companion.actionToYogaDiaryFragment(
                position
            )
        NavHostFragment.findNavController(this).navigate(direction)
    }

    /**
     * Carries DIARY_VIEW, SELECTION_PROGRAM or SELECTION_MEAL from the companion to whatever
     * subscribes on the bus.
     */
    class SelectionEvent(val value: Int)

    class DiaryState(
        val amount: Float = 0.0f,
        val isActive: Boolean = false,
        val isComplete: Boolean = false
    )

    // The step count the steps service posts (sticky) for the totals' steps ring: isMetric tells
    // whether a step counter is present, isFixed that the count is a past day's.
    class PickerState(val weight: Float, val isMetric: Boolean, val isFixed: Boolean)

    /**
     * Only RESULT_OK results are handled, so a cancelled pick or capture does nothing. The gallery
     * path forwards the returned URI string. The camera path builds a file URI from
     * currentPhotoPath and asks the media scanner to index the file before forwarding it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY) {
            try {
                val uri = data?.dataString
                saveSelfieUri(uri)
            } catch (e: FileNotFoundException) {
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            try {
                Log.d(TAG, "uri " + currentPhotoPath)
                val file = Uri.fromFile(File(currentPhotoPath))
                val uri = Uri.parse(file.toString())
                val photoFile = File(currentPhotoPath)
                MediaScannerConnection.scanFile(context, arrayOf(photoFile.toString()), arrayOf(photoFile.name),null)

                saveSelfieUri(uri.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // open the selfie screen for the picked image
    private fun saveSelfieUri(uri: String?) {
        // isEdit is true when the day already has a SelfieTaken event. That existing event, or
        // null, is the one handed to the camera screen. A null URI, for example when the picker
        // returned no data, leads to no navigation.
        val selfieEvent: Event?
        val event = events.find {
            it.eventType.value == EventType.SelfieTaken.value
        }
        val isEdit = if (event == null) {
            selfieEvent = Event(EventType.SelfieTaken, selectedDate)
            selfieEvent.imageUrl = uri
            false
        } else {
            val approxTime = DateHelper.convertFromLongToDate(Date(), event.timestamp!!)!!
            selfieEvent = Event(EventType.SelfieTaken, approxTime)
            selfieEvent.imageUrl = uri
            true
        }
        if (uri != null) {
            val direction =
                DiaryFragmentDirections.Companion.actionToCameraFragment(uri, isEdit, event, selectedDate.time)
            NavHostFragment.findNavController(this).navigate(direction)
        }
    }

    /**
     * The two result codes tell camera results from gallery results in onActivityResult. The two
     * permission codes pick the branch in onRequestPermissionsResult. The public getters expose
     * only the result codes.
     */
    companion object {
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_GALLERY = 2
        private const val REQUEST_CAMERA = 876
        private const val REQUEST_COARSE_ACCESS = 900
        private const val DIARY_VIEW = 0
        private const val SELECTION_PROGRAM = 1
        private const val SELECTION_MEAL = 2
        private const val TAG = "DIARY_FRAGMENT"
        private const val KEY_DIARY = "Diary"

        val galleryRequestCode: Int
            get() = REQUEST_GALLERY
        val cameraRequestCode: Int
            get() = REQUEST_IMAGE_CAPTURE
    }
}
