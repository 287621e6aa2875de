/*
 * Serializes uploaded file entries into a JSON array of objects with fileName, updateDate, size
 * and directory keys, and writes every value as a JSON string. Only the name passes through
 * escapeJson; the date, size and kind are appended in their string form unchanged.
 */
package com.nortator.tvmgrserver.remoteinstall;

import java.util.List;

/**
 * 转换上传文件信息为json字符串.
 */
public final class FileListFormatter {

    /**
     * 文件信息转成json字符串.
     * 
     * @param files
     *            上传文件list
     * @return json字符串
     */
    public static String toJson(List<FileInfo> files) {
        String json;
        // A null or empty list yields an empty string, not "[]".
        if (files == null || files.size() == 0) {
            json = "";
        } else if (files.size() == 1) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            FileInfo file = files.get(0);
            sb.append("{\"fileName\":\"").append(escapeJson(String.valueOf(file.getName())) + "\",");
            sb.append("\"updateDate\":\"").append(file.getDate() + "\",");
            sb.append("\"size\":\"").append(file.getSize() + "\",");
            sb.append("\"directory\":\"").append(file.getKind() + "\"}");
            sb.append("]");
            json = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (int i = 0; i < files.size(); i++) {
                FileInfo file = files.get(i);
                sb.append("{\"fileName\":\"").append(escapeJson(String.valueOf(file.getName())) + "\",");
                sb.append("\"updateDate\":\"").append(file.getDate() + "\",");
                sb.append("\"size\":\"").append(file.getSize() + "\",");
                sb.append("\"directory\":\"").append(file.getKind() + "\"}");
                // The separator goes between entries and the closing bracket goes after the last
                // one, so two files give [{...},{...}].
                if (i != files.size() - 1) {
                    sb.append(",");
                } else {
                    sb.append("]");
                }
            }
            json = sb.toString();
        }
        return json;
    }

    /**
     * 转义json字符串值中的特殊字符.
     */
    private static String escapeJson(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
