/*
 * Holds the app's content catalogue as one in-memory Package and answers lookups over it by id.
 * The package is filled either by downloadContent or downloadBetaContent, which hand CDN bytes to
 * a background step that saves them to a private file, or by loadContentFromBackground, which
 * picks the saved download or the bundled asset. Every getter and finder reads whichever package
 * was assigned last. Results reach callers through Api.ApiListener callbacks posted to the UI
 * thread.
 */
package org.mellevan.core

import android.content.Context
import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.mellevan.R
import org.mellevan.model.CreditsResponse
import org.mellevan.model.DiaryText
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.FoodPlan
import org.mellevan.model.NutritionPlan
import org.mellevan.model.Package
import org.mellevan.model.Profile
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.ProgramBlockYogaAdvanced
import org.mellevan.model.ProgramBlockYogaBeginner
import org.mellevan.model.ProgramBlockYogaIntermediate
import org.mellevan.model.RecipeId
import org.mellevan.model.Workout
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.util.DateHelper
import org.mellevan.view.ScreenContext

class Content(private val context: Context, private val api: Api) {
    companion object {
        /**
         * Reads the boolean resource through the ScreenContext singleton's session context, not
         * the constructor's context, so that session must exist when this is called.
         */
        fun isContentUpdatesDisabled(): Boolean {
            return ScreenContext.factory.getInstance()
                .session
                .context
                .resources
                .getBoolean(R.bool.disable_content_updates)
        }

        /**
         * Reports up to date exactly when content updates are disabled by that resource, so with
         * updates enabled it always returns false.
         */
        fun isUpToDate() = isContentUpdatesDisabled()
    }

    /**
     * Replaced as a whole by the load and download paths, from background threads as well as the
     * UI thread. Until the first replacement, every lookup reads the default-constructed Package.
     */
    private var contentPackage = org.mellevan.model.Package()
    /**
     * Read once at construction; getPlaylistUrl puts it in front of every playlist path.
     */
    private val cdnUrl = context.resources.getString(R.string.cdn_url)

    /**
     * Uses the first workout marked featured, in list order, and is null when none is featured.
     * activeWorkoutBlock reads the first block of that same workout.
     */
    val activeWorkoutName: String? get() {
        return contentPackage.workouts.firstOrNull { it.featured }?.category
    }

    val activeWorkoutBlock: WorkoutSessionBlock? get() {
        return contentPackage.workouts.firstOrNull { it.featured }?.blocks?.firstOrNull()
    }

    val foodPlans: List<FoodPlan> get() = contentPackage.foodplans

    val nutritionPlans: List<NutritionPlan> get() = contentPackage.nutritionplans

    /**
     * Challenge programs come first, so when an id appears in both lists, getProgram and the day
     * finders return the challenge program.
     */
    val programs: List<Program> get() = contentPackage.challengePrograms + contentPackage.programs

    val workouts: List<Workout> get() = contentPackage.workouts

    /**
     * Scans workouts in list order and returns the first workout that holds a block with this id,
     * paired with that block. It returns null when no block matches.
     */
    fun findWorkoutAndBlock(blockId: Int): Pair<Workout, WorkoutSessionBlock>? {
        contentPackage.workouts.forEach { workout ->
            val block = workout.blocks.firstOrNull { it.id == blockId }
            if (block != null) return Pair(workout, block)
        }
        return null
    }

    /**
     * Gives the same workout as findWorkoutAndBlock(...)?.first, without keeping the block.
     */
    fun findWorkout(block_id: Int): Workout? {
        return contentPackage.workouts.firstOrNull { workout ->
            workout.blocks.any { block ->
                block.id == block_id
            }
        }
    }

    /**
     * Walks program, then block, then day, in list order. It returns the first day with this id
     * together with its block and program, or null when nothing matches; the beginner and
     * intermediate finders use the same pattern over their own block lists.
     */
    fun findYogaAdvancedDay(dayId: Int): Triple<Program, ProgramBlockYogaAdvanced, ProgramBlockDay>? {
        programs.forEach { program ->
            program.yogaAdvancedBlock.forEach { block ->
                block.days.forEach { day ->
                    if (day.id == dayId) return Triple(program, block, day)
                }
            }
        }
        return null
    }

    fun findYogaBeginnerDay(dayId: Int): Triple<Program, ProgramBlockYogaBeginner, ProgramBlockDay>? {
        programs.forEach { program ->
            program.yogaBeginnerBlock.forEach { block ->
                block.days.forEach { day ->
                    if (day.id == dayId) return Triple(program, block, day)
                }
            }
        }
        return null
    }

    fun findYogaIntermediateDay(dayId: Int): Triple<Program, ProgramBlockYogaIntermediate, ProgramBlockDay>? {
        programs.forEach { program ->
            program.yogaIntermediateBlock.forEach { block ->
                block.days.forEach { day ->
                    if (day.id == dayId) return Triple(program, block, day)
                }
            }
        }
        return null
    }

    val diaryTexts: List<DiaryText> get() = contentPackage.diaryText

    /**
     * Returns the first program with this id, searching challenge programs before the rest, or
     * null.
     */
    fun getProgram(programId: Int) = programs.firstOrNull { it.id == programId }

    /**
     * Searches only each program's general blocks list; yoga blocks are reached only through the
     * three yoga finders.
     */
    fun findProgramBlockDay(dayId: Int): Triple<Program, ProgramBlock, ProgramBlockDay>? {
        programs.forEach { program ->
            program.blocks.forEach { block ->
                block.days.forEach { day ->
                    if (day.id == dayId) return Triple(program, block, day)
                }
            }
        }
        return null
    }

    fun getRecipe(recipeId: Int) = contentPackage.recipes.firstOrNull { it.id == recipeId }

    fun getWorkoutSessionBlock(block_id: Int): WorkoutSessionBlock? {
        return findWorkoutAndBlock(block_id)?.second
    }


    /**
     * Fetches the payload named by the protobuf_slug resource. The fetch's onComplete and onError
     * go straight to the caller, the bytes go to downLoadOnBackground, and that step reports
     * success as onEmpty; every other callback is dropped.
     */
    fun downloadContent(listener: Api.ApiListener) {
        val protobuf = context.resources.getString(R.string.protobuf_slug)
        api.fetchCdnData(protobuf, object : Api.ApiListener {
            override fun onComplete() = listener.onComplete()
            override fun onError(t: Throwable) = listener.onError(t)
            override fun onEmpty() {}
            override fun onBytes(data: ByteArray) {
                Log.d("BETA_USER","NOT_BETA " + data)
                downLoadOnBackground(data, listener)
            }
            override fun onSuccess(events: List<Event>) {}
            override fun onUser(profile: Profile) {}
            override fun onFoodInfo(info: FoodInfo) {}
            override fun onRecipes(recipeID: RecipeId) {}
            override fun onFoods(foods: org.mellevan.model.Foods) {}
            override fun onReferrals(referrals: CreditsResponse) {}
            override fun onVerified(verified: Boolean, email: String?) {}
        })
    }
    /**
     * Follows the same flow as downloadContent but uses protobuf_beta and
     * downLoadBetaOnBackground. Its bytes are saved under the beta filename, which
     * loadContentFromBackground never reads.
     */
    fun downloadBetaContent(listener: Api.ApiListener) {
        val protobuf = context.resources.getString(R.string.protobuf_beta)
        api.fetchCdnData(protobuf, object : Api.ApiListener {
            override fun onComplete() = listener.onComplete()
            override fun onError(t: Throwable) = listener.onError(t)
            override fun onEmpty() {}
            override fun onBytes(data: ByteArray) {
                Log.d("BETA_USER",""+data)
                downLoadBetaOnBackground(data, listener)
            }
            override fun onSuccess(events: List<Event>) {}
            override fun onUser(profile: Profile) {}
            override fun onFoodInfo(info: FoodInfo) {}
            override fun onRecipes(recipeID: RecipeId) {}
            override fun onFoods(foods: org.mellevan.model.Foods) {}
            override fun onReferrals(referrals: CreditsResponse) {}
            override fun onVerified(verified: Boolean, email: String?) {}
        })
    }

    /**
     * Does its work on an io thread and posts the outcome to the UI thread: onEmpty on success,
     * onError with the exception otherwise.
     */
    private fun downLoadBetaOnBackground(bytes: ByteArray, listener: Api.ApiListener) {
        Observable.create(ObservableOnSubscribe<Unit> {
            try {
                // Assigned before the file is written, so if the write throws, the new package is
                // already in memory while the caller still receives onError.
                contentPackage = Package.a(bytes) as Package
                val filename = context.resources.getString(R.string.protobuf_local_beta_filename)
                // MODE_PRIVATE truncates any earlier file of this name, so the file holds only the
                // latest payload.
                val outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
                outputStream.write(bytes)
                outputStream.close()
                DateHelper.runOnUiThread(context) { listener.onEmpty() }
            } catch (e: Exception) {
                DateHelper.runOnUiThread(context) { listener.onError(e) }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Non-beta counterpart of the method above; its file is the one that loadContentFromBackground
     * compares against the bundled asset.
     */
    private fun downLoadOnBackground(bytes: ByteArray, listener: Api.ApiListener) {
        Observable.create(ObservableOnSubscribe<Unit> {
            try {
                contentPackage = Package.a(bytes) as Package
                val filename = context.resources.getString(R.string.protobuf_local_filename)
                val outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
                outputStream.write(bytes)
                outputStream.close()
                DateHelper.runOnUiThread(context) { listener.onEmpty() }
            } catch (e: Exception) {
                DateHelper.runOnUiThread(context) { listener.onError(e) }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe()
    }
    /**
     * Does the file checks and reading on an io thread; listener calls are posted to the UI
     * thread.
     */
    fun loadContentFromBackground(listener: Api.ApiListener) {
        // Loads the downloaded content if it is larger than the bundled one, otherwise the bundled content.
        Observable.create(ObservableOnSubscribe<Unit> {
            try {
                val filename = context.resources.getString(R.string.protobuf_local_filename)
                // getFileStreamPath only builds a File, and length() returns 0 when nothing was
                // ever downloaded, so the comparison below then picks the bundled asset.
                val downloadedExistingFileStats = context.getFileStreamPath(filename)
                // openFd throws if the asset is missing or stored compressed. Control then goes to
                // the catch block, which falls back to loadBundledContent.
                val bundledExistingFileStats = context.assets.openFd(filename)
                timber.log.Timber.d("Content: $filename bundled.length=${bundledExistingFileStats.length} downloaded.length=${downloadedExistingFileStats.length()}")
                // Example: a bundled asset of 500 bytes with a download of 800 loads the download,
                // while a download of 500 bytes or less, equal size included, loads the bundle.
                // File size is the only criterion.
                if (downloadedExistingFileStats.length() <= bundledExistingFileStats.length) {
                    // if we have not downloaded anything new, load the bundled.
                    bundledExistingFileStats.close()
                    // Runs on the io thread here, whereas the catch path below runs it on the UI
                    // thread.
                    loadBundledContent(listener)
                    // The asset descriptor opened above is closed before returning here, as it is
                    // on the downloaded-file path.
                    return@ObservableOnSubscribe
                }
                // load the downloaded file into memory.
                val inputStream = context.openFileInput(filename)
                val bytes = inputStream.readBytes()
                inputStream.close()

                bundledExistingFileStats.close()

                // Load into the contentPackage
                contentPackage = Package.a(bytes) as Package
                // Signals onComplete then onEmpty, the same order loadBundledContent uses on
                // success.
                DateHelper.runOnUiThread(context) {
                    listener.onComplete()
                    listener.onEmpty()
                }
            } catch (e: Exception) {
                // Any failure while reading or converting the download, including one from openFd,
                // falls back to the bundled asset.
                DateHelper.runOnUiThread(context) {
                    loadBundledContent(listener)
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe()
    }

    /**
     * Reads the whole bundled asset into memory on the calling thread. Success sends onComplete
     * then onEmpty, and failure sends onComplete then onError, so the listener must look at the
     * second callback to tell the two apart.
     */
    private fun loadBundledContent(listener: Api.ApiListener) {
        try {
            val inputStream = context.assets.open(context.resources.getString(R.string.protobuf_local_filename))
            val bytes = inputStream.use { it.readBytes() }
            // Load into the contentPackage
            contentPackage = Package.a(bytes) as Package
            DateHelper.runOnUiThread(context) {
                listener.onComplete()
                listener.onEmpty()
            }
        } catch (e: Exception) {
            DateHelper.runOnUiThread(context) {
                listener.onComplete()
                listener.onError(e)
            }
        }
    }

    /**
     * Example: the path "video/intro" gives cdnUrl + "/video/intro.m3u8". A path starting with a
     * slash yields a doubled slash.
     */
    fun getPlaylistUrl(path: String) = "%s/%s.m3u8".format(cdnUrl, path)

    fun getExercise(exerciseId: Int) = contentPackage.exercises.firstOrNull { it.id == exerciseId }

    val challenges get() = contentPackage.challenges

    fun getFoodPlan(foodPlanId: Int) = contentPackage.foodplans.firstOrNull { it.id == foodPlanId }

    fun getEquipment(equipmentId: Int) = contentPackage.equipment.firstOrNull { it.id == equipmentId }

    fun getNutritionPlan(nutritionPlanId: Int) = contentPackage.nutritionplans.firstOrNull { it.id == nutritionPlanId }

    // The names callers use for the finders above
    fun findExercise(exerciseId: Int) = getExercise(exerciseId)

    fun findRecipe(recipeId: Int) = getRecipe(recipeId)

    fun findFoodPlan(foodPlanId: Int) = getFoodPlan(foodPlanId)

    /**
     * getFoodPlanById, foodPlanBy and findFoodPlan all delegate to getFoodPlan, so changing how it
     * matches changes all three.
     */
    fun getFoodPlanById(foodPlanId: Int) = getFoodPlan(foodPlanId)

    fun foodPlanBy(foodPlanId: Int) = getFoodPlan(foodPlanId)

    fun findWorkoutSessionBlock(blockId: Int) = getWorkoutSessionBlock(blockId)

    fun findYogaBeginnerBlockDay(dayId: Int) = findYogaBeginnerDay(dayId)

    fun findYogaIntermediateBlockDay(dayId: Int) = findYogaIntermediateDay(dayId)

    fun findYogaAdvancedBlockDay(dayId: Int) = findYogaAdvancedDay(dayId)
}
