/*
 * Resolves chats to their message UUIDs and messages to attachment rows through ORMLite query
 * builders, and deletes attachments both on disk and in the database. The delete entry points
 * chain getMessageUUIDsForChatUUIDs, getAttachmentsForMessageUUIDs and deleteAttachments in that
 * order. File locations are rebuilt from each attachment's MIME type: images sit under the storage
 * images path and audio under the audio path, each joined directly with the stored file name.
 * Query failures are printed and yield empty lists or a zero delete count instead of an exception.
 */
package com.ixsafen.helpers;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.AttachmentsDao;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Messages;
import com.ixsafen.util.IOUtils;
import com.ixsafen.util.StorageUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AttachmentsManager {
	
	/**
	 * Wraps the single chat UUID in a list so the shared IN-query path can be reused.
	 */
	public static int deleteAttachmentsForChatUUID(String chatUUID) {
		
		List<String> chatUUIDsList = new ArrayList<String>();
		chatUUIDsList.add(chatUUID);
		
		List<UUID> messageUUIDsList = getMessageUUIDsForChatUUIDs(chatUUIDsList);
		
		List<Attachments> attachmentsList = getAttachmentsForMessageUUIDs(messageUUIDsList);
		return deleteAttachments(attachmentsList);
	}
	
	public static List<Attachments> getAttachmentsForChatUUIDs(List<String> chatUUIDs) {

		List<UUID> messageUUIDs = getMessageUUIDsForChatUUIDs(chatUUIDs);
		return getAttachmentsForMessageUUIDs(messageUUIDs);
	}
	
	public static int deleteAttachmentsForMessageUUIDs(List<UUID> messagesUUIDsList) {
		
		List<Attachments> attachmentsList = getAttachmentsForMessageUUIDs(messagesUUIDsList);
		return deleteAttachments(attachmentsList);
	}
	
	/**
	 * Returns the number of rows deleted, or 0 if the delete throws SQLException.
	 */
	public static int deleteAttachments(List<Attachments> attachmentsList) {
		AttachmentsDao daoAttachments = DatabaseHelper.getInstance().getAttachmentsDao();
		DeleteBuilder<Attachments, UUID> dbAttachments = daoAttachments.deleteBuilder();
		int rowsDeleted = 0;
		try {
			List<UUID> attachmentsUUIDsList = new ArrayList<UUID>();
			//If there are any attachment file we should delete them as well
			String fileFullPath;
			String filePath = null;
			String imagePath = StorageUtils.getInstance().getImagesPath();
			String audioPath = StorageUtils.getInstance().getAudioPath();
			for (Attachments attachment : attachmentsList) {
				// Collects each attachment's message UUID; the delete below removes every
				// attachment row that belongs to those messages.
				attachmentsUUIDsList.add(attachment.messageUUID);
				
				switch (Attachments.MediaType.fromMimeType(attachment.mimeType)) {
					case IMAGE:
						filePath = imagePath;
						break;
					case AUDIO:
						filePath = audioPath;
						break;
					case UNKNOWN:
						// Attachments of unknown type have no folder, so no file is deleted,
						// though their message UUID is already collected above.
						continue;
						
					default:
						break;
				}

				// No separator is inserted, so the folder path must end with one for the file name
				// to land inside it.
				fileFullPath = filePath + attachment.fileName;
				//delete the file
				IOUtils.deleteFile(fileFullPath);
			}
			
			// Files are deleted before the rows; an SQLException here leaves the files gone but
			// the rows in place.
			dbAttachments.where().in("messageUUID", attachmentsUUIDsList);
			rowsDeleted = dbAttachments.delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rowsDeleted;
	}

	public static List<UUID> getMessageUUIDsForChatUUIDs(List<String> chatUUIDs) {
		MessagesDao daoMessages = DatabaseHelper.getInstance().getMessagesDao();
		QueryBuilder<Messages, UUID> qbMessages = daoMessages.queryBuilder();
		// only the message uuid column is needed
		String[] messagesColumns2Fetch = { "uuid" };
		List<UUID> list = new ArrayList<UUID>();
		try {
			qbMessages.selectColumns(messagesColumns2Fetch);
			qbMessages.where().in("chatUUID", chatUUIDs);
			List<Messages> messagesList = qbMessages.query();
			for (Messages message : messagesList) {
				list.add(message.uuid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Empty when the query throws, otherwise a list that may be empty.
		return list;
	}
	
	public static List<Attachments> getAttachmentsForMessageUUIDs(
			List<UUID> messageUUIDs) {
		AttachmentsDao daoAttachments = DatabaseHelper.getInstance().getAttachmentsDao();
		QueryBuilder<Attachments, UUID> qbAttachments = daoAttachments.queryBuilder();
		List<Attachments> list = new ArrayList<Attachments>();
		try {
			qbAttachments.where().in("messageUUID", messageUUIDs);
			list = qbAttachments.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Empty when the query throws SQLException, otherwise the matching rows.
		return list;
	}
	
	/**
	 * Builds the same paths deleteAttachments removes, without touching any file; unknown types
	 * are left out, so the result can be shorter than the input.
	 */
	public static List<String> getFilePathsForAttachments(List<Attachments> attachmentsList) {
		List<String> attachmentsFilePaths = new ArrayList<String>();
		
		String filePath = null;
		String fullFilePath;
		String imagePath = StorageUtils.getInstance().getImagesPath();
		String audioPath = StorageUtils.getInstance().getAudioPath();
		for (Attachments attachment : attachmentsList) {
			switch (Attachments.MediaType.fromMimeType(attachment.mimeType)) {
				case IMAGE:
					filePath = imagePath;
					break;
				case AUDIO:
					filePath = audioPath;
					break;
				case UNKNOWN:
					continue;
				default:
					break;
			}
			
			fullFilePath = filePath + attachment.fileName;
			attachmentsFilePaths.add(fullFilePath);
		}
		return attachmentsFilePaths;
	}
}
