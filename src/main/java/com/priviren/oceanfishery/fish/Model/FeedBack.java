/*
 * Holds one feedback entry as plain strings: its id, when it was sent, the sender's phone number
 * and MMSI, the message and a deletion flag. It also keeps a load type, attachments, and the reply
 * with its time. Every field is a String, including the time and the flag, so no parsing or
 * validation happens here, and callers convert values themselves.
 */
package com.priviren.oceanfishery.fish.Model;

public class FeedBack {

    private String id;
    private String ftime;
    private String fphonenum;
    private String fcontent;
    /**
     * This flag is a string rather than a boolean, so the values it accepts are set by whatever
     * writes it.
     */
    private String isdel;
    private String loadtype;
    private String mmsi;
    private String reply;
    /**
     * Each entry keeps its attachments as one string, with no list structure of its own.
     */
    private String attachments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getFphonenum() {
        return fphonenum;
    }

    public void setFphonenum(String fphonenum) {
        this.fphonenum = fphonenum;
    }

    public String getFcontent() {
        return fcontent;
    }

    public void setFcontent(String fcontent) {
        this.fcontent = fcontent;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getLoadtype() {
        return loadtype;
    }

    public void setLoadtype(String loadtype) {
        this.loadtype = loadtype;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public String getReply() {
        return reply;
    }
    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Declared apart from the other fields but stored and exposed the same way; its setter comes
     * last in the class.
     */
    private String replyTime;
    public String getReplyTime() {
        return replyTime;
    }
    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }
    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }
}
