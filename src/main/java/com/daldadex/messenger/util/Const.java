/*
 * Shared constant values for the messenger: server endpoints, push keys, timeouts, JSON field
 * names, socket event names, message statuses, segment and origin codes, card fields and date
 * patterns. Nested interfaces and abstract classes group related names, so callers write, for
 * example, Const.Json.ID or Const.Event.JOIN. Interface fields are implicitly public static final,
 * so each value here is a compile-time constant and can serve as a switch case label, as
 * FormatUtils.getColorGroup does with Segmento. Event and MessageStatus also expose getAll() to
 * hand back their names as an array.
 */
package com.daldadex.messenger.util;

public interface Const {
    
    /***
     * URL UTILS
     *
     *
     */

    String SOCKET_URL_DESENV = "http://10.56.138.138:3008";

    String SOCKET_URL_DESENV_MOCK = "http://10.56.138.138:3008";

    /**
     * Production socket endpoint, over HTTPS with port 443 given explicitly; the two development
     * entries above use plain HTTP on port 3008.
     */
    String SOCKET_URL_PRODUCAO = "https://chat.example:443";

    /***
     * Norlevik Push
     *
     *
     */

    interface Push {
        String PROJECT_NUMBER_NORLEVIK = "YOUR_PROJECT_NUMBER";
        String APP_ID_NORLEVIK = "YOUR_APP_ID";

        /**
         * HASH has the same value as Json.TOKEN_DEVICE, and PUSH_HASH_ID the same as
         * Json.JSON_HASH_ID, so values stored under these names line up with those JSON fields.
         */
        String GCM = "GcmRegisterManager";
        String SRV = "SRV";
        String NOTIFICATION = "/notification";
        String HASH = "hash";
        String REGISTRATION_ID = "registration_id";
        String NOTIFICATION_FLAG = "notification";
        String TITLE_MESSAGE_PUSH = "Chat Exemplo - Atendimento";
        String OPEN_CHAT = "PushOpenMessenger";
        String USER_INTO_CHAT = "userIntoChat";
        String SOURCE_STRING = "CHAT_CARTAO";
        String PUSH_HASH_ID = "hash_id";

        int NOTIFICATION_ID = 10;
    }

    /***
     * Main utils
     *
     *
     */

    String NAO = "não";
    String SIM = "sim";

    /***
     * API
     *
     *
     */

    long API_TIMEOUT = 30000; // 30s

    /**
     * These three values are in milliseconds, like API_TIMEOUT above, and are typed long so they
     * can go straight to APIs that take long delays.
     */
    long SEND_TIMEOUT = 3000; // 3s
    long RESEND_DELAY = 3000; // 3s

    long SEC_TIMEOUT = 1000; //1s

    /**
     * Sentinel for "not found": ListUtils returns it early for a null argument, and its backward
     * loops also stop at i == -1 when nothing matches, so both paths give this same value.
     */
    int INVALID_NUMBER = -1;

    String BANCO_IMAGENS_ITAU = "https://images.example/imagens/";
    String PREFIX_MOBILE_IMG = "Cartoes/";
    String SUFIX_000_JPG = "_000.jpg";

    /***
     * Main utils
     *
     *
     */
    String TENANT_ID = "YOUR_TENANT_ID";

    /**
     * Shared log tag; FileUtil builds its own tag from its class name instead of using this one.
     */
    String LOG = "CHAT_MESSAGE";

    /**
     * Inside Params, TENANT_ID refers to this nested lowercase key, which shadows the outer
     * Const.TENANT_ID value; qualify the name to reach the outer one.
     */
    interface Params {
        String PARAMS_ID = "MODEL_PARAMS";
        String TENANT_ID = "tenant_id";
        String USER_NAME = "USER_NAME";
        String USER_ID = "USER_ID";
        String DATA = "DATA";
        String TO = "TO";
        String CPF = "CPF";
        String APP_NAME = "APP_NAME";
        String MOBILE_OFF = "Mobile_OFF";
    }

    /**
     * TYPE_MESSAGE_SUBJECTS and TYPE_MESSAGE_OPTIONS have the same values as
     * OPTIONS_CONST/SUBJECTS_CONST, Event.EVENT_SUBJECTS/EVENT_OPTIONS and
     * Json.JSON_SUBJECTS/JSON_OPTIONS, so comparisons across these groups match by value.
     */
    interface TypeMessage {
        String TYPE_MESSAGE_SUBJECTS = "subjects";
        String TYPE_MESSAGE_OPTIONS = "options";
        String CARD = "card";
        String TEXT = "text";
    }

    /**
     * FormatUtils returns this for null or empty input instead of null, and FileUtil seeds its
     * string builders with it.
     */
    String EMPTY = "";

    String OPTIONS_CONST = "options";
    String SUBJECTS_CONST = "subjects";
    String JSON_HASH_ID_CONST = "hash_id";

    /**
     * Upper bound on items per page, kept as an int so it can be used directly as a count.
     */
    int PAGINATION_LIMIT = 20; // 20

    /**
     * Socket.io
     */
    interface UserType {
        String CUSTOMER = "customer";
        String AGENT = "agent";
    }

    /**
     * Declared abstract so it cannot be instantiated; its members are still plain public static
     * final strings that work as switch labels.
     */
    abstract class Event {
        public static final String JOIN = "join";
        public static final String JOINED = "joined";
        public static final String MESSAGE = "message";
        public static final String MESSAGES = "messages";
        public static final String RECEIVED = "received";
        public static final String DELIVERED = "delivered";
        public static final String READ = "read";
        public static final String CARDS = "cards";
        public static final String TYPING = "start_typing";
        public static final String STOP_TYPING = "stop_typing";
        public static final String END_SESSION = "end_session";
        public static final String SESSION_STARTED = "session_started";
        public static final String INVALID_SESSION = "invalid_session";
        public static final String DISCONNECT = "disconnect";
        public static final String CONTACTS = "contacts";

        // CUSTOM EVENT
        public static final String CONNECT = "connect";
        public static final String START_SESSION = "start_session";
        public static final String ENABLE_MESSAGE_INPUT = "enable_message_input";

        public static final String EVENT_SUBJECTS = "subjects";
        public static final String EVENT_OPTIONS = "options";

        /**
         * Builds a new twelve-element array on each call, so a caller may change its copy freely;
         * JOIN, CARDS, CONTACTS, CONNECT, START_SESSION, ENABLE_MESSAGE_INPUT, EVENT_SUBJECTS and
         * EVENT_OPTIONS are not in it.
         */
        public static String[] getAll() {
            return new String[]{JOINED, MESSAGE, MESSAGES, DELIVERED, RECEIVED, READ,
                    TYPING, STOP_TYPING, END_SESSION, SESSION_STARTED, DISCONNECT, INVALID_SESSION};
        }
    }

    /***
     * Constants to error
     *
     *
     */

    interface Error {
        /**
         * Codes run from 1000 to 1003; DATABASE is a short but widens to int wherever an int is
         * expected, so all four compare equally against an int code.
         */
        short DATABASE = 1000;
        int BACKEND_ERROR = 1001;
        int PARSE_JSON = 1002;
        int NO_NETWORK_CONNECTION = 1003;
    }

    abstract class MessageStatus {
        /**
         * RECEIVED, DELIVERED and READ have the same strings as the Event names of the same names,
         * so an event name equals the matching status value.
         */
        public static final String WAITING = "waiting";
        public static final String RECEIVED = "received";
        public static final String DELIVERED = "delivered";
        public static final String READ = "read";
        public static final String FAILED = "failed";

        /**
         * Returns a new five-element array with FAILED first, then waiting, received, delivered
         * and read in that order.
         */
        public static String[] getAll() {
            return new String[]{FAILED, WAITING, RECEIVED, DELIVERED, READ};
        }
    }

    interface Origem {
        String CREDCARD = "CREDICARD";
        String NORLEVIK = "NORLEVIK";
        String HIPERCARD = "HIPERCARD";
    }
    
    /**
     * FormatUtils.getColorGroup has a case for each of these eight codes; HIPERCARD and NORLEVIK
     * also have the same values as the Origem fields of those names.
     */
    interface Segmento {
        String VAREJO = "VAREJO";
        String UNICLASS = "UNICLASS";
        String EMPRESAS = "EMPRESAS";
        String PERSONNALITE = "PERSONNALITE";
        String HIPERCARD = "HIPERCARD";
        String CREDICARD_ATUAL = "CREDICARD_ATUAL";
        String CREDICARD_NOVO = "CREDICARD_NOVO";
        String NORLEVIK = "NORLEVIK";
    }
    /**
     * Receiver utils
     */

    interface Json {
        /**
         * APP_ID and JSON_HASH_ID are both "hash_id", and TOKEN_DEVICE is "hash" like Push.HASH,
         * so these aliases read and write the same field.
         */
        String CANAL = "e_canal";
        String ID = "id";
        String MSG_ID = "msg_id";
        String JSON_HASH_ID = "hash_id";
        String SESSION = "session";
        String TYPE = "type";
        String TO = "to";
        String FROM = "from";
        String MESSAGE = "message";
        String MESSAGES = "messages";
        String ICON = "icon";
        String LABEL = "label";
        String TEXT = "text";
        String CARDS = "cards";
        String USER_ID = "userId";
        String EVENT = "event";
        String DATE = "date";
        String CLIENT_CTRL = "client_ctrl";
        String E_NOME_CLIENTE = "e_nomecliente";
        String E_APELIDO = "e_apelido";
        String PRIORITY = "priority";
        String E_ASSUNTO = "e_assunto";
        String DAC = "dac";
        String ERROR = "error";
        String STATUS = "status";
        String E_EMISSOR = "e_emissor";
        String EMISSOR = "emissor";
        String NAME = "name";
        String TENANT_ID = "tenant_id";
        String CONTACT_ID = "contact_id";
        String SOCKET_URL = "socket_url";
        String AGENCIA = "agencia";
        String CONTA = "conta";
        String IMG_URL = "img_url";
        String DEVICE_ID = "deviceId";
        String APP_ID = "hash_id";
        String TOKEN_DEVICE = "hash";
        String ORIGEM = "origem";
        String SEGMENTO = "segmento";
        String USER_TYPE = "user_type";
        String NICKNAME = "nickname";
        String DATA = "data";
        String CPF = "cpf";
        String BKL_SESSION = "bkl_session";
        String NEXT = "next";
        String BANDEIRA = "bandeira";
        String HOPS = "hops";


        // LIST OF SUBJECTS
        String JSON_SUBJECTS = "subjects";
        // LIST OF OPTIONS
        String JSON_OPTIONS = "options";
        // SUBJECT
        String SUBJECT = "subject";
        String CHPRAS = "chpras";
        String SUBJECT_ID = "subject_id";
        String SUB_TEXT = "sub_text";
        String LIST_SUBJECT = "list_subject";
        String CARD_ID = "card_id";

        /**
         * Literal markers that include the angle brackets; unlike the entries around them, they
         * are not bare field names.
         */
        String FLAG_CPF_CLIENTE = "<cpf_cliente>";
        String FLAG_SUBJECT_NAME = "<subject_name>";
        String ITEM = "item";
        String ITEMS = "items";
        String CARD = "card";

        // CLIENT_CTRL
        String CLIENT_ID = "client_id";

        // DIRECTION
        String DIRECTION = "direction";
        /**
         * The two values allowed under the DIRECTION key.
         */
        String DIRECTION_BEFORE = "before";
        String DIRECTION_AFTER = "after";
    }

    interface Card {
        String ID_CARTAO = "idCartao";
        String NUMERO_FINAL_CARTAO = "numeroFinalCartao";
        String NOME_CARTAO = "nomeCartao";
        String BANDEIRA_CARTAO = "bandeiraCartao";
        String URL_IMG_CARTAO = "urlImgCartao";
        String VISA = "visa";
        String MASTERCARD = "mastercard";
        /**
         * Format template: String.format(TEMPLATE_FINAL, "4321") gives "**** 4321".
         */
        String TEMPLATE_FINAL = "**** %s";
    }

    interface Pattern {
        /**
         * Both full patterns quote Z as a literal, so SimpleDateFormat neither writes nor reads an
         * offset; it uses the formatter's own time zone, which is the device default unless set.
         */
        String FULL_DB = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String FULL_API = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String HH_MM = "HH:mm";
        String YESTERDAY = "ontem";
        String TODAY = "hoje";
        /**
         * EEEE gives the full weekday name in the default locale; in DD_MM_YYYY_FULL the quoted
         * 'de' parts are literals and MMMM is the full month name.
         */
        String WEEK_DAY = "EEEE";
        String DD_MM_YYYY_FULL = "dd 'de' MMMM 'de' yyyy";

        /**
         * Matches any single non-digit character; FormatUtils.digitsOnly replaces each match with
         * an empty string.
         */
        String REGEX_NOT_NUMBERS = "[^0-9]";
    }

    int VISIBLE_CARDS_ON_BUBBLE = 4;
    
    String BTN_TYPE = "btn_type";
    String TYPING_TYPE = "typing_type";
}
