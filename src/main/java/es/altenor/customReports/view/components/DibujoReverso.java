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
import es.altenor.customReports.view.tabs.PestanaConfiguracionPaginaDocParametrizable;
import es.altenor.customReports.view.tabs.PestanaConfiguracionReversoPagina;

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
 * Canvas that paints the configured fields over a sheet sized from the page setup. It scrolls the
 * sheet with the scroll bars and lets the user select a field and resize it with the mouse.
 */
public class DibujoReverso extends Canvas {

	private final static int I_MARGEN_VISUAL = 10;

	private final static int I_ANCHO = 800;

	private final static int I_ALTO = 400;

	public final static int I_MARGEN_MARCO_OBJ_SELECCIONADO = 3;

	public final static float F_TAM_DEFECTO_IMAGEN_CM = 1f;

	public final static float F_TAM_MINIMO_ANCHO_BARCODE_CM = 0.5f;

	/**
	 * A quarter inch is 6.35 mm, so the minimum barcode height is 0.635 cm.
	 */
	public final static float F_TAM_MINIMO_ALTO_BARCODE_CM = (float) (UnitConv.in2mm(0.25) / 10);

	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCampos;

	// **************************************************************************************************************************************
	// Listado de datos (barcodes e imágenes), que se dibujan solo una vez para mayor eficiencia
	// A modo de caché. Se destruyen automáticamente al salir
	private HashMap<String, DibujoBarcode> hmAlmacenImagenesBarcodes = new HashMap<String, DibujoBarcode>();

	private HashMap<String, DibujoIlustracion> hmAlmacenImagenes = new HashMap<String, DibujoIlustracion>();

	// **************************************************************************************************************************************
	// Imagen auxiliar (buffer) donde se dibujan los campos antes de copiarla al canvas
	private Image image_imagenOriginalAux = null;

	// Posición que se ha desplazado el usuario con el scroll
	private Point point_origin = new Point(0, 0);

	// Scrollbars para desplazarse por la hoja
	private ScrollBar scrollBar_hBar;

	private ScrollBar scrollBar_vBar;

	// Identificador del campo actualmente seleccionado por el usuario
	public String strCampoSeleccionado = null;

	// Valores de simulación
	private ArrayList<EtiquetaOBloqueDocumento> alDatosSimulacionCabeceras;

	private Display display;

	private PestanaConfiguracionReversoPagina ventanaPadre;

	private PestanaConfiguracionPaginaDocParametrizable configuracionPagina;

	// Guarda el último campo seleccionado. Se guarda todo el objeto y no se tiene que buscar dentro del hashmap
	public MovimientoObjetoGrafico objetoSeleccionado = null;

	private boolean bPermitirCambiarCursor = true;

	public DibujoReverso(Composite padre, LinkedHashMap<String, CamposBloqueDocumentoImprimir> campos,
			ArrayList<EtiquetaOBloqueDocumento> datosSimulacionCabecera,
			PestanaConfiguracionReversoPagina ventanaPadre) {
		super(padre, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SHADOW_IN);

		this.hmCampos = campos;

		this.alDatosSimulacionCabeceras = datosSimulacionCabecera;

		// La ventana padre es para poder refrescar la seleccion de un control en el dibujo
		this.ventanaPadre = ventanaPadre;

		// Takes the page setup from the parent's parent, so both must already exist when this
		// canvas is built.
		this.configuracionPagina = ventanaPadre.ventanaPadre.pestanaConfigPagina;

		// Se guarda el display para mayor eficiencia
		display = padre.getDisplay();

		this.addKeyListener(new KeyAdapter() {
		});

		this.addListener(SWT.MouseVerticalWheel, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Makes each wheel notch scroll 100 times its normal amount.
				event.count *= 100;
			}
		});

		this.addListener(SWT.Dispose, new Listener() {

			@Override
			public void handleEvent(Event event) {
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

		this.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				dibujar(e.gc);

			}
		});

		// The scroll ranges are set once here from the sheet size in pixels.
		int anchoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAncho());
		int altoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAlto());

		// An access of the horizontal scroll bar is made
		scrollBar_hBar = this.getHorizontalBar();
		scrollBar_hBar.setMaximum(anchoHoja);

		// It is indicated which method will work when the select
		// event takes place in the horizontal scroll bar
		scrollBar_hBar.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {

				int hSelection = scrollBar_hBar.getSelection();
				// point_origin holds the negated selection, so it is zero or negative. The step to
				// move is the new offset minus the current one.
				int destX = -hSelection - point_origin.x;

				// Es necesario comprobar que la imagen es distinta de vacía, por si se hace scroll cuando la imagen no se ha dibujado nunca
				if (image_imagenOriginalAux != null) {

					Rectangle rect = image_imagenOriginalAux.getBounds();

					// scroll() moves the pixels already on screen by destX instead of repainting
					// everything. With point_origin.x = -50 and a new selection of 80, destX = -80
					// + 50 = -30, so the content moves 30 px left, and the origin is then stored
					// as -80.
					DibujoReverso.this.scroll(destX, 0,       //for the x and y coordinate
							0, 0,       //origin of scrolling
							rect.width, rect.height, false); //with size, vertical scrolling will not
					point_origin.x = -hSelection;
				}
			}
		});

		// An access of the vertical scroll bar is made
		scrollBar_vBar = this.getVerticalBar();
		scrollBar_vBar.setMaximum(altoHoja);

		// It is indicated which method will work when the select
		// event takes place in the vertical scroll bar
		scrollBar_vBar.addListener(SWT.Selection, new Listener() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void handleEvent(Event e) {
				int vSelection = scrollBar_vBar.getSelection();
				int destY = -vSelection - point_origin.y;

				// Es necesario comprobar que la imagen es distinta de vacía, por si se hace scroll cuando la imagen no se ha dibujado nunca
				if (image_imagenOriginalAux != null) {

					Rectangle rect = image_imagenOriginalAux.getBounds();
					// Same step as the horizontal bar. With point_origin.y = -20 and a new
					// selection of 60, destY = -40, and the origin becomes -60.
					DibujoReverso.this.scroll(0, destY,          //To the x and y coordinate
							0, 0,       //origin of scrolling
							rect.width, rect.height, false); //with size, horizontal scrolling will not
					point_origin.y = -vSelection;
				}
			}
		});

		// The overridden setSize ignores its arguments, so this always fixes the control at 800 x
		// 400.
		this.setSize(-1, -1);

		// Cuando se mueve el ratón, si está seleccionado un campo se calcula el cursor a mostrar según posición
		this.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {

				if (objetoSeleccionado != null && bPermitirCambiarCursor) {
					objetoSeleccionado.cambiarCursorSegunCoordenadas(DibujoReverso.this, e.x, e.y);

				}
			}
		});

		this.addMouseListener(new MouseListener() {

			// Coordenadas principales
			private int iXDown = 0;

			private int iYDown = 0;

			// Variable para comprobar si se ha pinchado dentro de algún campo
			private boolean bSeleccionadoOtroControl = false;

			@Override
			public void mouseUp(MouseEvent e) {
				// Al soltar el ratón, si hay campo seleccionado, se redimensiona según click down y up
				DibujoReverso.this.bPermitirCambiarCursor = true;

				if (objetoSeleccionado != null && !bSeleccionadoOtroControl) {
					// The change is the difference between the press point and the release point.
					// The spinners are refreshed afterwards so they show the new values.
					objetoSeleccionado.realizarRedimension(DibujoReverso.this, iXDown, iYDown, e.x, e.y);

					// Refrescar valores en spinners
					ventanaPadre.refrescarSpinnersConSeleccion();
				}

			}

			@Override
			public void mouseDown(MouseEvent e) {
				// The cursor shape is frozen from press to release, so it does not change while a
				// field is being dragged.
				DibujoReverso.this.bPermitirCambiarCursor = false;

				iXDown = e.x;
				iYDown = e.y;
				this.bSeleccionadoOtroControl = false;

				// Si es el campo que ya estaba seleccionado y se pincha dentro, no hace nada
				// Porque se puede querer redimensionar. Para dejar de seleccionarlo se puede pinchar sobre otro objeto u otro componente
				if (objetoSeleccionado == null || !DibujoReverso.this.haSeleccionadoCampo(new Point(iXDown, iYDown),
						obtenerDimensionesCampo(objetoSeleccionado.getCampoSeleccionado()))) {

					// Se recorre los identificadores
					Set<String> identificadores = hmCampos.keySet();
					// Fields are tested in insertion order. When fields overlap, the order of the
					// map decides which field is hit.
					Iterator<String> identificadoresIt = identificadores.iterator();
					while (identificadoresIt.hasNext() && !this.bSeleccionadoOtroControl) {
						String key = identificadoresIt.next();
						CamposBloqueDocumentoImprimir elCampo = hmCampos.get(key);

						// Solo si no es el mismo que el campo que está seleccionado
						if (!elCampo.getIdentificador().equals(strCampoSeleccionado)
								&& DibujoReverso.this.haSeleccionadoCampo(new Point(iXDown, iYDown), obtenerDimensionesCampo(elCampo))) {
							// Se marca el campo en la ventana padre
							ventanaPadre.seleccionarCampo(elCampo.getIdentificador());
							strCampoSeleccionado = elCampo.getIdentificador();
							this.bSeleccionadoOtroControl = true;

							// Se dibuja
							DibujoReverso.this.redraw();
						}
					}

				}

			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

	}

	private Rectangle obtenerDimensionesCampo(CamposAImprimir elCampo) {

		// Position = visual margin (10 px) + pixels of (page margin + field position) in cm. With
		// a 1 cm left margin and X = 2 cm, 3 cm are converted and 10 px added.
		int iPosX = DibujoReverso.I_MARGEN_VISUAL
				+ FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_izquierda()
						+ elCampo.getPosicionX());
		int iPosY = DibujoReverso.I_MARGEN_VISUAL
				+ FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_superior()
						+ elCampo.getPosicionY());
		int iAncho;
		// Barcodes smaller than the minimum are drawn at the minimum size. Images with zero size
		// are drawn at the default 1 cm. For example, a barcode 0.3 cm wide is drawn 0.5 cm wide.
		if (elCampo.esBarcode() && elCampo.getAncho() < F_TAM_MINIMO_ANCHO_BARCODE_CM) {
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_MINIMO_ANCHO_BARCODE_CM);
		} else if (elCampo.esImagen() && elCampo.getAncho() == 0) {
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_DEFECTO_IMAGEN_CM);
		} else {
			iAncho = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAncho());
		}

		int iAlto;
		if (elCampo.esBarcode() && elCampo.getAlto() < DibujoReverso.F_TAM_MINIMO_ALTO_BARCODE_CM) {
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(DibujoReverso.F_TAM_MINIMO_ALTO_BARCODE_CM);
		} else if (elCampo.esImagen() && elCampo.getAlto() == 0) {
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(F_TAM_DEFECTO_IMAGEN_CM);
		} else {
			iAlto = FuncionesImpresion.convertirCentimetrosAPixels(elCampo.getAlto());
		}

		return new Rectangle(iPosX, iPosY, iAncho, iAlto);
	}

	protected boolean haSeleccionadoCampo(Point punto, Rectangle dimCampo) {
		// The point comes in control coordinates and the rectangle in sheet-image coordinates.
		// Adding point_origin (zero or negative) moves the rectangle to where it is shown after
		// scrolling. All four edges count as inside.
		if (punto.x >= dimCampo.x + this.point_origin.x
				&& punto.x <= dimCampo.x + this.point_origin.x + dimCampo.width
				&& punto.y >= dimCampo.y + this.point_origin.y
				&& punto.y <= dimCampo.y + this.point_origin.y + dimCampo.height) {
			return true;
		}
		return false;
	}

	protected void dibujar(GC eventoGC) {

		// 1º Se crea la imagen que se va a utilizar como buffer
		if (this.image_imagenOriginalAux != null) {
			this.image_imagenOriginalAux.dispose();
		}

		// 2º Se dibuja sobre esa imagen auxiliar y al final se copia la imagen en el canvas
		int iAnchoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAncho());
		int iAltoHoja = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAlto());

		// The buffer is the sheet plus a 10 px grey border on each side.
		this.image_imagenOriginalAux = new Image(display, iAnchoHoja + 2 * DibujoReverso.I_MARGEN_VISUAL,
				iAltoHoja + 2 * DibujoReverso.I_MARGEN_VISUAL);

		// Para evitar los problemas con dibujar igual el programa, se debe declarar otro GC sobre la imagen auxiliar
		GC gc = new GC(this.image_imagenOriginalAux);

		// Se rellena el fondo de gris oscuro
		gc.setBackground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.fillRectangle(0, 0, iAnchoHoja + 2 * DibujoReverso.I_MARGEN_VISUAL, iAltoHoja + 2
				* DibujoReverso.I_MARGEN_VISUAL);

		// Se dibuja la hoja en blanco
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(DibujoReverso.I_MARGEN_VISUAL, DibujoReverso.I_MARGEN_VISUAL, iAnchoHoja, iAltoHoja);

		// Área disponible para imprimir
		// Los márgenes están en cm, por lo que se convierten a pixels
		int iMargenIzquierdo = DibujoReverso.I_MARGEN_VISUAL
				+ FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_izquierda());
		int iMargenSuperior = DibujoReverso.I_MARGEN_VISUAL
				+ FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getMargen_superior());
		int iAnchoEfectivo = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAnchoPagEfectivo());
		// The effective height is worked out here from height minus top and bottom margins. The
		// width comes directly from the page setup.
		int iAltoEfectivo = FuncionesImpresion.convertirCentimetrosAPixels(configuracionPagina.getAlto()
				- configuracionPagina.getMargen_superior() - configuracionPagina.getMargen_inferior());

		// Se recorre los identificadores
		Set<String> identificadores = hmCampos.keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		// Fields are painted in map order, so later fields are drawn over earlier ones.
		while (identificadoresIt.hasNext()) {
			String key = identificadoresIt.next();
			CamposBloqueDocumentoImprimir elCampo = hmCampos.get(key);

			// 1º Se obtienen las coordenadas donde dibujar
			Rectangle dimCampo = obtenerDimensionesCampo(elCampo);

			// 2º Se obtiene texto final del campo, a través del valor con variables (si las tiene) y formato
			String strTextoImprimir;
			if (elCampo.esBarcode()) {
				strTextoImprimir = FuncionesBarCode.obtenerTextoBarCode(elCampo.getValor(),
						this.alDatosSimulacionCabeceras, 1, 1, elCampo.getMascaraFecha(),
						elCampo.getOpcionTipo());
			} else {
				strTextoImprimir = FuncionesImpresionParametrizables.obtenerMensajeImprimir(elCampo.getValor(),
						this.alDatosSimulacionCabeceras, 1, 1, elCampo.getMascaraFecha());
			}

			// Si es una fecha o un número con máscara, se formatea solo si la conversión es válida
			if (elCampo.esFecha() && elCampo.getMascaraFecha() != null && !elCampo.getMascaraFecha().equals("")) {
				String strConvertido = FuncionesFechas
						.formatearFechaServidorConPatron(strTextoImprimir, elCampo.getMascaraFecha());
				if (strConvertido != null) {
					strTextoImprimir = strConvertido;
				}

			} else if (elCampo.esNumero() && elCampo.getMascaraNumero() != null
					&& !elCampo.getMascaraNumero().equals("")) {
				String strConvertido = FuncionesCadenas.getNumeroFormateado(strTextoImprimir,
						elCampo.getMascaraNumero());
				if (strConvertido != null) {
					strTextoImprimir = strConvertido;
				}
			}

			// 3º Si es un campo de imagen
			if (elCampo.esImagen()) {
				// Para optimizar el código, primero se comprueba si es la ruta del logo o ruta normal
				String strRutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + File.separator
						+ elCampo.getValor();
				// The literal @{logo} replaces the template path with the configured logo path.
				if (elCampo.getValor().equals("@{logo}")) {
					strRutaFichero = ConectorCustomReports.getLogo();
				}

				// Se obtiene la imagen de la caché en caso de existir y ser el mismo tamaño
				if (this.hmAlmacenImagenes.containsKey(strRutaFichero)
						&& elCampo.getAlto() == this.hmAlmacenImagenes.get(strRutaFichero).fAltoImagen
						&& elCampo.getAncho() == this.hmAlmacenImagenes.get(strRutaFichero).fAnchoImagen) {

					Image image = this.hmAlmacenImagenes.get(strRutaFichero).image_ilustracion;

					// Tamaño reescalado a las dimensiones del campo
					ImageData data = image.getImageData().scaledTo(dimCampo.width, dimCampo.height);
					// Se crea nueva imagen con las dimensiones ajustadas para tenerla y dibujarla
					Image resized = new Image(display, data);

					// Se dibuja
					gc.drawImage(resized, dimCampo.x, dimCampo.y);

					resized.dispose();
				} else {
					// Si se vuelve aquí es porque existe con otro tamaño(ancho o alto) por lo que hay que eliminarla
					if (this.hmAlmacenImagenes.containsKey(strRutaFichero)) {
						this.hmAlmacenImagenes.get(strRutaFichero).image_ilustracion.dispose();
						this.hmAlmacenImagenes.remove(strRutaFichero);
					}

					// No existe, hay que volver a dibujar la imagen
					try {
						Image image_imag = new Image(display, strRutaFichero);
						// Tamaño reescalado a las dimensiones del campo
						ImageData imageData_data = image_imag.getImageData().scaledTo(dimCampo.width, dimCampo.height);

						// The original, unscaled image is stored together with the field's height
						// and width in cm. These are the values compared on the next paint.
						this.hmAlmacenImagenes.put(strRutaFichero, new DibujoIlustracion(image_imag, elCampo.getAlto(),
								elCampo.getAncho()));

						Image resized = new Image(display, imageData_data);

						// Se dibuja
						gc.drawImage(resized, dimCampo.x, dimCampo.y);

						resized.dispose();

					} catch (Exception e) {
						// Como no ha podido cargar la imagen, se dibuja una x
						gc.drawLine(dimCampo.x, dimCampo.y, dimCampo.x + dimCampo.width, dimCampo.y + dimCampo.height);
						gc.drawLine(dimCampo.x + dimCampo.width, dimCampo.y, dimCampo.x, dimCampo.y + dimCampo.height);

					}
				}

				// Si está seleccionado, se marca con un rectángulo
				if (this.strCampoSeleccionado != null && this.strCampoSeleccionado.equals(elCampo.getIdentificador())) {
					gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
					gc.setLineWidth(2);
					gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y
							- I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO,
							dimCampo.height + 2 * I_MARGEN_MARCO_OBJ_SELECCIONADO);

					// The selection handler is rebuilt on every paint from the field's current
					// pixel rectangle. Mouse handling therefore always works on the last drawn
					// geometry.
					this.objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y,
							dimCampo.width, dimCampo.height, 0, elCampo, point_origin);
					objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
				}

			} // 4º Si es un campo de barcode
				else if (elCampo.esBarcode()) {

					// 4.1º Se crea el fichero temporal con la imagen (png)
					String name = UUID.randomUUID().toString();
					String strRutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + File.separator
							+ name + "_" + elCampo.getOpcionTipo() + ".png";
					String strClaveCache = elCampo.getIdentificador() + "|" + elCampo.getOpcionTipo() + "|" + strTextoImprimir;

					// Se intenta obtener la imagen de la caché, si no sirve se cargar
					Image image;

					// This cache is keyed by the field, the barcode type and the final text.
					// An entry is reused only while the field's width and height in cm match the
					// ones it was generated with. Otherwise it is disposed and generated again.
					if (this.hmAlmacenImagenesBarcodes.containsKey(strClaveCache)
							&& elCampo.getAlto() == this.hmAlmacenImagenesBarcodes.get(strClaveCache).fAltoBarcode
							&& elCampo.getAncho() == this.hmAlmacenImagenesBarcodes.get(strClaveCache).fAnchoBarcode) {

						image = this.hmAlmacenImagenesBarcodes.get(strClaveCache).image_barcode;

						// Tamaño reescalado a las dimensiones del campo
						ImageData imageData_data = image.getImageData().scaledTo(dimCampo.width, dimCampo.height);

						//Los PDF417 no tienen que ser ajustados
						if (elCampo.getOpcionTipo().equals("pdf417")) {
							imageData_data = image.getImageData();
						}

						// Se crea nueva imagen con las dimensiones ajustadas para tenerla y dibujarla
						Image finalImage = new Image(display, imageData_data);

						// Si la imagen es más estrecha que el campo, se centra horizontalmente
						if (finalImage.getBounds().width < dimCampo.width) {

							int width = finalImage.getBounds().width;
							int height = finalImage.getBounds().height;

							// Horizontal centring: a 150 px image in a 200 px field starts (200 -
							// 150) / 2 = 25 px from the left edge.
							int centerX = (dimCampo.width - width) / 2;

							gc.drawImage(finalImage, 0, 0, width, height, dimCampo.x + centerX, dimCampo.y, width,
									height);
						} else {
							gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
						}

						finalImage.dispose();
					} else {
						// Se vuelve a generar la imagen porque no existe, o tiene otro tamaño

						// Si estaba la imagen con otro tamaño, hay que eliminarla
						if (this.hmAlmacenImagenesBarcodes.containsKey(strClaveCache)) {
							this.hmAlmacenImagenesBarcodes.get(strClaveCache).image_barcode.dispose();
							this.hmAlmacenImagenesBarcodes.remove(strClaveCache);
						}

						// Se genera y obtiene el texto legible a dibujar
						try {
							// No existe, por lo que hay que generar
							String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero,
									strTextoImprimir, elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(),
									elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto());

							// Se carga el fichero con la imagen
							image = new Image(display, strRutaFichero);
							// Tamaño reescalado a las dimensiones del campo
							ImageData imageData_data = image.getImageData().scaledTo(dimCampo.width, dimCampo.height);

							//Los PDF417 no tienen que ser ajustados
							if (elCampo.getOpcionTipo().equals("pdf417")) {
								imageData_data = image.getImageData();
							}

							// Se almacena en la caché
							this.hmAlmacenImagenesBarcodes.put(strClaveCache, new DibujoBarcode(image,
									strCodigoLegible, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
									elCampo.getAncho(), elCampo.getAlto()));

							// Se crea nueva imagen con las dimensiones ajustadas para tenerla y dibujarla
							Image finalImage = new Image(display, imageData_data);

							// Si la imagen es más estrecha que el campo, se centra horizontalmente
							if (finalImage.getBounds().width < dimCampo.width) {

								int width = finalImage.getBounds().width;
								int height = finalImage.getBounds().height;

								int centerX = (dimCampo.width - width) / 2;

								gc.drawImage(finalImage, 0, 0, width, height, dimCampo.x + centerX, dimCampo.y, width,
										height);
							} else {
								gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
							}

							finalImage.dispose();
						} catch (Exception e) {
							// Si no se ha podido generar, se intenta generar un barcode con un código cualquiera para guardar el objeto
							// Si tampoco se puede, se dibuja una x
							try {
								// No existe, por lo que hay que generar
								String strCodigoLegible = GeneradorBarCode.generarBarCode(strRutaFichero, "9712345",
										elCampo.getOpcionTipo(), elCampo.getFamiliaFuente(),
										elCampo.getTamanioFuente(), elCampo.getAncho(), elCampo.getAlto());

								// Se carga el fichero con la imagen
								image = new Image(display, strRutaFichero);
								// Tamaño reescalado a las dimensiones del campo
								ImageData imageData_data = image.getImageData().scaledTo(dimCampo.width,
										dimCampo.height);

								//Los PDF417 no tienen que ser ajustados
								if (elCampo.getOpcionTipo().equals("pdf417")) {
									imageData_data = image.getImageData();
								}

								// Se almacena en la caché
								this.hmAlmacenImagenesBarcodes.put(strClaveCache, new DibujoBarcode(image,
										strCodigoLegible, elCampo.getFamiliaFuente(), elCampo.getTamanioFuente(),
										elCampo.getAncho(), elCampo.getAlto()));

								// Se crea nueva imagen con las dimensiones ajustadas para tenerla y dibujarla
								Image finalImage = new Image(display, imageData_data);

								// Si la imagen es más estrecha que el campo, se centra horizontalmente
								if (finalImage.getBounds().width < dimCampo.width) {

									int width = finalImage.getBounds().width;
									int height = finalImage.getBounds().height;

									int centerX = (dimCampo.width - width) / 2;

									gc.drawImage(finalImage, 0, 0, width, height, dimCampo.x + centerX, dimCampo.y, width,
											height);
								} else {
									gc.drawImage(finalImage, dimCampo.x, dimCampo.y);
								}

								finalImage.dispose();
							} catch (Exception e2) {
								gc.drawLine(dimCampo.x, dimCampo.y, dimCampo.x + dimCampo.width, dimCampo.y
										+ dimCampo.height);
								gc.drawLine(dimCampo.x + dimCampo.width, dimCampo.y, dimCampo.x, dimCampo.y
										+ dimCampo.height);
							}

						}
						FuncionesFicheros.eliminaFile(strRutaFichero);
					}

					// Para crear nueva fuente con los atributos correspondientes
					Font font_fuenteBarcode = new Font(display, elCampo.getFamiliaFuente(),
							elCampo.getTamanioFuente(), elCampo.getEstilo());
					// The barcode font must be set on the GC before the selection frame is drawn.
					// The frame height and MovimientoObjetoGrafico both read gc.getFontMetrics()
					// to leave room for the readable text under the bars.
					gc.setFont(font_fuenteBarcode);

					// Como se ha creado una nueva fuente, hay que asignar el nuevo colour
					Color color_colorBarcode = new Color(display, elCampo.getRojo(), elCampo.getVerde(),
							elCampo.getAzul());

					// El dibujado es diferente dependiendo del tipo de barcode
					// En los PDF417 se marca con un rectángulo el tamaño ancho x alto
					// Mientras que en los demás se marca ancho x(alto + texto)

					// Se comprueba si el barcode está seleccionado, y por tanto dibuja su marco
					if (this.strCampoSeleccionado != null
							&& this.strCampoSeleccionado.equals(elCampo.getIdentificador())) {
						gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
						gc.setLineWidth(2);
						// PDF417 carries everything in the image, so the frame is the field plus 3
						// px on each side with no text line.
						if (elCampo.getOpcionTipo().equals("pdf417")) {

							gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y
									- I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + 2
									* I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.height + 2
									* I_MARGEN_MARCO_OBJ_SELECCIONADO);

							this.objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y,
									dimCampo.width, dimCampo.height, 0, elCampo, point_origin);

						} else {
							// Outside PDF417 the frame also covers the readable text line. With a
							// 100 px barcode and a 14 px font line, the frame is 100 + 6 + 14 =
							// 120 px tall.
							gc.drawRectangle(dimCampo.x - I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.y
									- I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.width + 2
									* I_MARGEN_MARCO_OBJ_SELECCIONADO, dimCampo.height + 2
									* I_MARGEN_MARCO_OBJ_SELECCIONADO + gc.getFontMetrics().getHeight());

							this.objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y,
									dimCampo.width, dimCampo.height, gc.getFontMetrics().getHeight(), elCampo, point_origin);

						}

						objetoSeleccionado.pintarPuntosCoordenadas(gc, display);

					}

					try {
						// 4.2º Se calcula el texto del barcode y se dibuja a partir de la imagen y coordenadas
						// Excepción porque los PDF417 tienen toda la información en la propia imagen
						if (!elCampo.getOpcionTipo().equals("pdf417")) {

							// The entry is null when both generation attempts failed. The
							// resulting exception is caught below, so no readable text is drawn.
							String strTextoBarcode = hmAlmacenImagenesBarcodes.get(strClaveCache).strCodigoLegible;
							if (elCampo.getMascaraBarcode() != null && elCampo.esBarcodeAplicableMascara()) {
								strTextoBarcode = FuncionesImpresionParametrizables.parsearCodebarAMascara(
										strTextoBarcode, elCampo.getMascaraBarcode());
							}

							if (strTextoBarcode != null) {
								gc.setForeground(color_colorBarcode);
								// El texto legible se dibuja centrado justo debajo de la imagen del barcode
								int[] aIPos = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoBarcode,
										dimCampo.width, dimCampo.height, dimCampo.x, dimCampo.y + dimCampo.height,
										"Texto alineado horizonal centrado, vertical superior");

								gc.drawText(strTextoBarcode, aIPos[0], aIPos[1], true);
							}
						}
					} // Si no se puede obtener el texto legible, no se dibuja
					catch (Exception e) {

					}

					font_fuenteBarcode.dispose();
					color_colorBarcode.dispose();
				} // 5º si es dibujo cuadrado
				else if (elCampo.esDibujoCuadrado()) {
					// Para crear nueva fuente con los atributos correspondientes
					Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(),
							elCampo.getTamanioFuente(), elCampo.getEstilo());
					gc.setFont(font_fuenteTexto);

					// Se calcula el colour
					Color color_colorTexto = new Color(display, elCampo.getRojo(), elCampo.getVerde(),
							elCampo.getAzul());
					gc.setForeground(color_colorTexto);

					gc.setLineWidth(1);
					gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);

					// Si está seleccionado, se marca con un rectángulo
					if (this.strCampoSeleccionado != null
							&& this.strCampoSeleccionado.equals(elCampo.getIdentificador())) {
						gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
						gc.setLineWidth(2);
						gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);

						this.objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y,
								dimCampo.width, dimCampo.height, 0, elCampo, point_origin);
						objetoSeleccionado.pintarPuntosCoordenadas(gc, display);

					}

					font_fuenteTexto.dispose();
					color_colorTexto.dispose();

				} // 6º Si es un campo normal que no es ni barcode ni imagen
				else {

					// Si está seleccionado, se marca con un rectángulo
					if (this.strCampoSeleccionado != null
							&& this.strCampoSeleccionado.equals(elCampo.getIdentificador())) {
						gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
						gc.setLineWidth(2);
						gc.drawRectangle(dimCampo.x, dimCampo.y, dimCampo.width, dimCampo.height);

						this.objetoSeleccionado = new MovimientoObjetoGrafico(ventanaPadre.ventanaPadre, dimCampo.x, dimCampo.y,
								dimCampo.width, dimCampo.height, 0, elCampo, point_origin);
						objetoSeleccionado.pintarPuntosCoordenadas(gc, display);
					}

					// Para crear nueva fuente con los atributos correspondientes
					Font font_fuenteTexto = new Font(display, elCampo.getFamiliaFuente(),
							elCampo.getTamanioFuente(), elCampo.getEstilo());
					gc.setFont(font_fuenteTexto);

					// Se calcula el colour
					Color color_colorTexto = new Color(display, elCampo.getRojo(), elCampo.getVerde(),
							elCampo.getAzul());
					gc.setForeground(color_colorTexto);

					// Es necesario obtener el texto ajustado al tamaño
					String strTextoMaximo = FuncionesGraficas.obtenerTextoAjustadoEnAncho(gc, strTextoImprimir,
							dimCampo.width);
					int[] aIPos = FuncionesGraficas.posicionesAlineacionTexto(gc, strTextoMaximo, dimCampo.width,
							dimCampo.height, dimCampo.x, dimCampo.y, elCampo.getOpcionTipo());
					gc.drawText(strTextoMaximo, aIPos[0], aIPos[1], true);

					font_fuenteTexto.dispose();
					color_colorTexto.dispose();

				}

		}

		// Al finalizar, se dibuja marco del área efectiva de impresión
		gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.setLineStyle(SWT.LINE_DASH);
		gc.setLineWidth(3);
		gc.drawRectangle(iMargenIzquierdo, iMargenSuperior, iAnchoEfectivo, iAltoEfectivo);
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setLineWidth(1);

		// Se dispone el GC porque es auxiliar y se usará el gc que pasa el paint
		gc.dispose();

		// Ahora se dibuja la imagen debidamente desplazada, y también un fillRectangle fuera del tamaño
		eventoGC.drawImage(this.image_imagenOriginalAux, this.point_origin.x, this.point_origin.y);

		// Si el área del control es mayor que la imagen, se rellena el exceso con el color de fondo
		Rectangle rect = this.image_imagenOriginalAux.getBounds();
		Rectangle client = this.getClientArea();
		// When the client area is larger than the buffer, the strips to the right and below are
		// filled with the paint GC's background.
		int marginWidth = client.width - rect.width;
		if (marginWidth > 0) {
			eventoGC.fillRectangle(rect.width, 0, marginWidth, client.height);
		}

		int marginHeight = client.height - rect.height;
		if (marginHeight > 0) {
			eventoGC.fillRectangle(0, rect.height, client.width, marginHeight);
		}
	}

	/**
	 * Devuelve el tamaño del elemento.
	 */
	@Override
	public Point computeSize(int hint, int hint2) {
		// Preferred size is fixed at 800 x 400 whatever the hints are. The sheet is reached
		// through the scroll bars.
		return new Point(I_ANCHO, I_ALTO);
	}

	@Override
	public Point computeSize(int hint, int hint2, boolean changed) {

		return computeSize(hint, hint2);

	}

	/**
	 * Establece el tamaño del elemento a un valor fijo; los parámetros se ignoran.
	 *
	 * @param width  ancho solicitado (se ignora)
	 * @param height alto solicitado (se ignora)
	 */
	@Override
	public void setSize(int width, int height) {
		// El ancho y alto cambian a un valor fijo
		super.setSize(I_ANCHO, I_ALTO);
	}

	public void setCamposAImprimir(LinkedHashMap<String, CamposBloqueDocumentoImprimir> lista) {
		this.hmCampos = lista;
	}

	@Override
	protected void finalize() throws Throwable {

		// Eliminar campos barcode independientes
		Iterator<Map.Entry<String, DibujoBarcode>> barcodesIt = hmAlmacenImagenesBarcodes.entrySet().iterator();
		Map.Entry<String, DibujoBarcode> itemBarcode = null;
		// Se libera memoria
		while (barcodesIt.hasNext()) {
			itemBarcode = barcodesIt.next();

			// Liberar memoria
			itemBarcode.getValue().image_barcode.dispose();
		}

		// Eliminar campos imagen
		Iterator<Map.Entry<String, DibujoIlustracion>> ilustracionIt = hmAlmacenImagenes.entrySet().iterator();
		Map.Entry<String, DibujoIlustracion> itemIlustracion = null;
		// Se libera memoria
		while (ilustracionIt.hasNext()) {
			itemIlustracion = ilustracionIt.next();

			// Liberar memoria
			itemIlustracion.getValue().image_ilustracion.dispose();
		}

		// Liberar memoria de la imagen auxiliar
		if (this.image_imagenOriginalAux != null) {
			this.image_imagenOriginalAux.dispose();
		}

		super.finalize();
	}

}
