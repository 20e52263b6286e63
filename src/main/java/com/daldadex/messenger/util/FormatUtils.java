/*
 * Static helpers that turn dates, strings and segment codes into display values. Date formatting
 * builds a new SimpleDateFormat per call from the Const.Pattern strings, and the relative displays
 * compare calendar days against the device clock, either by truncating to midnight with
 * setZeroTime or by comparing year and day of year with isSameDay. Text helpers map null or empty
 * input to Const.EMPTY. setIcon loads an icon font once into a static cache, and the two colour
 * helpers turn a Const.Segmento code into a colour resource through getColorGroup.
 */
package com.daldadex.messenger.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlevik.activity.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class FormatUtils {

    private static Calendar zeroTime;
    private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * A fresh formatter on each call uses the default locale and time zone; a null date gives an
     * empty string instead of an exception.
     */
    public static String formatDate(String pattern, Date d) {
        return d == null ? Const.EMPTY : new SimpleDateFormat(pattern).format(d);
    }

    public static String formatFullDB(Date d) {
        return formatDate(Const.Pattern.FULL_DB, d);
    }

    public static String formatTimeAbbrev(Date d) {
        return formatDate(Const.Pattern.HH_MM, d);
    }

    /**
     * Both the given date and the current time are cut to midnight and then compared. For a date
     * from yesterday evening, the cut value is yesterday 00:00, which is before today 00:00, so
     * the locale's medium date plus short time is shown; any time today or later shows only HH:mm.
     */
    public static String formatRelative(Date d) {
        Calendar paramDate = Calendar.getInstance();
        paramDate.setTime(d);
        // Zerar as horas do parâmetro
        paramDate = setZeroTime(paramDate);

        // Se for antes de hoje
        if (paramDate.before(setZeroTime(Calendar.getInstance()))) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(d);

            // Se for de hoje
        } else {
            return formatTimeAbbrev(d);
        }
    }

    /**
     * Changes the Calendar passed in and returns that same object, so a caller must not pass a
     * calendar it still needs unchanged.
     */
    private static Calendar setZeroTime(Calendar zeroTime) {
        zeroTime.set(Calendar.HOUR_OF_DAY, 0);
        zeroTime.set(Calendar.MINUTE, 0);
        zeroTime.set(Calendar.SECOND, 0);
        zeroTime.set(Calendar.MILLISECOND, 0);
        return zeroTime;
    }

    /**
     * Strict parsing rejects out-of-range fields, such as a month of 13, instead of rolling them
     * into the next year; any parse failure returns null, so callers must check the result.
     */
    public static Date strToDate(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date formattedDate = null;

        try {
            simpleDateFormat.setLenient(false);
            formattedDate = simpleDateFormat.parse(date);
        } catch (ParseException ignore) {
        }
        return formattedDate;
    }

    /**
     * Only wraps the epoch milliseconds, since a Date holds no zone; the Long is unboxed, so a
     * null argument throws NullPointerException.
     */
    public static Date strToDateWithTimeZone(Long timeMilis) {
        return new Date(timeMilis);
    }

    /**
     * Example: "123.456.789-01" becomes "12345678901"; null or empty input returns an empty
     * string.
     */
    public static String digitsOnly(String text) {
        return TextUtils.isEmpty(text) ? Const.EMPTY : text.replaceAll(Const.Pattern.REGEX_NOT_NUMBERS, Const.EMPTY);
    }

    /**
     * Null or empty input gives an empty string; any other input is trimmed, so an all-space
     * string also ends up empty.
     */
    public static String nullToStr(String text) {
        return TextUtils.isEmpty(text) ? Const.EMPTY : text.trim();
    }

    /**
     * The font file is read from assets only on first use and then reused from typefaceCache; the
     * flag picks Typeface.BOLD or NORMAL, icon is the text drawn in that font, and a null view
     * does nothing.
     */
    public static void setIcon(TextView v, String icon, boolean b) {
        String typefaceName = "fonts/itaufonts_master_24px_v1.ttf";
        if (v != null) {
            Typeface typeface;
            if (typefaceCache.containsKey(typefaceName)) {
                typeface = typefaceCache.get(typefaceName);

            } else {
                typeface = Typeface.createFromAsset(v.getContext().getAssets(), typefaceName);
                typefaceCache.put(typefaceName, typeface);
            }
            v.setTypeface(typeface, b ? Typeface.BOLD : Typeface.NORMAL);
            v.setText(icon, TextView.BufferType.SPANNABLE);
        }
    }


    public static String formatDateToShow(Date date) {

        String dataFormatada = "";

        if (date != null) {

            // Guardo a data do evento recebida como parametro
            Calendar dataEvento = Calendar.getInstance();
            dataEvento.setTime(date);

            // Guardo a data atual
            Calendar hoje = Calendar.getInstance();

            //dia de hoje
            boolean ehHoje = isSameDay(dataEvento, hoje);

            // Moves the current calendar back one day to test for yesterday; Calendar.add carries
            // into the year field, so on the first day of a year this lands on the last day of the
            // previous year and isSameDay still matches correctly.
            hoje.add(Calendar.DAY_OF_YEAR, -1);
            boolean ehOntem = isSameDay(dataEvento, hoje);

            if (ehHoje) {

                // Se a data for hoje retorno
                dataFormatada = Const.Pattern.TODAY;

            } else if (ehOntem) {

                // Se a data for ontem retorno
                dataFormatada = Const.Pattern.YESTERDAY;

            } else {

                // Se a data for anterior retorno a data
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Const.Pattern.DD_MM_YYYY_FULL);
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                dataFormatada = simpleDateFormat.format(date);
            }
        }

        return dataFormatada;
    }

    // Compara ano e dia do ano
    private static boolean isSameDay(Calendar first, Calendar second) {
        // Year and day of year must both match, because the same day-of-year number comes back
        // every year.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Only an 11-character input is formatted: "12345678901" becomes "123.456.789-01"; any other
     * length, null or empty gives an empty string. The characters are not checked to be digits, so
     * passing digitsOnly's result gives clean output.
     */
    public static String formatCPF(String cpf) {

        return !TextUtils.isEmpty(cpf) && cpf.length() == 11 ? cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9, 11) : Const.EMPTY;
    }
    
    /**
     * changeColor and changeButtonColor have the same body: both set the text colour from
     * getColorGroup.
     */
    public static void changeColor(Context context, String segmento, TextView text) {
    	int colorId = getColorGroup(segmento);
    	text.setTextColor(context.getResources().getColor(colorId));
	}
    
    public static void changeButtonColor(Context context, String segmento, TextView text) {
    	int colorId = getColorGroup(segmento);
    	text.setTextColor(context.getResources().getColor(colorId));
	}
    
    /**
     * Retorna o recurso de cor do segmento.
     */
    public static int getColorGroup(String segmento) {
    	int color = R.color.chat_itau_group_1;
    	
    	// A switch on a String calls segmento.hashCode(), so a null segmento throws
    	// NullPointerException; an unknown code falls through to the group 1 colour.
    	switch (segmento) {
		case Const.Segmento.VAREJO:
		case Const.Segmento.UNICLASS:
		case Const.Segmento.EMPRESAS:
		case Const.Segmento.NORLEVIK:
			color = R.color.chat_itau_group_1;
			break;
		case Const.Segmento.PERSONNALITE:
			color = R.color.chat_itau_group_2;
			break;
		case Const.Segmento.CREDICARD_ATUAL:
		case Const.Segmento.CREDICARD_NOVO:
			color = R.color.chat_itau_credicardcard_A;
			break;
		case Const.Segmento.HIPERCARD:
			color = R.color.chat_itau_hipercard_A;
			break;
		default:
			color = R.color.chat_itau_group_1;
			break;
		}
    	
    	return color;
	}
}
