/*
 * Renders an editable preview of a printable layout on an SWT canvas, with fields drawn as text,
 * images, barcodes or outlined boxes, and lets the user select and resize them with the mouse.
 * Each paint runs dibujar, which rebuilds a full-size off-screen image from the field map and the
 * first simulation record, then copies it onto the control at the scroll offset held in
 * point_origin. Mouse-down hit-tests fields against rectangles from obtenerDimensionesCampo, and
 * mouse-up hands the drag to the MovimientoObjetoGrafico that the last paint created for the
 * selected field. setSize caps the visible area, toggles the scroll bars and records their
 * visibility, and computeSize reads those flags afterwards.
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
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.view.interfaces.InterfacePestaniaGrafica;
import es.altenor.customReports.view.interfaces.InterfaceVentanasGraficas;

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
 * A Canvas whose drawing units are centimetres, converted to pixels through FuncionesImpresion for
 * each rectangle, and whose loaded images and generated barcodes are cached across paints and
 * released on dispose.
 */
public class DibujoCanvasGrafico extends Canvas {
	/**
	 * Smallest barcode width drawn or hit-tested; a barcode field narrower than this is widened to
	 * 0.5 cm by obtenerDimensionesCampo.
	 */
	public final static float F_TAM_MINIMO_ANCHO_BARCODE_CM = (float) 0.5;
	/**
	 * Pixel caps on the visible area; a layout larger than 800 x 400 px keeps its full off-screen
	 * size but is shown through the scroll bars.
	 */
	public static final int I_ANCHO_MAXIMO_AREA = 800;
	public static final int I_ALTO_MAXIMO_AREA = 400;
	/**
	 * Gap in pixels between a selected field and the red frame drawn around it.
	 */
	public static final int I_MARGEN_MARCO_OBJ_SELECCIONADO = 3;

	/**
	 * Smallest barcode height drawn or hit-tested: a quarter inch is 6.35 mm, divided by 10 gives
	 * 0.635 cm.
	 */
	public static final float F_TAM_MINIMO_ALTO_BARCODE_CM = new Double(UnitConv.in2mm(0.25) / 10).floatValue();
	/**
	 * Width and height given to an image field whose stored width or height is exactly 0.
	 */
	public static final float F_TAM_DEFECTO_IMAGEN_CM = 1;
	/**
	 * Field identifier to field; every value is cast to CamposAImprimir, and the insertion order
	 * is both the painting order and the hit-test order.
	 */
	private LinkedHashMap<String, Object> hmCampos;
	/**
	 * Simulation records; only the first one, or null when the list is null or empty, feeds the
	 * text of the fields.
	 */
	private ArrayList<EtiquetaOBloqueDocumento> alDatosSimulacion;
	private Display display;
	private InterfacePestaniaGrafica ventanaPadre;
	/**
	 * Generated barcode images keyed by identifier, barcode type and printed text; an entry is
	 * reused only while the field's width and height still equal the ones stored with it.
	 */
	private HashMap<String, DibujoBarcode> hmAlmacenImagenesBarcodes = new HashMap<String, DibujoBarcode>();
	/**
	 * Loaded illustrations keyed by file path, reused under the same width and height check as the
	 * barcode cache.
	 */
	private HashMap<String, DibujoIlustracion> hmAlmacenImagenes = new HashMap<String, DibujoIlustracion>();
	/**
	 * Width and height in cm including the extra centimetre the constructor and
	 * modificarDimensiones add for the margins.
	 */
	private float fAnchoMaximo;
	private float fAltoMaximo;
	/**
	 * Height in cm without that extra centimetre; dibujar compares it with fAltoMaximo to decide
	 * on the dotted divider line.
	 */
	private float fAltoMaximoSinExtra;
	private float fMargenIzq;
	private float fMargenDch;
	private float fMargenVertical;

	/**
	 * Identifier of the highlighted field; the parent window may set it, and mouseDown replaces it
	 * when another field is clicked.
	 */
	public String strCampoSeleccionado = null; // Indica cual es el campo que se
												// ha seleccionado desde la
												// ventana padre

	public MovimientoObjetoGrafico objetoSeleccionado = null; // Objeto que
																// cubriria el
																// seleccionado
																// control

	private Image image_imagenOriginalAux = null;
	/**
	 * Offset of the off-screen image inside the control, equal to minus the scroll bar selections;
	 * it is passed by reference to every MovimientoObjetoGrafico built in dibujar.
	 */
	private Point point_origin = new Point(0, 0);
	private ScrollBar scrollBar_hBar;
	private ScrollBar scrollBar_vBar;
	/**
	 * Whether each scroll bar is shown, recorded by setSize and read by computeSize to add the bar
	 * thickness.
	 */
	private boolean bVisibleVBar = false;
	private boolean bVisibleHBar = false;

	/**
	 * False from mouse-down to mouse-up, so the resize cursor is not changed while a drag is in
	 * progress.
	 */
	private boolean bCambiarCursor = true;

	/**
	 * The incoming margin arguments are ignored: each margin is forced to 0.5 cm and 1 cm is added
	 * to the width and height, e.g. a 10 x 5 cm layout becomes an 11 x 6 cm drawing with a 10 x 5
	 * cm white area.
	 */
	public DibujoCanvasGrafico(Composite padre, float anchoMaximo, float altoMaximo, float altoMaximoSinExtra, float margenIzq, float margenDch, float margenVertical, LinkedHashMap<String, Object> campos,
			ArrayList<EtiquetaOBloqueDocumento> datosSimulacion, InterfacePestaniaGrafica ventanaPadre) {
		// The V_SCROLL and H_SCROLL styles create the scroll bars that init fetches and setSize
		// shows or hides.
		super(padre, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);

		hmCampos = campos;

		// Añadimos 1 cm al ancho y al alto (0,5 cm por margen) para que no se
		// "pegue" a los extremos
		anchoMaximo = anchoMaximo + 1;
		altoMaximo = altoMaximo + 1;
		// altoMaximoSinExtra is not increased here, so the divider test in dibujar compares it
		// plus 1 with the increased height.
		margenIzq = (float) .5;
		margenDch = (float) .5;
		margenVertical = (float) .5;

		// Everything below needs hmCampos, which is assigned above, because the listeners
		// registered in init read it.
		init(padre, anchoMaximo, altoMaximo, altoMaximoSinExtra, margenIzq, margenDch, margenVertical, datosSimulacion, ventanaPadre);
	}

	/**
	 * Stores the geometry, registers dispose, paint, scroll and mouse listeners, and sizes the
	 * control once the scroll bars exist.
	 */
	private void init(Composite padre, final float anchoMaximo, final float altoMaximo, final float altoMaximoSinExtra, final float margenIzq, final float margenDch, final float margenVertical,
			ArrayList<EtiquetaOBloqueDocumento> datosSimulacion, InterfacePestaniaGrafica ventanaPadre) {
		alDatosSimulacion = datosSimulacion;
		this.ventanaPadre = ventanaPadre;
		this.fAltoMaximo = altoMaximo;
		this.fAltoMaximoSinExtra = altoMaximoSinExtra;
		this.fAnchoMaximo = anchoMaximo;
		this.fMargenVertical = margenVertical;
		this.fMargenIzq = margenIzq;
		this.fMargenDch = margenDch;
		display = padre.getDisplay();

		this.addKeyListener(new KeyAdapter() {

		});

		// Releases the cached barcode and illustration images and the off-screen buffer when the
		// widget is disposed, since SWT images are not freed by garbage collection.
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

		// Every repaint, including ones caused by redraw() after a selection change, rebuilds the
		// whole layout through dibujar.
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				dibujar(e.gc);
			}
		});

		scrollBar_hBar = getHorizontalBar();
		// The scroll range is the full layout width in pixels, not the capped visible width.
		scrollBar_hBar.setMaximum(FuncionesImpresion.convertirCentimetrosAPixels(anchoMaximo));

		scrollBar_hBar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				int hSelection = scrollBar_hBar.getSelection();
				// destX is the distance to move the pixels already on screen; e.g. an origin of
				// -30 and a new selection of 50 gives -50 - (-30) = -20, moving the content 20 px
				// left.
				int destX = -hSelection - point_origin.x;
				// Scrolling needs the buffer bounds, so before the first paint the event is
				// ignored and point_origin is left unchanged.
				if (image_imagenOriginalAux == null) {
					return;
				}
				Rectangle rect = image_imagenOriginalAux.getBounds();
				// scroll copies the existing pixels with all=false and leaves only the exposed
				// strip to repaint, instead of redrawing everything.
				scroll(destX, 0, 0, 0, rect.width, rect.height, false);
				// Storing the new origin keeps later scroll deltas, hit tests and the next paint
				// in agreement with what is on screen.
				point_origin.x = -hSelection;
			}
		});

		// The vertical bar follows the same scheme with the full layout height and point_origin.y.
		scrollBar_vBar = getVerticalBar();
		scrollBar_vBar.setMaximum(FuncionesImpresion.convertirCentimetrosAPixels(altoMaximo));

		scrollBar_vBar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				int vSelection = scrollBar_vBar.getSelection();
				int destY = -vSelection - point_origin.y;
				if (image_imagenOriginalAux == null) {
					return;
				}

				Rectangle rect = image_imagenOriginalAux.getBounds();
				scroll(0, destY, 0, 0, rect.width, rect.height, false);
				point_origin.y = -vSelection;
			}
		});

		// Forzamos el cambio de tamaño ahora que ya existen las barras de
		// scroll
		setSize(-1, -1);

		// Only the selected field can change the cursor, and only while no button is held down.
		addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				if (objetoSeleccionado != null && bCambiarCursor) {
					// vemos si puede redimensionar el control
					objetoSeleccionado.cambiarCursorSegunCoordenadas(DibujoCanvasGrafico.this, e.x, e.y);
				}
			}
		});

		// A mouse-down either starts a drag on the selected field or selects another field; the
		// matching mouse-up applies the drag only in the first case.
		addMouseListener(new MouseListener() {
			// Press position, kept so mouseUp can give realizarRedimension both ends of the drag.
			private int iXDown = 0;
			private int iYDown = 0;
			// Set when mouseDown picked a new field, so that click is not also treated as a
			// resize; mouseUp clears it.
			private boolean bSeleccionadoOtroControl = false;

			@Override
			public void mouseUp(MouseEvent e) {
				// Re-enables cursor feedback once the button is released, whether or not a resize
				// happened.
				bCambiarCursor = true;
				// objetoSeleccionado is the one built by the most recent paint for the highlighted
				// field, so it carries the field rectangle as last drawn.
				if (objetoSeleccionado != null && !bSeleccionadoOtroControl) {
					objetoSeleccionado.realizarRedimension(DibujoCanvasGrafico.this, iXDown, iYDown, e.x, e.y);
					// Refrescamos los spinners asociados al control
					ventanaPadre.refrescarSpinnersConSeleccion();
				}
				bSeleccionadoOtroControl = false;
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Freezes the cursor shape for the length of the drag.
				bCambiarCursor = false;
				iXDown = e.x;
				iYDown = e.y;
				// A press inside the selected field keeps the selection and leaves the drag to
				// mouseUp; a press elsewhere falls through to look for another field.
				if (objetoSeleccionado != null && haSeleccionadoCampo(new Point(iXDown, iYDown), obtenerDimensionesCampo(objetoSeleccionado.getCampoSeleccionado())))
					return;
				// Fields are tested in map order and the loop stops at the first hit, so where
				// fields overlap the earliest inserted one is chosen.
				Set<String> identificadores = hmCampos.keySet();
				Iterator<String> identificadoresIt = identificadores.iterator();
				while (identificadoresIt.hasNext() && !bSeleccionadoOtroControl) {
					String strKey = identificadoresIt.next();
					// The highlighted field is skipped, so clicking it never re-selects it; a hit
					// on any other field makes it the selection.
					CamposAImprimir elCampo = (CamposAImprimir) hmCampos.get(strKey);
					// Si ha seleccionado otro control y no tenia previamente
					// seleccionado otro control..
					if (!elCampo.getIdentificador().equals(strCampoSeleccionado) && haSeleccionadoCampo(new Point(iXDown, iYDown), obtenerDimensionesCampo(elCampo))) {
						// The parent is told first so its controls follow the new selection, then
						// redraw makes dibujar frame the field and build a new
						// MovimientoObjetoGrafico.
						ventanaPadre.seleccionarCampo(elCampo.getIdentificador());
						strCampoSeleccionado = elCampo.getIdentificador();
						bSeleccionadoOtroControl = true;
						redraw();
					}
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
	}

	/**
	 * Bounds are inclusive and shifted by point_origin into control coordinates; e.g. a field at x
	 * = 100, width 50, scrolled by 30 (origin.x = -30) accepts clicks from x = 70 to x = 120.
	 */
	protected boolean haSeleccionadoCampo(Point punto, Rectangle dimCampo) {
		if (punto.x >= dimCampo.x + point_origin.x && punto.x <= dimCampo.x + point_origin.x + dimCampo.width && punto.y >= dimCampo.y + point_origin.y
				&& punto.y <= dimCampo.y + point_origin.y + dimCampo.height)
			return true;
		else
			return false;
	}

	/**
	 * Returns the field rectangle in off-screen image pixels, with the left and top margins added
	 * to the stored position.
	 */
	private Rectangle obtenerDimensionesCampo(CamposAImprimir elCampo) {
		int iAncho, iAlto;
		// Margins are converted to pixels separately from the positions and added, so a field at
		// 0,0 starts inside the white area.
		int iMargenIzq = FuncionesImpresion.convertirCentimetrosAPixels(fMargenIzq);
		int iMargenVertical = FuncionesImpresion.convertirCentimetrosAPixels(fMargenVertical);

		int iPosX = iMargenIzq + FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionX());
		int iPosY = iMargenVertical + FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionY());

		// Barcodes get minimum sizes so a very small one can still be seen and clicked; e.g. a
		// barcode with width 0.2 cm is given 0.5 cm.
		if (elCampo.esBarcode() && elCampo.getAncho() < F_TAM_MINIMO_ANCHO_BARCODE_CM)
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_MINIMO_ANCHO_BARCODE_CM);

		else if ((elCampo.esImagen() || elCampo.esImagenDeDetalle()) && elCampo.getAncho() == 0) {
			// An image whose width is 0 gets the 1 cm default; a non-zero width, however small, is
			// used unchanged.
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_DEFECTO_IMAGEN_CM);
		} else
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAncho());

		// Same rule for height: a barcode lower than 0.635 cm is raised to it, and an image with
		// height 0 gets 1 cm.
		if (elCampo.esBarcode() && elCampo.getAlto() < F_TAM_MINIMO_ALTO_BARCODE_CM)
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_MINIMO_ALTO_BARCODE_CM);

		else if ((elCampo.esImagen() || elCampo.esImagenDeDetalle()) && elCampo.getAlto() == 0)
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_DEFECTO_IMAGEN_CM);
		else
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAlto());

		// The same rectangle is used for drawing, for the selection frame and for hit-testing.
		return new Rectangle(iPosX, iPosY, iAncho, iAlto);
	}

	/**
	 * Both hints are ignored; the preferred size is the layout size capped at 800 x 400 px plus
	 * the thickness of each visible bar, using the flags from the latest setSize.
	 */
	public Point computeSize(int hint, int hint2) {
		// Tamaño del area de dibujo limitado al maximo permitido
		int iAncho = FuncionesImpresion.convertirCentimetrosAPixels(fAnchoMaximo);
		int iAlto = FuncionesImpresion.convertirCentimetrosAPixels(fAltoMaximo);

		if (iAncho > I_ANCHO_MAXIMO_AREA)
			iAncho = I_ANCHO_MAXIMO_AREA;

		if (iAlto > I_ALTO_MAXIMO_AREA)
			iAlto = I_ALTO_MAXIMO_AREA;
		// Si tiene el hBar visible le sumamos el alto del Bar
		if (bVisibleHBar)
			iAlto += scrollBar_hBar.getSize().y;
		// Si tiene el vBar visible le sumamos el ancho del Bar
		if (bVisibleVBar)
			iAncho += scrollBar_vBar.getSize().x;
		// With no bars visible the result is just the capped layout size.
		return new Point(iAncho, iAlto);
	}

	/**
	 * Replaces the field map; the new map is used on the next paint or click, and callers must
	 * call redraw themselves for it to show.
	 */
	public void setCamposAImprimir(LinkedHashMap<String, Object> lista) {
		hmCampos = lista;
	}

	/**
	 * Delegates so the changed flag never affects the preferred size.
	 */
	public Point computeSize(int hint, int hint2, boolean changed) {
		return computeSize(hint, hint2);
	}

	/**
	 * The arguments are ignored; the size is always derived from the stored layout size, which is
	 * why callers pass -1, -1.
	 */
	public void setSize(int width, int height) {
		int iAncho = FuncionesImpresion.convertirCentimetrosAPixels(fAnchoMaximo);
		int iAlto = FuncionesImpresion.convertirCentimetrosAPixels(fAltoMaximo);

		// Exceeding the width cap is what turns on the horizontal bar; a width within the cap
		// hides and disables it.
		if (iAncho > I_ANCHO_MAXIMO_AREA) {
			iAncho = I_ANCHO_MAXIMO_AREA;
			// The null check covers calls before init has stored the bar, and the disposed check
			// covers calls after the widget is gone.
			if (scrollBar_hBar != null && !scrollBar_hBar.isDisposed()) {
				scrollBar_hBar.setEnabled(true);
				scrollBar_hBar.setVisible(true);
				bVisibleHBar = true;
			}
		} else {
			if (scrollBar_hBar != null && !scrollBar_hBar.isDisposed()) {
				scrollBar_hBar.setEnabled(false);
				scrollBar_hBar.setVisible(false);
				bVisibleHBar = false;
			}
		}

		// The vertical bar is handled the same way against the 400 px height cap.
		if (iAlto > I_ALTO_MAXIMO_AREA) {
			iAlto = I_ALTO_MAXIMO_AREA;
			if (scrollBar_vBar != null && !scrollBar_vBar.isDisposed()) {
				scrollBar_vBar.setEnabled(true);
				scrollBar_vBar.setVisible(true);
				bVisibleVBar = true;
			}
		} else {
			if (scrollBar_vBar != null && !scrollBar_vBar.isDisposed()) {
				scrollBar_vBar.setEnabled(false);
				scrollBar_vBar.setVisible(false);
				bVisibleVBar = false;
			}
		}
		// Si tiene el hBar visible le sumamos el alto del Bar
		if (bVisibleHBar)
			iAlto += scrollBar_hBar.getSize().y;
		// Si tiene el vBar visible le sumamos el ancho del Bar
		if (bVisibleVBar)
			iAncho += scrollBar_vBar.getSize().x;

		// The bars' thickness has been added above so the client area keeps the full capped size
		// once a bar takes up space.
		super.setSize(iAncho, iAlto);
	}

	/**
	 * Paints the whole layout into a fresh off-screen image and then copies it to the control at
	 * point_origin, so scrolling only changes where the copy lands.
	 */
	public void dibujar(GC eventoGC) {
		// The previous buffer is freed before a new one of the current layout size is made, so
		// only one buffer is alive at a time.
		if (image_imagenOriginalAux != null)
			image_imagenOriginalAux.dispose();
		image_imagenOriginalAux = new Image(display, FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(fAnchoMaximo)), FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(fAltoMaximo)));
		// This GC draws only into the buffer and is disposed once every field has been painted.
		GC gc = new GC(image_imagenOriginalAux);

		// Esto sera para obtener el numero de la etiqueta, en esta pestaña SOLO
		// se simula con la primera linea de simulacion
		EtiquetaOBloqueDocumento laEtiqueta = null;
		// Only the first simulation record is used; with no records every field text is computed
		// with a null record.
		if (alDatosSimulacion != null && !alDatosSimulacion.isEmpty())
			laEtiqueta = alDatosSimulacion.get(0);

		// Dark gray fills the whole buffer so the margins around the white area stand out.
		gc.setBackground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.fillRectangle(0, 0, FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(fAnchoMaximo)), FuncionesImpresion.convertirCentimetrosAPixels(Float.valueOf(fAltoMaximo)));

		// Dibujamos el area de dibujo
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		// The white area is the layout minus the margins, e.g. 11 cm - 0.5 - 0.5 = 10 cm wide.
		int iAnchoEtiqueta = FuncionesImpresion.convertirCentimetrosAPixels(fAnchoMaximo - fMargenIzq - fMargenDch);
		int iAltoEtiqueta = FuncionesImpresion.convertirCentimetrosAPixels(fAltoMaximo - (fMargenVertical * 2));
		int iMargenIzq = FuncionesImpresion.convertirCentimetrosAPixels(fMargenIzq);
		int iMargenVertical = FuncionesImpresion.convertirCentimetrosAPixels(fMargenVertical);
		gc.fillRectangle(iMargenIzq, iMargenVertical, iAnchoEtiqueta, iAltoEtiqueta);

		// Pintamos una linea donde se separa la etiqueta de simple de la de
		// multiple, solo cuando en el area de dibujo entra mas de una etiqueta
		// de las simples
		if (fAltoMaximo != fAltoMaximoSinExtra + 1) {
			// The dotted line is drawn only when the height differs from altoMaximoSinExtra + 1,
			// e.g. a stored height of 11 cm with 5 cm without extra draws it at 5 + 0.5 = 5.5 cm,
			// while 10 cm without extra gives 11 = 11 and no line.
			Color colorAnterior = gc.getForeground();
			int estiloAnterior = gc.getLineStyle();
			gc.setForeground(display.getSystemColor(SWT.COLOR_GRAY));
			gc.setLineStyle(SWT.LINE_DOT);
			// The line runs from the left margin to 2 px short of the right margin edge.
			gc.drawLine(FuncionesImpresion.convertirCentimetrosAPixels(fMargenIzq), FuncionesImpresion.convertirCentimetrosAPixels(fAltoMaximoSinExtra + fMargenVertical),
					FuncionesImpresion.convertirCentimetrosAPixels(fAnchoMaximo - fMargenIzq) - 2, FuncionesImpresion.convertirCentimetrosAPixels(fAltoMaximoSinExtra + fMargenVertical));
			gc.setForeground(colorAnterior);
			gc.setLineStyle(estiloAnterior);
		}

		// Fields are painted in map order, so a later field covers an earlier one where they
		// overlap.
		Set<String> identificadores = hmCampos.keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		while (identificadoresIt.hasNext()) {
			String strKey = identificadoresIt.next();
			// The cast assumes every value in hmCampos is a CamposAImprimir.
			CamposAImprimir elCampo = (CamposAImprimir) hmCampos.get(strKey);
			// The rectangle already accounts for margins and the barcode and image minimum sizes.
			Rectangle dimCampo = obtenerDimensionesCampo(elCampo);

			// Barcodes take their text through the barcode helper with the barcode type; other
			// fields take it through the parameter substitution helper.
			String strTextoImprimir = "";
			// Both helpers read the same single simulation record chosen above.
			if (elCampo.esBarcode())
				strTextoImprimir = FuncionesBarCode.obtenerTextoBarCode(elCampo.getValor(), laEtiqueta, elCampo.getOpcionTipo());
			else
				strTextoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir(elCampo.getValor(), laEtiqueta);

			// Parseamos el texto si es numerico o fecha
			if (elCampo.esFecha() && elCampo.getMascaraFecha() != null && !elCampo.getMascaraFecha().equals("")) {
				// The date mask is applied only to date fields with a non-empty mask, and a null
				// result keeps the unformatted text.
				String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(strTextoImprimir, elCampo.getMascaraFecha());
				if (strConvertido != null)
					strTextoImprimir = strConvertido;
			}
			// Si es numero !!!!NO BARCODE !!!!
			else if ((elCampo.esNumero() || elCampo.esNumeroBiFuente()) && elCampo.getMascaraNumero() != null && !elCampo.getMascaraNumero().equals("")) {
				// Parseamos el numero
				String strConvertido = FuncionesCadenas.getNumeroFormateado(strTextoImprimir, elCampo.getMascaraNumero());
				// A number mask applies to plain and two-font number fields under the same rule: a
				// null result keeps the raw text.
				if (strConvertido != null)
					strTextoImprimir = strConvertido;
			}

			// Si es una imagen o imagen de detalle
			if (elCampo.esImagen() || elCampo.esImagenDeDetalle()) {
				// By default an image value is a file name relative to the user templates folder.
				String strRutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + File.separator + elCampo.getValor();
				// Si el nombre de la imagen es logo.. se tomara la ruta del
				// logo de la pestaña de editar plantilla
				if (elCampo.getValor().equals("@{logo}"))
					strRutaFichero = ConectorCustomReports.getLogo();
				// Si es de detalle cogeremos en el valor del texto original del
				// campo y miraremos la imagen en Condiciones de detalle
				// asociada
				if (elCampo.esImagenDeDetalle() && elCampo.getValor() != null) {
					// For a detail image the field value is evaluated first and looked up in its
					// detail conditions; no match, or a NumberFormatException, falls back to the
					// generic result.
					try {
						// Cogemos la condicion inicial
						String resultado = elCampo.getCondicionesDeDetalle().getResultado(FuncionesImpresionParametrizables.obtenerMensajeImprimir(elCampo.getValor(), laEtiqueta));
						// A null lookup means no condition matched, so the generic result is used.
						if (resultado == null)
							resultado = elCampo.getCondicionesDeDetalle().getResultadoGenerico();
						strRutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + File.separator + resultado;
					} catch (NumberFormatException nfe) {
						strRutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + File.separator + elCampo.getCondicionesDeDetalle().getResultadoGenerico();
					}
				}
				// Obtenemos si no existe y lo añadimos al almacen
				if (hmAlmacenImagenes.containsKey(strRutaFichero) && elCampo.getAlto() == hmAlmacenImagenes.get(strRutaFichero).fAltoImagen
						&& elCampo.getAncho() == hmAlmacenImagenes.get(strRutaFichero).fAnchoImagen) {
					// Cache hit: the original stays cached and only a scaled copy is made, drawn
					// and freed on every paint.
					Image image_imagen = hmAlmacenImagenes.get(strRutaFichero).image_ilustracion;
					// Creamos finalmente los datos redimensionados
					ImageData imageData_data = image_imagen.getImageData().scaledTo(dimCampo.width, dimCampo.height);
					Image imagenResized = new Image(display, imageData_data);
					gc.drawImage(imagenResized, dimCampo.x, dimCampo.y);
					imagenResized.dispose();
				} else {
					// A cached entry with a different size is freed and dropped before the file is
					// loaded again.
					if (hmAlmacenImagenes.containsKey(strRutaFichero)) {
						hmAlmacenImagenes.get(strRutaFichero).image_ilustracion.dispose();
						hmAlmacenImagenes.remove(strRutaFichero);
					}
					// Loading or scaling may throw, for instance when the file does not exist; the
					// handler then draws a cross over the field rectangle.
					try {
						// The unscaled image goes into the cache, so later paints can scale it
						// again without reading the file.
						Image image_imag = new Image(display, strRutaFichero);
						// Creamos finalmente los datos redimensionados
						ImageData imageData_data = image_imag.getImageData().scaledTo(dimCampo.width, dimCampo.height);

						// The stored width and height are the field's centimetre values, which the
						// next paint compares with exact float equality.
						hmAlmacenImagenes.put(strRutaFichero, new DibujoIlustracion(image_imag, elCampo.getAlto(), elCampo.getAncho()));

						Image imagenResized = new Image(display, imageData_data);

						gc.drawImage(imagenResized, dimCampo.x, dimCampo.y);
						imagenResized.dispose();
					} catch (Exception e) {
						// Si por algun casual no encuentra la imagen, dibuja
						// una cruz
						gc.drawLine(dimCampo.x, dimCampo.y, dimCampo.x + dimCampo.width, dimCampo.y + dimCampo.height);
						// The two diagonals form the cross that marks an image that could not be
						// drawn.
						gc.drawLine(dimCampo.x + dimCampo.width, dimCampo.y, dimCampo.x, dimCampo.y + dimCampo.height);
					}
				}

				// Si es una imagen de detalle, pintamos el texto que pueden
				// seleccionar
				if (elCampo.esImagenDeDetalle()) {
					// Line width, style and both colours are saved so the dashed outline of the
					// detail text box does not change how later fields are drawn.
					int anchoAnterior = gc.getLineWidth();
					int estiloAnterior = gc.getLineStyle();
					Color colorAnterior = gc.getForeground();
					Color fondoAnterior = gc.getBackground();
					// The text box outline is red when its field is the selected one and dark gray
					// otherwise.
					if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador()))
						gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					else
						gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
					gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
					gc.setLineStyle(SWT.LINE_DASH);
					gc.setLineWidth(2);
					// The text box is placed relative to the image's top-left corner with its own
					// offset and size in cm.
					gc.drawRectangle(dimCampo.x + FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionXTextoDetalle()),
							dimCampo.y + FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getPosicionYTextoDetalle()),
							FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAnchoTextoDetalle()), FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAltoTextoDetalle()));
					gc.setLineWidth(anchoAnterior);
					gc.setLineStyle(estiloAnterior);
					gc.setForeground(colorAnterior);

					// A new font is created each paint from the field's family, size and style and
					// disposed after the detail text is drawn.
					Font fuenteDetalle = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
					gc.setFont(fuenteDetalle);

					if (elCampo.getValor() != null) {
						// Obtenemos el texto maximo que puede meter el campo de
						// detalle
						String strTextoMaximo = FuncionesGraficas.obtenerTextoAjustadoEnAncho(gc, strTextoImprimir, FuncionesImpresion.convertirCentimetrosAPixels(elCampo
								.getAnchoTextoDetalle()));
						// The text is first cut to the box width, then positioned using the box
						// size and an origin built from the field position, text offset and left
						// or vertical margin, with the field's alignment option.
						int[] aIPos = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoMaximo, FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAnchoTextoDetalle()),
								FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAltoTextoDetalle()),
								FuncionesImpresion.convertirCentimetrosAPixels((elCampo.getPosicionXTextoDetalle() + elCampo.getPosicionX() + fMargenIzq)),
								FuncionesImpresion.convertirCentimetrosAPixels((elCampo.getPosicionYTextoDetalle() + elCampo.getPosicionY() + fMargenVertical)), elCampo.getOpcionTipo());
						// The true flag draws the text with a transparent background over the
						// image.
						gc.drawText(strTextoMaximo, aIPos[0], aIPos[1], true);
					}
					gc.setBackground(fondoAnterior);
					fuenteDetalle.dispose();
				}

				// Selected images get a red frame and a new MovimientoObjetoGrafico, replacing the
				// one from the previous paint.
				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					// Pintamos el marco
					Color foregroundAnterior = gc.getForeground();
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					// The frame lies I_MARGEN_MARCO_OBJ_SELECCIONADO px outside the field on every side.
					gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.height + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO);
					// The extra height argument is 0 for images; point_origin is shared so the
					// drag helper sees the current scroll offset.
					objetoSeleccionado = new MovimientoObjetoGrafico((InterfaceVentanasGraficas) ventanaPadre.getVentanaPadre(), dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height, 0, elCampo,
							point_origin);

					// Pintamos los puntos para cambiar el tamaño
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
					gc.setForeground(foregroundAnterior);
				}
			}
			// Si es un barcode
			else if (elCampo.esBarcode()) {
				// The random name keeps each generated barcode file distinct; the file is deleted
				// once its image has been loaded.
				String name = UUID.randomUUID().toString();
				// The barcode type is part of the file name, and the file is written under the
				// labels temporary folder.
				String strRutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + File.separator + name + "_" + elCampo.getOpcionTipo() + ".png"; // referencia
																																					// por
																																					// uuid
				String strClaveBarcode = elCampo.getIdentificador() + "_" + elCampo.getOpcionTipo() + "_" + strTextoImprimir;

				// The key contains the printed text, so a change of text or type makes a new
				// entry; a change of size is caught by the width and height comparison.
				if (hmAlmacenImagenesBarcodes.containsKey(strClaveBarcode) && elCampo.getAlto() == hmAlmacenImagenesBarcodes.get(strClaveBarcode).fAltoBarcode
						&& elCampo.getAncho() == hmAlmacenImagenesBarcodes.get(strClaveBarcode).fAnchoBarcode) {
					// Cache hit: the stored barcode image is reused and a per-paint copy is drawn
					// and disposed.
					Image image_barcode = hmAlmacenImagenesBarcodes.get(strClaveBarcode).image_barcode;

					// Creamos finalmente los datos redimensionados
					ImageData imageData_data = image_barcode.getImageData().scaledTo(dimCampo.width, dimCampo.height);
					// PDF417 is drawn at its generated size instead of being stretched to the
					// field.
					if (elCampo.getOpcionTipo().equals("pdf417"))
						imageData_data = image_barcode.getImageData();
					Image finalImage = new Image(display, imageData_data);

					// centrar la imagen
					if (finalImage.getBounds().width < dimCampo.width) {
						// A barcode narrower than its field is centred horizontally; e.g. a 60 px
						// image in a 100 px field at x = 40 starts at 40 + (100 - 60) / 2 = 60.
						int width = finalImage.getBounds().width;
						int height = finalImage.getBounds().height;
						int centerX = dimCampo.x + (dimCampo.width - width) / 2;
						gc.drawImage(finalImage, 0, 0, width, height, centerX, dimCampo.y, width, height);
					} else
						gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
					finalImage.dispose();
				} else {
					// A cached barcode with a different size is freed and removed before
					// regeneration.
					if (hmAlmacenImagenesBarcodes.containsKey(strClaveBarcode)) {
						hmAlmacenImagenesBarcodes.get(strClaveBarcode).image_barcode.dispose();
						hmAlmacenImagenesBarcodes.remove(strClaveBarcode);
					}
					// Generation writes a PNG file and returns the readable text, which is cached
					// beside the image for the caption.
					try {
						String strCodigoLegible;
						// The generator receives the field's centimetre width and height, and the
						// result is then scaled to the pixel rectangle except for PDF417.
						strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, strTextoImprimir, elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
								elCampo.getAncho(), elCampo.getAlto());
						Image image_barcode = new Image(display, strRutaFichero);
						// Creamos finalmente los datos redimensionados
						ImageData imageData_data = image_barcode.getImageData().scaledTo(dimCampo.width, dimCampo.height);

						// As in the cache-hit branch, PDF417 keeps its unscaled data.
						if (elCampo.getOpcionTipo().equals("pdf417"))
							imageData_data = image_barcode.getImageData();

						hmAlmacenImagenesBarcodes
								.put(strClaveBarcode,
										new DibujoBarcode(image_barcode, strCodigoLegible, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto()));

						Image finalImage = new Image(display, imageData_data);
						// centrar la imagen
						if (finalImage.getBounds().width < dimCampo.width) {
							int width = finalImage.getBounds().width;
							int height = finalImage.getBounds().height;
							int centerX = dimCampo.x + (dimCampo.width - width) / 2;
							gc.drawImage(finalImage, 0, 0, width, height, centerX, dimCampo.y, width, height);
						} else
							gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
						finalImage.dispose();
					} catch (Exception e) {
						try {
							// If the real text cannot be encoded, a fixed fallback value is
							// encoded so the field still shows a barcode; it is cached under the
							// real text's key and reused until that key or the size changes.
							String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, "9712345", elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
									elCampo.getAncho(), elCampo.getAlto());
							Image image_barcode = new Image(display, strRutaFichero);
							// Creamos finalmente los datos redimensionados
							ImageData imageData_data = image_barcode.getImageData().scaledTo(dimCampo.width, dimCampo.height);
							if (elCampo.getOpcionTipo().equals("pdf417"))
								imageData_data = image_barcode.getImageData();
							hmAlmacenImagenesBarcodes.put(strClaveBarcode,
									new DibujoBarcode(image_barcode, strCodigoLegible, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto()));

							Image finalImage = new Image(display, imageData_data);
							// centrar la imagen
							if (finalImage.getBounds().width < dimCampo.width) {
								int width = finalImage.getBounds().width;
								int height = finalImage.getBounds().height;
								int centerX = dimCampo.x + (dimCampo.width - width) / 2;
								gc.drawImage(finalImage, 0, 0, width, height, centerX, dimCampo.y, width, height);
							} else
								gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
							finalImage.dispose();
						} catch (Exception ex) {
							// A cross marks a barcode that could not be generated even with the
							// fallback value.
							gc.drawLine(dimCampo.x, dimCampo.y, dimCampo.x + dimCampo.width, dimCampo.y + dimCampo.height);
							gc.drawLine(dimCampo.x + dimCampo.width, dimCampo.y, dimCampo.x, dimCampo.y + dimCampo.height);
						}
					}
					// The temporary file is deleted whether generation succeeded or not; the
					// cached Image holds the pixels from then on.
					FuncionesFicheros.eliminaFile(strRutaFichero);
				}

				// The font serves the selection frame height for PDF417 and the caption; both it
				// and the colour are disposed at the end of the branch.
				Font font_fuenteBarcode = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteBarcode);
				// The caption colour is built from the field's stored red, green and blue values.
				Color color_colorBarcode = new Color(display, Integer.valueOf(elCampo.getRojo()), Integer.valueOf(elCampo.getVerde()), Integer.valueOf(elCampo.getAzul()));
				// A selected barcode gets a red frame 3 px outside its rectangle and a new drag
				// helper.
				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					// Pintamos el marco
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);

					// For PDF417 the frame is extended by one line of the current font height, and
					// that height is passed to MovimientoObjetoGrafico as the extra size.
					if (elCampo.getOpcionTipo().equals("pdf417")) {
						// The extra font height covers the text line area below the symbol.
						gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.height + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO + gc.getFontMetrics().getHeight());
						objetoSeleccionado = new MovimientoObjetoGrafico((InterfaceVentanasGraficas) ventanaPadre.getVentanaPadre(), dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height, gc
								.getFontMetrics().getHeight(), elCampo, point_origin);
					} else {
						gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.height + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO);
						objetoSeleccionado = new MovimientoObjetoGrafico((InterfaceVentanasGraficas) ventanaPadre.getVentanaPadre(), dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height, 0, elCampo,
								point_origin);
					}

					// Pintamos los puntos para cambiar el tamaño
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}
				try {
					// A caption is drawn for all barcode types except PDF417.
					if (!elCampo.getOpcionTipo().equals("pdf417")) {

						// When neither generation attempt cached an entry the lookup is null and
						// the exception is swallowed below, so no caption is drawn.
						String strTexto = hmAlmacenImagenesBarcodes.get(strClaveBarcode).strCodigoLegible;
						// The barcode mask is applied only when set and when the field says its
						// type accepts one.
						if (elCampo.getMascaraBarcode() != null && elCampo.esBarcodeAplicableMascara()) {
							strTexto = FuncionesImpresionParametrizables.parsearCodebarAMascara(strTexto, elCampo.getMascaraBarcode());
						}

						// A null result from the mask helper skips the caption.
						if (strTexto != null) {
							gc.setForeground(color_colorBarcode);
							// The caption box is the field width and height placed right under the
							// barcode, with the text centred horizontally and aligned to the top.
							int[] aIPos = FuncionesGraficas.posicionesAlineacionTexto(gc, strTexto, dimCampo.width, dimCampo.height, dimCampo.x, dimCampo.y + dimCampo.height,
									"Texto alineado horizonal centrado, vertical superior");
							gc.drawText(strTexto, aIPos[0], aIPos[1], true);
						}
					}
				} catch (Exception e) {
				}
				// Destruimos las fuentes
				font_fuenteBarcode.dispose();
				color_colorBarcode.dispose();
				// Si es un dibujo cuadrado
			} else if (elCampo.esDibujoCuadrado()) {
				// Box fields draw a 1 px outline in the field colour; the font is set although no
				// text is drawn for them.
				Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteTexto);
				Color color_colorTexto = new Color(display, Integer.valueOf(elCampo.getRojo()), Integer.valueOf(elCampo.getVerde()), Integer.valueOf(elCampo.getAzul()));
				gc.setForeground(color_colorTexto);
				gc.setLineWidth(1);
				// The outline uses the exact field rectangle, not the minimum sizes of barcodes
				// and images.
				gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);
				// When selected, a 2 px red outline is drawn over the same rectangle instead of
				// outside it.
				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					// Pintamos el marco
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					// Boxes, like plain text, are framed on their own edge while images and
					// barcodes use the 3 px outer gap.
					gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);
					objetoSeleccionado = new MovimientoObjetoGrafico((InterfaceVentanasGraficas) ventanaPadre.getVentanaPadre(), dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height, 0, elCampo,
							point_origin);

					// Pintamos los puntos para cambiar el tamaño
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}

				// Destruimos las fuentes
				font_fuenteTexto.dispose();
				color_colorTexto.dispose();

			} else {

				// Si esta seleccionado lo pintamos de otro color
				if (strCampoSeleccionado != null && strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					// Pintamos el marco
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					// Text fields draw their selection frame before the text, so the text is
					// painted over the red outline.
					gc.setLineWidth(2);
					gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);
					objetoSeleccionado = new MovimientoObjetoGrafico((InterfaceVentanasGraficas) ventanaPadre.getVentanaPadre(), dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height, 0, elCampo,
							point_origin);

					// Pintamos los puntos para cambiar el tamaño
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}

				// Font and colour come from the field and are disposed once the text has been
				// drawn.
				Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(), elCampo.getEstilo());
				gc.setFont(font_fuenteTexto);
				Color color_colorTexto = new Color(display, Integer.valueOf(elCampo.getRojo()), Integer.valueOf(elCampo.getVerde()), Integer.valueOf(elCampo.getAzul()));
				gc.setForeground(color_colorTexto);

				// Obtenemos el texto maximo que puede meter el campo
				String strTextoMaximo = FuncionesGraficas.obtenerTextoAjustadoEnAncho(gc, strTextoImprimir, dimCampo.width);
				// Posiciones del texto
				int[] aIPos = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoMaximo, dimCampo.width, dimCampo.height, dimCampo.x, dimCampo.y, elCampo.getOpcionTipo());

				// Si el numero es biFuente
				if (elCampo.esNumeroBiFuente()) {
					// Si no contiene . o ,
					if (!strTextoMaximo.contains(".") && !strTextoMaximo.contains(","))
						gc.drawText(strTextoMaximo, aIPos[0], aIPos[1], true);
					else {
						// The split is at the rightmost '.' or ','; e.g. "1.234,56" has '.' at 1
						// and ',' at 5, so the whole part is "1.234" and the decimal part is
						// ",56".
						int posicionDecimal = 0;
						// Cogemos el punto mas hacia la derecha de los dos
						// signos
						if (strTextoMaximo.lastIndexOf(".") > strTextoMaximo.lastIndexOf(","))
							posicionDecimal = strTextoMaximo.lastIndexOf(".");
						else
							posicionDecimal = strTextoMaximo.lastIndexOf(",");

						// The decimal part has its own font and colour, built only when a
						// separator is present and disposed right after use.
						Font font_fuenteTextoDecimal = new Font(display, elCampo.getFamiliaFuenteDecimal(), elCampo.getTamanioFuenteDecimal(), elCampo.getEstiloDecimal());
						Color color_colorTextoDecimal = new Color(display, Integer.valueOf(elCampo.getRojoDecimal()), Integer.valueOf(elCampo.getVerdeDecimal()), Integer.valueOf(elCampo
								.getAzulDecimal()));
						// Nos sirve con esta fuente para obtener el ajuste a
						// la izquierda de la parte entera
						aIPos = FuncionesGraficas.posicionesAlineacionTextoBiFuente(gc, strTextoMaximo, dimCampo.width, dimCampo.height, dimCampo.x, dimCampo.y, elCampo.getOpcionTipo(), posicionDecimal,
								font_fuenteTextoDecimal);

						// Cogemos el descent o la parte descendente del texto
						// de la parte entera
						int descentEntera = gc.getFontMetrics().getDescent();

						// The whole part width, measured in the main font, sets where the decimal
						// part starts.
						int anchoParteEntera = gc.stringExtent(strTextoMaximo.substring(0, posicionDecimal)).x;
						// Heights minus descent approximate each part's height above the baseline;
						// e.g. extent 20 with descent 4 gives 16.
						int altoParteEntera = gc.stringExtent(strTextoMaximo.substring(0, posicionDecimal)).y - descentEntera;

						// Cogemos el descent o la parte descendente del texto
						// de la parte decimal
						gc.setFont(font_fuenteTextoDecimal);
						int descentDecimal = gc.getFontMetrics().getDescent();

						// Measured with the decimal font now set, e.g. extent 14 with descent 3
						// gives 11.
						int altoParteDecimal = gc.stringExtent(strTextoMaximo.substring(posicionDecimal)).y - descentDecimal;

						// The shorter part is moved down by the difference so both baselines line
						// up; with 16 and 11 the decimal part moves 5 px and the whole part 0.
						int ajusteAlturaEntera = 0;
						// Si el alto de la parte decimal es mayor que el de la
						// entera ajustamos la altura de la entera
						if (altoParteDecimal > altoParteEntera) {
							ajusteAlturaEntera = altoParteDecimal - altoParteEntera;
						}

						int ajusteAlturaDecimal = 0;
						// Si el alto de la parte entera es mayor que el de la
						// decimal ajustamos la altura de la decimal
						if (altoParteDecimal < altoParteEntera) {
							ajusteAlturaDecimal = altoParteEntera - altoParteDecimal;
						}

						gc.setFont(font_fuenteTexto);
						gc.setForeground(color_colorTexto);
						// The whole part is drawn with the main font and colour at the position
						// from the two-font alignment helper.
						gc.drawText(strTextoMaximo.substring(0, posicionDecimal), aIPos[0], aIPos[1] + ajusteAlturaEntera, true);
						gc.setFont(font_fuenteTextoDecimal);
						gc.setForeground(color_colorTextoDecimal);
						// The decimal part, separator included, starts exactly where the whole
						// part ends.
						gc.drawText(strTextoMaximo.substring(posicionDecimal), aIPos[0] + anchoParteEntera, aIPos[1] + ajusteAlturaDecimal, true);

						// Destruimos las fuentes de la parte decimal
						font_fuenteTextoDecimal.dispose();
						color_colorTextoDecimal.dispose();
					}

				} else
					gc.drawText(strTextoMaximo, aIPos[0], aIPos[1], true);

				// Destruimos las fuentes
				font_fuenteTexto.dispose();
				color_colorTexto.dispose();
			}
		}
		// The buffer is complete; its GC is released before the buffer is copied to the screen.
		gc.dispose();
		// Redibujamos el area
		eventoGC.drawImage(image_imagenOriginalAux, point_origin.x, point_origin.y);
		// The buffer is copied at the scroll offset, and any client area past its width or height
		// is painted with the event GC's background.
		Rectangle rect = image_imagenOriginalAux.getBounds();
		Rectangle client = getClientArea();
		// E.g. an 850 px client area with a 600 px buffer fills a 250 px strip starting at x =
		// 600.
		int marginWidth = client.width - rect.width;
		if (marginWidth > 0) {
			eventoGC.fillRectangle(rect.width, 0, marginWidth, client.height);
		}
		// The same is done below the buffer for any client height it does not cover.
		int marginHeight = client.height - rect.height;
		if (marginHeight > 0) {
			eventoGC.fillRectangle(0, rect.height, client.width, marginHeight);
		}
	}

	/**
	 * Frees the cached and buffer images during garbage collection, as the dispose listener does
	 * when the widget is disposed.
	 */
	protected void finalize() throws Throwable {
		Iterator<Map.Entry<String, DibujoBarcode>> barcodesIt = hmAlmacenImagenesBarcodes.entrySet().iterator();
		Map.Entry<String, DibujoBarcode> itemBarcode = null;
		while (barcodesIt.hasNext()) {
			itemBarcode = barcodesIt.next();
			// Liberamos la imagen de cada barcode almacenado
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

	/**
	 * Same rule as the constructor: 1 cm is added to width and height and the margin arguments are
	 * replaced by 0.5 cm each.
	 */
	public void modificarDimensiones(Float anchoMaximo, Float altoMaximo, Float altoMaximoSinExtra, Float margenIzq, Float margenDch, Float margenVertical) {
		// Añadimos 1 cm al ancho y al alto (0,5 cm por margen) para que no se
		// "pegue" a los extremos
		anchoMaximo = anchoMaximo + 1;
		// altoMaximoSinExtra is stored unchanged, keeping the divider comparison in dibujar
		// consistent with the constructor.
		altoMaximo = altoMaximo + 1;
		margenIzq = (float) .5;
		margenDch = (float) .5;
		margenVertical = (float) .5;

		// Sizes are stored before setSize below, since setSize computes everything from these
		// fields.
		fAltoMaximo = altoMaximo;
		fAnchoMaximo = anchoMaximo;
		fAltoMaximoSinExtra = altoMaximoSinExtra;
		// The scroll ranges follow the new full layout size in pixels.
		scrollBar_vBar.setMaximum(FuncionesImpresion.convertirCentimetrosAPixels(altoMaximo));
		scrollBar_hBar.setMaximum(FuncionesImpresion.convertirCentimetrosAPixels(anchoMaximo));
		fMargenIzq = margenIzq;
		fMargenDch = margenDch;
		fMargenVertical = margenVertical;

		// Ponemos a 0 los scrollbars
		scrollBar_hBar.setSelection(0);
		scrollBar_vBar.setSelection(0);

		// Re-evaluates the caps and bar visibility, after which the parent relays out the area.
		setSize(-1, -1);
		ventanaPadre.areaPack();
		// Synthetic selection events make the scroll handlers shift the content back and set
		// point_origin to 0,0, which only happens once a buffer exists.
		scrollBar_hBar.notifyListeners(SWT.Selection, new Event());
		scrollBar_vBar.notifyListeners(SWT.Selection, new Event());
		// A full repaint rebuilds the buffer at the new size.
		this.redraw();
	}
}
