/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package renlelor.bluejack16_2.edu.renlelor;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "renlelor.bluejack16_2.edu.renlelor.permission.C2D_MESSAGE";
  }
}
