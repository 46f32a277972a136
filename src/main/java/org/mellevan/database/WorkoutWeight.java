/*
 * Value holder pairing an exercise id with a weight. It has no setters, and equality, hashing and
 * text form all use both fields.
 */
package org.mellevan.database;

public final class WorkoutWeight {
   private int exerciseId;
   private int weight;

   public WorkoutWeight(int exerciseId, int weight) {
      this.exerciseId = exerciseId;
      this.weight = weight;
   }

   public final int getExerciseId() {
      return this.exerciseId;
   }

   public final int getWeight() {
      return this.weight;
   }

   @Override
   public boolean equals(Object other) {
      // Identity returns true at once; otherwise the other object must be a `WorkoutWeight` with
      // an equal `exerciseId` and an equal `weight`.
      if (this != other) {
         if (other instanceof WorkoutWeight) {
            WorkoutWeight that = (WorkoutWeight)other;
            if (this.exerciseId == that.exerciseId && this.weight == that.weight) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // `Integer.hashCode` returns its argument, so `exerciseId` 2 and `weight` 50 give 2*31+50 =
      // 112. The hash uses the same fields as `equals`.
      return Integer.hashCode(this.exerciseId) * 31 + Integer.hashCode(this.weight);
   }

   @Override
   public String toString() {
      // Produces text such as "WorkoutWeight(exerciseId=2, weight=50)".
      StringBuilder builder = new StringBuilder();
      builder.append("WorkoutWeight(exerciseId=");
      builder.append(this.exerciseId);
      builder.append(", weight=");
      builder.append(this.weight);
      builder.append(")");
      return builder.toString();
   }
}
