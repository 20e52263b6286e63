/*
 * Formats currency strings for the limit header: the part after the BRL symbol is made bold and
 * given its own absolute text size. The two public methods differ only in which dimension
 * resources they pass to the shared builder.
 */
package com.norlevik.timeline.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.norlevik.activity.R;
import com.norlevik.utils.Moeda;
import com.norlevik.utils.Utils;

public class ViewHeaderUtils {

	public static Spanned createSpannableForCurrency12dp(Context context, String currency) {
		int originalTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_limite_titleSize);
		int spanTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_limite_titleSizeSpan);
		return createSpannableForCurrency(currency, originalTextSize, spanTextSize);
	}

	public static Spanned createSpannableForCurrency14dp(Context context, String currency) {
		int originalTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_limite_subTitleSize);
		int spanTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_limite_subTitleSizeSpan);
		return createSpannableForCurrency(currency, originalTextSize, spanTextSize);
	}

	private static Spanned createSpannableForCurrency(String currency, int originalTextSize, int spanTextSize) {
		// The span begins just after the symbol. For example, a two-character symbol at index 0
		// gives a start of 2, and the span then covers the rest of the string. If the symbol is
		// missing, indexOf returns -1 and the start becomes the symbol length minus one.
		int startSpan = currency.indexOf(Moeda.BRL.getMoeda()) + Moeda.BRL.getMoeda().length();
		int endSpan = currency.length();

		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

		SpannableString spannable = new SpannableString(currency);
		// Flags 0: the span is attached with no inclusive or exclusive flags.
		spannable.setSpan(boldSpan, startSpan, endSpan, 0);

		// Utils.spanAbsoluteSizeText receives the same range together with both sizes, and its
		// result is what the caller displays.
		return Utils.spanAbsoluteSizeText(spannable, startSpan, endSpan, originalTextSize, spanTextSize);
	}

}
