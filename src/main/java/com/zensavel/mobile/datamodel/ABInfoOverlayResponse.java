/*
 * Holds one overlay message as a design type, a message type, a single title and a list of
 * subtitle lines.
 */
package com.zensavel.mobile.datamodel;

import java.io.Serializable;
import java.util.List;

/** An overlay message shown on the seat screen: design, type, title and lines. */
public class ABInfoOverlayResponse implements Serializable {
    private String designType;
    private String messageType;
    private String messageTitle;
    /**
     * Each list entry is one subtitle line. The getter returns the stored list, so edits through
     * it change this object.
     */
    private List<String> messageSubTitle;

    public String getDesignType() { return designType; }
    public void setDesignType(String designType) { this.designType = designType; }
    public String getMessageType() { return messageType; }
    public void setMessageType(String messageType) { this.messageType = messageType; }
    public String getMessageTitle() { return messageTitle; }
    public void setMessageTitle(String messageTitle) { this.messageTitle = messageTitle; }
    public List<String> getMessageSubTitle() { return messageSubTitle; }
    public void setMessageSubTitle(List<String> messageSubTitle) { this.messageSubTitle = messageSubTitle; }
}
