/*
 * Maps an integer status code onto a smaller code set through a fixed switch table, returning -1
 * for any value the table does not list.
 */
package com.jalnovio.navi.codes;

public final class GpsStatusMapper
{
  public static int mapStatus(int status)
  {
    switch (status)
    {
    case 3:
    case 4:
    case 7:
      return 3;
    default:
      return -1;
    case 1:
      return 0;
    case 2:
      return 2;
    case 5:
    case 8:
    case 9:
    case 11:
      return 1;
    case 6:
      return 4;
    case 10:
      return 5;
    case 12:
      return 6;
    case 13:
      return 7;
    }
  }
}
