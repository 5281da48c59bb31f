/*
 * Gson-mapped body of a featured-offer reply. Each SerializedName annotation binds a field to its
 * capitalized JSON key: the messages, violations and log entries, the remaining view count, the
 * full offer, and a message box title and description. The getters and setters only read and write
 * the fields, with no checks.
 */
package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.LogItem;
import com.w3i.common.Message;
import com.w3i.common.Violation;
import com.w3i.offerwall.business.OfferFull;

import java.util.List;

public class MAAPFeaturedOfferResponseData {
    /**
     * When a key is missing from the JSON, its list field stays null rather than empty.
     */
    @SerializedName("Messages")
    private List<Message> messages;
    @SerializedName("Violations")
    private List<Violation> violations;
    @SerializedName("Log")
    private List<LogItem> log;
    @SerializedName("RemainingViewCount")
    private Long remainingViewCount;
    @SerializedName("OfferFull")
    private OfferFull offerFull;
    @SerializedName("MessageBoxTitle")
    private String messageBoxTitle;
    @SerializedName("MessageBoxDescription")
    private String messageBoxDescription;

    public List<Message> getMessages() {
        return messages;
    }

    public List<Violation> getViolations() {
        return violations;
    }

    public List<LogItem> getLog() {
        return log;
    }

    public Long getRemainingViewCount() {
        return remainingViewCount;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }


    public void setViolations(List<Violation> violations) {
        this.violations = violations;
    }

    public void setLog(List<LogItem> log) {
        this.log = log;
    }

    public void setRemainingViewCount(Long remainingViewCount) {
        this.remainingViewCount = remainingViewCount;
    }

    public OfferFull getOfferFull() {
        return offerFull;
    }

    public void setOfferFull(OfferFull offerFull) {
        this.offerFull = offerFull;
    }

    public String getMessageBoxTitle() {
        return messageBoxTitle;
    }


    public String getMessageBoxDescription() {
        return messageBoxDescription;
    }


    public void setMessageBoxTitle(String messageBoxTitle) {
        this.messageBoxTitle = messageBoxTitle;
    }


    public void setMessageBoxDescription(String messageBoxDescription) {
        this.messageBoxDescription = messageBoxDescription;
    }

}
