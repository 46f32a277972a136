/*
 * Wraps a recipe id that Gson fills from the JSON key recipe_id, with value equality and a
 * matching hash so instances can act as map keys or set members.
 */
package org.mellevan.model;

import com.google.gson.annotations.SerializedName;

public final class RecipeId {
    @SerializedName("recipe_id")
    private int recipeId;

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once; otherwise equality needs another RecipeId with the
        // same id.
        if (this != o) {
            if (!(o instanceof RecipeId)) {
                return false;
            } else {
                RecipeId other = (RecipeId)o;
                if (this.recipeId != other.recipeId) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.recipeId);
    }

    @Override
    public String toString() {
        return "RecipeID(recipeID=" + this.recipeId + ")";
    }
}
