/*
 * Paints a sheet of labels as a grid of rows and columns and, when built selectable, lets a click
 * choose the label where printing should start. The grid is worked out into EtiquetaGrafica cells
 * and rebuilt when rows or columns change. The mouse handler and the painter share
 * indiceSombreados, the chosen cell's list index, and etiquetaInicio, its 1-based number. On
 * paint, cells before the chosen one are grey and the chosen one is blue. From the chosen cell
 * onward, each cell is numbered 1, 2, 3 and so on.
 */
package es.altenor.customReports.view.components;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HojaEtiquetas extends Canvas {
	private static final String DEFECTO_LETRA_BOTONES = "Helvetica";
	private static final int DEFECTO_BOTON_TEXTO = 9;
	
	protected static final int MARGEN_VISUALIZACION = 10;
	/**
	 * Extra pixels added to the canvas size beyond the frame on both sides.
	 */
	private static final int AJUSTE = 2;
	
	private Display display;
	
	private HojaEtiquetas ventana = null;
	private ArrayList<EtiquetaGrafica> listaEtiquetas;
	/**
	 * Index in listaEtiquetas of the clicked cell, -1 while nothing is chosen, in which case no
	 * cell is shaded or numbered.
	 */
	private int indiceSombreados = -1;
	/**
	 * 1-based number of the chosen cell, read back through getEtiquetaInicio; -1 until a click or
	 * setEtiquetaInicio sets it.
	 */
	protected int etiquetaInicio = -1;
	
	private int ancho;
	private int alto;
	/**
	 * On continuous paper the sheet has no bottom edge: the paper runs on below the labels.
	 */
	private boolean papelContinuo = false;
	
	//Filas, columnas y seleccionable	
	public HojaEtiquetas(Composite padre, int ancho, int alto, int filas, int columnas, boolean seleccionable) {
		super(padre, SWT.SINGLE | SWT.BORDER);
		this.ventana = this;
		this.display = padre.getDisplay();
		this.alto = alto;
		this.ancho = ancho;
		// Canvas covers the label area plus the frame on each side plus AJUSTE, matching
		// computeSize.
		setBounds(0, 0, ancho+MARGEN_VISUALIZACION*2+AJUSTE, alto+MARGEN_VISUALIZACION*2+AJUSTE);
		
		listaEtiquetas = calcularEtiquetas(ancho, alto, filas, columnas);
		
		this.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
				dibujarHoja(listaEtiquetas, e.gc);
			}
		});
		
		if (seleccionable)
			this.addListener(SWT.MouseDown,new Listener() {
				public void handleEvent(Event event) {
					// Cells are checked in list order and the first hit wins; a click outside
					// every cell changes nothing and triggers no repaint.
					for (int i=0; i<listaEtiquetas.size(); i++){
						if (listaEtiquetas.get(i).perteneceSeleccion(event.x, event.y)){
							indiceSombreados = i;
							etiquetaInicio = listaEtiquetas.get(i).numero;
							ventana.redraw();
							break;
						}
					}
				}
			});
	}
	
	private ArrayList<EtiquetaGrafica> calcularEtiquetas(int ancho, int alto, int filas, int columnas){
		ArrayList<EtiquetaGrafica> lista = new ArrayList<EtiquetaGrafica>();
		
		// Cell size is the integer share of the area, so a leftover strip may stay empty: 200 px
		// over 3 columns gives 66 px cells and 2 px unused. filas and columnas must be above zero
		// or the division throws ArithmeticException.
		int separacionFilas = alto/filas;
		int separacionColumnas = ancho/columnas;
		
		for (int i=0; i<filas*columnas;i++){
			// Cells run row by row: with 3 columns, i = 4 is row 1, column 1, at x = 66 in the
			// example above, numbered 5.
			int laFila = i / columnas;
			int laColumna = i % columnas;
			int x = laColumna * separacionColumnas;
			int y = laFila * separacionFilas;
			lista.add(new EtiquetaGrafica(x, y, separacionColumnas, separacionFilas, i+1));
		}
		return lista;
	}
	
	private void dibujarHoja(ArrayList<EtiquetaGrafica> etiquetas, GC gc){
		//Fondo de la ventana
		Color fondo = new Color(display, 119, 136, 153);
		gc.setBackground(fondo);
		gc.fillRectangle(0, 0, ancho+MARGEN_VISUALIZACION*2, alto+MARGEN_VISUALIZACION*2);
		if (papelContinuo){
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			// For continuous paper, white runs from the sheet's top down through the bottom frame
			// strip, so the paper looks as if it carries on past the labels.
			gc.fillRectangle(MARGEN_VISUALIZACION, MARGEN_VISUALIZACION, ancho, alto+MARGEN_VISUALIZACION);
		}
		
		Font font = new Font(display,DEFECTO_LETRA_BOTONES, DEFECTO_BOTON_TEXTO, SWT.NORMAL);
		gc.setFont(font);
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		// Zero means no numbering yet; it becomes 1 at the chosen cell and then counts up for each
		// later cell.
		int indiceMostrarTexto = 0;
		
		for (int i=0; i<etiquetas.size(); i++){
			EtiquetaGrafica eti = etiquetas.get(i);
			
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
			// Clicking cell 5, for example, greys cells 1 to 4, paints 5 blue with the text 1, and
			// writes 2 on cell 6, 3 on cell 7 and onwards.
			if (i < indiceSombreados){
				//Fondo gris
				gc.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
				gc.fillRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
				//Dibujar borde
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
			}
			else if (i == indiceSombreados){
				//Fondo azul
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
				gc.fillRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
				//Dibujar borde
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
				//Mostrar texto
				indiceMostrarTexto = 1;
			}
			else {
				//Dibujar borde
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
			}
			
			if (indiceMostrarTexto > 0){
				String texto = Integer.toString(indiceMostrarTexto);
				indiceMostrarTexto++;
				// Centres the text by starting from the cell's middle and moving back half the
				// text's measured width and height.
				int xTexto = eti.x+MARGEN_VISUALIZACION+(eti.ancho/2);
				int yTexto = eti.y+MARGEN_VISUALIZACION+(eti.alto/2);
				Point dimensionesTexto = gc.stringExtent(texto);
				xTexto -= dimensionesTexto.x/2;
				yTexto -= dimensionesTexto.y/2;
				
				if (i == indiceSombreados)
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
				else
				    gc.setBackground(ventana.getBackground());
				
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				// The true flag draws the text transparently, so only the glyphs are painted over
				// the cell fill.
				gc.drawString(texto, xTexto, yTexto, true);
			}
		}
		
		font.dispose();
		fondo.dispose();
	}
	
	public int getEtiquetaInicio() {
		return etiquetaInicio;
	}

	/**
	 * Rebuilds the grid but keeps indiceSombreados and etiquetaInicio, so the shading follows the
	 * same list index in the new layout.
	 */
	public void modificarFilasYColumnas(int filas, int columnas) {
		listaEtiquetas = calcularEtiquetas(ancho, alto, filas, columnas);
		redraw();
	}
	
	public void setPapelContinuo(boolean papelContinuo) {
		this.papelContinuo = papelContinuo;
		redraw();
	}

	/**
	 * Ignores the size hints and always reports the fixed canvas size.
	 */
	public Point computeSize(int hint, int hint2, boolean changed) {
		return new Point(ancho+MARGEN_VISUALIZACION*2+AJUSTE, alto+MARGEN_VISUALIZACION*2+AJUSTE);
	}
	
	/**
	 * Only stores the number: the shading follows indiceSombreados, which this leaves as is, and
	 * no repaint is asked for.
	 */
	public void setEtiquetaInicio(int numero) {
		this.etiquetaInicio = numero;
	}
}
