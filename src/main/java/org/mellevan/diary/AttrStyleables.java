/*
 * Holds three constant integer arrays, each paired with an index constant whose value is zero.
 */
package org.mellevan.diary;

public final class AttrStyleables {
   public static final int firstIndex = 0;
   public static final int[] firstAttrs = new int[]{2130969041, 2130969104};
   public static final int secondIndex = 0;
   public static final int[] secondAttrs = new int[]{2130969238};
   public static final int thirdIndex = 0;
   public static final int[] thirdAttrs = new int[]{2130968895};
}
