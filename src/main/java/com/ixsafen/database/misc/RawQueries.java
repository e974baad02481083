/*
 * Builds and runs one raw SQL query. For each parent chat, it finds the sender of the most recent
 * message among the included child chats, skipping excluded senders. QueryUtils quotes and joins
 * the two id lists, and they fill the template's two %s slots by position. The DAO's raw row
 * mapper then turns each row into a ParentChat2LastRecipientDummy.
 */
package com.ixsafen.database.misc;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.dummy_tables.ParentChat2LastRecipientDummy;

import java.sql.SQLException;
import java.util.List;

public class RawQueries
{
  /**
   * The inner select picks the latest allowed dateSent for each parent chat. The outer join
   * returns the parent/sender pairs whose message has exactly that date, so two messages sharing
   * the maximum date yield two rows for one parent.
   */
  public static String PARENT_2_LAST_RECIPIENT_QUERY =
          "SELECT ctp.parentChat, m.sender\n\n" +
                  "FROM chatsToParentChats as ctp\n" +
                  "join messages as m on ctp.childChat = m.chatUuid\n" +
                  "join recipients as r on m.sender = r.uuid\n\n" +
                  "join (\n" +
                  "          SELECT ctp1.parentChat, MAX(m1.dateSent) as max\n" +
                  "          \n" +
                  "          FROM [chatsToParentChats] as ctp1\n" +
                  "          join messages as m1 on ctp1.childChat = m1.chatUuid\n" +
                  "          join recipients as r1 on m1.sender = r1.uuid\n" +
                  "          \n" +
                  "          where m1.sender not in (%s)\n" +
                  "          AND ctp1.childChat in (%s)\n" +
                  "          \n" +
                  "          GROUP by ctp1.parentChat\n" +
                  "          \n" +
                  ") as x on \n\n" +
                  "ctp.parentChat = x.parentChat\n" +
                  "and\n" +
                  "m.dateSent= x.max";

  public static List<ParentChat2LastRecipientDummy> getParent2LastMessage(Iterable<String> recipients2Exclude, Iterable<String> chats2Include)
  {
    // Argument order matters: the first list fills the sender exclusion and the second the
    // child-chat inclusion. For example, ["a","b"] becomes 'a','b'.
    String query = String.format(RawQueries.PARENT_2_LAST_RECIPIENT_QUERY,
            QueryUtils.joinQuotesWrapped(recipients2Exclude),
            QueryUtils.joinQuotesWrapped(chats2Include));

    List<ParentChat2LastRecipientDummy> results;
    try
    {
      Dao<ParentChat2LastRecipientDummy, String> dao =
              DatabaseHelper.getInstance().getParentChat2LastMessageViewDao();
      GenericRawResults<ParentChat2LastRecipientDummy> rawResults =
              dao.queryRaw(query, dao.getRawRowMapper());
      results = rawResults.getResults();
    } catch (SQLException e)
    {
      e.printStackTrace();
      // Null is distinct from an empty list, so callers must handle both.
      results = null;
    }

    return results;
  }
}
