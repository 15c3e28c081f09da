package es.altenor.customReports.controller;

import es.altenor.customReports.model.constants.ConstantesImpresion;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.MediaSize;

/**
 * Clase que contiene funciones genéricas relacionadas con la impresión de Documentos
 * 
 */
public class FuncionesImpresion {

    /**
     * This is the screen resolution reported by AWT, not the printer's. The conversions below
     * change with it.
     */
    public static int getDPI() {

        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Función para transformar pixeles de la resolución habitua del SO a milímetros
     * @param pixeles
     * cantidad de píxeles a transformar
     * @return
     * Cantidad de milímetros que ocupan esos píxeles
     */
    public static double pixelesAMilimetros(double pixeles) {

        // There are 25.4 mm per inch. Example: 96 px at 96 dpi is 25.4 mm.
        return ((pixeles * ConstantesImpresion.MM_EN_PULGADA) / getDPI());
    }

    /**
     * Función para transformar milifmetros a píxeles de la resolución habitual del SO
     * @param milimetros
     * cantidad de milimetros a transformar
     * @return
     * Cantidad de píxeles que se necesitarían para medir esos milímetros
     */
    public static double milimetrosAPixeles(double milimetros) {
        // Example: 10 mm at 96 dpi gives 10 * 96 / 25.4 ≈ 37.8 px.
        return ((milimetros * getDPI()) / ConstantesImpresion.MM_EN_PULGADA);
    }

    /**
     * Función para transformar píxeles en milímetros con el DPI fijado a 72.
     * 
     * @param pixels
     * número de píxeles que se desean transformar
     * @return
     * Milímetros que ocupan esos píxeles
     */
    private static double pixelsDefectoAMilimetros(int pixels) {
        // 25,4 mm - 72 dpi
        // x mm - pixels dpi

        return ((pixels * ConstantesImpresion.MM_EN_PULGADA) / ConstantesImpresion.DPI_DEFECTO);
    }

    /**
     * Función para transformar milímetros en píxeles. El DPI del SO se modifica a 72.
     * 
     * @param milimetros
     * número de milímetros para transformar
     * @return
     * Número de píxeles que se corresponderán con esos milímetros, si la resolución de la impresora coincide con 72
     * de lo contrario podría ocupar más papel.
     */
    public static double milimetrosAPixelesDefecto(double milimetros) {
        // 25,4 mm - 72 píxeles
        // x mm - cantidad píxeles

        return ((milimetros * ConstantesImpresion.DPI_DEFECTO) / ConstantesImpresion.MM_EN_PULGADA);
    }

    /**
     * Función que transforma las medidas de pixels a milímetros
     * @param pixeles
     * píxeles
     * @return
     * cantidad de mm.
     */
    public static double pixelesAMilimetrosDefecto(double pixeles) {

        return ((pixeles * ConstantesImpresion.MM_EN_PULGADA) / ConstantesImpresion.DPI_DEFECTO);
    }
    /**
     * Función que transforma milímetros a píxeles de columnas
     * @param milimetros
     * milímetros
     * @return
     * cantidad de píxeles.
     */
    
    public static double milimetrosAPixelesColumnas(double milimetros) {
        
        // This uses a fixed factor instead of 72 or the screen DPI. PixelesColumnasAMilimetros
        // divides by the same factor, so the pair round-trips. Example: 25.4 mm gives about 68.79
        // px.
        return ((milimetros * 68.7916667) / ConstantesImpresion.MM_EN_PULGADA);
    }
    /**
     * Función que transforma píxeles de columnas a milímetros
     * @param pixeles
     * píxeles
     * @return
     * cantidad de mm.
     */
    
    public static double PixelesColumnasAMilimetros(int pixeles) {
        
        return ((pixeles * ConstantesImpresion.MM_EN_PULGADA) / 68.7916667);
    }

    /**
     * Método que dado un tamaño de hoja, transforma sus medidas a un objeto Dimension.
     * 
     * @param hoja
     * Tipo de hoja.
     * @param vertical
     * Si es vertical o apaisada.
     * @return
     * La dimensión en milímteros de la hoja.
     */
    public static Dimension getDimensionesHoja(String hoja, boolean vertical) {

        float[] dimensions = null;

        // getSize(1000) returns millimetres, because MediaSize.MM is 1000. Names are compared
        // case-sensitively. An unlisted name leaves dimensions null and the return throws
        // NullPointerException. "Personalizado" yields 0x0.
        if (hoja.equals("A4")) {
            dimensions = MediaSize.ISO.A4.getSize(1000);
        } else if (hoja.equals("B5 (JIS)")) {
            dimensions = MediaSize.JIS.B5.getSize(1000);
        } else if (hoja.equals("Carta")) {
            dimensions = MediaSize.NA.LETTER.getSize(1000);
        } else if (hoja.equals("Oficio")) {
            dimensions = MediaSize.NA.LEGAL.getSize(1000);
        } else if (hoja.equals("A3")) {
            dimensions = MediaSize.ISO.A3.getSize(1000);
        } else if (hoja.equals("A5")) {
            dimensions = MediaSize.ISO.A5.getSize(1000);
        } else if (hoja.equals("Personalizado")) {
            dimensions = new float[2];
            dimensions[0] = 0;
            dimensions[1] = 0;
        }

        // Portrait keeps width x height and landscape swaps them. The int cast truncates. Example:
        // Letter is 215.9 x 279.4 mm, giving 215 x 279.
        if (vertical) {
            return new Dimension((int) dimensions[0], (int) dimensions[1]);
        } else {
            return new Dimension((int) dimensions[1], (int) dimensions[0]);
        }
    }
    /**
     * Método que convierte centímetros a píxeles.
     * 
     * @param centimetros
     * centímetros a convertir.
     * @return
     * El número de píxeles enteros equivalentes a los centímetros truncado.
     */
    public static int convertirCentimetrosAPixels(Float centimetros) {
        // The Float is unboxed, so null throws NullPointerException. Example: 2.5 cm at 96 dpi is
        // 94.49 px, truncated to 94.
        return (int) milimetrosAPixeles(centimetros * 10);
    }

    /**
     * Método que convierte píxeles a centímetros.
     * 
     * @param pixels
     * píxeles a convertir.
     * @return
     * El número de centímetros equivalentes a los píxeles.
     */
    public static float convertirPixelsACentimetros(int pixels) {
        // The cast applies to the millimetres before dividing by 10. Example: 96 px at 96 dpi is
        // 2.54 cm.
        return (float) pixelesAMilimetros(pixels) / 10;
    }

    /**
     * Método que convierte centímetros a píxeles con el DPI fijado a 72.
     * 
     * @param centimetros
     * centímetros a convertir.
     * @return
     * El número de píxeles enteros equivalentes a los centímetros truncado.
     */
    public static int convertirCentimetrosAPPP(Float centimetros) {
        // Example: 1 cm at 72 dpi is 28.35 px, truncated to 28.
        return (int) milimetrosAPixelesDefecto(centimetros * 10);
    }
    /**
     * Método que convierte milímetros a píxeles con el DPI fijado a 72.
     * 
     * @param milimetros
     * milímetros a convertir.
     * @return
     * El número de píxeles enteros equivalentes a los milímetros truncado.
     */
    public static int convertirMilimetrosAPPP(double milimetros) {
        return (int) milimetrosAPixelesDefecto(milimetros);
    }

    /**
     * Método que convierte píxeles a centímetros con el DPI fijado a 72.
     * 
     * @param pixels
     * píxeles a convertir.
     * @return
     * El número de centímetros equivalentes a los píxeles.
     */
    public static float convertirPPPACentimetros(int pixels) {
        return (float) pixelsDefectoAMilimetros(pixels) / 10;
    }

    /**
     * Método para obtener la lista de nombres de impresoras disponibles en el equipo
     * @return
     * lista de nombres de impresoras instaladas en el equipo, o null si no hubiera alguna instalada
     */
    public static String [] leerImpresoras() {

        // With no printers this returns null rather than an empty array, so callers must check for
        // null.
        String nombresImpresoras[] = null;

        // Null flavor and null attributes ask for every installed print service.
        PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(null, null);
        if (impresoras.length > 0) {
            nombresImpresoras = new String[impresoras.length];
            for (int i = 0; i < impresoras.length; i++) {
                nombresImpresoras[i] = impresoras[i].getName();
            }
        }
        return nombresImpresoras;
    }

    
    /**
     * Método para obtener el ancho medio de las letras de la fuente de una aplicación
     * @param gc
     * GC creado previamente
     * @return
     * ancho medio de los caracteres de la fuente especificada
     */
    public static float calcularAnchoMedioLetra(Graphics gc) {

        // These are the same 26 characters as the SWT version, but measured with the AWT font
        // currently set on gc.
        char[] caracteres = "qweyQWERTYUOPASDFGHKL67890".toCharArray();
        float anchoMedio = 0;
        for (int indiceCaracter = 0; indiceCaracter < caracteres.length; indiceCaracter++) {
            anchoMedio += gc.getFontMetrics().charWidth(caracteres[indiceCaracter]);
        }
        anchoMedio = anchoMedio / caracteres.length;
        return (anchoMedio);
    }
    /**
     * Constructor por defecto
     */
    public FuncionesImpresion()
    {
    	super();
    }
}
