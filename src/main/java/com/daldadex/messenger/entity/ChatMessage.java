/*
 * Holds one chat message: its text, sender data, device and server timestamps, delivery status,
 * identifiers (msgId, clientControl, pkey) and optional attached items (subjects, options, a card
 * list, a data map). No setter writes hasItens directly. Instead each of setSubjects, setCardList
 * and setOptionList overwrites it from the nullness of the list just set, so the last of those
 * calls decides it. equals compares a fixed subset of fields. update copies scalar fields from
 * another message and clears subjects.
 */
package com.daldadex.messenger.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatMessage implements Serializable {

    /**
     * Model.createChatMessage sets this to "text". equals does not compare it and update does not
     * copy it.
     */
    private String type;
    private String from;
    private boolean hasItens;
    private String clientControl;
    private String msgId;
    private String agentName;
    private Date dateDevice;
    private Date dateServer;
    private String text;
    private String userType;
    private String status;
    private String cpf;
    /**
     * This is a primitive that defaults to 0, so equals compares it without any null handling.
     */
    private long pkey;
    /**
     * Free-form key/value payload. toString prints it, but equals ignores it and update does not
     * copy it.
     */
    private Map<String, String> data;
    private List<Subject> subjects;
    private List<Option> optionList;
    private CardList cardList;
    /**
     * Only its own setter changes this flag. equals and update both leave it out.
     */
    private boolean ignoreResend;

    public long getPkey() {
        return pkey;
    }

    public void setPkey(long pkey) {
        this.pkey = pkey;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDateDevice() {
        return dateDevice;
    }

    public void setDateDevice(Date dateDevice) {
        this.dateDevice = dateDevice;
    }

    public Date getDateServer() {
        return dateServer;
    }

    public void setDateServer(Date dateServer) {
        this.dateServer = dateServer;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getClientControl() {
        return clientControl;
    }

    public void setClientControl(String clientControl) {
        this.clientControl = clientControl;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
        // The item setters share one flag. For example, setCardList(cards) followed by
        // setSubjects(null) leaves hasItens false even though a card list is still attached.
        this.hasItens = (subjects != null);
    }

    public CardList getCardList() {
        return cardList;
    }

    public void setCardList(CardList cardList) {
        this.cardList = cardList;
        // A non-null CardList sets the flag even when it holds no cards.
        this.hasItens = (cardList != null);
    }

    /**
     * Returns the value last written by an item setter, not a live check of the lists. It is false
     * until one of those setters is called with a non-null value.
     */
    public boolean hasItens() {
        return hasItens;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
        // As with the other item setters, a non-null list sets hasItens to true even when it is
        // empty.
        this.hasItens = (optionList != null);
    }

    public boolean isIgnoreResend() {
        return ignoreResend;
    }

    public void setIgnoreResend(boolean ignoreResend) {
        this.ignoreResend = ignoreResend;
    }

    @Override
    public String toString() {
        // Leaves out subjects, optionList and cardList, and prints only the scalar fields and the
        // data map.
        return "ChatMessage{" +
                "type='" + type + '\'' +
                ", from='" + from + '\'' +
                ", hasItens=" + hasItens +
                ", clientControl='" + clientControl + '\'' +
                ", msgId='" + msgId + '\'' +
                ", agentName='" + agentName + '\'' +
                ", dateDevice=" + dateDevice +
                ", dateServer=" + dateServer +
                ", text='" + text + '\'' +
                ", userType='" + userType + '\'' +
                ", status='" + status + '\'' +
                ", cpf='" + cpf + '\'' +
                ", pkey=" + pkey +
                ", data=" + data +
                ", ignoreResend=" + ignoreResend +
                '}';
    }

    /**
     * Compares pkey, userType, both dates, status, text, clientControl and msgId. cpf, agentName,
     * type, from, data and the item lists are ignored. userType, clientControl and msgId may be
     * null on either side, and so may dateServer. dateDevice, status and text must be non-null on
     * this object because they are dereferenced directly.
     */
    @Override
    public boolean equals(Object obj) {
        // The identity check runs before any field is dereferenced. So a message always equals
        // itself, even when dateDevice, status or text is null.
        if (obj == this) {
            return true;
        }

        boolean result = true;

        // Requires an exact class match rather than instanceof, so an instance of a subclass never
        // equals a plain ChatMessage.
        if ((obj == null) || (getClass() != obj.getClass())) {
            result = false;
        } else {
            ChatMessage chatMessage = (ChatMessage) obj;
            // The || chain stops at the first mismatch. For example, when pkey differs, the
            // dereferences after it are never reached.
            if (pkey != chatMessage.pkey ||
                    ((userType == null) ? (chatMessage.userType != null) : !userType.equals(chatMessage.userType)) ||
                    !dateDevice.equals(chatMessage.dateDevice) ||
                    ((dateServer == null) ? (chatMessage.dateServer != null) : !dateServer.equals(chatMessage.dateServer)) ||
                    !status.equals(chatMessage.status) ||
                    !text.equals(chatMessage.text) ||
                    ((clientControl == null) ? (chatMessage.clientControl != null) : !clientControl.equals(chatMessage.clientControl)) ||
                    ((msgId == null) ? (chatMessage.msgId != null) : !msgId.equals(chatMessage.msgId))) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Copies pkey, cpf, status, userType, text, both dates, agentName, msgId and clientControl
     * from the argument, which must be non-null. type, from, data, ignoreResend, optionList and
     * cardList keep their current values.
     */
    public void update(ChatMessage chatMessage) {
        setPkey(chatMessage.getPkey());
        setCpf(chatMessage.getCpf());
        setStatus(chatMessage.getStatus());
        setUserType(chatMessage.getUserType());
        setText(chatMessage.getText());
        setDateDevice(chatMessage.getDateDevice());
        setDateServer(chatMessage.getDateServer());
        setAgentName(chatMessage.getAgentName());
        setMsgId(chatMessage.getMsgId());
        setClientControl(chatMessage.getClientControl());
        // Writes the field directly rather than calling setSubjects, so hasItens keeps whatever
        // value it had before update.
        this.subjects = null;
    }
}
