/*
 * Holds one permission name string as a nested constant.
 */
package com.alvara.aghani_khalijia;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "com.alvara.aghani_khalijia.permission.C2D_MESSAGE";
   }
}
