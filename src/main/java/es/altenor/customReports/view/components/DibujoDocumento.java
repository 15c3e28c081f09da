/*
 * Renders an editable preview of a printable page on an SWT canvas and lets the user select fields
 * by clicking and resize them by dragging. Each paint rebuilds an off-screen image of the sheet.
 * It holds a gray border, the white page, every header field from hmCampos (text, images,
 * rectangles or barcodes filled with simulation data), the margin and body outlines, ruled rows
 * and the body columns taken from the parent's body tab. That image is copied onto the canvas at
 * point_origin, which the scroll bar listeners shift so scrolling moves existing pixels instead of
 * repainting. Mouse down records the chosen field in strCampoSeleccionado, and the next paint
 * builds objetoSeleccionado for it, which the mouse move and mouse up listeners then use to change
 * the cursor and apply the drag. Loaded images and generated barcodes are cached across paints and
 * disposed along with the canvas.
 */
package es.altenor.customReports.view.components;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesBarCode;
import es.altenor.customReports.controller.FuncionesCadenas;
import es.altenor.customReports.controller.FuncionesFechas;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesGraficas;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.controller.generator.GeneradorBarCode;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.view.tabs.PestanaConfiguracionCabecera;
import es.altenor.customReports.view.tabs.PestanaConfiguracionLineasCuerpo;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPaginaDocParametrizable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.krysalis.barcode4j.tools.UnitConv;

/**
 * Canvas with both scroll bars whose preferred and actual size are pinned to I_ANCHO by I_ALTO
 * pixels whatever size is requested, so the parts of the sheet beyond that area are reached with
 * the scroll bars.
 */
public class DibujoDocumento extends Canvas {
	
	/**
	 * Width in pixels of the gray border around the sheet; it is added to every field, margin and
	 * body position and twice to each sheet dimension, so a field at 0 cm sits 10 px in from the
	 * image edge.
	 */
	private static final int I_MARGEN_VISUAL = 10;
	
	/**
	 * Fixed canvas size in pixels returned by computeSize and forced by setSize.
	 */
	private static final int I_ANCHO = 800;
	private static final int I_ALTO = 400;
	
	/**
	 * Gap in pixels between a selected image or barcode and its red frame; the frame grows by
	 * twice this value, so a 100 px wide field gets a 106 px frame starting 3 px to its left.
	 */
	public static final int I_MARGEN_MARCO_OBJ_SELECCIONADO = 3;
	
	/**
	 * Size in centimetres used for an image field whose stored width or height is exactly zero.
	 */
	public static final float F_TAM_DEFECTO_IMAGEN_CM = 1;
	/**
	 * Smallest barcode width in centimetres; narrower stored widths are widened to this in
	 * obtenerDimensionesCampo.
	 */
	public static final float F_TAM_MINIMO_ANCHO_BARCODE_CM = 0.5f;
	/**
	 * Smallest barcode height in centimetres: a quarter inch is 6.35 mm, and dividing by 10 gives
	 * 0.635 cm.
	 */
	public static final float F_TAM_MINIMO_ALTO_BARCODE_CM = (float) (UnitConv.in2mm(0.25)/10);
	
	
	/**
	 * Offset of the sheet image within the canvas; it holds the negated scroll bar selections, so
	 * it is zero or negative, and the same Point instance is handed to each
	 * MovimientoObjetoGrafico and added to field rectangles in hit tests.
	 */
	private Point point_origin = new Point(0, 0);
	private ScrollBar scrollBar_hBar, scrollBar_vBar;

	/**
	 * Identifier of the field drawn with a red frame; set by mouse down and compared against each
	 * field identifier during the paint, null when nothing is selected.
	 */
	public String strCampoSeleccionado = null;

	/**
	 * Header fields keyed by identifier; insertion order sets both the drawing order and the order
	 * in which mouse down tests for hits.
	 */
	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCampos;
	
	/**
	 * Simulation data used to fill header field values in the preview; body columns use
	 * datosSimulacionCuerpo instead.
	 */
	private ArrayList<EtiquetaOBloqueDocumento> alDatosSimulacionCabeceras;
	private EtiquetaOBloqueDocumento datosSimulacionCuerpo;

	private Display display;
	
	private PestanaConfiguracionCabecera ventanaPadre;
	private PestanaConfiguracionPaginaDocParametrizable configuracionPagina;
	
	/**
	 * Move and resize helper for the selected field; the paint rebuilds it from the field's
	 * current pixel rectangle, so after a new selection it still refers to the previous field
	 * until the repaint runs.
	 */
	public MovimientoObjetoGrafico objetoSeleccionado = null;
	
	/**
	 * False between mouse down and mouse up, so the cursor shape does not change while a drag is
	 * in progress.
	 */
	private boolean bPermitirCambiarCursor = true;

	/**
	 * Barcode cache keyed by the field, the barcode type and the text to encode. An entry is reused only while the field's alto
	 * and ancho equal the stored values exactly. Otherwise its image is disposed and the barcode
	 * regenerated.
	 */
	private HashMap<String, DibujoBarcode> hmAlmacenImagenesBarcodes = new HashMap<String, DibujoBarcode>();
	/**
	 * Image cache keyed by file path; like the barcode cache, an entry is reused only while the
	 * field's alto and ancho equal those stored with it.
	 */
	private HashMap<String, DibujoIlustracion> hmAlmacenImagenes = new HashMap<String, DibujoIlustracion>();
	
	/**
	 * Off-screen image of the whole sheet, recreated on every paint; the scroll listeners read its
	 * bounds and do nothing while it is still null before the first paint.
	 */
	private Image image_imagenOriginalAux = null;
	
	/**
	 * Stores the field map and simulation data and wires all listeners; the page configuration is
	 * read from the parent's own parent, so that tab must already exist because the scroll ranges
	 * are computed from it here.
	 */
	public DibujoDocumento(Composite padre, LinkedHashMap<String, CamposBloqueDocumentoImprimir> alCampos, 
		ArrayList<EtiquetaOBloqueDocumento> alDatosSimulacionCabecera, EtiquetaOBloqueDocumento elDatosSimulacionCuerpo, PestanaConfiguracionCabecera elVentanaPadre) {
		super(padre, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE);

		// The map is kept by reference, so changes made to it elsewhere appear on the next paint.
		hmCampos = alCampos;
		alDatosSimulacionCabeceras = alDatosSimulacionCabecera;
		datosSimulacionCuerpo = elDatosSimulacionCuerpo;
		ventanaPadre = elVentanaPadre;
		configuracionPagina = elVentanaPadre.ventanaPadre.pestanaConfigPagina;
		
		display = padre.getDisplay();

		addKeyListener(new KeyAdapter() {
		});

		// Acelera el desplazamiento con la rueda del ratón
		addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(Event e) {
				// A wheel event with a count of 3 becomes 300 before the default scrolling handles
				// it.
				e.count *= 100;
			}
		});
		
		// Frees every cached image and the sheet image with the widget, since SWT images hold
		// native resources that garbage collection alone does not release.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				for (DibujoBarcode dibujoBarcode : hmAlmacenImagenesBarcodes.values()) {
					dibujoBarcode.image_barcode.dispose();
				}
				for (DibujoIlustracion dibujoIlustracion : hmAlmacenImagenes.values()) {
					dibujoIlustracion.image_ilustracion.dispose();
				}
				if (image_imagenOriginalAux != null) {
					image_imagenOriginalAux.dispose();
				}
			}
		});
		
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				dibujar(e.gc);
			}
		});

		// Scroll ranges are set once from the page size in pixels; a later change of page size
		// does not update them here.
		int anchoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAncho());
		int altoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAlto());
		
		scrollBar_hBar = getHorizontalBar();
		scrollBar_hBar.setMaximum(anchoHoja);

		scrollBar_hBar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				int hSelection = scrollBar_hBar.getSelection();
				// destX is the move relative to the current origin: with origin.x 0 and selection
				// 30, destX is -30 and origin.x becomes -30; going back to selection 10 gives
				// destX = -10 - (-30) = 20.
				int destX = -hSelection - point_origin.x;
				if (image_imagenOriginalAux != null) {
					Rectangle rect = image_imagenOriginalAux.getBounds();
					// Shifts the already painted pixels of the sheet area instead of repainting;
					// false keeps child controls in place.
					scroll(destX, 0, 0, 0, rect.width, rect.height, false);
					point_origin.x = -hSelection;
				}
			}
		});

		scrollBar_vBar = getVerticalBar();
		scrollBar_vBar.setMaximum(altoHoja);
		
		scrollBar_vBar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				int vSelection = scrollBar_vBar.getSelection();
				// Same origin arithmetic as the horizontal bar, applied to y.
				int destY = -vSelection - point_origin.y;
				if (image_imagenOriginalAux != null) {
					Rectangle rect = image_imagenOriginalAux.getBounds();
					scroll(0, destY, 0, 0, rect.width, rect.height, false);
					point_origin.y = -vSelection;
				}
			}
		});

		// The overridden setSize ignores these values and applies I_ANCHO by I_ALTO.
		setSize(-1, -1);
		
		addMouseMoveListener(new MouseMoveListener() {
			
			@Override
			public void mouseMove(MouseEvent e) {
				
				// Cursor feedback needs a field that has been selected and painted, and is
				// suspended during a drag.
				if (objetoSeleccionado != null && bPermitirCambiarCursor) {
					objetoSeleccionado.cambiarCursorSegunCoordenadas(DibujoDocumento.this, e.x, e.y);
				}
			}
		});
		
		addMouseListener(new MouseListener() {
			// Press position, kept until mouse up so the resize or move can be computed from the
			// drag distance.
			private int iXDown = 0;
			private int iYDown = 0;
			// True when this press chose a different field; mouse up then skips the resize so a
			// selection click does not also move anything.
			private boolean bSeleccionadoOtroControl = false;

			public void mouseDoubleClick(MouseEvent arg0) {
			}

			public void mouseDown(MouseEvent e) {
				bPermitirCambiarCursor = false;
				bSeleccionadoOtroControl = false;

				iXDown = e.x;
				iYDown = e.y;

				// A press inside the currently selected field keeps the selection and returns
				// early, leaving mouse up to apply the drag to that field.
				if (objetoSeleccionado != null) {
					if (haSeleccionadoCampo(new Point(iXDown, iYDown), obtenerDimensionesCampo(objetoSeleccionado.getCampoSeleccionado()))) {
						return;
					}
				}

				// Otherwise fields are hit-tested in map order, skipping the selected one, and the
				// loop stops at the first hit, so where fields overlap the earlier entry wins.
				Set<String> identificadores = hmCampos.keySet();
				Iterator<String> identificadoresIt = identificadores.iterator();
				
				while (identificadoresIt.hasNext() && !bSeleccionadoOtroControl) {
					String key = identificadoresIt.next();
					CamposBloqueDocumentoImprimir elCampo = hmCampos.get(key);

					if (elCampo.getIdentificador().equals(strCampoSeleccionado)) {
						continue;
					}

					if (haSeleccionadoCampo(new Point(iXDown, iYDown), obtenerDimensionesCampo(elCampo))) {
						// The parent tab is told first so its controls show the new field; the
						// local identifier is then set and the repaint draws the red frame and
						// rebuilds objetoSeleccionado.
						ventanaPadre.seleccionarCampo(elCampo.getIdentificador());
						
						strCampoSeleccionado = elCampo.getIdentificador();

						bSeleccionadoOtroControl = true;

						redraw();
					}
					
				}
			}

			public void mouseUp(MouseEvent e) {
				bPermitirCambiarCursor = true;
				
				// If the press hit no field, bSeleccionadoOtroControl stays false and the drag
				// from the press point is still applied to the existing selection.
				if (objetoSeleccionado != null && !bSeleccionadoOtroControl) {
					objetoSeleccionado.realizarRedimension(DibujoDocumento.this, iXDown, iYDown, e.x, e.y);
					// Parent spinners are refreshed afterwards so they show the position and size
					// changed by realizarRedimension.
					ventanaPadre.refrescarSpinnersConSeleccion();
				}
			}

		});
	}
	
	/**
	 * Converts a header field's centimetre position and size into a pixel rectangle in sheet-image
	 * coordinates, not canvas ones. Position adds the page margins and I_MARGEN_VISUAL. A barcode
	 * stored 0.3 cm wide is drawn 0.5 cm wide; an image with width 0 is drawn 1 cm wide, but one
	 * with width 0.2 keeps 0.2; text and rectangle fields keep their stored size, zero included.
	 */
	private Rectangle obtenerDimensionesCampo(CamposAImprimir elCampo) {
		int iPosX = I_MARGEN_VISUAL+FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_izquierda()+elCampo.getPosicionX());
		int iPosY = I_MARGEN_VISUAL+FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_superior()+elCampo.getPosicionY());
		
		int iAncho;
		if (elCampo.esBarcode() && elCampo.getAncho()<DibujoDocumento.F_TAM_MINIMO_ANCHO_BARCODE_CM) {
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(DibujoDocumento.F_TAM_MINIMO_ANCHO_BARCODE_CM);
		}
		else if (elCampo.esImagen() && elCampo.getAncho()==0) {
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(DibujoDocumento.F_TAM_DEFECTO_IMAGEN_CM);
		}
		else {
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAncho());
		}
		int iAlto;
		if (elCampo.esBarcode() && elCampo.getAlto()<F_TAM_MINIMO_ALTO_BARCODE_CM) {
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_MINIMO_ALTO_BARCODE_CM);
		}
		else if (elCampo.esImagen() && elCampo.getAlto()==0) {
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(DibujoDocumento.F_TAM_DEFECTO_IMAGEN_CM);
		}
		else {
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAlto());
		}
		
		return new Rectangle(iPosX, iPosY, iAncho, iAlto);
	}

	/**
	 * Inclusive hit test that shifts the field rectangle by point_origin into canvas coordinates:
	 * with dimCampo.x 50, width 100 and origin.x -20, x values from 30 to 130 hit, edges included.
	 */
	protected boolean haSeleccionadoCampo(Point punto, Rectangle dimCampo) {
		if (punto.x >= (dimCampo.x + point_origin.x) && punto.x <= (dimCampo.x + point_origin.x + dimCampo.width) &&
				punto.y >= (dimCampo.y + point_origin.y) && punto.y <= (dimCampo.y + point_origin.y + dimCampo.height)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Builds the whole sheet into a new off-screen image and then copies it to the canvas; the
	 * previous image is disposed first so only one exists at a time. Header fields come first in
	 * map order, then the page frames and row lines, then the body columns, so later items paint
	 * over earlier ones.
	 */
	protected void dibujar(final GC eventoGC) {
		if (image_imagenOriginalAux != null)
			image_imagenOriginalAux.dispose();

		int iAnchoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAncho());
		int iAltoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAlto());
		// Image size is the sheet plus the gray border on both sides, so a 600 x 800 px sheet
		// gives a 620 x 820 image.
		image_imagenOriginalAux = new Image(display, iAnchoHoja+(I_MARGEN_VISUAL*2), iAltoHoja+(I_MARGEN_VISUAL*2));
		GC gc = new GC(image_imagenOriginalAux);
		gc.setBackground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.fillRectangle(0, 0, iAnchoHoja+(I_MARGEN_VISUAL*2), iAltoHoja+(I_MARGEN_VISUAL*2));

		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));

		// White page inset by I_MARGEN_VISUAL, leaving the gray border visible around it.
		gc.fillRectangle(I_MARGEN_VISUAL, I_MARGEN_VISUAL, iAnchoHoja, iAltoHoja);
		int iMargenIzquierdo = I_MARGEN_VISUAL+FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_izquierda());
		int iMargenSuperior = I_MARGEN_VISUAL+FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_superior());

		// Effective page area and body block in pixels, used by the outlines drawn after all
		// header fields.
		int iAnchoEfectivo = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAnchoPagEfectivo());
		int iAltoEfectivo = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAltoPagEfectivo());
		int iPosX_cuerpo = I_MARGEN_VISUAL+FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getPosX_cuerpo());
		int iPosY_cuerpo = I_MARGEN_VISUAL+FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getPosY_cuerpo());
		int iAncho_cuerpo = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAncho_cuerpo());
		int iAlto_cuerpo = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAlto_cuerpo());

		Set<String> identificadores = hmCampos.keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		
		while (identificadoresIt.hasNext()) {
			String key = identificadoresIt.next();
			CamposBloqueDocumentoImprimir elCampo = hmCampos.get(key);
			Rectangle dimCampo = obtenerDimensionesCampo(elCampo);

			String strTextoImprimir;
			// Barcode fields resolve their value through the barcode helper, which also receives
			// the barcode type; other fields use the general message resolver; both read the
			// header simulation data.
			if (elCampo.esBarcode()) {
				strTextoImprimir = FuncionesBarCode.obtenerTextoBarCode(elCampo.getValor(), alDatosSimulacionCabeceras, 1, 1, elCampo.getMascaraFecha(), elCampo.getOpcionTipo());
			}
			else {
				strTextoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir(elCampo.getValor(), alDatosSimulacionCabeceras, 1, 1, elCampo.getMascaraFecha());
			}
			
			// A date mask takes precedence over a number mask, and a conversion returning null
			// leaves the resolved text unchanged.
			if (elCampo.esFecha() && elCampo.getMascaraFecha() != null && !elCampo.getMascaraFecha().equals("")) {
				String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(strTextoImprimir, elCampo.getMascaraFecha());
				if (strConvertido != null) {
					strTextoImprimir = strConvertido;
				}
			}
			else if (elCampo.esNumero() && elCampo.getMascaraNumero() != null && !elCampo.getMascaraNumero().equals("")) {
				String strConvertido = FuncionesCadenas.getNumeroFormateado(strTextoImprimir, elCampo.getMascaraNumero());
				if (strConvertido != null) {
					strTextoImprimir = strConvertido;
				}
			}
			
			if (elCampo.esImagen()) {
				// Image fields treat their value as a file name under the user templates folder,
				// except the literal @{logo}, which uses the configured logo path instead.
				String strRutaFichero = ConectorCustomReports.getStrUserTemplatesPath()+File.separator+elCampo.getValor();
				
				if (elCampo.getValor().equals("@{logo}")) {
					strRutaFichero = ConectorCustomReports.getLogo();
				}

				// A cache hit needs the same path and exactly equal stored alto and ancho; the
				// cached original is scaled to the field rectangle on each paint and the scaled
				// copy is disposed right after drawing.
				if (hmAlmacenImagenes.containsKey(strRutaFichero) && elCampo.getAlto()==hmAlmacenImagenes.get(strRutaFichero).fAltoImagen && 
						elCampo.getAncho()==hmAlmacenImagenes.get(strRutaFichero).fAnchoImagen) {
					Image image = hmAlmacenImagenes.get(strRutaFichero).image_ilustracion;
					ImageData data = image.getImageData().scaledTo(dimCampo.width, dimCampo.height);
					Image resized = new Image(display, data);
					
					gc.drawImage(resized, dimCampo.x, dimCampo.y);
					resized.dispose();
				}
				else {
					// The stale entry for this path is disposed before reloading so its native
					// image is freed.
					if (hmAlmacenImagenes.containsKey(strRutaFichero)) {
						hmAlmacenImagenes.get(strRutaFichero).image_ilustracion.dispose();
						hmAlmacenImagenes.remove(strRutaFichero);
					}

					try {
						Image image_imag = new Image(display, strRutaFichero);
						ImageData imageData_data = image_imag.getImageData().scaledTo(dimCampo.width, dimCampo.height);

						// The unscaled original is cached and scaled fresh on every paint.
						hmAlmacenImagenes.put(strRutaFichero, new DibujoIlustracion(image_imag, elCampo.getAlto(), elCampo.getAncho()));

						Image resized = new Image(display, imageData_data);
						gc.drawImage(resized, dimCampo.x, dimCampo.y);
						resized.dispose();
					}
					catch (Exception e) {
						// Any load failure, such as a missing file, draws a cross over the field
						// rectangle instead of the image.
						gc.drawLine(dimCampo.x, dimCampo.y, dimCampo.x+dimCampo.width, dimCampo.y+dimCampo.height);
						gc.drawLine(dimCampo.x+dimCampo.width, dimCampo.y, dimCampo.x, dimCampo.y+dimCampo.height);
					}
				}

				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + (I_MARGEN_MARCO_OBJ_SELECCIONADO*2), 
							dimCampo.height + (I_MARGEN_MARCO_OBJ_SELECCIONADO*2));

					// Rebuilt on every paint so it holds the rectangle just drawn; the 0 is the
					// extra height for text under a barcode, which image fields do not have.
					objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height,
							0, elCampo, point_origin);
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}

				// Image fields end here and skip the barcode, rectangle and text branches below.
				continue;
			}
			
			if (elCampo.esBarcode()) {
				
				// A random name keeps each generated barcode file distinct in the temporary
				// folder; the file is deleted once it has been loaded into an Image.
				String name = UUID.randomUUID().toString();
				String strRutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + File.separator + name+"_"+elCampo.getOpcionTipo()+".png";
				// The key includes the resolved text, so a new value or new simulation data
				// creates a new entry while older ones stay cached.
				String strClaveBarcode = elCampo.getIdentificador()+"_"+elCampo.getOpcionTipo()+"_"+strTextoImprimir;
				
				if (hmAlmacenImagenesBarcodes.containsKey(strClaveBarcode) && elCampo.getAlto()==hmAlmacenImagenesBarcodes.get(strClaveBarcode).fAltoBarcode
						&& elCampo.getAncho()==hmAlmacenImagenesBarcodes.get(strClaveBarcode).fAnchoBarcode) {
					Image image_barcode = hmAlmacenImagenesBarcodes.get(strClaveBarcode).image_barcode;
					ImageData imageData_data = image_barcode.getImageData().scaledTo(dimCampo.width, dimCampo.height);
					
					// pdf417 images are drawn at their generated size; the scaled data computed
					// just above is replaced.
					if (elCampo.getOpcionTipo().equals("pdf417")) {
						imageData_data = image_barcode.getImageData();
					}
					
					Image finalImage = new Image(display, imageData_data);
					// An image narrower than the field is centred horizontally: with dimCampo.x
					// 100, width 200 and an image 120 wide, centerX = 100 + (200 - 120) / 2 = 140;
					// otherwise it starts at the field's left edge.
					if (finalImage.getBounds().width<dimCampo.width) {
						int width = finalImage.getBounds().width;
						int height = finalImage.getBounds().height;
						int centerX = dimCampo.x + (dimCampo.width - width) / 2;

						gc.drawImage(finalImage, 0, 0, width, height, centerX, dimCampo.y, width, height);					
					} else {
						gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
					}

					finalImage.dispose();
				}
				else {
					if (hmAlmacenImagenesBarcodes.containsKey(strClaveBarcode)) {
						hmAlmacenImagenesBarcodes.get(strClaveBarcode).image_barcode.dispose();
						hmAlmacenImagenesBarcodes.remove(strClaveBarcode);
					}
					
					try {
						// The generator writes the barcode to strRutaFichero, which is loaded from
						// that path next, and returns the human-readable text that is cached with
						// the image for drawing below the bars.
						String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, strTextoImprimir, elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
								elCampo.getAncho(), elCampo.getAlto());
						
	
						Image image_code = new Image(display, strRutaFichero);
						ImageData imageData_data = image_code.getImageData().scaledTo(dimCampo.width, dimCampo.height);

						if (elCampo.getOpcionTipo().equals("pdf417")) {
							imageData_data = image_code.getImageData();
						}
						
						hmAlmacenImagenesBarcodes.put(strClaveBarcode, new DibujoBarcode(image_code, strCodigoLegible,
								elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto()));
	
						Image finalImage = new Image(display, imageData_data);
						
						if (finalImage.getBounds().width<dimCampo.width) {
							int width = finalImage.getBounds().width;
							int height = finalImage.getBounds().height;
							int centerX = dimCampo.x + (dimCampo.width - width) / 2;

							gc.drawImage(finalImage, 0, 0, width, height, centerX, dimCampo.y, width, height);					
						} else {
							gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
						}

						finalImage.dispose();
					}
					catch (Exception e) {
						// Si el valor no es válido para el código, se genera con un valor de ejemplo
						try {
							// The fallback image is cached under the real key, so while the value
							// stays invalid and the size unchanged, later paints reuse the sample
							// barcode without retrying.
							String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, "9712345", elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
									elCampo.getAncho(), elCampo.getAlto());
		
							Image image_barcode = new Image(display, strRutaFichero);
							ImageData imageData_data = image_barcode.getImageData().scaledTo(dimCampo.width, dimCampo.height);

							if (elCampo.getOpcionTipo().equals("pdf417")) {
								imageData_data = image_barcode.getImageData();
							}
							
							hmAlmacenImagenesBarcodes.put(strClaveBarcode, new DibujoBarcode(image_barcode, strCodigoLegible,
									elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto()));
		
							Image finalImage = new Image(display, imageData_data);
							
							if (finalImage.getBounds().width<dimCampo.width) {
								int width = finalImage.getBounds().width;
								int height = finalImage.getBounds().height;
								int centerX = dimCampo.x + (dimCampo.width - width) / 2;

								gc.drawImage(finalImage, 0, 0, width, height, centerX, dimCampo.y, width, height);					
							} else {
								gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
							}

							finalImage.dispose();
						}
						catch (Exception ex) {
							// Both generations failed: a cross marks the field and no cache entry
							// is made.
							gc.drawLine(dimCampo.x, dimCampo.y, dimCampo.x+dimCampo.width, dimCampo.y+dimCampo.height);
							gc.drawLine(dimCampo.x+dimCampo.width, dimCampo.y, dimCampo.x, dimCampo.y+dimCampo.height);
						}
					}
					// Runs after the success and the failure paths alike; only this branch creates
					// a temporary file.
					FuncionesFicheros.eliminaFile(strRutaFichero);
				}

				// The font is set before the selection frame so the frame height can include one
				// line of this font.
				Font font_fuenteBarcode = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteBarcode);
				Color color_colorBarcode = new Color(display, elCampo.getRojo(), elCampo.getVerde(), elCampo.getAzul());

				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					
					// pdf417 has no readable text line, so its frame covers only the bars; other
					// types extend the frame by the font height to enclose the text below and pass
					// that height to MovimientoObjetoGrafico.
					if (elCampo.getOpcionTipo().equals("pdf417")) {
						gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y - I_MARGEN_MARCO_OBJ_SELECCIONADO, 
								dimCampo.width + (I_MARGEN_MARCO_OBJ_SELECCIONADO*2), dimCampo.height + (I_MARGEN_MARCO_OBJ_SELECCIONADO*2));

						objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height,
								0, elCampo, point_origin);
					}
					else {
						gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y - I_MARGEN_MARCO_OBJ_SELECCIONADO, 
								dimCampo.width + (I_MARGEN_MARCO_OBJ_SELECCIONADO*2), 
								dimCampo.height + (I_MARGEN_MARCO_OBJ_SELECCIONADO*2)+gc.getFontMetrics().getHeight());

						objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height,
								gc.getFontMetrics().getHeight(), elCampo, point_origin);
					}
					
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}

				try {
					if (!elCampo.getOpcionTipo().equals("pdf417")) {
						
						// Readable text comes from the cache entry rather than strTextoImprimir;
						// if no entry was created, the lookup returns null, the resulting
						// exception ends in the empty catch and nothing is drawn.
						String strTextoBarcode = hmAlmacenImagenesBarcodes.get(strClaveBarcode).strCodigoLegible;
						
						// The mask is applied only when set and applicable to this barcode type; a
						// null result skips the text.
						if (elCampo.getMascaraBarcode() != null && elCampo.esBarcodeAplicableMascara()) {
							strTextoBarcode = FuncionesImpresionParametrizables.parsearCodebarAMascara(strTextoBarcode, elCampo.getMascaraBarcode());
						}
						
						if (strTextoBarcode != null) {
							gc.setForeground(color_colorBarcode);
							
							// The text box starts at the bottom edge of the bars, so the text is
							// centred horizontally just below the barcode.
							int aIPos[] = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoBarcode, dimCampo.width, dimCampo.height, dimCampo.x,
								dimCampo.y + dimCampo.height, "Texto alineado horizonal centrado, vertical superior");
							
							gc.drawText(strTextoBarcode, aIPos[0], aIPos[1], true);
						}
					}
				}
				catch (Exception e) {
				}

				// Font and Color hold native resources and are created per field on each paint, so
				// they are disposed here.
				font_fuenteBarcode.dispose();
				color_colorBarcode.dispose();
			}
			else if (elCampo.esDibujoCuadrado()) {
				// Rectangle fields draw only an outline in the field colour; when selected, it is
				// redrawn in red, 2 px wide, on the same rectangle with no outer gap.
				Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteTexto);
				Color color_colorTexto = new Color(display, elCampo.getRojo(), elCampo.getVerde(), elCampo.getAzul());
				gc.setForeground(color_colorTexto);

				gc.setLineWidth(1);
				gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);

				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);

					objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height,
								0, elCampo, point_origin);
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}
				
				font_fuenteTexto.dispose();
				color_colorTexto.dispose();
			}
			else {
			
				// The selection frame is drawn before the text so the text paints over it; unlike
				// images and barcodes, it sits on the field edge.
				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);

					objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height,
								0, elCampo, point_origin);
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}

				Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteTexto);
				Color color_colorTexto = new Color(display, elCampo.getRojo(), elCampo.getVerde(), elCampo.getAzul());
				gc.setForeground(color_colorTexto);

				// Text is cut to fit the field width, then placed using opcionTipo as the
				// alignment setting.
				String strTextoMaximo = FuncionesGraficas.obtenerTextoAjustadoEnAncho(gc, strTextoImprimir, dimCampo.width);
				int aIPos[] = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoMaximo, dimCampo.width, dimCampo.height, dimCampo.x, dimCampo.y, elCampo.getOpcionTipo());
				gc.drawText(strTextoMaximo, aIPos[0], aIPos[1], true);
				
				font_fuenteTexto.dispose();
				color_colorTexto.dispose();
			}
		}

		// Dashed 3 px outline of the effective page area inside the margins, drawn after the
		// fields so it stays visible over them.
		gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.setLineStyle(SWT.LINE_DASH);
		gc.setLineWidth(3);
		gc.drawRectangle(iMargenIzquierdo, iMargenSuperior, iAnchoEfectivo, iAltoEfectivo);
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setLineWidth(1);

		gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		gc.setLineStyle(SWT.LINE_SOLID);
		// Blue outline of the body block that holds the detail rows.
		gc.drawRectangle(iPosX_cuerpo, iPosY_cuerpo, iAncho_cuerpo, iAlto_cuerpo);

		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.setLineStyle(SWT.LINE_DASHDOT);
		// Row pitch is the row height plus the extra row height; a pitch of zero or less draws no
		// lines, which also keeps the loop below from never ending.
		int iAltoLinea = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAltoFila()+configuracionPagina.getAltoFilaExtra());

		if (iAltoLinea > 0) {
			// Lines start one pitch below the body top and stop before its bottom: with top 100,
			// height 70 and pitch 20, lines fall at 120, 140 and 160.
			int iPosYMarcaLinea = iPosY_cuerpo+iAltoLinea;

			while (iPosYMarcaLinea<(iPosY_cuerpo+iAlto_cuerpo)) {
				gc.drawLine(iPosX_cuerpo, iPosYMarcaLinea, iPosX_cuerpo+iAncho_cuerpo, iPosYMarcaLinea);
				iPosYMarcaLinea += iAltoLinea;
			}
		}

		gc.setLineStyle(SWT.LINE_SOLID);

		PestanaConfiguracionLineasCuerpo pestanaConfiguracionLineasCuerpo = ventanaPadre.ventanaPadre.pestanaConfigCuerpo;
		// Body columns come from the body tab and are positioned relative to the body block; their
		// drawn height is the page row height, not their own alto.
		LinkedHashMap<String, CamposBloqueDocumentoImprimir> columnasLinea = pestanaConfiguracionLineasCuerpo.getColumnasPrevisualizar();

		Set<String> identificadoresColumnas = columnasLinea.keySet();
		Iterator<String> identificColumnasIt = identificadoresColumnas.iterator();
	
		while (identificColumnasIt.hasNext()) {
			String strKey = identificColumnasIt.next();
			CamposBloqueDocumentoImprimir elCampo = columnasLinea.get(strKey);
			
			int iPosX = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionX()) + iPosX_cuerpo;
			int iPosY = iPosY_cuerpo+FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionY());
			int iAncho = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAncho());
			int iAlto = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAltoFila());

			// Detail image columns draw their text shifted by the detail text offsets.
			if (elCampo.esImagenDeDetalle()) {
				iPosX += FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionXTextoDetalle());
				iPosY += FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionYTextoDetalle());
			}
			
			String strTextoImprimir;
			
			if (elCampo.esBarcode()) {
				// Body values are resolved against datosSimulacionCuerpo; unlike header fields, no
				// number mask is applied here.
				strTextoImprimir = FuncionesBarCode.obtenerTextoBarCode(elCampo.getValor(), datosSimulacionCuerpo, elCampo.getOpcionTipo());
			}
			else {
				strTextoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir(elCampo.getValor(), datosSimulacionCuerpo );
			}
			
			// A null resolved text skips the date mask.
			if (strTextoImprimir != null && elCampo.esFecha() && elCampo.getMascaraFecha() != null && !elCampo.getMascaraFecha().equals("")) {
				
				String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(strTextoImprimir, elCampo.getMascaraFecha());
				
				
				if (strConvertido != null) {
					strTextoImprimir = strConvertido;
				}
			}
			
			if (elCampo.esBarcode()) {
				
				String name = UUID.randomUUID().toString();
				// The temporary name uses getTipoCampo here, while the cache key below uses
				// getOpcionTipo.
				String strRutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + File.separator + name+"_"+elCampo.getTipoCampo()+".png";
				String strClaveBarcode = elCampo.getIdentificador()+"_"+elCampo.getOpcionTipo()+"_"+strTextoImprimir;
			
				// Shares hmAlmacenImagenesBarcodes with the header fields; the comparison uses the
				// column's stored alto, while drawing uses the row-height pixel size iAlto.
				if (hmAlmacenImagenesBarcodes.containsKey(strClaveBarcode) && elCampo.getAlto()==hmAlmacenImagenesBarcodes.get(strClaveBarcode).fAltoBarcode
						&& elCampo.getAncho()==hmAlmacenImagenesBarcodes.get(strClaveBarcode).fAnchoBarcode) {
					Image image_barcode = hmAlmacenImagenesBarcodes.get(strClaveBarcode).image_barcode;
					ImageData imageData_data = image_barcode.getImageData().scaledTo(iAncho, iAlto);

					if (elCampo.getOpcionTipo().equals("pdf417")) {
						imageData_data = image_barcode.getImageData();
					}
					
					Image finalImage = new Image(display, imageData_data);
					
					if (finalImage.getBounds().width<iAncho) {
						int width = finalImage.getBounds().width;
						int height = finalImage.getBounds().height;
						int centerX = iPosX + (iAncho - width) / 2;

						gc.drawImage(finalImage, 0, 0, width, height, centerX, iPosY, width, height);					
					} else {
						gc.drawImage(finalImage, iPosX, iPosY);
					}

					finalImage.dispose();
				}
				else {
					if (hmAlmacenImagenesBarcodes.containsKey(strClaveBarcode)) {
						hmAlmacenImagenesBarcodes.get(strClaveBarcode).image_barcode.dispose();
						hmAlmacenImagenesBarcodes.remove(strClaveBarcode);
					}

					try {
						String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, strTextoImprimir, elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
								elCampo.getAncho(), elCampo.getAlto());
	
						Image image_barcode = new Image(display, strRutaFichero);
						ImageData imageData_data = image_barcode.getImageData().scaledTo(iAncho, iAlto);
						
						if (elCampo.getOpcionTipo().equals("pdf417")) {
							imageData_data = image_barcode.getImageData();
						}
						
						hmAlmacenImagenesBarcodes.put(strClaveBarcode, new DibujoBarcode(image_barcode,
								strCodigoLegible, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto()));
						
						Image finalImage = new Image(display, imageData_data);
						
						if (finalImage.getBounds().width<iAncho) {
							int width = finalImage.getBounds().width;
							int height = finalImage.getBounds().height;
							int centerX = iPosX + (iAncho - width) / 2;

							gc.drawImage(finalImage, 0, 0, width, height, centerX, iPosY, width, height);					
						} else {
							gc.drawImage(finalImage, iPosX, iPosY);
						}

						finalImage.dispose();
					}
					catch (Exception e) {
						// Si el valor no es válido para el código, se genera con un valor de ejemplo
						try {
							String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, "9712345", elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
									elCampo.getAncho(), elCampo.getAlto());
		
							Image image_barcode = new Image(display, strRutaFichero);
							ImageData imageData_data = image_barcode.getImageData().scaledTo(iAncho, iAlto);
							
							if (elCampo.getOpcionTipo().equals("pdf417")) {
								imageData_data = image_barcode.getImageData();
							}
							
							hmAlmacenImagenesBarcodes.put(strClaveBarcode, new DibujoBarcode(image_barcode,
									strCodigoLegible, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto()));
							
							Image finalImage = new Image(display, imageData_data);
							
							if (finalImage.getBounds().width<iAncho) {
								int width = finalImage.getBounds().width;
								int height = finalImage.getBounds().height;
								int centerX = iPosX + (iAncho - width) / 2;

								gc.drawImage(finalImage, 0, 0, width, height, centerX, iPosY, width, height);					
							} else {
								gc.drawImage(finalImage, iPosX, iPosY);
							}

							finalImage.dispose();
						}
						catch (Exception ex) {
							// Cross in black, 1 px wide, over the column's row-height box.
							gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
	
							gc.setLineWidth(1);
							gc.drawLine(iPosX, iPosY, iPosX+iAncho, iPosY+iAlto);
							gc.drawLine(iPosX+iAncho, iPosY, iPosX, iPosY+iAlto);
						}
					}
					FuncionesFicheros.eliminaFile(strRutaFichero);
				}

				Font font_fuenteBarcode = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteBarcode);
				Color color_colorBarcode = new Color(display, elCampo.getRojo(), elCampo.getVerde(), elCampo.getAzul());

				try {
					if (!elCampo.getOpcionTipo().equals("pdf417")) {
						String strTexto = hmAlmacenImagenesBarcodes.get(strClaveBarcode).strCodigoLegible;
						
						if (elCampo.getMascaraBarcode() != null && elCampo.esBarcodeAplicableMascara()) {
							strTexto = FuncionesImpresionParametrizables.parsearCodebarAMascara(strTexto, elCampo.getMascaraBarcode());
						}
						
						if (strTexto != null) {
							gc.setForeground(color_colorBarcode);
							
							int aIPos[] = FuncionesGraficas.posicionesAlineacionTexto(gc, strTexto, iAncho, iAlto, iPosX,
								iPosY + iAlto, "Texto alineado horizonal centrado, vertical superior");
							gc.drawText(strTexto, aIPos[0], aIPos[1], true);
						}
					}
				}
				catch (Exception e) {
				}

				font_fuenteBarcode.dispose();
				color_colorBarcode.dispose();
			}
			else {
				
				// Image columns are not loaded; a dotted gray box of the column's own ancho and
				// alto marks their place, and the value text is drawn after it.
				if (elCampo.esImagen() || elCampo.esImagenDeDetalle()) {
					gc.setForeground(display.getSystemColor(SWT.COLOR_GRAY) );
					gc.setLineStyle(SWT.LINE_DOT);
					gc.drawRectangle(FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(elCampo.getPosicionX()))+iPosX_cuerpo, 
							FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(elCampo.getPosicionY()))+iPosY_cuerpo, 
							FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(elCampo.getAncho())), 
							FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(elCampo.getAlto())));
				}
				
				Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteTexto);
				Color color_colorTexto = new Color(display, elCampo.getRojo(), elCampo.getVerde(), elCampo.getAzul());
				gc.setForeground(color_colorTexto);

				String strTextoMaximo = FuncionesGraficas.obtenerTextoAjustadoEnAncho(gc, strTextoImprimir, iAncho);

				int aIPos[] = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoMaximo, iAncho, iAlto, iPosX, iPosY, elCampo.getOpcionTipo());

				gc.drawText(strTextoMaximo, aIPos[0], aIPos[1], true);
				
				font_fuenteTexto.dispose();
				color_colorTexto.dispose();
			}
		}
	
		// The off-screen GC is disposed before the image is copied, and the image is drawn at
		// point_origin so the scrolled part shows.
		gc.dispose();
		eventoGC.drawImage(image_imagenOriginalAux, point_origin.x, point_origin.y);

		Rectangle rect = image_imagenOriginalAux.getBounds();
		Rectangle client = getClientArea();
		// Client areas the image does not cover are filled with the paint GC's current background:
		// an 800 px client and a 620 px image leave a 180 px strip at x = 620.
		int marginWidth = client.width -rect.width;

		if (marginWidth > 0) {
			eventoGC.fillRectangle(rect.width, 0, marginWidth, client.height);
		}
		
		int marginHeight = client.height -rect.height;
		if (marginHeight > 0) {
			eventoGC.fillRectangle(0, rect.height, client.width, marginHeight);
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint) {
		// Preferred size is always I_ANCHO by I_ALTO, whatever the hints.
		return new Point(I_ANCHO,I_ALTO);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean b) {
		// The changed flag is ignored and the fixed size returned.
		return computeSize(wHint,hHint);
	}

	@Override
	public void setSize(int width, int height) {
		// Arguments are ignored; the canvas is always set to I_ANCHO by I_ALTO.
		super.setSize(I_ANCHO,I_ALTO);
	}

	/**
	 * Replaces the header field map used for painting and hit testing; it does not call redraw, so
	 * the new fields appear only after the next paint.
	 */
	public void setCamposAImprimir(LinkedHashMap<String, CamposBloqueDocumentoImprimir> lista) {
		this.hmCampos = lista;
	}

	/**
	 * Disposes cached images and the sheet image when the collector finalizes the object, if the
	 * Dispose listener has not already freed them.
	 */
	@Override
	protected void finalize() throws Throwable {
		Iterator<Map.Entry<String, DibujoBarcode>> barcodesIt = hmAlmacenImagenesBarcodes.entrySet().iterator();
		Map.Entry<String, DibujoBarcode> itemBarcode = null;

		while (barcodesIt.hasNext()) {
			itemBarcode = barcodesIt.next();
			itemBarcode.getValue().image_barcode.dispose();
		}

		Iterator<Map.Entry<String, DibujoIlustracion>> ilustracionIt = hmAlmacenImagenes.entrySet().iterator();
		Map.Entry<String, DibujoIlustracion> itemIlustracion = null;

		while (ilustracionIt.hasNext()) {
			itemIlustracion = ilustracionIt.next();
			itemIlustracion.getValue().image_ilustracion.dispose();
		}
		
		if (image_imagenOriginalAux != null)
			image_imagenOriginalAux.dispose();
		super.finalize();
	}

}
