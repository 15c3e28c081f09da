/*
 * Holds shared print settings as public static final values: a millimetre-to-dot factor built from
 * 25.4 mm per inch and 72 dots per inch, a CRLF line ending, and Spanish labels for paper formats,
 * line spacing, font styles, duplex modes and orientation. Every field is a compile-time constant,
 * so the compiler copies each value into the classes that read it, and changing one means
 * recompiling those classes.
 */
package es.altenor.customReports.model.constants;

public class ConstantesImpresion
{	
	public static final double MM_EN_PULGADA= 25.4;
	public static final double DPI_DEFECTO= 72;
	/**
	 * Both operands are double, so this is floating-point division and gives about 2.8346 dots per
	 * millimetre; an A4 width of 210 mm becomes 210 × 2.8346 ≈ 595.3.
	 */
	public static final double MM_A_DPI = DPI_DEFECTO/MM_EN_PULGADA;
	public static final String FIN_LINEA="\r\n";


	public static final String strMilimetros ="milimetros";
	public static final String strNormalizado ="Normalizado";
	public static final String strA4="A4";
	public static final String strA3="A3";
	public static final String strA5="A5";
	public static final String strB5="B5 (JIS)";
	public static final String strCarta="Carta";
	public static final String strOficio="Oficio";
	public static final String strPersonalizado="Personalizado";
	public static final String strUnSexto="1/6 pulgada";
	public static final String strUnOctavo="1/8 pulgada";
	public static final String strSencillo="Sencillo";
	public static final String strLineaYMedia="Linea y media";
	public static final String strDoble="Doble";
	public static final String strPapelContinuo = "Papel continuo";
	public static final String strModoApaisado = "Documento apaisado";
	public static final String str180Pulgadas = "n/180 plg";
	public static final String strNormal = "Normal";
	public static final String strNegrita = "Negrita";
	public static final String strCursiva = "Cursiva";
	public static final String strUnaCara = "1 cara";
	public static final String strDosCarasLargo = "2 caras lado largo";
	public static final String strDosCarasCorto = "2 caras lado corto";
	public static final int NUM_COLUMNAS_TABLA_SECUENCIA= 50;
	
	public static final String strEnTodasLasLineas = "En todas las lineas";
	public static final String strSoloEnLaUltimaLinea = "Solo en la ultima linea";
	
	public static final String strOrientacionVertical="Vertical";
	public static final String strOrientacionHorizontal="Horizontal";

	public static final String STR_IMPRESORA_PREVISUALIZAR = "Previsualizar";
}
