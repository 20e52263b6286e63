package com.norlevik.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {	
	
	public final static String DD_MM_YYYY = "dd/MM/yyyy";
	
	public final static String YYYY_MM_DD = "yyyy-MM-dd";
	
	public final static String DD_MM = "dd/MM";
	
	public final static String MM_DD = "MM-dd";
	
	public final static String YYYY_MM = "yyyy-MM";
	
	public final static String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
	
	public final static String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
	
	private Context context;
	
	public DataUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns true once at least 7 whole days have passed since the timestamp PrefUtils stored for
	 * the feedback prompt.
	 */
	public boolean getDiferencaEmDias(){	
		long dataAntiga = PrefUtils.getAvaliarFeedbackPorPeriodo(context.getApplicationContext());
		Date dataAnterior = new Date(dataAntiga);
		Date dataHoje = new Date();
        long diferenca = dataHoje.getTime() - dataAnterior.getTime();
        // 86400000 ms is one day. Long division truncates, so 6 days 23 hours gives 6 (false), and
        // exactly 604800000 ms gives 7 (true).
        int tempoDia = 86400000;
		return (diferenca/tempoDia>=7?true:false);
	}
	
	/**
	 * Formata a data em uma determinada formato.
	 * 
	 * @param date
	 * 		Data a ser formatada.
	 * @param formatOrigin
	 * 		O formato original da data
	 * @param toFormat
	 * 		O formato final da data
	 */
	
	public static String formatDate(String date, String formatOrigin, String toFormat){
		try {
			/** Cria um Date a partir do formato original. Utilizando por padrão DD_MM_YYYY **/
			if(date.contains("/")){
			SimpleDateFormat format = new SimpleDateFormat(DD_MM_YYYY);
			Date dateOrigin = format.parse(date);
			
			/** Retorna o Date como string no novo formato. **/
			SimpleDateFormat formatter = new SimpleDateFormat(toFormat);
			date = formatter.format(dateOrigin);
			}else
			{
				SimpleDateFormat format = new SimpleDateFormat(formatOrigin);
				Date newDate = format.parse(date);
				
				/** Retorna o Date como string no novo formato. **/
				SimpleDateFormat formatter = new SimpleDateFormat(toFormat);
				date = formatter.format(newDate);
			}
			
		} catch (Exception e) {
			// On any failure, including a null pattern or a parse error, the original string is
			// returned unchanged.
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Formata a data em uma determinada formato.
	 */
	
	public static String formatDate(Date date, String toFormat){
		/** Retorna o Date como string no novo formato. **/
		SimpleDateFormat formatter = new SimpleDateFormat(toFormat);
		return formatter.format(date);
	}
	
	public static  String getDataAtualFormatada(String format){
		Date newDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String hora = sdf.format(newDate);
		return hora;
	}
	
	public static String getNomeMes(String data , String format){
		
		try{
			// A "/" date is first rewritten into format, so the parse below reads every input with
			// that one pattern.
			if(data.contains("/")){
			SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
			Date dateOrigin = format1.parse(data);
			
			/** Retorna o Date como string no novo formato. **/
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			data = formatter.format(dateOrigin);
			}
			// Month names use the pt-BR locale, so month 03 gives "março".
			SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
			Date date1 = new SimpleDateFormat(format).parse(data);
			return simpleDateformat.format(date1);
		}catch(ParseException pe){
			// Unlike formatDate, a parse failure here is rethrown unchecked instead of being
			// swallowed.
			throw new RuntimeException(pe);
		}
	}
	
	/**
	 * Formats and then reparses with the same pattern, so only the fields in format survive.
	 */
	public static String getNomeMes(Date date , String format){
		String data = new SimpleDateFormat(format).format(date);
		
		return getNomeMes(data, format);
	}
	
	public static Date getDate(String data , String format){
		
		Date date = null;
		try {
			// The same "/" normalization as getNomeMes, so a dd/MM/yyyy input parses whatever
			// format is.
			if(data.contains("/")){
			SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
			Date dateOrigin = format1.parse(data);
			
			/** Retorna o Date como string no novo formato. **/
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			data = formatter.format(dateOrigin);
			}
			date =  new SimpleDateFormat(format).parse(data);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		return date;
	}

}
