/*
 * Carries two results of an update in final fields: the set of updated recipients and a flag for
 * whether participants changed.
 */
package com.ixsafen.database.misc;

import java.util.Set;

public class ResultWrappers
{
  public static class CRUpdateResult
  {
    public final Set<String> updatedRecipients;
    public final boolean didParticipantsChange;
    public CRUpdateResult(Set<String> updatedRecipients, boolean didParticipantsChange)
    {
      this.updatedRecipients = updatedRecipients;
      this.didParticipantsChange = didParticipantsChange;
    }
  }
}
