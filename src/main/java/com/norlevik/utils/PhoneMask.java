/*
 * Formats phone numbers with a two-digit area code in parentheses, choosing an 8-digit or 9-digit
 * local pattern from the digit count and leaving the application of the pattern to BaseMask.
 */
package com.norlevik.utils;

import android.widget.EditText;
import android.widget.TextView;

public class PhoneMask extends BaseMask {

  private static final String MASK_SIMPLE = "(##) ####-####";    
  private static final String MASK_EXTENDED = "(##) #####-####";  
  
  public PhoneMask(EditText editText) {
      super(editText);
  }
  
  /**
   * Strips dots, hyphens, slashes, parentheses and whitespace, so "(11) 3456-7890" becomes
   * "1134567890".
   */
  public static String unmask(String s) {
      return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
              .replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("\\s", "");
  }
  
  /**
   * The new instance is not kept; any lasting effect comes from the BaseMask constructor.
   */
  public static void insert(final EditText ediTxt) {
      new PhoneMask(ediTxt);
  } 
  
  public static void insert(final EditText ediTxt, boolean isSpace) {
      new PhoneMask(ediTxt);
  }
  
  /**
   * Formats the current text once. A 10-character unmasked value gets the short mask, and 11 or
   * more gets the extended one.
   */
  public static void insert(final TextView ediTxt) {
      String t = unmask( ediTxt.getText().toString());
      String mascara = PhoneMask.choosingMask(t);
      t = BaseMask.apply(mascara, t);
      
      ediTxt.setText(t);
  } 

  private static String choosingMask(String s) {
      return unmask(s).length() > 10 ? MASK_EXTENDED : MASK_SIMPLE;
  }

  @Override
  public String getMask(String s) {
      return choosingMask(s);
  }

  @Override
  public String removeMask(String s) {
      return unmask(s);
  }


}
