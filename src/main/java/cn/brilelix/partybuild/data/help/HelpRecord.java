/*
 * Read-only record of one assistance entry: its id, who was helped, the date and the content text,
 * filled directly because only getters exist.
 */
package cn.brilelix.partybuild.data.help;

/**
 * 帮扶记录 (getHelpRecordPage data.data[])
 */
public class HelpRecord {
    private int id;
    private String helpObject;
    private String helpDate;
    private String content;

    public int getId() {
        return id;
    }

    public String getHelpObject() {
        return helpObject;
    }

    public String getHelpDate() {
        return helpDate;
    }

    public String getContent() {
        return content;
    }
}
