/*
 * Builds and runs an SWT tab for editing the fields printed on each ticket line: a field list at
 * the upper left, a property table at the upper right, and a drawing canvas below that spans both
 * columns. GrupoListaCampos holds the fields and the current selection. Each property editor
 * writes straight into the selected CamposBloqueDocumentoImprimir, then asks the canvas to repaint
 * and the parent VentanaGestionTickets to back up its print data. establecerValores works the
 * other way, loading the selected field into the editors; it runs after construction, after value
 * selection and whenever the list asks for a refresh. The constructor must build the list before
 * the canvas and the editors before the first load, because both of those read them.
 */
package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesComunesParametrizacion;
import es.altenor.customReports.controller.FuncionesGraficas;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.controller.generator.GeneradorTiposDatos;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.Nombres;
import es.altenor.customReports.model.TipoDatoParametrizacion;
import es.altenor.customReports.model.TipoZonaDocumento;
import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.customReports.view.GrupoListaCampos;
import es.altenor.customReports.view.SeleccionCamposInputDialog;
import es.altenor.customReports.view.ShellVentanaIndependiente;
import es.altenor.customReports.view.VentanaGestionTickets;
import es.altenor.customReports.view.components.DibujoCanvasGrafico;
import es.altenor.customReports.view.interfaces.InterfacePestaniaGrafica;
import es.altenor.widgets.utils.Par;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * <b>Funcionalidad</b>: Clase encargada de crear la pestaña de alta y modificación de los campos de las líneas del ticket.
 */
public class PestanaConfiguracionLineasTicket implements InterfacePestaniaGrafica {

	/**
	 * Pixel widths of the property table's three columns: captions, editors, and the narrow column
	 * that holds the "..." buttons.
	 */
	private static final int I_ANCHO_COLUMNA_TITULOS = 90;
	private static final int I_ANCHO_COLUMNA_PROPIEDADES = 200;
	private static final int I_ANCHO_COLUMNA_BOTONES = 25;
	/**
	 * Decimal places shown by every size and position spinner. With 2, a raw selection of 350
	 * displays as 3.50, and the getters divide the raw integer by 10^2 to get that 3.5 back as a
	 * Float.
	 */
	private final int I_DIGITOS = 2;
	
	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;

	private Text text_valor;
	/**
	 * Set by establecerValores just before it loads the selected field's value into text_valor.
	 * The Modify handler then stores the value without auto-growing the field, and clears the flag
	 * after one pass in which a field is selected.
	 */
	private boolean bEsCargaInicial;
	private Text text_descripcion;
	/**
	 * True only between an Enter in the description box and the next FocusOut or Modify on it; the
	 * description listeners read and clear it.
	 */
	private boolean bPulsoEnterCampoDescripcion;
	private Text text_mascaraBarcode;
	private Text text_mascaraTipoDato;

	private Spinner spinner_posicionX;
	private Spinner spinner_posicionY;
	/**
	 * The size spinners are public fields, unlike the position spinners. Their raw selections are
	 * hundredths because of I_DIGITOS.
	 */
	public Spinner spinner_altoCampo;
	public Spinner spinner_anchoCampo;

	private Table table_propiedades;
	private Label label_fuente;
	private CCombo ccombo_tipo;
	private CCombo ccombo_opcionesTipo;

	private Button button_seleccionValor;
	private Button button_seleccionarValorFuente;

	private Display display;
	private Shell pestanaShell;

	/**
	 * Supplies the template (plantilla) that bounds the spinners and the canvas, the reader
	 * (lector) of insertable fields, and backUpDatosImpresion, which every edit ends in.
	 */
	public VentanaGestionTickets ventanaPadre;
	/**
	 * The same object as this. It is handed to the canvas as its tab callback and is used by
	 * areaPack to reach the tab's shell.
	 */
	private PestanaConfiguracionLineasTicket ventana;

	/**
	 * Fields that can be inserted into a value, keyed by the name that seleccionarValor writes
	 * inside ${...}. Each entry's description is used to name a field whose value is still empty.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> hmCamposDisponibles;

	private DibujoCanvasGrafico area;
	private Composite composite_padre;

	/**
	 * Spinner upper bounds in the spinners' raw hundredths scale. They are computed once in the
	 * constructor, and the position bounds are copied from the size bounds.
	 */
	private int iMaximoAltoCampos;
	private int iMaximoAnchoCampos;
	private int iMaximoPosicionXCampos;
	private int iMaximoPosicionYCampos;

	/**
	 * Data types offered for ticket lines. ccombo_tipo is filled in this same order, so a combo
	 * index is also an index into this list; every type lookup in this class relies on that.
	 */
	private ArrayList<TipoDatoParametrizacion> alTipos;
	/**
	 * Caption of the last table row. The type combo switches it between the date-mask and
	 * number-mask wording.
	 */
	private Label lMascaraTipoDato;

	private String strUltimoCampoInsertado = null;	// Contendrá el nombre del último campo insertado o seleccionado desde el
													// icono "...", para que la próxima vez que se abra el diálogo de
													// selección de campos se muestre ese elemento seleccionado en lugar de en el
													// primero.
	private GrupoListaCampos listaCampos;

	/**
	 * Localized UI text. The parametrization bundle also gives the translated type and alignment
	 * names that the combos are searched for with indexOf.
	 */
	private ResourceBundle cadenasTickets = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionTickets");
	private ResourceBundle cadenasParametrizacion = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");

	public PestanaConfiguracionLineasTicket(Composite contenedor, VentanaGestionTickets padre) {

		ventanaPadre = padre;

		// Loaded once here; later changes to the reader's map are not fetched again by this tab.
		hmCamposDisponibles = padre.lector.getCamposDisponiblesCuerposDocumento();

		composite_padre = contenedor;
		// Types are requested for the ticket-line zone only. The spinner maxima below depend on
		// the template and must be set before the right-hand editors are built, because the
		// spinners read them.
		alTipos = GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.LineaTicket);

		ventana = this;
		display = contenedor.getDisplay();
		pestanaShell = contenedor.getShell();

		// Heights and Y positions are limited by the line height. Widths and X positions are
		// limited by the effective ticket width.
		iMaximoAltoCampos = FuncionesImpresionParametrizables
				.formateadorNumeroFloatSpinner(padre.plantilla.getAltoLineaCM());
		iMaximoAnchoCampos = FuncionesImpresionParametrizables
				.formateadorNumeroFloatSpinner(padre.plantilla.getAnchoEfectivoTicketCM());
		iMaximoPosicionXCampos = iMaximoAnchoCampos;
		iMaximoPosicionYCampos = iMaximoAltoCampos;

		// Two columns: the list and the property table side by side on top, and the canvas below
		// spanning both.
		GridLayout layoutConexion = new GridLayout(2, false);
		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing = 10;
		layoutConexion.verticalSpacing = 20;
		contenedor.setLayout(layoutConexion);

		composite_superiorIzquierda = new Composite(contenedor, SWT.NONE);
		composite_superiorIzquierda.setLayout(new FillLayout());
		composite_superiorIzquierda.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		composite_superiorDerecha = new Composite(contenedor, SWT.NONE);
		composite_superiorDerecha.setLayout(new FillLayout());
		composite_superiorDerecha.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Order matters. The canvas takes listaCampos.getCampos(), so the list must exist first.
		// establecerValores writes into both the editors and the list selection, so it runs last.
		crearComponentesSuperiorIzquierda();
		crearComponentesSuperiorDerecha();
		crearAreaDibujo(contenedor);

		establecerValores();
		
		 // On 64-bit clients, ConectorCustomReports attaches a timer listener to the tab's shell.
		 if (ConectorCustomReports.isCliente64())
        	ConectorCustomReports.addListenerTemporizador(pestanaShell);

	}

	/**
	 * Creates the canvas with the ticket width, the line height passed twice, the left and right
	 * margins, a vertical margin of 0, the current fields, the reader's global list of document
	 * bodies, and this tab as the callback for selections made on the drawing.
	 */
	private void crearAreaDibujo(Composite contenedor) {

		// Panel inferior
		area = new DibujoCanvasGrafico(contenedor, ventanaPadre.plantilla.getAnchoTicketCM(), ventanaPadre.plantilla.getAltoLineaCM(), ventanaPadre.plantilla.getAltoLineaCM(), 
				ventanaPadre.plantilla.getMargenIzquierdoCM(), ventanaPadre.plantilla.getMargenDerechoCM(), 0.0F, listaCampos.getCampos(),
				ventanaPadre.lector.getListaGlobalCuerposDocumentos(), ventana);
		// Centered and spanning both layout columns, so the canvas keeps its own computed size
		// instead of stretching.
		area.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true, 2, 1));

	}

	/**
	 * Each property takes one TableItem row. A TableEditor places the caption in column 0, the
	 * editor in column 1 and an optional "..." button in column 2. Rows are, in order:
	 * description, value, height, width, X, Y, barcode mask, font, type, type options and type
	 * mask.
	 */
	private void crearComponentesSuperiorDerecha() {

		Group groupPropiedades = new Group(composite_superiorDerecha, SWT.SHADOW_IN);
		groupPropiedades.setText(cadenasTickets.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1, true));

		table_propiedades = new Table(groupPropiedades, SWT.BORDER);
		table_propiedades.setLinesVisible(true);

		// The GC is used only to read the table font's line height, and it is disposed at once.
		GC gc = new GC(table_propiedades);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();

		// Height hint equal to five lines of the table font, so the table opens tall enough for
		// about five rows before it scrolls.
		int height = 5 * fm.getHeight();

		GridData gridDataText = new GridData();
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.grabExcessVerticalSpace = true;
		gridDataText.horizontalAlignment = SWT.FILL;
		gridDataText.verticalAlignment = SWT.FILL;

		table_propiedades.setLayoutData(gridDataText);

		TableColumn columnTitulos = new TableColumn(table_propiedades, SWT.NONE);
		columnTitulos.setWidth(I_ANCHO_COLUMNA_TITULOS);

		TableColumn columnPropiedades = new TableColumn(table_propiedades, SWT.NONE);
		columnPropiedades.setWidth(I_ANCHO_COLUMNA_PROPIEDADES);

		TableColumn columnBotones = new TableColumn(table_propiedades, SWT.NONE);
		columnBotones.setWidth(I_ANCHO_COLUMNA_BOTONES);

		TableItem item = new TableItem(table_propiedades, SWT.NONE);
		TableEditor editor = new TableEditor(table_propiedades);

		Label lDescripcion = new Label(table_propiedades, SWT.NONE);
		lDescripcion.setText(cadenasTickets.getString("STR_DESCRIPCION_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lDescripcion, item, 0);

		editor = new TableEditor(table_propiedades);
		text_descripcion = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_descripcion, item, 1);
		text_descripcion.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event event) {

				// Enter has already applied the description in the KeyDown handler. Skipping here
				// keeps the rename from running twice when focus leaves. The flag is cleared on
				// every FocusOut and every edit, so only a FocusOut right after an Enter is skipped.
				if (!bPulsoEnterCampoDescripcion)
					handleEventCambioDescripcion(event);
				bPulsoEnterCampoDescripcion = false;
			}
		});
		// Any edit after an Enter re-arms the FocusOut rename, so a new description typed later is
		// still applied when focus leaves.
		text_descripcion.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {
				bPulsoEnterCampoDescripcion = false;
			}
		});
		text_descripcion.addListener(SWT.KeyDown, new Listener() {

			@Override
			public void handleEvent(Event event) {

				// Enter is detected through ConectorCustomReports.isTeclaEnter using both the key
				// code and the modifier mask.
				if (ConectorCustomReports.isTeclaEnter(event.keyCode, event.stateMask)) {

					bPulsoEnterCampoDescripcion = true;
					handleEventCambioDescripcion(event);
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);

		Label lValor = new Label(table_propiedades, SWT.NONE);
		lValor.setText(cadenasTickets.getString("STR_VALOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValor, item, 0);

		editor = new TableEditor(table_propiedades);
		text_valor = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_valor, item, 1);
		// Only backs up. The Modify handler below has already written each change into the field.
		text_valor.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event event) {

				realizarBackUp();
			}

		});
		// Runs on typing and also on every programmatic setText, including the loads in
		// establecerValores and the clears done by the type combo. Each run copies the text into
		// the selected field's value and repaints; it does nothing when no field is selected.
		text_valor.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {

				// Editability is restored on each change and then removed again for images, so an
				// image path can only be entered through the file chooser behind the "..." button.
				text_valor.setEditable(true);
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					campo.setValor(text_valor.getText());

					if (campo.esImagen())
						text_valor.setEditable(false);
					// Auto-sizing applies only to plain text typed by the user. Barcodes and
					// images keep their own sizes, and the initial load leaves the stored size as
					// it is.
					if (!campo.esBarcode()
							&& !campo.esImagen()
							&& !bEsCargaInicial) {

						// Se calcula el tamaño que necesitará el texto, para actualizar su tamaño si fuera necesario

						GC gc = new GC(display);
						// A Font and GC are created for each change with the field's family, size
						// and style, measured with stringExtent, and disposed straight away.
						Font fuente = new Font(display, campo.getFamiliaFuente(), campo.getTamanioFuente(),
								campo.getEstilo());
						gc.setFont(fuente);
						Point dim = gc.stringExtent(text_valor.getText());

						fuente.dispose();
						gc.dispose();

						// The pixel extent is converted to millimetres by FuncionesImpresion, then
						// divided by 10 to get centimetres to compare with the spinner values.
						double anchoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.x) / 10.0;
						double altoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.y) / 10.0;

						// El cuadro siempre crecerá, nunca disminuirá
						if (anchoTexto_cm > getAnchoCampo()) {

							// Spinner.setSelection clamps to the range, so growth stops at
							// iMaximoAnchoCampos. Reading back through getAnchoCampo stores the
							// clamped width in the field. For example, a 2.5 cm text in a 2.00 cm
							// box sets the spinner to 250 and the field to 2.5, while a 1.5 cm
							// text leaves both as they are.
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables
									.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)));
							campo.setAncho(getAnchoCampo());

						}
						if (altoTexto_cm > getAltoCampo()) {

							// Same growth rule for height, capped at the line height through
							// iMaximoAltoCampos.
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables
									.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)));
							campo.setAlto(getAltoCampo());
						}

					}
					// Cleared here, after one handled change, so later typing auto-sizes again.
					bEsCargaInicial = false;
					repintarVisualizacion();
				}
			}

		});

		editor = new TableEditor(table_propiedades);
		button_seleccionValor = new Button(table_propiedades, SWT.FLAT);
		button_seleccionValor.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionValor, item, 2);
		button_seleccionValor.pack();
		// Opens either the field chooser or the image file chooser, depending on the selected
		// type; see seleccionarValor.
		button_seleccionValor.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				seleccionarValor();

			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAlto = new Label(table_propiedades, SWT.NONE);
		lAlto.setText(cadenasTickets.getString("STR_ALTO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);

		// Range 0 to the line height, in hundredths. An increment of 10 moves the value in 0.10 cm
		// steps.
		spinner_altoCampo = new Spinner(table_propiedades, SWT.NONE);
		spinner_altoCampo.setDigits(I_DIGITOS);
		spinner_altoCampo.setMinimum(0);
		spinner_altoCampo.setMaximum(iMaximoAltoCampos);
		spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_altoCampo, item, 1);
		// SWT does not fire Selection on setSelection. This handler therefore runs on user
		// changes, and on the type combo's explicit notifyListeners calls that push a minimum size
		// into the field.
		spinner_altoCampo.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					if (campo.esBarcode()) {

						// Barcodes are kept at least F_TAM_MINIMO_ALTO_BARCODE_CM tall. A smaller
						// choice is replaced in both the field and the spinner, so the spinner
						// never shows a height below what is stored.
						if (getAltoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM) {

							campo.setAlto(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM);
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables
									.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));

						} else
							campo.setAlto(getAltoCampo());

					} else
						campo.setAlto(getAltoCampo());

					repintarVisualizacion();
					realizarBackUp();
				}

			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAncho = new Label(table_propiedades, SWT.NONE);
		lAncho.setText(cadenasTickets.getString("STR_ANCHO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);

		// Range 0 to the effective ticket width, in hundredths and 0.10 cm steps.
		spinner_anchoCampo = new Spinner(table_propiedades, SWT.NONE);
		spinner_anchoCampo.setDigits(I_DIGITOS);
		spinner_anchoCampo.setMinimum(0);
		spinner_anchoCampo.setMaximum(iMaximoAnchoCampos);
		spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_anchoCampo, item, 1);
		// Same pattern as the height handler, with the minimum barcode width
		// DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM.
		spinner_anchoCampo.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					if (campo.esBarcode()) {

						if (getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM) {

							campo.setAncho(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM);
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables
									.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));

						} else
							campo.setAncho(getAnchoCampo());

					} else
						campo.setAncho(getAnchoCampo());

					repintarVisualizacion();
					realizarBackUp();
				}

			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lPosicionX = new Label(table_propiedades, SWT.NONE);
		lPosicionX.setText(cadenasTickets.getString("STR_POSICION_X").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);

		spinner_posicionX = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionX.setDigits(I_DIGITOS);
		spinner_posicionX.setMinimum(0);
		spinner_posicionX.setMaximum(iMaximoPosicionXCampos);
		spinner_posicionX.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionX, item, 1);
		// Positions have no type-specific minimum. The value is copied into the field, then the
		// canvas repaints and the data is backed up.
		spinner_posicionX.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					campo.setPosicionX(getPosicionX());
					repintarVisualizacion();
					realizarBackUp();
				}

			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lPosicionY = new Label(table_propiedades, SWT.NONE);
		lPosicionY.setText(cadenasTickets.getString("STR_POSICION_Y").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionY, item, 0);

		spinner_posicionY = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionY.setDigits(I_DIGITOS);
		spinner_posicionY.setMinimum(0);
		spinner_posicionY.setMaximum(iMaximoPosicionYCampos);
		spinner_posicionY.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionY, item, 1);

		// Y is bounded by the line height, while X is bounded by the effective ticket width.
		spinner_posicionY.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					campo.setPosicionY(getPosicionY());
					repintarVisualizacion();
					realizarBackUp();
				}

			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);

		Label lMascara = new Label(table_propiedades, SWT.NONE);
		lMascara.setText(cadenasTickets.getString("STR_MASCARA_BARCODE").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascara, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraBarcode = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraBarcode, item, 1);
		text_mascaraBarcode.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event event) {

				realizarBackUp();

			}

		});
		// Writes the mask into the field on every change and repaints. The backup is left to
		// FocusOut, as for the value box.
		text_mascaraBarcode.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					campo.setMascaraBarcode(text_mascaraBarcode.getText());
					repintarVisualizacion();
				}
			}

		});
		// Disabled until a barcode type is chosen or loaded. The type combo and establecerValores
		// are the only places that enable it.
		text_mascaraBarcode.setEnabled(false);

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lFuente = new Label(table_propiedades, SWT.NONE);
		lFuente.setText(cadenasTickets.getString("STR_FUENTE").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lFuente, item, 0);

		editor = new TableEditor(table_propiedades);
		label_fuente = new Label(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(label_fuente, item, 1);

		editor = new TableEditor(table_propiedades);
		button_seleccionarValorFuente = new Button(table_propiedades, SWT.FLAT);
		button_seleccionarValorFuente.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionarValorFuente, item, 2);
		button_seleccionarValorFuente.pack();
		// Opens a system font dialog seeded from the selected field, or from a default when no
		// field is selected. On OK it copies family, size, style and colour into the field.
		button_seleccionarValorFuente.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				FontDialog dlg = new FontDialog(pestanaShell);

				// Set the selected font
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					dlg.setFontList(new FontData[] { new FontData(campo.getFamiliaFuente(), campo.getTamanioFuente(),
							campo.getEstilo()) });
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(), campo.getAzul()));

				} else {

					// Default offered when nothing is selected: Arial 9, plain, black.
					dlg.setFontList(new FontData[] { new FontData("Arial", 9, SWT.NONE) });
					dlg.setRGB(new RGB(0, 0, 0));

				}

				// Open the dialog and retrieve the selected font
				if (dlg.open() != null) {

					// The Font and Color are created only to read the chosen values back in a
					// uniform way. Both are disposed at the end of this branch.
					Font defaultFont = new Font(display, dlg.getFontList());
					Color defaultColor = new Color(display, dlg.getRGB());
					FontData[] data = defaultFont.getFontData();
					// The selection is read again after the modal dialog instead of reusing the
					// earlier reference.
					objCampo = listaCampos.getCampoSeleccionado();
					if (objCampo != null) {

						CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;

						// Only the first FontData is used. Height is in points, so a choice of
						// size 12 is stored as 12.
						campo.setFamiliaFuente(data[0].getName());
						campo.setTamanioFuente(data[0].getHeight());
						campo.setEstilo(data[0].getStyle());
						campo.setRojo(defaultColor.getRed());
						campo.setVerde(defaultColor.getGreen());
						campo.setAzul(defaultColor.getBlue());
						repintarVisualizacion();
					}
					// The caption shows the chosen family even when no field is selected.
					label_fuente.setText(data[0].getName());
					realizarBackUp();

					defaultFont.dispose();
					defaultColor.dispose();

				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lTipo = new Label(table_propiedades, SWT.NONE);
		lTipo.setText(cadenasTickets.getString("STR_TIPO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);

		// ccombo_tipo must be assigned before rellenarTiposTickets runs, because that method
		// selects through the field rather than through its parameter.
		ccombo_tipo = new CCombo(table_propiedades, SWT.NONE);
		rellenarTiposTickets(ccombo_tipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_tipo, item, 1);

		// Resets every editor to the enabled, no-mask state first, then applies the type to the
		// selected field, and finally re-disables or resizes according to the type's untranslated
		// name.
		ccombo_tipo.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				// Refilled first so that ccombo_opcionesTipo indexes the new type's options when
				// the field's option is read below.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				text_valor.setEnabled(true);
				text_mascaraTipoDato.setText("");
				lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
				text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;

					// The combo index is also the alTipos index. The field stores the untranslated
					// name, not the translated text that the combo shows.
					String strTipoSeleccionado = alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre();
					campo.setTipoCampo(strTipoSeleccionado);

					// Replaces the field's font with the default for this type in ticket
					// documents, which is why the font caption is refreshed next.
					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo, strTipoSeleccionado,
							Parametrizador.TipoDocumento.TICKET);

					label_fuente.setText(campo.getFamiliaFuente());

					// A type with no options leaves the options combo without a selection, and
					// then the field's option is set to null.
					if (ccombo_opcionesTipo.getSelectionIndex() != -1)
						campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones()
								.get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					else
						campo.setOpcionesTipo(null);

					repintarVisualizacion();
					realizarBackUp();

				}

				// Images cannot be typed. Clearing the text also fires Modify, which stores an
				// empty value in the field.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")) {

					text_valor.setEnabled(false);
					text_valor.setText("");

					// Images get at least 1 cm per side. For example, a 0.50 cm width becomes raw
					// 100 (1.00), and notifyListeners makes the width handler store it and back it
					// up.
					if (getAnchoCampo() < 1) {

						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables
								.formateadorNumeroFloatSpinner(1.0F));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());

					}

					if (getAltoCampo() < 1) {

						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables
								.formateadorNumeroFloatSpinner(1.0F));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());

					}

				}

				// A drawn square has no value and no font, so the value box and both "..." buttons
				// are disabled.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre()
						.equals("Dibujo de un cuadrado")) {

					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);

				}

				// Enables the barcode mask and raises width and height to the barcode minimums,
				// again through notifyListeners so the field gets the new sizes.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras")) {

					text_mascaraBarcode.setEnabled(true);

					if (getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM) {

						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables
								.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());

					}

					if (getAltoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM) {

						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables
								.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());

					}
				}

				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")) {

					// Si el tipo es fecha, se habilita el textbox para la máscara.

					text_mascaraTipoDato.setEnabled(true);
					lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato
							.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());

				}
				// Numbers get the number-mask caption and a default mask. Setting the text fires
				// Modify, which writes that mask into the selected field.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero")) {

					// Si el tipo es número, se habilita el textbox para la máscara.

					text_mascaraTipoDato.setEnabled(true);
					lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato
							.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setText("#,##0.00");

				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAlineacion = new Label(table_propiedades, SWT.NONE);
		lAlineacion.setText(cadenasTickets.getString("STR_OPCIONES_TIPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);

		ccombo_opcionesTipo = new CCombo(table_propiedades, SWT.NONE);
		// Needs the type combo to have a selection already. rellenarTiposTickets made that
		// selection above.
		rellenarOpcionesTipos(ccombo_opcionesTipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_opcionesTipo, item, 1);

		// Stores the untranslated option name at the combo's index within the current type's
		// option list.
		ccombo_opcionesTipo.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;

					campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones()
							.get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					repintarVisualizacion();
					realizarBackUp();

				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);

		lMascaraTipoDato = new Label(table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraTipoDato = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraTipoDato, item, 1);
		// Backs up on FocusOut only; the Modify handler below has already written the mask.
		text_mascaraTipoDato.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event event) {

				realizarBackUp();

			}

		});
		// A single box serves both masks. Number fields keep it as the number mask, and every
		// other type keeps it as the date mask and has its number mask cleared.
		text_mascaraTipoDato.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null) {

					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
					if (campo.esNumero())
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
					else {

						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");

					}

					repintarVisualizacion();
				}
			}

		});
		// Enabled only for date and number types, either by the type combo or by
		// establecerValores.
		text_mascaraTipoDato.setEnabled(false);
		text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());

		// Sizes the table to its rows and columns after all editors are placed.
		table_propiedades.pack();

	}

	/**
	 * Inserts a reference to an available field into the value, or picks an image file for image
	 * fields. It always reloads the editors afterwards.
	 */
	@Override
	public void seleccionarValor() {

		// With no available fields, neither dialog opens, not even the image chooser, and only the
		// reload at the end runs.
		if (hmCamposDisponibles.size() > 0) {

			// Needs a type selected in ccombo_tipo, because its index is used directly in alTipos.
			if (!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")) {

				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(pestanaShell, hmCamposDisponibles,
						false, false);

				// The dialog opens on the last chosen field. Any choice is remembered for the next
				// opening.
				Par<String, Boolean> pairIndiceSeleccionado = dlg.open(strUltimoCampoInsertado);
				if (pairIndiceSeleccionado != null) {

					String indiceSeleccionado = pairIndiceSeleccionado.getPrimero();
					strUltimoCampoInsertado = indiceSeleccionado;
					// Only a field whose value is still empty takes the chosen field's description
					// as its identifier.
					if (text_valor.getText() == null
							|| text_valor.getText().equals("")) {

						String strNuevoIdentificador = hmCamposDisponibles.get(indiceSeleccionado).getDescripcion();
						// A failed rename is ignored, and the reference is still inserted.
						if (strNuevoIdentificador != null)
							try {

								listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);

							} catch (Exception e) {

							}

					}

					// Appends instead of replacing. A value "Total: " with key IMPORTE becomes
					// "Total: ${IMPORTE}", and the Modify handler stores it in the field.
					text_valor.setText(text_valor.getText() + "${" + indiceSeleccionado + "}");
					realizarBackUp();

				}

			} else {

				// The chooser starts from the current value. A null result means cancel and leaves
				// the value unchanged.
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell,
						cadenasTickets.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(), text_valor.getText());
				if (valorFichero != null) {

					text_valor.setText(valorFichero);
					realizarBackUp();

				}

			}

		}

		// Reloads every editor from the selected field, so a rename or a new value also refreshes
		// the description box and the enabled states.
		establecerValores();

	}

	/**
	 * Renames the selected field through the list. On failure it shows the exception message and
	 * puts the field's current identifier back into the box, so the box never keeps an identifier
	 * the list refused.
	 */
	private synchronized void handleEventCambioDescripcion(Event event) {

		try {

			listaCampos.modificarIdentificadorCampoSeleccionado(text_descripcion.getText());

		} catch (Exception e) {

			FuncionesGraficas.mostrarMensaje(ventanaPadre.getShell(), cadenasTickets.getString("STR_TITULO_DIALOGO_ERROR").trim(), e.getMessage(),
					SWT.ICON_ERROR);
			text_descripcion.setText(listaCampos.getIdentificadorCampoSeleccionado());

		}

	}

	/**
	 * Establece la selección en el posicionamiento y dibujo de la pestaña.
	 */
	@Override
	public void repintarVisualizacion() {

		// The canvas highlights the field by identifier, so the identifier is refreshed before
		// each redraw.
		area.strCampoSeleccionado = listaCampos.getIdentificadorCampoSeleccionado();
		area.redraw();

	}

	/**
	 * Converts the raw spinner value back to centimetres. For example, 125 becomes 1.25.
	 */
	public Float getPosicionX() {

		return new Float(spinner_posicionX.getSelection() / Math.pow(10, I_DIGITOS));

	}

	public Float getPosicionY() {

		return new Float(spinner_posicionY.getSelection() / Math.pow(10, I_DIGITOS));

	}

	public Float getAnchoCampo() {

		return new Float(spinner_anchoCampo.getSelection() / Math.pow(10, I_DIGITOS));

	}

	public Float getAltoCampo() {

		return new Float(spinner_altoCampo.getSelection() / Math.pow(10, I_DIGITOS));

	}

	/**
	 * Adds the translated type names in alTipos order, keeping combo and list indexes aligned, and
	 * preselects the text type.
	 */
	private void rellenarTiposTickets(CCombo combo) {

		for (int i = 0; i < alTipos.size(); i++)
			combo.add(alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));

	}

	/**
	 * Rebuilds the options for the type currently selected in ccombo_tipo, which must have a
	 * selection. The parameter has the same name as the field and is the one that gets filled.
	 */
	private void rellenarOpcionesTipos(CCombo ccombo_opcionesTipo) {

		ccombo_opcionesTipo.removeAll();

		ArrayList<Nombres> alOpciones = alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones();
		for (int i = 0; i < alOpciones.size(); i++)
			ccombo_opcionesTipo.add(alOpciones.get(i).getNombreTraduccido());

		// Dates and numbers default to right-centred alignment, and every other type defaults to
		// its first option.
		if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")
				|| alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero"))
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_DERECHA_CENTRADO").trim()));
		else
			ccombo_opcionesTipo.select(0);

	}

	/**
	 * Creación de la parte izquierda de esta ventana.
	 */
	private void crearComponentesSuperiorIzquierda() {

		// Panel izquierdo

		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(
				ventanaPadre.plantilla.getCamposLineas(), true);
		// The list receives this tab as its callback. The list then drives selections and
		// refreshes through methods such as establecerValores and repintarVisualizacion.
		listaCampos = new GrupoListaCampos(composite_superiorIzquierda, this, hmCampos, false, null);

	}

	/**
	 * Selecciona el campo pasado por parametro en la lista y también en el area de diseño de la pantalla.
	 */
	@Override
	public void seleccionarCampo(String strIdCampo) {

		// Only the list is told. The list then notifies this tab, which reloads the editors.
		listaCampos.seleccionarCampo(strIdCampo);

	}

	/**
	 * Rellena los campos con los valores del campo seleccionado. Si no hay ninguno seleccionado, se rellenan los campos con valores
	 * vacíos.
	 */
	@Override
	public void establecerValores() {

		try {

			// A failure anywhere in this load, including a type or option that cannot be found, is
			// caught below. With no field selected the form falls back to the empty defaults.
			Object objCampo = listaCampos.getCampoSeleccionado();
			if (objCampo != null) {

				CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) objCampo;
				text_descripcion.setText(campo.getIdentificador());
				// Raised before setText so that the Modify handler stores the loaded value without
				// growing the stored size.
				bEsCargaInicial = true;

				text_valor.setText(campo.getValor());
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(campo.getPosicionX()));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(campo.getPosicionY()));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(campo.getAlto()));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(campo.getAncho()));

				// StrBarcode
				text_mascaraBarcode.setText(campo.getMascaraBarcode());

				label_fuente.setText(campo.getFamiliaFuente());

				// The field's stored type is mapped to its translated name, because the combo
				// holds translated text.
				ccombo_tipo.select(ccombo_tipo.indexOf(TipoDatoParametrizacion
						.getPropiedadesTipoDato(campo.getTipoCampo(), alTipos).getNombreTraduccido()));

				// Must match the Modify handler of the mask box, which treats only number fields
				// as having a number mask.
				if (campo.esNumero())
					text_mascaraTipoDato.setText(campo.getMascaraNumero());
				else
					text_mascaraTipoDato.setText(campo.getMascaraFecha());

				// The options are rebuilt for the loaded type before the field's own option is
				// looked up in them.
				rellenarOpcionesTipos(ccombo_opcionesTipo);

				TipoDatoParametrizacion tipo = TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(),
						alTipos);

				if (tipo.getListaOpciones() != null && tipo.getListaOpciones().size() > 0)
					ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(TipoDatoParametrizacion
							.getOpcionDeTipoDato(campo.getOpcionTipo(), tipo).getNombreTraduccido()));

				// Para deshabilitar ciertas opciones, según el tipo del campo
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);

				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre()
						.equals("Dibujo de un cuadrado")) {

					text_valor.setEnabled(false);
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);

				} else if (campo.esBarcode()) {

					text_mascaraBarcode.setEnabled(true);
					text_valor.setEnabled(true);
					button_seleccionValor.setEnabled(true);

				} else if (campo.esFecha() || campo.esNumero()) {

					text_mascaraBarcode.setEnabled(false);
					text_valor.setEnabled(true);
					button_seleccionValor.setEnabled(true);
					text_mascaraTipoDato.setEnabled(true);

				}

			} else {

				// Si no hay campo seleccionado, se rellenan los campos con 0 y vacio.
				text_descripcion.setText("");
				// Unlike the branch above, the options list is not rebuilt here. Left-centred
				// alignment is looked up in whatever options the previous type left behind.
				bEsCargaInicial = true;
				text_valor.setText("");
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				text_mascaraBarcode.setText("");
				text_mascaraTipoDato.setText("");
				label_fuente.setText("Helvetica");
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
				ccombo_opcionesTipo.select(ccombo_opcionesTipo
						.indexOf(cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));

			}

		} catch (Exception e) {

			// Ante cualquier error sin campo seleccionado, se rellenan los campos con 0 y vacio.
			if (listaCampos.getCampoSeleccionado() != null)
				return;
			text_descripcion.setText("");
			bEsCargaInicial = true;
			text_valor.setText("");
			spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			text_mascaraBarcode.setText("");
			text_mascaraTipoDato.setText("");
			label_fuente.setText("Helvetica");
			text_mascaraBarcode.setEnabled(false);
			text_mascaraTipoDato.setEnabled(false);
			ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
			ccombo_opcionesTipo.select(ccombo_opcionesTipo
					.indexOf(cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));

		}

	}

	/**
	 * Devuelve la lista con los campos y sus información.
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposAImprimir() {

		// The fields as this tab's list currently holds them, keyed by identifier.
		return listaCampos.getCamposBloqueDocumentoImprimir();

	}

	/**
	 * Applies new template dimensions to the canvas. As in the constructor, the maximum height is
	 * passed for both height arguments. The parent is redrawn and packed so the layout follows the
	 * new canvas size.
	 */
	public void modificarAreaDisenio(Float anchoMaximo, Float altoMaximo, Float margenIzq, Float margenDch,
			Float margenVertical) {

		area.modificarDimensiones(anchoMaximo, altoMaximo, altoMaximo, margenIzq, margenDch, margenVertical);
		area.redraw();
		composite_padre.redraw();
		composite_padre.pack(true);

	}

	public Shell getShell() {

		return pestanaShell;
	}

	@Override
	public void realizarBackUp() {

		// Every backup in this tab goes through the parent window.
		ventanaPadre.backUpDatosImpresion();

	}

	@Override
	public void areaPack() {

		// Packs and lays out the tab's shell, packs the parent's shell, then centres it on screen.
		ventana.getShell().pack(true);
		ventana.getShell().layout(true, true);
		ventanaPadre.getShell().pack(true);
		FuncionesGraficas.centraVentana(ventanaPadre.getShell());

	}

	@Override
	public ShellVentanaIndependiente getVentanaPadre() {

		return ventanaPadre;
	}

	@Override
	public void refrescarSpinnersConSeleccion() {

		// A refresh reloads the whole form, not only the spinners.
		establecerValores();

	}

	@Override
	public void actualizarCamposAreaDisenio() {

		// Gives the canvas the list's current fields after additions or removals.
		area.setCamposAImprimir(listaCampos.getCampos());

	}

	@Override
	public Parametrizador.TipoDocumento getTipoDocumento() {

		// Used by shared code to pick document-specific behaviour, such as the default fonts
		// applied by the type combo.
		return Parametrizador.TipoDocumento.TICKET;

	}

	@Override
	public boolean sonCamposBloqueDocumento() {

		return true;

	}

	public String getIdUltimoCampoInsertado() {

		// The key last chosen in seleccionarValor, or null if none has been chosen yet.
		return strUltimoCampoInsertado;

	}

	@Override
	public void recargarValoresDePlantilla() {

		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(
				ventanaPadre.plantilla.getCamposLineas(), true);
		// The list is replaced first. The form is then reloaded from the new list's selection, and
		// the canvas is given the new fields last.
		listaCampos.setListaCampos(hmCampos);
		refrescarSpinnersConSeleccion();
		actualizarCamposAreaDisenio();

	}

}
