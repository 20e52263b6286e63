/*
 * Posts a digital invoice registration-change request and turns the reply into a DadosCartao.
 * setParams must run before the task: it points Configuration at the configured server, collects
 * the device and user ids, and builds the request body in the json field. executeInBackground
 * sends that body through the FaturaDigitalActivity and maps two known iToken replies straight to
 * a result message. Otherwise it parses the reply, converting XML to the same JSON shape first.
 * When DADOS.LINKS.LINK is a single object, setJson fills the extra properties of a DadosCartao
 * with a Link, an Endereco and four strings, and marks the result successful.
 */
package com.norlevik.asynctask;

import android.content.Context;

import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlteracaoCadastralFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

    private static final String TAG = AlteracaoCadastralFaturaDigitalAsyncTask.class.getSimpleName();

    /**
     * The constructor casts the context to this type, so any other context throws
     * ClassCastException. The request is later posted through this activity.
     */
    private FaturaDigitalActivity activity;

    private String deviceID;

    private String userID;

    private final String operacao = "AlteracaoCadastralFaturaDigital";

    /**
     * The request body built by setParams. It is null until setParams runs.
     */
    private String json;

    public AlteracaoCadastralFaturaDigitalAsyncTask(Context context) {
        super(context);
        this.activity = (FaturaDigitalActivity) context;
    }

    public void setParams(String id, String op) {

        // Sets the server address before the body is built, so the post made later goes to the URL
        // from Configuracao.
        Configuration.setServer(Configuracao.getUrl());

        deviceID = Utilities.getDeviceID(context.getApplicationContext());

        userID = LoginActivity.getFinalCartaoLogado();

        StringBuilder params = new StringBuilder();

        // The body is built by plain concatenation. For op "X" and id "7" it gives
        // {"deviceId":"…","userId":"…","OP":"X","ID":"7","isteste":"false","pSv":"…"}.
        params.append("{\"deviceId\":").append("\"").append(deviceID).append("\",");
        params.append("\"userId\":").append("\"").append(userID).append("\",");
        params.append("\"OP\":").append("\"").append(op).append("\",");
        params.append("\"ID\":").append("\"").append(id).append("\",");
        params.append("\"isteste\":").append("\"").append("false").append("\",");
        params.append("\"pSv\":").append("\"").append(Configuracao.getPsv()).append("\"}");

        json = params.toString();
    }

    @Override
    protected RetornoAsyncTask<DadosCartao> executeInBackground() {
        RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<>();
        // This local shadows the field, which is why the request below reads this.json explicitly.
        JSONObject json;
        try {

            String dadosRetorno = activity.postJSONNoCache(operacao, this.json);

            if (dadosRetorno == null) {
                // When the post returns null, the task returns null instead of an empty result, so
                // the consumer must handle null.
                retorno = null;
            } else if (dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("Código de acesso do iToken inválido.")) {
                retorno.setMensagem("Código de acesso do iToken inválido.");
            } else if (dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.")) {
                retorno.setMensagem("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.");
            } else {


                // The response may come as XML or as JSON
                if (dadosRetorno != null && !"".equals(dadosRetorno) && dadosRetorno.contains("RESPOSTA")) {
                    json = tranformaXmlEmJSON(dadosRetorno);
                } else {
                    json = new JSONObject(dadosRetorno);
                }

                // json is null when the XML had no DADOS element, and then nothing more is read.
                if (json != null && !json.isNull("DADOS")) {
                    JSONObject jsonDados = new JSONObject(json.getString("DADOS"));
                    if (!jsonDados.isNull("ERRO")) {
                        JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
                        // The ERRO description becomes the message, but parsing goes on to LINKS,
                        // so a result can carry both an error message and data.
                        retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") : "");
                    }
                    if (!jsonDados.isNull("LINKS")) {
                        JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));

                        if (!jsonLinks.isNull("LINK")) {

                            // nextValue peeks at the value type. LINK may be an object or
                            // something else, such as an array. Only the object case is parsed, so
                            // any other shape yields no data.
                            Object o = new JSONTokener(jsonLinks.getString("LINK")).nextValue();

                            if (o instanceof JSONObject) {
                                JSONObject jsonLink = new JSONObject(jsonLinks.getString("LINK"));

                                setJson(jsonLink, retorno);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // On a failure the partially built retorno is still returned. Its success flag is set
            // only inside setJson.
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            HockeyAppTracker.saveException("Erro em alteração cadastral da fatura digital", e);
        }

        return retorno;
    }

    /**
     * Runs the three parsers into the same extra-properties map under the keys "LINK", "Endereco",
     * "RDI", "MENSAGEM", "FLAGFATURAELETRONICA" and "SENHA". Data and success are set only if all
     * three finish; a JSONException leaves retorno without data.
     */
    private void setJson(JSONObject jsonLink, RetornoAsyncTask<DadosCartao> retorno) {

        try {

            DadosCartao dadosFaturaDigital = new DadosCartao();

            parseLink(jsonLink, dadosFaturaDigital);
            parseEndereco(jsonLink, dadosFaturaDigital);
            parseOutrasPropriedades(jsonLink, dadosFaturaDigital);

            retorno.setRetorno(dadosFaturaDigital);
            retorno.setSucesso(true);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.v(TAG, e.getMessage());
        }

    }

    /**
     * Missing or null keys become "", so all four entries are put into the map whenever this
     * method completes.
     */
    private void parseOutrasPropriedades(JSONObject jsonLink, DadosCartao dadosFaturaDigital) throws JSONException {
        String mensagem = "";
        String rdi = "";
        String flagFaturaEletronica = "";
        String senha = "";

        if (!jsonLink.isNull("MENSAGEM")) mensagem = jsonLink.getString("MENSAGEM");
        if (!jsonLink.isNull("RDI")) rdi = jsonLink.getString("RDI");
        if (!jsonLink.isNull("FLAGFATURAELETRONICA"))
            flagFaturaEletronica = jsonLink.getString("FLAGFATURAELETRONICA");
        if (!jsonLink.isNull("SENHA")) senha = jsonLink.getString("SENHA");

        dadosFaturaDigital.getPropriedadesAdicionais().put("RDI", rdi);
        dadosFaturaDigital.getPropriedadesAdicionais().put("MENSAGEM", mensagem);
        dadosFaturaDigital.getPropriedadesAdicionais().put("FLAGFATURAELETRONICA", flagFaturaEletronica);
        dadosFaturaDigital.getPropriedadesAdicionais().put("SENHA", senha);
    }

    private void parseEndereco(JSONObject jsonLink, DadosCartao dadosFaturaDigital) throws JSONException {
        String logradouro = "";
        String numero = "";
        String complemento = "";
        String bairro = "";
        String cep = "";
        String cidade = "";
        String uf = "";
        if (!jsonLink.isNull("ENDERECO")) logradouro = jsonLink.getString("ENDERECO");
        if (!jsonLink.isNull("NUMERO")) numero = jsonLink.getString("NUMERO");
        if (!jsonLink.isNull("COMPLEMENTO")) complemento = jsonLink.getString("COMPLEMENTO");
        if (!jsonLink.isNull("BAIRRO")) bairro = jsonLink.getString("BAIRRO");
        if (!jsonLink.isNull("CEP")) cep = jsonLink.getString("CEP");
        if (!jsonLink.isNull("CIDADE")) cidade = jsonLink.getString("CIDADE");
        if (!jsonLink.isNull("UF")) uf = jsonLink.getString("UF");


        // The fields are read in one order but passed to Endereco in the constructor's order:
        // logradouro, numero, bairro, cidade, complemento, cep, uf.
        Endereco endereco = new Endereco(logradouro, numero, bairro, cidade, complemento, cep, uf);

        dadosFaturaDigital.getPropriedadesAdicionais().put("Endereco", endereco);
    }

    private void parseLink(JSONObject jsonLink, DadosCartao dadosFaturaDigital) throws JSONException {
        String action = "";
        String id = "";
        String op = "";
        String idServ = "";
        String visibilidade = "";

        if (!jsonLink.isNull("ACTION")) action = jsonLink.getString("ACTION");
        if (!jsonLink.isNull("ID")) id = jsonLink.getString("ID");
        if (!jsonLink.isNull("OP")) op = jsonLink.getString("OP");
        if (!jsonLink.isNull("ID_SERV")) idServ = jsonLink.getString("ID_SERV");
        if (!jsonLink.isNull("VISIBILIDADE"))
            visibilidade = jsonLink.getString("VISIBILIDADE");


        Link link = new Link(action, id, op, idServ, visibilidade);

        dadosFaturaDigital.getPropriedadesAdicionais().put("LINK", link);
    }

    /**
     * Builds {"DADOS":{"LINKS":{"LINK":{...}}}} from the XML, copying only the child elements of
     * LINK. Tracing
     * <RESPOSTA><DADOS><LINKS><LINK><ACTION>a</ACTION></LINK></LINKS></DADOS></RESPOSTA> gives
     * {"DADOS":{"LINKS":{"LINK":{"ACTION":"a"}}}}. ERRO and other elements are not copied. It
     * returns null when no DADOS tag is seen, and also when parsing fails before DADOS.
     */
    private JSONObject tranformaXmlEmJSON(String xml) {

        boolean links = false;
        String tag;
        String text;
        JSONObject json = null;
        JSONObject jsonDados;
        JSONObject jsonLinks = null;
        JSONObject jsonLink = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness, getName returns the local name, so prefixed tags still
            // match "DADOS", "LINKS" and "LINK".
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // Trimming removes leading whitespace, which would otherwise make an XML declaration
            // fail to parse.
            xpp.setInput(new StringReader(xml.trim()));
            jsonDados = null;
            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if ("DADOS".equals(xpp.getName())) {
                        json = new JSONObject();
                        jsonDados = new JSONObject();
                        json.put("DADOS", jsonDados);
                        // Advancing here lets the following checks test the next event in the same
                        // pass. Without whitespace, DADOS, LINKS and LINK are handled in one loop
                        // iteration; with whitespace, the next start tag is met on a later
                        // iteration instead.
                        xpp.next();
                    }
                    if ("LINKS".equals(xpp.getName())) {
                        jsonLinks = new JSONObject();
                        jsonDados.putOpt("LINKS", jsonLinks);
                        xpp.next();
                    }
                    if ("LINK".equals(xpp.getName())) {
                        links = true;
                        jsonLink = new JSONObject();
                        // A later LINK element replaces the earlier one under the same key, so
                        // only the last link survives.
                        jsonLinks.putOpt("LINK", jsonLink);
                        xpp.next();
                    }
                    // Inside a LINK element, each child tag becomes a key with its text as value
                    if (links && xpp.getEventType() == XmlPullParser.START_TAG) {
                        // Each child of LINK is read as start tag, text, end tag. An empty child
                        // has no text event and gives null text, and JSONObject.put with null
                        // removes that key.
                        tag = xpp.getName();
                        xpp.next();
                        text = xpp.getText();
                        if (xpp.getEventType() == XmlPullParser.TEXT) xpp.next();
                        jsonLink.put(tag, text);
                    }
                }
                // Clearing links at the LINK end tag stops later sibling elements from being
                // copied into the link object.
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if (xpp.getName().equals("LINK")) {
                        links = false;
                        xpp.next();
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
