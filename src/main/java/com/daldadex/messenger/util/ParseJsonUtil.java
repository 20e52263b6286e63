/*
 * Converts between the chat server's JSON payloads and the messenger entities in both directions.
 * Incoming data flows through the parse methods: message lists go through parseFromHistoryJson to
 * parseFromJson and resolveStatus, while bot steps nest recursively through parseStepFromJson and
 * getSubjectsFromJson. Outgoing payloads are built by parseToJson, parseToJoinJson,
 * parseDataFromMap and parseToStartSessionJson, which swap placeholder tokens such as
 * "<cpf_cliente>" for session values. The ModelParams given at construction is shared by all of
 * them; its cpf both fills placeholders and decides whether a message came from the customer or an
 * agent.
 */
package com.daldadex.messenger.util;

import android.text.TextUtils;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.Model;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.entity.Option;
import com.daldadex.messenger.entity.StatusModel;
import com.daldadex.messenger.entity.Step;
import com.daldadex.messenger.entity.Subject;
import com.daldadex.messenger.infraestructure.LogItau;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to parse JSON to objects and vice versa.
 *
 */
public class ParseJsonUtil {

    /**
     * Session values read by most methods; the cpf stored here is what marks a message as the
     * customer's own.
     */
    private final ModelParams modelParams;

    public ParseJsonUtil(ModelParams modelParams) {
        this.modelParams = modelParams;
    }

    /**
     * A missing "messages" array or any per-message failure is rethrown as a JSONException that
     * keeps only the message text, not the original cause. isBefore is true only when "direction"
     * is exactly "before".
     */
    public Model parseListFromJson(JSONObject result) throws JSONException {
        Model model = new Model("chat_message_list");

        List<ChatMessage> messages = new ArrayList<>();
        try {
            JSONArray jsonArray = result.getJSONArray("messages");
            boolean isBefore = result.optString("direction").equals("before");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    ChatMessage chatMessage = parseFromHistoryJson(jObject, isBefore).getChatMessage();
                    messages.add(chatMessage);
                }
            }
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        model.setChatMessageList(messages);
        return model;
    }

    /**
     * Recurses through "next" and, for "subjects" events, through each subject item, so a step
     * tree of any depth becomes linked Step objects. Missing text fields become "" because
     * optString is used, and a null jObject throws NullPointerException on the first read.
     */
    public Step parseStepFromJson(JSONObject jObject) throws JSONException {
        Step step = new Step();


        step.setType(jObject.optString("type"));
        step.setEvent(jObject.optString("event"));

        String from = jObject.optString("from");
        // The "<cpf_cliente>" token in the sender is replaced by the session cpf; for example
        // "bot-<cpf_cliente>" with cpf "123" becomes "bot-123".
        from = from.replace("<cpf_cliente>",modelParams.getCpf());

        step.setFrom(from);
        step.setId(jObject.optString("id"));
        step.setText(jObject.optString("text"));

        if (step.getEvent().equals("subjects")) {
            step.setSubjects(getSubjectsFromJson(jObject));
        }

        JSONObject jData = jObject.optJSONObject("data");
        if (jData != null) {
            Map<String, String> mapData = new HashMap<>();
            Iterator<String> keys = jData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mapData.put(key, jData.getString(key));
            }
            step.setData(mapData);
        }

        // hops could be null, required extra parse
        JSONObject jError = jObject.optJSONObject("error");
        // Defaults to 0 both when there is no "error" object and when it lacks "hops".
        int hops = 0;
        if (jError != null) {
            hops = jError.optInt("hops");
        }
        step.setHops(hops);

        JSONObject jNext = jObject.optJSONObject("next");
        if (jNext != null) {
            step.setNextStep(parseStepFromJson(jNext));
        }

        return step;
    }

    /**
     * Reads only text, from and event, plus subjects for "subjects" events; id, data, hops and
     * next are ignored here, unlike in parseStepFromJson.
     */
    public Model parseFromJoinJson(JSONObject jObject) throws JSONException{
        Model model = new Model("subject_list");
        Step stepModel = new Step();

        stepModel.setText(jObject.optString("text"));
        stepModel.setFrom(jObject.optString("from"));
        stepModel.setEvent(jObject.optString("event"));

        if (stepModel.getEvent().equals("subjects")) {
            stepModel.setSubjects(getSubjectsFromJson(jObject));
        }

        model.setStep(stepModel);

        return model;
    }

    /**
     * Requires an "items" array; when it is missing, optJSONArray returns null and length() throws
     * NullPointerException. Each entry's "item" object is read twice, once as a Step and once as a
     * Subject, and the step is attached to the subject.
     */
    public List<Subject> getSubjectsFromJson(JSONObject jObject) throws JSONException {
        List<Subject> subjectsList = new ArrayList<>();

        JSONArray jArray = jObject.optJSONArray("items");
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i).optJSONObject("item");
            Step stepItem = parseStepFromJson(item);
            Subject subject = parseSubjectFromJson(item);
            subject.setStep(stepItem);
            subjectsList.add(subject);
        }

        return subjectsList;
    }

    private Subject parseSubjectFromJson(JSONObject jObject){
        Subject subject = new Subject();

        // Prefers "subject_id" and falls back to "id"; for {"id":"7"} the subject id is "7".
        subject.setSubjectId(jObject.optString("subject_id",jObject.optString("id")));
        subject.setName(jObject.optString("name"));
        subject.setPriority(jObject.optInt("priority"));
        subject.setIcon(jObject.optString("icon"));

        return subject;
    }

    /**
     * For pages loaded backwards ("before"), the device date is overwritten with the server date;
     * otherwise it keeps the parse-time clock set in parseFromJson.
     */
    private Model parseFromHistoryJson(JSONObject jObject, boolean isBefore) throws JSONException {
        Model model = parseFromJson(jObject);
        if (isBefore) {
            Date dateServer = model.getChatMessage().getDateServer();
            model.getChatMessage().setDateDevice(dateServer);
        }
        return model;
    }

    /**
     * Sender equal to the session cpf makes the message "customer"; any other sender, including a
     * missing one read as "", makes it "agent". An empty "type" defaults to "text", and only agent
     * messages keep a nickname.
     */
    public Model parseFromJson(JSONObject jObject) throws JSONException {
        String from = jObject.optString("from", "");
        String userType;
        if (from.equals(modelParams.getCpf())) {
            userType = "customer";
        } else {
            userType = "agent";
        }

        StatusModel statusModel = resolveStatus(jObject.optJSONObject("status"));

        com.daldadex.messenger.entity.ChatMessage chatMessage = new com.daldadex.messenger.entity.ChatMessage();
        chatMessage.setText(jObject.optString("text"));
        chatMessage.setClientControl(jObject.optString("client_ctrl"));
        chatMessage.setMsgId(jObject.optString("msg_id"));
        chatMessage.setUserType(userType);
        chatMessage.setStatus(statusModel.status);
        chatMessage.setType(TextUtils.isEmpty(jObject.optString("type")) ? "text" : jObject.optString("type"));
        chatMessage.setFrom(from);
        chatMessage.setAgentName("agent".equals(userType) ? jObject.optString("nickname") : "");
        // optString on a nested "data" object yields its JSON text, which parseFromDataJson parses
        // again into a flat string map.
        chatMessage.setData(parseFromDataJson(jObject.optString("data")));
        // optLong gives 0 when "date" is missing, and that 0 is what gets converted.
        Date date = FormatUtils.strToDateWithTimeZone(jObject.optLong("date"));
        chatMessage.setDateServer(date);
        // The device date is the moment of parsing, not anything sent by the server.
        chatMessage.setDateDevice(Calendar.getInstance().getTime());

        Model model = new Model("chat_message");
        model.setChatMessage(chatMessage);

        return model;
    }

    /**
     * Starts as "received" with an empty date. Every status in Const.MessageStatus.getAll() whose
     * key holds a non-empty value replaces the result, so the last present one in that order wins;
     * with order [a, b] and both keys present, the result is b.
     */
    private StatusModel resolveStatus(JSONObject jsonObject) {
        StatusModel statusModel = new StatusModel();
        statusModel.status = "received";
        statusModel.date = "";
        if (jsonObject == null) {
            return statusModel;
        }

        for (String status : Const.MessageStatus.getAll()) {
            StatusModel temp = extractStatusModelBy(jsonObject, status, status);
            if (temp != null) {
                statusModel = temp;
            }
        }
        return statusModel;
    }

    /**
     * Returns null when the key is absent or empty, which tells resolveStatus to keep its current
     * value.
     */
    private StatusModel extractStatusModelBy(JSONObject jsonObject, String jsonKey, String expectedStatus) {
        StatusModel model = null;
        String date = jsonObject.optString(jsonKey);
        if (!TextUtils.isEmpty(date)) {
            model = new StatusModel();
            model.status = expectedStatus;
            model.date = date;
        }
        return model;
    }

    /**
     * The sender falls back to the params cpf when the message has none. "to" is decided against
     * the field's cpf, not params, so the customer's own messages go to "agent" and all others go
     * to "customer". The "data" key appears only for a non-null map, and JSON errors are rethrown
     * as IllegalArgumentException.
     */
    public String parseToJson(ChatMessage chatMessage, ModelParams params) {
        JSONObject jsonObject = new JSONObject();
        try {
            String clientControl = chatMessage.getClientControl();
            String msgId = chatMessage.getMsgId();
            String text = chatMessage.getText();
            String type = chatMessage.getType();
            String from;
            if (TextUtils.isEmpty(chatMessage.getFrom())) {
                from = params.getCpf();
            } else {
                from = chatMessage.getFrom();
            }
            Map<String, String> data = chatMessage.getData();
            if (data != null) {
                JSONObject jsonData = new JSONObject();
                for (String key : data.keySet()) {
                    jsonData.put(key, data.get(key));
                }
                jsonObject.put("data", jsonData);
            }
            jsonObject.put("client_ctrl", TextUtils.isEmpty(clientControl) ? "" : clientControl);
            jsonObject.put("text", TextUtils.isEmpty(text) ? "" : text);
            jsonObject.put("msg_id", TextUtils.isEmpty(msgId) ? "" : msgId);
            jsonObject.put("from", from);
            jsonObject.put("to", from.equals(modelParams.getCpf()) ? "agent" : "customer");
            jsonObject.put("tenant_id", TextUtils.isEmpty(params.getTenantId()) ? "" : params.getTenantId());
            jsonObject.put("type", TextUtils.isEmpty(type) ? "" : type);
            jsonObject.put("nickname", TextUtils.isEmpty(modelParams.getUserName()) ? "" : modelParams.getUserName());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jsonObject.toString();
    }

    /**
     * The parameter shadows the field, so only the passed ModelParams is used here. Session and
     * origin go into a nested "data" object, while the cpf is sent as "hash_id".
     */
    public String parseToJoinJson(ModelParams modelParams) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("bkl_session", TextUtils.isEmpty(modelParams.getSessao()) ? "" : modelParams.getSessao());
            jsonData.put("e_emissor", TextUtils.isEmpty(modelParams.getOrigem()) ? "" : modelParams.getOrigem());
            jsonObject.put("hash_id", TextUtils.isEmpty(modelParams.getCpf()) ? "" : modelParams.getCpf());
            jsonObject.put("tenant_id", TextUtils.isEmpty(modelParams.getTenantId()) ? "" : modelParams.getTenantId());
            jsonObject.put("user_type", "customer");
            jsonObject.put("contact_id", "");
            jsonObject.put("data", jsonData);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Swaps the "<cpf_cliente>", "<tenant_id>" and "<user_type>" tokens, then writes the strings
     * "true" and "false" as JSON booleans; for example {"a":"true","b":"<user_type>"} becomes
     * {"a":true,"b":"customer"}. A null map gives "", a null value throws NullPointerException in
     * the switch, and a JSONException ends the loop and returns the entries written so far.
     */
    public String parseDataFromMap(Map<String, String> map){
        if (map == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : map.keySet()) {
                String value = map.get(key);
                switch (value) {
                    case "<cpf_cliente>":
                        value = modelParams.getCpf();
                        break;
                    case "<tenant_id>":
                        value = modelParams.getTenantId();
                        break;
                    case "<user_type>":
                        value = "customer";
                        break;
                }
                if("true".equals(value)||"false".equals(value))jsonObject.put(key, Boolean.valueOf(value));
                else  jsonObject.put(key, value);
            }
        } catch (JSONException e) {
        }

        return jsonObject.toString();
    }

    /**
     * An empty or null input gives null, while unparsable JSON gives an empty or partly filled
     * map. Every value is flattened with optString, so nested objects and numbers are kept as
     * their text.
     */
    public Map<String,String> parseFromDataJson(String data){
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try{
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                map.put(key,jsonObject.optString(key));
            }
        }
        catch (JSONException e){
        }
        return map;
    }

    /**
     * Requires an "options" array, and each option needs a "next" object; either one missing
     * causes a NullPointerException. Each option's next step is parsed with full recursion.
     */
    public Model parseFromEndSessionJson(JSONObject jObject) throws JSONException {
        Model model = new Model("option_list");
        Step stepModel = new Step();

        stepModel.setFrom(jObject.optString("from"));
        stepModel.setText(jObject.optString("text"));
        stepModel.setEvent(jObject.optString("event"));

        JSONArray jArray = jObject.optJSONArray("options");

        List<Option> opList = new ArrayList<>();

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject opJson = jArray.getJSONObject(i);
            Option op = new Option();
            op.setLabel(opJson.optString("label"));
            op.setNextStep(parseStepFromJson(opJson.optJSONObject("next")));
            opList.add(op);
        }

        stepModel.setOptionList(opList);

        model.setStep(stepModel);

        return model;
    }

    /**
     * Uses the same token and boolean rules as parseDataFromMap.
     */
    public String parseToEndSessionJson(Map<String, String> data) {
        return parseDataFromMap(data);
    }

    /**
     * @param model must contain ChatMessage object with user chat message
     */
    public String parseToStartSessionJson(Map<String, String> map, Model model) {
        // Works in two passes per entry: the first switch swaps session tokens for values, and the
        // second embeds "<message_JSON>" as the serialized chat message and "<data_JSON>" as
        // jsonData, and turns "true" or "false" into booleans. model.getSubject() must not be
        // null, and a null map value throws NullPointerException in the first switch. A token
        // whose value is null falls to the default branch, and JSONObject.put with a null value
        // removes that key.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("e_canal", TextUtils.isEmpty(modelParams.getCanal()) ? "" : modelParams.getCanal());
            jsonData.put("e_apelido", TextUtils.isEmpty(modelParams.getUserName()) ? "" : modelParams.getUserName());
            jsonData.put("e_nomecliente", TextUtils.isEmpty(modelParams.getUserName()) ? "" : modelParams.getUserName());
            // The subject's priority number, not its id, is sent as the subject field.
            jsonData.put("e_assunto", model.getSubject().getPriority());
            jsonData.put("hash_id", modelParams.getAppId());
            jsonData.put("hash", modelParams.getTokenDevice());
            for (String key : map.keySet()) {
                String value = map.get(key);
                switch (value) {
                    case "<cpf_cliente>":
                        value = modelParams.getCpf();
                        break;
                    case "<tenant_id>":
                        value = modelParams.getTenantId();
                        break;
                    case "<user_type>":
                        value = "customer";
                        break;
                    case "<card_id>":
                        value = model.getCard() == null ? "" : model.getCard().get("idCartao");
                        break;
                    case "<subject_id>":
                        value = model.getSubject().getSubjectId();
                        break;
                    case "<contact_id>":
                        value = "";
                        break;
                    case "<app_id>":
                        value = modelParams.getAppId();
                        break;
                    case "<token_push>":
                        value = modelParams.getTokenDevice() == null ? "" : modelParams.getTokenDevice();
                        break;
                }

                switch (value == null ? "" : value) {
                    case "<message_JSON>":
                        jsonObject.put(key, new JSONObject(parseToJson(model.getChatMessage(), modelParams)));
                        break;
                    case "<data_JSON>":
                        jsonObject.put(key, jsonData);
                        break;
                    case "false":
                    case "true":
                        jsonObject.put(key, Boolean.valueOf(value));
                        break;
                    default:
                        jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Copies every map entry as is into a JSONObject; on a JSONException it logs and returns the
     * entries already added.
     */
    private JSONObject parseJsonNotificationPush(Map<String, String> map) {
        JSONObject jsonData = new JSONObject();
        try {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                jsonData.put(key,value);
            }

        } catch (JSONException e) {
            LogItau.e(e.getMessage());
        }
        return jsonData;
    }

}
