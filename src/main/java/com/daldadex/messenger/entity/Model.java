/*
 * Generic container for chat data, tagged with a modelType that the constructor checks against
 * nine accepted strings, throwing on anything else. Only modelType is fixed at construction. Every
 * other field is optional and set through setters, and nothing links which fields are filled to
 * the chosen type. setStep keeps the previous step in lastStep, giving a one-step history. The
 * static createChatMessage builds a customer text message in the "waiting" status.
 */
package com.daldadex.messenger.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Model implements Serializable {

    /**
     * Tipos validos para dados do modelo	<br>
     * chat_message                                   <br>
     * contact                                        <br>
     * subject                                        <br>
     * chat_message_list                              <br>
     * contact_list                                   <br>
     * subject_list                                   <br>
     * join_object                                    <br>
     * option_list                                    <br>
     * validate_object                                <br>
     */
    public static final String CHAT_MESSAGE = "chat_message",
            CHAT_MESSAGE_LIST = "chat_message_list",
    OPTION_LIST = "option_list",
    JOIN_OBJECT = "join_object",
    SUBJECT_LIST = "subject_list";

    /**
     * isValidType accepts these just like the public constants, but callers outside the class must
     * pass the literal strings.
     */
    private static final String VALIDATE_OBJECT = "validate_object",
    CONTACT_LIST = "contact_list",
    CONTACT = "contact",
    SUBJECT = "subject";


    private ChatMessage chatMessage;
    private Contact contact;
    private Subject subject;
    /**
     * Only setStep writes this field, and only getLastStep exposes it. It has no setter of its
     * own.
     */
    private Step lastStep;
    private Step step;
    private Option option;
    private Map<String, String> card;
    private List<ChatMessage> chatMessageList;
    private List<Contact> contactList;
    private List<Subject> subjectList;
    private List<Option> optionList;
    /**
     * Unlike the other lists, toString does not print this one.
     */
    private List<String> deviceList;
    private String modelType;
    private String text;
    private String from;


    /**
     * Gera o objeto ChatMessage de texto do cliente, aguardando envio
     * @param text o texto a ser exibido
     */
    public static ChatMessage createChatMessage(String text) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setText(text);
        chatMessage.setUserType("customer");
        chatMessage.setType("text");
        chatMessage.setStatus("waiting");
        // The device timestamp is the current time. dateServer is left null, which
        // ChatMessage.equals allows.
        chatMessage.setDateDevice(Calendar.getInstance().getTime());
        chatMessage.setMsgId("");
        new UUID(System.nanoTime(), new Random(System.currentTimeMillis()).nextLong());
        // Each call gets a fresh random UUID string, so two messages with the same text still
        // differ under ChatMessage.equals.
        chatMessage.setClientControl(UUID.randomUUID().toString());
        return chatMessage;
    }

    /**
     * @throws IllegalArgumentException quando o modelType não for aceito
     */
    public Model(String modelType) {

        // The type is validated before it is assigned, so a rejected type never yields a Model.
        // For example, new Model("contact") succeeds, while new Model("") or new Model(null)
        // throws IllegalArgumentException.
        if (isValidType(modelType)) {
            this.modelType = modelType;
        } else {
            throw new IllegalArgumentException(modelType + " nao e um tipo definido para " + this.getClass().getName());
        }
    }

    private boolean isValidType(String modelType) {
        // TextUtils.isEmpty treats null and the empty string alike, so the equals chain below
        // never runs on null.
        boolean isValidType = !TextUtils.isEmpty(modelType);

        if (isValidType) {
            // Matching is exact and case-sensitive, so "Chat_Message" is rejected.
            isValidType =
                    isValidType && (modelType.equals(CHAT_MESSAGE) ||
                                    modelType.equals(CONTACT) ||
                                    modelType.equals(SUBJECT) ||
                                    modelType.equals(CHAT_MESSAGE_LIST) ||
                                    modelType.equals(CONTACT_LIST) ||
                                    modelType.equals(SUBJECT_LIST) ||
                                    modelType.equals(JOIN_OBJECT) ||
                                    modelType.equals(OPTION_LIST) ||
                                    modelType.equals(VALIDATE_OBJECT));
        }

        return isValidType;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        // The order of these two lines matters: the old step is saved before it is overwritten.
        // After setStep(a) and then setStep(b), lastStep is a and step is b. Setting the same step
        // twice makes lastStep equal to step.
        this.lastStep = this.step;
        this.step = step;
    }

    public List<ChatMessage> getChatMessageList() {
        return chatMessageList;
    }

    /**
     * @param chatMessageList lista de mensagens
     */
    public void setChatMessageList(List<ChatMessage> chatMessageList) {
        this.chatMessageList = chatMessageList;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> subjectList) {
        this.subjectList = subjectList;
    }

    public String getModelType() {
        return modelType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Map<String, String> getCard() {
        return card;
    }

    public void setCard(Map<String, String> card) {
        this.card = card;
    }

    public Step getLastStep() {
        return lastStep;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        // Nested objects are printed through their own toString, so a Model holding a message list
        // logs every message.
        return "Model{" +
                "chatMessage=" + chatMessage +
                ", contact=" + contact +
                ", subject=" + subject +
                ", lastStep=" + lastStep +
                ", step=" + step +
                ", option=" + option +
                ", card=" + card +
                ", chatMessageList=" + chatMessageList +
                ", contactList=" + contactList +
                ", subjectList=" + subjectList +
                ", optionList=" + optionList +
                ", modelType='" + modelType + '\'' +
                ", text='" + text + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
