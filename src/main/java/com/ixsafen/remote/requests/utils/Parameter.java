/*
 * Describes one request parameter as either text content or a file, together with the content
 * type, disposition and length needed to send it. Builder collects these values through chained
 * setters. createParameter requires a type and keeps only the content that matches it, so a Text
 * parameter never carries a file and a Binary one never carries a string. The two helpers fill a
 * builder in one step, one for a key/value pair and one for a file part.
 */
package com.ixsafen.remote.requests.utils;

import android.webkit.MimeTypeMap;

import com.ixsafen.remote.utils.MimeType;

import java.io.File;

public class Parameter {
    public String contentType;
    public String contentDisposition;
    /**
     * Character count for text values and byte count from File.length for files, as set by the
     * helpers.
     */
    public long length;
    /**
     * Decides which of stringContent or fileContent is set; when built through Builder the other
     * one is null.
     */
    public ContentTypes type;
    public String stringContent;
    public File fileContent;

    public static enum ContentTypes {
        Text,
        Binary
    }

    public Parameter(String contentType, String contentDisposition, long length, ContentTypes type, String stringContent, File fileContent) {
        this.contentType = contentType;
        this.contentDisposition = contentDisposition;
        this.length = length;
        this.type = type;
        this.stringContent = stringContent;
        this.fileContent = fileContent;
    }

    public static class Builder {
        private String contentType;
        private String contentDisposition;
        private long length;
        private ContentTypes type;
        private String stringContent;
        private File fileContent;

        public Builder contentType(String contentType) {
            this.contentType = contentType;

            return this;
        }

        public Builder contentDisposition(String contentDisposition) {
            this.contentDisposition = contentDisposition;

            return this;
        }

        public Builder length(long length) {
            this.length = length;

            return this;
        }

        public Builder type(ContentTypes type) {
            this.type = type;

            return this;
        }

        public Builder stringContent(String stringContent) {
            this.stringContent = stringContent;

            return this;
        }

        public Builder fileContent(File fileContent) {
            this.fileContent = fileContent;

            return this;
        }

        /**
         * Throws when no type was set. Both content fields may have been set on the same builder,
         * but the one not matching the type is passed on as null.
         */
        public Parameter createParameter() {
            if (type == null) {
                throw new IllegalArgumentException("Parameter type needs to be specified");
            }

            Parameter parameter = null;

            switch (type) {
                case Text:
                    parameter = new Parameter(contentType, contentDisposition, length, type, stringContent, null);

                    break;
                case Binary:
                    parameter = new Parameter(contentType, contentDisposition, length, type, null, fileContent);

                    break;
                default:
                    break;
            }

            return parameter;
        }

        /**
         * Changes this builder rather than making a new one, so values already set on it, such as
         * a length or disposition, stay until overwritten.
         */
        public Builder defaultTextBuilder() {
            type = ContentTypes.Text;
            contentType = MimeType.text.contentType;

            return this;
        }

        /**
         * Example: key resource and value a.png give disposition name=resource, length 5 (the
         * string's character count, not an encoded byte count) and stringContent a.png. A null
         * value fails at value.length().
         */
        public Parameter paramTextForKV(String key, String value) {

            return defaultTextBuilder()
                    .contentDisposition(String.format("name=%s", key))
                    .length(value.length())
                    .stringContent(value)
                    .createParameter();
        }

        /**
         * Example: key file and /x/photo.jpg give extension jpg for the content-type lookup,
         * disposition name=file; filename="photo.jpg" and the file's size in bytes as length;
         * File.length gives 0 for a file that does not exist.
         */
        public Parameter paramTextForFile(String key, File value) {
            String urlPath = value.getPath();
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(urlPath);
            String name = "name=" + key;
            String filename = "filename=\"" + value.getName() + "\"";
            String contentDisposition = name + "; " + filename;

            return type(ContentTypes.Binary)
                    .contentType(MimeType.getMimeTypeFromExtension(extensionFromUrl))
                    .contentDisposition(contentDisposition)
                    .length(value.length())
                    .fileContent(value)
                    .createParameter();
        }


    }
}
