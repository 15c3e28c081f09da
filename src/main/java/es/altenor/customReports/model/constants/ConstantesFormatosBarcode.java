/*
 * Defines the barcode format names the application accepts, and checks whether a given string is
 * one of them.
 */
package es.altenor.customReports.model.constants;

public class ConstantesFormatosBarcode {
	// FORMATOS INCORPORADOS EN LA APLICACION
	public static final String STR_CODABAR="codabar";
	public static final String STR_CODE39="code39";
	public static final String STR_POSTNET="postnet";
	/**
	 * The value uses the digit zero ("intl20f5"), and esFormatoBarcode compares against that same
	 * spelling.
	 */
	public static final String STR_INTL2OF5="intl20f5";
	public static final String STR_ROYAL_MAIL_CBD="royal-mail-cbd";
	public static final String STR_EAN_13="ean-13";
	public static final String STR_DATAMATRIX="datamatrix";
	public static final String STR_CODE128="code128";
	public static final String STR_EAN128="ean128";
	public static final String STR_PDF417="pdf417";
	public static final String STR_UPC_A="upc-a";
	public static final String STR_UPC_E="upc-e";
	public static final String STR_EAN_8="ean-8";
	
	public static boolean esFormatoBarcode(String strPosibleBarcode){
		// Compares against string literals that repeat the constants' values, so changing a
		// constant also means changing this list. Matching is exact and case-sensitive, so
		// "EAN-13" returns false. A null argument throws NullPointerException.
		if( strPosibleBarcode.equals("codabar")
				|| strPosibleBarcode.equals("code39")
				|| strPosibleBarcode.equals("postnet")
				|| strPosibleBarcode.equals("intl20f5")
				|| strPosibleBarcode.equals("royal-mail-cbd")
				|| strPosibleBarcode.equals("ean-13")
				|| strPosibleBarcode.equals("datamatrix")
				|| strPosibleBarcode.equals("code128")
				|| strPosibleBarcode.equals("ean128")
				|| strPosibleBarcode.equals("pdf417")
				|| strPosibleBarcode.equals("upc-a")
				|| strPosibleBarcode.equals("upc-e")
				|| strPosibleBarcode.equals("ean-8")){
			return true;
		}else{
			return false;	
		}
	}
}
