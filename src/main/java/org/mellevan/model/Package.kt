/*
 * Holds fifteen typed lists and a map of extra fields, and converts them from a protobuf-style
 * byte stream through the obnerio runtime. Decoding goes through the companion Decoder. Bytes are
 * wrapped in an Unmarshaller, and a loop reads tags and adds to one accumulator per repeated field
 * until it reads a zero tag. The collected values then build the Package. The size reported by a()
 * is computed once per instance from every non-empty list and the extra fields, and equals,
 * hashCode and toString all cover the same sixteen properties in declaration order.
 */
package org.mellevan.model

import org.mellevan.food.applyUnmarshalCompat
import obnerio.Unmarshaller

/**
 * Each list matches one field number in declaration order, from 1 for exercises to 15 for
 * challengePrograms. Every property defaults to empty, so a Package can be built with only some
 * fields; unknownFields holds the map the decoder receives from u.h().
 */
class Package(
    val exercises: List<Exercise> = listOf(),
    val equipment: List<Equipment> = listOf(),
    val foodplanTypes: List<FoodPlanType> = listOf(),
    val ingredients: List<Ingredient> = listOf(),
    val recipes: List<Recipe> = listOf(),
    val programs: List<Program> = listOf(),
    val workouts: List<Workout> = listOf(),
    val foodplans: List<FoodPlan> = listOf(),
    val diaryText: List<DiaryText> = listOf(),
    val morningSummary: List<MorningSummary> = listOf(),
    val activityLevels: List<ActivityLevel> = listOf(),
    val overallGoals: List<OverallGoal> = listOf(),
    val nutritionplans: List<NutritionPlan> = listOf(),
    val challenges: List<Challenge> = listOf(),
    val challengePrograms: List<Program> = listOf(),
    val unknownFields: Map<Int, obnerio.e> = emptyMap()
) : obnerio.c<Package> {
    /**
     * Computed on first access and then cached, so repeated calls to a() do not walk the lists
     * again.
     */
    private val protoSizeLazy by lazy {
        var protoSize = 0
        // For each non-empty field the size is the result of obnerio.d.a.c for its field number,
        // counted once per element, plus the sum of obnerio.d.a.a over the elements. An empty list
        // adds nothing; for example, three exercises add 3 times c(1) plus the three element
        // results.
        if (exercises.isNotEmpty()) protoSize += (obnerio.d.a.c(1) * exercises.size) + exercises.sumOf(obnerio.d.a::a)
        if (equipment.isNotEmpty()) protoSize += (obnerio.d.a.c(2) * equipment.size) + equipment.sumOf(obnerio.d.a::a)
        if (foodplanTypes.isNotEmpty()) protoSize += (obnerio.d.a.c(3) * foodplanTypes.size) + foodplanTypes.sumOf(obnerio.d.a::a)
        if (ingredients.isNotEmpty()) protoSize += (obnerio.d.a.c(4) * ingredients.size) + ingredients.sumOf(obnerio.d.a::a)
        if (recipes.isNotEmpty()) protoSize += (obnerio.d.a.c(5) * recipes.size) + recipes.sumOf(obnerio.d.a::a)
        if (programs.isNotEmpty()) protoSize += (obnerio.d.a.c(6) * programs.size) + programs.sumOf(obnerio.d.a::a)
        if (workouts.isNotEmpty()) protoSize += (obnerio.d.a.c(7) * workouts.size) + workouts.sumOf(obnerio.d.a::a)
        if (foodplans.isNotEmpty()) protoSize += (obnerio.d.a.c(8) * foodplans.size) + foodplans.sumOf(obnerio.d.a::a)
        if (diaryText.isNotEmpty()) protoSize += (obnerio.d.a.c(9) * diaryText.size) + diaryText.sumOf(obnerio.d.a::a)
        if (morningSummary.isNotEmpty()) protoSize += (obnerio.d.a.c(10) * morningSummary.size) + morningSummary.sumOf(obnerio.d.a::a)
        if (activityLevels.isNotEmpty()) protoSize += (obnerio.d.a.c(11) * activityLevels.size) + activityLevels.sumOf(obnerio.d.a::a)
        if (overallGoals.isNotEmpty()) protoSize += (obnerio.d.a.c(12) * overallGoals.size) + overallGoals.sumOf(obnerio.d.a::a)
        if (nutritionplans.isNotEmpty()) protoSize += (obnerio.d.a.c(13) * nutritionplans.size) + nutritionplans.sumOf(obnerio.d.a::a)
        if (challenges.isNotEmpty()) protoSize += (obnerio.d.a.c(14) * challenges.size) + challenges.sumOf(obnerio.d.a::a)
        if (challengePrograms.isNotEmpty()) protoSize += (obnerio.d.a.c(15) * challengePrograms.size) + challengePrograms.sumOf(obnerio.d.a::a)
        // Each unknownFields value adds its b() result and the keys are ignored, so kept fields
        // count toward the total.
        protoSize += unknownFields.entries.sumOf { (_, value) -> value.b() }
        protoSize
    }

    /**
     * The first call on an instance triggers the whole computation above; later calls return the
     * stored number.
     */
    override fun a(): Int = protoSizeLazy

    /**
     * The identity check short-circuits; otherwise all sixteen properties must match, and list
     * equality is element-wise and order-sensitive.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is Package &&
            exercises == other.exercises &&
            equipment == other.equipment &&
            foodplanTypes == other.foodplanTypes &&
            ingredients == other.ingredients &&
            recipes == other.recipes &&
            programs == other.programs &&
            workouts == other.workouts &&
            foodplans == other.foodplans &&
            diaryText == other.diaryText &&
            morningSummary == other.morningSummary &&
            activityLevels == other.activityLevels &&
            overallGoals == other.overallGoals &&
            nutritionplans == other.nutritionplans &&
            challenges == other.challenges &&
            challengePrograms == other.challengePrograms &&
            unknownFields == other.unknownFields

    /**
     * Combines the sixteen property hashes with the multiply-by-31 step, in the same order equals
     * compares them, so equal packages hash equally. For an all-empty Package the first step gives
     * 1, the hash of an empty list, and the second gives 31 * 1 + 1 = 32.
     */
    override fun hashCode(): Int {
        var result = exercises.hashCode()
        result = 31 * result + equipment.hashCode()
        result = 31 * result + foodplanTypes.hashCode()
        result = 31 * result + ingredients.hashCode()
        result = 31 * result + recipes.hashCode()
        result = 31 * result + programs.hashCode()
        result = 31 * result + workouts.hashCode()
        result = 31 * result + foodplans.hashCode()
        result = 31 * result + diaryText.hashCode()
        result = 31 * result + morningSummary.hashCode()
        result = 31 * result + activityLevels.hashCode()
        result = 31 * result + overallGoals.hashCode()
        result = 31 * result + nutritionplans.hashCode()
        result = 31 * result + challenges.hashCode()
        result = 31 * result + challengePrograms.hashCode()
        result = 31 * result + unknownFields.hashCode()
        return result
    }

    /**
     * Prints every property in declaration order with unknownFields last, so a large package
     * yields a long string.
     */
    override fun toString(): String = "Package(" +
        "exercises=$exercises, " +
        "equipment=$equipment, " +
        "foodplanTypes=$foodplanTypes, " +
        "ingredients=$ingredients, " +
        "recipes=$recipes, " +
        "programs=$programs, " +
        "workouts=$workouts, " +
        "foodplans=$foodplans, " +
        "diaryText=$diaryText, " +
        "morningSummary=$morningSummary, " +
        "activityLevels=$activityLevels, " +
        "overallGoals=$overallGoals, " +
        "nutritionplans=$nutritionplans, " +
        "challenges=$challenges, " +
        "challengePrograms=$challengePrograms, " +
        "unknownFields=$unknownFields)"

    /**
     * Because the companion implements obnerio.c.a<Package>, the name Package can be passed
     * wherever that decoder type is expected, the same way Exercise and the other element types
     * are passed to u.a below.
     */
    companion object Decoder : obnerio.c.a<Package> {
        /**
         * Wraps arr with Unmarshaller.d.a and delegates to the Unmarshaller overload.
         */
        override fun a(arr: ByteArray): Package = a(Unmarshaller.d.a(arr))
        override fun a(u: Unmarshaller): Package {
            // Each repeated field has one nullable accumulator. A field that never appears keeps a
            // null accumulator until it reaches obnerio.b.a.c.a at the end.
            var exercises: obnerio.b.a<Exercise>? = null
            var equipment: obnerio.b.a<Equipment>? = null
            var foodplanTypes: obnerio.b.a<FoodPlanType>? = null
            var ingredients: obnerio.b.a<Ingredient>? = null
            var recipes: obnerio.b.a<Recipe>? = null
            var programs: obnerio.b.a<Program>? = null
            var workouts: obnerio.b.a<Workout>? = null
            var foodplans: obnerio.b.a<FoodPlan>? = null
            var diaryText: obnerio.b.a<DiaryText>? = null
            var morningSummary: obnerio.b.a<MorningSummary>? = null
            var activityLevels: obnerio.b.a<ActivityLevel>? = null
            var overallGoals: obnerio.b.a<OverallGoal>? = null
            var nutritionplans: obnerio.b.a<NutritionPlan>? = null
            var challenges: obnerio.b.a<Challenge>? = null
            var challengePrograms: obnerio.b.a<Program>? = null
            // Reads one tag per pass, and the loop exits only through the zero branch, so decoding
            // finishes only when u.f() returns 0.
            while (true) {
                val tag = u.f()
                when (tag) {
                    // Builds the result in constructor order, turning each accumulator into its
                    // list. Unknown fields are taken from u.h() only after every other tag has
                    // been handled.
                    0 -> return Package(
                        obnerio.b.a.c.a(exercises),
                        obnerio.b.a.c.a(equipment),
                        obnerio.b.a.c.a(foodplanTypes),
                        obnerio.b.a.c.a(ingredients),
                        obnerio.b.a.c.a(recipes),
                        obnerio.b.a.c.a(programs),
                        obnerio.b.a.c.a(workouts),
                        obnerio.b.a.c.a(foodplans),
                        obnerio.b.a.c.a(diaryText),
                        obnerio.b.a.c.a(morningSummary),
                        obnerio.b.a.c.a(activityLevels),
                        obnerio.b.a.c.a(overallGoals),
                        obnerio.b.a.c.a(nutritionplans),
                        obnerio.b.a.c.a(challenges),
                        obnerio.b.a.c.a(challengePrograms),
                        u.h()
                    )
                    // Tags follow the protobuf rule of field number times 8 plus wire type 2 for
                    // length-delimited values: field 1 gives 10, field 2 gives 18, and field 15
                    // gives 122. Each occurrence passes the current accumulator back into u.a and
                    // stores the result, so all occurrences of a field share one accumulator.
                    10 -> exercises = u.a(exercises, Exercise, true)
                    18 -> equipment = u.a(equipment, Equipment, true)
                    26 -> foodplanTypes = u.a(foodplanTypes, FoodPlanType, true)
                    34 -> ingredients = u.a(ingredients, Ingredient, true)
                    42 -> recipes = u.a(recipes, Recipe, true)
                    50 -> programs = u.a(programs, Program, true)
                    58 -> workouts = u.a(workouts, Workout, true)
                    66 -> foodplans = u.a(foodplans, FoodPlan, true)
                    74 -> diaryText = u.a(diaryText, DiaryText, true)
                    82 -> morningSummary = u.a(morningSummary, MorningSummary, true)
                    90 -> activityLevels = u.a(activityLevels, ActivityLevel, true)
                    98 -> overallGoals = u.a(overallGoals, OverallGoal, true)
                    106 -> nutritionplans = u.a(nutritionplans, NutritionPlan, true)
                    114 -> challenges = u.a(challenges, Challenge, true)
                    // Field 15 reuses the Program decoder, so challengePrograms holds the same
                    // element type as programs (field 6) but in a separate list. Any tag without a
                    // branch, including these field numbers with another wire type, goes to
                    // applyUnmarshalCompat.
                    122 -> challengePrograms = u.a(challengePrograms, Program, true)
                    else -> applyUnmarshalCompat(u)
                }
            }
        }
    }
}
