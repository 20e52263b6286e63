/*
 * Static helpers for a card-account Android app, grouped around a few shared concerns: card
 * images, small persisted values, and text and number formatting. Card images are fetched over
 * HTTP and then cached. The cache key is the caller's original link even when the download link is
 * rewritten, and brand flags on ApplicationGeral choose which bundled default image to use.
 * Per-user values such as first-entry times, access counts and the token seed are stored in
 * SecurePreferences or PreferencesUtil. Many of those keys are built from LoginActivity's
 * logged-in card or CPF, so those getters and setters need a login first. The remaining helpers
 * turn Brazilian money and date strings into numbers, Calendars, Spans and dialogs.
 */
package com.norlevik.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldadex.security.CryptoHandler;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.securityi.SecurePreferences;
import com.daldadex.util.Log;
import com.daldadex.util.PreferencesUtil;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpActivityOld;
import com.norlevik.faturadigital.model.adicional.DadosAdicionalModel;
import com.norlevik.faturadigital.model.adicional.LancamentosFaturaAdicionalModel;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.helpers.OcorrenciaHelper;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.views.SlidingTabLayout;
import com.norlevik.views.widgets.CustomGradientDrawable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the lazily loaded menu text in menuNorleVik; every member is static and
 * callers use the class directly.
 */
public class Utils {
    private final static String TAG = Utils.class.getSimpleName();
    private static ApplicationGeral instance;

    /**
     * Pattern used by strToDate(String) when the caller gives none.
     */
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Millisecond pattern used for first-entry timestamps, so entries made within the same second
     * still differ.
     */
    private static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    private static Handler handler;

    private static final String UTF_8 = "UTF-8";
    /**
     * Cache for the menu text: null or empty makes getMenu reload it from the menu.txt asset, and
     * setMenu replaces it.
     */
    private static String menuNorleVik = null;

    /**
     * SecurePreferences key holding a JSON object that maps card endings to first-entry
     * timestamps.
     */
    private static final String FIRST_TIME_ENTER = "firstTimeEnter";

    /**
     * Suffix appended to the CPF to form the key for the last day the token was used.
     */
    private static final String USE_TOKEN_TIME_ENTER = "useTokenTimeEnter";

    /**
     * Suffix appended to the logged card ending to form the key for that card's access counter.
     */
    private static final String USE_TOKEN_ACCESS_COUNT = "useTokenAccessCount";

    /**
     * SecurePreferences key for a JSON map from card ending to the first time the "how it works"
     * screen was seen.
     */
    private static final String VEJA_COMO_FUNCIONA_FIRST_ACCESS = "VejaComoFuncionaFirstAccess";

    /**
     * Returns the value written by saveUltAccess (yyyy-MM-dd HH:mm:ss.SSS), or whatever
     * SecurePreferences yields when no access was saved yet.
     */
    public static String getUltAccess(Context ctx) {
        String formatDate = SecurePreferences.get(ctx, "ultAcces");
        return formatDate;
    }

    /**
     * Records the current moment under the "ultAcces" key; getUltAccess reads the same key, so the
     * two spellings must stay identical.
     */
    public static void saveUltAccess(Context ctx) {
        Date mDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String formatDate = formatter.format(mDate);

        SecurePreferences.set(ctx, "ultAcces", formatDate);
    }

    /**
     * Moves login data from a Base64 text file into SecurePreferences. It reads the whole file as
     * chars, decodes the Base64, blanks and deletes the file, then stores the decoded text under
     * "cc" if it is non-empty. It always returns the current "cc" value, so a second call still
     * returns the data stored earlier.
     */
    public static String encryptedDataFromFile(Context context, File fDadosLogin) {
        String fileContent = null;
        try {
            BufferedReader theReader = new BufferedReader(new FileReader(fDadosLogin));
            // The char buffer is sized from the file length in bytes, which matches the char count
            // only for single-byte text such as Base64.
            char[] charArray = new char[(int) fDadosLogin.length()];
            theReader.read(charArray, 0, (int) fDadosLogin.length());
            fileContent = new String(charArray);
            theReader.close();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        String openData = Utils.decodeString(fileContent);

        try {
            // Overwriting with an empty string before delete() leaves the file empty even if the
            // delete itself does not happen.
            FileOutputStream fOut = new FileOutputStream(fDadosLogin);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write("");
            myOutWriter.close();
            fOut.close();
            fDadosLogin.delete();// Simplesmente apaga o arquivo...
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // An empty decode result leaves any previously stored "cc" value untouched.
        if (openData.length() > 0) {
            Utils.saveEncryptedDataToFile(context, fDadosLogin, openData);
        }
        return SecurePreferences.get(context, "cc");
    }

    /**
     * Stores data under the "cc" key of SecurePreferences, the same key encryptedDataFromFile
     * returns.
     */
    public static void saveEncryptedDataToFile(Context context, File file, String data) {
        SecurePreferences.set(context, "cc", data);
    }

    /**
     * Converts a money string to a count of cents as a double. Example "1.234,5": both separators
     * are present, so the dots go, giving "1234,5"; the comma becomes a dot, giving "1234.5"; the
     * one-digit fraction is padded to give 123450. Whole numbers get "00" appended, so "12" gives
     * 1200, and "3,45" gives 345.
     */
    public static double convertStringToDouble(String value) {
        double newValue = 0;

        // With both separators present the dot is taken as the thousands separator and dropped, so
        // only the comma is treated as decimal.
        if (value.contains(",") && value.contains(".")) {
            value = value.replace(".", "");
        }

        if (value.contains(",")) {
            value = value.replace(",", ".");
        }

        if (value.contains(".")) {
            String[] arquivo = value.split("\\.");
            if (arquivo[1].length() == 2) {
                newValue = Double.parseDouble(arquivo[0] + arquivo[1]);
            } else if (arquivo[1].length() == 1) {
                newValue = Double.parseDouble(arquivo[0] + arquivo[1] + "0");
            }

        } else {
            newValue = Double.parseDouble(value + "00");
        }

        return newValue;
    }

    /**
     * Keeps only the text before the first dot, so "a/b.c.png" becomes "a/b", not "a/b.c"; a path
     * without a dot is returned unchanged.
     */
    public static String removeImageExtension(String imagePath) {
        String newImagePath = imagePath;

        if (newImagePath.contains(".")) {
            newImagePath = newImagePath.split("\\.")[0];
        }

        return newImagePath;
    }

    @SuppressWarnings({"static-access", "unused"})
    public static boolean salvaXML(String xmlName, String url_) throws IOException {
        boolean salvaXML = false;
        File file = new File(xmlName);
        InputStream is = null;
        BufferedReader rd = null;
        URL url;
        StringBuffer response = null;
        HttpURLConnection connection;
        if (file.exists()) {
            file.createNewFile();
        }

        try {
            url = new URL(url_);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            System.out.println(connection.getResponseCode());

            is = connection.getInputStream();
            rd = new BufferedReader(new InputStreamReader(is));

            String line;
            response = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();

            String arquivo = response.toString();

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        BufferedWriter out;
        try {
            out = new BufferedWriter(new FileWriter(file));

            out.write(response.toString());
            out.close();
            salvaXML = true;
        } catch (IOException e) {
            Log.printStackTrace(e);
        }

        return salvaXML;
    }

    /**
     * The session counts as logged in only when the singleton exists and already holds a menu.
     */
    public static boolean isLogado(SingletonLogin sLogin) {
        return (sLogin != null && sLogin.getMenu() != null);
    }

    /**
     * Strips both separators so the money digits can be read as an integer count of cents, e.g.
     * "1.234,56" becomes "123456".
     */
    public static String removeMoeda(String value) {
        return value.replace(".", "").replace(",", "");
    }

    /**
     * Lowercases the text, then uppercases the first letter after each whitespace, dot or
     * apostrophe. Example "jOAO d'arc" becomes "Joao D'Arc".
     */
    public static String capitalizeString(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            // found marks that the current word already has its capital; the separators below
            // reset it so the next letter is uppercased.
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'') {
                // You can add other chars here
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Verifica tipo da conexão
     */
    public static String getConnection(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String conn;
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
            conn = "3G";
        } else if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            conn = "WIFI";
        } else
            conn = "";

        return conn;
    }

    /**
     * Looks only at the active network, unlike isOnline, which accepts any connected network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Formata valor em moeda brasileira, primeiro caracter
     * representa a casa do milhar "X.XXX"
     *
     * @return valor formatado.
     */
    public static String formataMoeda(String valor) {
        String newValor = valor;

        if (StringUtils.isNotEmpty(newValor)) {
            if (newValor.contains(".")) {
                newValor = newValor.replace(".", ",");
            } else if (newValor.length() <= 3) {
                newValor = newValor.concat(",00");
            } else if (newValor.length() == 4) {
                String milharValue = newValor.substring(0, 1);
                String old_value = newValor.substring(1);
                newValor = milharValue + "." + old_value;
                newValor = newValor.concat(",00");
            }
        } else {
            newValor = "";
        }

        return newValor;
    }

    /**
     * Any value starting with "I" maps to the international label; everything else, including an
     * empty string, maps to the national one.
     */
    public static String formataAceitacao(String type) {
        String randType;
        if (type.startsWith("I")) {
            randType = "Internacional";
        } else {
            randType = "Nacional";
        }

        return randType;
    }

    /**
     * Only a leading "S" yields the localized yes string; any other value yields no.
     */
    public static String formataSN(String type, Context context) {
        String randType;
        if (type.startsWith("S")) {
            randType = context.getString(R.string.sim);
        } else {
            randType = context.getString(R.string.nao);
        }
        return randType;
    }

    @SuppressWarnings({"unused", "static-access"})
    public static Bitmap getImageFromWeb(String imglink, Context context) throws IOException {
        Bitmap bmpImage = null;
        String originalimglink = imglink;
        byte[] fileBytes = null;
        fileBytes = Cache.getFile(originalimglink, context);

        if (fileBytes == null) {
            // Links already under "/mobile/" and the no-image placeholder keep their path; only
            // the others are redirected to the PNG mobile copy.
            if (!imglink.contains("/mobile/") && !imglink.contains("sem_imagem")) {
                int lastSeparatorIndex = imglink.lastIndexOf("/");
                imglink = imglink.substring(0, lastSeparatorIndex) + "/mobile/" + imglink.substring(lastSeparatorIndex + 1, imglink.length());
                lastSeparatorIndex = imglink.lastIndexOf(".");
                imglink = imglink.substring(0, lastSeparatorIndex) + ".png";

                Log.i("IMG", imglink);

            }
            // The check uses the original link, so the placeholder always maps to a default image
            // and no request is made.
            if (originalimglink.contains("sem_imagem.gif")) {
                bmpImage = setImagemCartaoDefault(context);
            } else if (existsUrl(imglink)) {
                URL imgURL = new URL(imglink);

                URLConnection conn = imgURL.openConnection();
                conn.connect();
                InputStream is = null;

                is = conn.getInputStream();
                BufferedInputStream bis;

                bis = new BufferedInputStream(is);
                bmpImage = BitmapFactory.decodeStream(bis);

                bis.close();
                is.close();
                // An undecodable body returns the brand default straight away and is not cached,
                // so a later call tries the download again.
                if (bmpImage == null) {
                    return getImageDefaultCartao(context);
                }

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect on the cached bytes.
                bmpImage.compress(Bitmap.CompressFormat.PNG, 0, bos);
                fileBytes = bos.toByteArray();

                // Cached under the original link, so the next call finds it without repeating the
                // rewrite and the HEAD check.
                Cache.putFile(originalimglink, fileBytes, context);

            } else {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.credicard_default);
                } else if (ApplicationGeral.getInstance().isHipercard()) {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.cartao_hipercard_default);
                } else {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.cartaonaodisponivel);
                }
            }

        } else {

            // A cached entry for the placeholder link is ignored and replaced by the brand default
            // image.
            if (originalimglink.contains("sem_imagem.gif")) {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.credicard_default);
                } else if (ApplicationGeral.getInstance().isHipercard()) {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.cartao_hipercard_default);
                } else {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.cartaonaodisponivel);
                }
            } else {
                fileBytes = Cache.getFile(originalimglink, context);
                bmpImage = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
            }

        }

        return bmpImage;
    }

    /**
     * Picks the bundled default card image from the brand flags on ApplicationGeral; when neither
     * of the first two flags is set, it uses the "card not available" drawable.
     */
    private static Bitmap getImageDefaultCartao(Context context) {

        Bitmap bmpImage;
        if (ApplicationGeral.getInstance().isCredicard()) {
            bmpImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.credicard_default);
        } else if (ApplicationGeral.getInstance().isHipercard()) {
            bmpImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cartao_hipercard_default);
        } else {
            bmpImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cartaonaodisponivel);
        }
        return bmpImage;
    }

    /**
     * Same choice of default as getImageDefaultCartao, but ordered differently. After the first
     * brand check, the next flag tested selects the "card not available" image, and any other case
     * falls back to the second brand's default card.
     */
    private static Bitmap setImagemCartaoDefault(Context context) {

        Bitmap bmpImage;
        if (ApplicationGeral.getInstance().isCredicard()) {
            bmpImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.credicard_default);

        } else if (ApplicationGeral.getInstance().isNorlevik()) {
            bmpImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cartaonaodisponivel);
        } else {
            bmpImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cartao_hipercard_default);
        }
        return bmpImage;
    }

    /**
     * Faz pooling de uma url e constroi o Bitmap de uma imagem.
     *
     * @param url url da imagem.
     * @return Bitmap construido a partir de uma url.
     */
    public static Bitmap getSimplesImage(String url) {
        Bitmap bitmap = null;
        try {
            URL mUrl = new URL(url);

            HttpGet httpRequest = new HttpGet(mUrl.toURI());

            HttpClient httpclient = new DefaultHttpClient();

            HttpResponse response = httpclient.execute(httpRequest);

            HttpEntity entity = response.getEntity();
            BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);

            InputStream input = b_entity.getContent();

            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return bitmap;
    }

    @SuppressWarnings("static-access")
    public static Bitmap getImageFromWebConsultaLancamentos(String imglink, Context context) throws IOException {
        Bitmap bmpImage = null;
        String originalimglink = imglink;
        byte[] fileBytes = null;
        fileBytes = originalimglink == null ? null : Cache.getFile(originalimglink, context);
        if (fileBytes == null) {
            if (existsUrl(imglink)) {

                URL imgURL = new URL(imglink);

                URLConnection conn = imgURL.openConnection();
                conn.connect();

                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                bmpImage = BitmapFactory.decodeStream(bis);

                bis.close();
                is.close();
                if (bmpImage == null) {
                    return getImageDefaultCartao(context);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmpImage.compress(Bitmap.CompressFormat.PNG, 0, bos);
                fileBytes = bos.toByteArray();

                Cache.putFile(originalimglink, fileBytes, context);
            } else {
                bmpImage = getImageDefaultCartao(context);
            }
        } else {
            // The placeholder check happens only on a cache hit; on a miss, the placeholder URL is
            // probed and downloaded like any other link.
            if (originalimglink.contains("sem_imagem.gif")) {
                bmpImage = getImageDefaultCartao(context);
            } else {
                fileBytes = Cache.getFile(originalimglink, context);
                bmpImage = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
            }
        }

        return bmpImage;
    }

    /**
     * Reads the image from the file-backed cache first and downloads into that file only if it
     * can't be decoded. A missing file makes decodeFileCrypted return null, which triggers the
     * download. The downloaded copy is decoded again through the same downsampling path, so both
     * routes return images of the same scale.
     */
    public static Bitmap getBitmapFromCache(String url, FileCache fileCache) throws IOException {

        // from SD cache
        File f = fileCache.getFile(url);

        Bitmap b = decodeFileCrypted(f);

        if (b == null) {
            // from web
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            // 30-second connect and read timeouts; redirects are followed for this connection even
            // if existsUrl has turned off the global default.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            Utils.copyStream(is, os);
            os.close();
            b = decodeFileCrypted(f);
        }

        return b;
    }

    /**
     * Downloads the URL into its cache file, overwriting any earlier copy without checking it
     * first.
     */
    public static void hardCodedImageCache(String url, FileCache fileCache) throws IOException {

        // from SD cache
        File f = fileCache.getFile(url);
        URL imageUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream is = conn.getInputStream();
        OutputStream os = new FileOutputStream(f);
        Utils.copyStream(is, os);
        os.close();

    }

    /**
     * Decodifica o arquivo.
     *
     * @param f o endereco/path do arquivo.
     * @return retorna um Bitmap formado pelo arquivo (img).
     */
    private static Bitmap decodeFileCrypted(File f) {

        try {
            final int REQUIRED_SIZE = 70;

            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
            // returns no bitmap, so it needs its own stream.
            o.inJustDecodeBounds = true;

            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;


            while (true) {

                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }

                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;

            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;


            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;

        } catch (Exception e) {
            Log.printStackTrace(e);
            return null;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream, so callers must
     * close them; a read or write error is logged and ends the copy early without telling the
     * caller.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            for (int count; (count = is.read(bytes, 0, 1024)) != -1; os.write(bytes, 0, count)) {
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Creates the empty file dirName/fileName when external storage is mounted; otherwise it
     * targets the context's cache directory and creates it only if it is missing.
     */
    public static void criarArquivo(Context context, String dirName, String fileName) throws IOException {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(dirName, fileName);
        } else {
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.createNewFile();
        }

    }

    /**
     * Base64.DEFAULT wraps long output with line breaks; decodeString accepts that form. The
     * result is null only if UTF-8 were unsupported.
     */
    public static String encodeString(String value) {
        String testeEncode = null;
        try {
            testeEncode = Base64.encodeToString(value.getBytes(UTF_8), Base64.DEFAULT);
            Log.i("ITAU", "[TESTE]: Encode - " + testeEncode);
        } catch (UnsupportedEncodingException e) {
            Log.printStackTrace(e);
        }

        return testeEncode;
    }

    /**
     * Reverses encodeString: Base64 decode, then UTF-8 text.
     */
    public static String decodeString(String value) {
        String newValue = null;
        try {
            byte[] testeDecode = Base64.decode(value, Base64.DEFAULT);
            newValue = new String(testeDecode, UTF_8);
            Log.i("ITAU", "[TESTE]: Decode");
        } catch (UnsupportedEncodingException e) {
            Log.printStackTrace(e);
        }
        return newValue;
    }

    /**
     * Decodes a Base64 image string into a Bitmap; BitmapFactory returns null when the bytes are
     * not an image.
     */
    public static Bitmap decodeStrToBitmap(String base64) {
        byte[] imagemCodBarrasBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imagemCodBarrasBytes, 0,
                imagemCodBarrasBytes.length);
    }

    /**
     * Writes the Base64 payload to fileName plus extension inside the FileCache area and returns
     * that File. NO_WRAP is the decode flag here. Missing parent folders are created, and an
     * existing file is overwritten. On an I/O error the File is still returned, possibly empty or
     * partial.
     */
    public static File decodeStrToFile(String base64Value, String fileName, String extension) {
        File f = null;
        try {
            byte[] decode = Base64.decode(base64Value, Base64.NO_WRAP);
            FileCache fc = new FileCache(ApplicationGeral.getInstance().getApplicationContext());
            f = fc.getCleanFile(fileName.concat(extension));
            if (!f.exists()) {
                f.getParentFile().mkdirs(); // Caso seja um arquivo novo que n exite!
                f.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(f);
            outputStream.write(decode);
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return f;
    }

    /**
     * Loads the menu from the asset once and keeps it in menuNorleVik; setMenu can replace it, and
     * an empty value causes a reload.
     */
    public static String getMenu() {
        if (StringUtils.isEmpty(menuNorleVik)) {
            menuNorleVik = getMenuDirect();
        }
        return menuNorleVik;
    }

    /**
     * Always rereads menu.txt and does not update the cached copy.
     */
    public static String getMenuDirect() {
        return writeStrFileAsset("menu.txt");
    }

    public static void setMenu(String menu) {
        menuNorleVik = menu;
    }

    /**
     * Appends "\n" after every line, the last one included, and closes the given reader.
     */
    public static String convertStreamToString(InputStreamReader is) throws Exception {
        BufferedReader reader = new BufferedReader(is);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append((line + "\n"));
        }
        is.close();
        return sb.toString();
    }

    /**
     * Returns the first menu item whose mod matches ignoring case. It returns null when none
     * matches, or when the lookup throws, for example because the list or mod is null.
     */
    public static final ItemMeuCartaoLinkHelper getItemByMod(String mod, MenuCartaoLinkHelper mclh) {
        try {
            for (ItemMeuCartaoLinkHelper helper : mclh.Menus) {
                if (mod.equalsIgnoreCase(helper.mod))
                    return helper;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns the due date minus five days as dd/MM/yyyy. Example: day 15, month 3, year Y gives
     * "10/03/Y". For days 1 to 5, the day becomes the length of the given month minus 5 and the
     * month steps back. Day 3, month 1, year Y gives 31 - 5 = 26, month 0 rolls to 12, so the
     * result is "26/12/(Y-1)".
     */
    public static final String calcularMelhorDataDeCompra(int diaVencimento, int mesVencimento, int anoVencimento) {
        final int[] mesant = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        SimpleDateFormat aux = new SimpleDateFormat("dd");
        final int hoje = Integer.parseInt(aux.format(new Date())); // Pega o dia atual.

        aux = new SimpleDateFormat("yyyy");
        int ano = anoVencimento; // Pega o ano...
        aux = new SimpleDateFormat("MM");
        int mes = mesVencimento; // Pega a data mensal.

        int dia = diaVencimento;

        // Subtrai 5 dias da data Vencimento.

        if (dia <= 5) {
            // Math.max keeps the index at 0 or above if month 0 is passed in; the table always
            // gives February 28 days.
            dia = mesant[Math.max(0, mes - 1)] - 5;
            mes -= 1;
            if (mes == 0) {
                mes = 12;
                ano -= 1; // Decrementou o ano!
            }
        } else {
            dia -= 5;
        }

        return String.format("%02d/%02d/%04d", dia, mes, ano);
    }

    /**
     * Takes a month from 1 to 12 and returns the localized name of the following month; month 12
     * wraps to the first array entry.
     */
    public static final String getProximeMes(final int mes, Context context) {
        final String[] meses = context.getResources().getStringArray(R.array.meses);
        return meses[(mes + 1 == 13 ? 1 : mes + 1) - 1];
    }

    /**
     * Sends a HEAD request with a 1-second connect timeout and returns true only on HTTP 200; any
     * other status or exception gives false.
     */
    private static boolean existsUrl(String urlName) {
        boolean exists = false;
        try {
            // setFollowRedirects is static, so it turns off automatic redirects for every
            // HttpURLConnection created afterwards in the process, not just this one.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(urlName).openConnection();
            con.setConnectTimeout(1000);
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                exists = true;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return exists;
    }

    /**
     * True as soon as any network reported by the system is CONNECTED, not only the active one.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the built-in menu JSON used when no menu is loaded. Each entry has an id, position,
     * display name, icon, destination (APP or WEBVIEW), module code, login flag and visibility
     * flag. The first entry's module code comes from Configuracao at call time.
     */
    public static String getHardCoddedJson() {
        return new StringBuilder().append("{\"menus\": [")
                .append(" {\"id\":0, \"pos\":\"1\", \"nom\":\"meu\ncart\u00e3o\",                 \"img\":\"user.png\",                    \"dest\":\"APP\",     \"mod\":\"")
                .append(Configuracao.getTagDadosCartao())
                .append("\",                                                                                       \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":9, \"pos\":\"2\", \"nom\":\"melhor data\nde compra\",      \"img\":\"datacompra.png\",              \"dest\":\"APP\",     \"mod\":\"DATACOMPRA\",                                                                                        \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":4, \"pos\":\"3\", \"nom\":\"consulta de\nlan\u00e7amentos\",    \"img\":\"fatura.png\",                  \"dest\":\"WEBVIEW\", \"mod\":\"CONSULTAFATURA\",                                                                                    \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":11,\"pos\":\"4\", \"nom\":\"consulta\nlimite\",            \"img\":\"limite.png\",                  \"dest\":\"APP\",     \"mod\":\"LIMITE\",                                                                                            \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":1, \"pos\":\"5\", \"nom\":\"benef\u00edcios\ne descontos\",     \"img\":\"desconto.png\",                \"dest\":\"WEBVIEW\", \"mod\":\"DESCONTOS\",          \"url\":\"http://203.0.113.64/mobilecard/Descontos/BeneficiosDescontos.aspx\", \"logado\":\"N\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":10,\"pos\":\"6\", \"nom\":\"c\u00f3digo para\npagamento\",      \"img\":\"mcodigopagamento.png\",        \"dest\":\"APP\",     \"mod\":\"IPTE\",                                                                                              \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":5, \"pos\":\"7\", \"nom\":\"parcelamento\nde fatura\",     \"img\":\"parcelamento.png\",            \"dest\":\"WEBVIEW\", \"mod\":\"PARCELAMENTOFATURA\",                                                                                \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":8, \"pos\":\"8\", \"nom\":\"aviso\nviagem\",               \"img\":\"viagem.png\",                  \"dest\":\"WEBVIEW\", \"mod\":\"VIAGEM\",                                                                                            \"logado\":\"S\", \"vis\":\"N\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":3, \"pos\":\"9\", \"nom\":\"solicita\u00e7\u00e3o de\ncart\u00e3o\",      \"img\":\"cartoes.png\",                 \"dest\":\"WEBVIEW\", \"mod\":\"CONHECACARTOES\",                                                                                    \"logado\":\"N\", \"vis\":\"N\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(", {\"id\":7, \"pos\":\"10\",\"nom\":\"Menu Usabilidade\",            \"img\":\"iconeparcelamentofatura.png\", \"dest\":\"WEBVIEW\", \"mod\":\"MENUUSABILIDADE\",                                                                                   \"logado\":\"S\", \"vis\":\"N\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}")
                .append(" ]}")
                .toString();
    }

    /**
     * Integer division by the milliseconds in a day truncates toward zero. For example, 36 hours
     * gives 1, and a final date before the initial one gives a negative count.
     */
    public static long getDiferencaDias(Date dataInicial, Date dataFinal) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(dataInicial);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(dataFinal);

        long diffDays = (c2.getTimeInMillis() - c1.getTimeInMillis()) / (24 * 60 * 60 * 1000);

        return diffDays;
    }

    /**
     * Builds an error-code text from the message, then shows the connection-lost dialog on the UI
     * thread. A message such as "x Code=123 y" yields the code label plus " 123". Messages without
     * " Code=" surrounded by text on both sides get the generic error label. The confirm button's
     * runnable does nothing, so the activity stays open.
     */
    public static void showAlertaGenerico(final Activity activity, MensagemErro msgErro) {
        String codigoErro = null;
        // The pattern needs a space before "Code=" and more text after the value, so a code at the
        // very end of the message does not match.
        if (msgErro.getErroMsg().matches(".* Code=(.*) .*")) {
            String delims = "[ ]+";
            String[] tokens = msgErro.getErroMsg().split(delims);

            for (String s : tokens) {
                if (s.matches("Code=(.*)")) {
                    String[] codeParsed = s.split("=");
                    codigoErro = activity.getString(R.string.codigo_erro) + " " + codeParsed[1];
                }
            }
        } else {
            codigoErro = activity.getString(R.string.erro_generico);
        }

        final String oQAconteceu = activity.getString(R.string.conteudo_email);
        final String msgerro = codigoErro + "\n\n" + oQAconteceu;

        // Dialogs must be created on the UI thread, and callers may be on a worker thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    DialogUtis.alertDialog(activity, R.string.conexao_perdida_credicard, R.string.voltar);
                } else {
                    DialogUtis.alertDialogConfirm(activity,
                            -1, null, activity.getString(R.string.conexao_perdida),
                            activity.getString(R.string.ok),
                            onClickNaoEnviarEmail(),
                            null, null);
                }
            }

            // Runnable for the confirm button; it does nothing, so the dialog simply closes.
            private Runnable onClickNaoEnviarEmail() {
                return new Runnable() {
                    public void run() {

                    }
                };
            }

            // Runnable that opens a mail composer with the error text built above as the body.
            private Runnable onClickEnviarEmail() {
                return new Runnable() {
                    public void run() {
                        EmailUtils.mailToWithSubject(activity, activity.getString(R.string.subject_email), msgerro,
                                activity.getString(R.string.email_itau), false);
                    }
                };
            }
        });

    }

    /**
     * Wraps the raw text in a MensagemErro so both overloads share the same parsing and dialog
     * logic.
     */
    public static void showAlertaGenericoComFinish(final Activity activity, String msgErro) {
        showAlertaGenericoComFinish(activity, new MensagemErro(msgErro));
    }

    /**
     * Alerta comum para todas as telas.
     *
     * @param activity
     */
    public static void showAlertaGenericoComFinish(final Activity activity, MensagemErro msgErro) {
        String codigoErro = null;
        if (msgErro.getErroMsg().matches(".* Code=(.*) .*")) {
            String delims = "[ ]+";
            String[] tokens = msgErro.getErroMsg().split(delims);

            for (String s : tokens) {
                if (s.matches("Code=(.*)")) {
                    String[] codeParsed = s.split("=");
                    codigoErro = activity.getString(R.string.codigo_erro) + " " + codeParsed[1];
                }
            }
        } else {
            codigoErro = activity.getString(R.string.erro_generico);
        }

        final String oQAconteceu = activity.getString(R.string.conteudo_email);
        final String msgerro = codigoErro + "\n\n" + oQAconteceu;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    DialogUtis.alertDialog(activity, R.string.conexao_perdida_credicard, R.string.voltar);
                    SingletonLogin.setInstanceNull();

                } else {
                    DialogUtis.alertDialogConfirm(activity,
                            -1, null, activity.getString(R.string.conexao_perdida),
                            activity.getString(R.string.ok),
                            onClickNaoEnviarEmail(),
                            null, null);
                }
            }

            // Clears the login before finish(), so screens resumed after this one see no session.
            private Runnable onClickNaoEnviarEmail() {
                return new Runnable() {
                    public void run() {
                        SingletonLogin.setInstanceNull();
                        activity.finish();
                    }
                };
            }

            // Sends the error mail first, then clears the login and closes the activity, the same
            // ending as the confirm path.
            private Runnable onClickEnviarEmail() {
                return new Runnable() {
                    public void run() {
                        EmailUtils.mailToWithSubject(activity, activity.getString(R.string.subject_email), msgerro,
                                activity.getString(R.string.email_itau), false);
                        SingletonLogin.setInstanceNull();
                        activity.finish();

                    }
                };
            }
        });
    }

    /**Exibe o teclado virtual
     *
     * @param activity
     *              Atividade solicitante
     *
     * @param text
     *              Componente de texto
     *
     * @return Verdadeiro caso o comando para exibir o teclado virtual tenha sido enviado. <BR>
     *          No caso de problemas, falso.
     */
    public static boolean showVirtualKeyboard (Activity activity, View text) {
        boolean result = false;

        //  Obtem o servico que oferece o teclado virtual
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && text != null)
            //  Se o servico esta ativo, entao solicita para exibir o teclado
            result = imm.showSoftInput(text, 0);

        return result;
    } // showVirtualKeyboard

    /**Oculta o teclado virtual
     *
     * @param activity
     *              Atividade solicitante
     *
     * @return Verdadeiro caso o comando para ocultar o teclado virtual tenha sido enviado. <BR>
     *          No caso de problemas, falso.
     */
    public static boolean hideVirtualKeyboard (Activity activity) {
        // Uses the focused view's window; with nothing focused the helper below gets null and
        // returns false.
        return hideVirtualKeyboard (activity, activity.getCurrentFocus());
    } // hideVirtualKeyboard

    /**Oculta o teclado virtual
     *
     * @param activity
     *          Atividade solicitante
     *
     * @param view
     *          Visao que contem campo de texto
     *
     * @return Verdadeiro caso o comando para ocultar o teclado virtual tenha sido enviado. <BR>
     *          No caso de problemas, falso.
     */
    public static boolean hideVirtualKeyboard (Activity activity, View view) {
        boolean result = false;

        // hide virtual keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, so a view attached to the window must be
        // supplied.
        if (imm != null && view != null)
            result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        return result;
    } // hideVirtualKeyboard

    /**
     * Turns the density factor back into dpi using the 160 dpi baseline, e.g. 2.0 gives 320.
     */
    public static int getDensityDpi (Context context)
    {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int densityDpi = (int) (metrics.density * 160f);

        return densityDpi;
    } // getDensityDpi

    /**
     * Multiplies by the display density, e.g. 16 dp at 1.5 gives 24.0 px; the result is not
     * rounded.
     */
    public static float dpToPx (Context context, int dp)
    {
        final float density = context.getResources().getDisplayMetrics().density;
        final float px = dp * density;

        return px;
    } // dpToPx

    /** Obtem a largura da area de exibicao em pixels */
    @SuppressLint ("NewApi")
    public static int getDisplayWidth (Context context)
    {
        final WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay ();
        final Point size = new Point ();
        int x = 0;

        // API 13 added Display.getSize; older devices use the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13)
        {
            display.getSize (size);
            x = size.x;
        } // if
        else
        {
            //noinspection deprecation
            x = display.getWidth ();
        } // else

        return x;
    } // getDisplayWidth

    /** Obtem a altura da area de exibicao em pixels */
    @SuppressLint ("NewApi")
    public static int getDisplayHeight (Context context)
    {
        final WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay ();
        final Point size = new Point ();
        int y = 0;

        // Same version split as getDisplayWidth, reading the height instead.
        if (Build.VERSION.SDK_INT >= 13)
        {
            display.getSize (size);
            y = size.y;
        } // if
        else
        {
            //noinspection deprecation
            y = display.getHeight ();
        } // else

        return y;
    } // getDisplayHeight

    /** Carrega um arquivo da pasta assets do Projeto
     *
     * @param context
     *              Contexto da aplicacao
     *
     * @param name
     *              Nome do arquivo
     *
     * @return o conteudo do arquivo
     */
    public static String getStringFileFromAssets (Context context, String name)
    {
        try
        {
            final StringBuilder buf = new StringBuilder ();
            final InputStream json = context.getAssets ().open (name);
            BufferedReader in = new BufferedReader (new InputStreamReader (json, "UTF-8"));
            String str;

            while ((str = in.readLine ()) != null)
                buf.append (str);

            in.close ();

            return buf.toString ();
        } // try
        catch (IOException e)
        {
            Log.e ("Utils", "Erro ao carregar o assets", e);
        } // catch

        return "";
    } // getStringFileFromAssets

    /**
     *  Testa se a string nao esta em branco
     */
    public static boolean isNotEmpty(String str) {
        // Negation of isEmpty: text made only of spaces counts as not empty.
        return !isEmpty(str);
    }

    /**
     *  Testa se a string esta em branco
     */
    public static boolean isEmpty(String str) {
        // Only null and "" count as empty; whitespace is not trimmed.
        return str == null || str.equals("");
    }

    /**
     * Stores the seed from the menu helper under TOKEN_SEMENTE in plain PreferencesUtil, not in
     * SecurePreferences.
     */
    public static void gravaSemente(Context context, MenuLinkHelper mlh)
    {
        Log.d ("ITAU", "Token: Gravando Semente");
        PreferencesUtil.setProperty (context, TOKEN_SEMENTE, mlh.semente);
    } // gravaSemente

    public static void apagaSemente(Context context)
    {
        Log.d ("ITAU", "Token: Apagando Semente ");
        PreferencesUtil.removeProperty (context, TOKEN_SEMENTE);
    } // apagaSemente

    public static String carregaSemente(Context context)
    {
        final String semente = PreferencesUtil.getStringProperty (context, TOKEN_SEMENTE);

        Log.d ("ITAU", "Token: Carregando Semente");

        return semente;
    } // carregaSemente

    /**
     * A seed counts as present only when it is non-null, non-empty and at least 15 characters
     * long. A shorter stored value fails this check but still passes contemSemente.
     */
    public static boolean possuiSemente (Context ctx)
    {
        String semente = Utils.carregaSemente (ctx);
        return (semente != null && !semente.equals("") && semente.length() >= 15);
    } // possuiSemente

    /**
     * Weaker check than possuiSemente: any stored value, even an empty one, returns true.
     */
    public static boolean contemSemente (Context ctx)
    {
        return Utils.carregaSemente (ctx) != null;
    } // contemSemente

    /**
     * Shared key for gravaSemente, apagaSemente and carregaSemente.
     */
    public static final String TOKEN_SEMENTE = "TOKEN_SEMENTE";
    public static final String HOCKEY_APP_USER = "hockeyAppUser";

    public static void loadImage(ImageView img, String url, Context ctx)
    {
        Utils.loadImage(img, url, ctx, false);
    }

    public static void loadImage(ImageView img, String url, Context ctx, boolean cacheOnDisc)
    {
    }

    /**
     * Removes null entries from the card's occurrence list in place. Walking from the end means
     * remove(i) shifts only elements already visited, so no entry is skipped.
     */
    public static void retirarNullDeOccurs (MenuCartaoLinkHelper mclh)
    {
        if (mclh.dadosCartao != null && mclh.dadosCartao.Occurs != null)
        {
            List<OcorrenciaHelper> listaOccurs = mclh.dadosCartao.Occurs;

            for(int i = listaOccurs.size() - 1; i >=0; i--)
            {
                OcorrenciaHelper o = listaOccurs.get(i);
                if (o == null)
                    listaOccurs.remove(i);

            } // for
        } // if
    } // retirarNullDeOccurs


    /**
     * Stores today's date for the logged-in CPF; needs LoginActivity.mclh to be set.
     */
    public static void setLastUseTokenTimeEnter(Context ctx) {
        setLastUsedDateFor(USE_TOKEN_TIME_ENTER, ctx);
    }

    public static String getLastUseTokenTimeEnter(Context ctx) {
        return getLastUsedDateFor(USE_TOKEN_TIME_ENTER, ctx);
    }

    /**
     * Suffix for the per-CPF key holding the last day the token-incentive local notification was
     * used.
     */
    private static final String INCENTIVO_LOCAL_NOTIFICATION_LAST_USE_DATE = "lastUseLocalNotificationToken";

    public static void setLastUseIncentivoLocalNotification(Context ctx) {
        setLastUsedDateFor(INCENTIVO_LOCAL_NOTIFICATION_LAST_USE_DATE, ctx);
    }

    public static String getLastUseIncentivoLocalNotification(Context ctx) {
        return getLastUsedDateFor(INCENTIVO_LOCAL_NOTIFICATION_LAST_USE_DATE, ctx);
    }

    /**
     * Key is CPF plus token and value is yyyy-MM-dd. Unlike the getter, it has no try/catch, so
     * calling it without a logged-in helper throws.
     */
    private static void setLastUsedDateFor(String token, Context ctx) {
        String cpf = LoginActivity.mclh.getCPF();
        Date mDate = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = dateFormat.format(mDate);
        SecurePreferences.set(ctx, cpf + token, formatDate);
    }

    /**
     * Returns what SecurePreferences holds for CPF plus token; if the lookup throws, for instance
     * with no login, it logs and returns "".
     */
    private static String getLastUsedDateFor(String token, Context ctx) {
        String s = "";
        try {
            String cpf = LoginActivity.mclh.getCPF();
            s = SecurePreferences.get(ctx, cpf + token);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);

        }
        return s;
    }

    /**
     * Stores the current time as "dd/MM/yyyy - HH:mm", keyed directly by the logged card's ending;
     * errors are logged and ignored.
     */
    public static void setLastTimeEnter(Context ctx) {
        try {
            String finalCard = LoginActivity.getFinalCartaoLogado();

            Date mDate = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
            String formatDate = formatter.format(mDate);
            SecurePreferences.set(ctx, finalCard, formatDate);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Reads the value written by setLastTimeEnter for the logged card; a failed lookup gives "".
     */
    public static String getLastTimeEnter(Context ctx) {
        String s = "";
        try {
            s = SecurePreferences.get(ctx, LoginActivity.getFinalCartaoLogado());
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return s;
    }

    /**
     * Returns the first time this card saw the "how it works" screen. If the card is not in the
     * stored map yet, the current time is added and saved. If the stored JSON can't be parsed, it
     * returns the current time and saves nothing.
     */
    public static String getFirstAccessVejaComoFunciona(Context context, String finalCartao) {
        String string;
        final Calendar time = Calendar.getInstance();

        try {
            String json = SecurePreferences.get(context, VEJA_COMO_FUNCIONA_FIRST_ACCESS);

            if (json == null)
                json = "";

            JSONObject jDates = new JSONObject(json);

            if (jDates.has(finalCartao))
                string = jDates.getString(finalCartao);
            else {
                string = DataUtils.formatDate(time.getTime(), YYYY_MM_DD_HH_MM_SS_SSS);
                jDates.put(finalCartao, string);
                SecurePreferences.set(context, VEJA_COMO_FUNCIONA_FIRST_ACCESS, jDates.toString());
            }
        } catch (JSONException jsone) {
            Log.e(TAG, jsone.getMessage(), jsone);
            string = DataUtils.formatDate(time.getTime(), YYYY_MM_DD_HH_MM_SS_SSS);
        }

        return string;
    }

    /**
     * Records the first-entry time for finalCartao in the shared JSON map, only once per card. If
     * the logged-in card already has an entry, the new card copies that timestamp, so cards added
     * later share the original first entry. Otherwise the current time is used. Errors are logged
     * and nothing is written.
     */
    public static void setFirstTimeEnter(Context ctx, String finalCartao) {
        try{
            String json = SecurePreferences.get(ctx, FIRST_TIME_ENTER);
            String finalCartaoLogado = LoginActivity.getFinalCartaoLogado();

            JSONObject jDates = new JSONObject();

            if (json != null)
                jDates = new JSONObject(json);

            if (!jDates.has(finalCartao)) {
                String formatDate;
                if (!jDates.has(finalCartaoLogado)) {
                    Date mDate = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS);
                    formatDate = formatter.format(mDate);
                    jDates.put(finalCartao, formatDate);
                }else {
                    jDates.put(finalCartao, jDates.getString(finalCartaoLogado));
                }
                SecurePreferences.set(ctx, FIRST_TIME_ENTER, jDates.toString());
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns the stored first-entry timestamp for the card, or "" when the key is absent
     * (getString throws) or the JSON is bad.
     */
    public static String getFirstTimeEnter(Context ctx, String finalCartao) {
        String s;
        try{
            String json = SecurePreferences.get(ctx, FIRST_TIME_ENTER);
            JSONObject jDates = new JSONObject();

            if (json != null)
                jDates = new JSONObject(json);

            s = jDates.getString(finalCartao);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
            s = "";
        }

        return s;
    }

    /**
     * Reads the per-card access counter. A missing or empty value gives 0. If the lookup or parse
     * throws, for example on a non-numeric value or with no login, the initial 10 is returned
     * instead.
     */
    public static Integer getNumeroAcesso(Context ctx) {
        Integer accessCount = 10;
        try{
            String cc = LoginActivity.getFinalCartaoLogado();
            String json = SecurePreferences.get(ctx, cc + USE_TOKEN_ACCESS_COUNT);

            if (json != null && !json.isEmpty()) {
                accessCount = Integer.valueOf(json);
            } else {
                accessCount = 0;
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return accessCount;
    }

    /**
     * Stores the counter as decimal text under the logged card's key; a null count throws inside
     * the try and is only logged.
     */
    public static void setNumeroAcesso(Context ctx, Integer accessCount) {
        try{
            String cc = LoginActivity.getFinalCartaoLogado();
            SecurePreferences.set(ctx, cc + USE_TOKEN_ACCESS_COUNT, accessCount.toString());
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Delegates with an empty category.
     */
    @Deprecated
    public static void addAnalytics(final Context context, final String action,
                                    final String label, final Long value) {

        addAnalytics(context, "", action, label, value);
    }

    /**
     * Sends an event through EasyTracker built from action (in both of the first two slots), label
     * and value.
     */
    public static void addAnalytics(final Context context, String category, final String action, final String label, final Long value) {
        EasyTracker.getInstance(context).send(MapBuilder
                .createEvent(action, action, label, value)
                .build()
        );
    }

    @SuppressWarnings({"static-access"})
    public static Bitmap getImageFromWebWithoutOverrideURL(String imglink, Context context, int rIdDefaultImg) throws IOException {

        Bitmap bmpImage = null;
        String originalimglink = imglink;
        byte[] fileBytes = null;
        fileBytes = Cache.getFile(originalimglink, context);

        if (fileBytes == null) {

            if (originalimglink.contains("sem_imagem.gif")) {
                bmpImage = setImagemCartaoDefault(context);
            } else if (existsUrl(imglink)) {
                URL imgURL = new URL(imglink);
                URLConnection conn = imgURL.openConnection();
                conn.connect();
                InputStream is = null;

                is = conn.getInputStream();
                BufferedInputStream bis;

                bis = new BufferedInputStream(is);
                bmpImage = BitmapFactory.decodeStream(bis);

                bis.close();
                is.close();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmpImage.compress(Bitmap.CompressFormat.PNG, 0, bos);
                fileBytes = bos.toByteArray();

                Cache.putFile(originalimglink, fileBytes, context);

            } else {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            rIdDefaultImg);
                } else {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            rIdDefaultImg);
                }
            }

        } else {

            if (originalimglink.contains("sem_imagem.gif")) {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            rIdDefaultImg);
                } else {
                    bmpImage = BitmapFactory.decodeResource(context.getResources(),
                            rIdDefaultImg);
                }
            } else {
                fileBytes = Cache.getFile(originalimglink, context);
                bmpImage = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
            }

        }

        return bmpImage;
    }

    /**
     * Reads the asset into a buffer sized by available() in a single read and decodes it with the
     * platform default charset; returns null if the asset can't be opened.
     */
    public static String writeStrFileAsset(String fileName) {
        String v = null;
        try {
            InputStream is = ApplicationGeral.getInstance().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            v = new String(buffer);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return v;
    }

    /**
     * Uses the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    public static Calendar strToDate(String strDate) {
        return strToDate(strDate, YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * Parses strDate with pattern into a Calendar. Text containing "/" is first read as dd/MM/yyyy
     * HH:mm:ss and reformatted into pattern. Every "T" is then replaced by a space, so ISO-style
     * values such as yyyy-MM-ddTHH:mm:ss parse with the default pattern. Any parse failure becomes
     * an IllegalArgumentException carrying the input.
     */
    public static Calendar strToDate(String strDate, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar instance = Calendar.getInstance();
        try {
            if (strDate.contains("/")){
                Date initDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(strDate);
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                strDate = formatter.format(initDate);
            }

            instance.setTime(simpleDateFormat.parse(strDate.replace("T", " ")));
        } catch (ParseException e) {
            throw new IllegalArgumentException(strDate);
        }
        return instance;
    }

    /**
     *
     * @param icon
     * @param context
     * @return identificador de imagem drawable
     */
    public static int getImageFromName(String icon, Context context) {
        int id = 0;
        try {
            id = context.getApplicationContext().getResources()
                    .getIdentifier(icon.replace(".png", "").replace(".jpg", ""), "drawable", context.getPackageName());
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return id;
    }

    /**
     *
     * @param ctx
     * @return Versao da apliacao
     */
    public static CharSequence getVersionApp(Context ctx) {
        String version = null;
        try
        {
            final PackageManager manager = ctx.getPackageManager();
            final PackageInfo info = manager.getPackageInfo (ctx.getPackageName (), 0);
            version = info.versionName;
        } // try
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        } // catch

        return version;
    }


    /**
     * Compresses to JPEG at quality 100 and Base64-encodes with line wrapping; the whole result is
     * also written to the error log.
     */
    public static String encodeBitmapToStr(Bitmap image){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        Log.e("LOOK", imageEncoded);

        return imageEncoded;
    }

    /**
     * Logs in 4000-character pieces, recursing on the remainder; a 9000-character string gives
     * chunks of 4000, 4000 and 1000.
     */
    public static void longDebugLog(String tag, String str) {
        if(str.length() > 4000) {
            Log.d(tag, str.substring(0, 4000));
            longDebugLog(tag, str.substring(4000));
        } else
            Log.d(tag, str);
    }

    /**
     * Any '<' counts as markup; lowercasing does not affect the check, and null gives false.
     */
    public static boolean strContainsXmlorHtml(final String txt){
        boolean containsTag = false;
        if(txt != null){
            containsTag = txt.toLowerCase().contains("<");
        }
        return containsTag;
    }

    /**
     * Sends device, user and key as a JSON body under the "ConsultaMobileADM" operation through
     * CryptoHandler and returns the raw response. The values are inserted with String.format and
     * not escaped. I/O errors are rethrown unchanged so callers can tell network failures apart;
     * any other failure is wrapped in FaceliftException.
     */
    public static String getMobileADM(String deviceID, String userID, String chave) throws IOException, FaceliftException {

        final String json = String.format("{\"deviceId\":\"%s\",\"userId\":\"%s\",\"chave\":\"%s\"}", deviceID, userID, chave);

        final String userAgent = Configuracao.getUserAgent();

        // Marks a service call on the application session before the request goes out.
        ApplicationGeral.serviceSessionCalled();

        final RequestProperties rp = new RequestProperties(json, "ConsultaMobileADM", userAgent);

        CryptoHandler ch = new CryptoHandler(rp, userID, "ConsultaMobileADM");
        String resposta;
        try {
            resposta = ch.getData();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new FaceliftException(e);
        }
        return resposta;
    }

    /**
     * Shortens a full name to its first word, or to the first two words when the first is a single
     * letter. "Ana Maria" gives "Ana", "J Silva" stays "J Silva", and a one-word name is returned
     * unchanged.
     */
    public static String verifyNameLenght(String name){
        try {
            String[] separeteName = name.split(" ");

            if (separeteName != null && separeteName.length > 1) {
                if (separeteName[0].length() > 1) {
                    name = separeteName[0];
                } else {
                    name = separeteName[0] + " " + separeteName[1];
                }
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return name;
    }


    /**
     * Rebuilds the name from its words longer than one character, joined by single spaces. "Ana e
     * Souza" gives "Ana Souza". A name without a space gives "" because the loop runs only for two
     * or more words.
     */
    public static String getNameAndLastName(String name){
        String separator = " ";
        StringBuilder builder = new StringBuilder();

        try {
        String[] separeteName = name.split(" ");

        if (separeteName != null && separeteName.length > 1) {
            for (String n : separeteName) {
                // The builder's length shows whether a word is already in, so a separator is added
                // only between kept words.
                if (builder.length() > 1) {
                    if (n.length() > 1) {
                        builder.append(separator);
                        builder.append(n);
                    }
                } else {
                    if (n.length() > 1) {
                        builder.append(n);
                    }
                }
            }
        }
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return builder.toString();
    }

    /**
     * Lowercases and trims, then capitalizes the first letter of each space-separated word.
     * Repeated spaces give empty words, which keep their spaces, so "ana  MARIA" becomes "Ana
     * Maria". Null input returns null.
     */
    public static String toCapitalizeFirstLetter( String str ) {

        if( str == null ) {
            return null;
        }

        str = str.toLowerCase().trim();

        final StringBuilder result = new StringBuilder(str.length());
        final String[] words = str.split("\\ ");

        for( int i = 0, l = words.length; i < l; ++i ) {
            final String word = words[ i ];

            if( i > 0) {
                result.append(" ");
            }

            if( word.length() > 0 ) {
                result.append(Character.toUpperCase(word.charAt(0)));
            }

            if( word.length() > 1 ) {
                result.append(word.substring(1));
            }
        }

        return result.toString();
    }


    /**
     * Wraps the two colors in a CustomGradientDrawable, start color first.
     */
    public static Drawable getGradientBackground(int colorIni, int colorFinal){
        int[] colors = {colorIni, colorFinal};

        return new CustomGradientDrawable(colors);
    }

    /**
     * Default card gradient built from the header start and end colors in the app resources.
     */
    public static CardModel.GradienteCartaoModel generateDefaultGradienteCartao(Context context) {
        int colorIni = context.getResources().getColor(R.color.header_color_start);
        int colorEnd = context.getResources().getColor(R.color.header_color_end);
        return new CardModel.GradienteCartaoModel(colorIni, colorEnd);
    }

    /**
     * Scales the characters from start to end by spanTextSize / originalTextSize, e.g. 12 over 16
     * gives 0.75. A Spannable argument is changed in place; other text is copied into a new
     * SpannableString.
     */
    public static Spanned spanAbsoluteSizeText(CharSequence text, int start,
                                               int end, int originalTextSize, int spanTextSize) {
        Spannable spannable = (text instanceof Spannable) ? (Spannable) text
                : new SpannableString(text);
        final float relativeSize = (float) spanTextSize
                / (float) originalTextSize;
        spannable.setSpan(new RelativeSizeSpan(relativeSize), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Resizes the text after the first occurrence of substring, up to the end. For "abc123" with
     * "abc" the span covers 3 to 6. If the substring is missing, the whole text is resized.
     */
    public static Spanned spanAbsoluteSizeText(CharSequence text,
                                               CharSequence substring, int originalTextSize, int spanTextSize) {
        int substringIndex = String.valueOf(text).indexOf(
                String.valueOf(substring));
        int start = substringIndex + substring.length();
        int end = text.length();
        return substringIndex == -1 ? spanAbsoluteSizeText(text, 0, end,
                originalTextSize, spanTextSize) : spanAbsoluteSizeText(text,
                start, end, originalTextSize, spanTextSize);
    }

    /**
     * Groups thousands with the default locale's separator, e.g. 1234567 gives "1,234,567" in an
     * English locale.
     */
    public static String formatNumber(Integer value){
        return new DecimalFormat("###,###").format(value);
    }

    /**
     * Gson configured with custom deserializers for the timeline message, additional-card data and
     * additional-card statement models; other types use default binding.
     */
    public static Gson buildGson() {
        return new GsonBuilder().registerTypeAdapter(MensagensModel.class, new MensagensModel.MensagensModelJsonDeserializer())
                .registerTypeAdapter(DadosAdicionalModel.class, new DadosAdicionalModel.DadosAdicionalModelDeserializer())
                .registerTypeAdapter(LancamentosFaturaAdicionalModel.class, new LancamentosFaturaAdicionalModel.LancamentosFaturaAdicionalModelDeserializer())
                .create();
    }

    /**
     * Parses a signed amount using the sign mapping from getSignStr. A value with a comma is read
     * as Brazilian format, so "1.234,56" becomes 1234.56. Otherwise it is parsed as given. Empty
     * or unparseable input returns null.
     */
    public static Double getDoubleWithSign(String sign, String value) {
        Double d = null;
        String signStr = getSignStr(sign);
        if (!isEmpty(value))
            try {
                d = value.contains(",") ? Double.valueOf(signStr + value.replace(".", "").replace(",", "."))
                        : Double.valueOf(signStr + value);
            } catch (NumberFormatException e) {
            }
        return d;
    }

    /**
     * String.valueOf turns a null Double into "null", which fails to parse and so also returns
     * null.
     */
    public static Double getDoubleWithSign(String sign, Double value) {
        return getDoubleWithSign(sign, String.valueOf(value));
    }

    /**
     * Expects the tab strip to be the first child of the layout and each tab to contain a
     * tabview_text TextView. The tab at selected is made bold and the rest normal.
     */
    public static void setTextTypefaces(SlidingTabLayout slidingTabLayout, int selected) {
        ViewGroup slidingTabStrip = (ViewGroup) slidingTabLayout.getChildAt(0);
        for (int i = 0, size = slidingTabStrip.getChildCount(); i < size ; ++i) {
            View tab = slidingTabStrip.getChildAt(i);
            TextView text = (TextView) tab.findViewById(R.id.tabview_text);
            if (i == selected) {
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Same strip layout as setTextTypefaces. Tabs without a TextView at tabview_text are skipped
     * instead of causing a failure.
     */
    public static void setTextColors(SlidingTabLayout slidingTabLayout, int selected, int color, int selectedColor) {
        ViewGroup strip = (ViewGroup) slidingTabLayout.getChildAt(0);
        for (int i = 0, count = strip.getChildCount(); i < count; ++i) {
            View child = strip.getChildAt(i).findViewById(R.id.tabview_text);
            if (child instanceof TextView) {
                if(i == selected){
                    ((TextView) child).setTextColor(selectedColor);
                }else{
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }


    /**
     * Maps "D", null or empty to "+" and "C" to "-"; any other value passes through unchanged as
     * the prefix.
     */
    public static String getSignStr(String sign) {
        return isEmpty(sign) || "D".equals(sign) ? "+" : "C".equals(sign) ? "-" : sign;
    }

    /**
     * Keeps only the digits and treats them as cents. "C" with "1.234,56" gives -123456 / 100 =
     * -1234.56, and "12" gives 0.12. No digits, or a pass-through sign that doesn't parse, gives
     * null.
     */
    public static Double getDoubleValueWithSign(String signParam, String valueParam) {
        try {
            String sign = getSignStr(signParam);
            Double d = null;
            if (!isEmpty(valueParam)) {
                String value = valueParam.replaceAll("[^\\d]", "");
                if (!value.isEmpty()) {
                    d = Double.valueOf(sign + value) / 100.0;
                }
            }
            return d;
        } catch (NumberFormatException e) {

        }
        return null;
    }

    /**
     * Prefers the activity's own finished flag when it implements FinishedAwareActivity. Otherwise
     * it uses isDestroyed on API 17 and later, and returns false on older versions.
     */
    @SuppressLint("NewApi")
    public static boolean isFinished(Activity activity) {
        if (activity instanceof FinishedAwareActivity) {
            FinishedAwareActivity activ = (FinishedAwareActivity) activity;
            return activ.isFinished();
        } else {
           return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : false;
        }
    }

    /**
     * Scales to hundredths, drops the sign and truncates, e.g. -2.5 gives 250.
     */
    public static int getIntWith2Decimals(double val){
        return (int) Math.abs(100 * val);
    }

    /**
     * The newer help screen is used only when the application instance exists, the brand check on
     * it holds, a login singleton exists and the card is not an additional card; otherwise the
     * older screen is used.
     */
    public static Class<?> getHelpActivity() {
        return ApplicationGeral.getInstance() != null &&
                ApplicationGeral.getInstance().isNorlevik() &&
                SingletonLogin.getInstance() != null &&
                !SingletonLogin.getInstance().isCartaoAdicional() ?
                FaceliftHelpActivity.class : FaceliftHelpActivityOld.class;
    }
}
