/*
 * Fills three 360-entry tables once, when the class loads, so later angle lookups index an array
 * instead of calling Math.
 */
package com.FenveVo.core;

/**
 * Sine, cosine and tangent by whole degree, 0 to 359.
 */
public class TrigTable {
   public static double[] sin = new double[360];
   public static double[] cos = new double[360];
   // Entries 90 and 270 are huge rather than infinite; GameCanvas handles those angles itself.
   public static double[] tan = new double[360];

   static {
      for (int i = 0; i < 360; i++) {
         // Index i is whole degrees; cos[90] comes out near zero rather than exactly zero.
         double r = Math.toRadians(i);
         sin[i] = Math.sin(r);
         cos[i] = Math.cos(r);
         tan[i] = Math.tan(r);
      }
   }
}
