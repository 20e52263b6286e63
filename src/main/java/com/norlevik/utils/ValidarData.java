package com.norlevik.utils;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class ValidarData {

	private static final Pattern PADRAO_DATA = Pattern
			.compile("^\\d{2}\\/\\d{2}\\/\\d{4}$");
	private static final String DATE_FORMAT = "dd/MM/yyyy";

	/**
	 * Verificar se a data está no formato DD/MM/AAAA
	 * @param etData
	 * @return
	 */
	public static boolean validarData(EditText etData) {
		String data = etData.getText().toString();

		boolean dataValida = false;

		// The pattern only enforces the shape: two-digit day, two-digit month and four-digit year,
		// separated by slashes.
		if (PADRAO_DATA.matcher(data).matches()) {
			SimpleDateFormat formatador = new SimpleDateFormat(DATE_FORMAT);
			// Strict parsing rejects dates that do not exist, such as 31/02/2020, which lenient
			// parsing would roll into March.
			formatador.setLenient(false);

			try {
				Date data2 = formatador.parse(data);

				if (data2 != null) {
					dataValida = true;
				}
			} catch (ParseException e) {
			}
		}

		return dataValida;
	}

	/**
	 * Verificar se a data está menor que a data atual (Altera as horas para manter
	 * 		a data correta)
	 * @param etData
	 * @return
	 */
	public static boolean validarDataDeNascimento(EditText etData) {

		boolean dataValida = false;

		if (validarData(etData)) {
			SimpleDateFormat formatador = new SimpleDateFormat(DATE_FORMAT);

			Date data;
			try {
				// This formatter is lenient, but the text has already passed the strict check
				// above.
				data = formatador.parse(etData.getText().toString());

			} catch (ParseException e) {
				return false;
			}

			Calendar calendario = Calendar.getInstance();

			// Alterar as horas para manter a data correta
			calendario.set(Calendar.HOUR_OF_DAY, 0);
			calendario.set(Calendar.MINUTE, 0);
			calendario.set(Calendar.SECOND, 0);
			calendario.set(Calendar.MILLISECOND, 0);

			
			
			dataValida = data.before(calendario.getTime());
			
		}

		return dataValida;
	}


	
	 
}
