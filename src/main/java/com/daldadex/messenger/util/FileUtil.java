package com.daldadex.messenger.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.daldadex.messenger.infraestructure.LogItau;
import com.norlevik.activity.R;
import com.norlevik.utils.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class FileUtil {

    private static final String LOG = FileUtil.class.getSimpleName();

    /**
     * Returns the whole asset as one string, or "" if it cannot be opened. Line breaks are dropped
     * by readFromInputStream.
     */
    public static String readFromAssets(String fileName, Context context) {
        StringBuilder builder = new StringBuilder(Const.EMPTY);
        try {
            InputStream input = context.getAssets().open(fileName);

            builder = new StringBuilder(readFromInputStream(input));
        } catch (IOException e) {
        }
        return builder.toString();
    }

    /**
     * Decodes as UTF-8 and appends lines without their separators, so "a\nb" becomes "ab". On a
     * read error, whatever was read so far is returned. The reader is closed in every case, which
     * also closes the wrapped stream.
     */
    private static String readFromInputStream(InputStream inputStream) {
        BufferedReader rd = null;
        StringBuilder stringBuilder = new StringBuilder(Const.EMPTY);
        try {
            rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String mLine;
            while ((mLine = rd.readLine()) != null) {
                stringBuilder.append(mLine);
            }
        } catch (IOException e) {
            Log.e(LOG, e.getMessage());
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Faz o download da imagem do cartão de acordo com o link passado.
     * Adiciona o download em CACHE antes de retornar. Caso a mesma já
     * esteja em CACHE retornará de lá.
     *
     * @param imglink  - Link da imagem a ser baixada.
     * @param context  - Contexto onde a imagem será baixada.
     * @return Bitmap do cartao.
     */
    public static Bitmap getImageFromWeb(String imglink, Context context) throws IOException {
        Bitmap bmpImage;
        byte[] dataFile;

        // Procuro a imagem nos arquivos em CACHE
        dataFile = Cache.getFile(imglink, context);

        // Se nao encontrar
        if (dataFile == null) {

            // Se a url contem a requisicao de imagem defaul ou nao tem url
            if (imglink.contains("sem_imagem.gif") || !existsUrl(imglink)) {

                // Adiciono a imagem default
                bmpImage = setImagemCartaoDefault(context);

                // Se a url requisitada possui imagem
            } else {

                // Faco o download da mesma a partir da URL especificada assim como adiciono em CACHE
                URL imgURL = new URL(imglink);
                URLConnection conn = imgURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bmpImage = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
                if (bmpImage == null) {
                    return setImagemCartaoDefault(context);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect. The cache stores the
                // re-encoded PNG bytes, not the downloaded file.
                bmpImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                dataFile = bos.toByteArray();
                Cache.putFile(imglink, dataFile, context);
            }

            // Se encontrou em CACHE
        } else {
            // Crio o bitmap da imagem a partir dos dados do file CACHE
            bmpImage = BitmapFactory.decodeByteArray(dataFile, 0, dataFile.length);
        }

        return bmpImage;
    }

    public static void createFile(byte[] file) {

        String dir = Environment.getExternalStorageDirectory().getPath() + "/Messenger";
        File fileDir = new File(dir);
        if (!fileDir.exists())
            fileDir.mkdirs();

        // The file name is the current time in milliseconds, for example 1700000000000.bmp. The
        // bytes are written as given; the .bmp extension converts nothing.
        dir += "/" + Calendar.getInstance().getTimeInMillis() + ".bmp";
        File fileTest = new File(dir);

        try {
            fileTest.createNewFile();
            FileOutputStream out = new FileOutputStream(dir);
            try {
                out.write(file);
            } finally {
                out.close();
            }

            LogItau.d("File created : " + dir);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap setImagemCartaoDefault(Context context) {

        return BitmapFactory.decodeResource(context.getResources(), R.drawable.cartaonaodisponivel);
    }

    private static boolean existsUrl(String URLName) {

        boolean exists = false;

        try {

            // This is a static setting and applies to every HttpURLConnection created later in the
            // process. With redirects not followed, a redirect answer is not 200 and counts as
            // missing.
            HttpURLConnection.setFollowRedirects(false);

            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();

            // Only the connect phase is bounded, to 1000 ms.
            con.setConnectTimeout(1000);

            con.setRequestMethod("HEAD");

            // HttpURLConnection keeps the response code after the first call, so reading it again
            // below sends no second request.
            LogItau.d("FileUtil.existsUrl - response : " + con.getResponseCode()+ " - " + con.getResponseMessage());

            // Only 200 counts as existing. Any exception also leaves the result false.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                exists = true;
            }

        } catch (Exception e) {

            LogItau.e(e.getMessage());
        }

        return exists;
    }
}
