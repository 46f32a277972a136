package org.mellevan.model

import com.google.protobuf.CodedOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/** The content package as the app decodes it: bytes written field by field with protobuf-java. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PackageTest {

    private fun message(write: CodedOutputStream.() -> Unit): ByteArray {
        val bytes = ByteArrayOutputStream()
        CodedOutputStream.newInstance(bytes).apply { write(); flush() }
        return bytes.toByteArray()
    }

    private val squatSteps = listOf(
        message { writeInt32(1, 11); writeString(2, "Feet apart"); writeInt32(3, 1) },
        message { writeInt32(1, 12); writeString(2, "Sit back"); writeInt32(3, 2) }
    )
    private val squat = message {
        writeInt32(1, 1); writeString(2, "Squat"); writeString(3, "Legs"); writeString(4, "squat.mp4")
        writeString(5, "video/squat"); writeString(6, "s1.png"); writeString(7, "s2.png"); writeString(8, "s3.png")
        squatSteps.forEach { writeByteArray(9, it) }
        writeBool(10, true)
        writeInt64(20, 123456789L) // a field the model does not know
    }
    private val lunge = message {
        writeInt32(1, 2); writeString(2, "Lunge")
        writeByteArray(9, message { writeInt32(1, 21); writeString(2, "Step forward") })
    }
    private val recipe = message {
        writeInt32(1, 10); writeString(2, "Oat bowl"); writeString(3, "Mix and serve"); writeInt32(4, 15); writeInt32(5, 2)
        writeFloat(6, 412.5f); writeFloat(7, 31.25f); writeFloat(8, 12f); writeFloat(9, 40.5f); writeFloat(10, 3.5f); writeFloat(11, 7.75f)
        writeByteArray(12, message {
            writeString(1, "Bowl"); writeInt32(2, 1)
            writeByteArray(3, message { writeString(1, "1 cup oats"); writeInt32(2, 1) })
            writeByteArray(3, message { writeString(1, "1 banana"); writeInt32(2, 2) })
        })
        writeByteArray(12, message { writeString(1, "Topping"); writeInt32(2, 2) })
        writeByteArray(13, message { writeInt32(1, 1); writeString(2, "r1.png"); writeString(5, "p1.png") })
    }
    private val program = message {
        writeInt32(1, 100); writeString(2, "Strong"); writeInt32(6, 1); writeString(9, "gym")
        writeByteArray(10, message { writeInt32(1, 5); writeInt32(2, 1) })
        writeByteArray(11, message {
            writeInt32(1, 7); writeString(2, "Block A"); writeInt32(3, 1); writeInt32(4, 4); writeInt32(5, 1)
            writeByteArray(6, message {
                writeInt32(1, 70); writeString(2, "Day 1"); writeInt32(3, 45); writeInt32(6, 1)
                writeByteArray(10, message {
                    writeInt32(1, 700); writeInt32(2, 1); writeInt32(3, 1); writeInt32(4, 3); writeInt32(5, 8); writeInt32(6, 12); writeInt32(8, 1)
                })
                writeByteArray(10, message { writeInt32(1, 701); writeInt32(2, 2); writeInt32(4, 3); writeInt32(7, 30); writeInt32(8, 2) })
                writeInt32(11, 1)
            })
            writeByteArray(6, message { writeInt32(1, 71); writeString(2, "Day 2"); writeInt32(11, 2) })
            writeString(7, "strength")
        })
        writeBool(12, false)
    }
    private val packageBytes = message {
        writeByteArray(1, squat)
        writeByteArray(5, recipe)
        writeString(99, "kept") // unknown to the model, appears twice
        writeByteArray(1, lunge)
        writeByteArray(6, program)
        writeString(99, "twice")
    }

    @Test
    fun decodesContentPackageKeepingUnknownFieldsAndSizes() {
        val pkg = Package.a(packageBytes)

        assertEquals(listOf(1, 2), pkg.exercises.map { it.id })
        val first = pkg.exercises[0]
        assertEquals("Squat", first.name)
        assertEquals("video/squat", first.videoPath)
        assertEquals(listOf("Feet apart", "Sit back"), first.steps.map { it.description })
        assertEquals(true, first.weights)
        assertNull(pkg.exercises[1].weights)
        assertEquals(setOf(20), first.unknownFields.keys)

        val oats = pkg.recipes.single()
        assertEquals(412.5f, oats.calories, 0f)
        assertEquals(31.25f, oats.protein, 0f)
        assertEquals(40.5f, oats.carbs, 0f)
        assertEquals(7.75f, oats.fiber, 0f)
        assertEquals(listOf("Bowl", "Topping"), oats.sections.map { it.name })
        assertEquals(listOf("1 cup oats", "1 banana"), oats.sections[0].ingredients.map { it.ingredient })
        assertEquals("p1.png", oats.images.single().portraitThumbnailx1Url)

        val strong = pkg.programs.single()
        assertEquals(false, strong.isChallenge)
        assertEquals(5, strong.equipment.single().equipmentId)
        val block = strong.blocks.single()
        assertEquals("strength", block.type)
        assertEquals(listOf(1, 2), block.days.map { it.dayNumber })
        val exercises = block.days[0].exercises
        assertEquals(listOf(8, null), exercises.map { it.repsMin })
        assertEquals(listOf(null, 30), exercises.map { it.duration })
        assertTrue(pkg.challengePrograms.isEmpty())

        // both occurrences of field 99 are kept under one unknown field
        assertEquals(setOf(99), pkg.unknownFields.keys)
        assertEquals(
            message { writeString(99, "kept"); writeString(99, "twice") }.size,
            pkg.unknownFields.getValue(99).size()
        )
        // sizes match the encoded bytes, at every level
        assertEquals(packageBytes.size, pkg.a())
        assertEquals(squat.size, first.a())
        assertEquals(recipe.size, oats.a())
        assertEquals(program.size, strong.a())
        assertEquals(pkg, Package.a(packageBytes))
    }
}
