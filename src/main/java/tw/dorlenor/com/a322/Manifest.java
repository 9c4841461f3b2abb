/*
 * Holds this package's custom permission name strings as constants under a nested permission
 * class.
 */
package tw.dorlenor.com.a322;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="tw.dorlenor.com.a322.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="tw.dorlenor.com.a322.permission.MAPS_RECEIVE";
  }
}
