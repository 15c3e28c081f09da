package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.registers.RegistroFuentes;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Clase que contiene funciones genéricas relacionadas con las librerías gráficas (SWT).
 * 
 */
public class FuncionesGraficas {

    /**
     * Función que centra la ventana de una shell con respecto a su parent
     * @param shell
     * shell que se quiere centrar
     */
    public static void centraVentana(Shell shell) {
        // The reference area is the monitor's client area for a top-level shell and the parent's
        // bounds otherwise. An SWT runtime without Shell.getMonitor raises NoSuchMethodError, and
        // the catch then falls back to the whole display's client area.
        Rectangle dimensionShell;
        try {
            if (shell.getParent() == null) {
                dimensionShell = shell.getMonitor().getClientArea(); // multidisplay
            } else {
                // The parent must be a Shell; any other parent type makes this cast throw
                // ClassCastException.
                dimensionShell = ((Shell) shell.getParent()).getBounds();
            }
        } catch (NoSuchMethodError e) {
            dimensionShell = shell.getDisplay().getClientArea();
        }

        Rectangle dimensionContenedor = shell.getBounds();
        int x;
        int y;
        // The reference area's x/y (monitor or parent) is always added. Example: parent at x=100 with
        // width 800 and a shell 400 wide gives x = 100 + (800 - 400) / 2 = 300.
        x = dimensionShell.x + (dimensionShell.width - dimensionContenedor.width) / 2;
        y = dimensionShell.y + (dimensionShell.height - dimensionContenedor.height) / 2;
        // A shell larger than its reference area would get a negative origin. Example: area 300
        // wide, shell 500 wide gives -100, clamped to 0 so the top-left corner stays visible.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        shell.setLocation(x, y);
    }

    /**
     * Función que muestra un cuadro de diálogo al usuario
     * @param padre
     * Shell padre del mensaje
     * @param titulo
     * Título del mensaje
     * @param msj
     * Texto que se muestra
     * @param style
     * modalidad
     * @return
     * lo que devuelve el open del MessageBox creado
     */
    public static int mostrarMensaje(Shell padre, String titulo, String msj, int style) {
        // Every message is logged with its title before it is shown.
        ConectorCustomReports.sendLog("MSJ A USUARIO: [" + titulo + "] " + msj);
        MessageBox mensaje = new MessageBox(padre, style);
        mensaje.setMessage(msj);
        mensaje.setText(titulo);
        // open blocks until the box is closed and returns the SWT id of the button pressed, for
        // example SWT.YES.
        return mensaje.open();
    }

    /**
     * Método para aplicar la apariencia SWT definida para una shell
     * a partir de la fuente registrada como "fuenteApariencia".
     * @param shell
     * Shell en la que aplicar la apariencia
     */
    public static void aplicarAparienciaShell(Shell shell) {
        // Nothing happens if the font registry does not exist yet or "fuenteApariencia" is not
        // registered.
        if (RegistroFuentes.getFontRegistry() != null) {
            Font fuente = RegistroFuentes.getFuente("fuenteApariencia");
            if (fuente != null) {
                aplicarApariencia(shell, fuente);
            }
        }
    }

    /**
     * Método para aplicar la apariencia SWT definida para un control
     * a partir de una fuente dada.
     * @param shell
     * control padre a partir del cual se obtendrán las medidas de las
     * letras con respecto a la que se usará para calcular proporciones
     * @param fuente
     * fuente a aplicar al texto del shell
     */
    public static void aplicarApariencia(Shell shell, Font fuente) {
        // The font is set on the shell before measuring, so the later pack sizes the shell's
        // contents using it.
        shell.setFont(fuente);
        float indiceProporcionX = calculaProporcionAncho(fuente);
        float indiceProporcionY = calculaProporcionAlto(fuente);
        redimensionarShell(shell, fuente, indiceProporcionX, indiceProporcionY);
    }

    /**
     * Método para obtener la proporción de la fuente general de la aplicación
     * respecto de un tamaño base dado.
     * @param fuente
     * Fuente que va a ser comparada, 
     * @return
     * proporción sobre el tamaño base provista por la propiedad 
     * ParametrosOpcionesParametrizados.I_ALTO_FUENTE_SERVIDOR
     */
    private static float calculaProporcionAlto(Font fuente) {
        int tamanhoBase = ParametrosOpcionesParametrizados.I_ALTO_FUENTE_SERVIDOR;

        // Display.getCurrent is only non-null on the UI thread, so this must run there. The GC
        // holds a native resource and is disposed before returning.
        GC gc = new GC(Display.getCurrent());
        gc.setFont(fuente);
        float altoLetra = gc.getFontMetrics().getHeight();
        // This is a float division. Example: a font height of 16 over a base of 13 gives about
        // 1.23. A base of 0 would give Infinity instead of an exception.
        float indiceProporcion = altoLetra / tamanhoBase;
        gc.dispose();
        return (indiceProporcion);
    }

    /**
     * Método para obtener la proporción de la fuente general de la aplicación
     * respecto de un tamaño base dado.
     * @param fuente
     * Fuente que va a ser comparada, 
     * @return
     * proporción sobre el tamaño base provista por la propiedad 
     * ParametrosOpcionesParametrizados.I_ANCHO_FUENTE_SERVIDOR
     */
    private static float calculaProporcionAncho(Font fuente) {

        int tamanhoBase = ParametrosOpcionesParametrizados.I_ANCHO_FUENTE_SERVIDOR;

        // Width ratio: the average glyph width divided by the configured base width. Example: an
        // average of 7.5 over a base of 6 gives 1.25.
        float anchoMedio = calcularAnchoMedioLetra(fuente);
        float indiceProporcion = anchoMedio / tamanhoBase;
        return (indiceProporcion);
    }

    /**
     * Método para redimensionar el control especificado al tamaño mínimo que necesita
     * @param shell
     * shell a redimensionar
     * @param fuente
     * fuente para la medición del alto de las letras
     * @param indiceProporcionX
     * coeficiente de ajuste del ancho de la ventana
     * @param indiceProporcionY
     * coeficiente de ajuste del alto de la ventana
     */
    private static void redimensionarShell(Shell shell, Font fuente,
            float indiceProporcionX, float indiceProporcionY) {
        // pack resets the shell to its preferred size first, so repeated calls add the margins
        // once and do not accumulate.
        shell.pack();
        Point tamPantalla = shell.getSize();
        shell.setSize(tamPantalla.x
                + ParametrosOpcionesParametrizados.I_MARGEN_DERECHO_PANTALLA,
                tamPantalla.y
                        + ParametrosOpcionesParametrizados.I_MARGEN_INFERIOR_PANTALLA);
    }

    /**
     * Método para obtener el ancho medio de las letras de la fuente de una aplicación
     * @param fuente
     * fuente a comparar
     * @return
     * ancho medio de los caracteres de la fuente especificada
     */
    public static float calcularAnchoMedioLetra(Font fuente) {
        GC gc = new GC(Display.getCurrent());
        gc.setFont(fuente);
        float anchoMedio = 0;
        // On Mac the two advance widths are ints and their sum is halved with integer division
        // before becoming a float. Example: W=13 and A=8 give 21/2 = 10, not 10.5.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // En Mac sólo se promedian las letras W y A
            anchoMedio = (gc.getAdvanceWidth('W') + gc.getAdvanceWidth('A')) / 2;
        } else {
            // The divisor is the array length (26), so characters can be added or removed here
            // without touching the average.
            char[] caracteres = "qweyQWERTYUOPASDFGHKL67890".toCharArray();
            for (int indiceCaracter = 0; indiceCaracter < caracteres.length; indiceCaracter++) {
                anchoMedio += gc.getAdvanceWidth(caracteres[indiceCaracter]);
            }
            anchoMedio = anchoMedio / caracteres.length;
        }
        gc.dispose();
        return (anchoMedio);
    }

    /**
     * Método que compruba si el texto dibujado en el GC ocupará más ancho
     * que el permitido por la variable iAnchoArea y en ese caso se reduce
     * el texto hasta conseguir cobrir el área deseada.
     * @param gc
     * GC a usar para dibujar
     * @param strTextoCompleto
     * Texto que será mostrado
     * @param iAnchoArea
     * Ancho en píxeles del espacio para mostrar el texto
     * @return
     * Texto ajustado a anchura necesaria para poder le caberá en la anchura dada
     */
    public static String obtenerTextoAjustadoEnAncho(GC gc, String strTextoCompleto, int iAnchoArea) {
        // Comprobar si el texto necesita reajustarse
        String strResultado = strTextoCompleto;

        // Characters are dropped one at a time from the end and the text is re-measured each time;
        // no ellipsis is added. iAnchoArea must be >= 0: with a negative width the loop reaches ""
        // and substring(0, -1) throws StringIndexOutOfBoundsException.
        for (Point dim = gc.stringExtent(strResultado); dim.x > iAnchoArea; dim = gc.stringExtent(strResultado)) {
            strResultado = strResultado.substring(0, strResultado.length() - 1);
        }
        return strResultado;
    }

    /**
     * Método que calcula el desplzamiento necesario en X e Y del objeto
     * especificado, con dimensiones ancho y alto, para posicionar el texto
     * indicado, con las dimensiones que tiene sobre el mismo GC en funcción a
     * las restricciones que indica la propiedad aling.
     * 
     * @param gc
     * GC sobre el que se mostrará el texto
     * @param texto
     * Texto que se mostrará
     * @param ancho
     * Anchura del objeto sobre el que se mostrará el texto
     * @param alto
     * Alto del objeto sobre el que se mostrará el texto
     * @param posX
     * Posición inicial en X del objeto sobre el que se mostrará el texto
     * @param posY
     * Posición inicial en Y del objeto sobre el que se mostrará el texto
     * @param aling
     * Alineación
     * @return Un int[] con 2 posiciones, la primera en X y la segunda el la Y con el punto inicial en el que se dibujará la cadena
     */
    public static int[] posicionesAlineacionTexto(GC gc, String texto, int ancho,
            int alto, int posX, int posY, String aling) {
        // With a null or unrecognised alignment the text starts at posX/posY, the top-left corner.
        // Matching is exact and case-sensitive.
        int posicionX = posX;
        int posicionY = posY;
        if (aling != null) {
            Point dim = gc.stringExtent(texto);
            if (aling.equals("Texto alineado horizonal a derecha, vertical superior")
                    || aling.equals("Texto alineado horizonal a derecha, vertical centrado")
                    || aling.equals("Texto alineado horizonal a derecha, vertical inferior")) {
                // When the text is wider than ancho the result moves left of posX.
                posicionX += ancho - dim.x;
            }
            if (aling.equals("Texto alineado horizonal centrado, vertical superior")
                    || aling.equals("Texto alineado horizonal centrado, vertical centrado")
                    || aling.equals("Texto alineado horizonal centrado, vertical inferior")) {
                // Each half is rounded down separately. Example: ancho 101 and text 40 wide give
                // 50 - 20 = 30.
                posicionX += (ancho / 2) - (dim.x / 2);
            }

            // No branch handles "superior", so top alignment keeps posY.
            if (aling.equals("Texto alineado horizonal a izquierda, vertical centrado")
                    || aling.equals("Texto alineado horizonal a derecha, vertical centrado")
                    || aling.equals("Texto alineado horizonal centrado, vertical centrado")) {
                posicionY += (alto / 2) - (dim.y / 2);
            }

            if (aling.equals("Texto alineado horizonal a izquierda, vertical inferior")
                    || aling.equals("Texto alineado horizonal a derecha, vertical inferior")
                    || aling.equals("Texto alineado horizonal centrado, vertical inferior")) {
                posicionY += (alto) - (dim.y);
            }
        }
        return new int[] { posicionX, posicionY };
    }

    /**
     * Método que calcula el desplzamiento necesario en X e Y del objeto
     * especificado, con dimensiones ancho y alto, para posicionar el texto
     * indicado, con las dimensiones que tiene sobre el mismo GC en funcción a
     * las restricciones que indica la propiedad aling. Esta función es
     * parecida si usaramos menos params a posicionesAlineacionTexto pero en este
     * caso hay que usar una segunda fuente para algunos dígitos
     * 
     * @param gc
     * GC sobre el que se mostrará el texto
     * @param texto
     * Texto que se mostrará
     * @param ancho
     * Anchura del objeto sobre el que se mostrará el texto
     * @param alto
     * Alto del objeto sobre el que se mostrará el texto
     * @param posX
     * Posición inicial en X del objeto sobre el que se mostrará el texto
     * @param posY
     * Posición inicial en Y del objeto sobre el que se mostrará el texto
     * @param aling
     * Alineación
     * @param posicionDecimal
     * Carácter a partir del que hay que escribir los decimales
     * @param fuenteDecimal
     * Fuente que tendrán que usar estos caracteres a partir del decimal
     * @return Un int[] con 2 posiciones, la primera en X y la segunda el la Y con el punto inicial en el que se dibujará la cadena
     */
    public static int[] posicionesAlineacionTextoBiFuente(GC gc, String texto, int ancho,
            int alto, int posX, int posY, String aling, int posicionDecimal, Font fuenteDecimal) {
        int posicionX = posX;
        int posicionY = posY;
        if (aling != null) {
            // The caller's font is restored after measuring the decimals, so the GC is left as it
            // was received.
            Font original = gc.getFont();
            // posicionDecimal must lie between 0 and texto.length(); outside that range substring
            // throws. Both parts are measured only when an alignment is given.
            Point dimEntera = gc.stringExtent(texto.substring(0, posicionDecimal));
            gc.setFont(fuenteDecimal);
            Point dimDecimal = gc.stringExtent(texto.substring(posicionDecimal));
            gc.setFont(original);
            // The total width is the sum of both parts and the height is the taller one. Example:
            // 30x14 plus 20x10 gives 50x14.
            Point dim = new Point(dimDecimal.x + dimEntera.x, ((dimDecimal.y > dimEntera.y) ? dimDecimal.y : dimEntera.y));

            if (aling.equals("Texto alineado horizonal a derecha, vertical superior")
                    || aling.equals("Texto alineado horizonal a derecha, vertical centrado")
                    || aling.equals("Texto alineado horizonal a derecha, vertical inferior")) {
                posicionX += ancho - dim.x;
            }
            if (aling.equals("Texto alineado horizonal centrado, vertical superior")
                    || aling.equals("Texto alineado horizonal centrado, vertical centrado")
                    || aling.equals("Texto alineado horizonal centrado, vertical inferior")) {
                posicionX += (ancho / 2) - (dim.x / 2);
            }

            if (aling.equals("Texto alineado horizonal a izquierda, vertical centrado")
                    || aling.equals("Texto alineado horizonal a derecha, vertical centrado")
                    || aling.equals("Texto alineado horizonal centrado, vertical centrado")) {
                posicionY += (alto / 2) - (dim.y / 2);
            }

            if (aling.equals("Texto alineado horizonal a izquierda, vertical inferior")
                    || aling.equals("Texto alineado horizonal a derecha, vertical inferior")
                    || aling.equals("Texto alineado horizonal centrado, vertical inferior")) {
                posicionY += (alto) - (dim.y);
            }
        }
        return new int[] { posicionX, posicionY };
    }
    /**
     * Constructor por defecto
     */
    public FuncionesGraficas()
    {
    	super();
    }
}
