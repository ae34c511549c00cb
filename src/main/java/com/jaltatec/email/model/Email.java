/*
 * Serializable value object for one message, filled from the server or from the cache. EmailsDAO
 * maps each field to one column of the inbox or outbox table.
 */
package com.jaltatec.email.model;

import java.io.Serializable;

/**
 * 一封邮件（收件箱或发件箱），列表、详情和本地缓存共用
 */
public class Email implements Serializable {
    /**
     * Set explicitly, so the serialized form's id does not depend on the default the compiler
     * would compute.
     */
    private static final long serialVersionUID = 1L;

    private String messageID;
    private String subject;
    private String from;
    private String fromAddress;
    private String to;
    /**
     * Cached in the toaddress column, while to is cached in the receivers column.
     */
    private String toAdress;
    /**
     * Kept as an int and cached in the integer image column.
     */
    private int image;
    private String sentdata;
    /**
     * Cached as 1 or 0 and read back as true only for 1.
     */
    private boolean isRead;
    /**
     * Boxed and defaulting to false, but a setter call can make it null, which EmailsDAO caches as
     * 0.
     */
    private Boolean isHaveFile = false;
    /**
     * The mail system key, such as DPEMAIL; together with userId it decides which cached rows a
     * query returns.
     */
    private String emailType;
    private String userId;
    private String content;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToAdress() {
        return toAdress;
    }

    public void setToAdress(String toAdress) {
        this.toAdress = toAdress;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getSentdata() {
        return sentdata;
    }

    public void setSentdata(String sentdata) {
        this.sentdata = sentdata;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsHaveFile() {
        return isHaveFile;
    }

    public void setIsHaveFile(Boolean isHaveFile) {
        this.isHaveFile = isHaveFile;
    }

    public String getEmailType() {
        return emailType;
    }

    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
