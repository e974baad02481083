package com.ixsafen.database.misc;

import java.util.Iterator;

public class QueryUtils
{
  /**
   * Wraps each value in single quotes and joins them with commas, e.g. a and b give 'a','b'; an
   * empty iterable gives an empty string.
   */
  public static String joinQuotesWrapped(Iterable<String> args)
  {
    StringBuilder argsSb = new StringBuilder();

    for (Iterator<String> iterator = args.iterator(); iterator.hasNext();)
    {
      String arg = iterator.next();
      argsSb.append("\'");
      // single quotes are doubled so the value stays inside the SQL literal
      argsSb.append(arg != null ? arg.replace("'", "''") : null);
      argsSb.append("\'");
      // The comma goes only between values, so there is no trailing separator.
      if (iterator.hasNext())
      {
        argsSb.append(",");
      }
    }

    return argsSb.toString();
  }
}
