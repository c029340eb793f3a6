/*
 * Static fields shared across screens; notif holds the latest notification text.
 */
package renlelor.bluejack16_2.edu.renlelor;

public class Session
{
    public static int isManual = 0;
    public static String notif = "";
}
