/*
 * Holds shared enums. SyncStates decodes stored ordinals: fromInt(3) gives SYNC_COMPLETED, while
 * -1 or 5 gives UNKNOWN_STATE.
 */
package com.ixsafen.database.models;

public class CommonEnums
{

  public enum SyncStates
  {
    UNKNOWN_STATE, NOT_SYNCED, SYNC_IN_PROGRESS, SYNC_COMPLETED, SYNC_FAILED;

    public static SyncStates fromInt(int value)
    {
      return value >= 0 && value < values().length ? values()[value] : UNKNOWN_STATE;
    }
  }
}
