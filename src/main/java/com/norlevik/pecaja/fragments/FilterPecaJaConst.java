/*
 * Groups string constants in two nested holders: an ON/OFF status pair and six category codes, all
 * usable as compile-time constants.
 */
package com.norlevik.pecaja.fragments;

public class FilterPecaJaConst {
	
	public class STATUS {
	
		public static final String ON = "ON";

		public static final String OFF = "OFF";
	}
	public class CATEGORIES {
		public static final String VIA = "VIA";
		
		public static final String CAR = "CAR";
		
		public static final String CPR = "CPR";
		
		public static final String ELE = "ELE";
		
		public static final String TEL = "TEL";
		
		public static final String SUP = "SUP";
	}

}
